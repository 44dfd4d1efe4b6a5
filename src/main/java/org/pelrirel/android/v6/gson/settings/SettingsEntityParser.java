/*
 * Maps a settings JSON object onto a SettingsEntity in one pass. deserializeEntity reads each key
 * with the inherited parseInt, parseBoolean or parseString helper and hands the result to a
 * setter. No nested objects or arrays are read, and the parser stores nothing between calls.
 */
package org.pelrirel.android.v6.gson.settings;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.mvc.entity.settings.SettingsEntity;

public class SettingsEntityParser extends AbstractEntityParser<SettingsEntity> {

	/**
	 * Each constant is the exact JSON key looked up; several differ from the setter they feed, so
	 * trace a field by its key string rather than by the setter name.
	 */
	private static final String SETTINGSENTITY_HASEMAIL= "hasChangeEmail";
	private static final String SETTINGSENTITY_HASCHANGEPASS = "hasChangePassword";
	private static final String SETTINGSENTITY_ISFROMPARTNER = "isFromPartner";
	private static final String SETTINGSENTITY_USERPOINTS = "userPoints";
	private static final String SETTINGSENTITY_ENDOFERAMESSAGE = "endOfEraMessage";
	private static final String SETTINGSENTITY_ERAISOVER = "eraIsOver";
	private static final String SETTINGSENTITY_CANACTIVATEINCOGNITO = "canActivateIncognito";
	private static final String SETTINGSENTITY_ISINVACATIONMODE = "isInVacationMode";
	private static final String SETTINGSENTITY_INCOGNITOISON = "incognitoIsOn";
	private static final String SETTINGSENTITY_INCOGNITOTIME = "incognitoTime";
	private static final String SETTINGSENTITY_BABYSITTERVISITCOUNT = "babysitterVisitCount";
	private static final String SETTINGSENTITY_SERVERTIME = "serverTime";

	@Override
    protected SettingsEntity deserializeEntity(JsonObject json, Type typeOfT, JsonDeserializationContext context) {
		SettingsEntity settingsEntity = new SettingsEntity();

        String propertyName = SETTINGSENTITY_SERVERTIME;
		// serverTime is read with parseInt rather than parseLong, so the entity receives a 32-bit
		// value.
		int serverTime = parseInt(json, propertyName);
		settingsEntity.setServerTime(serverTime);

        propertyName = SETTINGSENTITY_BABYSITTERVISITCOUNT;
        int babysitterVisitCount = parseInt(json, propertyName);
        settingsEntity.setBabysitterVisitCount(babysitterVisitCount);

        propertyName = SETTINGSENTITY_INCOGNITOTIME;
		int incognitoTime = parseInt(json, propertyName);
		settingsEntity.setIncognitoTime(incognitoTime);

        propertyName = SETTINGSENTITY_INCOGNITOISON;
		boolean incognitoIsOn = parseBoolean(json, propertyName);
		settingsEntity.setIncognitoIsOn(incognitoIsOn);

        propertyName = SETTINGSENTITY_ISINVACATIONMODE;
		boolean isInVacationMode = parseBoolean(json, propertyName);
		// The isInVacationMode key feeds setInVacationMode.
		settingsEntity.setInVacationMode(isInVacationMode);

        propertyName = SETTINGSENTITY_CANACTIVATEINCOGNITO;
		boolean canActivateIncognito = parseBoolean(json, propertyName);
		settingsEntity.setCanActivateIncognito(canActivateIncognito);

        propertyName = SETTINGSENTITY_ERAISOVER;
        boolean eraIsOver = parseBoolean(json, propertyName);
		settingsEntity.setEraIsOver(eraIsOver);

        propertyName = SETTINGSENTITY_ENDOFERAMESSAGE;
		// endOfEraMessage is the only String read here, and it is read regardless of eraIsOver
		// because no step in this method is conditional.
		String endOfEraMessage = parseString(json, propertyName);
		settingsEntity.setEndOfEraMessage(endOfEraMessage);

        propertyName = SETTINGSENTITY_USERPOINTS;
		int userPoints = parseInt(json, propertyName);
		settingsEntity.setUserPoints(userPoints);

        propertyName = SETTINGSENTITY_ISFROMPARTNER;
		boolean isFromPartner = parseBoolean(json, propertyName);
		// The isFromPartner key feeds setFromPartner.
		settingsEntity.setFromPartner(isFromPartner);

        propertyName = SETTINGSENTITY_HASCHANGEPASS;
        boolean hasChangePass=parseBoolean(json,propertyName);
        settingsEntity.setHasChangePassword(hasChangePass);

        propertyName = SETTINGSENTITY_HASEMAIL;
        boolean hasEmail=parseBoolean(json,propertyName);
        // The JSON key is hasChangeEmail but the value goes to setHasEmail, so renaming either
        // side must keep this pairing.
        settingsEntity.setHasEmail(hasEmail);
		return settingsEntity;
	}
}
