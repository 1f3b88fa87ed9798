package toast

import android.content.Context
import android.widget.Toast

/**
 * Makes (does not show) the app's toasts.
 */
object ToastHelper {
    /**
     * The duration is fixed to LENGTH_SHORT. Use makeTextToast for another duration; it takes text
     * only.
     */
    fun makeToast(context: Context, resId: Int): Toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT)

    fun makeTextToast(context: Context, text: CharSequence, duration: Int): Toast =
        Toast.makeText(context, text, duration)
}
