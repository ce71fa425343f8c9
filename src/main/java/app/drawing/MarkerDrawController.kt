/*
 * Runs the on-map editor for one selected marker: it either moves and rotates the marker itself or
 * edits its shape as an ordered list of points (polygon, polyline, two-point line or two-point
 * circle). The joystick, the navigation buttons and the add, delete and trim actions all change
 * the shared state (mode, points, index, selectedPoint, marker). Each change is then pushed
 * through refreshOverlay to the map overlay and through updateButtons to the controls.
 * applyPointsToMarker turns the points into a model string, and saveMarkerState persists it.
 * showEditor must run before editing, because it captures the marker that nearly every other
 * method needs.
 */
package app.drawing

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import app.datetime.DeviceHelper
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.geo.AltLatLng
import geo.LatLng2 as GeoCoordinate
import geo.LatLng2
import geo.TrackPoint
import app.landmark2.ParseUtils
import app.minezo.CoordinateFormatter
import app.minezo.ViewMode
import geo.AngleUtils
import app.overlay.OverlayState
import app.shape.Circle2 as CircleShape
import app.shape.PathBuffer as LineShape
import app.shape.PolylineShape as PathShape
import app.shape.PolylineShape
import app.store.ActivityCodes
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.JoyStick
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MarkerHelper
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds

class MarkerDrawController(private val context: Context, private val view: View) {

    /**
     * Move means the marker itself is dragged or rotated; every other value is a drawing mode that
     * edits the points list.
     */
    private var mode = ClusterItem.Move
    /**
     * Vertices of the shape being drawn, in drawing order; entries are nullable because
     * selectedPoint, which may be null, is stored into it directly.
     */
    private val points: MutableList<LatLng2?> = ArrayList()
    /**
     * Position of the selected vertex in points, or -1 when none is selected; add, delete, trim
     * and navigation all branch on this sentinel.
     */
    private var index = -1
    /**
     * Set true while a joystick gesture is between start and end (or reset), false otherwise.
     */
    private var joystickActive = false
    /**
     * The point shown as current and moved by the joystick; in drawing mode it mirrors
     * points[index] when index is valid, and it is the value inserted by addPoint.
     */
    private var selectedPoint: LatLng2? = null
    /**
     * Marker captured by showEditor; methods using marker!! assume showEditor found a selected
     * marker.
     */
    private var marker: Marker? = null

    // UI references
    private val buttonPrevious: View = view.findViewById(ViewIds.button_fab_previous)
    private val buttonNext: View = view.findViewById(ViewIds.button_fab_next)
    private val buttonAdd: View = view.findViewById(ViewIds.button_fab_add)
    private val buttonDelete: View = view.findViewById(ViewIds.button_fab_delete)
    private val buttonPolygon: FloatingActionButton = view.findViewById(ViewIds.button_fab_polygon)
    private val buttonPolyline: FloatingActionButton = view.findViewById(ViewIds.button_fab_polyline)
    private val buttonLine: FloatingActionButton = view.findViewById(ViewIds.button_fab_line)
    private val buttonCircle: FloatingActionButton = view.findViewById(ViewIds.button_fab_circle)
    /**
     * One control with two listeners: dragging moves the marker or the selected vertex, and
     * twisting rotates the marker's model.
     */
    private val joyStick: JoyStick = view.findViewById(ViewIds.button_fab_move_direction)

    private fun addPoint() {
        // With nothing selected the point is appended and index stays -1; otherwise it is inserted
        // after the selection and becomes the selection, e.g. index 1 in [A,B,C] gives [A,B,P,C]
        // with index 2.
        if (index == -1) {
            points.add(selectedPoint)
        } else {
            points.add(++index, selectedPoint)
        }
        refreshOverlay()
        updateButtons()
    }

    /**
     * Pressing the button of the active mode leaves drawing: the points are saved and the editor
     * returns to Move; pressing another shape's button switches after an optional confirmation.
     */
    private fun changeMode(targetMode: ClusterItem) {
        if (MainActivity.isVibrationEnabled) {
            DeviceHelper.vibrate(context)
        }
        if (mode == targetMode) {
            saveMarkerState()
            resetEditing()
            updateButtons()
        } else {
            runWithConfirm { applyMode(targetMode) }
        }
    }

