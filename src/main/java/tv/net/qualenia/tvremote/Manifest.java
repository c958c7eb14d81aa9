/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package tv.net.qualenia.tvremote;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "tv.net.qualenia.tvremote.permission.C2D_MESSAGE";
    }
}
