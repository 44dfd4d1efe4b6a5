/*
 * Calls report and private-message services and checks that each reply arrives as its own entity
 * class with the expected first message, along with the params sent. The test first opens the
 * village, sends method 502 by clicking tile 14, and reads the notice dialog. It then creates
 * services from AsyncServiceFactory with one shared callback. That callback only stores the reply;
 * reply waits for it, clears it and checks its class, so each service call must get its reply
 * before the next call is made.
 */
package org.pelrirel.android.v6.mvc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.dialog;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.call;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.click;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.idle;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.toVillage;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.map.MessageEntity;
import org.pelrirel.android.v6.mvc.entity.messages.MessagesPrivateConversationEntity;
import org.pelrirel.android.v6.mvc.entity.messages.MessagesPrivateEntity;
import org.pelrirel.android.v6.mvc.entity.militaryreport.MilitaryReportArmiesEntity;
import org.pelrirel.android.v6.mvc.entity.militaryreport.MilitaryReportGeneralsEntity;
import org.pelrirel.android.v6.mvc.entity.militaryreport.MilitaryReportResultEntity;
import org.pelrirel.android.v6.mvc.service.messages.MessagesPrivateAsyncService;
import org.pelrirel.android.v6.mvc.service.militaryreport.MilitaryReportArmiesAsyncService;
import org.pelrirel.android.v6.mvc.service.militaryreport.MilitaryReportGeneralsAsyncService;
import org.pelrirel.android.v6.mvc.service.militaryreport.MilitaryReportResultAsyncService;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportsAndMessagesTest {

	private Serializable result;

	/**
	 * AbstractAsyncServiceCallback is built with null and only onServiceResult is overridden; the
	 * other callback events keep that class's behaviour.
	 */
	private final AsyncService.AsyncServiceCallback callback = new AbstractAsyncServiceCallback(null) {
		@Override
		public <E extends Serializable> void onServiceResult(E reply) {
			result = reply;
		}
	};

	/** Waits for the reply of the call just made; returns it with the first message's text. */
	private Serializable reply(Class<? extends BaseEntity> entity, String message) throws Exception {
		// Polls up to 200 times, running 50 ms on the looper through idle and sleeping 10 ms each
		// round, until the callback sets result.
		for (int i = 0; i < 200 && result == null; i++) {
			idle(50);
			Thread.sleep(10);
		}
		Serializable reply = result;
		// Cleared before the checks so the next call's wait starts from null.
		result = null;
		// The exact class is compared, so a subclass of the expected entity would not pass.
		assertEquals(entity, reply.getClass());
		if (message != null) {
			assertEquals(message, ((BaseEntity) reply).getMessages()[0].getText());
		}
		return reply;
	}

	@Test
	public void reportsAndMessagesComeBackAsTheirEntities() throws Exception {
		Activity village = toVillage();
		// call runs the click on tile 14 and returns the method key sent, here 502; page 1 is
		// requested.
		assertEquals("502", call(click(village, 14)));
		assertEquals(1, lastParams().get("page").getAsInt());
		assertEquals("You have 3 unread private messages.", ((TextView) dialog(village,
				"notice_dialog").getDialog().findViewById(R.id.dialog_message)).getText().toString());

		// This local result names the service, while the callback still writes the field named
		// result.
		MilitaryReportResultAsyncService result = AsyncServiceFactory.createAsyncService(
				MilitaryReportResultAsyncService.class, callback);
		result.loadBattleOfTheDayReport(88, 1);
		reply(MilitaryReportResultEntity.class, "You won the battle of Province 2.");
		assertEquals(88, lastParams().get("reportId").getAsInt());
		assertEquals(1, lastParams().get("battleOfTheDay").getAsInt());
		result.activateProtection();
		reply(MilitaryReportResultEntity.class, "Your protection is active for 12 hours.");
		assertEquals("5025", lastMethod());
		AsyncServiceFactory.createAsyncService(MilitaryReportArmiesAsyncService.class, callback)
				.loadMilitaryReportArmies(88);
		reply(MilitaryReportArmiesEntity.class, "Both armies lost units in the battle.");
		AsyncServiceFactory.createAsyncService(MilitaryReportGeneralsAsyncService.class, callback)
				.loadMilitaryReportGenerals(88);
		// The generals entity is turned back into a JsonObject with a plain Gson, so its nested
		// general, gainedXP, talents and skills are read by key rather than through getters.
		JsonObject generals = new Gson().toJsonTree(reply(MilitaryReportGeneralsEntity.class, null))
				.getAsJsonObject();
		assertEquals("attacker", generals.get("winner").getAsString());
		JsonObject attacker = generals.getAsJsonObject("attacker").getAsJsonObject("general");
		assertEquals("Marcus", attacker.get("name").getAsString());
		assertEquals(2, attacker.getAsJsonArray("gainedXP").size());
		assertEquals("Raider", attacker.getAsJsonArray("talents").get(1).getAsJsonObject()
				.get("name").getAsString());
		assertEquals(2, attacker.getAsJsonArray("skills").get(0).getAsJsonObject().get("level")
				.getAsInt());
		assertTrue(generals.getAsJsonObject("defender").getAsJsonObject("general").get("isDead")
				.getAsBoolean());

		MessagesPrivateAsyncService messages = AsyncServiceFactory.createAsyncService(
				MessagesPrivateAsyncService.class, callback);
		messages.loadPrivate(2);
		reply(MessagesPrivateEntity.class, "You have 3 unread private messages.");
		messages.openPrivateMessageThread(41, 1);
		reply(MessagesPrivateConversationEntity.class, "This is the start of your conversation.");
		assertEquals(41, lastParams().get("userId").getAsInt());
		messages.sendMessage(41, "Peace?");
		reply(MessageEntity.class, "Your message is sent.");
		assertEquals("Peace?", lastParams().get("text").getAsString());
		// The ids go out as the JSON array userIds; the second is 42.
		messages.markAsRead(1, new Integer[] { 41, 42 });
		reply(MessageEntity.class, "The messages are marked as read.");
		assertEquals(42, lastParams().getAsJsonArray("userIds").get(1).getAsInt());
		messages.ignoreMsg(new Integer[] { 43 });
		reply(MessageEntity.class, "You no longer receive messages from these players.");
		// deleteMsg sends each user id together with a last message id, read back as
		// userIds[0].lastMessageId 900.
		messages.deleteMsg(new MessagesPrivateAsyncService.UserId[] {
				new MessagesPrivateAsyncService.UserId(41, 900) });
		reply(MessageEntity.class, "The messages are deleted.");
		assertEquals(900, lastParams().getAsJsonArray("userIds").get(0).getAsJsonObject()
				.get("lastMessageId").getAsInt());
		// The reported message ids go out with method 5018.
		messages.reportMsg(new Integer[] { 901, 902 });
		reply(MessageEntity.class, "Thank you, the messages are reported.");
		assertEquals("5018", lastMethod());
	}
}
