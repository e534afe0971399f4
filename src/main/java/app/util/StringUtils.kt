/*
 * Reads app resources through the application held by AppState, so callers need no context; themed
 * values such as colours and drawables resolve against the application's theme rather than an
 * activity's.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.base.ktxApp

/** The app's resources, read through the application context. */
object StringUtils {
    @JvmStatic
    fun getString(id: Int): String = ktxApp.getString(id)

    /**
     * The args fill the string's format placeholders, as in String.format.
     */
    @JvmStatic
    fun getString(id: Int, vararg args: Any?): String = ktxApp.getString(id, *args)

    @JvmStatic
    fun getStringArray(id: Int): Array<String> = ktxApp.resources.getStringArray(id)

    @JvmStatic
    fun getColor(id: Int): Int = ContextCompat.getColor(ktxApp, id)

    /**
     * The !! turns a null from ContextCompat into a NullPointerException at this call.
     */
    @JvmStatic
    fun getDrawable(id: Int): Drawable = ContextCompat.getDrawable(ktxApp, id)!!

    /**
     * Null options decode with BitmapFactory's defaults.
     */
    @JvmStatic
    @JvmOverloads
    fun getBitmap(id: Int, options: BitmapFactory.Options? = null): Bitmap =
        BitmapFactory.decodeResource(ktxApp.resources, id, options)

    /** The id of the app's resource [name] of [type] ("color", "drawable", ...), 0 when none. */
    @JvmStatic
    fun getResourceId(name: String, type: String): Int =
        ktxApp.resources.getIdentifier(name, type, ktxApp.packageName)

    /** A comma-separated list as an array, each item trimmed, empty ones left out. */
    @JvmStatic
    fun toStringArray(text: String): Array<String> =
        text.split(',').map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
}
