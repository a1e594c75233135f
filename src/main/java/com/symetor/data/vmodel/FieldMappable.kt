/*
 * Flattens a serializable request object into a map from field names to string values. Both
 * methods register the same five request classes as subclasses of FieldMappable, encode the
 * receiver through PolymorphicSerializer into a JsonObject and keep only primitive values. The
 * second method also drops the "type" key.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Polymorphic
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

@Polymorphic
interface FieldMappable {
    /**
     * Numbers and booleans become their text, so an Int field of 2 maps to "2". A null field is
     * dropped because contentOrNull yields null. A nested object or array makes jsonPrimitive
     * throw.
     */
    fun toFieldMap(): Map<String, String>{
        // A FieldMappable implementation not listed here fails to encode.
        val module = SerializersModule {
            polymorphic(FieldMappable::class) {
                subclass(GetPlayInfo::class)
                subclass(PageRequest::class)
                subclass(SearchVodRequest::class)
                subclass(GetPlayURLRequest::class)
                subclass(LoginRequest::class)
            }
        }
        // Default Json settings add a "type" key holding the serial name and skip properties left
        // at their defaults.
        return Json { serializersModule = module }
            // the object is encoded to a JsonObject whose primitive contents become the map
            .encodeToJsonElement(PolymorphicSerializer(FieldMappable::class), this)
            .jsonObject
            .mapNotNull { (key, value) -> value.jsonPrimitive.contentOrNull?.let { key to it } }
            .toMap()
    }
    /**
     * The result is the same map as toFieldMap minus the "type" key, which also removes any real
     * property named type.
     */
    fun toStatelessFieldMap(): Map<String, String>{
        val module = SerializersModule {
            polymorphic(FieldMappable::class) {
                subclass(GetPlayInfo::class)
                subclass(PageRequest::class)
                subclass(SearchVodRequest::class)
                subclass(GetPlayURLRequest::class)
                subclass(LoginRequest::class)
            }
        }
        return Json { serializersModule = module }
            // the object is encoded to a JsonObject whose primitive contents become the map
            .encodeToJsonElement(PolymorphicSerializer(FieldMappable::class), this)
            .jsonObject
            .mapNotNull { (key, value) -> value.jsonPrimitive.contentOrNull?.let { key to it } }
            .toMap()
            .filterKeys { key -> "type" != key }
    }
}
