/*
 * Horizontal slider strip of labeled cells, made by a Labeler class named in XML, that the user
 * drags to pick an integer. It holds an odd number of cells just wider than the window and keeps
 * its real scroll offset within half a cell of the centered start; when a drag goes further,
 * moveElements shifts cell values along and the offset wraps back. The value under the view
 * midpoint is interpolated across the center cell's start and end values and reported to
 * OnScrollListener, while optional min and max bounds cut moves short and mark cells out of
 * bounds.
 */
package com.dorvodor.photographertools.common.controls.slider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dorvodor.photographertools.common.R;
import com.dorvodor.photographertools.common.controls.slider.labeler.Labeler;
import com.dorvodor.photographertools.common.controls.slider.valueview.ValueObject;
import com.dorvodor.photographertools.common.controls.slider.valueview.ValueView;

public class ScrollLayout extends LinearLayout {
	public interface OnScrollListener {
		public void onScroll(int value);
	}
	private static String TAG = "SCROLLLAYOUT";
	private static final float ALPHA_DEFAULT = .8f;
	private static final float ALPHA_DRAGGING = 1.0f;


	private Scroller mScroller;
	/**
	 * Unbounded virtual position fed to reScrollTo; the real offset from getScrollX stays near
	 * mInitialOffset.
	 */
	private int mScrollX = 0;
	private int mLastX = 0;
	/**
	 * Virtual position at the previous reScrollTo call, so each call works on the difference.
	 */
	private int mLastScroll = 0;
	private int mInitialOffset = 0;
	
	private int currentValue = 0;
	/**
	 * -1 means no bound, so -1 itself cannot serve as a limit.
	 */
	private int minValue = -1;
	private int maxValue = -1;
	
	private int mMinimumVelocity;
	private int mMaximumVelocity;

	private boolean mDragMode;
	private Labeler<Integer> mLabeler;
	private ValueView<Integer> mCenterView;
	private int objWidth;
	private int objHeight;
	private int childrenWidth;
	private Drawable rightShadow;
	private Drawable leftShadow;
	
	private OnScrollListener listener;
	
	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setWillNotDraw(false);
		setAlpha(ALPHA_DEFAULT);

		rightShadow = getContext().getResources().getDrawable(R.drawable.right_shadow);
		leftShadow = getContext().getResources().getDrawable(R.drawable.left_shadow);
        