    private fun applyMode(targetMode: ClusterItem) {
        // Only when coming from Move are the points reloaded from the marker; switching between
        // two drawing modes keeps the current points and only reinterprets them as the new shape.
        if (mode == ClusterItem.Move) {
            // Show KML hint when entering draw mode
            showDrawKmlMessage()
            loadFromMarker()
        }
        mode = targetMode
        refreshOverlay()
        saveMarkerState()
        MainActivity.activity.updateActionBarTitle(true)
        MainActivity.activity.invalidateOptionsMenu()
        updateButtons()
    }

    private val isTwoPointMode: Boolean
        get() = mode == ClusterItem.Circle || mode == ClusterItem.Line

    /**
     * Lines and circles take exactly two points, so adding stops at two; the other modes take any
     * number.
     */
    private fun canAddPoint(): Boolean =
        (mode != ClusterItem.Line && mode != ClusterItem.Circle) || points.size < 2

    /**
     * Prefixes the coordinate list with a type keyword for the current mode; in Move mode there is
     * no shape, so null is returned.
     */
    private fun buildKmlString(): String? =
        when (mode) {
            ClusterItem.Polygon   -> "kml_polygon 4 " + toKmlCoordinates(points)
            ClusterItem.Polyline  -> "kml_linestring 4 " + toKmlCoordinates(points)
            ClusterItem.Line      -> "kml_line 4 " + toKmlCoordinates(points)
            ClusterItem.Circle    -> "kml_circle 4 " + toKmlCoordinates(points)
            else -> null
        }

    private fun removePoint() {
        // The first delete with nothing selected only selects the last point, so a second press is
        // needed to remove anything.
        if (hasPoints) {
            if (index == -1) {
                index = points.size - 1
            } else {
                points.removeAt(index)
                // Keeps index in range after removing the last element, e.g. size 3 and index 2
                // leave size 2 and index 1; removing the only point leaves index -1 and
                // selectedPoint null.
                if (index > points.size - 1) {
                    index--
                }
            }
            selectedPoint = if (index != -1) points[index] else null
            refreshOverlay()
            updateButtons()
        }
    }

    /**
     * The long press shows the help text as a toast and returns true, which consumes the event so
     * no click follows.
     */
    fun setLongHelp(view: View, messageId: Int) {
        view.setOnLongClickListener {
            ToastHelper.show(context, context.getString(messageId))
            true
        }
    }

    private fun resetEditing() {
        // Before the edit state is discarded, the marker that is still selected on the map is
        // reselected; if its rendered point is off screen, it is redrawn with its icon color and a
        // fill at alpha 32 of 255.
        val previousMarker = MainActivity.selectedMarker
        if (previousMarker != null) {
            MainActivity.mapView!!.selectMarker(previousMarker)
            val renderPoint = previousMarker.modelForRender
            if (renderPoint != null && !MainActivity.mapView!!.isPointVisible(renderPoint)) {
                val markerColor = ResourcesCompat.getColor(
                    view.resources,
                    MarkerHelper.getMarkerColor(previousMarker.iconID),
                    view.context.theme
                )
                MainActivity.mapView!!.updateMarker(
                    previousMarker, renderPoint, markerColor,
                    ColorUtils.setAlphaComponent(markerColor, 32)
                )
            }
        }
        selectedPoint = null
        points.clear()
        index = -1
        refreshOverlay()
        mode = ClusterItem.Move
        MainActivity.activity.updateActionBarTitle(true)
        MainActivity.activity.invalidateOptionsMenu()
        updateButtons()
    }

    /**
     * Closed shapes and two-point modes wrap around, so Next always stays available there; an open
     * polyline stops at its last point, and with no points -1 < -1 is false.
     */
    private val canSelectNext: Boolean
        get() = when (mode) {
            ClusterItem.Polygon -> true
            ClusterItem.Line -> true
            ClusterItem.Circle -> true
            else -> index < points.size - 1
        }

