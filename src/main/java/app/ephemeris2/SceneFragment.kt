package app.ephemeris2

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import app.datetime.ColorResolver
import app.overlay.OverlayState
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.OverlayView
import com.dorvodor.photographertools.common.R
import kotlin.math.sqrt

/**
 * The scene panel of the main screen: the overlay over the map that shows the camera, the scene
 * and the field of view, and the map content around them. The panels and the shooting dialogs
 * call it after they changed the scene.
 */
class SceneFragment(private val activity: MainActivity) {

    /** The overlay over the map (id tools). */
    val overlay: OverlayView
        get() = activity.overlayView!!

    fun overlay(): OverlayView = overlay

    /** Redraws the overlay from OverlayState as it is. */
    fun refreshOverlay() {
        overlay.invalidate()
    }

    /** After the camera or scene moved: the distance and bearing between them, then the overlay. */
    fun refreshScene() {
        OverlayState.updateDistanceAndBearing()
        refreshOverlay()
    }

    /** After a shooting setting changed (aperture, focus, focal length): the depth of field. */
    fun recalculate() {
        OverlayState.updateDepthOfField()
    }

    fun refreshDisplay() {
        refreshOverlay()
    }

    /** Redraws the map's content of the visible region. */
    fun refreshMap() {
        activity.loadVisibleRegion()
    }

    fun refresh() {
        refreshScene()
    }

    /** The scene and the map; with [recalculate] the depth of field first. */
    fun refresh(recalculate: Boolean, refreshMap: Boolean) {
        if (recalculate) {
            recalculate()
        }
        refreshScene()
        if (refreshMap) {
            refreshMap()
        }
    }

    /** The overlay and the map, as after a new plan or a synced change. */
    fun refreshView() {
        refreshScene()
        refreshMap()
    }

    fun refreshAll() {
        refresh(true, true)
    }

    /** Closes what floats over the map, so a result list's selection shows. */
    fun hidePopups() {
        activity.closeFloatingMenus()
    }

    companion object {
        /** A value computed by the app rather than set by the user, with the suffix that says so. */
        fun formatPair(suffix: CharSequence, value: CharSequence): CharSequence = TextUtils.concat(value, suffix)

        /**
         * A disc for the f-number: the opening's diameter goes as 1/N, drawn here as 1/sqrt(N) of
         * the icon so that f/16 still shows (a quarter of f/1).
         */
        fun apertureIcon(aperture: Double): Drawable {
            val context = MainActivity.activity
            val size = context.resources.getDimensionPixelSize(R.dimen.aperture_icon_size)
            val diameter = (size / sqrt(aperture.coerceAtLeast(1.0))).toInt().coerceAtLeast(1)
            val icon = GradientDrawable()
            icon.shape = GradientDrawable.OVAL
            icon.setColor(ColorResolver.getColor(context, R.color.editable_value))
            icon.setSize(diameter, diameter)
            icon.setBounds(0, 0, diameter, diameter)
            return icon
        }
    }

    /** The Exposure page's panel; the page shows its getPanelView(). */
    val exposurePanel: ExposurePanel by lazy { ExposurePanel().apply { attach(activity) } }

    /** After an exposure setting changed: solves the priority value; with [refresh] the display shows it. */
    fun updateExposure(refresh: Boolean = true) {
        ExposureSettings.updateExposure()
        if (refresh) {
            exposurePanel.refreshDisplay()
            refreshDisplay()
        }
    }
}
