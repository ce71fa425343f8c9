package app.quarano

/** The aurora data the panels draw; one shared instance tells its listeners when the data changes. */
class AuroraRepository private constructor() {
    private val listeners = ArrayList<() -> Unit>()

    /** The listener is called each time the aurora data changed. */
    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    companion object {
        private val repository = AuroraRepository()

        fun getInstance(): AuroraRepository = repository
    }
}
