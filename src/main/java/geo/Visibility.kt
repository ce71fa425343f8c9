/*
 * A mutable holder filled in after construction; until it is set, a sample reads as angle 0 and
 * INVISIBLE.
 */
package geo

/** One terrain sample along a bearing from the viewer: the angle it is seen at and how it shows. */
class Visibility {
    /** How a sample shows, from hidden to the highest peak; a later level ranks higher. */
    enum class DetailLevel { INVISIBLE, VISIBLE, PEAK, MAX }

    /** The elevation angle the viewer sees the sample at, in degrees. */
    var angle = 0.0

    var type = DetailLevel.INVISIBLE
}
