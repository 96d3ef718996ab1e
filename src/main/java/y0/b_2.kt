package y0

import android.content.Context

object b_2 {
    // The colour that the resource id resolves to in the context
    fun d(
        context: Context,
        id: Int,
    ): Int = context.getColor(id)
}
