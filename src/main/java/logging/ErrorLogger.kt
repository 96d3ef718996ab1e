/*
 * Logs exceptions at error level under the ErrorLogger tag.
 */
package logging

import android.util.Log

object ErrorLogger {
    // Writes the exception with its stack trace to the log
    fun logException(throwable: Throwable) {
        Log.e("ErrorLogger", throwable.message, throwable)
    }
}
