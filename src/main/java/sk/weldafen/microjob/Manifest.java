/*
 * Permission name strings under this package, for code that must refer to them as constants.
 */
package sk.weldafen.microjob;

public final class Manifest 
{
    public static final class permission 
    {
        public static final String C2D_MESSAGE = "sk.weldafen.microjob.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "sk.weldafen.microjob.permission.MAPS_RECEIVE";
    }
}