    /**
     * For an open polyline, Previous stays available from no selection (it wraps to the last
     * point) but not from the first point.
     */
    private val canSelectPrevious: Boolean
        get() = when (mode) {
            ClusterItem.Polygon -> true
            ClusterItem.Line -> true
            ClusterItem.Circle -> true
            // -1 means no point selected
            else -> (index > 0 || index == -1) && points.size > 0
        }

    fun getMode(): ClusterItem = mode

    /**
     * Shape buttons appear only when both the layout check and ParseUtils.requireUserLogin(false)
     * pass; the existing marker model then decides which drawing mode opens, and the editor falls
     * back to Move otherwise.
     */
    fun showEditor() {
        MainActivity.activity.showAnimated(view)
        val supportsDrawing = MainActivity.layout == ActivityCodes.Code.model() &&
                ParseUtils.requireUserLogin(false)
        buttonPolygon.setVisibility(if (supportsDrawing) View.VISIBLE else View.GONE)
        buttonPolyline.setVisibility(if (supportsDrawing) View.VISIBLE else View.GONE)
        buttonLine.setVisibility(if (supportsDrawing) View.VISIBLE else View.GONE)
        buttonCircle.setVisibility(if (supportsDrawing) View.VISIBLE else View.GONE)

        marker = MainActivity.selectedMarker
        mode = ClusterItem.Move

        // With no selected marker the buttons are not refreshed and marker stays null, so the
        // actions that use marker!! need a marker to have been selected first.
        if (marker != null) {
            if (supportsDrawing && marker!!.model != null && marker!!.isLineString) {
                mode = ClusterItem.Polyline
                loadFromMarker()
            } else if (supportsDrawing && marker!!.model != null && marker!!.isPolygon) {
                mode = ClusterItem.Polygon
                loadFromMarker()
            } else if (supportsDrawing && marker!!.model != null && marker!!.isLine) {
                mode = ClusterItem.Line
                loadFromMarker()
            } else if (supportsDrawing && marker!!.model != null && marker!!.isCircle) {
                mode = ClusterItem.Circle
                loadFromMarker()
            } else {
                mode = ClusterItem.Move
            }
            updateButtons()
        }
    }

    private fun showDrawKmlMessage() {
        ToastHelper.show(context, context.getString(StringResourceIds.message_draw_kml))
    }

    /**
     * A line or circle left with one point is padded with selectedPoint, so the two-point model
     * still gets written before the editor leaves drawing.
     */
    fun close() {
        if (mode != ClusterItem.Move) {
            if (isTwoPointMode && points.size == 1) {
                points.add(selectedPoint)
            }
            saveMarkerState()
            resetEditing()
        }
        MainActivity.activity.hideAnimated(view)
    }

    // Rebuilds the editable point list from the first shape of the marker's model
    private fun loadFromMarker() {
        // Starts with selectedPoint at the marker's coordinate and no index, so a model without
        // shapes still has something to move; only the first shape in the model is read.
        points.clear()
        val currentMarker = marker
        if (currentMarker != null) {
            val shapeModel = currentMarker.modelForRender
            selectedPoint = currentMarker.coordinate
            index = -1
            if (shapeModel != null && shapeModel.shapes.size > 0) {
                val shape = shapeModel.shapes[0]
                // PathShape and PolylineShape name the same imported class, so this branch copies
                // every vertex of a polyline or polygon.
                if (shape is PolylineShape) {
                    for (vertex in (shape as PathShape).vertices) {
                        points.add(vertex.toLatLng())
                    }
                    // Loading selects the last vertex so the next add continues at the end of the
                    // shape.
                    if (points.size > 0) {
                        selectedPoint = points[points.size - 1]
                        index = points.size - 1
                    }
                } else if (shape is LineShape) {
                    // Line and circle shapes give exactly two points; a null endpoint throws here.
                    points.add(shape.startVertex!!.toLatLng())
                    points.add(shape.endVertex!!.toLatLng())
                    if (points.size > 0) {
                        selectedPoint = points[points.size - 1]
                        index = points.size - 1
                    }
                } else if (shape is CircleShape) {
                    points.add(shape.start!!.toLatLng())
                    points.add(shape.end!!.toLatLng())
                    if (points.size > 0) {
                        selectedPoint = points[points.size - 1]
                        index = points.size - 1
                    }
                }
            }
            MainActivity.mapView!!.selectMarker(currentMarker)
            refreshOverlay()
        }
    }

