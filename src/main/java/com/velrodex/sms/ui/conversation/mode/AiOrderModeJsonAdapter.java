/*
 * Converts AiOrderMode to and from JSON with Moshi by walking the object's keys one at a time.
 * Reading matches each key against a fixed option list, keeps the value in a local slot and skips
 * unknown keys. Only after the closing brace does it check that every required field arrived
 * before calling the constructor. Writing emits all eight keys in a fixed order from the model's
 * named getters, and the adapters and options built in the constructor are shared by every read
 * and write.
 */
package com.velrodex.sms.ui.conversation.mode;

import kotlin.collections.SetsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class AiOrderModeJsonAdapter extends JsonAdapter<AiOrderMode> {
    @NotNull
    private final JsonAdapter<Integer> intAdapter;
    @NotNull
    private final JsonReader.Options options;
    @NotNull
    private final JsonAdapter<String> nullableStringAdapter;
    @NotNull
    private final JsonAdapter<String> stringAdapter;

    public AiOrderModeJsonAdapter(@NotNull Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The option order sets the indexes that selectName returns: id 0, name 1, type 2, action
        // 3, appV 4, icon 5, desc 6, config 7. The switch in fromJson relies on this exact order,
        // so adding or reordering a key must update both.
        JsonReader.Options names = JsonReader.Options.of("id", "name", "type", "action", "appV", "icon", "desc", "config");
        Intrinsics.checkNotNullExpressionValue(names, "of(...)");
        this.options = names;
        // Integer.TYPE requests Moshi's primitive int adapter, which id, type, action and appV all
        // share.
        JsonAdapter<Integer> integerAdapter = moshi.adapter(Integer.TYPE, SetsKt.emptySet(), "id");
        Intrinsics.checkNotNullExpressionValue(integerAdapter, "adapter(...)");
        this.intAdapter = integerAdapter;
        JsonAdapter<String> titleAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "title");
        Intrinsics.checkNotNullExpressionValue(titleAdapter, "adapter(...)");
        this.stringAdapter = titleAdapter;
        // This requests the same String type as stringAdapter; the two differ only in how fromJson
        // treats a null result, rejecting it for the required strings and keeping it for config.
        JsonAdapter<String> configAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "config");
        Intrinsics.checkNotNullExpressionValue(configAdapter, "adapter(...)");
        this.nullableStringAdapter = configAdapter;
    }

    @Override
    @NotNull
    public AiOrderMode fromJson(@NotNull JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // A local still null after the loop means its key never appeared, because a JSON null for
        // any required key throws as soon as it is read.
        String title = null;
        Integer id = null;
        Integer type = null;
        Integer action = null;
        Integer appVersion = null;
        String icon = null;
        String desc = null;
        String config = null;
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            switch (reader.selectName(this.options)) {
                case -1:
                    // An unknown key is consumed together with its whole value, nested objects
                    // included, which keeps the reader aligned for the next name.
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    Integer idValue = this.intAdapter.fromJson(reader);
                    if (idValue != null) {
                        id = idValue;
                        break;
                    } else {
                        throw Util.unexpectedNull("id", "id", reader);
                    }
                case 1:
                    title = this.stringAdapter.fromJson(reader);
                    if (title == null) {
                        // The error carries the property name title and the JSON key name, which
                        // differ only here.
                        throw Util.unexpectedNull("title", "name", reader);
                    }
                    break;
                case 2:
                    Integer typeValue = this.intAdapter.fromJson(reader);
                    if (typeValue != null) {
                        type = typeValue;
                        break;
                    } else {
                        throw Util.unexpectedNull("type", "type", reader);
                    }
                case 3:
                    Integer actionValue = this.intAdapter.fromJson(reader);
                    if (actionValue != null) {
                        action = actionValue;
                        break;
                    } else {
                        throw Util.unexpectedNull("action", "action", reader);
                    }
                case 4:
                    Integer appVersionValue = this.intAdapter.fromJson(reader);
                    if (appVersionValue != null) {
                        appVersion = appVersionValue;
                        break;
                    } else {
                        throw Util.unexpectedNull("appV", "appV", reader);
                    }
                case 5:
                    icon = this.stringAdapter.fromJson(reader);
                    if (icon == null) {
                        throw Util.unexpectedNull("icon", "icon", reader);
                    }
                    break;
                case 6:
                    desc = this.stringAdapter.fromJson(reader);
                    if (desc == null) {
                        throw Util.unexpectedNull("desc", "desc", reader);
                    }
                    break;
                case 7:
                    // config alone may be a JSON null or absent, and both leave it null.
                    config = this.nullableStringAdapter.fromJson(reader);
                    break;
            }
        }
        reader.endObject();
        // Required keys are checked in declaration order, so with several missing the error names
        // the first of id, name, type, action, appV, icon and then desc; the object is built only
        // when all seven are present.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader);
        } else if (title == null) {
            throw Util.missingProperty("title", "name", reader);
        } else if (type == null) {
            throw Util.missingProperty("type", "type", reader);
        } else if (action == null) {
            throw Util.missingProperty("action", "action", reader);
        } else if (appVersion == null) {
            throw Util.missingProperty("appV", "appV", reader);
        } else if (icon == null) {
            throw Util.missingProperty("icon", "icon", reader);
        } else if (desc != null) {
            // Each boxed value is known non-null at this point, so intValue cannot fail.
            return new AiOrderMode(id.intValue(), title, type.intValue(), action.intValue(), appVersion.intValue(), icon, desc, config);
        } else {
            throw Util.missingProperty("desc", "desc", reader);
        }
    }

    @Override
    public void toJson(@NotNull JsonWriter writer, @Nullable AiOrderMode aiOrderMode) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Every field is written under the key that fromJson reads, config included even when
        // null, so a round trip through both methods yields an equal object.
        if (aiOrderMode != null) {
            writer.beginObject();
            writer.name("id");
            this.intAdapter.toJson(writer, Integer.valueOf(aiOrderMode.getOrderId()));
            writer.name("name");
            this.stringAdapter.toJson(writer, aiOrderMode.getTitleText());
            writer.name("type");
            this.intAdapter.toJson(writer, Integer.valueOf(aiOrderMode.getTypeCode()));
            writer.name("action");
            this.intAdapter.toJson(writer, Integer.valueOf(aiOrderMode.getActionValue()));
            writer.name("appV");
            this.intAdapter.toJson(writer, Integer.valueOf(aiOrderMode.getAppVersionValue()));
            writer.name("icon");
            this.stringAdapter.toJson(writer, aiOrderMode.getIconName());
            writer.name("desc");
            this.stringAdapter.toJson(writer, aiOrderMode.getDescription());
            writer.name("config");
            this.nullableStringAdapter.toJson(writer, aiOrderMode.getConfigJson());
            writer.endObject();
            return;
        }
        // A null model is refused rather than written as JSON null; callers who need that must
        // wrap the adapter with nullSafe.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    @NotNull
    public String toString() {
        // Capacity 33 equals the final length: 21 characters for "GeneratedJsonAdapter(", 11 for
        // "AiOrderMode" and 1 for ")".
        StringBuilder sb = new StringBuilder(33);
        sb.append("GeneratedJsonAdapter(");
        sb.append("AiOrderMode");
        sb.append(')');
        return sb.toString();
    }
}
