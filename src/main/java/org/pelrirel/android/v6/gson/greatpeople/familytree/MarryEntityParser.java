/*
 * Builds a MarryEntity from one JSON object by reading two properties: the nested "greatPerson"
 * object, which becomes a GreatPerson, and the "availablePeopleForMarriage" array, which becomes
 * an array of AvailablePeopleForMarriageItem. Control flows from deserializeEntity into
 * parseGreatPerson for the single object, and through an anonymous NodeParser into
 * parseAvailablePeopleForMarriageItem once per array element. The field readers (getJsonObject,
 * parseInt, parseString, parseBoolean, parseArray) are inherited helpers. Both person types read
 * the same eleven keys, and every call builds fresh objects, so nothing is shared between parses.
 */
package org.pelrirel.android.v6.gson.greatpeople.familytree;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.gson.BaseParser;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.MarryEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.MarryEntity.AvailablePeopleForMarriageItem;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.MarryEntity.GreatPerson;

public class MarryEntityParser extends AbstractEntityParser<MarryEntity> {
    /**
     * Key for the array of marriage candidates; the AVAILABLEPEOPLEFORMARRIAGEITEM_* constants
     * below name the keys read inside each element of that array.
     */
    private static final String MARRYENTITY_AVAILABLEPEOPLEFORMARRIAGE = "availablePeopleForMarriage";
    private static final String AVAILABLEPEOPLEFORMARRIAGEITEM_NAME = "name";
    private static final String AVAILABLEPEOPLEFORMARRIAGEITEM_GENDER = "gender";
    private static final String AVAILABLEPEOPLEFORMARRIAGEITEM_ID = "id";
    private static final String AVAILABLEPEOPLEFORMARRIAGEITEM_TYPE = "type";
    private static final String AVAILABLEPEOPLEFORMARRIAGEITEM_STAGE = "stage";
    private static final String AVAILABLEPEOPLEFORMARRIAGEITEM_ISHEIR = "isHeir";
    private static final String AVAILABLEPEOPLEFORMARRIAGEITEM_ISEMPEROR = "isEmperor";
    private static final String AVAILABLEPEOPLEFORMARRIAGEITEM_HAS_PENDING_GOVERNOR_SKILLS = "hasPendingGovernorSkills";
    private static final String AVAILABLEPEOPLEFORMARRIAGEITEM_HAS_PENDING_GENERAL_SKILLS = "hasPendingGeneralSkills";
    private static final String AVAILABLEPEOPLEFORMARRIAGEITEM_HAS_PENDING_GOVERNOR_TRAINING = "hasPendingGovernorTraining";
    private static final String AVAILABLEPEOPLEFORMARRIAGEITEM_HAS_PENDING_GENERAL_TRAINING = "hasPendingGeneralTraining";
    /**
     * The GREATPERSON_* keys repeat the same strings as the item keys above but are separate
     * constants, so renaming a JSON key for one type leaves the other unchanged.
     */
    private static final String MARRYENTITY_GREATPERSON = "greatPerson";
    private static final String GREATPERSON_NAME = "name";
    private static final String GREATPERSON_GENDER = "gender";
    private static final String GREATPERSON_ID = "id";
    private static final String GREATPERSON_TYPE = "type";
    private static final String GREATPERSON_STAGE = "stage";
    private static final String GREATPERSON_ISHEIR = "isHeir";
    private static final String GREATPERSON_ISEMPEROR = "isEmperor";
    private static final String GREATPERSON_HAS_PENDING_GOVERNOR_SKILLS = "hasPendingGovernorSkills";
    private static final String GREATPERSON_HAS_PENDING_GENERAL_SKILLS = "hasPendingGeneralSkills";
    private static final String GREATPERSON_HAS_PENDING_GOVERNOR_TRAINING = "hasPendingGovernorTraining";
    private static final String GREATPERSON_HAS_PENDING_GENERAL_TRAINING = "hasPendingGeneralTraining";

    @Override
    protected MarryEntity deserializeEntity(JsonObject json, Type typeOfT,
            JsonDeserializationContext context) {
        MarryEntity marryEntity = new MarryEntity();

        // The great person is read before the candidate list; the two reads are independent, so
        // their order does not change the result. If getJsonObject yields null for "greatPerson",
        // then null is what gets stored on the entity.
        final GreatPerson greatPerson = parseGreatPerson(json,
                MARRYENTITY_GREATPERSON);
        marryEntity.setGreatPerson(greatPerson);

        // Array conversion is delegated to parseArray, which applies the NodeParser below to each
        // element of the "availablePeopleForMarriage" array.
        final AvailablePeopleForMarriageItem[] availablePeopleForMarriage = parseArray(
                json, MARRYENTITY_AVAILABLEPEOPLEFORMARRIAGE,
                new BaseParser.NodeParser<MarryEntity.AvailablePeopleForMarriageItem>() {
                    @Override
                    public AvailablePeopleForMarriageItem parseNode(
                            JsonElement element) {
                        // Gson's getAsJsonObject throws IllegalStateException when the element is
                        // not a JSON object, so a candidate given as a number or a string aborts
                        // the whole parse instead of being skipped.
                        JsonObject json = element.getAsJsonObject();
                        return parseAvailablePeopleForMarriageItem(json);
                    }
                });
        marryEntity.setAvailablePeopleForMarriage(availablePeopleForMarriage);

        return marryEntity;
    }

