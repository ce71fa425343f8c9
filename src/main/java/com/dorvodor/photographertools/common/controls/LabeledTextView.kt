/*
 * A vertical LinearLayout that inflates labeled_text_view into itself and shows a main text
 * between a top and a bottom label, plus an icon. The three texts can come from XML attributes
 * when the view is built, and the setters change them later.
 */
package com.dorvodor.photographertools.common.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorvodor.photographertools.common.R.styleable as Styleables
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.R.layout as LayoutIds

class LabeledTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val topLabelView: TextView
    /**
     * Public, unlike the other child views, so callers can reach the main TextView directly.
     */
    val textView: TextView
    private val bottomLabelView: TextView
    private val iconView: ImageView

    init {
        orientation = VERTICAL
        // attachToRoot true makes the inflated views children of this layout, which is what lets
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(LayoutIds.labeled_text_view, this, true)

        topLabelView = findViewById(ViewIds.topLabel)
        textView = findViewById(ViewIds.textView)
        bottomLabelView = findViewById(ViewIds.bottomLabel)
        iconView = findViewById(ViewIds.icon)

        // Default style attribute and resource are both 0, so values come only from attrs and the
        // theme, and defStyleAttr is not used here.
        val a = context.theme.obtainStyledAttributes(
            attrs,
            Styleables.LabeledTextView,
            0, 0
        )

        try {
            // getString returns null for a missing attribute, which leaves that text empty.
            topLabelView.text = a.getString(Styleables.LabeledTextView_topHint)
            bottomLabelView.text = a.getString(Styleables.LabeledTextView_bottomHint)
            textView.text = a.getString(Styleables.LabeledTextView_text)
        } finally {
            // Recycled in finally so the TypedArray is released even if a setter throws.
            a.recycle()
        }
    }

    fun setTopHint(text: CharSequence) {
        topLabelView.text = text
    }

    fun setBottomHint(text: CharSequence) {
        bottomLabelView.text = text
    }

    fun setText(text: CharSequence) {
        textView.text = text
    }

    /**
     * A null drawable clears the icon, and no XML attribute sets it.
     */
    fun setIcon(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
    }
}
