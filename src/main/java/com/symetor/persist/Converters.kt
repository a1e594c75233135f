/*
 * Room type converters that store a ReadingConfig as a JSON string and decode it back, passing
 * null through unchanged in both directions.
 */
package com.symetor.persist

import androidx.room.TypeConverter
import com.symetor.ui.theme.ReadingConfig
import kotlinx.serialization.json.Json

class Converters {
    
    @TypeConverter
    fun fromReadingConfig(config: ReadingConfig?): String? {
        return config?.let { Json.encodeToString(it) }
    }

    @TypeConverter
    fun toReadingConfig(data: String?): ReadingConfig? {
        return data?.let { Json.decodeFromString<ReadingConfig?>(it) }
    }

}
