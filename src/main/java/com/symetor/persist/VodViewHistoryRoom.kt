package com.symetor.persist

const val historyTableName = "tb_vod_view_history"

/**
 * Returns value, or old when value is null.
 */
internal fun <T:Any> or(value: T?, old: T?): T? {
    return value?:old
}
