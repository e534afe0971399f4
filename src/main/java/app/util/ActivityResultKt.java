/*
 * Wraps the AndroidX activity-result API so that callers can launch intents, intent senders and
 * permission requests with a plain callback at any point in an activity's life. Every launch goes
 * through registerForActivityResult, which registers a fresh launcher under a time-based key, tags
 * the decor view when a result arrives, and unregisters the launcher when the activity is
 * destroyed. Each launching method catches launch exceptions and turns them into a negative result
 * for its callback. requestPermissionsWithRationale combines requestPermissions, openAppSettings,
 * FallbackAction and PermissionCheckAction to cover the granted, denied and never-ask outcomes,
 * and the mask overloads replace chosen arguments with null.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleEventObserver;

import app.base.AppState;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ActivityResultKt {

    /**
     * 启动 Intent 并获取结果
     * @param intent Intent 对象
     * @param callback 结果回调 (resultCode, data)，启动失败时回调 (0, null)
     */
    public static void launchIntentForResult(FragmentActivity activity, Intent intent, Function2<? super Integer, ? super Intent, Unit> callback) {
        // A new launcher is registered on every call, and it stays registered until the activity
        // reaches ON_DESTROY.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(activity, new ActivityResultContracts.StartActivityForResult(), result -> {
            callback.invoke(result.getResultCode(), result.getData());
        });
        // A failed launch reports Activity.RESULT_CANCELED with null data. The caller cannot tell
        // it apart from a user cancel.
        Function1<Exception, Unit> onError = it -> {
            callback.invoke(Activity.RESULT_CANCELED, null);
            return Unit.INSTANCE;
        };
        // launch can throw, for example ActivityNotFoundException when no activity matches the
        // intent. The catch routes the exception to onError, so the callback still runs once.
        try {
            launcher.launch(intent);
        } catch (Exception it) {
            onError.invoke(it);
        }
    }

    /**
     * 打开本应用的系统设置详情页
     * @param callback 返回时的回调
     */
    public static void openAppSettings(FragmentActivity activity, Function0<Unit> callback) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + AppState.getAppContext().getPackageName()));
        // resultCode and data are dropped. The callback fires when the user comes back from the
        // settings page, or right away if the launch fails, whatever the outcome.
        launchIntentForResult(activity, intent, (resultCode, data) -> {
            callback.invoke();
            return Unit.INSTANCE;
        });
    }

    /** 启动 IntentSender 并获取结果（Activity 环境），启动失败时回调 (0, null） */
    public static void launchIntentSenderForResult(FragmentActivity activity, IntentSender sender, ActivityOptionsCompat options, Function2<? super Integer, ? super Intent, Unit> callback) {
        ActivityResultLauncher<IntentSenderRequest> launcher = registerForActivityResult(activity, new ActivityResultContracts.StartIntentSenderForResult(), result -> {
            callback.invoke(result.getResultCode(), result.getData());
        });
        // The sender is wrapped with no fill-in intent and no flags. options are passed to launch
        // instead.
        IntentSenderRequest request = new IntentSenderRequest.Builder(sender).build();
        Function1<Exception, Unit> onError = it -> {
            callback.invoke(Activity.RESULT_CANCELED, null);
            return Unit.INSTANCE;
        };
        try {
            launcher.launch(request, options);
        } catch (Exception it) {
            onError.invoke(it);
        }
    }

    /**
     * Mask overload. When bit 2 is set (mask & 2), options is replaced with null. Other bits and
     * the last argument are ignored. For example, mask 2 launches with null options.
     */
    public static void launchIntentSenderForResult(FragmentActivity activity, IntentSender sender, ActivityOptionsCompat options,
                                                   Function2<? super Integer, ? super Intent, Unit> callback, int mask, Object unused) {
        launchIntentSenderForResult(activity, sender, (mask & 2) != 0 ? null : options, callback);
    }

    /**
     * 注册 Activity Result Launcher，销毁时自动注销
     * @param <I> 输入类型
     * @param <O> 输出类型
     * @param contract 协议 Contract
     * @param callback 结果回调
     * @return 注册成功的 launcher
     */
    public static <I, O> ActivityResultLauncher<I> registerForActivityResult(FragmentActivity activity, ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        Window window = activity.getWindow();
        View view = window != null ? window.getDecorView() : null;
        // The key joins the activity's simple class name and the current time in milliseconds, so
        // registrations made in different milliseconds get different keys.
        String key = activity.getClass().getSimpleName() + "_" + System.currentTimeMillis();
        // The tag is set before the caller's callback runs, so code inside that callback already
        // sees TRUE on the decor view.
        ActivityResultCallback<O> activityResultCallback = result -> {
            if (view != null) {
                // 收到结果时在 DecorView 上打标记
                view.setTag(ViewIds.resultReceivedTag, Boolean.TRUE);
            }
            callback.onActivityResult(result);
        };
        // Registering on the registry without a LifecycleOwner is allowed in any lifecycle state.
        // The owner-based register throws once the lifecycle is STARTED. The cost is the manual
        // unregister in the observer below.
        ActivityResultLauncher<I> launcher = activity.getActivityResultRegistry().register(key, contract, activityResultCallback);

        // ON_STOP resets the tag to FALSE, so TRUE means a result has arrived since the last stop.
        // ON_DESTROY releases the launcher's registry entry.
        LifecycleEventObserver observer = (owner, event) -> {
            switch (event) {
                case ON_STOP -> {
                    // 停止时清除标记
                    if (view != null) view.setTag(ViewIds.resultReceivedTag, Boolean.FALSE);
                }
                case ON_DESTROY -> launcher.unregister();
            }
        };
        activity.getLifecycle().addObserver(observer);

        return launcher;
    }

    /**
     * 申请多个权限，结果为 权限 -> 是否授予；启动失败时全部视为未授予
     */
    public static void requestPermissions(FragmentActivity activity, String[] permissions, ActivityOptionsCompat options, Function1<? super Map<String, Boolean>, Unit> callback) {
        ActivityResultLauncher<String[]> launcher = registerForActivityResult(activity, new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            callback.invoke(result); // 成功返回 Map
        });
        // On a launch failure every requested permission maps to false, so the callback gets one
        // entry per distinct permission. Duplicate entries in the array collapse into one key.
        Function1<Exception, Unit> onError = it -> {
            Collection<Pair<String, Boolean>> pairs = new ArrayList<>(permissions.length);
            for (String permission : permissions) {
                pairs.add(TuplesKt.to(permission, Boolean.FALSE));
            }
            Map<String, Boolean> denied = MapsKt.toMap(pairs);
            callback.invoke(denied);
            return Unit.INSTANCE;
        };
        try {
            launcher.launch(permissions, options);
        } catch (Exception it) {
            onError.invoke(it);
        }
    }

    /**
     * 申请权限，并处理拒绝与不再询问的情况
     *
     * @param permissions 需要申请的权限数组
     * @param options     启动选项（可选）
     * @param onDenied    用户拒绝权限后的回调（可选），为空时显示默认提示
     * @param onRationale 有权限不再显示说明（不再询问）时的回调（可选），为空时跳转系统设置，返回后重新检查
     * @param onGranted   所有权限授权成功后的回调
     */
    public static void requestPermissionsWithRationale(FragmentActivity activity, String[] permissions, ActivityOptionsCompat options, Function0<Unit> onDenied,
                                                       Function0<Unit> onRationale, Function0<Unit> onGranted) {
        // 快速判断：如果权限已授权，直接回调成功
        if (PermissionsKt.allGranted(permissions)) {
            // Everything is already granted, so no request is made and no launcher is registered.
            onGranted.invoke();
        } else {
            final class OnPermissionResult extends Lambda<Unit> implements Function1<Map<String, Boolean>, Unit> {
                OnPermissionResult() {
                    super(1);
                }

                /**
                 * Called once with the result map. It ends in exactly one of these: onGranted,
                 * fallback, onRationale, or the settings round trip, which in turn calls onGranted
                 * or fallback.
                 */
                @Override
                public Unit invoke(Map<String, Boolean> permissionBooleanMap) {
                    // 拒绝时的处理：优先 onDenied，否则默认提示
                    Function0<Unit> fallback = new FallbackAction(onDenied);
                    // 权限结果分析
                    boolean allGranted = !permissionBooleanMap.isEmpty() && !permissionBooleanMap.containsValue(false);
                    // An empty result map, from a cancelled request, counts as a denial.
                    if (allGranted) {
                        onGranted.invoke();
                        return Unit.INSTANCE;
                    }
                    // 判断是否有权限不再显示说明
                    boolean withoutRationale = false;
                    // A single denied permission for which the system shows no rationale is enough
                    // to take the never-ask path. Granted ones have no rationale and are skipped.
                    for (String permission : permissionBooleanMap.keySet()) {
                        // After a denial, a false rationale answer means the system will not show
                        // the dialog again. For example, if A is denied with rationale true and B
                        // is denied with rationale false, withoutRationale becomes true because of
                        // B.
                        if (Boolean.FALSE.equals(permissionBooleanMap.get(permission)) && !activity.shouldShowRequestPermissionRationale(permission)) {
                            withoutRationale = true;
                            break;
                        }
                    }

                    // Every denied permission still shows a rationale, so asking again remains
                    // possible and only the denial handling runs.
                    if (!withoutRationale) {
                        // 仍可再次申请，执行拒绝处理
                        fallback.invoke();
                        return Unit.INSTANCE;
                    }
                    // 交给调用方处理
                    // A non-null onRationale replaces both the settings page and the denial
                    // handling.
                    if (onRationale != null) {
                        onRationale.invoke();
                        return Unit.INSTANCE;
                    }
                    // 跳转系统设置页，返回后重新检查权限
                    openAppSettings(activity, new PermissionCheckAction(permissions, onGranted, fallback));
                    return Unit.INSTANCE;
                }
            }

            // 执行权限请求
            requestPermissions(activity, permissions, options, new OnPermissionResult());
        }
    }

    /**
     * Mask overload. Bits 2, 4 and 8 set options, onDenied and onRationale to null. onGranted is
     * always passed on as given.
     */
    public static void requestPermissionsWithRationale(FragmentActivity activity, String[] permissions, ActivityOptionsCompat options, Function0<Unit> onDenied,
                                                       Function0<Unit> onRationale, Function0<Unit> onGranted, int mask, Object unused) {
        requestPermissionsWithRationale(activity, permissions, (mask & 2) != 0 ? null : options, (mask & 4) != 0 ? null : onDenied,
                (mask & 8) != 0 ? null : onRationale, onGranted);
    }

    /**
     * 快速申请外部存储权限
     * @param callback 成功回调（所有权限已授予）
     */
    public static void requestExternalStoragePermission(FragmentActivity activity, Function0<Unit> callback) {
        // When SDK_INT is above Q, only READ_EXTERNAL_STORAGE is requested; up to Q,
        // WRITE_EXTERNAL_STORAGE is added. Mask 14 is 2 | 4 | 8, so options, onDenied and
        // onRationale are all null. A denial that can still be retried calls
        // AndroidUtilsKt.showFailureToast, and the never-ask case opens the app settings page.
        requestPermissionsWithRationale(activity, Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, null, null, null, callback, 14, null);
    }

}
