/*
 * Scans the elevation grid over a visible region for peaks on a background thread and hands the
 * outcome to an EphemerisPeakPanel through the shared PeakSearch state. onPreExecute clears
 * PeakSearch's cache and refreshes the panel. doInBackground walks the grid row by row and keeps
 * points that pass the elevation, prominence and isolation thresholds read from PeakSearch.
 * deliverResult runs on both normal completion and cancellation. When PeakSearch.needsSearch
 * rejects the region, the result is null, and that null is what gets stored as the cache.
 */
package app.ephemeris2

import android.os.AsyncTask
import geo.VisibleRegion2
import app.grid.GridPoint
import app.landmark2.ParseUtils as FeatureGate
import com.solriza.photo.entity.Peak
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.elevation.ElevationManager
import java.math.RoundingMode

class PeakSearchTask(private val panel: EphemerisPeakPanel?) :
    AsyncTask<VisibleRegion2, Int, PeakCache?>() {

    // Returns 0 when a neighbour within the radius is higher or has no elevation data
    private fun computeProminence(
        elevationGridPoint: GridPoint,
        radius: Int
    ): Double {
        // Compares the centre height with every other point of a square of side 2 * radius + 1,
        // which is 24 neighbours for radius 2. It returns the centre minus the lowest neighbour,
        // so a centre of 1200 with neighbours from 1100 to 1190 gives 100, and equal neighbours do
        // not zero the result. The grid point passed in is moved during the walk, which is why the
        // caller hands over a copy.
        val elevation = ElevationManager.elevationAt(elevationGridPoint)
        val diameter = (radius shl 1) + 1
        elevationGridPoint.x = radius
        elevationGridPoint.y = radius
        var min = Double.MAX_VALUE
        for (i in 0 until diameter) {
            for (j in 0 until diameter) {
                if (i != radius || j != radius) {
                    val testElevation = ElevationManager.elevationAt(elevationGridPoint)
                        ?: return 0.0
                    if (elevation!! < testElevation) {
                        return 0.0
                    }
                    if (testElevation < min) {
                        min = testElevation
                    }
                }
                elevationGridPoint.nextColumn()
            }
            elevationGridPoint.y = diameter
            elevationGridPoint.nextRow()
        }
        return elevation!! - min
    }

    /**
     * Stores result as PeakSearch.cache, cancels and clears any task held in PeakSearch.task, and
     * refreshes the panel; the map peaks are refreshed only through FeatureGate.requireLogin. When
     * there is no panel, nothing is stored.
     */
    private fun deliverResult(result: PeakCache?) {
        if (panel != null) {
            PeakSearch.cache = result
            val currentTask = PeakSearch.task
            if (currentTask != null) {
                currentTask.cancel(true)
                PeakSearch.task = null
            }
            panel.refreshView()
            FeatureGate.requireLogin(MainActivity.activity, -1, StringResourceIds.text_use_explorer_feature) {
                panel.refreshMapPeaks()
            }
        }
    }

    override fun doInBackground(vararg params: VisibleRegion2): PeakCache? {
        if (PeakSearch.needsSearch(params[0])) {
            // The scan runs from the south edge rounded down to the north edge rounded up, so the
            // whole region is covered.
            val startPoint = GridPoint.fromCoordinate(params[0].south, RoundingMode.FLOOR)
            val endPoint = GridPoint.fromCoordinate(params[0].north, RoundingMode.CEILING)
            val currentPoint = GridPoint(startPoint)
            val totalRows = endPoint.stepsFrom(startPoint)
            val result = PeakCache()
            result.setIsolation(PeakSearch.peakIsolation)
            result.setMinElevation(PeakSearch.peakElevation)
            result.setMinProminence(PeakSearch.peakProminence)
            result.setBounds(params[0])
            var row = 0
            while (currentPoint.isRowBefore(endPoint)) {
                while (currentPoint.isColumnBefore(endPoint)) {
                    // Points with no elevation data are skipped.
                    val elevation = ElevationManager.elevationAt(currentPoint)
                    // Only points strictly above PeakSearch.peakElevation are examined.
                    if (elevation != null && elevation > PeakSearch.peakElevation) {
                        var maxIsolation = 0
                        var maxProminence = 0.0
                        // Grows the radius from 1 to 5 and stops at the first radius whose
                        // prominence is not positive; isolation is the last radius that passed and
                        // prominence is its value. Example: radii 1 and 2 positive and radius 3
                        // zero give isolation 2.
                        for (i in 1..5) {
                            val prominence = computeProminence(GridPoint(currentPoint), i)
                            if (!(prominence > 0.0)) {
                                break
                            }
                            maxIsolation = i
                            maxProminence = prominence
                        }
                        // Prominence must strictly exceed its threshold, while isolation only
                        // needs to reach its own.
                        if (maxProminence > PeakSearch.peakProminence &&
                            maxIsolation >= PeakSearch.peakIsolation
                        ) {
                            val peak = Peak()
                            val location = currentPoint.toLatLng()
                            peak.setLatitude(location.latitude)
                            peak.setLongitude(location.longitude)
                            peak.setElevation(elevation)
                            peak.setProminence(maxProminence)
                            peak.setIsolation(maxIsolation)
                            result.getPeaks().add(peak)
                        }
                    }
                    currentPoint.nextColumn()
                }
                // Reports the total row count and the index of the finished row, once per row.
                publishProgress(totalRows, row)
                currentPoint.resetTo(startPoint)
                currentPoint.nextRow()
                row++
            }
            return result
        }
        return null
    }

    /**
     * A cancelled run still delivers, so the panel is refreshed with whatever result AsyncTask
     * passes here.
     */
    override fun onCancelled(result: PeakCache?) {
        super.onCancelled(result)
        deliverResult(result)
    }

    override fun onPostExecute(result: PeakCache?) {
        super.onPostExecute(result)
        deliverResult(result)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        PeakSearch.clearCache()
        if (panel != null) {
            panel.refreshView()
        }
    }

    /**
     * Progress values only reach super; nothing here displays them.
     */
    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
    }
}
