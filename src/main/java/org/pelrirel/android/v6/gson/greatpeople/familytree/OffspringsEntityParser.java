/*
 * Builds an OffspringsEntity from a JSON object with three properties: "userName", a flat
 * "parents" array of objects, and a "children" array whose elements are themselves arrays. Each
 * parent object becomes a ParentsItem through parseParentsItem. Each inner children array becomes
 * a ChildrenCouple through parseChildrenCouple, which turns every object in it into a ChildrenItem
 * through parseChildrenItem. Parent and child items share most keys, but only children carry
 * "haveChildren". For both, an absent "isAlive" key is read as alive.
 */
package org.pelrirel.android.v6.gson.greatpeople.familytree;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.gson.BaseParser;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.OffspringsEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.OffspringsEntity.ChildrenCouple;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.OffspringsEntity.ChildrenItem;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.OffspringsEntity.ParentsItem;

public class OffspringsEntityParser extends AbstractEntityParser<OffspringsEntity> {
    /**
     * The item key constants come first; the two array keys, "parents" and "children", are
     * declared at the end of the list.
     */
    private static final String OFFSPRINGSENTITY_USERNAME = "userName";
    private static final String PARENTSITEM_ID = "id";
    private static final String PARENTSITEM_GENDER = "gender";
    private static final String PARENTSITEM_NAME = "name";
    private static final String PARENTSITEM_TYPE = "type";
    private static final String PARENTSITEM_STAGE = "stage";
    private static final String PARENTSITEM_ISHEIR = "isHeir";
    private static final String PARENTSITEM_ISALIVE = "isAlive";
    private static final String PARENTSITEM_ISONMISSION = "isOnMission";
    private static final String PARENTSITEM_HASPENDINGGOVERNORSKILLS = "hasPendingGovernorSkills";
    private static final String PARENTSITEM_HASPENDINGGENERALSKILLS = "hasPendingGeneralSkills";
    private static final String PARENTSITEM_HASPENDINGGOVERNORTRAINING = "hasPendingGovernorTraining";
    private static final String PARENTSITEM_HASPENDINGGENERALTRAINING = "hasPendingGeneralTraining";
    private static final String CHILDRENITEM_ID = "id";
    private static final String CHILDRENITEM_GENDER = "gender";
    private static final String CHILDRENITEM_NAME = "name";
    private static final String CHILDRENITEM_TYPE = "type";
    private static final String CHILDRENITEM_STAGE = "stage";
    private static final String CHILDRENITEM_ISHEIR = "isHeir";
    private static final String CHILDRENITEM_ISALIVE = "isAlive";
    private static final String CHILDRENITEM_ISONMISSION = "isOnMission";
    private static final String CHILDRENITEM_HAVECHILDREN = "haveChildren";
    private static final String CHILDRENITEM_HASPENDINGGOVERNORSKILLS = "hasPendingGovernorSkills";
    private static final String CHILDRENITEM_HASPENDINGGENERALSKILLS = "hasPendingGeneralSkills";
    private static final String CHILDRENITEM_HASPENDINGGOVERNORTRAINING = "hasPendingGovernorTraining";
    private static final String CHILDRENITEM_HASPENDINGGENERALTRAINING = "hasPendingGeneralTraining";
    private static final String OFFSPRINGSENTITY_PARENTS = "parents";
    private static final String OFFSPRINGSENTITY_CHILDREN = "children";

    @Override
    protected OffspringsEntity deserializeEntity(JsonObject json, Type typeOfT, JsonDeserializationContext context) {
        final OffspringsEntity offspringsEntity = new OffspringsEntity();

        String userName = parseString(json, OFFSPRINGSENTITY_USERNAME);
        offspringsEntity.setUserName(userName);

        // Each element of "parents" must be a JSON object; getAsJsonObject throws
        // IllegalStateException for any other kind of element.
        final ParentsItem[] parents = parseArray(json, OFFSPRINGSENTITY_PARENTS,
                new BaseParser.NodeParser<OffspringsEntity.ParentsItem>() {
                    @Override
                    public ParentsItem parseNode(JsonElement element) {
                        JsonObject json = element.getAsJsonObject();
                        return parseParentsItem(json);
                    }
                });
        offspringsEntity.setParents(parents);

        // "children" is nested two levels deep. For example, [[{...},{...}],[{...}]] yields two
        // ChildrenCouple entries holding two and one ChildrenItem.
        final ChildrenCouple[] children = parseArray(json, OFFSPRINGSENTITY_CHILDREN,
                new BaseParser.NodeParser<OffspringsEntity.ChildrenCouple>() {
                    @Override
                    public ChildrenCouple parseNode(JsonElement element) {
                        // getAsJsonArray throws IllegalStateException if an element of "children"
                        // is an object rather than an array, so a flat list of child objects is
                        // rejected.
                        JsonArray json = element.getAsJsonArray();
                        return parseChildrenCouple(json);
                    }
                });
        offspringsEntity.setChildren(children);

        return offspringsEntity;
    }

