/*
 * Three shot targets, stored by position: Sun 0, Moon 1, StarryNight 2.
 */
package app.landmark2

/**
 * The target of a finished shot at a landmark. A Finish row stores the ordinal as its "target",
 * so the order must not change.
 */
enum class SkyObject {
    Sun,
    Moon,
    StarryNight
}