    /**
     * Advances with wraparound, e.g. index 1 of 2 goes to 0, and index -1 goes to 0.
     */
    private fun nextIndex(totalPoints: Int): Int {
        index++
        if (index >= totalPoints) index = 0
        return index
    }

    private val hasPoints: Boolean
        get() = points.size > 0

    fun attachListeners() {
        // Joystick move listener
        joyStick.setJoyStickMoveListener(object : JoyStick.JoyStickMoveListener {
            // Position at gesture start; move offsets are applied to this fixed point each time
            // rather than added up, so each call places the point relative to where the drag
            // began.
            private var startPoint: LatLng2? = null
            override fun end() {
                // Marker moves are persisted and pinned as the override position only when the
                // drag ends; the intermediate move calls change only the in-memory marker and the
                // map.
                if (getMode() == ClusterItem.Move) {
                    val m = marker
                    if (m != null) {
                        OverlayState.setOverridePosition(m.coordinate, ViewMode.Marker)
                        MarkerHelper.saveMarker(context, m)
                    }
                }
                setJoystickActive(false)
            }

            override fun move(offsetX: Int, offsetY: Int) {
                if (getMode() == ClusterItem.Move) {
                    // Converts the start coordinate to screen pixels, adds the joystick offset,
                    // and converts back, so the drag follows screen distance at any zoom level; a
                    // null from either conversion skips the step.
                    val m = marker ?: return
                    val screenPoint = MainActivity.mapView!!.toScreenLocation(startPoint)
                        ?: return
                    screenPoint.x += offsetX
                    screenPoint.y += offsetY
                    val newLocation = MainActivity.mapView!!.fromScreenLocation(screenPoint)
                        ?: return
                    m.setLatLng(newLocation.latitude, newLocation.longitude)
                    // The visible-markers map is updated only if it already holds the key, so
                    // dragging never adds a marker to it.
                    if (MainActivity.mVisibleMarkers.containsKey(m.modelKey)) {
                        MainActivity.mVisibleMarkers[m.modelKey] = m
                    }
                    MainActivity.mapView!!.removeMarker(m)
                    MainActivity.mapView!!.selectMarker(m)
                    val modelPoint = m.modelForRender
                    val markerColor = ResourcesCompat.getColor(
                        view.resources,
                        MarkerHelper.getMarkerColor(m.iconID),
                        view.context.theme
                    )
                    val fillColor = ColorUtils.setAlphaComponent(markerColor, 32)
                    // An off-screen model point only gets a color update, and the method returns
                    // before moving the marker's area.
                    if (modelPoint != null && !MainActivity.mapView!!.isPointVisible(
                            modelPoint
                        )
                    ) {
                        MainActivity.mapView!!.updateMarker(
                            m, modelPoint, markerColor, fillColor
                        )
                        return
                    }
                    // The radius passed is half the width divided by 1000, e.g. width 200 gives
                    // 0.1; a marker with width 0 or less is only reselected.
                    if (m.width > 0) {
                        MainActivity.mapView!!.moveMarker(m, m.width / 2.0 / 1000, markerColor, fillColor)
                    } else {
                        MainActivity.mapView!!.selectMarker(m)
                    }
                } else {
                    // Drawing mode: the selected vertex follows the joystick and the model string
                    // is rebuilt at once, but it is persisted only by later saves such as a mode
                    // toggle, a trim or close.
                    val pixelPoint = MainActivity.mapView!!.toScreenLocation(startPoint)
                        ?: return
                    pixelPoint.x += offsetX
                    pixelPoint.y += offsetY
                    selectedPoint = MainActivity.mapView!!.fromScreenLocation(pixelPoint)
                    if (index != -1) points[index] = selectedPoint
                    refreshOverlay()
                    applyPointsToMarker()
                    MainActivity.activity.updateActionBarTitle(true)
                    MainActivity.activity.invalidateOptionsMenu()
                }
            }

            override fun start() {
                if (getMode() == ClusterItem.Move) {
                    marker?.let { startPoint = it.coordinate }
                } else {
                    startPoint = if (selectedPoint != null) {
                        selectedPoint
                    } else {
                        // With no selected point the drag starts from the marker's coordinate,
                        // which needs marker to be non-null.
                        marker!!.coordinate
                    }
                }
                setJoystickActive(true)
            }
        })

        // Joystick rotate listener
        joyStick.setJoyStickRotateListener(object : JoyStick.JoystickRotateListener {
            private var startAngle = 0.0
            override fun end() {
                if (getMode() == ClusterItem.Move) {
                    marker?.let { MarkerHelper.saveMarker(context, it) }
                }
                setJoystickActive(false)
            }

            // Returns true only when a nonzero rotation in Move mode was cleared and saved; in
            // every other case nothing changes and false is returned.
            override fun reset(): Boolean {
                setJoystickActive(false)
                if (getMode() == ClusterItem.Move) {
                    val m = marker ?: return false
                    if (m.modelRotate != 0.0) {
                        m.modelRotate = 0.0
                        m.buildModel()
                        MarkerHelper.saveMarker(context, marker)
                        commitMarker()
                        DeviceHelper.vibrate(context)
                        return true
                    }
                }
                return false
            }

            override fun rotate(degrees: Double) {
                if (getMode() == ClusterItem.Move) {
                    val m = marker ?: return
                    // The gesture is scaled to a third and added to the angle captured at start,
                    // e.g. start 10 and a 90 degree twist give 40 before normalizeAngle.
                    m.modelRotate = AngleUtils.normalizeAngle(startAngle + degrees / 3.0)
                    m.buildModel()
                    commitMarker()
                }
            }

            override fun start() {
                if (getMode() == ClusterItem.Move) {
                    marker?.let { startAngle = it.modelRotate }
                }
                setJoystickActive(true)
            }
        })

        // Draw mode buttons
        buttonPolygon.setOnClickListener { v -> onPolygonClick(v) }
        buttonPolyline.setOnClickListener { v -> onPolylineClick(v) }
        buttonLine.setOnClickListener { v -> onLineClick(v) }
        buttonCircle.setOnClickListener { v -> onCircleClick(v) }
        setLongHelp(buttonPolygon, StringResourceIds.help_model_kml_polygon)
        setLongHelp(buttonPolyline, StringResourceIds.help_model_kml_linestring)
        setLongHelp(buttonLine, StringResourceIds.help_model_kml_extended_line)
        setLongHelp(buttonCircle, StringResourceIds.help_model_kml_double_circle)

        // Point navigation & editing
        buttonPrevious.setOnClickListener { v -> onPreviousClick(v) }
        buttonPrevious.setOnLongClickListener { v -> onPreviousLongClick(v) }
        buttonNext.setOnClickListener { v -> onNextClick(v) }
        buttonNext.setOnLongClickListener { v -> onNextLongClick(v) }
        buttonAdd.setOnClickListener { v -> onAddClick(v) }
        buttonDelete.setOnClickListener { v -> onDeleteClick(v) }
        // The long press on delete opens the trim menu and consumes the event.
        buttonDelete.setOnLongClickListener { v ->
            showTrimMenu(v)
            true
        }
    }

