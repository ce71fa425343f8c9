/*
 * Keeps one shared, mutable eclipse state for the current place and time and refreshes it in
 * update. update first recomputes sky positions when the place or time moved, storing them in the
 * ephemeris fields and the shared position cache. It then recomputes eclipse data when
 * needsRecompute asks for it, or when the position moved while no eclipse is picked. With no index
 * picked it scans the century's solar and lunar element sets for the next eclipse; with solarIndex
 * or lunarIndex set it calculates that entry directly. It then finds the catalog entry by date,
 * fills the phase altitudes and records location, year and indices so later calls can skip work.
 * The year setter clears element arrays and indices, so set year before picking an index.
 */
package app.ephemeris2

import app.astro.EphemerisResult
import app.astro.PositionFactory
import app.datetime.Logger
import app.dof.GeoMath
import app.dof.TimeUtils
import app.ephemeris.EclipseDataLoader
import geo.LatLng2
import app.solar.AstroProvider
import com.solriza.ephemeris.shared.eclipse.EclipseCatalog
import com.solriza.ephemeris.shared.eclipse.EclipseResult
import com.solriza.ephemeris.shared.eclipse.LE0001
import com.solriza.ephemeris.shared.eclipse.LE0101
import com.solriza.ephemeris.shared.eclipse.LE0201
import com.solriza.ephemeris.shared.eclipse.LE0301
import com.solriza.ephemeris.shared.eclipse.LE0401
import com.solriza.ephemeris.shared.eclipse.LE0501
import com.solriza.ephemeris.shared.eclipse.LE0601
import com.solriza.ephemeris.shared.eclipse.LE0701
import com.solriza.ephemeris.shared.eclipse.LE0801
import com.solriza.ephemeris.shared.eclipse.LE0901
import com.solriza.ephemeris.shared.eclipse.LE1101
import com.solriza.ephemeris.shared.eclipse.LE1201
import com.solriza.ephemeris.shared.eclipse.LE1301
import com.solriza.ephemeris.shared.eclipse.LE1401
import com.solriza.ephemeris.shared.eclipse.LE1501
import com.solriza.ephemeris.shared.eclipse.LE1601
import com.solriza.ephemeris.shared.eclipse.LE1701
import com.solriza.ephemeris.shared.eclipse.LE1801
import com.solriza.ephemeris.shared.eclipse.LE1901
import com.solriza.ephemeris.shared.eclipse.LE2001
import com.solriza.ephemeris.shared.eclipse.LE2201
import com.solriza.ephemeris.shared.eclipse.LE2301
import com.solriza.ephemeris.shared.eclipse.LE2401
import com.solriza.ephemeris.shared.eclipse.LE2501
import com.solriza.ephemeris.shared.eclipse.LE2601
import com.solriza.ephemeris.shared.eclipse.LE2701
import com.solriza.ephemeris.shared.eclipse.LE2801
import com.solriza.ephemeris.shared.eclipse.LE2901
import com.solriza.ephemeris.shared.eclipse.LunarEclipseCalculator
import com.solriza.ephemeris.shared.eclipse.LunarEclipseResult
import com.solriza.ephemeris.shared.eclipse.SE0001
import com.solriza.ephemeris.shared.eclipse.SE0101
import com.solriza.ephemeris.shared.eclipse.SE0201
import com.solriza.ephemeris.shared.eclipse.SE0301
import com.solriza.ephemeris.shared.eclipse.SE0401
import com.solriza.ephemeris.shared.eclipse.SE0501
import com.solriza.ephemeris.shared.eclipse.SE0601
import com.solriza.ephemeris.shared.eclipse.SE0701
import com.solriza.ephemeris.shared.eclipse.SE0801
import com.solriza.ephemeris.shared.eclipse.SE0901
import com.solriza.ephemeris.shared.eclipse.SE1101
import com.solriza.ephemeris.shared.eclipse.SE1201
import com.solriza.ephemeris.shared.eclipse.SE1301
import com.solriza.ephemeris.shared.eclipse.SE1401
import com.solriza.ephemeris.shared.eclipse.SE1501
import com.solriza.ephemeris.shared.eclipse.SE1601
import com.solriza.ephemeris.shared.eclipse.SE1701
import com.solriza.ephemeris.shared.eclipse.SE1801
import com.solriza.ephemeris.shared.eclipse.SE1901
import com.solriza.ephemeris.shared.eclipse.SE2001
import com.solriza.ephemeris.shared.eclipse.SE2201
import com.solriza.ephemeris.shared.eclipse.SE2301
import com.solriza.ephemeris.shared.eclipse.SE2401
import com.solriza.ephemeris.shared.eclipse.SE2501
import com.solriza.ephemeris.shared.eclipse.SE2601
import com.solriza.ephemeris.shared.eclipse.SE2701
import com.solriza.ephemeris.shared.eclipse.SE2801
import com.solriza.ephemeris.shared.eclipse.SE2901
import com.solriza.ephemeris.shared.eclipse.SolarEclipseCalculator
import com.solriza.ephemeris.shared.eclipse.SolarEclipseResult
import com.solriza.ephemeris.shared.sampa.JulianDay
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.elevation.ElevationManager
import java.util.ArrayList
import java.util.Arrays

