package app.base;

/**
 * The app's activity base: the library base, whose result flag resultReceived is true from an
 * activity result until the next stop.
 */
public abstract class BaseActivity extends com.library.common.base.BaseActivity {
}