    private fun onPolygonClick(v: View) {
        changeMode(ClusterItem.Polygon)
    }

    private fun onPolylineClick(v: View) {
        changeMode(ClusterItem.Polyline)
    }

    private fun showTrimMenu(v: View?) {
        val menuItems = arrayOf(
            context.getString(StringResourceIds.action_trim_start),
            context.getString(StringResourceIds.action_trim_end),
            context.getString(StringResourceIds.action_remove_all)
        )
        // Item positions map to actions as 0 trim start, 1 trim end, 2 remove all; feedback
        // vibrates for a trim only when the trim happened, since a trim with no selection returns
        // false.
        DialogHelper.showItemsWithNegative(
            context,
            menuItems,
            StringResourceIds.title_choose_one,
            { which: Int ->
                when (which) {
                    0 -> {
                        if (trimStart() && MainActivity.isVibrationEnabled) {
                            DeviceHelper.vibrate(context)
                        }
                    }
                    1 -> {
                        if (trimEnd() && MainActivity.isVibrationEnabled) {
                            DeviceHelper.vibrate(context)
                        }
                    }
                    2 -> {
                        clearPoints()
                        if (MainActivity.isVibrationEnabled) {
                            DeviceHelper.vibrate(context)
                        }
                    }
                }
            },
            StringResourceIds.action_close
        )
    }

