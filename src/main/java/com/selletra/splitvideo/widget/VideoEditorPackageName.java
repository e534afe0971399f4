/*
 * Supplies the video editor's package name from a string resource as a no-argument Kotlin
 * function, used as the initializer of a lazy value.
 */
package com.selletra.splitvideo.widget;

import com.selletra.video.split.R;
import app.util.StringUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VideoEditorPackageName extends Lambda<String> implements Function0<String> {
    public static final VideoEditorPackageName INSTANCE = new VideoEditorPackageName();

    VideoEditorPackageName() {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
    }

    @Override
    public final String invoke() {
        // Resolved from resources each time it is invoked; the lazy value that wraps this function
        // makes that a single call.
        return StringUtils.getString(R.string.family_package_video);
    }
}
