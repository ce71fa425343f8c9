package privaro

/** Told by TimeUtils when the app's time changes and when its clock starts or stops running. */
interface TrackSliderListener {
    /** The time changed; [byUser] when the user moved it. */
    fun timeUpdated(byUser: Boolean)

    /** The clock stopped following the current time ([paused]) or started again. */
    fun stateChanged(paused: Boolean)
}
