/*
 * Shared extension helpers used across the app. They cover null-tolerant Int and Boolean checks
 * mapped to tri-state constants or view visibility values, and string validators for mobile
 * numbers, email, Base64, regex and digits. Others handle view visibility, the keyboard and a
 * shake animation, map Retrofit failures to RetrofitException, and show toasts, restart through
 * the splash screen or push build info into a WebView. None keeps state, though a few build on
 * others: the visibility setters use isNotEqual, isValidMobile uses isDigitsOnly, and
 * isValidBase64 round-trips through base64Decode and base64Encode. Many map a null receiver to
 * false, 0 or an invalid value instead of throwing.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Base64
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.Toast
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.common.splash.KSplashActivity
import co.classplus.app.ui.common.view.LoadingButton
import co.classplus.app.utils.AppConstants
import co.classplus.app.utils.VideoTypes.VideoType
import co.shield.odatf.R
import format.DurationFormat
import logging.ErrorLogger
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.util.Locale

/**
 * Each space-separated word is lowercased, then its first char is title-cased in the default
 * locale, so "hELLO wORLD" becomes "Hello World"; repeated spaces give empty words that are kept
 * as they are.
 */
@SuppressLint("DefaultLocale")
fun String.capitalizeWords(): String {
    return split(" ").joinToString(" ") { word ->
        word.lowercase().replaceFirstChar {
            if (it.isLowerCase()) {
                it.titlecase(Locale.getDefault())
            } else {
                it.toString()
            }
        }
    }
}

/**
 * applyDimension scales by screen density and toInt truncates, so 10 dp at density 2.625 gives
 * 26.25 and then 26; a null value or null context gives 0.
 */
fun Int?.dpToPx(context: Context?) =
    if (this != null && context != null) {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            context.resources.displayMetrics,
        ).toInt()
    } else {
        0
    }

// 1 when the value is exactly zero, otherwise 0
fun Int?.isExactlyZero(): Int = if (this == 0) 1 else 0

fun Int?.isGreaterThan(toMatch: Int) = if (this != null) this > toMatch else false

fun Boolean?.visibleOrInvisible() = if (this == true) View.VISIBLE else View.INVISIBLE

fun Boolean?.visibleOrGone() = if (this == true) View.VISIBLE else View.GONE

/**
 * A null receiver counts as not false here, while isFalseOrNull below treats it as true.
 */
fun Boolean?.isFalse() = this?.let { !it } ?: false

fun Boolean?.isFalseOrNull() = this?.let { !it } ?: true

fun LoadingButton.setLoading(isLoading: Boolean) {
    showLoading(isLoading)
}

/**
 * The visibility is set only when it differs, so an unchanged view is left untouched.
 */
fun View.showView() {
    if (visibility.isNotEqual(View.VISIBLE)) {
        visibility = View.VISIBLE
    }
}

fun View.invisibleView() {
    if (visibility.isNotEqual(View.INVISIBLE)) {
        visibility = View.INVISIBLE
    }
}

fun View.hideView() {
    if (visibility.isNotEqual(View.GONE)) {
        visibility = View.GONE
    }
}

/**
 * Returns the result of hideSoftInputFromWindow; a null view, a missing manager or a caught
 * exception (which is logged) gives false.
 */
fun View?.hideKeyboard(): Boolean {
    var hidden = false
    if (this == null) {
        return false
    }
    try {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (manager != null) {
            hidden = manager.hideSoftInputFromWindow(windowToken, 0)
        }
    } catch (e: Exception) {
        ErrorLogger.logException(e)
    }
    return hidden
}

fun Int.isNotEqual(toMatch: Int) = this != toMatch

fun Boolean?.toTriState(): Int =
    when (this) {
        true -> AppConstants.TriState.YES.value
        false -> AppConstants.TriState.NO.value
        else -> AppConstants.TriState.INVALID.value
    }

fun Int?.isNo(): Boolean = this == AppConstants.TriState.NO.value

/**
 * This is the exact complement of isNotInvalid, so null counts as invalid.
 */
fun Int?.isInvalid(): Boolean = this == null || this == AppConstants.TriState.INVALID.value

fun Int?.isNotInvalid(): Boolean = this != null && this != AppConstants.TriState.INVALID.value

fun String?.isYoutubeType(): Boolean =
    this?.let {
        it.contentEquals(VideoType.YOUTUBE_NEW.type) ||
            it.contentEquals(VideoType.YOUTUBE_HTML.type) ||
            it.contentEquals(VideoType.YOUTUBE_EXO.type)
    } ?: false

fun String?.isNullOrEmpty(): Boolean = this == null || this.length == 0

fun String?.isNotEmpty(): Boolean = this != null && this.length > 0

/**
 * trim drops every char up to a space, so text of only spaces or control chars counts as blank.
 */
fun String?.isNotNullOrBlank(): Boolean = this != null && this.trim().length > 0

// Walks the text code point by code point so supplementary digits are accepted
fun CharSequence?.isDigitsOnly(): Boolean {
    if (this == null) {
        return false
    }
    var index = 0
    while (index < length) {
        val codePoint = Character.codePointAt(this, index)
        if (!Character.isDigit(codePoint)) {
            return false
        }
        index += Character.charCount(codePoint)
    }
    return true
}

/**
 * Needs non-empty text and a non-null regex; matches requires the whole string to fit the pattern.
 */
fun String?.isValidWith(regex: Regex?) =
    this.isNotEmpty() && regex?.let { this?.let { text -> it.matches(text) } == true } ?: false

