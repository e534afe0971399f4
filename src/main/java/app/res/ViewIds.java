package app.res;

/** View tag keys; setTag(int, Object) takes only resource ids. */
public final class ViewIds {
    public static final int primaryId = R.id.view_tag_primary;
    public static final int secondaryId = R.id.view_tag_secondary;
}
