/*
 * Gives typed access to the popup's root view; bind casts, so a root that is not a LinearLayout
 * throws ClassCastException.
 */
package databinding

import android.view.View
import android.widget.LinearLayout

// View binding of res/layout/popup_options.xml, whose root is container.
class PopupOptionsBinding private constructor(
    val container: LinearLayout,
) {
    companion object {
        @JvmStatic
        fun bind(rootView: View) = PopupOptionsBinding(rootView as LinearLayout)
    }
}
