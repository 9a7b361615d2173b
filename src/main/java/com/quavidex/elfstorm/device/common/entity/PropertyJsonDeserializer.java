/*
 * Builds a timing action property for Gson from a JSON object, taking iotId, propertyName and
 * propertyValue from it. The property name decides how the value is read: an RGBColor value
 * becomes a colour bean, and any other value becomes an int.
 */
package com.quavidex.elfstorm.device.common.entity;

import com.quavidex.elfstorm.device.light.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PropertyJsonDeserializer implements JsonDeserializer<TimingInfo.Action.Property> {

	@Override
	public TimingInfo.Action.Property deserialize(
			JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		TimingInfo.Action.Property property = new TimingInfo.Action.Property();

		JsonObject jsonObject = json.getAsJsonObject();
		JsonElement jsoniotId = jsonObject.get("iotId");
		String iotId;
		// A missing key becomes an empty string; a present key whose value is not a primitive
		// makes getAsString throw.
		if (jsoniotId == null) {
			iotId = "";
		} else {
			iotId = jsoniotId.getAsString();
		}

		JsonElement propertyName = jsonObject.get("propertyName");
		String proName;
		if (propertyName == null) {
			proName = "";
		} else {
			proName = propertyName.getAsString();
		}
		property.setPropertyName(proName);

		property.setIotId(iotId);

		JsonElement propertyValue = jsonObject.get("propertyValue");
		Gson gson = GsonUtils.getGson();
		// With no propertyValue key, neither value setter is called and the property keeps its
		// defaults.
		if (propertyValue != null) {
			if ("RGBColor".equals(proName)) {
				property.setPropertyValueX(gson.fromJson(propertyValue, TimingInfo.Action.Property.PropertyValueBean.class));
			} else {
				property.setPropertyValues(gson.fromJson(propertyValue, int.class));
			}
		}

		return property;
	}

}
