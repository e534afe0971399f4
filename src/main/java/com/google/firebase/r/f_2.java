package com.google.firebase.r;

public final class f_2 {
    // Returns null when the class is missing at runtime.
    public static String a() {
        try {
            // Only NoClassDefFoundError is caught; any other error propagates.
            return f.e_2.c.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
