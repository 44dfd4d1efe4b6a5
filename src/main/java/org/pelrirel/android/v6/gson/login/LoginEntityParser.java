/*
 * Reads a login response into a new LoginEntity: the success flag, a hint string and the
 * justRegistered flag. Each value is copied straight to its setter with no checks linking one to
 * another.
 */
package org.pelrirel.android.v6.gson.login;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.mvc.entity.login.LoginEntity;

public class LoginEntityParser extends AbstractEntityParser<LoginEntity> {
	private static final String LOGINENTITY_SUCCESS = "success";
	private static final String LOGINENTITY_HINT = "hint";
	private static final String LOGINENTITY_JUST_REGISTERED = "justRegistered";

	@Override
	protected LoginEntity deserializeEntity(JsonObject json, Type type,
			JsonDeserializationContext ctx) {
		// The three reads are independent, so their order can change without affecting the result.
		LoginEntity loginEntity = new LoginEntity();
		boolean success = parseBoolean(json, LOGINENTITY_SUCCESS);
		loginEntity.setSuccess(success);
		String hint = parseString(json, LOGINENTITY_HINT);
		loginEntity.setHint(hint);
		boolean justRegistered = parseBoolean(json,
				LOGINENTITY_JUST_REGISTERED);
		loginEntity.setJustRegistered(justRegistered);
		return loginEntity;
	}
}
