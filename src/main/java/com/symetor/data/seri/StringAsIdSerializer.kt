/*
 * Lets an id field accept any JSON primitive and yields its text, then writes it back as a JSON
 * string. Both directions cast to the JSON decoder or encoder and throw for any other format.
 */
package com.symetor.data.seri

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonPrimitive

/**
 * 自定义序列化器：处理 id 字段的多种 JSON 格式
 * 任何 JSON 基本类型（字符串、数字、null 等）均按其文本内容返回
 */
object StringAsIdSerializer : KSerializer<String> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("StringAsId", PrimitiveKind.STRING)

    // 反序列化逻辑
    override fun deserialize(decoder: Decoder): String {
        val jsonDecoder = decoder as? JsonDecoder
            ?: error("This serializer only works with JSON")

        val jsonElement = jsonDecoder.decodeJsonElement()

        // A number 42 decodes to "42"; null is a primitive too, so it decodes instead of failing;
        // objects and arrays throw.
        return when (jsonElement) {
            is JsonPrimitive -> jsonElement.content

            else -> error("Expected primitive, got: $jsonElement")
        }
    }

    // 序列化逻辑
    override fun serialize(encoder: Encoder, value: String) {
        val jsonEncoder = encoder as? JsonEncoder
            ?: error("This serializer only works with JSON")
        // Numeric ids therefore come back out quoted, as "42".
        jsonEncoder.encodeString(value)
    }
}
