package app.ephemeris2

/** A setting that differs from its default: its title, current and default values, and the action restoring the default. */
class NonDefaultSetting(val title: String, val current: String, val default: String, val restore: () -> Unit)
