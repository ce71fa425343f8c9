/*
 * Builds a ScrollView over one vertical column of TextViews, with offset blank rows before and
 * after the items, and sizes itself to show 2 × offset + 1 rows. Item i sits in the middle row
 * when scrollY is i times the row height. After the finger lifts, settleCheck polls the scroll
 * position until it stops moving. settle then snaps to the nearest item and reports a change to
 * the listener, while setSelection moves the wheel without reporting.
 */
package com.dorvodor.photographertools.common.controls

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import kotlin.math.roundToInt

/**
 * A vertical picker wheel: the items scroll under a middle row, with offset rows shown above and
 * below it. When a scroll comes to rest the wheel snaps to the nearest item and tells the listener
 * its position in the item list and its text.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    abstract class OnWheelViewListener {
        abstract fun onSelected(position: Int, value: String?)
    }

    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var items: List<String> = emptyList()
    /**
     * The number of blank rows above and below the items; with 1, the wheel shows three rows.
     */
    private var offset = 1
    /**
     * An index into items, not into the column; its row is child selectedIndex + offset.
     */
    private var selectedIndex = 0
    private var listener: OnWheelViewListener? = null
    /**
     * -1 never equals a real scrollY, so the first check after a touch always waits another 50 ms.
     */
    private var lastScrollY = -1

    // Checks every 50 ms whether the scroll has stopped; then snaps and selects.
    private val settleCheck = object : Runnable {
        override fun run() {
            if (scrollY != lastScrollY) {
                lastScrollY = scrollY
                postDelayed(this, 50)
            } else {
                settle()
            }
        }
    }

    init {
        isVerticalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
        addView(column)
    }

    fun setOffset(offset: Int) {
        this.offset = offset
        rebuild()
    }

    fun setItems(items: List<String>) {
        this.items = items
        rebuild()
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener?) {
        this.listener = listener
    }

    /** Shows the item at position in the middle row, without telling the listener. */
    fun setSelection(position: Int) {
        selectedIndex = position.coerceIn(0, maxOf(0, items.size - 1))
        refreshItems()
        // Posted so the scroll happens after layout, when the row height is known.
        post { scrollTo(0, selectedIndex * itemHeight()) }
    }

    private fun rebuild() {
        column.removeAllViews()
        // The blank rows let the first and last items reach the middle row: offset 1 and items a,
        // b, c give the children "", a, b, c, "".
        val rows = List(offset) { "" } + items + List(offset) { "" }
        for (text in rows) {
            column.addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                val pad = (8 * resources.displayMetrics.density).roundToInt()
                setPadding(pad, pad, pad, pad)
            })
        }
        refreshItems()
        requestLayout()
    }

    private fun itemHeight(): Int {
        // 0 when the column is empty. Every row has the same text size and padding, so the first
        // row stands for all.
        val first = column.getChildAt(0) ?: return 0
        if (first.measuredHeight == 0) first.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        return first.measuredHeight
    }

    // The middle row at full strength, the others dimmed.
    private fun refreshItems() {
        for (i in 0 until column.childCount) {
            column.getChildAt(i).alpha = if (i == selectedIndex + offset) 1f else 0.4f
        }
    }

    private fun settle() {
        val height = itemHeight()
        if (height == 0 || items.isEmpty()) return
        // With rows 50 px high, scrollY 130 gives 2.6, which rounds to item 3 and is then clamped
        // to the last index.
        val index = (scrollY.toFloat() / height).roundToInt().coerceIn(0, items.size - 1)
        // Snaps even when the index is unchanged, so the wheel never rests between rows.
        smoothScrollTo(0, index * height)
        if (index != selectedIndex) {
            selectedIndex = index
            refreshItems()
            listener?.onSelected(index, items[index])
        }
    }

    // Tall enough for the middle row and offset rows above and below it.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val rows = offset * 2 + 1
        // With offset 2 and rows 50 px high, the wheel is 250 px tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight() * rows, MeasureSpec.EXACTLY))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            lastScrollY = -1
            // Removing the pending check first keeps a single polling loop when touches end in
            // quick succession.
            removeCallbacks(settleCheck)
            post(settleCheck)
        }
        return super.onTouchEvent(ev)
    }
}
