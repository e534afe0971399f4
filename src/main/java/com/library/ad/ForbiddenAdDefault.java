/*
 * Default forbidden-ad predicate that AdUtil holds until attach replaces it; invoking it always
 * returns false.
 */
package com.library.ad;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ForbiddenAdDefault extends Lambda<Boolean> implements Function0<Boolean> {
    public static final ForbiddenAdDefault instance = new ForbiddenAdDefault();

    ForbiddenAdDefault() {
        // Arity 0: the function takes no arguments.
        super(0);
    }

    @Override
    public final Boolean invoke() {
        return Boolean.FALSE;
    }
}