/**
 * Shared eclipse state: calculators, element sets, year, the selected eclipse, its catalog entry
 * and the altitudes of its phases at the current location.
 */
object EclipseCache {

	/**
	 * Phase altitudes are set to NaN at the start of each eclipse recompute and filled only for
	 * phases whose time is non-null, so NaN means that phase time was null or the result had no
	 * maximum time.
	 */
	var maxAltitude = 0.0
		private set
	var altU1 = 0.0
		private set
	var altU2 = 0.0
		private set
	var altU3 = 0.0
		private set
	var altU4 = 0.0
		private set
	var altP1 = 0.0
		private set
	var altP4 = 0.0
		private set
	/**
	 * ephemerisV and ephemerisW are rewritten from the position result on each update that finds
	 * the position stale.
	 */
	@Transient
	var ephemerisV = 0.0
		private set
	@Transient
	var ephemerisW = 0.0
		private set

	private var eventAltitude = 0.0
	@Transient
	var ephemerisX = 0.0
		private set
	@Transient
	var defaultAltitude = -91.0
		private set

	/**
	 * Replaced by each eclipse recompute; findCatalog may also fill in its mMax.
	 */
	var result: EclipseResult? = null
		private set
	var catalog: EclipseCatalog? = null
		private set

	/**
	 * An index of -1 means no eclipse is picked. A value of 0 or more is passed straight to the
	 * calculator as an entry of the year's element array. A change of year resets both to -1.
	 */
	var solarIndex = -1
	var lunarIndex = -1
	var year = 2001
		set(year) {
			// Only an actual change clears the cached element arrays and both picks, so setting
			// the same year keeps a selection.
			if (field != year) {
				field = year
				elements2 = null
				elements1 = elements2
				solarIndex = -1
				lunarIndex = solarIndex
			}
		}

	private var calculator1: SolarEclipseCalculator? = null
	private var calculator2: LunarEclipseCalculator? = null
	private var elements1: DoubleArray? = null
	private var elements2: DoubleArray? = null
	/**
	 * Catalog list for one kind of eclipse and the current year; the solar and lunar branches in
	 * update decide from lastLocation1 and lastLocation2 whether it must be reloaded.
	 */
	private var catalog1: List<EclipseCatalog>? = null

	/**
	 * Location, year and indices of the last successful eclipse recompute, compared by
	 * needsRecompute and the catalog reload checks.
	 */
	private var lastElements: LatLng2? = null
	private var lastYear = 0
	private var lastLocation1 = -1
	private var lastLocation2 = -1

	/**
	 * Place and time of the last position update, compared by isStale.
	 */
	private var lastTime: Long? = null
	private var lastLocation: LatLng2? = null

	var solarList: List<*>? = null
	var lunarList: List<*>? = null

	fun findNearestEclipse(time: Long, latLng: LatLng2) {
		val utcYear = TimeUtils.getYear(time, "UTC")
		// 2024 gives 2024 - 24 + 1 = 2001, and 2000 gives 2001 as well. The assignment goes
		// through the setter, so a new century clears the picks and element arrays.
		year = utcYear - utcYear % 100 + 1

		// The scan runs at elevation 0.0; if the computation fails it returns null and the !!
		// throws, which update's catch logs.
		val solars: List<*> = computeSolarEclipses(year, latLng)!!

		val nSolar = solars.size
		// Cleared first so that, when no solar maximum lies after time, the lunar loop decides
		// alone.
		result = null
		for (i in 0 until nSolar) {
			val r = solars[i] as SolarEclipseResult
			// The first entry in list order whose maximum is later than time is taken, not the
			// smallest such maximum.
			val timeStart = r.mMax
			if (timeStart != null && timeStart > time) {
				result = r
				break
			}
		}

		val lunars: List<*> = computeLunarEclipses(year, latLng)!!

		val nLunar = lunars.size
		for (i in 0 until nLunar) {
			val r = lunars[i] as LunarEclipseResult
			val timeStart = r.mMax
			if (timeStart != null && timeStart > time) {
				// The lunar eclipse replaces the solar one only if its maximum comes earlier.
				// What is found here is no pick: solarIndex and lunarIndex stay -1.
				if (result == null || timeStart < result!!.mMax!!) {
					result = r
				}
				break
			}
		}
	}

