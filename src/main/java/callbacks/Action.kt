package callbacks

/** A callback that takes nothing and returns nothing, run when an option is chosen. */
typealias Action = () -> Unit
