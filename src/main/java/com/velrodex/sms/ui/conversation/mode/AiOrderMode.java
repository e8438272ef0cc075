/*
 * Holds one immutable order-mode entry with eight fields, all set once by the constructor and read
 * through positional accessors, named getters, value-based equality and a field-by-field copy. The
 * JSON adapter builds it through the constructor and writes it back through the named getters, so
 * those getters are the serialized view. The optional config string is parsed as a JSON object on
 * each call to getCount and getPoint. Both return a default when config is null or empty or lacks
 * the key.
 */
package com.velrodex.sms.ui.conversation.mode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SourceDebugExtension;

import org.json.JSONException;
import org.json.JSONObject;

@JsonClass(generateAdapter = true)
@SourceDebugExtension("SMAP\nAiOrderMode.kt\nKotlin\n*S Kotlin\n*F\n+ 1 AiOrderMode.kt\ncom/velrodex/sms/ui/conversation/mode/AiOrderMode\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n*L\n1#1,66:1\n1#2:67\n*E\n")
public final class AiOrderMode {
    private final int action;
    private final int appVersion;
    @Nullable
    private final String config;
    @NotNull
    private final String desc;
    private final int id;
    @NotNull
    private final String icon;
    @NotNull
    private final String title;
    private final int type;

    public AiOrderMode(@Json(name = "id") int id, @Json(name = "name") @NotNull String title, @Json(name = "type") int type, @Json(name = "action") int action, @Json(name = "appV") int appVersion, @Json(name = "icon") @NotNull String icon, @Json(name = "desc") @NotNull String desc, @Json(name = "config") @Nullable String config) {
        // Title, icon and desc are checked before any field is assigned, so a failed check leaves
        // no partly built object; config is the only reference field allowed to be null.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(icon, "icon");
        Intrinsics.checkNotNullParameter(desc, "desc");
        this.id = id;
        this.title = title;
        this.type = type;
        this.action = action;
        this.appVersion = appVersion;
        this.icon = icon;
        this.desc = desc;
        this.config = config;
    }

    /**
     * Builds a copy in which each set mask bit takes that field from the source instead of from
     * the argument: 1 id, 2 title, 4 type, 8 action, 16 appVersion, 32 icon, 64 desc, 128 config.
     * For example, mask 6 keeps the source title and type and uses the passed values for the other
     * six. The result still goes through copy, so a null title, icon or desc left unmasked is
     * rejected there.
     */
    public static AiOrderMode copy$default(AiOrderMode aiOrderMode, int id, String title, int type, int action, int appVersion, String icon, String desc, String config, int mask, Object marker) {
        if ((mask & 1) != 0) {
            id = aiOrderMode.id;
        }
        if ((mask & 2) != 0) {
            title = aiOrderMode.title;
        }
        String resolvedTitle = title;
        if ((mask & 4) != 0) {
            type = aiOrderMode.type;
        }
        int resolvedType = type;
        if ((mask & 8) != 0) {
            action = aiOrderMode.action;
        }
        int resolvedAction = action;
        if ((mask & 16) != 0) {
            appVersion = aiOrderMode.appVersion;
        }
        int resolvedAppVersion = appVersion;
        if ((mask & 32) != 0) {
            icon = aiOrderMode.icon;
        }
        String resolvedIcon = icon;
        if ((mask & 64) != 0) {
            desc = aiOrderMode.desc;
        }
        String resolvedDesc = desc;
        if ((mask & 128) != 0) {
            config = aiOrderMode.config;
        }
        return aiOrderMode.copy(id, resolvedTitle, resolvedType, resolvedAction, resolvedAppVersion, resolvedIcon, resolvedDesc, config);
    }

    /**
     * Positional accessors return the fields in constructor order, from component1 as id to
     * component8 as config.
     */
    public final int component1() {
        return this.id;
    }

    @NotNull
    public final String component2() {
        return this.title;
    }

    public final int component3() {
        return this.type;
    }

    public final int component4() {
        return this.action;
    }

    public final int component5() {
        return this.appVersion;
    }

    @NotNull
    public final String component6() {
        return this.icon;
    }

    @NotNull
    public final String component7() {
        return this.desc;
    }

    @Nullable
    public final String component8() {
        return this.config;
    }

