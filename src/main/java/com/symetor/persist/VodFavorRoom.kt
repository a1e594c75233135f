/*
 * Declares the favorites table name as a package-level constant.
 */
package com.symetor.persist

const val favTableName = "tb_vod_favors"
