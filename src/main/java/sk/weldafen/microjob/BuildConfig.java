package sk.weldafen.microjob;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
