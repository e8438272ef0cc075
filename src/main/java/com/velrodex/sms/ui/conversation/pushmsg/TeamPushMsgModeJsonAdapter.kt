/*
 * Converts TeamPushMsgMode to and from a JSON object with the keys id, type, andv, appv, andvn,
 * appvn and data, and hands each value to a Moshi adapter for its type. fromJson reads keys in any
 * order and skips unknown ones. It records in a bit mask which of the four optional keys appeared.
 * That mask decides between a direct constructor call and a reflective call to the defaults
 * constructor, which is looked up once and cached. toJson always writes all seven keys.
 */
package com.velrodex.sms.ui.conversation.pushmsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.velrodex.sms.tp.CompareType
import com.velrodex.sms.tp.UpdateType
import java.lang.reflect.Constructor

class TeamPushMsgModeJsonAdapter(moshi: Moshi) : JsonAdapter<TeamPushMsgMode>() {
    /**
     * selectName returns an index into this list, and the when branches in fromJson are keyed on
     * those indices, so reordering the names here remaps every field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "type",
        "andv",
        "appv",
        "andvn",
        "appvn",
        "data"
    )

    /**
     * One Int adapter serves id, andv and appv, and one CompareType adapter below serves both
     * andvn and appvn.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(),
        "id"
    )

    private val typeAdapter: JsonAdapter<UpdateType> = moshi.adapter(UpdateType::class.java, emptySet(),
        "type"
    )

    private val operatorDataAdapter: JsonAdapter<CompareType> = moshi.adapter(CompareType::class.java, emptySet(),
        "andvn"
    )

    private val pushDataAdapter: JsonAdapter<PushData> = moshi.adapter(PushData::class.java, emptySet(),
        "data"
    )

    /**
     * Filled on the first use of the defaults path; if threads race, each one just repeats the
     * reflective lookup.
     */
    @Volatile
    private var constructorCache: Constructor<TeamPushMsgMode>? = null

    override fun fromJson(reader: JsonReader): TeamPushMsgMode {
        var id: Int? = null
        var type: UpdateType? = null
        // andv and appv start at 0 rather than null so a primitive slot has a value on the
        // reflective path; mask0 decides whether the class default replaces it.
        var andvCode: Int? = 0
        var appvCode: Int? = 0
        var andvName: CompareType? = null
        var appvName: CompareType? = null
        var pushData: PushData? = null
        reader.beginObject()
        // All bits set means no optional key was seen yet. Each optional key found clears its own
        // bit: andv bit 2, appv bit 3, andvn bit 4 and appvn bit 5, matching their positions in
        // the constructor.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skip both the name and the value so the reader stays aligned on the next
                    // entry.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit JSON null is rejected for every key, while a key that is absent
                    // is handled after the loop.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                2 -> {
                    andvCode = intAdapter.fromJson(reader)
                    if (andvCode == null) {
                        throw Util.unexpectedNull("andv", "andv", reader)
                    }
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    appvCode = intAdapter.fromJson(reader)
                    if (appvCode == null) {
                        throw Util.unexpectedNull("appv", "appv", reader)
                    }
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    andvName = operatorDataAdapter.fromJson(reader)
                    if (andvName == null) {
                        throw Util.unexpectedNull("andvn", "andvn", reader)
                    }
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    appvName = operatorDataAdapter.fromJson(reader)
                    if (appvName == null) {
                        throw Util.unexpectedNull("appvn", "appvn", reader)
                    }
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    pushData = pushDataAdapter.fromJson(reader)
                    if (pushData == null) {
                        throw Util.unexpectedNull("data_", "data", reader)
                    }
                }
            }
        }
        reader.endObject()
        // This is true only when all four optional keys were read, because -1 with bits 2 to 5
        // cleared is 0xFFFFFFC3. For example, input with andv and appv but no andvn or appvn
        // leaves mask0 at 0xFFFFFFF3, so the reflective branch runs.
        if (mask0 == 0xFFFFFFC3.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return TeamPushMsgMode(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                andv = andvCode!!,
                appv = appvCode!!,
                andvn = andvName as com.velrodex.sms.tp.CompareType,
                appvn = appvName as com.velrodex.sms.tp.CompareType,
                data = pushData ?: throw Util.missingProperty("data_", "data", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorCache ?:
                    TeamPushMsgMode::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    UpdateType::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    CompareType::class.java,
                    CompareType::class.java,
                    PushData::class.java,
                        Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorCache = it }
            // Arguments follow the declared parameter list. mask0 then tells the constructor which
            // of them to replace with defaults, and the trailing null fills the marker slot. An
            // absent id, type or data still throws missingProperty.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                type ?: throw Util.missingProperty("type", "type", reader),
                andvCode,
                appvCode,
                andvName,
                appvName,
                pushData ?: throw Util.missingProperty("data_", "data", reader),
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TeamPushMsgMode?) {
        // Callers that need null support must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven keys are written in options order, so the output of toJson read back through
        // fromJson takes the direct constructor path.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("andv")
        intAdapter.toJson(writer, value_.andv)
        writer.name("appv")
        intAdapter.toJson(writer, value_.appv)
        writer.name("andvn")
        operatorDataAdapter.toJson(writer, value_.andvn)
        writer.name("appvn")
        operatorDataAdapter.toJson(writer, value_.appvn)
        writer.name("data")
        pushDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("TeamPushMsgMode")
        append(')')
    }
}