		mScroller = new Scroller(getContext());
		
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);
		
	    final ViewConfiguration configuration = ViewConfiguration.get(getContext());
	    mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
	    mMaximumVelocity = (int)(2000 * getContext().getResources().getDisplayMetrics().density);
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollLayout, 0, 0);
		if (!isInEditMode()) {
			// The class needs a public no-argument constructor; a missing attribute or a failed
			// construction throws with the XML position.
			String labelerClassName = a.getNonResourceString(R.styleable.ScrollLayout_labelerClass);
			if (labelerClassName == null) 
				throw new RuntimeException("Must specify labeler class at "+a.getPositionDescription());
			try {
				mLabeler = (Labeler<Integer>) Class.forName(labelerClassName).getConstructor().newInstance();
			} catch (Exception e) {
				throw new RuntimeException("Failed to construct labeler at "+a.getPositionDescription(), e);
			}
		    
	    	objWidth = a.getDimensionPixelSize(R.styleable.ScrollLayout_childWidth, mLabeler.getPreferredViewWidth(context));
	    	objHeight = a.getDimensionPixelSize(R.styleable.ScrollLayout_childHeight, mLabeler.getPreferredViewHeight(context));
			a.recycle();
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		refresh();
	}

	public void refresh() {
		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int windowWidth = display.getWidth();
		// Cells needed to cover the window, rounded up and made odd, then halved to give the
		// center index: a 1080 px window with 100 px cells gives 11 cells with center 5.
		int center = windowWidth/objWidth;
		if (windowWidth%objWidth !=0) {
			center++;
		}
		if (center%2 ==0) {
			center++;
		}
		center=center/2;
		
		this.removeAllViews();
		for (int i=0; i<2*center+1; ++i) {
			LayoutParams viewParam = new LayoutParams(
					objWidth, objHeight);
			View vv = (View) mLabeler.createView(getContext(), i == center);
			this.addView(vv, viewParam);
		}
		mCenterView = (ValueView<Integer>) this.getChildAt(center);
		mCenterView.setVals(mLabeler.getValueObject(currentValue));
		Log.v(TAG, "mCenter: "+mCenterView.getValueText());
		// Cells right of center sit one labeler step after their left neighbour, and cells left of
		// center one step before their right neighbour.
		for (int i=center+1; i<2*center+1; ++i) {
			ValueView<Integer> lastObj = (ValueView<Integer>)this.getChildAt(i-1);
			ValueView<Integer> obj = (ValueView<Integer>)this.getChildAt(i);
			obj.setVals(mLabeler.add(lastObj.getEndValue(), 1));
		}
		for (int i=center-1; i>=0; --i) {
			ValueView<Integer> lastObj = (ValueView<Integer>)this.getChildAt(i+1);
			ValueView<Integer> obj = (ValueView<Integer>)this.getChildAt(i);
			obj.setVals(mLabeler.add(lastObj.getEndValue(), -1));
		}
		childrenWidth = this.getChildCount()*objWidth;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// tell the system that initially, we're at the middle position
		mInitialOffset = (childrenWidth-w)/2;
		// With 11 cells of 100 px in a 1080 px view the offset is 10, which puts the center cell's
		// middle at the view's middle.
		super.scrollTo(mInitialOffset, 0);
		mScrollX = mInitialOffset;
		mLastScroll = mInitialOffset;
		setCurrentValue(currentValue);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// draw right fading edge to indicate there are elements to the right
		rightShadow.setBounds(getScrollX()+getWidth()-50, 0, getWidth()+getScrollX()+1, getHeight());
		rightShadow.draw(canvas);
		// Bounds add getScrollX because the canvas is in scrolled coordinates; each shadow is 50
		// px wide.
		leftShadow.setBounds(getScrollX(), 0, getScrollX()+50, getHeight());
		leftShadow.draw(canvas);
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public void setCurrentValue(int value) {
		this.setCurrentValue(value, 0);
	}

	private void setCurrentValue(int value, int depth) {
		currentValue = value;
		if (!mScroller.isFinished())
			mScroller.abortAnimation();
		
		int center = this.getChildCount()/2;
		ValueView<Integer> centerObj = (ValueView<Integer>)this.getChildAt(center);
		if (centerObj == null) {
			return;
		}
		Integer startValue = centerObj.getStartValue();
		Integer endValue = centerObj.getEndValue();

		if (startValue == null || endValue == null) {
			return;
		}
		
		// Outside the center cell's range, shifts by the rounded number of ranges from the cell's
		// midpoint and retries, with at most three shifts: range 10 to 20 and value 47 give
		// -round(3.2) = -3, after which the center shows 40 to 50. A zero range moves one cell.
		if (depth<=2 && (startValue > value || endValue < value)) {
			double range = (endValue - startValue);
			int moves;
			if (range == 0) {
				moves = -1;
			}else {
				moves = -(int) Math.round((value-(startValue+range/2))/range);
			}
			moveElements(moves);
			setCurrentValue(value, depth+1);
			return;
		}else if (depth>2) {
			return;
		}
		
		// Fraction across the center cell at the view midpoint, minus the fraction the value
		// needs: 0.5 now against 0.7 for 47 in 40 to 50 gives delta -20, so the virtual position
		// grows by 20 px. With moveCenter false, bounds and the listener are skipped.
		double scrollPos = (this.getWidth()/2.0 - (center*objWidth-getScrollX()));
		double pos = scrollPos/objWidth;
		pos -= (double)(value - startValue)/(endValue-startValue);
		int delta = (int) Math.round(pos * objWidth);
		mScrollX -= delta;
		reScrollTo(mScrollX, 0, false);
	}
	
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mScrollX = mScroller.getCurrX();
		    reScrollTo(mScrollX, 0, true);
			postInvalidate();
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// Outside callers stop any animation and go through the bounded, wrapping path; internal
		// code calls super.scrollTo to avoid coming back here.
		if (!mScroller.isFinished())
			mScroller.abortAnimation();

		reScrollTo(x, y, true);
	}

	protected void reScrollTo(int x, int y, boolean moveCenter) {
		int scrollX = this.getScrollX();
		int oldX = this.mLastScroll;
		int delta = x-oldX;
		// On a leftward move with a minimum set, estimates the midpoint value after the move and,
		// if it reaches the minimum, keeps only the part of delta that ends there: current 15,
		// minimum 10, estimate 5 and delta -40 keep -20, so the positions give back 20 px.
		if (minValue!=-1 && moveCenter && delta<0) {
			int center = this.getChildCount()/2;
			double scrollPos = (this.getWidth()/2.0 - (center*objWidth-scrollX));
			double pos = scrollPos/objWidth;
			pos-=(double)-delta/objWidth;
			long virtualValue = (long)(mCenterView.getStartValue() + 
					pos*(mCenterView.getEndValue()-mCenterView.getStartValue()));
			if (virtualValue <= minValue) {
				int newDelta = (int)Math.round(delta*((double)(currentValue-minValue)/(currentValue-virtualValue)));
				newDelta = delta - newDelta;
				mScrollX -= newDelta;
				x -= newDelta;
				delta -= newDelta;
				if (!mScroller.isFinished())
					mScroller.abortAnimation();
			}
		}else if (maxValue!=-1 && moveCenter && delta>0) {
			// The same clamp for a rightward move past the maximum.
			int center = this.getChildCount()/2;
			double scrollPos = (this.getWidth()/2.0 - (center*objWidth-scrollX));
			double pos = scrollPos/objWidth;
			pos-=(double)-delta/objWidth;
			long virtualValue = (long)(mCenterView.getStartValue() + 
					pos*(mCenterView.getEndValue()-mCenterView.getStartValue()));
			if (virtualValue >= maxValue) {
				int newDelta = (int)Math.round(delta*((double)(currentValue-maxValue)/(currentValue-virtualValue)));
				newDelta = delta - newDelta;
				mScrollX -= newDelta;
				x -= newDelta;
				delta -= newDelta;
				if (!mScroller.isFinished())
					mScroller.abortAnimation();
			}
		}
		if (this.getChildCount() > 0) {
			scrollX += delta;
			// Drift of more than half a cell shifts values by whole cells and keeps the remainder:
			// with 100 px cells, initial 10 and offset 180, a drift of 170 moves two cells and
			// leaves -30, giving offset -20.
			if (scrollX-mInitialOffset > objWidth/2) {
				int deltaScroll = scrollX-mInitialOffset;
				moveElements(-((objWidth/2+deltaScroll)/objWidth));
				scrollX = (deltaScroll-objWidth/2)%objWidth;
				scrollX += mInitialOffset-objWidth/2;
			} else if (mInitialOffset-scrollX > objWidth/2) {
				int deltaScroll = mInitialOffset-scrollX;
				moveElements((deltaScroll+objWidth/2)/objWidth);
				scrollX = (mInitialOffset+objWidth/2-scrollX)%objWidth;
				scrollX = mInitialOffset+objWidth/2-scrollX;
			}
		}
		super.scrollTo(scrollX, y);

		if (listener != null && moveCenter) {
			int center = this.getChildCount()/2;
			double scrollPos = (this.getWidth()/2.0 - (center*objWidth-scrollX));
			double pos = scrollPos/objWidth;
			// currentValue is recomputed here only when a listener is set.
			currentValue = (int) (mCenterView.getStartValue() +
					(mCenterView.getEndValue() - mCenterView.getStartValue())*pos);
			listener.onScroll(currentValue);	
		}
		// Stores the possibly shortened target so the next delta starts from it.
		mLastScroll = x;
	}

	protected void moveElements(int moves) {
		if (moves == 0) {
			return;
		}
		int start;
		int end;
		int direction;
		// Negative moves pull each value from the right (child i takes child i - moves), so the
		// loop runs left to right to read each source before overwriting it; positive moves run
		// right to left. Cells without a source step their own end value by -moves.
		if (moves<0) {
			start = 0;
			end = this.getChildCount();
			direction = 1;
		}else {
			start = this.getChildCount()-1;
			end = -1;
			direction = -1;
		}
		for (int i=start; i!=end; i+=direction) {
			ValueView<Integer> myobj = (ValueView<Integer>) this.getChildAt(i);
			if (i-moves >=0 && i-moves<this.getChildCount()) {
				ValueView<Integer> sourceObj = (ValueView<Integer>) this.getChildAt(i-moves);
				myobj.setValueView(sourceObj);
			}else {
				myobj.setVals(mLabeler.add(myobj.getEndValue(),-moves));
			}
			// A cell is out of bounds when its end is null or below the minimum, or its start is
			// null or above the maximum; the flag is written only when it changes.
			if (myobj.getEndValue() == null || (minValue!=-1 && myobj.getEndValue()<minValue)) {
				if (!myobj.isOutOfBounds())
					myobj.setOutOfBounds(true);
			}else if (myobj.getStartValue() == null || (maxValue!=-1 && myobj.getStartValue()>maxValue)) {
				if (!myobj.isOutOfBounds())
					myobj.setOutOfBounds(true);
			}else{
				if (myobj.isOutOfBounds())
					myobj.setOutOfBounds(false);
			}
		}
	}	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		// Touch down enters drag mode at full opacity and stops any animation; up, cancel and
		// other actions end drag mode.
		if (action==MotionEvent.ACTION_DOWN) {
			mDragMode = true;
			setAlpha(ALPHA_DRAGGING);
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
		}
			
		if (!mDragMode)
			return super.onTouchEvent(event);
		
		switch(action) {
		case MotionEvent.ACTION_MOVE:
			// A finger moving right lowers the virtual position, so the content follows the
			// finger.
			mScrollX += mLastX-x;
			reScrollTo(mScrollX, 0, true);
			
			break;
		case MotionEvent.ACTION_DOWN:
			
			break;
		default:
			mDragMode = false;
			setAlpha(ALPHA_DEFAULT);
		}
		mLastX = x;
		return true;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.listener = listener;
	}

	public boolean isDragMode() {
		return mDragMode;
	}

	public Labeler<Integer> getLabeler() {
		return mLabeler;
	}

}
