/*
 * Subclasses CurrentLocationService and adds nothing, so it behaves like its parent.
 */
package sk.weldafen.microjob;

import sk.welvilor.common.location.CurrentLocationService;

public class ServisLocalizationService extends CurrentLocationService {
}