	// Positions are recomputed when the location moved by 10 or more or the time changed.
	private fun isStale(location: LatLng2, time: Long): Boolean {
		// With no earlier position the first call always counts as stale.
		if (lastLocation == null) return true
		val dis = GeoMath.geodesicDistance(location, lastLocation)
		return dis >= 10 || !TimeUtils.isSameTime(lastTime, time)
	}

	// Eclipse data is recomputed when location, year or selection changed or cached data is missing.
	private fun needsRecompute(location: LatLng2): Boolean {
		// Each check returns true at the first reason found. lastLocation1 and lastLocation2 hold
		// the indices used at the last recompute, so changing a pick forces a recompute.
		if (lastElements == null) return true
		val dis = GeoMath.geodesicDistance(location, lastElements)
			if (dis >= 10) return true
			if (lastYear != year) return true
			if (solarIndex != -1) {
				if (elements1 == null) return true
			}
			if (lunarIndex != -1) {
				if (elements2 == null) return true
			}
			return result == null || lastLocation1 != solarIndex || lastLocation2 != lunarIndex || catalog == null || catalog1 == null
	}

	/**
	 * Binary search using EclipseCatalog.compare against the date array; catalogs must be sorted
	 * in that order. A miss returns -(insertion point + 1), so low ending at 3 gives -4.
	 */
	private fun findCatalogIndex(catalogs: List<EclipseCatalog>, ymd: IntArray): Int {
		var low = 0
		var high = catalogs.size - 1
		while (low <= high) {
			val mid = (low + high).ushr(1)
			val index = catalogs[mid]
			val cmp = index.compare(ymd)
			if (cmp < 0) low = mid + 1
			else if (cmp > 0) high = mid - 1
			else return mid
		}
		return -(low + 1)
	}

	/**
	 * The year setter clears the element arrays only if year was not already 2001; catalog1 is
	 * cleared here so the next recompute reloads it.
	 */
	fun reset() {
		solarIndex = -1
		lunarIndex = -1
		result = null
		catalog = null
		catalog1 = null
		year = 2001
	}

