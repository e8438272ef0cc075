/*
 * Builds the Gson instance used for the API models, with custom JSON forms for asset sizes and
 * asset types. The exclusion strategy is registered for serialization only, so it has no effect on
 * parsing.
 */
package com.fenravio.library.api.model.serialization;

import com.fenravio.library.api.model.AssetSize;
import com.fenravio.library.api.model.AssetType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonFactory {

	public static Gson create() {
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(AssetSize.class, new AssetSizeAdapter());
		builder.registerTypeAdapter(AssetType.class, new AssetTypeAdapter());
		builder.addSerializationExclusionStrategy(new AnnotationExclusionStrategy());
		return builder.create();
	}

	// Reads and writes an AssetSize as a [width, height] array
	static class AssetSizeAdapter implements JsonDeserializer<AssetSize>, JsonSerializer<AssetSize> {

		@Override
		public AssetSize deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
			// The cast requires a JSON array with at least two numeric entries. For example, [64,
			// 32] gives width 64 and height 32, and any further entries are ignored.
			JsonArray jsonArray = (JsonArray) json;
			return new AssetSize(jsonArray.get(0).getAsInt(), jsonArray.get(1).getAsInt());
		}

		@Override
		public JsonElement serialize(AssetSize src, Type typeOfSrc, JsonSerializationContext context) {
			// Writes width before height so the output parses back through deserialize.
			JsonArray jsonArray = new JsonArray();
			jsonArray.add(src.getWidth());
			jsonArray.add(src.getHeight());
			return jsonArray;
		}
	}

	// Reads and writes an AssetType as its mime type string
	static class AssetTypeAdapter implements JsonDeserializer<AssetType>, JsonSerializer<AssetType> {
		@Override
		public AssetType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
			// The whole JSON value is taken as the mime type string and wrapped unchanged.
			return new AssetType(json.getAsString());
		}

		@Override
		public JsonElement serialize(AssetType src, Type typeOfSrc, JsonSerializationContext context) {
			return new JsonPrimitive(src.getMimeType());
		}
	}
}
