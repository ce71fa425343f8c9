/*
 * Lists the download states in a fixed order, because records store their ordinals; reordering the
 * states would change the meaning of saved records.
 */
package com.dorvodor.photographertools.common.downloadlib.download

/**
 * The state of one file download; DownloadInfo.state stores its ordinal.
 */
enum class DownloadState {
    WAITING,
    STARTED,
    STOPPED,
    ERROR,
    FINISHED;

    companion object {
        /**
         * Throws for an ordinal outside 0 to 4.
         */
        fun valueOf(state: Int): DownloadState = entries[state]
    }
}
