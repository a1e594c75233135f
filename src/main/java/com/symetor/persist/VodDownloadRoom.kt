/*
 * Holds the table name that VodDownloadEntity's @Entity annotation binds to.
 */
package com.symetor.persist

const val tableName = "tb_vod_downloads"
