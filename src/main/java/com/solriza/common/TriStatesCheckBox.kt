/*
 * Turns a checkbox into a control driven by an integer state instead of the boolean checked flag.
 * Each click moves state one step through a cycle, and the state setter redraws the button from
 * it, so the drawable always follows state. With triStates on, the cycle is unchecked, checked,
 * indeterminate; with it off, it is unchecked and indeterminate. Callers read the state values
 * through the companion getters.
 */
package com.solriza.common

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import com.dorvodor.photographertools.common.R.drawable as DrawableIds

class TriStatesCheckBox : AppCompatCheckBox {

    /**
     * Every assignment, including the ones in the click listener and in setChecked, swaps the
     * button drawable right away.
     */
    var state: Int = 0
        set(value) {
            field = value
            updateButtonDrawable()
        }

    private var triStates: Boolean = false

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize()
    }

    fun setTriStates(triStates: Boolean) {
        this.triStates = triStates
    }

    private fun initialize() {
        state = stateUnchecked
        updateButtonDrawable()
        // Worked cycle: with triStates, a click from 0 goes to 1, a click from 1 goes to 2 through
        // else, and a click from 2 goes back to 0; without it, 1 is never reached, so clicks
        // alternate between 0 and 2.
        setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                state = when (state) {
                    stateUnchecked -> {
                        if (triStates) stateChecked else stateIndeterminate
                    }
                    stateIndeterminate -> {
                        stateUnchecked
                    }
                    else -> {
                        stateIndeterminate
                    }
                }
                updateButtonDrawable()
            }
        })
    }

    private fun updateButtonDrawable() {

        // A state outside the three constants falls back to ic_unchecked.
        val resId: Int = when (state) {
            stateUnchecked -> {
                DrawableIds.ic_unchecked
            }
            stateChecked -> {
                DrawableIds.ic_indeterminate
            }
            stateIndeterminate -> {
                DrawableIds.ic_checked
            }

            else -> {
                DrawableIds.ic_unchecked
            }
        }

        setButtonDrawable(resId)
    }

    /**
     * Reports true for both the checked and the indeterminate state, reading state rather than the
     * parent's flag.
     */
    override fun isChecked(): Boolean {
        return state != stateUnchecked
    }

    /**
     * super.setChecked can notify the listener, which advances state; without triStates, the
     * assignment that follows overwrites that result.
     */
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        if (!triStates) {
            state = if (checked) stateIndeterminate else stateUnchecked
        }
    }

    companion object {

        private const val stateUnchecked = 0
        private const val stateChecked = 1
        private const val stateIndeterminate = 2

        fun getIndeterminateState() : Int {
            return stateIndeterminate
        }

        fun getCheckedState() : Int {
            return stateChecked
        }

        fun getUncheckedState() : Int {
            return stateUnchecked
        }
    }
}
