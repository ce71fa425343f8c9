/*
 * Vertical counterpart of the horizontal responsive view: every scroll change goes to the
 * OnScrollListener, and a stop is reported once vertical movement pauses for 200 ms. Touch moves
 * mark dragging and scrolled; the delayed task reports the stop if the finger is up and then
 * clears scrolled. If the task ran while the finger was down, the stop is reported when the touch
 * ends by release or cancel.
 */
package com.dorvodor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ResponsiveScrollView extends ScrollView {

	public interface OnScrollListener {
		/**
		 * Called on scrolling
		 */
		void onScrolled(ResponsiveScrollView view, int from, int fromY, int oldFrom, int oldFromY);

		void onScrollStopped(ResponsiveScrollView view);
	}

	private boolean dragging;
	private boolean scrolled;

	private OnScrollListener scrollListener;
	private Runnable scrollEndTask;

	public ResponsiveScrollView(Context context) {
		this(context, null, 0);
	}

	public ResponsiveScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ResponsiveScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE) {
			dragging = true;
			scrolled = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// True only when the scroll settled during the drag, since the end task has already
			// cleared scrolled.
			if (dragging && !scrolled && scrollListener != null)
				scrollListener.onScrollStopped(this);
			dragging = false;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// Only vertical movement restarts the stop timer.
		if (Math.abs(oldt - t) > 0) {
			if (scrollEndTask != null)
				removeCallbacks(scrollEndTask);
			scrollEndTask = new Runnable() {
				public void run() {
					if (scrolled && !dragging && scrollListener != null) {
						scrollListener.onScrollStopped(ResponsiveScrollView.this);
					}
					scrolled = false;
					scrollEndTask = null;
				}
			};
			postDelayed(scrollEndTask, 200);
		}

		if (scrollListener != null)
			scrollListener.onScrolled(this, l, t, oldl, oldt);
	}

	/**
	 * Gets the OnScrollListener callback.
	 * 
	 * @return the OnScrollListener callback.
	 */
	public OnScrollListener getOnScrollListener() {
		return scrollListener;
	}

	/**
	 * Sets the OnScrollListener callback.
	 * 
	 * @param listener
	 *            the OnScrollListener callback
	 */
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}
	
}