	/**
	 * Synchronized on the object, so concurrent callers do not interleave writes to the shared
	 * fields.
	 */
	@Synchronized
	fun update(location: LatLng2?, time: Long?) {
		// Both inputs are required; with either one null nothing is touched.
		if (location == null || time == null) return

		val moved = isStale(location, time)
		if (moved) {
			val astro = AstroProvider.getEphemeris()
			val fullFlags = EphemerisResult.flags
			// The position request adds the altitude mask to the body and correction masks that
			// are used for result2.
			val fullFlags2 = fullFlags.maskBody or fullFlags.maskCorrection or fullFlags.getMaskAltitude()
			val result = PositionFactory.calculate(astro, location.latitude, location.longitude, time, fullFlags2)
			val result2 = AstroProvider.getCalculator().calc(location.latitude, location.longitude, time, fullFlags.maskBody or fullFlags.maskCorrection)

			ephemerisX = result2.declinationOffset
			defaultAltitude = result2.durationRate

			// Copies seven values from the position result into the shared position cache.
			val cache = SkySettings.getPositionCache()
			cache.altitude = result.declinationOffset
			cache.minElevation = result.durationRate
			cache.azimuth = result.maxAltitude
			cache.minAzimuth = result.setTime
			cache.rightAscension = result.minAltitudeValue
			cache.maxAzimuth = result.peakAltitude
			cache.declination = result.minAltitude

			ephemerisV = result.refractionOffset
			ephemerisW = result.azimuthOffset

			lastLocation = location.copy()
			lastTime = time
		}

		// With no eclipse picked, the next one is looked for again whenever the time or place moved.
		if (!needsRecompute(location) && !(moved && solarIndex == -1 && lunarIndex == -1)) return
		try {
			// Calculators are created once and reused across updates.
			if (calculator1 == null) calculator1 = SolarEclipseCalculator()
			if (calculator2 == null) calculator2 = LunarEclipseCalculator()

			val elevationModel = ElevationManager.getInstance()
			// A null elevation falls back to 0.0 in the calculations below.
			val elevation: Double? = elevationModel.getElevation(location, true)
			if (solarIndex == -1 && lunarIndex == -1) {
				findNearestEclipse(time, location)
			} else {
				// When both indices are set, both branches run and the lunar result, computed
				// last, is what remains in result.
				if (solarIndex != -1) {
					// Element arrays are loaded lazily and kept until the year changes.
					if (elements1 == null) elements1 = loadSolarElements(year)
					this.result = calculator1!!.calculate(elements1!!, solarIndex, location.latitude, location.longitude, elevation ?: 0.0)
				}
				if (lunarIndex != -1) {
					if (elements2 == null) elements2 = loadLunarElements(year)
					this.result = calculator2!!.calculate(elements2!!, lunarIndex, location.latitude, location.longitude, elevation ?: 0.0)
				}
			}

			val r = result
			if (r != null) {
				when (r) {
					is SolarEclipseResult -> {
						// catalog1 holds only one kind at a time. It is reloaded unless the last
						// compute had a solar selection.
						if (catalog1 == null || lastYear != year || lastLocation1 == -1) {
							val provider = PlanItApp.resourceProvider
							catalog1 = EclipseDataLoader.loadSolarEclipses(provider, year)
						}
						catalog = findCatalog(catalog1, r)
					}
					is LunarEclipseResult -> {
						// This mirrors the solar branch. It reloads unless the last compute had a
						// lunar selection.
						if (catalog1 == null || lastYear != year || lastLocation2 == -1) {
							val provider = PlanItApp.resourceProvider
							catalog1 = EclipseDataLoader.loadLunarEclipses(provider, year)
						}
						catalog = findCatalog(catalog1, r)
					}
				}
			}

			// Every altitude is reset before filling, so values from an earlier eclipse never
			// survive a recompute whose result lacks that phase.
			eventAltitude = Double.NaN
			maxAltitude = Double.NaN
			altU2 = Double.NaN
			altU3 = Double.NaN
			altU1 = Double.NaN
			altU4 = Double.NaN
			altP1 = Double.NaN
			altP4 = Double.NaN

			// Without a maximum time no altitude is filled and all stay NaN.
			if (result != null && result!!.mMax != null) {
				val s = result!!
				val nf = AstroProvider.getEphemeris()
				val emphFlags = EphemerisResult.flags
				// Position at the moment of maximum. The field read below depends on the eclipse
				// kind: declinationOffset for solar, maxAltitude for lunar.
				val result2 = PositionFactory.calculate(nf, location.latitude, location.longitude, s.mMax!!, EphemerisResult.maskBody or EphemerisResult.maskCorrection)
				if (result is SolarEclipseResult) {
					eventAltitude = result2.declinationOffset
					maxAltitude = s.mAltMax
				} else {
					eventAltitude = result2.maxAltitude
					maxAltitude = s.mAltMax
				}

				if (s.mU1 != null) altU1 = s.mAltU1
				if (s.mU2 != null) altU2 = s.mAltU2
				if (s.mU3 != null) altU3 = s.mAltU3
				if (s.mU4 != null) altU4 = s.mAltU4

				// Only lunar results carry P1 and P4 times.
				if (result is LunarEclipseResult) {
					val r2 = result as LunarEclipseResult
					if (r2.mP1 != null) altP1 = r2.mAltP1
					if (r2.mP4 != null) altP4 = r2.mAltP4
				}
			}

			// Recorded only after a successful recompute. An exception skips these lines, so
			// needsRecompute keeps comparing against the previous successful state.
			lastElements = location.copy()
			lastYear = year
			lastLocation1 = solarIndex
			lastLocation2 = lunarIndex
		} catch (e: Exception) {
			// Errors are logged and swallowed. Fields written before the failure keep their new
			// values.
			Logger.error("EclipseListActivity", e.stackTraceToString())
		}
	}

	/**
	 * Maps the first year of a century to its element array, and any year not listed falls to the
	 * else branch. For example 1901 gives LE1901.elements, while 1950 gives the else set.
	 */
	fun loadLunarElements(year: Int): DoubleArray? {
		return when (year) {
			1 -> LE0001.elements
			101 -> LE0101.elements
			201 -> LE0201.elements
			301 -> LE0301.elements
			401 -> LE0401.elements
			501 -> LE0501.elements
			601 -> LE0601.elements
			701 -> LE0701.elements
			801 -> LE0801.elements
			901 -> LE0901.elements
			1001 -> LE1101.elements
			1201 -> LE1201.elements
			1301 -> LE1301.elements
			1401 -> LE1401.elements
			1501 -> LE1501.elements
			1601 -> LE1601.elements
			1701 -> LE1701.elements
			1801 -> LE1801.elements
			1901 -> LE1901.elements
			2201 -> LE2201.elements
			2301 -> LE2301.elements
			2401 -> LE2401.elements
			2501 -> LE2501.elements
			2601 -> LE2601.elements
			2701 -> LE2701.elements
			2801 -> LE2801.elements
			2901 -> LE2901.elements
			else -> LE2001.elements
		}
	}

