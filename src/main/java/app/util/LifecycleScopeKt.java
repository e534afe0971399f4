/*
 * Starts coroutines in a scope tied to a LifecycleOwner, obtained from LifecycleScopes. All
 * coroutines of one owner therefore share a SupervisorJob and are cancelled when the owner is
 * destroyed. The mask overloads follow Kotlin's default-argument form, where bit 1 replaces the
 * context with Dispatchers.Default.
 */
package app.util;

import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/** 可取消的生命周期作用域 */
public final class LifecycleScopeKt{
    /**
     * 在生命周期中异步执行，返回 Deferred，类似`async`
     * @param context 协程上下文
     * @param block 协程体
     * @return 异步执行结果
     */
    public static <T> Deferred<T> asyncInLifecycle(LifecycleOwner owner, CoroutineContext context,
                                                   Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block) {
        // Repeated calls for the same owner reuse one scope. async starts immediately
        // (CoroutineStart.DEFAULT), and the returned Deferred is cancelled along with the scope on
        // ON_DESTROY.
        CoroutineScope scope = LifecycleScopes.instance.getOrCreateScope(owner);
        return BuildersKt.async(scope, context, CoroutineStart.DEFAULT, block);
    }

    public static <T> Deferred<T> asyncInLifecycle(LifecycleOwner owner, CoroutineContext context,
                                                   Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block,int mask, Object unused) {
        // If bit 1 is set, for example mask 1, the passed context is ignored and
        // Dispatchers.Default is used. Other bits and the last argument have no effect.
        return asyncInLifecycle(owner, (mask & 1) != 0 ? Dispatchers.getDefault() : context, block);
    }

    /**
     * 在生命周期中启动协程，返回启动后的job，类似`launch`
     * @param context 协程上下文
     * @param block 协程体
     * @return job
     */
    public static Job launchInLifecycle(LifecycleOwner owner, CoroutineContext context,
                                        Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        CoroutineScope scope = LifecycleScopes.instance.getOrCreateScope(owner);
        // Because the scope runs on a supervisor job, a failing launch does not cancel its sibling
        // coroutines in the same owner's scope.
        return BuildersKt.launch(scope, context, CoroutineStart.DEFAULT, block);
    }
    public static Job launchInLifecycle(LifecycleOwner owner, CoroutineContext context,
                                        Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block,int mask, Object unused) {
        return launchInLifecycle(owner, (mask & 1) != 0 ? Dispatchers.getDefault() : context, block);
    }
    /**
     * 在生命周期[Dispatchers].[Main]线程中,启动协程
     */
    public static Job launchInLifecycleMain(LifecycleOwner owner, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        // Dispatchers.Main runs the block on the Android main thread, so UI work inside it needs
        // no extra context switch.
        return launchInLifecycle(owner, Dispatchers.getMain(), block);
    }
}