    @NotNull
    public final AiOrderMode copy(@Json(name = "id") int id, @Json(name = "name") @NotNull String title, @Json(name = "type") int type, @Json(name = "action") int action, @Json(name = "appV") int appVersion, @Json(name = "icon") @NotNull String icon, @Json(name = "desc") @NotNull String desc, @Json(name = "config") @Nullable String config) {
        // Applies the same null checks as the constructor and always returns a new instance, even
        // when every value matches this one.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(icon, "icon");
        Intrinsics.checkNotNullParameter(desc, "desc");
        return new AiOrderMode(id, title, type, action, appVersion, icon, desc, config);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Compares all eight fields, primitives by value and strings null-safely, so separately
        // built entries with equal data are equal; hashCode hashes the same fields, which keeps
        // the two consistent.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AiOrderMode)) {
            return false;
        }
        AiOrderMode aiOrderMode = (AiOrderMode) obj;
        if (this.id != aiOrderMode.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, aiOrderMode.title)) {
            return false;
        }
        if (this.type != aiOrderMode.type) {
            return false;
        }
        if (this.action != aiOrderMode.action) {
            return false;
        }
        if (this.appVersion != aiOrderMode.appVersion) {
            return false;
        }
        if (!Intrinsics.areEqual(this.icon, aiOrderMode.icon)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.desc, aiOrderMode.desc)) {
            return false;
        }
        return Intrinsics.areEqual(this.config, aiOrderMode.config);
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, and overflow wraps silently.
        // Title, icon and desc are never null, so only config needs a guard, and it adds 0 when
        // absent.
        int hashCode = ((((((((((((this.id * 31) + this.title.hashCode()) * 31) + this.type) * 31) + this.action) * 31) + this.appVersion) * 31) + this.icon.hashCode()) * 31) + this.desc.hashCode()) * 31;
        String config = this.config;
        return hashCode + (config == null ? 0 : config.hashCode());
    }

    /**
     * The named getters return the same fields as the component accessors; the JSON adapter writes
     * through them, so renaming one must be matched there.
     */
    public final int getActionValue() {
        return this.action;
    }

    public final int getAppVersionValue() {
        return this.appVersion;
    }

    @Nullable
    public final String getConfigJson() {
        return this.config;
    }

    @NotNull
    public final String getDescription() {
        return this.desc;
    }

    @NotNull
    public final String getIconName() {
        return this.icon;
    }

    public final int getOrderId() {
        return this.id;
    }

    /**
     * Reads the "count" key from the config JSON and falls back to 3 when config is null or empty
     * or has no such key; for example, {"count":5} gives 5 and {} gives 3. Malformed JSON, or a
     * count that cannot be read as an int, throws JSONException, and config is reparsed on every
     * call.
     */
    public final int getCount() throws JSONException {
        String config = this.config;
        if (config == null || config.length() == 0) {
            return 3;
        }
        JSONObject json = new JSONObject(this.config);
        // has selects the parsed object itself or null, so the default covers only an absent key;
        // a key that is present with a non-numeric value still reaches getInt and throws.
        JSONObject countJson = json.has("count") ? json : null;
        return countJson != null ? countJson.getInt("count") : 3;
    }

    /**
     * Uses the same scheme as getCount with the key "point" and default 1, so {"point":2} gives 2
     * and {} gives 1; a JSONException is not declared here and passes out unchanged through
     * sneakyThrow.
     */
    public final int getPoint() {
        try {
            String config = this.config;
            if (config == null || config.length() == 0) {
                return 1;
            }
            JSONObject json = new JSONObject(this.config);
            JSONObject pointJson = json.has("point") ? json : null;
            return pointJson != null ? pointJson.getInt("point") : 1;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @NotNull
    public final String getTitleText() {
        return this.title;
    }

    public final int getTypeCode() {
        return this.type;
    }

    @Override
    @NotNull
    public String toString() {
        // Labels appVersion as appV, the JSON key, while title keeps its field name rather than
        // the JSON key "name".
        return "AiOrderMode(id=" + this.id + ", title=" + this.title + ", type=" + this.type + ", action=" + this.action + ", appV=" + this.appVersion + ", icon=" + this.icon + ", desc=" + this.desc + ", config=" + this.config + ')';
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