/**
 * The length of 10 is counted in UTF-16 chars, and the digit check accepts non-ASCII digits as
 * well.
 */
fun String?.isValidMobile() =
    this != null && this.length == 10 && this.isDigitsOnly()

fun Int?.isYes(): Boolean = this == AppConstants.TriState.YES.value

fun Boolean?.isYes(): Boolean = this ?: false

fun String?.base64Encode(): String? = this?.let {
    // DEFAULT ends the output with a newline, which trim removes; longer results still keep their
    // internal line breaks.
    Base64.encodeToString(toByteArray(Charsets.UTF_8), Base64.DEFAULT).trim()
}

fun String?.base64Decode(): String? = this?.let {
    String(Base64.decode(it, Base64.DEFAULT))
}

/**
 * Valid only if decoding then re-encoding reproduces the input exactly. For example, "aGk="
 * becomes "hi" and then "aGk=" again. The re-encoding is matched with or without the line breaks
 * that DEFAULT puts every 76 chars. Malformed input makes decode throw.
 */
fun String?.isValidBase64() = this?.let {
    base64Decode().base64Encode().let { it == this || it?.replace("\n", "") == this }
} ?: false

fun CharSequence?.isValidEmail(): Boolean {
    return !isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * Compares against the decimal text of the YES value.
 */
fun String?.isYesString(): Boolean =
    this?.let { it == AppConstants.TriState.YES.value.toString() } ?: false

fun Long?.isNotInvalid(): Boolean = this != null && this != AppConstants.TriState.INVALID.value.toLong()

fun Long?.isInvalid(): Boolean = this == null || this == AppConstants.TriState.INVALID.value.toLong()

/**
 * The input is taken as milliseconds and converted to float seconds, so 90500 becomes 90.5 before
 * formatting; null or negative input gives "0:00".
 */
fun formatDuration(duration: Long?): String =
    if (duration != null && duration >= 0) {
        DurationFormat.format(duration / 1000f)
    } else {
        "0:00"
    }

/**
 * Status codes of 500 and above become internalServerError with a message such as "503 Internal
 * Server Error". Other HTTP codes go to httpError with the request URL, IOException becomes
 * networkError, and anything else, including a null receiver, becomes unexpectedError.
 */
fun Throwable?.toRetrofitException(retrofit: Retrofit?): RetrofitException? {
    var ex: RetrofitException?
    if (this is HttpException) {
        val response = this.response()
        val code = this.code()
        ex =
            if (code >= 500) {
                RetrofitException.internalServerError(
                    this,
                    "$code Internal Server Error",
                )
            } else {
                RetrofitException.httpError(
                    response?.raw()?.request()?.url()?.toString(),
                    response,
                    retrofit,
                )
            }
    } else if (this is IOException) {
        ex = RetrofitException.networkError(this)
    } else {
        ex = RetrofitException.unexpectedError(this)
    }
    return ex
}

/**
 * A null result means the response succeeded; a null response or a non-2xx status yields an
 * exception for the caller to handle.
 */
fun <T> Response<T>?.checkAndGetResponseException(retrofit: Retrofit? = null): RetrofitException? =
    if (this == null) {
        RetrofitException.unexpectedError(Exception("Initilisation Exception"))
    } else if (!this.isSuccessful) {
        RetrofitException.httpError(
            this.raw().request().url().toString(),
            this,
            retrofit,
        )
    } else {
        null
    }

fun Int.isGuestOrTutor(): Boolean =
    this == AppConstants.UserRole.GUEST.value || this == AppConstants.UserRole.TUTOR.value

fun Int.isGuestOrInValid(): Boolean =
    this == AppConstants.UserRole.GUEST.value || this == AppConstants.TriState.INVALID.value

fun Context.toast(
    msg: String?,
    length: Int = Toast.LENGTH_SHORT,
) {
    // A null message shows nothing.
    if (msg != null) {
        Toast.makeText(this, msg, length).show()
    }
}

// Relaunches the splash screen on a fresh task, clearing the current one
fun Context.restartApp() {
    val kill = Intent(this, KSplashActivity::class.java)
    kill.action = "ACTION_KILL"
    // CLEAR_TASK takes effect only together with NEW_TASK, and NEW_TASK also lets this start from
    // a non-Activity context.
    kill.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    startActivity(kill)
}

fun View.shakeView() {
    this.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.anim_shake))
}

/**
 * Does nothing for a null WebView. Otherwise it builds a JSON object of app and API versions plus
 * device brand, model, SDK level and device id, then calls the page's updateBuildInfo by loading a
 * javascript: URL with the JSON inside a single-quoted string.
 */
fun WebView?.injectBuildInfo() {
    this?.let {
        val json =
            JSONObject().apply {
                put("appVersion", "1.4.83.8")
                put("apiVersion", "43")
                put(
                    "deviceInfo",
                    JSONObject().apply {
                        put("brand", Build.BRAND)
                        put("model", Build.MODEL)
                        put("sdk", Build.VERSION.SDK_INT)
                        put("deviceId", ClassplusApplication.deviceId())
                    },
                )
            }
        it.loadUrl(
            "javascript:updateBuildInfo('$json')",
        )
    }
}

/**
 * A null URL stays null; otherwise the parameter is added with "&", which expects a query string
 * to already be present.
 */
fun String?.appendNewPaymentFlag() = this?.let { "$it&isNewPaymentFlow=0" }

fun Iterable<Any>?.joinToStringOrNull(separator: CharSequence): String {
    if (this != null) {
        return this.joinToString(separator)
    }
    // A null receiver gives the four-letter text "null" rather than a Kotlin null.
    return "null"
}
