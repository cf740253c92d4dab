/*
 * Holds one permission name string as a constant in a nested permission class.
 */
package copynote.smartnif.com.copynote;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="copynote.smartnif.com.copynote.permission.C2D_MESSAGE";
    }
}
