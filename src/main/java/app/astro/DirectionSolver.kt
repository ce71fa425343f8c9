/*
 * Classifies the Moon's phase by illuminated percentage and elongation, with resolve mapping a
 * measurement to one of eight phases. Waxing and waning pairs share the same percentage bands, so
 * only the elongation separates them.
 */
package app.astro

/**
 * The Moon's phase, from the illuminated percentage of its disc ([min] to [max]) and whether it
 * is waxing or waning. The order is the order of the lunar month.
 */
enum class DirectionSolver(val min: Double, val max: Double) {
    New(0.0, 2.5),
    WaxingCrescent(2.5, 47.5),
    FirstQuarter(47.5, 52.5),
    WaxingGibbous(52.5, 97.5),
    Full(97.5, 100.0),
    WaningGibbous(52.5, 97.5),
    LastQuarter(47.5, 52.5),
    WaningCrescent(2.5, 47.5);

    companion object {
        /**
         * Phase of a Moon [percent] illuminated at [elongation] degrees east of the Sun (waxing
         * below 180). Null when the percentage is not a number.
         */
        fun resolve(percent: Double, elongation: Double): DirectionSolver? {
            if (percent.isNaN()) return null
            // The elongation is normalised to 0..360 first, so -90 becomes 270 and counts as
            // waning.
            val waxing = ((elongation % 360.0) + 360.0) % 360.0 < 180.0
            return when {
                // The tests run in this order, so boundary values go to New (2.5), Full (97.5) and
                // the quarters (47.5, 52.5). For example, 50% at elongation 270 gives LastQuarter.
                percent <= New.max -> New
                percent >= Full.min -> Full
                percent >= FirstQuarter.min && percent <= FirstQuarter.max -> if (waxing) FirstQuarter else LastQuarter
                percent < FirstQuarter.min -> if (waxing) WaxingCrescent else WaningCrescent
                else -> if (waxing) WaxingGibbous else WaningGibbous
            }
        }
    }
}
