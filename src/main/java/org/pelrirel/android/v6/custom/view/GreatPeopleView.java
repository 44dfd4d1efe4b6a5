/*
 * Shows one great person as a portrait with a border, a crown, up to two flag badges, a number and
 * optional stop and reload buttons, and forwards taps to a GreatPersonController. The layout is
 * inflated once and its children are cached in init. Every updatePerson overload ends in the
 * IProfilePerson variant, which loads the image, picks border, flags and crown from the person's
 * state, and stores the ids sent later on click. The portrait is the background of one ImageView
 * and the border is its image, so each can change without touching the other. setIsGeneral and
 * setShowFlags should be called before updatePerson, because the flag and stop-button choices read
 * those fields during the update.
 */
package org.pelrirel.android.v6.custom.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.drawables.Drawables;
import org.pelrirel.android.v6.mvc.controller.greatpeople.profile.GreatPersonController;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.IGreatPerson;
import org.pelrirel.android.v6.mvc.entity.greatpeople.generalsindefense.IGreatPersonWithLevel;
import org.pelrirel.android.v6.mvc.entity.greatpeople.profile.IGeneralOrGovernor;
import org.pelrirel.android.v6.mvc.entity.greatpeople.profile.IProfilePerson;
import org.pelrirel.android.v6.mvc.view.greatpeople.generalsindefense.AbstractGeneralsGovernorsView;
import org.pelrirel.android.v6.util.CustomLocaleUtil;
import org.pelrirel.android.v6.util.ImageUtil;
import org.pelrirel.android.v6.util.VersionUtil;

