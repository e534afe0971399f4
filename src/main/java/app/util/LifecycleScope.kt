@file:JvmName("LifecycleScopeExtKt")

package app.util

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** LifecycleScopeKt.launchInLifecycleMain in Kotlin's form: a suspend block on the main thread, cancelled at ON_DESTROY. */
fun LifecycleOwner.launchInLifecycleMain(block: suspend CoroutineScope.() -> Unit): Job =
    LifecycleScopes.instance.getOrCreateScope(this).launch(Dispatchers.Main, block = block)
