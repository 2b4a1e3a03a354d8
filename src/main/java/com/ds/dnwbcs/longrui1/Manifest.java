/*
 * Exposes one custom permission name as a compile-time constant in a nested class.
 */
package com.ds.dnwbcs.longrui1;

public final class Manifest {

    public static final class permission {
        public static final String longrui1
                = "getui.permission.GetuiService.com.ds.dnwbcs.longrui1";
    }
}
