/*
 * Holds a named style's line width, colors, scale and opacity, with their defaults.
 */
package app.shape

class StyleSpec(val name: String) {
    var lineWidth: Float = 0f
    var lineColor: Int = 3355443
    var fillColor: Int = 13421772
    var outlineColor: Int = 16777215
    var scale: Float = 1f
    var opacity: Float = 1f
}
