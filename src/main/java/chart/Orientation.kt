package chart

/** The axis a scrolling list lays its items along. */
enum class Orientation {
    HORIZONTAL,
    VERTICAL
}
