/*
 * Drives the offline map download panel: the user picks an overview, detailed or high-resolution
 * level, and the panel names the tile under the current viewport, shows whether its MBTiles file
 * exists, and queues, downloads, deletes or trims tile files. Every result starts from
 * getCurrentViewport, whose point getMapTile turns into a TileKey; that key gives both the
 * displayed file name and the storage path. The pendingMaps queue is shared state: the map view
 * draws it with addRoutes, updateDownloadButton shows its size, and onDownloadConfirmed hands it
 * to the download task. showPanel has to run first, because it wires every button and radio
 * listener that the other handlers depend on.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.R.id as ViewIds

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import app.datetime.ClipboardHelper
import app.datetime.DeviceHelper
import app.datetime.DialogHelper
import app.datetime.FileUtils
import app.datetime.SettingsStore
import app.datetime.ToastHelper
import app.dof.GeoMath
import geo.LatLng2
import geo.TileMath
import app.minezo.MbTilesCache
import app.minezo.OfflineMapLevel as OfflineMapType
import app.minezo.TileKey
import app.overlay.OverlayState
import app.shape.AlignmentMarker
import calendar.StringFormatter
import chart.TitledItem
import com.torvefen.valuepicker.ValuePickerView
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Marker
import java.io.File
import java.util.Vector

class OfflineMapPanel(
  private val activity: MainActivity
) {
    /**
     * Download queue of tile keys. Vector makes each single call synchronized. The same list
     * object goes to the map view, to getPendingMaps callers and to OfflineMapDownloadTask, so
     * changing it here changes what they see.
     */
    private val pendingMaps: MutableList<TileKey> = Vector()

    /**
     * Bounds for the custom zoom range. They are read only when customZoomEnabled is set and the
     * high-resolution level is selected; the pickers keep them in step through updateZoomInfo.
     */
    private var minZoom = 7
    private var maxZoom = 13
    /**
     * Gates the custom zoom pickers in showPanel, updateForMapType and getMapTile.
     */
    private var customZoomEnabled = false
    /**
     * An override position from OverlayState takes precedence over the map's center. Null means
     * neither is available, and most callers then stop early.
     */
    private fun getCurrentViewport(): LatLng2? {
        return OverlayState.getOverridePosition() ?: MainActivity.getMapView()?.center
    }

    /**
     * Joins the queued keys with commas and no trailing separator, for example [A, B] gives "A,B".
     * An empty queue gives an empty string.
     */
    private fun buildQueueNames(): String {
        val queueNames = StringBuilder()
        for (i in pendingMaps.indices) {
            queueNames.append(pendingMaps[i].toKey())
            if (i != pendingMaps.size - 1) {
                queueNames.append(",")
            }
        }
        return queueNames.toString()
    }

    /**
     * Result handler for the rename dialog. Text holding a comma goes to the queue; a single code
     * moves the panel to that tile.
     */
    private fun handleNameInput(input: Any?, buttonIndex: Int) {
        val text = input.toString()
        // A comma-separated list queues every map code in it
        if (text.contains(",")) {
            // dropLastWhile removes trailing empty pieces, so "A,B," gives [A, B] instead of [A,
            // B, ""]. Empty pieces in the middle are kept and later fail to parse.
            val codes = Regex(",").split(text, 0).dropLastWhile { it.isEmpty() }
            enqueueMapCodes(codes)
        } else {
            applyMapCode(text)
        }
    }

    /**
     * Editing is allowed when no marker is current, or when the current marker is neither a
     * polygon nor a line string. Camera moves and tile overlays are skipped otherwise.
     */
    private fun canEditOfflineMap(): Boolean {
        val marker = MainActivity.getCurrentMarker()
        return marker == null || (!marker.isPolygon && !marker.isLineString)
    }

    /**
     * Selects the item whose id equals zoom without firing the picker's listener. The listener is
     * removed first and restored afterwards, so a selection made in code cannot loop back into
     * updateZoomInfo. If no item matches, the selection is left unchanged.
     */
    private fun selectPickerItem(picker: ValuePickerView, zoom: Int) {
        val handler = picker.onItemSelectedListener
        picker.onItemSelectedListener = null
        for (item in picker.items) {
            if (item.id == zoom) {
                picker.setSelectedItem(item)
                break
            }
        }
        picker.onItemSelectedListener = handler
    }

    /**
     * Fills the minimum picker with levels 1 to 16 and the maximum picker with 7 to 22. It selects
     * the stored minZoom and maxZoom before attaching listeners, so that initial selection
     * triggers no update.
     */
    private fun setupZoomPickers(panel: View) {
        val minZoomPicker = panel.findViewById<ValuePickerView>(ViewIds.min_zoom)
        val maxZoomPicker = panel.findViewById<ValuePickerView>(ViewIds.max_zoom)
        val minZooms = mutableListOf<TitledItem>()
        val maxZooms = mutableListOf<TitledItem>()
        for (i in 1 until 17) {
            minZooms.add(TitledItem(i, i.toString()))
        }
        for (i in 7 until 23) {
            maxZooms.add(TitledItem(i, i.toString()))
        }

        minZoomPicker.items = minZooms
        selectPickerItem(minZoomPicker, minZoom)
        minZoomPicker.onItemSelectedListener = ValuePickerView.OnItemSelectedListener { _ ->
            onMinZoomSelected(panel, minZoomPicker, maxZoomPicker)
        }
        maxZoomPicker.items = maxZooms
        selectPickerItem(maxZoomPicker, maxZoom)
        maxZoomPicker.onItemSelectedListener = ValuePickerView.OnItemSelectedListener { _ ->
            onMaxZoomSelected(panel, minZoomPicker, maxZoomPicker)
        }
    }

    private fun onMinZoomSelected(
        panel: View, minZoomPicker: ValuePickerView, maxZoomPicker: ValuePickerView
    ) {
        updateZoomInfo(panel, minZoomPicker, maxZoomPicker, true)
    }

    private fun onMaxZoomSelected(
        panel: View, minZoomPicker: ValuePickerView, maxZoomPicker: ValuePickerView
    ) {
        updateZoomInfo(panel, minZoomPicker, maxZoomPicker, false)
    }

    /**
     * Expects a code whose third parsed value is a zoom equal to one level's minimum zoom.
     * Checking the matching radio button fires the panel's checked-change listener, which
     * refreshes the message and name. Any other zoom, or an unparsable code, shows the
     * invalid-code message. If the panel view is absent, the method returns silently.
     */
    private fun applyMapCode(code: String) {
        val tile = TileMath.parseCode(code)
        if (tile != null) {
            val viewGroup =
                activity.findViewById<View>(ViewIds.offline_map_download) ?: return
            val overviewMap =
                viewGroup.findViewById<RadioButton>(ViewIds.offline_overview_map)
            val detailedMap =
                viewGroup.findViewById<RadioButton>(ViewIds.offline_detailed_map)
            val hiResMap =
                viewGroup.findViewById<RadioButton>(ViewIds.offline_hires_map)

            if (tile[2] == OfflineMapType.Overview.getMinZoom()) {
                overviewMap.isChecked = true
                moveToTileBounds(tile)
            } else if (tile[2] == OfflineMapType.Detailed.getMinZoom()) {
                detailedMap.isChecked = true
                moveToTileBounds(tile)
            } else if (tile[2] == OfflineMapType.Hires.getMinZoom()) {
                hiResMap.isChecked = true
                moveToTileBounds(tile)
            } else {
                ToastHelper.showMessage(
                    activity, StringFormatter.format(
                        activity.getString(StringResourceIds.message_invalid_map_code),
                        activity.getString(StringResourceIds.menu_offline_map)
                    )
                )
            }
        } else {
            ToastHelper.showMessage(
                activity, StringFormatter.format(
                    activity.getString(StringResourceIds.message_invalid_map_code),
                    activity.getString(StringResourceIds.menu_offline_map)
                )
            )
        }
    }

    /**
     * Hides the panel, restarts map tracking, empties the download queue and clears the map view's
     * drawn groups. The map view must exist, because of the !! calls.
     */
    fun hidePanel() {
        val downloadGroup =
            activity.findViewById<View>(ViewIds.offline_map_download)
        if (downloadGroup != null) {
            downloadGroup.visibility = View.GONE
        }
        MainActivity.getMapView()!!.startTracking()
        pendingMaps.clear()
        MainActivity.getMapView()!!.clearGroups()
    }

    fun isPanelVisible(): Boolean {
        val downloadGroup =
            activity.findViewById<View>(ViewIds.offline_map_download)
        return downloadGroup != null && downloadGroup.visibility == View.VISIBLE
    }

    /**
     * Wires all panel listeners and then fills the panel for the selected level. The panel is made
     * visible only at the end, so the early return when no map name can be built (no viewport)
     * leaves it hidden and the close button unwired.
     */
    fun showPanel() {
        val downloadGroup =
            activity.findViewById<View>(ViewIds.offline_map_download) ?: return
        val overviewMap =
            downloadGroup.findViewById<RadioButton>(ViewIds.offline_overview_map)
        val detailedMap =
            downloadGroup.findViewById<RadioButton>(ViewIds.offline_detailed_map)
        val hiResMap =
            downloadGroup.findViewById<RadioButton>(ViewIds.offline_hires_map)
        val download =
            downloadGroup.findViewById<Button>(ViewIds.download)
        val clear = downloadGroup.findViewById<Button>(ViewIds.clear)
        val mapName = downloadGroup.findViewById<TextView>(ViewIds.fileName)
        val close = downloadGroup.findViewById<ImageButton>(ViewIds.close)
        // One listener shared by all three radio buttons. It reads the resulting selection rather
        // than the button that changed.
        val listener = CompoundButton.OnCheckedChangeListener { _, _ ->
            onMapTypeChanged(detailedMap, hiResMap)
        }
        overviewMap.setOnCheckedChangeListener(listener)
        detailedMap.setOnCheckedChangeListener(listener)
        hiResMap.setOnCheckedChangeListener(listener)

        val mapType = getSelectedMapType(detailedMap, hiResMap)
        updateForMapType(mapType)
        updateDownloadButton()
        download.setOnClickListener { v ->
            onDownloadClick(detailedMap, hiResMap, v)
        }
        download.setOnLongClickListener { v ->
            onDownloadLongClick(detailedMap, hiResMap, download, v)
        }

        // Clear stays disabled until the stored file for the current name is found to exist.
        clear.isEnabled = false
        clear.setOnClickListener { v ->
            onDeleteClick(detailedMap, hiResMap, clear, v)
        }
        // Long-press trimming of out-of-range zoom levels is attached only when the owner name in
        // settings differs from a fixed string.
        if ("Jordan" != SettingsStore.getOwnerName()) {
            clear.setOnLongClickListener { v ->
                onClearOutOfRangeLongClick(detailedMap, hiResMap, clear, v)
            }
        }


        if (customZoomEnabled) {
            setupZoomPickers(downloadGroup)
        }

        val mapName1 = getMapName(mapType) ?: return
        mapName.text = mapName1

        mapName.setOnLongClickListener { v ->
            onFileNameLongClick(detailedMap, hiResMap, v)
        }

        val mapSource = MapHelper.googleHybridLayer
        val storageFolder = FileUtils.getStorageRoot(MainActivity.activity)
        // Path is storage root, then PFT/mbtiles, then a folder named after the hybrid layer
        // title, then the map name with an .mbtiles suffix.
        val filePath = getMapFilePath(storageFolder, mapSource, mapName1)
        val exists = File(filePath).exists()
        clear.isEnabled = exists

        mapName.setOnClickListener { v ->
            onFileNameClick(detailedMap, hiResMap, storageFolder, mapSource, v)
        }

        close.setOnClickListener { v -> onCloseClick(v) }
        downloadGroup.visibility = View.VISIBLE
    }

    private fun onCloseClick(v: View) {
        hidePanel()
    }

    /**
     * Opens the rename dialog prefilled with the current map name, with the message showing where
     * that file is stored.
     */
    private fun onFileNameClick(
        detailedMap: RadioButton,
        hiResMap: RadioButton,
        storageFolder: File,
        mapSource: MapSource,
        v: View
    ) {
        val type = getSelectedMapType(detailedMap, hiResMap)
        val mapName = getMapName(type) ?: return
        val filePath = getMapFilePath(storageFolder, mapSource, mapName)
        showRenameDialog(mapName, FileUtils.getDisplayPath(activity, filePath))
    }

    /**
     * Copies names to the clipboard. With an empty queue, the current map name is copied at once.
     * Otherwise a list offers the current name (index 0) and the queue (index 1). The queue entry
     * is shortened to 33 characters plus "..." for display, but the full joined string is what
     * gets copied.
     */
    private fun onFileNameLongClick(
        detailedMap: RadioButton,
        hiResMap: RadioButton,
        v: View
    ): Boolean {
        val type = getSelectedMapType(detailedMap, hiResMap)
        val mapName = getMapName(type) ?: return false
        if (pendingMaps.size > 0) {
            val queueNames = buildQueueNames()
            val displayNames =
                if (queueNames.length > 33) queueNames.substring(0, 33) + "..." else queueNames
            DialogHelper.showItemsWithNegative(
                activity,
                arrayOf(mapName, displayNames),
                StringResourceIds.button_copy_text,
                { i: Int ->
                    if (i == 1) {
                        ClipboardHelper.copyToClipboard(activity, queueNames)
                    } else {
                        ClipboardHelper.copyToClipboard(activity, mapName)
                    }
                },
                StringResourceIds.action_cancel
            )
        } else {
            ClipboardHelper.copyToClipboard(activity, mapName)
        }
        return true
    }

    /**
     * Asks for confirmation first. The file is deleted only from the confirm callback.
     */
    private fun onDeleteClick(
        detailedMap: RadioButton,
        hiResMap: RadioButton,
        clear: Button,
        v: View
    ) {
        val message = StringFormatter.format(
            activity.getString(StringResourceIds.message_delete_item),
            activity.getString(StringResourceIds.menu_offline_map)
        )
        DialogHelper.showDeleteConfirm(
            activity, StringResourceIds.title_delete, message, 1
        ) {
            confirmDelete(detailedMap, hiResMap, clear)
        }
    }

    /**
     * Re-reads the selected level at confirm time, so the file deleted is the one for the
     * selection when the dialog is accepted. On success, Clear is disabled because the file no
     * longer exists.
     */
    private fun confirmDelete(
        detailedMap: RadioButton,
        hiResMap: RadioButton,
        clear: Button
    ) {
        val type = getSelectedMapType(detailedMap, hiResMap)
        val success = deleteMapFile(type)
        if (success) {
            ToastHelper.showAnchoredToast(
                activity, clear, activity.getString(StringResourceIds.message_clear_tiles)
            )
            clear.isEnabled = false
        }
    }

    /**
     * Removes from the current level's file every zoom level outside that level's range. The toast
     * appears only when the file existed. The method always returns true, so the long press counts
     * as handled.
     */
    private fun onClearOutOfRangeLongClick(
        detailedMap: RadioButton,
        hiResMap: RadioButton,
        clear: Button,
        v: View,
    ): Boolean {
        val type = getSelectedMapType(detailedMap, hiResMap)
        val success = clearOutOfRangeTiles(type)
        if (success) {
            ToastHelper.showAnchoredToast(
                activity,
                clear,
                activity.getString(StringResourceIds.message_clear_out_of_range_tiles)
            )
        }
        return true
    }

    /**
     * Long press toggles queue membership. A polygon marker queues its region: tiles from the
     * marker itself for Overview, otherwise tiles from its alignment shape. A line-string marker
     * queues its own tiles. With no such marker, the single tile under the viewport is added or
     * removed. The method returns false only when no tile can be built without a viewport.
     */
    private fun onDownloadLongClick(
        detailedMap: RadioButton,
        hiResMap: RadioButton,
        download: Button,
        v: View
    ): Boolean {
        val type = getSelectedMapType(detailedMap, hiResMap)
        val tile = getMapTile(type) ?: return false
        // Toggle the map in the download queue
        val overrideMarker = MainActivity.getCurrentMarker()
        if (overrideMarker != null && overrideMarker.isPolygon) {
            // Both marker branches rely on addToQueue's toggle. A false result means all the tiles
            // were already queued and have now been removed, hence the dequeued message.
            val added = if (type == OfflineMapType.Overview)
                queueMarkerTiles(overrideMarker, type)
            else
                queueOverlayMap(overrideMarker, type, overrideMarker)
            ToastHelper.showAnchoredToast(
                activity, download,
                activity.getString(
                    if (added) StringResourceIds.message_offline_map_queued
                    else StringResourceIds.message_offline_map_dequeued
                )
            )
        } else if (overrideMarker != null && overrideMarker.isLineString) {
            val added = queueMarkerTiles(overrideMarker, type)
            ToastHelper.showAnchoredToast(
                activity, download,
                activity.getString(
                    if (added) StringResourceIds.message_offline_map_queued
                    else StringResourceIds.message_offline_map_dequeued
                )
            )
        } else if (!pendingMaps.contains(tile)) {
            // The single-tile path refuses to grow the queue past 50 entries and tells the user
            // the limit.
            if (pendingMaps.size >= 50) {
                ToastHelper.showAnchoredToast(
                    activity, download, StringFormatter.format(
                        activity.getString(StringResourceIds.message_offline_map_queue_full), "50"
                    )
                )
            } else {
                pendingMaps.add(tile)
                // Redraws the queued tiles on the map after every change to the queue.
                MainActivity.getMapView()!!.addRoutes(pendingMaps)
                ToastHelper.showAnchoredToast(
                    activity, download,
                    activity.getString(StringResourceIds.message_offline_map_queued)
                )
                updateDownloadButton()
            }
        } else {
            pendingMaps.remove(tile)
            MainActivity.getMapView()!!.addRoutes(pendingMaps)
            ToastHelper.showAnchoredToast(
                activity, download,
                activity.getString(StringResourceIds.message_offline_map_dequeued)
            )
            updateDownloadButton()
        }
        return true
    }

    /**
     * A short tap always opens the download dialog. onDownloadConfirmed then decides between the
     * queue and the single current tile.
     */
    private fun onDownloadClick(
        detailedMap: RadioButton,
        hiResMap: RadioButton,
        v: View
    ) {
        val type = getSelectedMapType(detailedMap, hiResMap)
        showDownloadDialog(type, false)
    }

    private fun onMapTypeChanged(
        detailedMap: RadioButton,
        hiResMap: RadioButton
    ) {
        val type = getSelectedMapType(detailedMap, hiResMap)
        updateForMapType(type)
    }

    /**
     * Runs when either picker changes. It stores both values and keeps minimum below maximum by
     * moving the other picker. For example, setting the minimum to 12 while the maximum is 10
     * moves the maximum to 13. Setting the maximum to 8 while the minimum is 10 moves the minimum
     * to 7. The corrected value is written to the field directly, because selectPickerItem
     * suppresses the listener. It then recomputes tile count, area and size for the range.
     */
    private fun updateZoomInfo(
        panel: View,
        minZoomPicker: ValuePickerView,
        maxZoomPicker: ValuePickerView,
        minSelected: Boolean
    ) {
        val minZoomItem = minZoomPicker.selectedItem
        val maxZoomItem = maxZoomPicker.selectedItem

        if (minZoomItem != null && maxZoomItem != null) {
            minZoom = minZoomItem.id
            maxZoom = maxZoomItem.id
            if (minSelected) {
                // The guard against 22 stops the maximum moving past the top of its list, and the
                // guard against 1 does the same for the minimum at the bottom.
                if (minZoomItem.id >= maxZoomItem.id && maxZoomItem.id < 22) {
                    selectPickerItem(maxZoomPicker, minZoomItem.id + 1)
                    maxZoom = minZoom + 1
                }
            } else {
                if (maxZoomItem.id <= minZoomItem.id && minZoomItem.id > 1) {
                    selectPickerItem(minZoomPicker, maxZoomItem.id - 1)
                    minZoom = maxZoom - 1
                }
            }
        }

        val viewport = getCurrentViewport() ?: return
        val fileSize = panel.findViewById<TextView>(ViewIds.map_size)
        val totalArea = panel.findViewById<TextView>(ViewIds.map_area)
        val totalTilesView = panel.findViewById<TextView>(ViewIds.map_tiles)
        val minTile = TileMath.latLngToTile(viewport.getLat(), viewport.getLng(), minZoom)
        // Per-level counts are read with index zoom minus 1, so position 0 holds level 1. A range
        // of 10 to 12 sums positions 9, 10 and 11.
        val tilesInfo = TileMath.countTilesPerLevel(minTile[0], minTile[1], minZoom)
        var totalTiles = 0L
        for (tile in minZoom..maxZoom) {
            totalTiles += tilesInfo[tile - 1]
        }
        totalTilesView.text = StringUtils.formatLong(totalTiles)
        // Area is measured on the single tile at the minimum zoom. Width runs along its central
        // latitude from west to east edge, and height runs along its central longitude from north
        // to south edge. Both distances are scaled by 1000 before formatting.
        val tileBounds = TileMath.tileBounds(minTile[0], minTile[1], minZoom)
        val centralLat = (tileBounds.getNorth() + tileBounds.getSouth()) / 2
        val centralLng = (tileBounds.getEast() + tileBounds.getWest()) / 2
        val horizontalTiles = LatLng2.CoordinateConverter.toLatLng(
            centralLat, tileBounds.getWest()
        ) to LatLng2.CoordinateConverter.toLatLng(centralLat, tileBounds.getEast())
        val totalWidth = GeoMath.geodesicDistance(horizontalTiles.first, horizontalTiles.second)
        val verticalTiles = LatLng2.CoordinateConverter.toLatLng(
            tileBounds.getNorth(), centralLng
        ) to LatLng2.CoordinateConverter.toLatLng(tileBounds.getSouth(), centralLng)
        val totalHeight = GeoMath.geodesicDistance(verticalTiles.first, verticalTiles.second)
        totalArea.text = TextUtils.concat(
            StringUtils.formatLongDistance(
                MainActivity.unitNames, totalWidth * 1000
            ),
            "x",
            StringUtils.formatLongDistance(
                MainActivity.unitNames, totalHeight * 1000
            )
        )
        // Size is an estimate of 20000 bytes per tile. For example, 150 tiles display as the
        // formatted form of 3,000,000 bytes.
        fileSize.text = StringUtils.formatBytes(totalTiles * 20000)
        val detailedMap = panel.findViewById<RadioButton>(ViewIds.offline_detailed_map)
        val hiResMap = panel.findViewById<RadioButton>(ViewIds.offline_hires_map)
        updateForMapType(getSelectedMapType(detailedMap, hiResMap))
    }

    /**
     * Refreshes the name label for the tile under the viewport, zooms the map to that tile's
     * level, and re-enables Clear only if that tile's file exists. It returns early when the panel
     * or the tile is unavailable.
     */
    fun updateFileInfo() {
        val downloadGroup =
            activity.findViewById<View>(ViewIds.offline_map_download) ?: return
        val mapName = downloadGroup.findViewById<TextView>(ViewIds.fileName)
        val detailedMap =
            downloadGroup.findViewById<RadioButton>(ViewIds.offline_detailed_map)
        val hiResMap = downloadGroup.findViewById<RadioButton>(ViewIds.offline_hires_map)
        val clear = downloadGroup.findViewById<Button>(ViewIds.clear)
        val viewport = getCurrentViewport()
        val type = getSelectedMapType(detailedMap, hiResMap)
        val tile = getMapTile(type) ?: return
        val key = tile.toKey()
        mapName.text = key
        if (viewport != null) {
            MainActivity.getMapView()?.zoomTo(viewport, tile.level)
        }

        clear.isEnabled = false
        val mapSource = MapHelper.googleHybridLayer
        val storageFolder = FileUtils.getStorageRoot(MainActivity.activity)
        val filePath = getMapFilePath(storageFolder, mapSource, key)
        val exists = File(filePath).exists()
        clear.isEnabled = exists
    }

    /**
     * Appends the queue size to the button label in the form "%s(%d)", for example a label with
     * "(3)" for three queued tiles. With an empty queue it restores the plain label.
     */
    fun updateDownloadButton() {
        val downloadGroup =
            activity.findViewById<View>(ViewIds.offline_map_download) ?: return
        val download = downloadGroup.findViewById<Button>(ViewIds.download)
        if (pendingMaps.size > 0) {
            val title = String.format(
                "%s(%d)",
                activity.getString(StringResourceIds.action_download),
                pendingMaps.size
            )
            download.text = title
        } else {
            download.text = activity.getString(StringResourceIds.action_download)
        }
    }

    /**
     * Builds the folder path ending in a separator, with the layer title and the localized offline
     * text joined into a single folder name that ends in .mbtiles.
     */
    private fun buildStoragePath(storageFolder: File, mapSource: MapSource): String {
        return (storageFolder.absolutePath + File.separator) +
                "PFT/mbtiles" + File.separator +
                mapSource.title + activity.getString(StringResourceIds.text_offline) + ".mbtiles" +
                File.separator
    }

    /**
     * Null when there is no viewport. Callers treat that as nothing to show, delete or trim.
     */
    protected fun getMapName(type: OfflineMapType): String? {
        return getMapTile(type)?.toKey()
    }

    protected fun getMapFilePath(
        storageFolder: File, source: MapSource, name: String
    ): String {
        return buildStoragePath(storageFolder, source) +
                "$name.mbtiles"
    }

    /**
     * With custom zoom on and the high-resolution level selected, the key is the tile at the
     * picker minimum, spanning minZoom to maxZoom. Otherwise the key is the tile at the level's
     * own minimum zoom, spanning that level's range.
     */
    protected fun getMapTile(type: OfflineMapType): TileKey? {
        val viewport = getCurrentViewport() ?: return null
        val tile: IntArray
        if (customZoomEnabled && type == OfflineMapType.Hires) {
            tile = TileMath.latLngToTile(viewport.getLat(), viewport.getLng(), minZoom)
            return TileKey(tile[0], tile[1], minZoom, maxZoom)
        } else {
            tile = TileMath.latLngToTile(viewport.getLat(), viewport.getLng(), type.getMinZoom())
            return TileKey(tile[0], tile[1], type.getMinZoom(), type.getMaxZoom())
        }
    }

    /**
     * Precedence is high resolution, then detailed, then overview. If nothing is checked, the
     * result is Overview.
     */
    protected fun getSelectedMapType(
        detailed: RadioButton, hires: RadioButton
    ): OfflineMapType {
        return if (hires.isChecked) {
            OfflineMapType.Hires
        } else if (detailed.isChecked) {
            OfflineMapType.Detailed
        } else {
            OfflineMapType.Overview
        }
    }

    /**
     * In custom high-resolution mode it shows the pickers and takes the zoom from the minimum
     * picker, or -1 if nothing is selected. In every other case it shows the level's scale,
     * quality, max zoom and description, and uses the level's minimum zoom. It then renames the
     * file label and zooms the map to the viewport. The camera animation runs only when no polygon
     * or line marker is current.
     */
    protected fun updateForMapType(type: OfflineMapType) {
        val downloadGroup =
            activity.findViewById<View>(ViewIds.offline_map_download) ?: return
        val message = downloadGroup.findViewById<TextView>(ViewIds.message)
        val customMap = downloadGroup.findViewById<View>(ViewIds.custom_map)

        var minimalZoom = -1
        if (customZoomEnabled && type == OfflineMapType.Hires) {
            customMap.visibility = View.VISIBLE
            message.visibility = View.INVISIBLE
            val minZoomPicker = downloadGroup.findViewById<ValuePickerView>(ViewIds.min_zoom)
            val minZoomItem = minZoomPicker.selectedItem
            if (minZoomItem != null) {
                minimalZoom = minZoomItem.id
            }
        } else {
            customMap.visibility = View.INVISIBLE
            message.visibility = View.VISIBLE
            message.text =
                StringFormatter.format(
                    activity.getString(StringResourceIds.text_offline_map_info_details),
                    "" + type.getScale(),
                    "" + type.getQuality(),
                    "" + type.getMaxZoom()
                ) +
                        activity.getString(StringResourceIds.separator_space) +
                        activity.getString(type.getDescriptionRes())
            minimalZoom = type.getMinZoom()
        }
        val mapName = downloadGroup.findViewById<TextView>(ViewIds.fileName)
        mapName.text = getMapName(type)
        val viewport = getCurrentViewport() ?: return
        MainActivity.getMapView()?.zoomTo(viewport, minimalZoom)
        if (canEditOfflineMap()) {
            MainActivity.getMapView()?.animateCameraTo(
                viewport.getLat(), viewport.getLng(), -1.0f, -(minimalZoom + 0.5f), -1.0f
            )
        }
    }

    /**
     * The dialog's Set action passes the typed text to handleNameInput, which accepts a single
     * code or a comma-separated list.
     */
    protected fun showRenameDialog(title: String?, message: String?) {
        DialogHelper.showInputDialogWithNeutral(
            activity,
            activity.getString(StringResourceIds.menu_offline_map),
            StringFormatter.format(
                activity.getString(StringResourceIds.message_offline_map_location),
                message
            ),
            LayoutIds.input_name,
            DialogHelper.EditTextBinder(ViewIds.input),
            StringResourceIds.action_set,
            ViewIds.clear,
            title,
            { input, buttonIndex -> handleNameInput(input, buttonIndex) },
            null,
            null
        )
    }

    /**
     * Adds every key not already queued. If at least one was new, the result is true. If none were
     * new, all the given keys are removed instead, so calling twice with the same list undoes the
     * first call. For example, with the queue [A, B], passing [B, C] adds C and returns true,
     * while passing [A, B] empties the queue and returns false. An empty list returns false and
     * changes nothing.
     */
    fun addToQueue(maps: List<TileKey>): Boolean {
        if (maps.size < 1) {
            return false
        }

        var added = false
        for (map in maps) {
            if (!pendingMaps.contains(map)) {
                pendingMaps.add(map)
                added = true
            }
        }

        if (!added) {
            pendingMaps.removeAll(maps)
        }
        MainActivity.getMapView()!!.addRoutes(pendingMaps)
        updateDownloadButton()
        return added
    }

    /**
     * Uses only the first AlignmentMarker feature of the marker's render model. It returns false
     * when the model is null or holds no such feature.
     */
    protected fun queueOverlayMap(
        marker: Marker, offlineMapType: OfflineMapType, sourceMarker: Marker?
    ): Boolean {
        val geoPoint = marker.modelForRender
        if (geoPoint != null) {
            for (feature in geoPoint.features) {
                if (feature is AlignmentMarker) {
                    val vertices = MapHelper.getVertexPoints(feature.points)
                    val maps =
                        MapHelper.getTilesForRegion(vertices, offlineMapType, sourceMarker)
                    return addToQueue(maps)
                }
            }
        }
        return false
    }

    /**
     * Returns false, leaving the queue untouched, when the marker yields no tiles. Otherwise it
     * returns addToQueue's toggle result.
     */
    protected fun queueMarkerTiles(marker: Marker?, offlineMapType: OfflineMapType): Boolean {
        val maps = MapHelper.getTilesForMarker(marker, offlineMapType)
        if (maps.size > 0) {
            return addToQueue(maps)
        }
        return false
    }

    /**
     * Replaces the whole queue with the parsed codes. Each key spans its parsed zoom up to six
     * levels above it, so a code at zoom 8 covers 8 to 14. Codes that fail to parse are skipped.
     * Afterwards the panel moves to the last code in the list, which shows the invalid-code
     * message if that code did not parse.
     */
    private fun enqueueMapCodes(subList: List<String>) {
        if (subList.size < 1) {
            return
        }

        pendingMaps.clear()
        for (code in subList) {
            val tile = TileMath.parseCode(code)
            if (tile != null) {
                pendingMaps.add(TileKey(tile[0], tile[1], tile[2], tile[2] + 6))
            }
        }
        MainActivity.getMapView()!!.addRoutes(pendingMaps)
        val downloadGroup = activity.findViewById<View>(ViewIds.offline_map_download)
        val download = downloadGroup.findViewById<Button>(ViewIds.download)
        ToastHelper.showAnchoredToast(
            activity, download,
            activity.getString(StringResourceIds.message_offline_map_queued)
        )
        updateDownloadButton()
        applyMapCode(subList[subList.size - 1])
    }

    /**
     * Shows the parsed tile's bounds as a ground overlay from its north-east to its south-west
     * corner, only when map editing is allowed.
     */
    private fun moveToTileBounds(tile: IntArray) {
        if (canEditOfflineMap()) {
            val bounds = TileMath.tileBounds(tile[0], tile[1], tile[2])
            MainActivity.getMapView()!!.addGroundOverlay(
                LatLng2.CoordinateConverter.toLatLng(bounds.getNorth(), bounds.getEast()),
                LatLng2.CoordinateConverter.toLatLng(bounds.getSouth(), bounds.getWest()),
                200
            )
        }
    }

    /**
     * Returns true only when the file existed and was deleted. After that, it points the map
     * view's tile URL at the folder that held the file.
     */
    private fun deleteMapFile(type: OfflineMapType): Boolean {
        val mapSource = MapHelper.googleHybridLayer
        val mapName = getMapName(type) ?: return false
        val storageFolder = FileUtils.getStorageRoot(MainActivity.activity)
        val filePath = getMapFilePath(storageFolder, mapSource, mapName)
        val file = File(filePath)
        val storagePath = file.parent
        if (file.exists()) {
            if (file.delete()) {
                MainActivity.getMapView()!!.setTileUrl(storagePath)
                return true
            }
        }
        return false
    }

    /**
     * Opens the file's tile cache and deletes each level from 0 to 21 outside the selected level's
     * range. With a range of 10 to 14, levels 0 to 9 and 15 to 21 are removed. It returns false
     * when the name cannot be built or the file is absent.
     */
    private fun clearOutOfRangeTiles(type: OfflineMapType): Boolean {
        val mapSource = MapHelper.googleHybridLayer
        val mapName = getMapName(type) ?: return false
        val storageFolder = FileUtils.getStorageRoot(MainActivity.activity)
        val filePath = getMapFilePath(storageFolder, mapSource, mapName)
        val file = File(filePath)
        if (file.exists()) {
            val mbTilesCache = MbTilesCache(null, filePath)
            for (i in 0 until 22) {
                if (i < type.getMinZoom() || i > type.getMaxZoom()) {
                    mbTilesCache.deleteZoomLevel(i)
                }
            }
            mbTilesCache.close()
            return true
        }
        return false
    }

    /**
     * Returns the live queue list itself, so changes made by callers alter the panel's queue.
     */
    fun getPendingMaps(): MutableList<TileKey> {
        return pendingMaps
    }

    /**
     * Without a network connection, it only shows a toast. Otherwise a continue dialog, keyed by a
     * preference hint name, starts the download when accepted.
     */
    private fun showDownloadDialog(type: OfflineMapType, external: Boolean) {
        if (DeviceHelper.isNetworkAvailable(activity)) {
            DialogHelper.showContinueDialog(
                activity, activity.preferences,
                activity.getString(StringResourceIds.title_download_offline_map),
                activity.getString(StringResourceIds.message_offline_map_use),
                "hintsOfflineMap",
                { _: DialogInterface, _: Int -> onDownloadConfirmed(type, external) }
            )
        } else {
            ToastHelper.showToast(
                activity, activity.getString(StringResourceIds.toast_no_network)
            )
        }
    }

    /**
     * An empty queue downloads just the tile under the viewport. A non-empty queue, or a null
     * tile, passes the shared pendingMaps list to the task. The external flag becomes 1 or 0 for
     * the task.
     */
    private fun onDownloadConfirmed(
        type: OfflineMapType,
        external: Boolean
    ) {
        val tile = getMapTile(type)
        val tileSource = MapHelper.googleHybridLayer
        if (tile != null && pendingMaps.size == 0) {
            val mapTiles = mutableListOf<TileKey>()
            mapTiles.add(tile)
            OfflineMapDownloadTask(
                activity, tileSource, mapTiles, if (external) 1 else 0
            ).execute()
        } else {
            OfflineMapDownloadTask(
                activity, tileSource, pendingMaps, if (external) 1 else 0
            ).execute()
        }
    }

    companion object
}
