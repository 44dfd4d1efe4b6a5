/*
 * Builds a RelativesEntity from a JSON object holding "userName" and a "relatives" array of
 * objects. Each element goes through parseRelativesItem, which reads the same thirteen keys as the
 * parent items in the offspring parser. A relative whose "isAlive" key is missing is recorded as
 * alive; every other field comes straight from the inherited parseInt, parseString and
 * parseBoolean helpers.
 */
package org.pelrirel.android.v6.gson.greatpeople.familytree;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.gson.BaseParser;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.RelativesEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.RelativesEntity.RelativesItem;

public class RelativesEntityParser extends AbstractEntityParser<RelativesEntity> {
    private static final String RELATIVESENTITY_USERNAME = "userName";
    private static final String RELATIVESENTITY_RELATIVES = "relatives";
    private static final String RELATIVESITEM_ID = "id";
    private static final String RELATIVESITEM_GENDER = "gender";
    private static final String RELATIVESITEM_NAME = "name";
    private static final String RELATIVESITEM_TYPE = "type";
    private static final String RELATIVESITEM_STAGE = "stage";
    private static final String RELATIVESITEM_ISHEIR = "isHeir";
    private static final String RELATIVESITEM_ISALIVE = "isAlive";
    private static final String RELATIVESITEM_ISONMISSION = "isOnMission";
    private static final String RELATIVESITEM_HASPENDINGGOVERNORSKILLS = "hasPendingGovernorSkills";
    private static final String RELATIVESITEM_HASPENDINGGENERALSKILLS = "hasPendingGeneralSkills";
    private static final String RELATIVESITEM_HASPENDINGGOVERNORTRAINING = "hasPendingGovernorTraining";
    private static final String RELATIVESITEM_HASPENDINGGENERALTRAINING = "hasPendingGeneralTraining";

    @Override
    protected RelativesEntity deserializeEntity(JsonObject json, Type typeOfT,
            JsonDeserializationContext context) {
        final RelativesEntity relativesEntity = new RelativesEntity();

        String userName = parseString(json, RELATIVESENTITY_USERNAME);
        relativesEntity.setUserName(userName);

        // Each relative must be a JSON object; getAsJsonObject throws IllegalStateException for
        // arrays, numbers or strings, so one bad element fails the whole entity.
        final RelativesItem[] relatives = parseArray(json, RELATIVESENTITY_RELATIVES,
                new BaseParser.NodeParser<RelativesEntity.RelativesItem>() {
                    @Override
                    public RelativesItem parseNode(JsonElement element) {
                        JsonObject json = element.getAsJsonObject();
                        return parseRelativesItem(json);
                    }
                });
        relativesEntity.setRelatives(relatives);

        return relativesEntity;
    }

    /**
     * Copies identity fields (id, gender, name), the numeric type and stage, and seven booleans
     * into a new RelativesItem.
     */
    private RelativesItem parseRelativesItem(JsonObject json) {
        final RelativesItem relativesItem = new RelativesItem();

        int id = parseInt(json, RELATIVESITEM_ID);
        relativesItem.setId(id);

        String gender = parseString(json, RELATIVESITEM_GENDER);
        relativesItem.setGender(gender);

        String name = parseString(json, RELATIVESITEM_NAME);
        relativesItem.setName(name);

        int type = parseInt(json, RELATIVESITEM_TYPE);
        relativesItem.setType(type);

        int stage = parseInt(json, RELATIVESITEM_STAGE);
        relativesItem.setStage(stage);

        boolean isHeir = parseBoolean(json, RELATIVESITEM_ISHEIR);
        relativesItem.setIsHeir(isHeir);

        // has() separates a missing key from a present one: absent means true (alive), while a
        // present value, true or false, is taken from parseBoolean.
        if (json.has(RELATIVESITEM_ISALIVE)) {
            boolean isAlive = parseBoolean(json, RELATIVESITEM_ISALIVE);
            relativesItem.setIsAlive(isAlive);
        } else {
            relativesItem.setIsAlive(true);
        }

        // isOnMission and the pending flags get no default of their own here, unlike isAlive.
        boolean isOnMission = parseBoolean(json, RELATIVESITEM_ISONMISSION);
        relativesItem.setIsOnMission(isOnMission);

        boolean hasPendingGovernorSkills = parseBoolean(json,
                RELATIVESITEM_HASPENDINGGOVERNORSKILLS);
        relativesItem.setHasPendingGovernorSkills(hasPendingGovernorSkills);

        boolean hasPendingGeneralSkills = parseBoolean(json,
                RELATIVESITEM_HASPENDINGGENERALSKILLS);
        relativesItem.setHasPendingGeneralSkills(hasPendingGeneralSkills);

        boolean hasPendingGovernorTraining = parseBoolean(json,
                RELATIVESITEM_HASPENDINGGOVERNORTRAINING);
        relativesItem.setHasPendingGovernorTraining(hasPendingGovernorTraining);

        boolean hasPendingGeneralTraining = parseBoolean(json,
                RELATIVESITEM_HASPENDINGGENERALTRAINING);
        relativesItem.setHasPendingGeneralTraining(hasPendingGeneralTraining);

        return relativesItem;
    }
}
