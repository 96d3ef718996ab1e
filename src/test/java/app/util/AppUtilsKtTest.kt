/*
 * Fixes the expected behavior of the app's Kotlin extension helpers under Robolectric: number,
 * boolean and string checks, view visibility, keyboard hiding, base64, duration text, conversion
 * of Retrofit failures into RetrofitException, toasts, app restart and WebView build info. Most
 * checks pair a normal value with null to settle what a null receiver returns.
 */
package app.util

import android.content.ContextWrapper
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.animation.TranslateAnimation
import android.webkit.WebView
import android.widget.LinearLayout
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.network.retrofit.RetrofitException.Kind
import co.classplus.app.ui.common.splash.KSplashActivity
import co.classplus.app.ui.common.view.LoadingButton
import co.classplus.app.utils.AppConstants.TriState
import co.classplus.app.utils.AppConstants.UserRole
import co.classplus.app.utils.VideoTypes.VideoType
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class AppUtilsKtTest {
    /**
     * A getter rather than a stored value, so each access asks Robolectric for the current
     * Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Typed nulls let extensions on nullable receivers be called on null without casts.
     */
    private val noText: String? = null
    private val noInt: Int? = null
    private val noBool: Boolean? = null

    /**
     * Builds a failed Response with the given status and a one-character plain-text body;
     * Retrofit's Response.error uses the reason "Response.error()" and a localhost request, which
     * later assertions rely on.
     */
    private fun error(code: Int) = Response.error<String>(code, ResponseBody.create(MediaType.parse("text/plain"), "e"))

    @Test
    fun capitalizeWords() {
        // Each word gets an uppercase first letter and a lowercase rest, and the double space in
        // the second case must be kept.
        assertEquals("Hello World", "hELLO wORLD".capitalizeWords())
        assertEquals("A  B", "a  b".capitalizeWords())
    }

    @Test
    @Config(qualifiers = "hdpi")
    fun dpToPx() {
        // 11 dp is 16.5 px at hdpi, truncated
        assertEquals(16, 11.dpToPx(app))
        // A null count and a null context both give 0 rather than throwing.
        assertEquals(0, noInt.dpToPx(app))
        assertEquals(0, 10.dpToPx(null))
    }

    @Test
    fun numberComparisons() {
        // isExactlyZero returns an Int flag: 1 for zero and 0 for a null receiver.
        assertEquals(1, 0.isExactlyZero())
        assertEquals(0, noInt.isExactlyZero())
        assertTrue(5.isGreaterThan(3))
        // Null is never greater, even against 0.
        assertFalse(noInt.isGreaterThan(0))
        assertTrue(1.isNotEqual(2))
        assertFalse(2.isNotEqual(2))
    }

    @Test
    fun nullableBooleans() {
        // Null is not false for isFalse but counts for isFalseOrNull; isYes is false for null.
        assertTrue(false.isFalse())
        assertFalse(noBool.isFalse())
        assertTrue(noBool.isFalseOrNull())
        assertFalse(true.isFalseOrNull())
        assertTrue(true.isYes())
        assertFalse(noBool.isYes())
    }

    @Test
    fun visibility() {
        assertEquals(View.VISIBLE, true.visibleOrInvisible())
        // Null takes the hidden branch.
        assertEquals(View.INVISIBLE, noBool.visibleOrInvisible())
        assertEquals(View.GONE, false.visibleOrGone())
        val view = View(app)
        // Calling the three setters in this order shows that each one replaces the previous state
        // rather than toggling it.
        view.hideView()
        assertEquals(View.GONE, view.visibility)
        view.invisibleView()
        assertEquals(View.INVISIBLE, view.visibility)
        view.showView()
        assertEquals(View.VISIBLE, view.visibility)
    }

    @Test
    fun loadingButton() {
        val button = LoadingButton(app, null)
        // Child 0 is the label and child 1 the spinner, in the order LoadingButton's init adds
        // them.
        for (loading in listOf(true, false)) {
            button.setLoading(loading)
            assertEquals(!loading, button.isEnabled)
            assertEquals(loading, button.getChildAt(1).visibility == View.VISIBLE)
            assertEquals(!loading, button.getChildAt(0).visibility == View.VISIBLE)
        }
    }

    @Test
    fun hideKeyboard() {
        // The view is attached to the content of an activity set up to resumed, the case in which
        // hiding is expected to report true.
        val activity = Robolectric.buildActivity(KSplashActivity::class.java).setup().get()
        assertTrue(View(activity).also { activity.setContentView(it) }.hideKeyboard())
        assertFalse((null as View?).hideKeyboard())
        // A failing input service is logged, not thrown
        val broken =
            object : ContextWrapper(app) {
                override fun getSystemService(name: String): Any = throw IllegalStateException("no service")
            }
        assertFalse(View(broken).hideKeyboard())
        // The throwable reaches ErrorLogger, which logs under its own tag, so its message is found
        // there.
        assertTrue(ShadowLog.getLogsForTag("ErrorLogger").any { it.throwable?.message == "no service" })
    }

    @Test
    fun triState() {
        // true, false and null map to the TriState codes YES, NO and INVALID.
        assertEquals(listOf(1, 0, -1), listOf(true, false, null).map { it.toTriState() })
        // A null Int counts as invalid and is neither yes nor no, while 0 is a valid value.
        assertTrue(1.isYes() && 0.isNo() && (-1).isInvalid() && noInt.isInvalid() && 0.isNotInvalid())
        assertFalse(0.isYes() || noInt.isNo() || 0.isInvalid() || noInt.isNotInvalid())
        // The string "1" counts as yes, while "yes" and null do not.
        assertTrue("1".isYesString())
        assertFalse("yes".isYesString() || noText.isYesString())
        // The Long overloads follow the same -1 and null convention as the Int ones.
        assertTrue((-1L).isInvalid() && (null as Long?).isInvalid() && 5L.isNotInvalid())
        assertFalse((-1L).isNotInvalid())
    }

    @Test
    fun youtubeType() {
        assertTrue(VideoType.YOUTUBE_NEW.type.isYoutubeType())
        assertTrue(VideoType.YOUTUBE_EXO.type.isYoutubeType())
        // A plain format name and null are both rejected.
        assertFalse("mp4".isYoutubeType() || noText.isYoutubeType())
    }

    @Test
    fun textPresence() {
        // Null and empty are treated alike, and text of only whitespace counts as blank.
        assertTrue(noText.isNullOrEmpty() && "".isNullOrEmpty())
        assertTrue("a".isNotEmpty())
        assertFalse(noText.isNotEmpty())
        assertFalse("  ".isNotNullOrBlank())
        assertTrue(" a ".isNotNullOrBlank())
        // An empty string passes isDigitsOnly, while null fails it.
        assertTrue("0123".isDigitsOnly() && "".isDigitsOnly())
        assertFalse("12a".isDigitsOnly() || noText.isDigitsOnly())
    }

    @Test
    fun validation() {
        // A match must cover the whole input: extra characters fail, a null regex fails, and empty
        // input fails even against .*.
        assertTrue("abc".isValidWith(Regex("[a-c]+")))
        assertFalse("abcd".isValidWith(Regex("[a-c]+")) || "abc".isValidWith(null) || "".isValidWith(Regex(".*")))
        // Ten digits pass, while five digits, or ten characters with a letter among them, fail.
        assertTrue("9876543210".isValidMobile())
        assertFalse("98765".isValidMobile() || "98765a3210".isValidMobile())
        assertTrue("a@b.com".isValidEmail())
        assertFalse("a@".isValidEmail() || noText.isValidEmail())
    }

    @Test
    fun base64() {
        // Two input bytes encode to three characters plus one = pad.
        assertEquals("aGk=", "hi".base64Encode())
        assertEquals("hi", "aGk=".base64Decode())
        assertNull(noText.base64Encode())
        assertTrue("aGk=".isValidBase64())
        // 80 chars on one line: DEFAULT would wrap its re-encoding at 76
        assertTrue("YWFh".repeat(20).isValidBase64())
        // Missing padding fails validation, and so does null.
        assertFalse("aGk".isValidBase64() || noText.isValidBase64())
        // Malformed input makes decode throw, as the doc says
        assertThrows(IllegalArgumentException::class.java) { "not base64!".isValidBase64() }
    }

    @Test
    fun formatDuration() {
        // 90500 renders as 1:30, and negative or null input as 0:00.
        assertEquals("1:30", formatDuration(90500))
        assertEquals("0:00", formatDuration(-5))
        assertEquals("0:00", formatDuration(null))
    }

    @Test
    fun toRetrofitException() {
        // The argument is null in every case here, so the outcome depends only on the receiver.
        val server = HttpException(error(503)).toRetrofitException(null)!!
        // A 503 is expected to map to INTERNAL_SERVER_ERROR, while the 404 below stays HTTP with
        // its response and url kept.
        assertEquals(Kind.INTERNAL_SERVER_ERROR, server.kind)
        assertEquals("503 Internal Server Error", server.message)
        val http = HttpException(error(404)).toRetrofitException(null)!!
        assertEquals(Kind.HTTP, http.kind)
        assertEquals(404, http.response?.code())
        assertEquals("http://localhost/", http.url)
        val io = IOException("offline")
        // The IOException itself becomes the cause, as networkError stores it.
        assertEquals(io, io.toRetrofitException(null)!!.cause)
        assertEquals(Kind.NETWORK, io.toRetrofitException(null)!!.kind)
        // A null receiver still yields an exception, of kind UNEXPECTED, rather than null.
        assertEquals(Kind.UNEXPECTED, (null as Throwable?).toRetrofitException(null)!!.kind)
    }

    @Test
    fun checkAndGetResponseException() {
        // A successful response gives no exception.
        assertNull(Response.success("ok").checkAndGetResponseException())
        val http = error(400).checkAndGetResponseException()!!
        assertEquals(Kind.HTTP, http.kind)
        // Code and reason are joined by a space, as httpError builds the message.
        assertEquals("400 Response.error()", http.message)
        // A null Response still returns an exception, of kind UNEXPECTED.
        assertEquals(Kind.UNEXPECTED, (null as Response<String>?).checkAndGetResponseException()!!.kind)
    }

    @Test
    fun userRoles() {
        // The role and tri-state codes share integers: GUEST is 0 like NO, and INVALID is -1,
        // which is not a role.
        assertTrue(UserRole.GUEST.value.isGuestOrTutor() && UserRole.TUTOR.value.isGuestOrTutor())
        assertFalse(TriState.INVALID.value.isGuestOrTutor())
        assertTrue(TriState.INVALID.value.isGuestOrInValid())
        assertFalse(UserRole.TUTOR.value.isGuestOrInValid())
    }

    @Test
    fun toast() {
        app.toast("saved")
        // A null message shows nothing, so the count stays at one and "saved" remains the latest
        // text.
        app.toast(null)
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun restartApp() {
        // Robolectric records the started intent instead of launching it.
        app.restartApp()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("ACTION_KILL", intent.action)
        // Together the two flags start the splash screen in a fresh task and clear the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        // The manifest declares the splash screen
        assertEquals(KSplashActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
    }

    @Test
    fun shakeView() {
        val view = View(app)
        // shakeView is expected to set a TranslateAnimation on the view, read back through
        // getAnimation.
        view.shakeView()
        assertTrue(view.animation is TranslateAnimation)
    }

    @Test
    fun injectBuildInfo() {
        // deviceId reads the static instance set in ClassplusApplication.onCreate, so the test
        // Application must be that class.
        assertTrue(app is ClassplusApplication)
        // Seeds ANDROID_ID so deviceId returns a known value for the JSON check.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        val webView = WebView(app)
        webView.injectBuildInfo()
        val url = shadowOf(webView).lastLoadedUrl
        // The helper loads a javascript: URL that calls updateBuildInfo with a quoted JSON string,
        // and removing that wrapper leaves parseable JSON.
        val json = JSONObject(url.removePrefix("javascript:updateBuildInfo('").removeSuffix("')"))
        assertEquals("1.4.83.8", json.getString("appVersion"))
        val device = json.getJSONObject("deviceInfo")
        assertEquals("device-1", device.getString("deviceId"))
        assertEquals(35, device.getInt("sdk"))
        (null as WebView?).injectBuildInfo()
    }

    @Test
    fun appendNewPaymentFlag() {
        // The flag is added after the existing query parameter, with the value 0.
        assertEquals("https://pay.test/?a=1&isNewPaymentFlow=0", "https://pay.test/?a=1".appendNewPaymentFlag())
        assertNull(noText.appendNewPaymentFlag())
    }

    @Test
    fun joinToStringOrNull() {
        assertEquals("1, 2", listOf<Any>(1, 2).joinToStringOrNull(", "))
        // A null list gives the four-letter text "null", not a Kotlin null.
        assertEquals("null", (null as List<Any>?).joinToStringOrNull(", "))
    }
}
