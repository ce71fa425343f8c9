/*
 * Linear layout that, after drawing its children, overlays a gray label bitmap at the horizontal
 * center of its top edge, rotated 90 degrees, and at the center of its bottom edge, rotated -90
 * degrees. The paint and the bitmap are created on the first draw and reused afterwards.
 */
package com.dorvodor.photographertools.common.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorvodor.photographertools.common.R;

public class SlidersLinearLayout extends LinearLayout {
	
	private Paint paint;
	private Bitmap labelBitmap;

	public SlidersLinearLayout(Context context) {
		super(context);
	}

	public SlidersLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SlidersLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (this.paint == null) {
			this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	        this.paint.setAlpha(0xff);
	        this.paint.setStyle(Paint.Style.FILL);
	        this.paint.setFilterBitmap(true);
	        this.paint.setDither(true);
		}
		if (this.labelBitmap == null) {
			this.labelBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.label_current_left_gray)).getBitmap();
		}
		
		canvas.save();
		canvas.translate(this.getWidth()/2, 0);
        canvas.rotate(90);
		// Offsets come from the bitmap width: a 40-pixel-wide bitmap is drawn at (-10, -20) in the
		// rotated coordinates around the edge's center point.
		canvas.drawBitmap(labelBitmap, -labelBitmap.getWidth()/4, -labelBitmap.getWidth()/2, this.paint);
		canvas.restore();
		canvas.save();
		canvas.translate(this.getWidth()/2, getHeight());
        canvas.rotate(-90);
		canvas.drawBitmap(labelBitmap, -labelBitmap.getWidth()/4, -labelBitmap.getWidth()/2, this.paint);
		canvas.restore();

	}

}