    /**
     * Copies id, gender, name, type, stage, the heir, alive and mission flags, and the four
     * pending-skill and pending-training flags from one parent object.
     */
    private ParentsItem parseParentsItem(JsonObject json) {
        final ParentsItem parentsItem = new ParentsItem();

        int id = parseInt(json, PARENTSITEM_ID);
        parentsItem.setId(id);

        String gender = parseString(json, PARENTSITEM_GENDER);
        parentsItem.setGender(gender);

        String name = parseString(json, PARENTSITEM_NAME);
        parentsItem.setName(name);

        int type = parseInt(json, PARENTSITEM_TYPE);
        parentsItem.setType(type);

        int stage = parseInt(json, PARENTSITEM_STAGE);
        parentsItem.setStage(stage);

        boolean isHeir = parseBoolean(json, PARENTSITEM_ISHEIR);
        parentsItem.setIsHeir(isHeir);

        // "isAlive" is the only flag checked with has(): when the key is absent the parent counts
        // as alive, while the other booleans take whatever parseBoolean returns for their keys.
        if (json.has(PARENTSITEM_ISALIVE)) {
            boolean isAlive = parseBoolean(json, PARENTSITEM_ISALIVE);
            parentsItem.setIsAlive(isAlive);
        } else {
            parentsItem.setIsAlive(true);
        }
        boolean isOnMission = parseBoolean(json, PARENTSITEM_ISONMISSION);
        parentsItem.setIsOnMission(isOnMission);

        boolean hasPendingGovernorSkills = parseBoolean(json,
                PARENTSITEM_HASPENDINGGOVERNORSKILLS);
        parentsItem.setHasPendingGovernorSkills(hasPendingGovernorSkills);

        boolean hasPendingGeneralSkills = parseBoolean(json,
                PARENTSITEM_HASPENDINGGENERALSKILLS);
        parentsItem.setHasPendingGeneralSkills(hasPendingGeneralSkills);

        boolean hasPendingGovernorTraining = parseBoolean(json,
                PARENTSITEM_HASPENDINGGOVERNORTRAINING);
        parentsItem.setHasPendingGovernorTraining(hasPendingGovernorTraining);

        boolean hasPendingGeneralTraining = parseBoolean(json,
                PARENTSITEM_HASPENDINGGENERALTRAINING);
        parentsItem.setHasPendingGeneralTraining(hasPendingGeneralTraining);

        return parentsItem;
    }

    /**
     * The argument is already a JsonArray, so getAsJsonArray returns the same array. An empty
     * inner array gives a ChildrenItem array of length zero, not null.
     */
    private OffspringsEntity.ChildrenCouple parseChildrenCouple(JsonArray json) {
        final ChildrenCouple couples = new ChildrenCouple();

        int childrenSize = json.getAsJsonArray().size();
        // The array is sized from the JSON first and then filled in index order, so children keep
        // the order they have in the JSON.
        ChildrenItem[] childrenItem = new ChildrenItem[childrenSize];
        for (int i = 0; i < childrenSize; i++) {
            // Every entry of the inner array must be an object; anything else makes
            // getAsJsonObject throw.
            childrenItem[i] = parseChildrenItem(json.get(i).getAsJsonObject());
        }
        couples.setChildrenItem(childrenItem);

        return couples;
    }

    /**
     * Mirrors parseParentsItem and also reads "haveChildren", which the parent items do not carry.
     */
    private ChildrenItem parseChildrenItem(JsonObject json) {
        final ChildrenItem childrenItem = new ChildrenItem();

        int id = parseInt(json, CHILDRENITEM_ID);
        childrenItem.setId(id);

        String gender = parseString(json, CHILDRENITEM_GENDER);
        childrenItem.setGender(gender);

        String name = parseString(json, CHILDRENITEM_NAME);
        childrenItem.setName(name);

        int type = parseInt(json, CHILDRENITEM_TYPE);
        childrenItem.setType(type);

        int stage = parseInt(json, CHILDRENITEM_STAGE);
        childrenItem.setStage(stage);

        boolean isHeir = parseBoolean(json, CHILDRENITEM_ISHEIR);
        childrenItem.setIsHeir(isHeir);

        // As for parents, a missing "isAlive" key means the child is treated as alive (true).
        if (json.has(CHILDRENITEM_ISALIVE)) {
            boolean isAlive = parseBoolean(json, CHILDRENITEM_ISALIVE);
            childrenItem.setIsAlive(isAlive);
        } else {
            childrenItem.setIsAlive(true);
        }

        boolean isOnMission = parseBoolean(json, CHILDRENITEM_ISONMISSION);
        childrenItem.setIsOnMission(isOnMission);

        boolean haveChildren = parseBoolean(json, CHILDRENITEM_HAVECHILDREN);
        childrenItem.setHaveChildren(haveChildren);

        boolean hasPendingGovernorSkills = parseBoolean(json,
                CHILDRENITEM_HASPENDINGGOVERNORSKILLS);
        childrenItem.setHasPendingGovernorSkills(hasPendingGovernorSkills);

        boolean hasPendingGeneralSkills = parseBoolean(json,
                CHILDRENITEM_HASPENDINGGENERALSKILLS);
        childrenItem.setHasPendingGeneralSkills(hasPendingGeneralSkills);

        boolean hasPendingGovernorTraining = parseBoolean(json,
                CHILDRENITEM_HASPENDINGGOVERNORTRAINING);
        childrenItem.setHasPendingGovernorTraining(hasPendingGovernorTraining);

        boolean hasPendingGeneralTraining = parseBoolean(json,
                CHILDRENITEM_HASPENDINGGENERALTRAINING);
        childrenItem.setHasPendingGeneralTraining(hasPendingGeneralTraining);

        return childrenItem;
    }
}
