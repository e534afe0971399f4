/*
 * Records whether an activity result arrived during the current visible period and exposes that
 * flag to subclasses and callers through a final getter.
 */
package com.library.common.base;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    // Set when an activity result is delivered, cleared again once the activity stops.
    private boolean resultReceived;
    public final boolean getResultReceived() {
        return resultReceived;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Set before calling super, so any handling triggered within it already sees true.
        resultReceived = true;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        resultReceived = false;
        super.onStop();
    }
}
