/*
 * Short-lived entry screen that queries purchases and then routes the user. If a conversion is
 * running, it sends the conversion screen's restart intent. Otherwise it opens MainActivity and
 * may send the user to the app store when the launch intent carries a newer version code. In both
 * cases it finishes at once.
 */
package com.selletra.splitvideo.main;

import android.content.Intent;
import android.os.Bundle;

import com.selletra.splitvideo.activity.BaseActivity;
import com.selletra.splitvideo.convert.ConvertActivity;
import com.selletra.splitvideo.convert.ConvertService;
import com.library.billing.Billing;

import app.base.AppState;
import app.util.AndroidUtilsKt;

import kotlin.text.StringsKt;

public final class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure, checked exceptions included, is rethrown unchanged through rethrow.
        try {
            super.onCreate(savedInstanceState);
            Billing.Companion.queryPurchases();
            // A running conversion skips both the main screen and the version check.
            if (ConvertService.Companion.isConverting()) {
                ConvertActivity.Companion.createRestartIntent().send();
            } else {
                startMainActivity();
                checkVersionUpdate();
            }
            // Finishing removes the splash from the back stack, whichever branch ran.
            finish();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        try {
            startActivity(intent, null);
        } catch (Exception e) {
            AppState.onStartActivityFailed();
        }
    }

    private void checkVersionUpdate() {
        // The version code arrives as a string extra and may be absent or not numeric.
        String versionCode = getIntent().getStringExtra("versionCode");
        Integer newVersion;
        if (versionCode != null) {
            try {
                // toIntOrNull returns null for text that is not an integer, such as "abc".
                newVersion = StringsKt.toIntOrNull(versionCode);
            } catch (Exception e) {
                AppState.onStartActivityFailed();
                newVersion = null;
            }
        } else {
            newVersion = null;
        }
        // An absent or unparsable value counts as 0. Example: an extra "120" with an installed
        // version code of 100 opens the store, while "90" does nothing.
        if ((newVersion == null ? 0 : newVersion.intValue()) > AndroidUtilsKt.getVersionCode()) {
            AndroidUtilsKt.openAppStore(this, getPackageName(), null);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens and the original throwable propagates as it
        // is; the RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