    /**
     * Returns null when the named property yields no JSON object from getJsonObject. Otherwise it
     * builds a GreatPerson and copies id, name, gender, type, stage and six boolean flags, each
     * read by key from the nested object.
     */
    private GreatPerson parseGreatPerson(JsonObject obj, String propertyName) {
        JsonObject json = getJsonObject(obj, propertyName);
        GreatPerson greatPerson = null;
        // The null check is the only place a missing person is tolerated; every field read below
        // assumes a non-null object.
        if (json != null) {
            greatPerson = new GreatPerson();
            int id = parseInt(json, GREATPERSON_ID);
            greatPerson.setId(id);

            String name = parseString(json, GREATPERSON_NAME);
            greatPerson.setName(name);

            String gender = parseString(json, GREATPERSON_GENDER);
            greatPerson.setGender(gender);

            int type = parseInt(json, GREATPERSON_TYPE);
            greatPerson.setType(type);

            int stage = parseInt(json, GREATPERSON_STAGE);
            greatPerson.setStage(stage);

            // isEmperor is read before isHeir here but after it in the item parser; each read
            // looks up its own key, so the order carries no meaning.
            boolean isEmperor = parseBoolean(json, GREATPERSON_ISEMPEROR);
            greatPerson.setIsEmperor(isEmperor);

            boolean isHeir = parseBoolean(json, GREATPERSON_ISHEIR);
            greatPerson.setIsHeir(isHeir);

            boolean hasPendingGovernorSkills = parseBoolean(json,
                    GREATPERSON_HAS_PENDING_GOVERNOR_SKILLS);
            greatPerson.setHasPendingGovernorSkills(hasPendingGovernorSkills);

            boolean hasPendingGeneralSkills = parseBoolean(json,
                    GREATPERSON_HAS_PENDING_GENERAL_SKILLS);
            greatPerson.setHasPendingGeneralSkills(hasPendingGeneralSkills);

            boolean hasPendingGovernorTraining = parseBoolean(json,
                    GREATPERSON_HAS_PENDING_GOVERNOR_TRAINING);
            greatPerson.setHasPendingGovernorTraining(hasPendingGovernorTraining);

            boolean hasPendingGeneralTraining = parseBoolean(json,
                    GREATPERSON_HAS_PENDING_GENERAL_TRAINING);
            greatPerson.setHasPendingGeneralTraining(hasPendingGeneralTraining);

        }
        return greatPerson;
    }

    /**
     * Maps one candidate object to an AvailablePeopleForMarriageItem with the same eleven fields
     * as GreatPerson. There is no null guard, because the only caller passes the result of
     * getAsJsonObject, which never returns null.
     */
    private AvailablePeopleForMarriageItem parseAvailablePeopleForMarriageItem(
            JsonObject json) {
        AvailablePeopleForMarriageItem availablePeopleForMarriageItem = new AvailablePeopleForMarriageItem();

        int id = parseInt(json, AVAILABLEPEOPLEFORMARRIAGEITEM_ID);
        availablePeopleForMarriageItem.setId(id);

        String name = parseString(json, AVAILABLEPEOPLEFORMARRIAGEITEM_NAME);
        availablePeopleForMarriageItem.setName(name);

        String gender = parseString(json, AVAILABLEPEOPLEFORMARRIAGEITEM_GENDER);
        availablePeopleForMarriageItem.setGender(gender);

        int type = parseInt(json, AVAILABLEPEOPLEFORMARRIAGEITEM_TYPE);
        availablePeopleForMarriageItem.setType(type);

        int stage = parseInt(json, AVAILABLEPEOPLEFORMARRIAGEITEM_STAGE);
        availablePeopleForMarriageItem.setStage(stage);

        boolean isHeir = parseBoolean(json, AVAILABLEPEOPLEFORMARRIAGEITEM_ISHEIR);
        availablePeopleForMarriageItem.setIsHeir(isHeir);

        boolean isEmperor = parseBoolean(json, AVAILABLEPEOPLEFORMARRIAGEITEM_ISEMPEROR);
        availablePeopleForMarriageItem.setIsEmperor(isEmperor);

        boolean hasPendingGovernorSkills = parseBoolean(json,
                AVAILABLEPEOPLEFORMARRIAGEITEM_HAS_PENDING_GOVERNOR_SKILLS);
        availablePeopleForMarriageItem.setHasPendingGovernorSkills(hasPendingGovernorSkills);

        boolean hasPendingGeneralSkills = parseBoolean(json,
                AVAILABLEPEOPLEFORMARRIAGEITEM_HAS_PENDING_GENERAL_SKILLS);
        availablePeopleForMarriageItem.setHasPendingGeneralSkills(hasPendingGeneralSkills);

        boolean hasPendingGovernorTraining = parseBoolean(json,
                AVAILABLEPEOPLEFORMARRIAGEITEM_HAS_PENDING_GOVERNOR_TRAINING);
        availablePeopleForMarriageItem.setHasPendingGovernorTraining(hasPendingGovernorTraining);

        boolean hasPendingGeneralTraining = parseBoolean(json,
                AVAILABLEPEOPLEFORMARRIAGEITEM_HAS_PENDING_GENERAL_TRAINING);
        availablePeopleForMarriageItem.setHasPendingGeneralTraining(hasPendingGeneralTraining);

        return availablePeopleForMarriageItem;
    }
}