	/**
	 * Solar counterpart of loadLunarElements, with the same year keys and the same fallback.
	 */
	fun loadSolarElements(year: Int): DoubleArray? {
		return when (year) {
			1 -> SE0001.elements
			101 -> SE0101.elements
			201 -> SE0201.elements
			301 -> SE0301.elements
			401 -> SE0401.elements
			501 -> SE0501.elements
			601 -> SE0601.elements
			701 -> SE0701.elements
			801 -> SE0801.elements
			901 -> SE0901.elements
			1001 -> SE1101.elements
			1201 -> SE1201.elements
			1301 -> SE1301.elements
			1401 -> SE1401.elements
			1501 -> SE1501.elements
			1601 -> SE1601.elements
			1701 -> SE1701.elements
			1801 -> SE1801.elements
			1901 -> SE1901.elements
			2201 -> SE2201.elements
			2301 -> SE2301.elements
			2401 -> SE2401.elements
			2501 -> SE2501.elements
			2601 -> SE2601.elements
			2701 -> SE2701.elements
			2801 -> SE2801.elements
			2901 -> SE2901.elements
			else -> SE2001.elements
		}
	}

	/**
	 * Converts the result's Julian day to a date array and binary-searches the catalogs for it.
	 * With a null list or no match it returns null, and a null result throws. It also fills a
	 * missing mMax from that date: entry 6 is divided by 1000 and added to entry 5, so 12 and 500
	 * give 12.5.
	 */
	fun findCatalog(catalogs: List<EclipseCatalog>?, result: EclipseResult?): EclipseCatalog? {
		val ymd = JulianDay.toDate(result!!.mJulianDay)
		if (catalogs != null) {
			val index = findCatalogIndex(catalogs, ymd)
			if (index < 0 || index >= catalogs.size) {
				Logger.error("Eclipse", "${Arrays.toString(ymd)} not found")
			} else {
				val catalog = catalogs[index]
				if (result.mMax == null) {
					val max = TimeUtils.toMillis(ymd[0], ymd[1], ymd[2], ymd[3], ymd[4], (ymd[5]) + ymd[6].toDouble() / 1000, 0.0, 0)
					result.mMax = max
				}
				return catalog
			}
		}
		return null
	}

	/**
	 * Computes every entry of the century's solar element set for this place, at elevation 0.0 and
	 * with a fresh calculator. The entry count is the array length divided by 28 with the
	 * remainder dropped, so 280 values give 10 entries. Any exception is logged and null is
	 * returned.
	 */
	fun computeSolarEclipses(year: Int, latLng: LatLng2): List<SolarEclipseResult>? {
		val eclipses = ArrayList<SolarEclipseResult>()
		try {
			val dataset = loadSolarElements(year)
			val calculator = SolarEclipseCalculator()
			val count = dataset!!.size / 28
			var index = 0
			while (index < count) {
				val e = calculator.calculate(dataset, index, latLng.latitude, latLng.longitude, 0.0)
				eclipses.add(e)
				index++
			}
			return eclipses
		} catch (e: Exception) {
			Logger.error("EclipseListActivity", e.stackTraceToString())
			return null
		}
	}

	/**
	 * Works like computeSolarEclipses, but the entry count is the length divided by 22, so 220
	 * values give 10 entries.
	 */
	fun computeLunarEclipses(year: Int, latLng: LatLng2): List<LunarEclipseResult>? {
		val eclipses = ArrayList<LunarEclipseResult>()
		try {
			val dataset = loadLunarElements(year)
			val calculator = LunarEclipseCalculator()
			val count = dataset!!.size / 22
			var index = 0
			while (index < count) {
				val e = calculator.calculate(dataset, index, latLng.latitude, latLng.longitude, 0.0)
				eclipses.add(e)
				index++
			}
			return eclipses
		} catch (e: Exception) {
			Logger.error("EclipseListActivity", e.stackTraceToString())
			return null
		}
	}
}
