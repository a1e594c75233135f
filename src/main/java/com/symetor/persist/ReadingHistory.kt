package com.symetor.persist

import androidx.compose.runtime.Stable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.symetor.ui.theme.ReadingConfig

/**
 * 用来存储阅读记录的实体
 */
@Entity(tableName = READING_HISTORY_TABLE_NAME)
@Stable
data class ReadingHistory(
    @PrimaryKey val bookId: String,
    val bookTitle: String,
    val chapterId: String,
    val chapterTitle: String,
    val positionInChapter: Int,
    val lastReadTime: Long,
    val theme: ReadingConfig, // 阅读主题设置
)
