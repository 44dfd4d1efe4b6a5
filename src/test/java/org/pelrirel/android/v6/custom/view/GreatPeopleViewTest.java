/*
 * Drives the great-person portrait on the first tile of the attack grid and checks which
 * drawables, flags and overlays it shows as updatePerson is fed different people. The helpers read
 * state back from the view. image gives the resource id a drawable was built from, through
 * Robolectric's shadow. flag renders a flag's text in brackets only when the flag is visible.
 * emperor parses a one-emperor reply through the app's Gson. Each test reaches the attack screen
 * once and then updates the same portrait again and again, so every assertion depends on the
 * updates before it.
 */
package org.pelrirel.android.v6.custom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastMethod;
import static org.pelrirel.android.v6.mvc.view.login.SplashLoginViewTest.lastParams;
import static org.pelrirel.android.v6.mvc.view.village.VillageViewTest.call;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.gson.GsonFactory;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.EmperorEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.profile.IGeneralOrGovernor;
import org.pelrirel.android.v6.mvc.view.commandcenter.attack.AttackViewTest;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GreatPeopleViewTest {

	/** The portrait of the attack's general, on the first tile of the attack grid. */
	private static GreatPeopleView attackGeneral(Activity attack) {
		GridView grid = (GridView) attack.findViewById(R.id.attack_grid_view);
		return (GreatPeopleView) grid.getChildAt(0).findViewById(R.id.great_person_id);
	}

	/**
	 * Compares by the resource id the drawable was created from, so two different drawables never
	 * pass as equal even if their images look alike.
	 */
	private static int image(View portrait, int imageViewId) {
		return shadowOf(((ImageView) portrait.findViewById(imageViewId)).getDrawable())
				.getCreatedFromResId();
	}

	private static String flag(View portrait, int flagId) {
		TextView flag = (TextView) portrait.findViewById(flagId);
		// Visible text becomes "[5]" or "[]" and a hidden flag gives "", so a flag that is shown
		// but empty stays apart from a hidden one.
		return flag.getVisibility() == View.VISIBLE ? "[" + flag.getText() + "]" : "";
	}

	private static EmperorEntity.EmperorsItem emperor(String fields) {
		// The fields argument is spliced in after stage 4 inside the emperor object, so it must
		// start with a comma, as in ",\"isAlive\":false". Id 3, male, type 1 and stage 4 are
		// shared by every emperor built here.
		return GsonFactory.getGson().fromJson("{\"emperors\":[{\"id\":3,\"gender\":\"male\","
				+ "\"type\":1,\"stage\":4" + fields + "}]}", EmperorEntity.class).getEmperors()[0];
	}

	@Test
	public void portraitShowsTheGeneralAndAGreatPersonByTheirState() throws Exception {
		GreatPeopleView portrait = attackGeneral(AttackViewTest.toAttack());
		// Before any update the portrait shows what the attack screen gave it: the plain great-man
		// border, the heir crown, a first flag reading 5 and a hidden second flag.
		assertEquals(R.drawable.img_great_man_border, image(portrait, R.id.person_img));
		assertEquals(R.drawable.img_unit_crown_inheritor, image(portrait, R.id.crown));
		assertEquals("[5]", flag(portrait, R.id.first_flag));
		assertEquals("", flag(portrait, R.id.second_flag));

		// With the second argument true and a living emperor, both the border and the crown switch
		// to the emperor's.
		portrait.updatePerson(emperor(",\"isAlive\":true,\"hasPendingGovernorTraining\":true"), true);
		assertEquals(R.drawable.img_emperor_border, image(portrait, R.id.person_img));
		assertEquals(R.drawable.img_unit_crown, image(portrait, R.id.crown));
		assertEquals(View.GONE, portrait.findViewById(R.id.dead_filter).getVisibility());

		// A dead person gets the dead border and the dead filter, and the crown is made INVISIBLE
		// rather than GONE.
		portrait.updatePerson(emperor(",\"isAlive\":false"), false);
		assertEquals(R.drawable.img_dead_great_man_border, image(portrait, R.id.person_img));
		assertEquals(View.VISIBLE, portrait.findViewById(R.id.dead_filter).getVisibility());
		assertEquals(View.INVISIBLE, portrait.findViewById(R.id.crown).getVisibility());

		// A dead emperor's gold second border goes with him when the portrait shows another person.
		portrait.updatePerson(emperor(",\"isAlive\":false"), true);
		assertEquals(R.drawable.img_emperor_border, image(portrait, R.id.person_second_border));
		portrait.updatePerson(emperor(",\"isAlive\":true"), false);
		// Updating to a living person with false must clear both the second border's drawable and
		// its clickability, which the dead emperor left behind.
		ImageView secondBorder = (ImageView) portrait.findViewById(R.id.person_second_border);
		assertNull(secondBorder.getDrawable());
		assertFalse(secondBorder.isClickable());
	}

	/** A general or governor on a post of the holding; governors of the tests' own making. */
	private static IGeneralOrGovernor governor(final int id, final String[] skillsLost) {
		// Every getter returns a fixed value except the id and the skills. A non-null skillsLost
		// array both marks the person as losing skill bonuses and serves as the skill list; null
		// clears both.
		return new IGeneralOrGovernor() {
			public boolean getWillLoseSkillBonuses() { return skillsLost != null; }
			public String[] getSkills() { return skillsLost; }
			public boolean getIsEmperor() { return false; }
			public boolean getIsRealPerson() { return true; }
			public int getLevel() { return 2; }
			public int getId() { return id; }
			public boolean getIsBaby() { return false; }
			public boolean getIsOnMission() { return false; }
			public boolean getIsHeir() { return false; }
			public boolean getIsMarryToEmperor() { return false; }
			public boolean getIsAlive() { return true; }
			public boolean getHasPendingGovernorSkills() { return false; }
			public boolean getHasPendingGovernorTraining() { return false; }
			public boolean getHasPendingGeneralSkills() { return false; }
			public boolean getHasPendingGeneralTraining() { return false; }
			public String getImg() { return "governor.jpg"; }
		};
	}

	@Test
	public void portraitKeepsNoLevelNorSkillsOfTheLastPerson() throws Exception {
		final GreatPeopleView portrait = attackGeneral(AttackViewTest.toAttack());
		assertEquals("[5]", flag(portrait, R.id.first_flag));
		// An emperor with pending general skills turns the first flag into the red arrow with
		// empty but visible text, so the earlier "5" must not linger.
		portrait.updatePerson(emperor(",\"isAlive\":true,\"hasPendingGeneralSkills\":true"), false);
		assertEquals(R.drawable.img_red_flag_arrow, shadowOf(portrait.findViewById(R.id.first_flag)
				.getBackground()).getCreatedFromResId());
		assertEquals("[]", flag(portrait, R.id.first_flag));

		// Two governors go to the same post one after the other. The first has skills to lose and
		// the second has none, and only the second's id should reach the server.
		portrait.updatePerson(governor(8, new String[] { "Trade", "Taxes" }), 1, 7001);
		portrait.updatePerson(governor(9, null), 1, 7001);
		// call runs the stop button's click and returns the method key sent, which must be 2202.
		// Its params then carry the last person's id 9 and isGeneral true.
		assertEquals("2202", call(new Runnable() {
			@Override
			public void run() {
				portrait.findViewById(R.id.person_stop).performClick();
			}
		}));
		assertEquals(9, lastParams().get("personId").getAsInt());
		assertEquals(true, lastParams().get("isGeneral").getAsBoolean());
	}
}