public class GreatPeopleView extends RelativeLayout implements
		View.OnClickListener {

	private ImageView crown, person, deadFilter, personReload;
	private ImageView personStop;
	private TextView firstFlag, secondFlag, personNumber;
	/**
	 * Written by updatePerson and passed to the controller on profile taps; isGeneral also decides
	 * whether a level shows as a red or a yellow flag.
	 */
	private boolean isGeneral, isBaby, isAlive;
	private GreatPersonController controller;
	private int personId;
	private SoundFxComponent soundFxComponent;
	/**
	 * Non-null only when the last IGeneralOrGovernor update reported that skill bonuses would be
	 * lost; onClick uses it to choose which stop callback to call.
	 */
	private String[] personSkills;
	private int holdingId;
	private boolean isPersonActive = true;
	private boolean isPendingToCourtPerson;

	private boolean showFlags = true;

	public static final int CROWN_GOLD = R.drawable.img_unit_crown;
	public static final int CROWN_SILVER = R.drawable.img_unit_crown_inheritor;

	public static final int BORDER_SILVER = R.drawable.img_great_man_border;
	public static final int BORDER_GOLD = R.drawable.img_emperor_border;
	public static final int BORDER_DEAD = R.drawable.img_dead_great_man_border;
	public static final int BORDER_ONMISSION = R.drawable.img_dead_great_man_horse_border;

	public static final int RED_FLAG_ARROW = R.drawable.img_red_flag_arrow;
	public static final int RED_FLAG_CLOCK = R.drawable.img_red_flag_clock;
	public static final int RED_FLAG_LEVEL = R.drawable.img_level_great_people_red_flag;
	public static final int YELLOW_FLAG_ARROW = R.drawable.img_yellow_flag_arrow;
	public static final int YELLOW_FLAG_CLOCK = R.drawable.img_yellow_flag_clock;
	public static final int YELLOW_FLAG_LEVEL = R.drawable.img_level_great_people;

	public static final String WILL_LOSE_SKILL_BONUSES = "will_lose_skill_bonuses";
	public static final String SKILLS = "skills";

	private static final int NO_IMAGE = -1;

	public GreatPeopleView(Context context) {
		this(context, null);

	}

	public GreatPeopleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GreatPeopleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Replaces every "jpg" in the name with "png" and puts the ImageUtil root path in front; for
	 * example "a.jpg" becomes the root path followed by "a.png". No separator is added, so the
	 * root path must end with one.
	 */
	public static String getRealImagePath(String jpgName) {
		String pngName = jpgName.replace("jpg", "png");
		String absolutePath = ImageUtil.getGreatPeopleRootPath();
		return String.format("%s%s", absolutePath, pngName);

	}

	/**
	 * Inflates into this view as parent and caches the children. The second border is not cached
	 * and is looked up again in setBorder on each call.
	 */
	private void init(Context context) {
		LayoutInflater imageLayout = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLayout.inflate(R.layout.great_people, this, true);
		crown = (ImageView) findViewById(R.id.crown);
		person = (ImageView) findViewById(R.id.person_img);
		firstFlag = (TextView) findViewById(R.id.first_flag);
		secondFlag = (TextView) findViewById(R.id.second_flag);
		deadFilter = (ImageView) findViewById(R.id.dead_filter);
		personNumber = (TextView) findViewById(R.id.person_number);
		personReload = (ImageView) findViewById(R.id.person_reload);

		personStop = (ImageView) findViewById(R.id.person_stop);
		soundFxComponent = new SoundFxComponent(getContext(), null);

	}

	/**
	 * Clears personSkills first so onClick takes the onPersonStopPressed branch instead of the
	 * bonus-loss bundle. performClick only reaches onClick if a setPersonStop call has attached
	 * this view as the listener.
	 */
	public void performStopClick() {
		personSkills = null;
		personStop.performClick();
	}

	/**
	 * The button is always made visible, but when true is passed this call attaches no listener.
	 */
	public void setPersonStop(boolean cannotStopAttack) {
		personStop.setVisibility(VISIBLE);
		if (!cannotStopAttack)
			personStop.setOnClickListener(this);
	}

	public void setPersonStop() {
		setPersonStop(false);
	}

	public void setEmptyAttackGeneral() {
		Drawable d = getResources().getDrawable(
				R.drawable.img_empty_portrait);
		setPersonDrawable(d);
		personStop.setVisibility(View.GONE);
		crown.setVisibility(View.INVISIBLE);
		firstFlag.setVisibility(View.GONE);
		secondFlag.setVisibility(View.GONE);
	}

	private void setCrown(int id) {
		if (id == NO_IMAGE) {
			crown.setVisibility(View.INVISIBLE);
		} else {
			crown.setImageResource(id);
			crown.setVisibility(View.VISIBLE);
		}

	}

	public void setIsGeneral(boolean isGeneral) {
		this.isGeneral = isGeneral;
	}

	@SuppressWarnings("deprecation")
	private void setPersonImg(String gender, int type, int stage) {
		Bitmap bitmap = Drawables.GreatPeople.get(gender, type, stage);

		// The context's resources let BitmapDrawable scale for screen density; with null resources
		// it uses its default density.
		Resources res = getContext() == null ? null : getContext()
				.getResources();
		BitmapDrawable d = new BitmapDrawable(res, bitmap);
		setPersonDrawable(d);
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setPersonDrawable(Drawable d) {
		// setBackground exists only from Jelly Bean on; older versions use the deprecated
		// setBackgroundDrawable.
		if (VersionUtil.hasJellyBean()) {
			person.setBackground(d);
		} else {
			person.setBackgroundDrawable(d);

		}
	}

	public void setPersonImg(String pngName) {
		Drawable d = ImageUtil.getGreatPeopleImageFromFile(getContext(),
				pngName, 4);
		setPersonDrawable(d);
	}

	private void setBorder(int res) {
		person.setImageResource(res);
	}

	private void setRedFlagWithPendingItem(int res) {
		setRedFlag(res, 0);
	}

	private void setRedFlagWithLevel(int level) {
		setRedFlag(RED_FLAG_LEVEL, level);
	}

	/**
	 * The red flag always uses firstFlag, with white level text.
	 */
	private void setRedFlag(int res, int level) {
		// With level 0 the text is cleared, so no text from an earlier level stays.
		if (level > 0) {
			String txtLevel = CustomLocaleUtil.formatWithLocale("%d", level);
			firstFlag.setTextColor(getResources().getColor(
					R.color.TextColorWhite));
			firstFlag.setText(txtLevel);
		} else {
			firstFlag.setText("");
		}
		if (res == NO_IMAGE) {
			firstFlag.setVisibility(INVISIBLE);
		} else {
			firstFlag.setBackgroundResource(res);
			firstFlag.setVisibility(VISIBLE);
		}
	}

	private void setYellowFlagWithPendingItem(int res, boolean redFlagUsed) {
		setYellowFlag(res, 0, redFlagUsed);
	}

	private void setYellowFlagWithLevel(int level, boolean redFlagUsed) {
		setYellowFlag(YELLOW_FLAG_LEVEL, level, redFlagUsed);
	}

	/**
	 * The yellow flag takes secondFlag only when the red flag is in use. Otherwise it moves into
	 * firstFlag and secondFlag is hidden, so a lone flag always sits in the first slot. Level text
	 * uses the light-theme colour.
	 */
	private void setYellowFlag(int res, int level, boolean redFlagUsed) {
		TextView flag = secondFlag;
		if (!redFlagUsed) {
			flag = firstFlag;
			secondFlag.setVisibility(View.INVISIBLE);
		}
		if (level > 0) {
			String txtLevel = CustomLocaleUtil.formatWithLocale("%d", level);
			flag.setTextColor(getResources()
					.getColor(R.color.TextColorLightTheme));
			flag.setText(txtLevel);
		} else {
			flag.setText("");
		}
		if (res == NO_IMAGE) {
			flag.setVisibility(INVISIBLE);
		} else {
			flag.setBackgroundResource(res);
			flag.setVisibility(VISIBLE);
		}
	}

	private void setPersonNumber(int i) {
		String txtNum = CustomLocaleUtil.formatWithLocale("%d", i);
		personNumber.setText(txtNum);
		personNumber.setVisibility(VISIBLE);
	}

	/**
	 * Only the portrait is wired here. Stop, reload and the dead emperor's second border attach
	 * this listener in setPersonStop, setReload and setBorder.
	 */
	public void setOnGreatPersonClickController(GreatPersonController controller) {
		this.controller = controller;
		person.setOnClickListener(this);
	}

	public boolean isPersonActive() {
		return isPersonActive;
	}

	/**
	 * onClick checks this flag too, so every child using this listener ignores taps while the view
	 * is inactive.
	 */
	public void setIsPersonActive(boolean isActive) {
		isPersonActive = isActive;
		setClickable(isActive);
	}

	/**
	 * Skills are stored only when bonuses would be lost. Otherwise personSkills is cleared.
	 */
	public void updatePerson(IGeneralOrGovernor person, int number, int holdingId) {
		personSkills = person.getWillLoseSkillBonuses() ? person.getSkills() : null;
		updatePerson(person, person.getIsEmperor(), person.getImg());
		setPersonNumber(number);
		this.holdingId = holdingId;
	}

	public void updatePerson(IProfilePerson person, boolean isEmperor,
			String img) {
		personId = person.getId();
		isBaby = person.getIsBaby();
		boolean onMission;
		boolean isHeir;
		boolean isMarriedToEmperor;
		boolean hasPendingGovernorSkill;
		boolean hasPendingGovernorTraining;
		boolean hasPendingGeneralSkill;
		boolean hasPendingGeneralTraining;

		int level;
		// Persons with a level and an image name get the full file path. A null name leaves the
		// current portrait in place, which the IGreatPerson overload relies on after drawing its
		// own bitmap.
		if (person instanceof IGreatPersonWithLevel) {
			if (img != null) {
				img = getRealImagePath(img);
			}

		}
		if (person instanceof IGeneralOrGovernor) {
			// Placeholder for a person who is not real: it shows the empty portrait, hides the
			// stop button and removes the portrait tap. img is set to null so the file load below
			// is skipped.
			if (((IGeneralOrGovernor) person).getIsRealPerson()) {
				img = getRealImagePath(img);
			} else {
				img = null;
				Drawable d = getResources().getDrawable(
						R.drawable.img_empty_portrait);
				setPersonDrawable(d);
				personStop.setVisibility(View.GONE);
				this.person.setOnClickListener(null);
			}

		}
		if (img != null) {
			setPersonImg(img);
		}

		onMission = person.getIsOnMission();
		isHeir = person.getIsHeir();

		isMarriedToEmperor = person.getIsMarryToEmperor();

		isAlive = person.getIsAlive();

		hasPendingGovernorSkill = person.getHasPendingGovernorSkills();
		hasPendingGovernorTraining = person.getHasPendingGovernorTraining();
		hasPendingGeneralSkill = person.getHasPendingGeneralSkills();
		hasPendingGeneralTraining = person.getHasPendingGeneralTraining();
		setBorder(isEmperor, onMission, isAlive, isBaby,
				isMarriedToEmperor);

		if (person instanceof IGeneralOrGovernor) {
			IGeneralOrGovernor personLevel = (IGeneralOrGovernor) person;
			level = personLevel.getLevel();
			setFlags(isAlive, hasPendingGovernorSkill,
					hasPendingGovernorTraining, hasPendingGeneralSkill,
					hasPendingGeneralTraining, level);

			// A stop button is added only for real persons, and for an emperor only when this view
			// is marked as a general.
			if (!personLevel.getIsEmperor() || this.isGeneral) {
				if (personLevel.getIsRealPerson()) {
					setPersonStop();
				}
			}
		} else if (person instanceof IGreatPersonWithLevel) {
			level = (((IGreatPersonWithLevel) person).getLevel());
			setFlags(isAlive, hasPendingGovernorSkill,
					hasPendingGovernorTraining, hasPendingGeneralSkill,
					hasPendingGeneralTraining, level);
		} else {
			setFlags(isAlive, hasPendingGovernorSkill,
					hasPendingGovernorTraining, hasPendingGeneralSkill,
					hasPendingGeneralTraining);

		}
		setCrown(isEmperor, isAlive, isHeir);
	}

	/**
	 * Gold crown for an emperor whether alive or dead; silver only for a living heir, so a dead
	 * heir gets no crown.
	 */
	private void setCrown(boolean isEmperor, boolean isAlive, boolean isHeir) {
		if (isEmperor) {
			setCrown(CROWN_GOLD);

		} else if (isHeir && isAlive) {

			setCrown(CROWN_SILVER);
		} else {
			setCrown(NO_IMAGE);

		}
	}

	private void setFlags(boolean isAlive, boolean hasPendingGovernorSkill,
			boolean hasPendingGovernorTraining,
			boolean hasPendingGeneralSkill, boolean hasPendingGeneralTraining) {
		setFlags(isAlive, hasPendingGovernorSkill, hasPendingGovernorTraining,
				hasPendingGeneralSkill, hasPendingGeneralTraining, 0);
	}

	/**
	 * The red flag shows general items in priority order: pending skill, then pending training,
	 * then level for generals. The yellow flag shows governor items in the same order, with level
	 * for non-generals. For example, a living general at level 3 with pending governor training
	 * shows a red "3" in firstFlag and a yellow clock in secondFlag. A non-general at level 3 with
	 * nothing pending shows only the yellow level badge, moved into firstFlag.
	 */
	private void setFlags(boolean isAlive, boolean hasPendingGovernorSkill,
			boolean hasPendingGovernorTraining,
			boolean hasPendingGeneralSkill, boolean hasPendingGeneralTraining,
			int level) {
		boolean redFlagUsed;

		// Babies, dead persons and views with flags turned off show neither flag. Passing false
		// also hides secondFlag along with firstFlag.
		if (isBaby || !showFlags || !isAlive) {
			setRedFlag(NO_IMAGE, 0);
			setYellowFlag(NO_IMAGE, 0, false);
		} else {
			redFlagUsed = false;
			if (hasPendingGeneralSkill && isAlive) {
				setRedFlagWithPendingItem(RED_FLAG_ARROW);
				redFlagUsed = true;
			} else if (hasPendingGeneralTraining && isAlive) {
				setRedFlagWithPendingItem(RED_FLAG_CLOCK);
				redFlagUsed = true;
			} else if (level > 0 && isAlive && isGeneral) {
				setRedFlagWithLevel(level);
				redFlagUsed = true;
			} else {
				setRedFlagWithPendingItem(NO_IMAGE);
			}

			if (hasPendingGovernorSkill && isAlive) {
				setYellowFlagWithPendingItem(YELLOW_FLAG_ARROW, redFlagUsed);
			} else if (hasPendingGovernorTraining && isAlive) {
				setYellowFlagWithPendingItem(YELLOW_FLAG_CLOCK, redFlagUsed);
			} else if (level > 0 && isAlive && !isGeneral) {
				setYellowFlagWithLevel(level, redFlagUsed);
			} else {
				setYellowFlagWithPendingItem(NO_IMAGE, redFlagUsed);
			}
		}
	}

	/**
	 * The overlay and its listener are reset on every call, so a previous dead-emperor state never
	 * carries over to the next person.
	 */
	private void setBorder(boolean isEmperor, boolean isOnMission,
			boolean isAlive, boolean isBaby, boolean isMarried) {
		deadFilter.setVisibility(GONE);
		ImageView secondBorder = (ImageView) findViewById(R.id.person_second_border);
		secondBorder.setImageDrawable(null);
		secondBorder.setOnClickListener(null);
		secondBorder.setClickable(false);

		// Emperor status is checked before anything else, and being on a mission outranks being
		// dead. A dead emperor gets the dead border plus a tappable gold overlay. A dead baby
		// skips the dead border and falls through to the later cases.
		if (isEmperor) {
			if (isOnMission) {
				setBorder(BORDER_ONMISSION);

			} else if (!isAlive) {

				setBorder(BORDER_DEAD);
				deadFilter.setVisibility(View.VISIBLE);
				secondBorder.setImageResource(BORDER_GOLD);
				secondBorder.setOnClickListener(this);

			} else {
				setBorder(BORDER_GOLD);
			}
		} else if (!isAlive && !isBaby) {
			setBorder(BORDER_DEAD);
			deadFilter.setVisibility(View.VISIBLE);
		} else if (isOnMission) {
			setBorder(BORDER_ONMISSION);

		} else if (isMarried) {
			setBorder(BORDER_GOLD);
		} else {
			setBorder(BORDER_SILVER);
		}
	}

	/**
	 * Draws the stock bitmap chosen by gender, type and stage, then passes a null image so the
	 * shared update keeps that bitmap.
	 */
	public <C extends GreatPersonController> void updatePerson(
			IGreatPerson person, boolean isEmperor) {

		String gender = person.getGender();
		int type = person.getType();
		int stage = person.getStage();
		setPersonImg(gender, type, stage);
		updatePerson(person, isEmperor, null);
	}

	public <C extends GreatPersonController> void updatePerson(
			IGreatPerson person) {
		updatePerson(person, false);
	}

	public void setIsPendingToCourtPerson(boolean pending) {
		isPendingToCourtPerson = pending;
	}

	/**
	 * Taps are ignored while the view is disabled or inactive. The sound plays before the
	 * controller null check, so it plays even when no controller is set.
	 */
	@Override
	public void onClick(View v) {
		if (isEnabled() && isPersonActive) {
			soundFxComponent.playButtonSound();
			switch (v.getId()) {
			case R.id.person_reload:
				if (controller != null) {
					controller.onReloadAttackGeneral(null);
				}
				break;
			case R.id.person_stop:
				if (controller != null) {
					// At most three skills are joined: ["A"] gives "A", ["A","B"] gives "A, B",
					// and three or more give "A, B and C", with any further skills dropped. This
					// view is then registered as the selected person.
					if (personSkills != null && personSkills.length > 0) {
						Bundle bundle = new Bundle();
						bundle.putBoolean(WILL_LOSE_SKILL_BONUSES, true);
						String combineSkill;
						if (personSkills.length == 1) {
							combineSkill = personSkills[0];
						} else if (personSkills.length == 2) {
							combineSkill = String.format("%s, %s",
									personSkills[0], personSkills[1]);
						} else {
							combineSkill = String.format("%s, %s and %s",
									personSkills[0], personSkills[1],
									personSkills[2]);
						}
						bundle.putString(SKILLS, combineSkill);
						controller.onGovernorStopPressed(bundle);
						AbstractGeneralsGovernorsView.setSelectedPerson(this);
					} else {
						controller.onPersonStopPressed(holdingId, personId,
								isGeneral);
					}
				}
				break;
			// Taps on the portrait and on the dead emperor's second border both land here and open
			// the profile.
			default:
				if (controller != null) {
					controller.loadPersonProfile(personId,
							isPendingToCourtPerson, isBaby, isAlive);
				}
				break;
			}
		}
	}

	public void setReload() {
		personReload.setVisibility(VISIBLE);
		personReload.setOnClickListener(this);
	}

	public boolean isShowFlags() {
		return showFlags;
	}

	public void setShowFlags(boolean showFlags) {
		this.showFlags = showFlags;
	}

}
