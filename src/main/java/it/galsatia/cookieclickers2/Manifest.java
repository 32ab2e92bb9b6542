/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package it.galsatia.cookieclickers2;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "it.galsatia.cookieclickers2.permission.C2D_MESSAGE";
    }
}
