package com.dorvodor.orientation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewfinder's level: a line through the centre tilted by the device's roll and moved up or
 * down by its pitch (pixels per degree from the view's height over 90 degrees), read from the
 * data provider on each draw.
 */
public class Level extends View {
    public interface DataProvider {
        boolean isAvailable();

        float getRoll();

        float getPitch();
    }

    private DataProvider dataProvider;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Level(Context context) {
        this(context, null);
    }

    public Level(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(0xFFFFFF00);
    }

    public DataProvider getDataProvider() {
        return dataProvider;
    }

    public void setDataProvider(DataProvider provider) {
        dataProvider = provider;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataProvider == null || !dataProvider.isAvailable()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f + dataProvider.getPitch() * getHeight() / 90f;
        float half = getWidth() / 3f;
        canvas.save();
        canvas.rotate(-dataProvider.getRoll(), cx, cy);
        canvas.drawLine(cx - half, cy, cx + half, cy, paint);
        canvas.restore();
    }
}
