/*
 * Checks the Gson from GsonFactory against reply JSON for many entity classes. The reply helper
 * wraps the given members with COMMON, the messages array and globalData block a BaseEntity
 * carries. It parses the result into the requested class and checks that common part before
 * returning the entity for field checks. Other tests parse bare JSON to see the defaults for
 * absent keys and the runtime class of parsed arrays.
 */
package org.pelrirel.android.v6.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.festivals.FestivalsEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.BloodlineEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.CourtEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.EmperorEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.MarryEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.OffspringsEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.PendingEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.RelativesEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.generalsindefense.SelectGeneralInDefenseEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.generalsindefense.SelectGovernorEntity;
import org.pelrirel.android.v6.mvc.entity.inventory.ImperialItem;
import org.pelrirel.android.v6.mvc.entity.login.GuestRegisterEntity;
import org.pelrirel.android.v6.mvc.entity.login.LoginEntity;
import org.pelrirel.android.v6.mvc.entity.market.MarketSellEntity;
import org.pelrirel.android.v6.mvc.entity.market.MerchantEntity;
import org.pelrirel.android.v6.mvc.entity.militaryreport.MilitaryReportGeneralsEntity;
import org.pelrirel.android.v6.mvc.entity.quests.QuestsEntity;
import org.pelrirel.android.v6.mvc.entity.settings.SettingsEntity;
import org.pelrirel.android.v6.mvc.entity.tavern.TavernLoadBuyTicketsEntity;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GsonFactoryTest {

	/**
	 * Parsed in every call to reply, so every entity checked through reply must expose messages
	 * and globalData through BaseEntity.
	 */
	private static final String COMMON = "\"messages\":[{\"id\":\"1620\",\"type\":3,\"text\":\"Try again\"}],"
			+ "\"globalData\":{\"musicGroup\":\"village\",\"tutorialData\":{\"tutorialVersion\":2,\"stepName\":\"Step1\"}}";

	private final Gson gson = GsonFactory.getGson();

	/** Parses a reply made of the given members and the common part, and checks the common part. */
	private <T extends BaseEntity> T reply(String members, Class<T> type) {
		// members is joined to COMMON with a comma, so it must be non-empty and have no trailing
		// comma. For example, "\"serverTime\":42" gives
		// {"serverTime":42,"messages":[...],"globalData":{...}}.
		T entity = gson.fromJson("{" + members + "," + COMMON + "}", type);
		assertEquals("1620", entity.getMessages()[0].getId());
		assertEquals(3, entity.getMessages()[0].getType());
		assertEquals("Try again", entity.getMessages()[0].getText());
		assertEquals("village", entity.getGlobalData().getMusicGroup());
		assertEquals(2, entity.getGlobalData().getTutorialData().getTutorialVersion());
		assertEquals("Step1", entity.getGlobalData().getTutorialData().getStepName());
		return entity;
	}

	@Test
	public void everyParsedReplyKeepsItsFieldsMessagesAndGlobalData() {
		assertEquals("Log in", reply("\"success\":true,\"hint\":\"Log in\"", LoginEntity.class).getHint());
		FestivalsEntity festivals = reply("\"gold\":5000000000,\"provinces\":[{\"id\":7,\"name\":\"North\"}]",
				FestivalsEntity.class);
		// 5000000000 is above Integer.MAX_VALUE (2147483647), so getGold must hold it as a long
		// without loss.
		assertEquals(5000000000L, festivals.getGold());
		assertEquals("North", festivals.getProvinces()[0].getName());
		QuestsEntity quests = reply("\"activeTab\":2,\"availableTabs\":[1,2]", QuestsEntity.class);
		assertEquals(2, quests.getActiveTab());
		// availableTabs holds Integer objects, so the element is compared with Integer.valueOf.
		assertEquals(Integer.valueOf(2), quests.getAvailableTabs()[1]);
		assertEquals(42, reply("\"serverTime\":42", SettingsEntity.class).getServerTime());
		assertEquals(0.5, reply("\"fee\":0.5", MarketSellEntity.class).getFee(), 0);
		assertEquals(9, reply("\"availableDiamonds\":9", MerchantEntity.class).getAvailableDiamonds());
		TavernLoadBuyTicketsEntity tavern = reply("\"soldTickets\":3,\"ticketPacks\":[{\"amount\":10}]",
				TavernLoadBuyTicketsEntity.class);
		assertEquals(3, tavern.getSoldTickets());
		assertEquals(10, tavern.getTicketPacks()[0].getAmount());
		// These two entities are only checked to parse; no field is read back.
		assertTrue(reply("\"winner\":1", MilitaryReportGeneralsEntity.class) != null);
		assertTrue(reply("\"greatPeople\":[{\"id\":1}]", PendingEntity.class) != null);
		BloodlineEntity bloodline = reply("\"generation\":3,\"couples\":[[{\"id\":1},{\"id\":2}]]",
				BloodlineEntity.class);
		assertEquals(3, bloodline.getGeneration());
		// couples is an array of arrays. Each inner JSON array becomes one couple, whose persons
		// are read through getPersons.
		assertEquals(2, bloodline.getCouples()[0].getPersons()[1].getId());
		assertEquals(4, reply("\"courtMembers\":[{\"id\":4}]", CourtEntity.class).getCourtMembers()[0].getId());
		assertEquals(5, reply("\"emperors\":[{\"id\":5}]", EmperorEntity.class).getEmperors()[0].getId());
		assertEquals(6, reply("\"availablePeopleForMarriage\":[{\"id\":6}]", MarryEntity.class)
				.getAvailablePeopleForMarriage()[0].getId());
		OffspringsEntity offsprings = reply("\"userName\":\"Ann\",\"children\":[[{\"id\":8}],[{\"id\":9}]]",
				OffspringsEntity.class);
		assertEquals("Ann", offsprings.getUserName());
		// children is also an array of arrays, here two groups.
		assertEquals(2, offsprings.getChildren().length);
		assertEquals(11, reply("\"relatives\":[{\"id\":11}]", RelativesEntity.class).getRelatives()[0].getId());
		assertEquals(12, reply("\"greatPeople\":[{\"id\":12}]", SelectGeneralInDefenseEntity.class)
				.getGreatPeople()[0].getId());
		assertEquals(13, reply("\"greatPeople\":[{\"id\":13}]", SelectGovernorEntity.class)
				.getGreatPeople()[0].getId());
		// Parsed bare, outside reply, so no common part is checked. Its JSON key image is read
		// back through getImageUrl.
		ImperialItem item = gson.fromJson("{\"name\":\"Chest\",\"image\":\"chest.png\",\"itemCount\":2}",
				ImperialItem.class);
		assertEquals("Chest", item.getName());
		assertEquals("chest.png", item.getImageUrl());
		assertEquals(2, item.getItemCount());
	}

	@Test
	public void unregisteredEntityParsesByFieldNames() {
		// The common part is checked here too. success, registeredUserName and rulesId are read
		// from keys of the same names.
		GuestRegisterEntity entity = reply("\"success\":true,\"registeredUserName\":\"guest7\",\"rulesId\":3",
				GuestRegisterEntity.class);
		assertTrue(entity.isSuccess());
		assertEquals("guest7", entity.getRegisteredUserName());
		assertEquals(3, entity.getRulesId());
	}

	@Test
	public void absentKeysGiveNullZeroAndFalse() {
		// An explicit null and a missing key both leave objects null and booleans false. With no
		// messages, hasMessage and hasError are false as well.
		LoginEntity login = gson.fromJson("{\"hint\":null}", LoginEntity.class);
		assertNull(login.getHint());
		assertFalse(login.getSuccess());
		assertFalse(login.hasMessage());
		assertFalse(login.hasError());
		assertNull(login.getGlobalData());
		// From an empty object, an int field stays 0 and an array stays null.
		QuestsEntity quests = gson.fromJson("{}", QuestsEntity.class);
		assertEquals(0, quests.getActiveTab());
		assertNull(quests.getAvailableTabs());
	}

	@Test
	public void arraysHaveTheirElementsRealType() {
		OffspringsEntity offsprings = gson.fromJson("{\"parents\":[{\"id\":1}],\"children\":[[{\"id\":2}]]}",
				OffspringsEntity.class);
		// The runtime array classes must be the declared element types rather than Object[], so
		// casts on the returned arrays hold; for example, [4] becomes Integer[].
		assertEquals(OffspringsEntity.ParentsItem[].class, offsprings.getParents().getClass());
		assertEquals(OffspringsEntity.ChildrenCouple[].class, offsprings.getChildren().getClass());
		assertEquals(Integer[].class, gson.fromJson("{\"availableTabs\":[4]}", QuestsEntity.class)
				.getAvailableTabs().getClass());
	}
}
