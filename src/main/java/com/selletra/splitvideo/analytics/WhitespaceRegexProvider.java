/*
 * Lazy initializer for the regex that FirebaseHelper uses to split event names.
 */
package com.selletra.splitvideo.analytics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

final class WhitespaceRegexProvider extends Lambda<Regex> implements Function0<Regex> {
    public static final WhitespaceRegexProvider INSTANCE = new WhitespaceRegexProvider();

    WhitespaceRegexProvider() {
        super(0);
    }

    @Override
    public final Regex invoke() {
        // \s+ matches one or more whitespace characters, so a run such as two spaces yields a
        // single underscore.
        return new Regex("\\s+");
    }
}
