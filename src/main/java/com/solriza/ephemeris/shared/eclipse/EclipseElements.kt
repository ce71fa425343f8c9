/*
 * Bundles flat DoubleArrays of eclipse records, one object per century in each of the solar and
 * lunar series. A calculator reads record index as a slice of 28 (solar) or 22 (lunar) values,
 * starting at index times the record length. The filled tables hold their records in increasing
 * Julian day order, and the empty arrays carry no records at all.
 */
package com.solriza.ephemeris.shared.eclipse

/*
 * Element tables per century (SEyy01 solar, LEyy01 lunar; the layouts are described on
 * SolarEclipseCalculator and LunarEclipseCalculator). Only the 2001 century is bundled; the other
 * centuries have no eclipses here.
 */

object SE0001 { val elements = DoubleArray(0) }
object SE0101 { val elements = DoubleArray(0) }
object SE0201 { val elements = DoubleArray(0) }
object SE0301 { val elements = DoubleArray(0) }
object SE0401 { val elements = DoubleArray(0) }
object SE0501 { val elements = DoubleArray(0) }
object SE0601 { val elements = DoubleArray(0) }
object SE0701 { val elements = DoubleArray(0) }
object SE0801 { val elements = DoubleArray(0) }
object SE0901 { val elements = DoubleArray(0) }
object SE1101 { val elements = DoubleArray(0) }
object SE1201 { val elements = DoubleArray(0) }
object SE1301 { val elements = DoubleArray(0) }
object SE1401 { val elements = DoubleArray(0) }
object SE1501 { val elements = DoubleArray(0) }
object SE1601 { val elements = DoubleArray(0) }
object SE1701 { val elements = DoubleArray(0) }
object SE1801 { val elements = DoubleArray(0) }
object SE1901 { val elements = DoubleArray(0) }
/**
 * Four records of 28 values each, 112 in all; record 1 starts at offset 28. For record 0, greatest
 * eclipse in UT is JD 2460408.5 + (18.308 - 69.2 / 3600) / 24 ≈ 2460409.2620.
 */
object SE2001 {
    /**
     * The l2 polynomial (offset 20) starts at -0.010272 in record 0 but at 0.0212 in record 2, so
     * near the axis record 0 can come out TOTAL and record 2 ANGULAR. Offsets 25 and 26 bound t -
     * t0 to -3..3 hours, which the calculator widens by one hour on each side.
     */
    val elements = doubleArrayOf(
        2460408.5, 18.0, 69.2, -0.318244, 0.5117116, 3.26e-05, -8.4e-06, 0.219764, 0.2709589, -5.95e-05, -4.7e-06, 7.5862, 0.014844, -2e-06, 89.591217, 15.00408, 0.0, 0.535814, 6.18e-05, -1.28e-05, -0.010272, 6.15e-05, -1.27e-05, 0.0046683, 0.004645, -3.0, 3.0, 18.308,
        2461264.5, 18.0, 70.5, 0.47551, 0.5189249, -7.73e-05, -8e-06, 0.771183, -0.230168, -0.0001246, 3.8e-06, 14.7967, -0.012065, -3e-06, 88.74776, 15.003093, 0.0, 0.537955, 9.4e-05, -1.21e-05, -0.008142, 9.35e-05, -1.21e-05, 0.0046141, 0.0045911, -3.0, 3.0, 17.785,
        2461442.5, 16.0, 71.0, -0.0306, 0.4906, 3e-05, -6e-06, -0.305, 0.148, 2e-05, -2e-06, -15.58, 0.0137, 3e-06, 56.45, 15.0032, 0.0, 0.5667, -7e-05, -1.1e-05, 0.0212, -7e-05, -1.1e-05, 0.0047315, 0.0047079, -3.0, 3.0, 16.229,
        2461619.5, 10.0, 71.0, -0.0197, 0.5446, 3e-05, -9.5e-06, 0.1602, -0.1996, -0.0001, 3e-06, 17.762, -0.0115, -4e-06, 328.42, 15.0033, 0.0, 0.53, 5e-05, -1.3e-05, -0.02, 5e-05, -1.3e-05, 0.0046035, 0.0045806, -3.0, 3.0, 10.127
    )
}
object SE2201 { val elements = DoubleArray(0) }
object SE2301 { val elements = DoubleArray(0) }
object SE2401 { val elements = DoubleArray(0) }
object SE2501 { val elements = DoubleArray(0) }
object SE2601 { val elements = DoubleArray(0) }
object SE2701 { val elements = DoubleArray(0) }
object SE2801 { val elements = DoubleArray(0) }
object SE2901 { val elements = DoubleArray(0) }