    private fun onLineClick(v: View) {
        changeMode(ClusterItem.Line)
    }

    private fun onCircleClick(v: View) {
        changeMode(ClusterItem.Circle)
    }

    private fun onPreviousClick(v: View) {
        if (canSelectPrevious) {
            selectPreviousPoint()
            if (MainActivity.isVibrationEnabled) {
                DeviceHelper.vibrate(context)
            }
        }
    }

    private fun onPreviousLongClick(v: View): Boolean {
        if (canSelectPrevious) {
            selectFirst()
            if (MainActivity.isVibrationEnabled) {
                DeviceHelper.vibrate(context)
            }
            return true
        }
        return false
    }

    private fun onNextClick(v: View) {
        if (canSelectNext) {
            selectNextPoint()
            if (MainActivity.isVibrationEnabled) {
                DeviceHelper.vibrate(context)
            }
        }
    }

    private fun onNextLongClick(v: View): Boolean {
        if (canSelectNext) {
            selectLast()
            if (MainActivity.isVibrationEnabled) {
                DeviceHelper.vibrate(context)
            }
            return true
        }
        return false
    }

    private fun onAddClick(v: View) {
        addPoint()
        if (MainActivity.isVibrationEnabled) {
            DeviceHelper.vibrate(context)
        }
    }

    private fun onDeleteClick(v: View) {
        removePoint()
        if (MainActivity.isVibrationEnabled) {
            DeviceHelper.vibrate(context)
        }
    }

    fun setJoystickActive(active: Boolean) {
        joystickActive = active
    }

    private fun runWithConfirm(callbackFunc: (() -> Unit)?) {
        // The confirmation is skipped when the marker has no model yet or already holds KML;
        // otherwise the user is asked first, and answering no runs nothing.
        if (marker!!.model == null || marker!!.isKml) {
            invokeCallback(callbackFunc)
        } else {
            DialogHelper.showYesNoDialog(
                context,
                -1,
                StringResourceIds.message_draw_kml_warning,
                { invokeCallback(callbackFunc) },
                StringResourceIds.button_yes,
                {},
                StringResourceIds.button_no
            )
        }
    }

    private fun invokeCallback(callbackFunc: (() -> Unit)?) {
        if (callbackFunc != null) {
            callbackFunc.invoke()
        }
    }

    /**
     * Only acts in Move mode: it redraws the marker and drops any leftover drawing state.
     */
    private fun commitMarker() {
        if (mode == ClusterItem.Move) {
            MainActivity.refreshMarker(marker!!, false)
            selectedPoint = null
            points.clear()
            index = -1
            refreshOverlay()
        }
    }

    /**
     * Writes the points into the marker before saving it, so the saved model matches the points on
     * screen.
     */
    private fun saveMarkerState() {
        applyPointsToMarker()
        MarkerHelper.saveMarker(context, marker)
        MainActivity.activity.updateActionBarTitle(true)
        MainActivity.activity.invalidateOptionsMenu()
    }

    private fun selectFirst() {
        if (canSelectPrevious && hasPoints) {
            // Two-point modes count at most two points, and navigation needs at least two to
            // choose between.
            val pointCount = if (isTwoPointMode) minOf(2, points.size) else points.size
            if (pointCount > 1) {
                index = 0
                selectedPoint = points[index]
                updateSelectedPointView()
                updateButtons()
            }
        }
    }

    private fun selectLast() {
        if (canSelectNext && hasPoints) {
            val pointCount = if (isTwoPointMode) minOf(2, points.size) else points.size
            if (pointCount > 1) {
                // The last index comes from points.size rather than pointCount; both agree while a
                // two-point mode holds no more than two points.
                index = points.size - 1
                selectedPoint = points[index]
                updateSelectedPointView()
                updateButtons()
            }
        }
    }

