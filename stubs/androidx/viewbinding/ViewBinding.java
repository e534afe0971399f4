// Stand-in for androidx.viewbinding.ViewBinding (the view-binding runtime, not served on Maven
// Central): the one method the hand-written bindings implement.
package androidx.viewbinding;

import android.view.View;

/**
 * Declares only getRoot, as the androidx interface does.
 */
public interface ViewBinding {
    View getRoot();
}
