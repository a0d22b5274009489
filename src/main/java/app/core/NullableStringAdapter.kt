/*
 * Gson adapter that maps a null Kotlin string to JSON null and back, while other values are
 * written and read as plain strings.
 */
package app.core

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

// 读写可为 null 的字符串的 Gson 适配器
class NullableStringAdapter : TypeAdapter<String?>() {
    override fun write(out: JsonWriter, value: String?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(value)
        }
    }

    override fun read(reader: JsonReader): String? {
        return if (reader.peek() == JsonToken.NULL) {
            // The null token has to be consumed before returning, or the reader would stay on it.
            reader.nextNull()
            null
        } else {
            reader.nextString()
        }
    }
}
