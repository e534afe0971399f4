package app.util;

/** Key built from the class name and the hash code, e.g. for caching per object */
public final class IdentityKt {
    /**
     * Objects of one class whose hashCode values are equal get the same key.
     */
    public static String identityKey(Object obj) {
        return obj.getClass().getName() + "_" + obj.hashCode();
    }
}
