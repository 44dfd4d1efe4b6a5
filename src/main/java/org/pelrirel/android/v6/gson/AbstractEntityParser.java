/*
 * Gson deserializer base for server replies: deserialize lets the subclass build the entity from
 * the JSON object, then fills in the parts every reply shares from that same object. The subclass
 * sees only its own members and never sets messages, error or global data itself.
 */
package org.pelrirel.android.v6.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.Error;
import org.pelrirel.android.v6.mvc.entity.GlobalData;
import org.pelrirel.android.v6.mvc.entity.Message;

/**
 * Subclasses read the entity's own members. The part every reply shares (messages, error and
 * global data) is filled here from the same object.
 */
public abstract class AbstractEntityParser<T extends BaseEntity> extends BaseParser implements
		JsonDeserializer<T> {

	private static final String MESSAGES = "messages";
	private static final String ERROR = "error";
	private static final String GLOBAL_DATA = "globalData";

	@Override
	public final T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// The reply must be a JSON object; the subclass and the shared members all read from this
		// one object.
		JsonObject jsonObject = json.getAsJsonObject();
		T entity = deserializeEntity(jsonObject, typeOfT, context);
		// A null entity from the subclass is returned as is, with no shared parts read.
		if (entity != null) {
			// getElement turns an absent or JSON-null member into null, so a reply without one of
			// these members still goes through.
			Message[] messages = context.deserialize(getElement(jsonObject, MESSAGES), Message[].class);
			entity.setMessages(messages);
			Error error = context.deserialize(getElement(jsonObject, ERROR), Error.class);
			entity.setError(error);
			GlobalData globalData = context.deserialize(getElement(jsonObject, GLOBAL_DATA),
					GlobalData.class);
			entity.setGlobalData(globalData);
		}
		return entity;
	}

	protected abstract T deserializeEntity(JsonObject json, Type typeOfT,
			JsonDeserializationContext context);
}
