package app.base;

/**
 * The app's activity base: the library base with its result flag read as resultReceived (true
 * from an activity result until the next stop).
 */
public abstract class BaseActivity extends com.library.common.base.BaseActivity {
    public final boolean getResultReceived() {
        return getResultPending();
    }
}
