/*
 * Handles clicks on the options inside a popup: it recolors the option rows and then hands the
 * clicked option's data to a callback. On each click it first highlights the clicked view among
 * the TextView children of the popup's container. It then turns the view id into an index by
 * subtracting idOffset, gets the item through dataProvider and passes it to action. For example,
 * with idOffset 100, a view with id 103 asks dataProvider for index 3.
 */
package app.ui.popup

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.otpless.R
import databinding.PopupOptionsBinding

class PopupOptionClickListener<Data>(
    private val dataProvider: (Int) -> Data,
    private val action: (Data) -> Unit,
    private val idOffset: Int,
    private val popup: PopupWindow?,
) : View.OnClickListener {
    /**
     * Bound once at construction; it is null when popup or its content view is null, and then
     * highlighting does nothing while the action still runs.
     */
    private val binding = popup?.contentView?.let { PopupOptionsBinding.bind(it) }

    private fun highlightSelected(selected: View?) {
        val texts = mutableListOf<TextView>()
        binding?.container?.let { list ->
            for (i in 0 until list.childCount) {
                val view = list.getChildAt(i)
                if (view is TextView) {
                    texts.add(view)
                }
            }
            // Children that are not TextViews are skipped; if the clicked view is not a TextView,
            // every option is reset and none is highlighted.
            colorTexts(selected as? TextView, texts)
        }
    }

    // Resets every option to white, then paints the selected one in the primary color
    private fun colorTexts(
        selected: TextView?,
        optionDataViews: List<TextView>,
    ) {
        optionDataViews.forEach { option ->
            SpannableString(option.text).apply {
                setSpan(
                    ForegroundColorSpan(
                        option.context.getColor(R.color.white),
                    ),
                    0,
                    this@apply.length,
                    0,
                )
            }.also {
                option.text = it
            }
        }
        selected?.let {
            SpannableString(it.text).apply {
                setSpan(
                    ForegroundColorSpan(
                        it.context.getColor(co.shield.odatf.R.color.colorPrimary),
                    ),
                    0,
                    it.text.length,
                    0,
                )
            }.also {
                selected.text = it
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view returns before any recoloring or callback.
        v ?: return
        highlightSelected(v)
        // View ids are laid out consecutively starting at idOffset
        action(dataProvider(v.id - idOffset))
    }
}
