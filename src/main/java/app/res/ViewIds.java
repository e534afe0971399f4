/*
 * Re-exposes two generated id resources as constants for use as view tag keys.
 */
package app.res;

/** View tag keys; setTag(int, Object) takes only resource ids. */
public final class ViewIds {
    public static final int resultReceivedTag = R.id.view_tag_result_received;
    public static final int windowCallbackTag = R.id.view_tag_window_callback;
}
