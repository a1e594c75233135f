package com.symetor.persist

const val historyTableName = "tb_vod_view_history"

/**
 * Returns the receiver, or old when the receiver is null.
 */
private fun <T:Any> T?.or(old: T?): T? {
    return this?:old
}
