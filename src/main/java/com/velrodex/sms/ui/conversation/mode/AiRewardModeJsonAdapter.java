/*
 * Converts AiRewardMode to and from JSON with Moshi. date is required, while rewardCount,
 * deviceOfCount and preloading may be omitted. Reading records which optional keys arrived in a
 * bit mask; when all three are present it calls the four-argument constructor directly, otherwise
 * it looks up, caches and invokes a six-argument constructor by reflection, passing the mask
 * along. Writing always emits all four keys from the model's getters, and checked exceptions from
 * reading or reflection leave fromJson unwrapped through sneakyThrow.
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
import java.lang.reflect.Constructor;

public final class AiRewardModeJsonAdapter extends JsonAdapter<AiRewardMode> {
    /**
     * Lazily filled cache of the reflective constructor. It is volatile so other threads see the
     * stored reference, and two threads racing here both resolve the same constructor, which costs
     * only a repeated lookup.
     */
    @Nullable
    private volatile Constructor<AiRewardMode> constructorRef;
    @NotNull
    private final JsonAdapter<Long> longAdapter;
    @NotNull
    private final JsonReader.Options options;
    @NotNull
    private final JsonAdapter<Integer> intAdapter;

    public AiRewardModeJsonAdapter(@NotNull Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Option indexes are date 0, rewardCount 1, deviceOfCount 2 and preloading 3, matching the
        // branches in fromJson.
        JsonReader.Options names = JsonReader.Options.of("date", "rewardCount", "deviceOfCount", "preloading");
        Intrinsics.checkNotNullExpressionValue(names, "of(...)");
        this.options = names;
        JsonAdapter<Long> dateAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "date");
        Intrinsics.checkNotNullExpressionValue(dateAdapter, "adapter(...)");
        this.longAdapter = dateAdapter;
        // One primitive int adapter serves all three count fields.
        JsonAdapter<Integer> countAdapter = moshi.adapter(Integer.TYPE, SetsKt.emptySet(), "rewardCount");
        Intrinsics.checkNotNullExpressionValue(countAdapter, "adapter(...)");
        this.intAdapter = countAdapter;
    }

    @Override
    @NotNull
    public AiRewardMode fromJson(@NotNull JsonReader reader) throws IOException {
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();
            // The three optional ints start as the same boxed 0, which is passed on for any key
            // that is missing; the mask sent alongside records which of them were actually read.
            Integer rewardCount = 0;
            Long date = null;
            Integer deviceOfCount = rewardCount;
            Integer preloading = deviceOfCount;
            // Each cleared bit marks an optional property that was read from the JSON
            int i = -1;
            while (reader.hasNext()) {
                int index = reader.selectName(this.options);
                if (index != -1) {
                    if (index != 0) {
                        if (index == 1) {
                            // Bits 2, 4 and 8 belong to rewardCount, deviceOfCount and preloading;
                            // bit 1 is never cleared, and date has no bit at all.
                            Integer value = this.intAdapter.fromJson(reader);
                            if (value != null) {
                                rewardCount = value;
                                i &= ~2;
                            } else {
                                throw Util.unexpectedNull("rewardCount", "rewardCount", reader);
                            }
                        } else if (index == 2) {
                            Integer value = this.intAdapter.fromJson(reader);
                            if (value != null) {
                                deviceOfCount = value;
                                i &= ~4;
                            } else {
                                throw Util.unexpectedNull("deviceOfCount", "deviceOfCount", reader);
                            }
                        } else if (index == 3) {
                            Integer value = this.intAdapter.fromJson(reader);
                            if (value != null) {
                                preloading = value;
                                i &= ~8;
                            } else {
                                // The error names the property preloadingEnable, while the JSON
                                // key is preloading.
                                throw Util.unexpectedNull("preloadingEnable", "preloading", reader);
                            }
                        }
                    } else {
                        // date is required, so a JSON null throws here, and an absent key is
                        // caught after the loop in either construction path.
                        date = this.longAdapter.fromJson(reader);
                        if (date == null) {
                            throw Util.unexpectedNull("date", "date", reader);
                        }
                    }
                } else {
                    reader.skipName();
                    reader.skipValue();
                }
            }
            reader.endObject();
            // All optional properties were present, so no defaults are needed
            if (i == -15) {
                // -15 is -1 with bits 2, 4 and 8 cleared (-1 - 14), so only this value means all
                // three optional keys were read; date is checked on its own because no bit tracks
                // it.
                if (date != null) {
                    return new AiRewardMode(date.longValue(), rewardCount.intValue(), deviceOfCount.intValue(), preloading.intValue());
                }
                throw Util.missingProperty("date", "date", reader);
            }
            // Resolves the constructor that takes the four fields, the mask as an int and a
            // parameter of the Util.DEFAULT_CONSTRUCTOR_MARKER type; the lookup runs once per
            // adapter and is reused after that.
            Constructor<AiRewardMode> constructor = this.constructorRef;
            if (constructor == null) {
                Class<AiRewardMode> cls = AiRewardMode.class;
                constructor = cls.getDeclaredConstructor(new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER});
                this.constructorRef = constructor;
                Intrinsics.checkNotNullExpressionValue(constructor, "also(...)");
            }
            if (date != null) {
                // Passes the boxed values, the mask and null for the marker; for example, with
                // only date and rewardCount present the mask is -1 with bit 2 cleared, which is
                // -3.
                AiRewardMode newInstance = constructor.newInstance(new Object[]{date, rewardCount, deviceOfCount, preloading, Integer.valueOf(i), null});
                Intrinsics.checkNotNullExpressionValue(newInstance, "newInstance(...)");
                return newInstance;
            }
            throw Util.missingProperty("date", "date", reader);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @Override
    public void toJson(@NotNull JsonWriter writer, @Nullable AiRewardMode aiRewardMode) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // All four keys are always written, so reading this output back always takes the direct
        // four-argument constructor path.
        if (aiRewardMode != null) {
            writer.beginObject();
            writer.name("date");
            this.longAdapter.toJson(writer, Long.valueOf(aiRewardMode.getDate()));
            writer.name("rewardCount");
            this.intAdapter.toJson(writer, Integer.valueOf(aiRewardMode.getRewardCount()));
            writer.name("deviceOfCount");
            this.intAdapter.toJson(writer, Integer.valueOf(aiRewardMode.getDeviceOfCount()));
            writer.name("preloading");
            this.intAdapter.toJson(writer, Integer.valueOf(aiRewardMode.getPreloading()));
            writer.endObject();
            return;
        }
        // A null model is refused rather than written as JSON null; callers who need null must
        // wrap the adapter with nullSafe.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    @NotNull
    public String toString() {
        // Capacity 34 equals the final length: 21 characters for "GeneratedJsonAdapter(", 12 for
        // "AiRewardMode" and 1 for ")".
        StringBuilder sb = new StringBuilder(34);
        sb.append("GeneratedJsonAdapter(");
        sb.append("AiRewardMode");
        sb.append(')');
        return sb.toString();
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
