/*
 * Builds a PendingEntity from a JSON object holding a "greatPeople" array and a "userName" string.
 * Each array element must be an object and goes through parseGreatPeopleItem, which copies five
 * fields: id, name, gender, type and stage. Unlike the other family-tree parsers, these items
 * carry no boolean flags.
 */
package org.pelrirel.android.v6.gson.greatpeople.familytree;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.gson.BaseParser;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.PendingEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.PendingEntity.GreatPeopleItem;

public class PendingEntityParser extends AbstractEntityParser<PendingEntity> {
    private static final String PENDINENTITY_USERNAME = "userName";
    private static final String PENDINENTITY_GREATPEOPLE = "greatPeople";
    private static final String GREATPEOPLEITEM_ID = "id";
    private static final String GREATPEOPLEITEM_NAME = "name";
    private static final String GREATPEOPLEITEM_GENDER = "gender";
    private static final String GREATPEOPLEITEM_TYPE = "type";
    private static final String GREATPEOPLEITEM_STAGE = "stage";

    @Override
    protected PendingEntity deserializeEntity(JsonObject json, Type typeOfT,
            JsonDeserializationContext context) {
        final PendingEntity pendinEntity = new PendingEntity();

        // The array is read before userName; the two reads are independent, so swapping them would
        // not change the entity.
        final GreatPeopleItem[] greatPeople = parseArray(
                json,
                PENDINENTITY_GREATPEOPLE,
                new BaseParser.NodeParser<PendingEntity.GreatPeopleItem>() {
                    @Override
                    public GreatPeopleItem parseNode(JsonElement element) {
                        // A non-object element in "greatPeople" makes getAsJsonObject throw
                        // IllegalStateException and ends the parse.
                        JsonObject json = element.getAsJsonObject();
                        return parseGreatPeopleItem(json);
                    }
                });
        pendinEntity.setGreatPeople(greatPeople);

        String userName = parseString(json, PENDINENTITY_USERNAME);
        pendinEntity.setUserName(userName);

        return pendinEntity;
    }

    /**
     * Reads two strings and three ints by key into a new GreatPeopleItem; there are no defaults of
     * its own, so absent keys get whatever the inherited helpers return.
     */
    private GreatPeopleItem parseGreatPeopleItem(JsonObject json) {
        final GreatPeopleItem greatPeopleItem = new GreatPeopleItem();

        int id = parseInt(json, GREATPEOPLEITEM_ID);
        greatPeopleItem.setId(id);

        String name = parseString(json, GREATPEOPLEITEM_NAME);
        greatPeopleItem.setName(name);

        String gender = parseString(json, GREATPEOPLEITEM_GENDER);
        greatPeopleItem.setGender(gender);

        int type = parseInt(json, GREATPEOPLEITEM_TYPE);
        greatPeopleItem.setType(type);

        int stage = parseInt(json, GREATPEOPLEITEM_STAGE);
        greatPeopleItem.setStage(stage);

        return greatPeopleItem;
    }
}
