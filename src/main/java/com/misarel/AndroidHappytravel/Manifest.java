/*
 * Holds the custom C2D_MESSAGE permission name as a constant.
 */
package com.misarel.AndroidHappytravel;

public final class Manifest {

    public static final class permission {
        public static final String
        C2D_MESSAGE = "com.misarel.hellolua.permission.C2D_MESSAGE";

    }

}
