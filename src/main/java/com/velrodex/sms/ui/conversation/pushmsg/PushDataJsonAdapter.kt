/*
 * Converts PushData to and from JSON with Moshi. fromJson reads the object field by field and
 * records in a bit mask which properties arrived. It then builds the instance either through the
 * plain constructor or through the synthetic defaults constructor, which it finds by reflection
 * and caches. toJson writes every property back under the same wire names.
 */
package com.velrodex.sms.ui.conversation.pushmsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PushDataJsonAdapter(moshi: Moshi) : JsonAdapter<PushData>() {
  /**
   * The position of each name is the index that selectName returns, so this order must match the
   * when branches in fromJson: 0 is themeName and 8 is download.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("themeName", "themeTagId",
      "themeTagName", "type", "title", "content", "banner", "url", "download")

  /**
   * This one adapter serves all seven String properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "skinName")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "skinTargetId")

  /**
   * Filled on the first read that needs defaults, and Volatile makes the stored constructor
   * visible across threads.
   */
  @Volatile
  private var cachedConstructor: Constructor<PushData>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("PushData").append(')')
  }

  override fun fromJson(reader: JsonReader): PushData {
    var skinName: String? = null
    // Int slots start at 0, not null, because the reflective call passes them as primitive ints.
    // If a field is absent, its mask bit stays set and the constructor substitutes the declared
    // default, so guideType still becomes 1.
    var skinTargetId: Int? = 0
    var skinTargetTitle: String? = null
    var guideType: Int? = 0
    var title: String? = null
    var content: String? = null
    var bannerUrl: String? = null
    var actionUrl: String? = null
    var downloadUrl: String? = null
    // Bit i stands for property i in options order. -1 means every property is still missing, and
    // each read clears its bit.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is rejected with an error naming the property and the wire name, instead
          // of falling back to the default.
          skinName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skinName",
              "themeName", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          skinTargetId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skinTargetId",
              "themeTagId", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          skinTargetTitle = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("skinTargetTitle", "themeTagName", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          guideType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("guideType", "type",
              reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
              "content", reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          bannerUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bannerUrl",
              "banner", reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          actionUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionUrl",
              "url", reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          downloadUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("downloadUrl",
              "download", reader)
          mask = mask and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading all nine fields clears the low nine bits and leaves 0xfffffe00. Reading only
    // themeName and type gives 0xfffffff6, which takes the reflective path.
    if (mask == 0xfffffe00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PushData(
        skinName = skinName as String,
        skinTargetId = skinTargetId as Int,
        skinTargetTitle = skinTargetTitle as String,
        guideType = guideType as Int,
        title = title as String,
        content = content as String,
        bannerUrl = bannerUrl as String,
        actionUrl = actionUrl as String,
        downloadUrl = downloadUrl as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PushData> = this.cachedConstructor ?:
          PushData::class.java.getDeclaredConstructor(String::class.java, Int::class.java,
          String::class.java, Int::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      // The nine values come first, then the mask and a null marker. For each set bit, the
      // constructor ignores the passed value and uses the default.
      return localConstructor.newInstance(
          skinName,
          skinTargetId,
          skinTargetTitle,
          guideType,
          title,
          content,
          bannerUrl,
          actionUrl,
          downloadUrl,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PushData?) {
    // Nullable input is refused, so callers that need null must wrap this adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All nine properties are always written, defaults included, in this fixed order.
    writer.name("themeName")
    stringAdapter.toJson(writer, value_.skinName)
    writer.name("themeTagId")
    intAdapter.toJson(writer, value_.skinTargetId)
    writer.name("themeTagName")
    stringAdapter.toJson(writer, value_.skinTargetTitle)
    writer.name("type")
    intAdapter.toJson(writer, value_.guideType)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("banner")
    stringAdapter.toJson(writer, value_.bannerUrl)
    writer.name("url")
    stringAdapter.toJson(writer, value_.actionUrl)
    writer.name("download")
    stringAdapter.toJson(writer, value_.downloadUrl)
    writer.endObject()
  }
}