    private fun selectNextPoint() {
        if (canSelectNext && hasPoints) {
            val pointCount = if (isTwoPointMode) minOf(2, points.size) else points.size
            if (pointCount > 1) {
                selectedPoint = points[nextIndex(pointCount)]
                updateSelectedPointView()
                updateButtons()
            }
        }
    }

    private fun previousIndex(totalPoints: Int): Int {
        // Steps back with wraparound, e.g. index 0 of 3 goes to 2; from -1 it lands on the last
        // point.
        index--
        if (index < 0) index = totalPoints - 1
        return index
    }

    private fun selectPreviousPoint() {
        if (canSelectPrevious && hasPoints) {
            val pointCount = if (isTwoPointMode) minOf(2, points.size) else points.size
            if (pointCount > 1) {
                index = previousIndex(pointCount)
                selectedPoint = points[index]
                updateSelectedPointView()
                updateButtons()
            }
        }
    }

    private fun updateSelectedPointView() {
        val activity = MainActivity.activity
        // The map always moves to the selected point, and an animated camera move follows when the
        // point is still not visible.
        MainActivity.mapView!!.moveTo(selectedPoint)
        val location = selectedPoint
        if (location != null && !activity.isVisibleOnMap(location)) {
            MainActivity.mapView!!.animateCameraTo(location.latitude, location.longitude, -1f, -1f, -1f)
        }
        // The subtitle shows altitude times 1000 formatted as a distance, plus the time for track
        // points; plain coordinates restore the normal title.
        if (location is TrackPoint) {
            val distance = StringUtils.formatLongDistance(
                MainActivity.unitNames,
                location.altitude * 1000
            )
            val time = StringUtils.formatAdaptive(
                location.time
            )
            activity.setSubtitle(TextUtils.concat(distance, ", ", time))
        } else if (location is AltLatLng) {
            val distance = StringUtils.formatLongDistance(
                MainActivity.unitNames,
                location.altitude * 1000
            )
            activity.setSubtitle(distance)
        } else {
            activity.updateActionBarTitle(false)
        }
    }

