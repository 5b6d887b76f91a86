// Plain stand-in for Google Play services (a device service no registry serves): the checked exception of MapsInitializer.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
