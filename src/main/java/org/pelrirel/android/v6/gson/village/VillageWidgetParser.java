/*
 * Gson deserializer for village widgets. It reads the widgetType member first and then reads the
 * whole object again as the widget class that type names.
 */
package org.pelrirel.android.v6.gson.village;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.mvc.entity.village.VillageWidget;
import org.pelrirel.android.v6.mvc.entity.village.widgets.HolidayEvent;
import org.pelrirel.android.v6.mvc.entity.village.widgets.PromotionData;
import org.pelrirel.android.v6.mvc.entity.village.widgets.WorldBoss;

/**
 * A village widget is read as the class of its widgetType; both offers are promotions.
 */
public class VillageWidgetParser implements JsonDeserializer<VillageWidget> {
	private static final String WIDGET_TYPE = "widgetType";

	@Override
	public VillageWidget deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) {
		// widgetType is read through the context, so it is turned into the enum by the same Gson.
		VillageWidget.Type widgetType = ctx.deserialize(json.getAsJsonObject().get(WIDGET_TYPE),
				VillageWidget.Type.class);
		// WORLD_BOSS and HOLIDAY_EVENT have their own classes; every other type is read as
		// PromotionData.
		switch (widgetType) {
		case WORLD_BOSS:
			return ctx.deserialize(json, WorldBoss.class);
		case HOLIDAY_EVENT:
			return ctx.deserialize(json, HolidayEvent.class);
		default:
			return ctx.deserialize(json, PromotionData.class);
		}
	}
}
