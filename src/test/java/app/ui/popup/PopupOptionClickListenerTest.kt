/*
 * Checks on a Robolectric runtime that PopupOptionClickListener turns a clicked view's id into an
 * option and passes it to the action, and that it recolors the options. Option ids start at 100
 * and the listener gets that base, so id 101 maps to index 1.
 */
package app.ui.popup

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import co.shield.odatf.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PopupOptionClickListenerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val options = listOf("Newest", "Oldest", "Popular")
    /**
     * JUnit makes a fresh instance per test, so picked starts empty in each test.
     */
    private val picked = mutableListOf<String>()

    /**
     * Takes the color of the last ForegroundColorSpan, so the text must already be Spanned when it
     * is read.
     */
    private fun color(view: TextView) =
        (view.text as Spanned).getSpans(0, view.text.length, ForegroundColorSpan::class.java).last().foregroundColor

    @Test
    fun picksAndHighlightsOption() {
        // An options popup as a caller builds it: option ids count up from 100
        val content = LayoutInflater.from(app).inflate(R.layout.popup_options, null) as ViewGroup
        val views = options.mapIndexed { i, text -> TextView(app).apply { id = 100 + i; this.text = text } }
        views.forEach { content.addView(it) }
        val listener = PopupOptionClickListener({ options[it] }, { picked.add(it) }, 100, PopupWindow(content))
        listener.onClick(views[1])
        listener.onClick(views[2])
        // A null view must be ignored, so picked keeps only the two real clicks.
        listener.onClick(null)
        assertEquals(listOf("Oldest", "Popular"), picked)
        // Only the most recently clicked option, index 2, keeps the highlight; earlier picks
        // return to white.
        val colors = listOf(R.color.white, R.color.white, R.color.colorPrimary).map { app.getColor(it) }
        assertEquals(colors, views.map { color(it) })
    }

    @Test
    fun nullPopupStillRunsAction() {
        // Id 100 minus base 100 gives index 0.
        PopupOptionClickListener({ options[it] }, { picked.add(it) }, 100, null).onClick(TextView(app).apply { id = 100 })
        assertEquals(listOf("Newest"), picked)
    }
}
