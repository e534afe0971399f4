/*
 * Lazy initializer for the EventTracker context: invoke builds a context for Locale.ROOT with
 * createLocaleContext, and EventTracker resolves click-label string resources through it.
 */
package com.selletra.splitvideo.analytics;

import android.content.Context;

import app.util.AndroidUtilsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Locale;

final class LocaleContextProvider extends Lambda<Context> implements Function0<Context> {
    public static final LocaleContextProvider INSTANCE = new LocaleContextProvider();

    LocaleContextProvider() {
        super(0);
    }

    @Override
    public final Context invoke() {
        Locale locale = Locale.ROOT;
        return AndroidUtilsKt.createLocaleContext(locale);
    }
}
