/*
 * Backs Kotlin properties with SharedPreferences: reads go straight to the file, while writes take
 * an editor from PrefsTransaction and apply it at once unless a transaction is open, in which case
 * commit applies one shared editor per file.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import app.base.ktxApp
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in SharedPreferences under the property's name, in the file [prefsName] (the
 * app's default preferences when null). The type of [default] decides how the value is stored:
 * Int, Long, Float, Boolean, String or a set of strings.
 */
class Preference<T> @JvmOverloads constructor(
    private val default: T,
    private val prefsName: String? = null,
) : ReadWriteProperty<Any?, T> {

    // Looked up on each use (the context keeps the instance), so a delegate held by an object
    // always reads the current application's preferences.
    private val prefs: SharedPreferences
        get() = ktxApp.getSharedPreferences(prefsName ?: "${ktxApp.packageName}_preferences", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // The property's name is the key, so renaming a delegated property leaves its stored value
        // behind under the old name.
        val key = property.name
        // The branch follows the default's runtime type, not T: Preference(0L) reads with getLong,
        // and a value of another type stored under that key makes the read throw
        // ClassCastException.
        return when (default) {
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Float -> prefs.getFloat(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            is String -> prefs.getString(key, default)
            // a copy: the set SharedPreferences hands out must not be changed
            is Set<*> -> prefs.getStringSet(key, null)?.toMutableSet() ?: default
            else -> throw IllegalArgumentException("Preference cannot keep $default")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // Inside a transaction this is the one editor shared by all writes to this preferences
        // file until commit.
        val editor = PrefsTransaction.editor(prefs)
        val key = property.name
        @Suppress("UNCHECKED_CAST")
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            is Set<*> -> editor.putStringSet(key, HashSet(value as Set<String>))
            else -> throw IllegalArgumentException("Preference cannot keep $value")
        }
        // Outside a transaction each write applies its own edit, and apply saves to disk
        // asynchronously.
        PrefsTransaction.applyIfOutside(editor)
    }
}

/**
 * Groups Preference writes: between beginTransaction and commit they are held and then saved
 * together; outside a transaction each write is saved at once.
 */
object PrefsTransaction {
    /**
     * Holds one pending editor per preferences instance, in first-use order, which is the order
     * commit applies them.
     */
    private val editors = LinkedHashMap<SharedPreferences, SharedPreferences.Editor>()
    /**
     * A flag, not a count: a nested beginTransaction adds nothing, and the first commit ends the
     * transaction.
     */
    private var open = false

    @JvmStatic
    @Synchronized
    fun beginTransaction() {
        open = true
    }

    @JvmStatic
    @Synchronized
    fun commit() {
        // With no transaction open this applies nothing and leaves open false.
        editors.values.forEach { it.apply() }
        editors.clear()
        open = false
    }

    @Synchronized
    internal fun editor(prefs: SharedPreferences): SharedPreferences.Editor =
        if (open) editors.getOrPut(prefs) { prefs.edit() } else prefs.edit()

    @Synchronized
    internal fun applyIfOutside(editor: SharedPreferences.Editor) {
        if (!open) editor.apply()
    }
}
