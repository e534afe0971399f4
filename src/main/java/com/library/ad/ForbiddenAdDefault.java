package com.library.ad;

import f.c0.c.a;
import f.c0.d.l;

/**
 * Default provider that never forbids ads.
 */
final class ForbiddenAdDefault extends l<Boolean> implements a<Boolean> {
    public static final ForbiddenAdDefault instance = new ForbiddenAdDefault();

    ForbiddenAdDefault() {
        // Arity 0: this function takes no arguments.
        super(0);
    }

    @Override
    public final Boolean c() {
        return Boolean.FALSE;
    }
}
