package com.symetor.config

import kotlinx.serialization.json.Json

/**
 * App-wide Json: API replies carry fields the classes lack, and route arguments arrive as strings.
 * Nulls and defaults are left out, so the signed log query holds only the fields that were set.
 */
val kson = Json {
    ignoreUnknownKeys = true
    isLenient = true
    coerceInputValues = true
    explicitNulls = false
}