object LE0001 { val elements = DoubleArray(0) }
object LE0101 { val elements = DoubleArray(0) }
object LE0201 { val elements = DoubleArray(0) }
object LE0301 { val elements = DoubleArray(0) }
object LE0401 { val elements = DoubleArray(0) }
object LE0501 { val elements = DoubleArray(0) }
object LE0601 { val elements = DoubleArray(0) }
object LE0701 { val elements = DoubleArray(0) }
object LE0801 { val elements = DoubleArray(0) }
object LE0901 { val elements = DoubleArray(0) }
object LE1101 { val elements = DoubleArray(0) }
object LE1201 { val elements = DoubleArray(0) }
object LE1301 { val elements = DoubleArray(0) }
object LE1401 { val elements = DoubleArray(0) }
object LE1501 { val elements = DoubleArray(0) }
object LE1601 { val elements = DoubleArray(0) }
object LE1701 { val elements = DoubleArray(0) }
object LE1801 { val elements = DoubleArray(0) }
object LE1901 { val elements = DoubleArray(0) }
/**
 * Four records of 22 values, 88 in all. NaN marks a phase that does not happen: record 2 has
 * umbral magnitude 0.9299, so U2 and U3 (offsets 5 and 7) are NaN and it comes out PARTIAL.
 */
object LE2001 {
    /**
     * Record 3 has umbral magnitude -0.0573, so only P1, greatest eclipse and P4 are given, and
     * the calculator returns PENUMBRAL with null U1 to U4. Record 0, at 1.3619, comes out TOTAL.
     */
    val elements = doubleArrayOf(
        2460925.5, 18.216, 69.5, 15.4915, 16.466, 17.5315, 18.216, 18.899, 19.9646, 20.939, 2.3459, 1.3619, 346.4, 0.55, -6.05, 0.2, 0.985, 0.268, -0.2752, 1.28, 0.74, 128.0,
        2461102.5, 11.5806, 70.0, 8.7589, 9.8536, 11.0956, 11.5806, 12.0658, 13.3069, 14.4014, 2.1839, 1.1507, 163.7, 0.53, 6.45, -0.2, 0.93, 0.254, -0.3765, 1.25, 0.72, 133.0,
        2461280.5, 4.234, 70.3, 1.4167, 2.5826, Double.NaN, 4.234, Double.NaN, 5.8842, 7.0509, 1.9633, 0.9299, 336.8, 0.53, -9.1, 0.22, 0.93, 0.254, 0.4964, 1.25, 0.72, 138.0,
        2461456.5, 23.2364, 71.0, 21.2364, Double.NaN, Double.NaN, 23.2364, Double.NaN, Double.NaN, 25.2364, 0.9271, -0.0573, 153.3, 0.53, 9.9, -0.2, 0.92, 0.251, -1.048, 1.24, 0.71, 114.0
    )
}
object LE2201 { val elements = DoubleArray(0) }
object LE2301 { val elements = DoubleArray(0) }
object LE2401 { val elements = DoubleArray(0) }
object LE2501 { val elements = DoubleArray(0) }
object LE2601 { val elements = DoubleArray(0) }
object LE2701 { val elements = DoubleArray(0) }
object LE2801 { val elements = DoubleArray(0) }
object LE2901 { val elements = DoubleArray(0) }
