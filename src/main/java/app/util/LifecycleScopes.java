/*
 * Keeps one coroutine scope per lifecycle owner in a lazily created map, keyed by class name and
 * hash code. getOrCreateScope builds each scope on a SupervisorJob and attaches an observer that
 * cancels the job and removes the map entry on ON_DESTROY. Every map access holds the lock of this
 * same instance.
 */
package app.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

import androidx.collection.SimpleArrayMap;

/**
 * Lifecycle Scope 管理
 * <br>
 * 每个生命周期所有者复用一个作用域；所有者销毁时取消绑定的 Job，作用域内的协程随之取消。
 */
public final class LifecycleScopes {

    public static final LifecycleScopes instance = new LifecycleScopes();

    private LifecycleScopes() {
    }

    /**
     * Created on first use inside the synchronized method and only touched while that lock is
     * held.
     */
    private SimpleArrayMap<String, CoroutineScope> scopes = null;


    public synchronized CoroutineScope getOrCreateScope(final LifecycleOwner lifecycleOwner) {
        if (scopes == null) {
            scopes = new SimpleArrayMap<String, CoroutineScope>();
        }
        // 拿到id，复用作用域
        final SimpleArrayMap<String, CoroutineScope> finalScopes = scopes;
        // identityKey joins the class name and hashCode, so two live owners of one class with
        // equal hash codes would share a scope.
        String key = IdentityKt.identityKey(lifecycleOwner);
        CoroutineScope scope = finalScopes.get(key);
        if (scope == null) {
            // The job has no parent, and a failure in one child does not cancel the others.
            final CompletableJob job = SupervisorKt.SupervisorJob(null);
            scope = CoroutineScopeKt.CoroutineScope(job);
            // 绑定生命周期
            lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                // 销毁时取消job
                cancelOnDestroy(job, owner, event);
                // The entry goes with its owner, so a later owner with the same key gets a new scope.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Inside the lambda, this is the LifecycleScopes instance, the same lock that
                    // getOrCreateScope holds.
                    synchronized (this) {
                        finalScopes.remove(key);
                    }
                }
            });
            finalScopes.put(key, scope);
        }
        return scope;
    }

    private static void cancelOnDestroy(CompletableJob job, LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Cancelling the job cancels every coroutine started in the scope.
            job.cancel((CancellationException) null);
        }
    }
}
