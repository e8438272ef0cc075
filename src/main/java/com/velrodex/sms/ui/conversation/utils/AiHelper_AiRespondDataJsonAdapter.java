/*
 * Reads and writes AiHelper.AiRespondData as a JSON object with eight named keys through Moshi.
 * The constructor builds the key index and the delegate adapters once. fromJson matches each key
 * to its position in that index, collects the values into locals, and then requires every field
 * except answer before building the object. toJson writes all eight keys back in the same fixed
 * order, and keys it does not recognise are skipped on read.
 */
package com.velrodex.sms.ui.conversation.utils;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;

public final class AiHelper_AiRespondDataJsonAdapter extends JsonAdapter<AiHelper.AiRespondData> {
    @NotNull
    private final JsonReader.Options options;

    @NotNull
    private final JsonAdapter<Integer> intAdapter;

    @NotNull
    private final JsonAdapter<String> stringAdapter;

    @NotNull
    private final JsonAdapter<Long> longAdapter;

    /**
     * Fetched with the same String type as stringAdapter. The difference is that fromJson accepts
     * a null answer, while it rejects null for ask and askId.
     */
    @NotNull
    private final JsonAdapter<String> nullableStringAdapter;

    public AiHelper_AiRespondDataJsonAdapter(@NotNull Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");

        JsonReader.Options of = JsonReader.Options.of(
                "id",
                "askId",
                "cmdId",
                "ask",
                "askDate",
                "answer",
                "aswDate",
                "status"
        );
        Intrinsics.checkNotNullExpressionValue(of, "of(...)");
        options = of;

        // The empty annotation set selects the plain adapter registered for each type. The third
        // argument names the field in Moshi's error messages.
        JsonAdapter<Integer> f = moshi.adapter(
                Integer.TYPE,
                SetsKt.emptySet(),
                "id"
        );
        Intrinsics.checkNotNullExpressionValue(f, "adapter(...)");
        intAdapter = f;

        JsonAdapter<String> f2 = moshi.adapter(
                String.class,
                SetsKt.emptySet(),
                "askId"
        );
        Intrinsics.checkNotNullExpressionValue(f2, "adapter(...)");
        stringAdapter = f2;

        JsonAdapter<Long> f3 = moshi.adapter(
                Long.TYPE,
                SetsKt.emptySet(),
                "askDate"
        );
        Intrinsics.checkNotNullExpressionValue(f3, "adapter(...)");
        longAdapter = f3;

        JsonAdapter<String> f4 = moshi.adapter(
                String.class,
                SetsKt.emptySet(),
                "answer"
        );
        Intrinsics.checkNotNullExpressionValue(f4, "adapter(...)");
        nullableStringAdapter = f4;
    }

    @NotNull
    @Override
    public AiHelper.AiRespondData fromJson(@NotNull JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");

        reader.beginObject();

        // Every field starts as null, so after the loop a null means the key never appeared, or
        // for answer that it was null.
        Integer id = null;
        Integer cmdId = null;
        Long askDate = null;
        String askId = null;
        Long aswDate = null;

        Integer status = null;
        String ask = null;
        String answer = null;

        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name it does not know.
            switch (reader.selectName(options)) {
                case -1:
                    // Unknown keys are skipped together with their values, so extra fields such as
                    // "extra":true do not cause a failure.
                    reader.skipName();
                    reader.skipValue();
                    break;

                case 0: {
                    // If a key repeats, the later value replaces the earlier one.
                    id = intAdapter.fromJson(reader);

                    // An explicit JSON null for a required field fails at once with
                    // unexpectedNull. This is reported separately from a key that is absent.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader);
                    }
                    break;
                }

                case 1: {
                    askId = stringAdapter.fromJson(reader);

                    if (askId == null) {
                        throw Util.unexpectedNull("askId", "askId", reader);
                    }
                    break;
                }

                case 2: {
                    cmdId = intAdapter.fromJson(reader);

                    if (cmdId == null) {
                        throw Util.unexpectedNull("cmdId", "cmdId", reader);
                    }
                    break;
                }

                case 3: {
                    ask = stringAdapter.fromJson(reader);

                    if (ask == null) {
                        throw Util.unexpectedNull("ask", "ask", reader);
                    }
                    break;
                }

                case 4: {
                    askDate = longAdapter.fromJson(reader);

                    if (askDate == null) {
                        throw Util.unexpectedNull("askDate", "askDate", reader);
                    }
                    break;
                }

                // answer is the only optional field: an explicit null and a missing key both leave
                // it null.
                case 5:
                    answer = nullableStringAdapter.fromJson(reader);
                    break;

                case 6: {
                    aswDate = longAdapter.fromJson(reader);

                    if (aswDate == null) {
                        throw Util.unexpectedNull("aswDate", "aswDate", reader);
                    }
                    break;
                }

                case 7: {
                    status = intAdapter.fromJson(reader);

                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader);
                    }
                    break;
                }
            }
        }

        reader.endObject();

        // Presence checks run only after the whole object has been consumed. They report the first
        // missing key in this order, so an object lacking both cmdId and status reports cmdId.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader);
        }

        if (askId == null) {
            throw Util.missingProperty("askId", "askId", reader);
        }

        if (cmdId == null) {
            throw Util.missingProperty("cmdId", "cmdId", reader);
        }

        if (ask == null) {
            throw Util.missingProperty("ask", "ask", reader);
        }

        if (askDate == null) {
            throw Util.missingProperty("askDate", "askDate", reader);
        }

        if (aswDate == null) {
            throw Util.missingProperty("aswDate", "aswDate", reader);
        }

        if (status == null) {
            throw Util.missingProperty("status", "status", reader);
        }

        return new AiHelper.AiRespondData(
                id,
                askId,
                cmdId,
                ask,
                askDate,
                answer,
                aswDate,
                status
        );
    }

    @Override
    public void toJson(@NotNull JsonWriter writer, @Nullable AiHelper.AiRespondData value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");

        // A null value throws instead of writing JSON null; callers must wrap the adapter with
        // nullSafe() to serialise null.
        if (value == null) {
            throw new NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values."
            );
        }

        // Keys are written in the same order as options, so output read back through fromJson maps
        // each key to the same field.
        writer.beginObject();

        writer.name("id");
        intAdapter.toJson(writer, value.getId());

        writer.name("askId");
        stringAdapter.toJson(writer, value.getAskId());

        writer.name("cmdId");
        intAdapter.toJson(writer, value.getCmdId());

        writer.name("ask");
        stringAdapter.toJson(writer, value.getAsk());

        writer.name("askDate");
        longAdapter.toJson(writer, value.getAskDate());

        writer.name("answer");
        nullableStringAdapter.toJson(writer, value.getAnswer());

        writer.name("aswDate");
        longAdapter.toJson(writer, value.getAswDate());

        writer.name("status");
        intAdapter.toJson(writer, value.getStatus());

        writer.endObject();
    }

    @NotNull
    @Override
    public String toString() {
        // 44 is exactly the length of "GeneratedJsonAdapter(AiHelper.AiRespondData)": 21 + 22 + 1
        // characters.
        StringBuilder sb = new StringBuilder(44);
        sb.append("GeneratedJsonAdapter(");
        sb.append("AiHelper.AiRespondData");
        sb.append(')');
        return sb.toString();
    }
}
