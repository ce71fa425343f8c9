package app.track

/**
 * The icon name a GPX waypoint's symbol (its sym, e.g. "Flag, Blue") is kept under on its marker:
 * lower case, each run of other characters than letters and digits as one "_" ("flag_blue");
 * null when the waypoint has no symbol.
 */
object GpxIcons {

    fun toIconName(symbol: String?): String? {
        val name = symbol?.lowercase()?.replace(Regex("[^\\p{L}\\p{N}]+"), "_")?.trim('_')
        return if (name.isNullOrEmpty()) null else name
    }
}
