/*
 * Turns clicks and rate-guide displays into event names and passes them to
 * FirebaseHelper.logEventWithData, which replaces whitespace runs using the regex shared from
 * here. String resources are resolved through a lazily built Locale.ROOT context. The Firebase app
 * instance id is kept through a Preference delegate, and FirebaseHelper writes it after
 * fetchAppInstanceId completes.
 */
package com.selletra.splitvideo.analytics;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.AppState;
import app.util.AndroidUtilsKt;
import app.util.Preference;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.MutablePropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class EventTracker {
    /**
     * Property reference that the Preference delegate receives in getValue and setValue. Index 0
     * is firebaseAppId.
     */
    static final KProperty<Object>[] delegatedProperties = new KProperty[]{Reflection.mutableProperty0(
            new MutablePropertyReference0Impl(EventTracker.class, "firebaseAppId", "getFirebaseAppId()Ljava/lang/String;", 1))};
    private static final Preference<String> firebaseAppIdPreference = new Preference<>("");
    /**
     * Both lazies build their value on first use, the context through LocaleContextProvider and
     * the regex through WhitespaceRegexProvider, then reuse it.
     */
    private static final Lazy<Context> appContextLazy = LazyKt.lazy(LocaleContextProvider.INSTANCE);
    private static final Lazy<Regex> whitespaceRegexLazy = LazyKt.lazy(WhitespaceRegexProvider.INSTANCE);

    public static final Regex getWhitespaceRegex() {
        return whitespaceRegex();
    }

    public static final String getStringResource(Integer resId) {
        // A null id returns null without a lookup.
        if (resId != null) {
            int id = resId;
            return appContext().getString(id);
        }
        return null;
    }

    private static final Regex whitespaceRegex() {
        return whitespaceRegexLazy.getValue();
    }

    private static final Context appContext() {
        return appContextLazy.getValue();
    }

    public static final String getFirebaseAppId() {
        return firebaseAppIdPreference.getValue(null, delegatedProperties[0]);
    }

    // Without a name, the label comes from a view's string-resource tag or a TextView's text
    public static final void trackClick(Object target, CharSequence name, Bundle data) {
        String label = "Unknown";
        String text;
        // An explicit name wins even when the target has a tag or text.
        if (name != null && (text = name.toString()) != null) {
            label = text;
        } else {
            String resolved;
            resolve: {
                // This check comes before the TextView branch, so a TextView with an Integer tag
                // is labelled from the resource, not from its text.
                if (target instanceof View) {
                    View view = (View) target;
                    Object tag = view.getTag();
                    if (tag instanceof Integer) {
                        resolved = getStringResource((Integer) tag);
                        break resolve;
                    }
                }
                if (target instanceof TextView) {
                    resolved = ((TextView) target).getText().toString();
                } else {
                    // In debuggable builds a target with no label source throws a
                    // RuntimeException. Otherwise the label stays Unknown.
                    if (AppState.isDebuggable()) {
                        throw new RuntimeException("\u5206\u6790\u6570\u636e\u5fc5\u987b\u8bbe\u7f6e\u5185\u5bb9");
                    }
                    resolved = "Unknown";
                }
            }
            if (resolved != null) {
                label = resolved;
            }
        }
        // For example, a label "Save  As" gives "Click " plus the trimmed label, then spaces become
        // underscores when logged.
        String eventName = "Click " + StringsKt.trim((CharSequence) label).toString();
        AndroidUtilsKt.logDebug("FA-SVC", "\u70b9\u51fb\u4e8b\u4ef6\uff1a" + eventName);
        // After FirebaseHelper joins whitespace runs, Click Save  As is logged as Click_Save_As.
        FirebaseHelper.logEventWithData(eventName, data);
    }

    public static final void trackRateGuideShown(Object target) {
        // For example, a target of class SettingsFragment logs
        // Show_Rate_Guide_From_SettingsFragment. A null target throws NullPointerException.
        FirebaseHelper.logEventWithData("Show Rate Guide From " + target.getClass().getSimpleName(), new Bundle());
    }

    public static final void setFirebaseAppId(String value) {
        firebaseAppIdPreference.setValue(null, delegatedProperties[0], value);
    }
}
