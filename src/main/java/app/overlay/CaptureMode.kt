/*
 * Maps each overlay mode to its stored code; find matches on that code, not on the entry's
 * position.
 */
package app.overlay

/**
 * What the map overlay shows and edits. The code is the number a plan stores for its mode.
 * Camera and Scene stand for the two pins; OverlayState never keeps them as its mode.
 */
enum class CaptureMode(private val code: Int) {
    Marker(0),
    Distance(1),
    FocalLength(2),
    DoF(3),
    Panorama(4),
    Drone(5),
    Camera(6),
    Scene(7);

    fun code(): Int = code

    /**
     * A linear scan over entries: code 3 gives DoF.
     */
    companion object lookup {
        /** The mode stored under code; an unknown code gives Marker, the first. */
        fun find(code: Int): CaptureMode = entries.firstOrNull { it.code == code } ?: Marker
    }
}
