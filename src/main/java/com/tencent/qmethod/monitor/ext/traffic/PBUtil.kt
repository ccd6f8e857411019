/*
 * Decodes raw protobuf bytes into a JSONObject without a schema, reading tags from
 * PBCodedInputStream and keying each field as fieldNumber-wireType-tag. Length-delimited payloads
 * are checked by their first byte and either decoded recursively as a nested message or kept as
 * UTF-8 text. Repeated keys are gathered into a JSONArray, and stream IOExceptions surface as
 * RuntimeException, which the recursive caller catches to fall back to text.
 */
package com.tencent.qmethod.monitor.ext.traffic

import com.tencent.qmethod.pandoraex.core.ext.netcap.PBCodedInputStream
import com.tencent.qmethod.pandoraex.core.ext.netcap.PBWireFormat
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object PBUtil {

  @Throws(JSONException::class)
  fun convertPbBytesToJson(bs: ByteArray?): JSONObject {
    val input: PBCodedInputStream = PBCodedInputStream.newInstance(bs)
    val kv: JSONObject = JSONObject()
    try {
      while (true) {
        val tag: Int = input.readTag()
        // A zero tag is treated as the end of input.
        if (tag == 0) {
          break
        }
        val fNumber: Int = PBWireFormat.getTagFieldNumber(tag)
        val wireType: Int = PBWireFormat.getTagWireType(tag)
        // For example, field 3 with wire type 2 has tag 3 shl 3 or 2 = 26, giving the key 3-2-26.
        val key = "$fNumber-$wireType-$tag"
        var value: Any? = null
        when (wireType) {
          // varint
          0 -> value = input.readRawVarint64()
          // fixed64
          1 -> value = input.readFixed64().toString()
          // length-delimited
          2 -> {
            val length: Int = input.readInt32()
            if (length > 0) {
              val bytes: ByteArray = input.readRawBytes(length)
              // Only one byte is checked: byte 18 gives field 2, wire type 2 and is parsed
              // recursively, while byte 24 gives field 3, wire type 0 and is kept as text.
              val innerTag = bytes[0]
              val fNumberInner: Int =
                PBWireFormat.getTagFieldNumber(innerTag.toInt())
              val wireTypeInner: Int =
                PBWireFormat.getTagWireType(innerTag.toInt())
              if (fNumberInner > 1 && wireTypeInner != 2) {
                // Stored at once with value left null, so the merge below is skipped and a later
                // duplicate overwrites this entry.
                kv.put(key, String(bytes, Charsets.UTF_8))
              } else {
                // Any RuntimeException from the nested parse falls back to the raw bytes read as
                // UTF-8.
                value = try {
                  convertPbBytesToJson(bytes)
                } catch (e: RuntimeException) {
                  String(bytes, Charsets.UTF_8)
                }
                if (value == null) {
                  value = bytes.toString()
                }
              }
            }
          }
          // start group
          3 -> value = input.readRawBytes(input.readInt32()).toString()
          // fixed32
          5 -> value = input.readFixed32().toString()
          else -> {
          }
        }
        // Value stays null for wire types 4, 6 and 7 and for empty or text-stored payloads.
        if (value != null) {
          val oldValue: Any? = kv.opt(key)
          if (oldValue == null) {
            kv.put(key, value)
          } else if (oldValue is JSONArray) {
            oldValue.put(value)
          } else {
            val list = JSONArray()
            list.put(value)
            kv.put(key, list)
          }
        }
      }
    } catch (e: IOException) {
      // Rethrown unchecked so the recursive call in the length-delimited branch can catch it.
      throw RuntimeException(e)
    }
    return kv
  }
}
