/*
 * Names the reading history table for the entity and DAO queries.
 */
package com.symetor.persist

const val READING_HISTORY_TABLE_NAME = "reading_history"
