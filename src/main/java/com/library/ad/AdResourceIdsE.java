/*
 * Holds one fixed resource id as a compile-time constant.
 */
package com.library.ad;

public final class AdResourceIdsE {
    public static final int resId = 2131099720;
}
