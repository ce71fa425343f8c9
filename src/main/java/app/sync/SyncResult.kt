package app.sync

/**
 * What syncing one item did; a sync's counts are indexed by these ordinals.
 */
enum class SyncResult {
    NewUploaded,
    Uploaded,
    NewDownloaded,
    Downloaded,
    DeletedLocal,
    DeletedServer,
    Same,
    Error
}
