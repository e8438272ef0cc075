package com.velrodex.sms.ui.conversation.pushmsg

import com.velrodex.sms.b20.w1
import com.velrodex.sms.tp.CompareType
import com.velrodex.sms.tp.UpdateType
import com.velrodex.sms.uz.h
import com.velrodex.sms.uz.m
import com.velrodex.sms.uz.t
import com.velrodex.sms.uz.w
import com.velrodex.sms.vz.c
import java.lang.reflect.Constructor

/**
 * Reads and writes the seven keys listed in options. id, type and data are required. andv, appv,
 * andvn and appvn may be missing and then take the constructor defaults.
 */
class TeamPushMsgModeJsonAdapter(moshi: w) : h<TeamPushMsgMode>() {
    /**
     * Each index returned by the selection matches a branch below: 0 = id, 1 = type, 2 = andv, 3 =
     * appv, 4 = andvn, 5 = appvn, 6 = data.
     */
    private val options: m.b = m.b.a(
        "id",
        "type",
        "andv",
        "appv",
        "andvn",
        "appvn",
        "data"
    )

    private val intAdapter: h<Int> = moshi.g(
        Int::class.javaPrimitiveType, w1.k(),
        "id"
    )

    private val typeAdapter: h<UpdateType> = moshi.g(UpdateType::class.java, w1.k(),
        "type"
    )

    private val operatorDataAdapter: h<CompareType> = moshi.g(CompareType::class.java, w1.k(),
        "andvn"
    )

    private val pushDataAdapter: h<PushData> = moshi.g(PushData::class.java, w1.k(),
        "data"
    )

    /**
     * A race can only make two threads each look up the same constructor, and either result works.
     */
    @Volatile
    private var constructorCache: Constructor<TeamPushMsgMode>? = null

    override fun c(reader: m): TeamPushMsgMode {
        var id: Int? = null
        var type: UpdateType? = null
        // The 0 here is only a placeholder. If andv never appears, mask bit 2 stays set and the
        // defaults constructor ignores this value.
        var andvCode: Int? = 0
        var appvCode: Int? = 0
        var andvName: CompareType? = null
        var appvName: CompareType? = null
        var pushData: PushData? = null
        reader.b()
        // Bits 2..5 track the optional constructor parameters andvCode, appvCode, andvName and
        // appvName. A set bit means the field was absent and its default should apply.
        var mask0 = -1
        while (reader.i()) {
            when (reader.i0(options)) {
                -1 -> {
                    reader.t0()
                    reader.v0()
                }
                0 -> {
                    // Passing an explicit null for a required key fails right here. A key that
                    // never appears fails only after the loop.
                    id = intAdapter.c(reader)
                    if (id == null) {
                        throw c.B("id", "id", reader)
                    }
                }
                1 -> {
                    type = typeAdapter.c(reader)
                    if (type == null) {
                        throw c.B("type", "type", reader)
                    }
                }
                2 -> {
                    andvCode = intAdapter.c(reader)
                    if (andvCode == null) {
                        throw c.B("andv", "andv", reader)
                    }
                    // Clearing the bit marks andvCode as supplied. The other optional branches do
                    // the same for their own bit.
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    appvCode = intAdapter.c(reader)
                    if (appvCode == null) {
                        throw c.B("appv", "appv", reader)
                    }
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    andvName = operatorDataAdapter.c(reader)
                    if (andvName == null) {
                        throw c.B("andvn", "andvn", reader)
                    }
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    appvName = operatorDataAdapter.c(reader)
                    if (appvName == null) {
                        throw c.B("appvn", "appvn", reader)
                    }
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    pushData = pushDataAdapter.c(reader)
                    if (pushData == null) {
                        throw c.B("data_", "data", reader)
                    }
                }
            }
        }
        reader.e()
        // 0xFFFFFFC3 is -1 with bits 2..5 (0x3C) cleared, so this branch runs only when all four
        // optional keys were present. Then the casts and !! cannot fail.
        if (mask0 == 0xFFFFFFC3.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return TeamPushMsgMode(
                id = id ?: throw c.s("id", "id", reader),
                type = type ?: throw c.s("type", "type", reader),
                andvCode = andvCode!!,
                appvCode = appvCode!!,
                andvName = andvName as com.velrodex.sms.tp.CompareType,
                appvName = appvName as com.velrodex.sms.tp.CompareType,
                pushData = pushData ?: throw c.s("data_", "data", reader)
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
                        Integer.TYPE, c.c
                ).also { this.constructorCache = it }
            // The trailing mask tells the synthetic constructor which optional parameters to
            // replace with their defaults. Required fields still throw here when absent.
            return localConstructor.newInstance(
                id ?: throw c.s("id", "id", reader),
                type ?: throw c.s("type", "type", reader),
                andvCode,
                appvCode,
                andvName,
                appvName,
                pushData ?: throw c.s("data_", "data", reader),
                mask0,
                null,
            )
        }
    }

    /**
     * Always writes all seven keys in options order, including the optional ones.
     */
    override fun n(writer: t, value_: TeamPushMsgMode?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.d()
        writer.v("id")
        intAdapter.n(writer, value_.readId())
        writer.v("type")
        typeAdapter.n(writer, value_.readType())
        writer.v("andv")
        intAdapter.n(writer, value_.readAndvCode())
        writer.v("appv")
        intAdapter.n(writer, value_.readAppvCode())
        writer.v("andvn")
        operatorDataAdapter.n(writer, value_.readAndvName())
        writer.v("appvn")
        operatorDataAdapter.n(writer, value_.readAppvName())
        writer.v("data")
        pushDataAdapter.n(writer, value_.readPushData())
        writer.j()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("TeamPushMsgMode")
        append(')')
    }
}