    /**
     * Writes longitude before latitude, each point comma-separated with optional altitude and
     * time, points separated by single spaces; nulls are skipped and the last space removed, e.g.
     * two plain points give "lon1,lat1 lon2,lat2".
     */
    private fun toKmlCoordinates(kmlPoints: MutableList<LatLng2?>): String {
        val sb = StringBuilder()
        for (point in kmlPoints) {
            if (point == null) continue
            val position = GeoCoordinate.of(point.latitude, point.longitude)
            val lat = CoordinateFormatter.format(position.latitude)
            val lon = CoordinateFormatter.format(position.longitude)
            if (point is TrackPoint) {
                sb.append(lon).append(",").append(lat).append(",")
                    .append(point.altitude).append(",").append(point.time).append(" ")
            } else if (point is AltLatLng) {
                sb.append(lon).append(",").append(lat).append(",")
                    .append(point.altitude).append(" ")
            } else {
                sb.append(lon).append(",").append(lat).append(" ")
            }
        }
        if (sb.length > 0) {
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

    /**
     * Keeps points up to and including the selection, e.g. 5 points with index 2 drop the last 2
     * and keep 3, and index stays 2; nothing happens without a selection.
     */
    private fun trimEnd(): Boolean {
        if (index == -1) return false
        val keep = points.dropLast(
            points.size - index - 1
        )
        points.clear()
        points.addAll(keep)
        index = points.size - 1
        refreshOverlay()
        saveMarkerState()
        return true
    }

    /**
     * Keeps the selected point and everything after it, so the selection becomes index 0; drop(0)
     * keeps the whole list.
     */
    private fun trimStart(): Boolean {
        if (index == -1) return false
        val kept = points.drop(
            index
        )
        points.clear()
        points.addAll(kept)
        index = 0
        refreshOverlay()
        saveMarkerState()
        return true
    }

    /**
     * With no points left, saving writes a null model to the marker.
     */
    private fun clearPoints() {
        points.clear()
        index = -1
        refreshOverlay()
        saveMarkerState()
    }

    private fun applyPointsToMarker() {
        // Pads a lone point with selectedPoint, so a line or circle model always has two
        // coordinates; this adds to points itself, not to a copy.
        if (isTwoPointMode && points.size == 1) {
            points.add(selectedPoint)
        }
        val model = if (points.size > 0) buildKmlString() else null
        val activeMarker = marker!!
        // The marker's imported flag is always reset here, whatever model results.
        activeMarker.setModelIfChanged(model)
        activeMarker.modelImported = false
    }

    private fun updateButtons() {
        // Move mode hides the point controls; rotation is allowed when the marker's model is not
        // KML, and when there is no marker at all.
        if (mode == ClusterItem.Move) {
            buttonPrevious.setVisibility(View.GONE)
            buttonNext.setVisibility(View.GONE)
            buttonAdd.setVisibility(View.GONE)
            buttonDelete.setVisibility(View.GONE)
            marker?.let { mapMarker ->
                val hasPhoto = mapMarker.model != null
                val isKml = mapMarker.isKml
                joyStick.setRotatable(hasPhoto && !isKml)
            } ?: joyStick.setRotatable(true)
            buttonPolyline.isSelected = false
            buttonPolygon.isSelected = false
            buttonLine.isSelected = false
            buttonCircle.isSelected = false
        } else {
            // Unavailable controls become INVISIBLE rather than GONE, so they keep their layout
            // space and the other buttons do not shift.
            buttonPrevious.setVisibility(View.VISIBLE)
            buttonPrevious.setEnabled(canSelectPrevious)
            buttonPrevious.setVisibility(if (canSelectPrevious) View.VISIBLE else View.INVISIBLE)
            buttonNext.setVisibility(View.VISIBLE)
            buttonNext.setEnabled(canSelectNext)
            buttonNext.setVisibility(if (canSelectNext) View.VISIBLE else View.INVISIBLE)
            buttonAdd.setEnabled(canAddPoint())
            buttonAdd.setVisibility(if (canAddPoint()) View.VISIBLE else View.INVISIBLE)
            buttonDelete.setVisibility(View.VISIBLE)
            buttonDelete.setEnabled(hasPoints)
            buttonDelete.setVisibility(if (hasPoints) View.VISIBLE else View.INVISIBLE)
            buttonPolyline.isSelected = (mode == ClusterItem.Polyline)
            buttonPolygon.isSelected = (mode == ClusterItem.Polygon)
            buttonLine.isSelected = (mode == ClusterItem.Line)
            buttonCircle.isSelected = (mode == ClusterItem.Circle)
            // Rotation is turned off while drawing, because the joystick then moves vertices.
            joyStick.setRotatable(false)
        }
    }

    private fun refreshOverlay() {
        val activeMarker = marker
        if (activeMarker != null) {
            // In two-point modes, once both points exist the second one is selected whenever the
            // selection is missing or beyond it, e.g. appending the second line point sets index
            // 1.
            if (isTwoPointMode && points.size >= 2) {
                if (index > 1 || index == -1) {
                    index = 1
                    selectedPoint = points[index]
                }
            }
            val markerColor = ResourcesCompat.getColor(
                view.resources,
                MarkerHelper.getMarkerColor(activeMarker.iconID),
                view.context.theme
            )
            // The fill uses the icon color at alpha 32 of 255, the same as for marker redraws
            // elsewhere.
            val fillColor = ColorUtils.setAlphaComponent(markerColor, 32)
            MainActivity.mapView!!.addCluster(
                points, mode, index, selectedPoint,
                markerColor, fillColor
            )
            val sp = selectedPoint
            if (sp != null && !MainActivity.activity.isVisibleOnMap(sp)) {
                MainActivity.mapView!!.animateCameraTo(
                    sp.latitude, sp.longitude,
                        -1f, -1f, -1f
                )
            }
        }
        // Always update selected point view regardless of marker presence
        updateSelectedPointView()
    }

    /**
     * Public hook to select a vertex directly; i must be a valid index into points, or the lookup
     * throws.
     */
    fun selectIndex(i: Int) {
        index = i
        selectedPoint = points[i]
        refreshOverlay()
        updateButtons()
    }

}
