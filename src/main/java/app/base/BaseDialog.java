/*
 * Serves as the dialog base: each dialog is its own dismiss listener and reapplies the
 * outside-touch rule from an overridable method each time it starts.
 */
package app.base;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The app's dialog base: a dialog on its host activity that hears its own dismissal through
 * onDismiss, and that a touch outside cancels unless isCanceledOnTouchOutside says otherwise.
 */
public abstract class BaseDialog extends AppCompatDialog implements DialogInterface.OnDismissListener {

    public BaseDialog(Activity host, int theme) {
        super(host, theme);
        // A subclass that calls setOnDismissListener itself replaces this registration, and
        // onDismiss is then no longer called.
        setOnDismissListener(this);
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read here rather than in the constructor, so an override may rely on fields the subclass
        // sets up.
        setCanceledOnTouchOutside(isCanceledOnTouchOutside());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
