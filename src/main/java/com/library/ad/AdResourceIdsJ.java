/*
 * Holds one more resource id constant, fixed at compile time.
 */
package com.library.ad;

public final class AdResourceIdsJ {
    public static final int resId = 2131951823;
}
