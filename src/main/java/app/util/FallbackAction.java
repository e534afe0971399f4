/*
 * Runs the supplied callback if there is one and otherwise shows the shared failure toast. It is
 * wrapped as a Kotlin Function0 so it can be passed wherever a no-argument function is expected.
 */
package app.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FallbackAction extends Lambda<Unit> implements Function0<Unit> {
    FallbackAction(Function0<Unit> callback) {
        super(0);
        this.callback = callback;
    }

    public void execute() {
        // 有回调时交给调用方处理
        if (callback != null) {
            callback.invoke();
        } else {
            // 否则显示默认的失败提示
            AndroidUtilsKt.showFailureToast();
        }
    }

    @Override
    public Unit invoke() {
        execute();
        return Unit.INSTANCE;
    }

    final Function0<Unit> callback;
}
