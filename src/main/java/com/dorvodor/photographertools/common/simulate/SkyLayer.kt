package com.dorvodor.photographertools.common.simulate

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import app.ephemeris2.ColorUtils2
import app.ephemeris2.SkySettings

import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.MainActivity

import kotlin.math.abs

/**
 * Layer that fills the view finder bounds with a day, night or blended sky color.
 */
class SkyLayer : AbstractViewFinderLayer {

    var mSkyDayPaint: Paint? = null
    var mSkyNightPaint: Paint? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    override fun init() {
        mSkyDayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mSkyDayPaint!!.setColor(context.resources.getColor(ColorRes.sky_day))
        mSkyDayPaint!!.setStyle(Paint.Style.FILL_AND_STROKE)

        mSkyNightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mSkyNightPaint!!.setColor(context.resources.getColor(ColorRes.sky_night))
        mSkyNightPaint!!.setStyle(Paint.Style.FILL_AND_STROKE)
    }

    /**
     * Throws if bounds is null. The sun colors are used only when S6 and the sun are both enabled.
     * With O5 enabled and no sun color chosen, nothing is drawn and the layer stays transparent.
     */
    override fun drawLayer(canvas: Canvas, bounds: RectF?) {
        when {
            MainActivity.isS6Enabled() -> {
                if (SkySettings.isSunEnabled()) {
                    val sunPos = SkySettings.getPositionCache()
                    when {
                        sunPos.minElevation < -18 -> {
                            // The blend branch overwrites this paint's color, so it is set back to
                            // the pure night color before drawing.
                            mSkyNightPaint!!.color =
                                context.resources.getColor(ColorRes.sky_night)
                            canvas.drawRect(bounds!!, mSkyNightPaint!!)
                        }

                        // Elevation exactly -18 is not caught by either test, so it falls through
                        // to the blend with weight 1.0.
                        sunPos.minElevation >= 0 -> {
                            canvas.drawRect(bounds!!, mSkyDayPaint!!)
                        }

                        else -> {
                            // blend between the day and night colors over the 0..-18 degree range
                            mSkyNightPaint!!.color = ColorUtils2.blendColors(
                                context.resources.getColor(ColorRes.sky_day),
                                context.resources.getColor(ColorRes.sky_night),
                                abs(sunPos.minElevation) / 18.0
                            )
                            // Example: a minElevation of -9 gives a weight of 9 / 18 = 0.5,
                            // halfway between the two colors.
                            canvas.drawRect(bounds!!, mSkyNightPaint!!)
                        }
                    }
                } else if (!MainActivity.pictureLoaded) {
                    // The night color is restored here too, because a previous blended frame may
                    // have left a mixed color on this paint.
                    mSkyNightPaint!!.color = context.resources.getColor(ColorRes.sky_night)
                    canvas.drawRect(bounds!!, mSkyNightPaint!!)
                }
            }

            else -> {
                // use the day color unless O5 is enabled
                if (!MainActivity.pictureLoaded) {
                    canvas.drawRect(bounds!!, mSkyDayPaint!!)
                }
            }
        }
    }
}
