/*
 * Checks a set of permissions again when invoked, calling onGranted if all are granted and
 * onDenied otherwise. requestPermissionsWithRationale runs it when the user returns from the app
 * settings page.
 */
package app.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PermissionCheckAction extends Lambda<Unit> implements Function0<Unit> {
    PermissionCheckAction(String[] permissions, Function0<Unit> onGranted, Function0<Unit> onDenied) {
        super(0);
        this.permissions = permissions;
        this.onGranted = onGranted;
        this.onDenied = onDenied;
    }

    /**
     * Reads the current grant state, so permissions turned on in settings count even though no
     * request result was delivered.
     */
    public void execute() {
        // 重新检查当前权限授权情况，回调 onGranted 或 onDenied
        if (PermissionsKt.allGranted(permissions)) {
            onGranted.invoke();
        } else {
            onDenied.invoke();
        }
    }

    @Override
    public Unit invoke() {
        execute();
        return Unit.INSTANCE;
    }

    final String[] permissions;

    final Function0<Unit> onGranted;

    final Function0<Unit> onDenied;
}
