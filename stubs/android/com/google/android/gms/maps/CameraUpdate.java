// Plain stand-in for Google Play services maps (a device service no registry serves): a camera move; the stand-in's map does
// not move.
package com.google.android.gms.maps;

public final class CameraUpdate {
}
