/*
 * Formats a duration given in seconds as minutes and padded seconds.
 */
package format

import java.util.Locale

object DurationFormat {
    // m:ss in whole seconds, so 90.5 gives "1:30"
    fun format(seconds: Float): String {
        // toLong truncates toward zero, dropping the fraction.
        val whole = seconds.toLong()
        return String.format(Locale.US, "%d:%02d", whole / 60, whole % 60)
    }
}
