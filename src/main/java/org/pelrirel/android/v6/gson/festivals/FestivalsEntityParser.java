/*
 * Turns a festivals JSON object into a FestivalsEntity: "gold" becomes a long, "diamonds" an int,
 * each element of the "provinces" array becomes a ProvincesItem, and the "ioItems" value is handed
 * to the Gson context as an ImperialItem. deserializeEntity fills the top-level fields and passes
 * an anonymous NodeParser to parseArray, which calls back into parseProvincesItem for each array
 * element. No fields hold per-call data, and every call builds a fresh entity, so one parser
 * instance can be reused across responses.
 */
package org.pelrirel.android.v6.gson.festivals;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.gson.BaseParser;
import org.pelrirel.android.v6.mvc.entity.festivals.FestivalsEntity;
import org.pelrirel.android.v6.mvc.entity.inventory.ImperialItem;

public class FestivalsEntityParser extends AbstractEntityParser<FestivalsEntity> {

    /**
     * JSON key names. Only the string values matter when parsing, so changing a value changes
     * which key is read, while the constant names have no effect at runtime.
     */
    private static final String FESTIVALSENTITY_GOLD = "gold";
    private static final String FESTIVALSENTITY_DIAMONDS = "diamonds";
    private static final String FESTIVALSENTITY_PROVINCES = "provinces";
    private static final String PROVINCESITEM_ID = "id";
    private static final String PROVINCESITEM_NAME = "name";
    private static final String PROVINCESITEM_ICONTYPE = "iconType";
    private static final String PROVINCESITEM_BONUSHAPPINESS = "bonusHappiness";
    private static final String PROVINCESITEM_PRICE = "price";
    private static final String PROVINCESITEM_CURRENTHAPPINESS = "currentHappiness";
    private static final String PROVINCESITEM_MAXHAPPINESS = "maxHappiness";
    private static final String PROVINCESITEM_ISSTARTED = "isStarted";
    private static final String PROVINCESITEM_TIMELEFT = "timeLeft";
    private static final String PROVINCESITEM_ISSUBSCRIBED = "isSubscribed";

    /**
     * Reads the top-level scalars first, then the provinces array, then the ImperialItem; the
     * setters do not depend on each other, so this order can change without altering the result.
     */
    @Override
    protected FestivalsEntity deserializeEntity(JsonObject node, Type type,
            JsonDeserializationContext context) {
        FestivalsEntity festivalsEntity = new FestivalsEntity();
        // Gold is read as a long, so totals above Integer.MAX_VALUE (2,147,483,647) still fit,
        // while diamonds are limited to the int range.
        long gold = parseLong(node, FESTIVALSENTITY_GOLD);
        festivalsEntity.setGold(gold);
        int diamonds = parseInt(node, FESTIVALSENTITY_DIAMONDS);
        festivalsEntity.setDiamonds(diamonds);
        FestivalsEntity.ProvincesItem[] provinces = parseArray(node, FESTIVALSENTITY_PROVINCES,
                new BaseParser.NodeParser<FestivalsEntity.ProvincesItem>() {
                    @Override
                    public FestivalsEntity.ProvincesItem parseNode(JsonElement input) {
                        // getAsJsonObject throws IllegalStateException when an element is not a
                        // JSON object, so a single number or string inside "provinces" makes the
                        // whole parse fail.
                        JsonObject jsonObject = input.getAsJsonObject();
                        return parseProvincesItem(jsonObject);
                    }
                });
        festivalsEntity.setProvinces(provinces);
        // Unlike the other fields, ImperialItem is decoded by whichever adapter Gson has for that
        // class, and its key is a literal rather than one of the constants above.
        ImperialItem imperialItem = context.deserialize(node.get("ioItems"), ImperialItem.class);
        festivalsEntity.setImperialItem(imperialItem);
        return festivalsEntity;
    }

    /**
     * Copies eleven keys from one province object into a new ProvincesItem, one helper call and
     * one setter per key; the object is fully filled before it is returned to the parseArray
     * callback.
     */
    private FestivalsEntity.ProvincesItem parseProvincesItem(JsonObject node) {
        FestivalsEntity.ProvincesItem provincesItem = new FestivalsEntity.ProvincesItem();
        int id = parseInt(node, PROVINCESITEM_ID);
        provincesItem.setId(id);
        String name = parseString(node, PROVINCESITEM_NAME);
        provincesItem.setName(name);
        int iconType = parseInt(node, PROVINCESITEM_ICONTYPE);
        provincesItem.setIconType(iconType);
        int bonusHappiness = parseInt(node, PROVINCESITEM_BONUSHAPPINESS);
        provincesItem.setBonusHappiness(bonusHappiness);
        int price = parseInt(node, PROVINCESITEM_PRICE);
        provincesItem.setPrice(price);
        int currentHappiness = parseInt(node, PROVINCESITEM_CURRENTHAPPINESS);
        provincesItem.setCurrentHappiness(currentHappiness);
        int maxHappiness = parseInt(node, PROVINCESITEM_MAXHAPPINESS);
        provincesItem.setMaxHappiness(maxHappiness);
        boolean isStarted = parseBoolean(node, PROVINCESITEM_ISSTARTED);
        provincesItem.setIsStarted(isStarted);
        int timeLeft = parseInt(node, PROVINCESITEM_TIMELEFT);
        provincesItem.setTimeLeft(timeLeft);
        boolean isSubscribed = parseBoolean(node, PROVINCESITEM_ISSUBSCRIBED);
        provincesItem.setIsSubscribed(isSubscribed);
        // The "ioItemCount" key is written through setImperialItemCost; it is a literal, so it
        // will not change if the constant block is edited.
        int ioItemCost = parseInt(node, "ioItemCount");
        provincesItem.setImperialItemCost(ioItemCost);
        return provincesItem;
    }
}
