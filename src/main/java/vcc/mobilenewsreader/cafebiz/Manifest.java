/*
 * Holds the custom cloud-to-device message permission name for this package.
 */
package vcc.mobilenewsreader.cafebiz;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="vcc.mobilenewsreader.cafebiz.permission.C2D_MESSAGE";
    }
}
