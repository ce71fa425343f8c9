/*
 * Makes an ImageButton visible when an animation starts and hides it with GONE at the end, then
 * runs onEnd if one was given; repeat events are ignored.
 */
package com.dorvodor.photographertools.common

import android.view.View
import android.view.animation.Animation
import android.widget.ImageButton

class ButtonFadeAnimationListenerAlt(private val view: View, private val onEnd: (() -> Unit)?) : Animation.AnimationListener {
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
