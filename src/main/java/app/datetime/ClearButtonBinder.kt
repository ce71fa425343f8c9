/*
 * Stateless helpers. Each setter looks up its view under root with findViewById on every call and
 * writes one property. Most of the extra names only forward to one shared method, so a change of
 * behaviour belongs in that method. bindGesture is the only member that leaves state behind: a
 * GestureDetector held by a touch listener on the view, which first updates the pressed state and
 * then hands each event to the detector.
 */
package app.datetime

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import kotlin.math.abs

/**
 * View binding helpers of the panels and dialogs: the clear button of an input field, the text,
 * colour, icon and visibility of a view found by id under a root, and the tap, long-press and
 * swipe gestures of a field.
 */
object ClearButtonBinder {

    /** A tap on the clear button empties the field and puts the cursor back in it. */
    fun bind(clearButton: View, editText: EditText) {
        // Replaces any click listener the button had before.
        clearButton.setOnClickListener {
            editText.setText("")
            // Focus returns to the field so the user can type again right after clearing it.
            editText.requestFocus()
        }
    }

    /**
     * The id must name a TextView under root; a missing view ends in a NullPointerException rather
     * than being skipped.
     */
    fun setText(root: View, id: Int, text: CharSequence?) {
        root.findViewById<TextView>(id).text = text
    }

    fun setLabel(root: View, id: Int, text: CharSequence?) = setText(root, id, text)

    /** Puts the text in the field with the cursor after it, as if typed. */
    fun setTextValue(textView: TextView, text: CharSequence?) {
        textView.text = text
        // The length is read back from the view, and a null text is stored as empty, so the cursor
        // then goes to 0. A plain TextView only gets the text.
        if (textView is EditText) textView.setSelection(textView.text.length)
    }

    fun setTextWithColor(root: View, id: Int, text: CharSequence?, color: Int) {
        val view = root.findViewById<TextView>(id)
        view.text = text
        // color is an ARGB value, such as ColorResolver.resolve returns, not a colour resource id.
        view.setTextColor(color)
    }

    fun setTextColored(root: View, id: Int, text: CharSequence?, color: Int) = setTextWithColor(root, id, text, color)

    fun setValueText(root: View, id: Int, text: CharSequence?, color: Int) = setTextWithColor(root, id, text, color)

    /** Text and colour, with the view's icon tinted in the same colour. */
    fun setTextWithIcon(root: View, id: Int, text: CharSequence?, color: Int) {
        setTextWithColor(root, id, text, color)
        // Tints all four compound drawables of the view, not only the left one that setImage sets,
        // and does so through TextViewCompat so older platform levels behave the same.
        TextViewCompat.setCompoundDrawableTintList(root.findViewById(id), ColorStateList.valueOf(color))
    }

    /** VISIBLE or GONE. */
    fun setVisible(root: View, id: Int, visible: Boolean) {
        // GONE also gives up the view's space in the layout.
        root.findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The image of an ImageView, or the icon left of a TextView's text. */
    fun setImage(root: View, id: Int, drawable: Drawable?) {
        // EditText and Button are TextViews, so they get the drawable on the left. A view of any
        // other type is passed over without an error, and a null drawable clears the image.
        when (val view = root.findViewById<View>(id)) {
            is ImageView -> view.setImageDrawable(drawable)
            is TextView -> view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

    fun setDrawable(root: View, id: Int, drawable: Drawable?) = setImage(root, id, drawable)

    fun setLeftDrawable(root: View, id: Int, drawable: Drawable?) = setImage(root, id, drawable)

    fun bindImage(root: View, id: Int, drawable: Drawable?) = setImage(root, id, drawable)

    /**
     * Wrapping with root.resources makes the bitmap scale to the screen density. A null bitmap
     * clears the image.
     */
    fun setBitmap(root: View, id: Int, bitmap: Bitmap?) =
        setImage(root, id, if (bitmap != null) BitmapDrawable(root.resources, bitmap) else null)

    /**
     * Only an explicit night mode counts; an undefined or "no" night mode gives false.
     */
    fun isDarkTheme(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /**
     * Tap and long press, and a swipe to the left, right, up or down, each run its handler with
     * the view; a null handler ignores that gesture. pressedView, when given, shows as pressed
     * while a finger is down.
     */
    fun bindGesture(
        view: View,
        onClick: ((View) -> Unit)?,
        onLongClick: ((View) -> Unit)?,
        onSwipeLeft: ((View) -> Unit)?,
        onSwipeRight: ((View) -> Unit)?,
        onSwipeUp: ((View) -> Unit)?,
        onSwipeDown: ((View) -> Unit)?,
        pressedView: View? = null
    ) {
        val detector = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true for the down makes the detector consume it, so the later events of
            // the gesture (tap up, fling) keep arriving. Without it no tap or swipe would be seen.
            override fun onDown(e: MotionEvent): Boolean = true

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                onClick?.invoke(view)
                // Only a gesture with a handler is reported as consumed.
                return onClick != null
            }

            override fun onLongPress(e: MotionEvent) {
                onLongClick?.invoke(view)
            }

            // e1 can be null when the start of the gesture was not seen; then no swipe is
            // reported.
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                if (e1 == null) return false
                val dx = e2.x - e1.x
                val dy = e2.y - e1.y
                // The larger movement picks the axis, and a tie goes to the vertical one. Screen y
                // grows downward, so dy < 0 is a swipe up. For example, dx = -120 and dy = 40
                // picks onSwipeLeft.
                val handler = if (abs(dx) > abs(dy)) {
                    if (dx < 0) onSwipeLeft else onSwipeRight
                } else {
                    if (dy < 0) onSwipeUp else onSwipeDown
                }
                handler?.invoke(view)
                return handler != null
            }
        })
        // Replaces any other touch listener. The down is always consumed here, so the view's own
        // touch handling never sees a gesture start; taps and long presses come only through the
        // handlers passed in.
        view.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> pressedView?.isPressed = true
                // CANCEL clears the pressed look too, so it does not stay on when a parent takes
                // over the gesture.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pressedView?.isPressed = false
            }
            // Every event reaches the detector after the pressed state is updated, and the
            // detector's answer decides whether the event counts as consumed.
            detector.onTouchEvent(event)
        }
    }
}
