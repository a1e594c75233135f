/*
 * Lifecycle states of a download; Unknown covers any unmapped state.
 */
package com.symetor.data.player

enum class DownloadState {
    Queued,
    Downloading,
    Completed,
    Failed,
    Removing,
    Restarting,
    Unknown
}
