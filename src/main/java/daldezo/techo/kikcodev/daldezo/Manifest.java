/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package daldezo.techo.kikcodev.daldezo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "daldezo.techo.kikcodev.daldezo.permission.C2D_MESSAGE";
    }
}
