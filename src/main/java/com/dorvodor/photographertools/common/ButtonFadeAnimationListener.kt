/*
 * Shows an ImageButton while an animation runs, then hides it with GONE when the animation ends
 * and calls the optional onEnd callback; repeats change nothing.
 */
package com.dorvodor.photographertools.common

import android.view.View
import android.view.animation.Animation
import android.widget.ImageButton

class ButtonFadeAnimationListener(private val view: View, private val onEnd: (() -> Unit)?) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        (view as ImageButton).visibility = View.GONE
        onEnd?.invoke()
    }

    override fun onAnimationRepeat(animation: Animation) {
        return
    }

    override fun onAnimationStart(animation: Animation) {
        (view as ImageButton).visibility = View.VISIBLE
    }
}
