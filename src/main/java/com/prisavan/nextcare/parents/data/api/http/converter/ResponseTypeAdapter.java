/*
 * Gson deserializer for ApiResponse that also accepts replies with no response body.
 */
package com.prisavan.nextcare.parents.data.api.http.converter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.prisavan.nextcare.parents.data.api.response.ApiResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ResponseTypeAdapter implements JsonDeserializer<ApiResponse> {

  @Override
  public ApiResponse deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    // Non-object JSON, such as an array, a primitive or a JSON null, yields null instead of an
    // error.
    if (element.isJsonObject()) {
      JsonObject jsonObject = element.getAsJsonObject();
      if (jsonObject.get("response") == null) {
        // With no "response" key, the payload becomes an empty JSONObject. The message, status and
        // sign keys must all be present, because get returns null for a missing key and
        // getAsString would then throw.
        return new ApiResponse<>(new JSONObject(), jsonObject.get("message").getAsString(),
            jsonObject.get("status").getAsString(), jsonObject.get("sign").getAsString());
      } else {
        // A fresh Gson has no adapters registered, so this call does not re-enter this
        // deserializer.
        Gson gson = new Gson();
        return gson.fromJson(element, typeOfT);
      }
    } else
      return null;
  }

}
