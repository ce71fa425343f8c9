/*
 * Builds click and long-click listeners that change the isSelected state of the tapped view and
 * its siblings in the same parent ViewGroup, then run the given callback. Each public factory
 * wraps one private routine. The routines differ only in which siblings they clear, invert or tie
 * to the tapped view. State lives on the views themselves, so the callback always runs after the
 * changes and can read the new state. The callback runs even when the parent is not a ViewGroup.
 */
package app.landmark

import android.view.View
import android.view.ViewGroup

object ClickListeners {
    fun createLongClickListener(callback: () -> Unit): View.OnLongClickListener {
        return View.OnLongClickListener { v -> toggleGroupSelection(callback, v) }
    }

    fun createFirstClickListener(callback: () -> Unit): View.OnClickListener {
        return View.OnClickListener { v -> selectFirstInGroup(callback, v) }
    }
    fun createLastClickListener(callback: () -> Unit): View.OnClickListener {
        return View.OnClickListener { v -> selectLastInGroup(callback, v) }
    }
    fun createExclusiveClickListener(callback: () -> Unit): View.OnClickListener {
        return View.OnClickListener { v -> selectExclusively(callback, v) }
    }

    fun createToggleClickListener(callback: () -> Unit): View.OnClickListener {
        return View.OnClickListener { v -> toggleSelected(callback, v) }
    }

    /**
     * Ties the group to its first child. Tapping another child flips that child, and the first
     * child becomes its opposite. Tapping the first child selects it. Every other sibling is
     * cleared either way. Example with children A, B, C: tapping an unselected B gives B on, A
     * off, C off. Tapping B again gives B off, A on.
     */
    private fun selectFirstInGroup(callback: () -> Unit, v: View) {
        val parent = v.parent
        if (parent is ViewGroup) {
            val selected = v.isSelected
            for (i in 0 until parent.childCount) {
                val tile = parent.getChildAt(i)
                if (i == 0) {
                    if (tile !== v) {
                        // This runs only when v is not the first child. v flips from its state
                        // before the tap, and the first child gets the opposite of v.
                        v.isSelected = !selected
                        tile.isSelected = !v.isSelected
                    } else {
                        tile.isSelected = true
                    }
                } else {
                    if (tile !== v) {
                        if (tile.isSelected) {
                            tile.isSelected = false
                        }
                    }
                }
            }
        }
        callback.invoke()
    }

    /**
     * Mirrors selectFirstInGroup with the last child, at index count - 1, as the anchor that turns
     * on whenever the tapped child turns off.
     */
    private fun selectLastInGroup(callback: () -> Unit, v: View) {
        val parent = v.parent
        if (parent is ViewGroup) {
            val selected = v.isSelected
            val count = parent.childCount
            for (i in 0 until count) {
                val tile = parent.getChildAt(i)
                if (i == count - 1) {
                    if (tile !== v) {
                        v.isSelected = !selected
                        tile.isSelected = !v.isSelected
                    } else {
                        tile.isSelected = true
                    }
                } else {
                    if (tile !== v) {
                        if (tile.isSelected) {
                            tile.isSelected = false
                        }
                    }
                }
            }
        }
        callback.invoke()
    }


    // Selects v and inverts the other children; if none of them changed, the whole group is flipped
    private fun toggleGroupSelection(callback: () -> Unit, v: View): Boolean {
        val parent = v.parent
        if (parent is ViewGroup) {
            var isDiff = false
            v.isSelected = true
            for (i in 0 until parent.childCount) {
                val tile = parent.getChildAt(i)
                if (tile !== v) {
                    if (tile.isSelected == v.isSelected) {
                        tile.isSelected = !v.isSelected
                        isDiff = true
                    }
                }
            }
            // No sibling matched v, so every sibling was already the opposite of v. The second
            // pass inverts v and then sets each sibling to the opposite of v.
            if (!isDiff) {
                v.isSelected = !v.isSelected
                for (i in 0 until parent.childCount) {
                    val tile = parent.getChildAt(i)
                    if (tile !== v) {
                        if (tile.isSelected == v.isSelected) {
                            tile.isSelected = !v.isSelected
                        }
                    }
                }
            }
        }
        callback.invoke()
        // Returning true consumes the long click.
        return true
    }

    /**
     * Radio-button behaviour: v is always selected, and every sibling is cleared.
     */
    private fun selectExclusively(callback: () -> Unit, v: View) {
        v.isSelected = true
        val parent = v.parent
        if (parent is ViewGroup) {
            for (i in 0 until parent.childCount) {
                val tile = parent.getChildAt(i)
                if (tile !== v) {
                    if (tile.isSelected) tile.isSelected = false
                }
            }
        }
        callback.invoke()
    }

    /**
     * Flips only v and leaves the siblings alone.
     */
    private fun toggleSelected(callback: () -> Unit, v: View) {
        v.isSelected = !v.isSelected
        callback.invoke()
    }
}
