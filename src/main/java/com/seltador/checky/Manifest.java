package com.seltador.checky;

public final class Manifest {

    public static final class permission {
        /**
         * Permission name scoped to this package name, com.seltador.checky.
         */
        public static final String C2D_MESSAGE = "com.seltador.checky.permission.C2D_MESSAGE";
    }

}
