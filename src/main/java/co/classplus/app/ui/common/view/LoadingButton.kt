/*
 * Overlays a spinner on a plain Button inside a FrameLayout, and showLoading swaps which of the
 * two is visible.
 */
package co.classplus.app.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A button with a progress indicator. While loading, the indicator stands in place of the label
 * and the button takes no clicks.
 */
class LoadingButton(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {
    private val label =
        Button(context).apply {
            // Reads android:text from the XML attributes; recycle must follow getText because the
            // TypedArray is pooled.
            text = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).run {
                getText(0).also { recycle() }
            }
            // Clicks go to the LoadingButton itself; the label only shows its state
            isClickable = false
            isFocusable = false
            // The label copies the frame's pressed and enabled state, so disabling the frame greys
            // the label too.
            isDuplicateParentStateEnabled = true
        }
    /**
     * Starts hidden until showLoading(true) is called.
     */
    private val progress = ProgressBar(context).apply { visibility = GONE }

    init {
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(
            progress,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER),
        )
    }

    fun showLoading(isLoading: Boolean) {
        // INVISIBLE rather than GONE keeps the label's height, so the frame does not shrink to the
        // spinner's size while loading.
        label.visibility = if (isLoading) INVISIBLE else VISIBLE
        progress.visibility = if (isLoading) VISIBLE else GONE
        isEnabled = !isLoading
    }
}
