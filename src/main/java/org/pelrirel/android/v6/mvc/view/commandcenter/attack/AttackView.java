/*
 * Runs the first step of an attack: a grid shows a general tile (unless the target or the current
 * settlement is an alliance holding), followed by one tile per unit type on the field. The player
 * picks counts with a slider, picks a formation in a picker dialog, and sees the cargo and pillage
 * totals. initUI wires the views once. updateUI rebuilds the grid and footer from the model and,
 * after layout, restores a selection saved in params. The selection lives in two index-aligned
 * lists. Next packs it into params for the controller, whose answers come back through
 * updateReceived, which either confirms an NPC attack or moves on to the missions list.
 */
package org.pelrirel.android.v6.mvc.view.commandcenter.attack;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.LinkedList;
import java.util.List;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.CustomSlider;
import org.pelrirel.android.v6.custom.view.GreatPeopleView;
import org.pelrirel.android.v6.custom.view.imperialitems.ExpandableHorizontalImperialItemGridView;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.dialog.DialogFactory;
import org.pelrirel.android.v6.dialog.PickerDialogValue;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.commandcenter.attack.AttackController;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.mvc.entity.GlobalData;
import org.pelrirel.android.v6.mvc.entity.commandcenter.attack.AttackEntity;
import org.pelrirel.android.v6.mvc.entity.greatpeople.generalsindefense.IGreatPersonWithLevel;
import org.pelrirel.android.v6.mvc.entity.tutorial.TutorialData;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.util.CustomLocaleUtil;
import org.pelrirel.android.v6.util.DisplayUtil;
import org.pelrirel.android.v6.util.ImageUtil;
import org.pelrirel.android.v6.util.NumberUtils;
import org.pelrirel.android.v6.util.VersionUtil;

/**
 * Clicks from the formation field and the footer buttons all go to onClick, which tells them apart
 * by the Integer tag each view was given in the init methods.
 */
public class AttackView extends AbstractView<AttackEntity, AttackController> implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		GlobalMapController.OnUpdateReceivedListener {

	/**
	 * onNextClicked refuses to continue when the selected units add up to less than this, and
	 * shows the attack_cant_attack_with_less_than_100 message instead.
	 */
	private static final int MINIMUM_ARMY_FOR_ATTACK = 100;
	/**
	 * The tag values must stay distinct, because onClick casts every tag to Integer and switches
	 * on it.
	 */
	private static final int SELECT_FORMATION_TAG = 1;
	private static final int SELECT_UNITS_TAG = 2;
	private static final int CANCEL_SELECTION_TAG = 3;
	private static final int RESET_ID = 4;
	public static final int ALL_ID = 5;
	private static final int NEXT_ID = 6;

	public static final String BUNDLE_KEY_IMPERIAL_ITEMS = "bundle_key_imperial_items";
	/**
	 * True when no general is used: there is no general, the general id is 0, or the target is an
	 * alliance holding. The adapter then draws the empty general, and onNextClicked sends general
	 * id 0.
	 */
	private boolean isEmptyPerson;
	private EditText selectFormation;
	private GridView attackGridView;
	private AttackAdapter adapter;
	private LinearLayout firstFooter;
	private RelativeLayout firstFooterFormation;
	private CustomSlider slider;
	private Button allButton;
	private Button nextButton;
	private TextView maxCargoTextView;
	private TextView pillageTextView;
	private Button resetButton;
	/**
	 * The same list instance is handed to the adapter, so updateGridView can clear and refill it
	 * and then call notifyDataSetChanged without replacing the adapter.
	 */
	private List<Serializable> list;
	private LinearLayout maxCargoPillageLayout;
	private View selectedView;
	/**
	 * Index into armyItems, not the grid position, of the unit whose slider footer is open. It is
	 * -1 when no unit is being edited.
	 */
	private int selectedItemPosition;
	private int selectedFormationPosition;
	private LinearLayout pillageLayout;
	/**
	 * Starts as an empty array so that getGridItem, checkIsAllEnabled and the restore loops work
	 * before the model supplies any units.
	 */
	private AttackEntity.ArmyOnFieldItem[] armyItems;
	private TextView selectedCountTextView;
	private TextView selectedViewRemainingUnits;
	private AttackEntity.FormationsItem[] formations;
	/**
	 * Raw sums of count times per-unit pillage. selectUnits and onItemReselected adjust it step by
	 * step; onAllClicked and updateSavedArmyState rebuild it from zero.
	 */
	private int pillage;
	private int maxCargo;
	private AttackEntity.ArmyOnFieldItem selectedArmyItem;
	/**
	 * Entry i is the chosen count for armyItems[selectedArmyPositions.get(i)]. Both lists must be
	 * changed together to keep that alignment.
	 */
	private List<AttackerArmy> selectedArmyList;
	private List<Integer> selectedArmyPositions;
	private boolean isFromNpc;
	private LinearLayout selectUnitsLayout;
	private Button selectUnitButton;
	private Button cancelUnitSelectionButton;
	private int selectedFormationId;

	private boolean attackSentToServer;
	private boolean armyCanDamageFortress;

	private ExpandableHorizontalImperialItemGridView itemExpandableGrid;
	private TextView emptyView;
	/**
	 * Computed in updateIsAllianceHolding. When true, the general tile and the cargo/pillage row
	 * are dropped, and the grid offset used to find unit tiles becomes 0 instead of 1.
	 */
	private boolean isAllianceHoldingOrAttackToAllianceHolding;
	private TutorialAttackEventListener eventListener;

	/**
	 * Lets a tutorial overlay follow the footer state. setAllButtonEnabled and
	 * setMainFooterVisibility call it only while getShowTutorial returns true.
	 */
	public interface TutorialAttackEventListener extends EventListener {
		void isMainFooterVisible(int visibility, boolean isAllButtonEnabled);

		void isAllButtonEnabled(boolean enabled);
	}

	public void setEventListener(TutorialAttackEventListener listener) {
		this.eventListener = listener;
	}

	/**
	 * The footer layout id is set here so it is already known when the base view builds its
	 * footer.
	 */
	public AttackView() {
		baseFooterLayout = R.layout.footer_attack;
	}

	/**
	 * The adapter has to exist before initGridView attaches it. The selection fields are reset so
	 * that a rebuilt view does not point at child views from an earlier layout.
	 */
	@Override
	protected void initUI(View view) {

		controller.setUpdateReceivedListener(this);
		initListAndAdapter();
		initGridView(view);
		initFirstFooter(view);
		initSecondFooter(view);
		selectedItemPosition = -1;
		selectedView = null;
		selectedViewRemainingUnits = null;
		selectedArmyItem = null;
		armyItems = new AttackEntity.ArmyOnFieldItem[0];
		selectedArmyList = new ArrayList<>();
		selectedArmyPositions = new ArrayList<>();

		itemExpandableGrid = (ExpandableHorizontalImperialItemGridView) view
				.findViewById(R.id.view_attack_grid_items);
		itemExpandableGrid.setVisibility(View.GONE);

	}

	/**
	 * The select-units footer holds the slider plus the Select and Cancel buttons. It stays hidden
	 * until a unit tile is tapped.
	 */
	private void initSecondFooter(View view) {
		selectUnitsLayout = (LinearLayout) view
				.findViewById(R.id.attack_footer_select_units_layout);
		slider = (CustomSlider) view.findViewById(R.id.attack_footer_select_custom_slider);

		selectUnitButton = (Button) view.findViewById(R.id.attack_footer_select_button);
		selectUnitButton.setTag(SELECT_UNITS_TAG);
		selectUnitButton.setOnClickListener(this);

		cancelUnitSelectionButton = (Button) view.findViewById(R.id.attack_footer_cancel_button);
		cancelUnitSelectionButton.setTag(CANCEL_SELECTION_TAG);
		cancelUnitSelectionButton.setOnClickListener(this);
	}

	/**
	 * setItems fetches the layout inflater from getActivity(), so this must run while the view is
	 * attached to an activity.
	 */
	private void initListAndAdapter() {
		list = new ArrayList<>();
		adapter = new AttackAdapter();
		adapter.setItems(list);
	}

	/**
	 * With an empty adapter the grid shows emptyView in its place. onEmptyView also hides the
	 * footer in that case.
	 */
	private void initGridView(View view) {
		attackGridView = (GridView) view.findViewById(R.id.attack_grid_view);
		attackGridView.setAdapter(adapter);
		attackGridView.setOnItemClickListener(this);

		emptyView = (TextView) view.findViewById(R.id.empty_view);
		attackGridView.setEmptyView(emptyView);

	}

	private void initFirstFooter(View view) {
		firstFooter = (LinearLayout) view.findViewById(R.id.attack_first_footer);
		firstFooterFormation = (RelativeLayout) view.findViewById(R.id.attack_first_footer_formation);
		maxCargoPillageLayout = (LinearLayout) view
				.findViewById(R.id.attack_footer_cargo_pillage_layout);
		maxCargoTextView = (TextView) view.findViewById(R.id.attack_max_cargo_value);
		pillageTextView = (TextView) view.findViewById(R.id.attack_pillage_value);
		selectFormation = (EditText) view.findViewById(R.id.attack_formation_edit_text);
		pillageLayout = (LinearLayout) view.findViewById(R.id.attack_pillage_linear_layout);
		selectFormation.setTag(SELECT_FORMATION_TAG);
		selectFormation.setOnClickListener(this);

		resetButton = (Button) view.findViewById(R.id.attack_footer_reset_button);
		resetButtonParamas();
		allButton = (Button) view.findViewById(R.id.attack_footer_all_button);
		allButton.setTag(ALL_ID);
		allButton.setOnClickListener(this);
		nextButton = (Button) view.findViewById(R.id.attack_footer_next_button);
		nextButton.setSingleLine();
		nextButton.setEllipsize(TextUtils.TruncateAt.END);
		nextButton.setTag(NEXT_ID);
		nextButton.setOnClickListener(this);
	}

	/**
	 * When DisplayUtil.getDimentions returns 1 or 2, the right padding becomes twice the left
	 * padding plus 5dp. For example, with a left padding of 10px and 5dp equal to 10px, the right
	 * padding becomes 30px.
	 */
	private void resetButtonParamas() {
		resetButton.setSingleLine();
		resetButton.setEllipsize(TextUtils.TruncateAt.END);
		resetButton.setTag(RESET_ID);

		int screendResolution = DisplayUtil.getDimentions();
		if (screendResolution == 1 || screendResolution == 2) {
			int paddingRight = DisplayUtil.pxFromDp(5.0F, getActivity());
			paddingRight = paddingRight + resetButton.getPaddingLeft();
			resetButton.setPadding(resetButton.getPaddingLeft(), resetButton.getPaddingTop(),
					resetButton.getPaddingLeft() + paddingRight, resetButton.getPaddingBottom());
		}
		resetButton.setOnClickListener(this);
	}

	/**
	 * The alliance flag is computed first because the general tile, isEmptyPerson and the grid
	 * offsets depend on it. The grid is refilled before the footer. The saved-selection restore is
	 * only scheduled here and runs after the next layout pass.
	 */
	@Override
	protected void updateUI() {
		updateIsAllianceHolding();
		updateIsFromNpc();
		updateIsEmptyPerson();
		updateGridView();
		updateFooter();
		updateGridViewAfterBeingDrawn();
		onEmptyView();
		showErrorFromTradePost();
		resetOnSwipe();
	}

	/**
	 * The key is removed after one use, so later updateUI calls do not wipe the selection again.
	 */
	private void resetOnSwipe() {
		if (params.containsKey("reset_attack")) {
			onResetClicked();
			params.remove("reset_attack");
		}
	}

	/**
	 * For holding type 4 the content is cleared and the trade-post error is shown. Closing the
	 * dialog calls the base class's onBackPressed directly, skipping this class's command-center
	 * and aggressors routes.
	 */
	private void showErrorFromTradePost() {
		if (isResumed() && model.getHoldingType() == 4) {
			viewContainer.removeAllViews();
			String message = getRealString(R.string.forbidden_attack_from_trade_post);
			BaseDialog dialog = DialogFactory.createErrorDialog(message);
			dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {

				@Override
				public void onClose(DialogInterface dialog) {
					AttackView.super.onBackPressed();
				}
			});
			dialog.show(getFragmentManager(), "AttackView");
		}
	}

	/**
	 * With tutorial data present, the tile mark is hidden before onResetClicked clears
	 * selectedView, and the view reloads with its own params. Otherwise the base refresh runs. If
	 * the incoming params say a new general was chosen, they are merged into this.params before
	 * the reload with the new general.
	 */
	@Override
	public void refresh(Bundle params) {
		GlobalData globalData = model.getGlobalData();
		if (globalData != null && globalData.getTutorialData() != null) {
			deselectSelectedUnit();
			nextButton.setEnabled(true);
			onResetClicked();
			controller.reload(this.params);
		} else {

			super.refresh(params);

			if (params.containsKey("from_attack_general_view")) {
				boolean newAttackGeneral = params.getBoolean("from_attack_general_view");
				if (newAttackGeneral) {
					this.params.putAll(params);
					controller.reloadAttackWithNewGeneral(this.params);
				}
			}
		}

	}

	private void onEmptyView() {
		if (adapter.isEmpty()) {
			hideFooter();
		} else {
			showFooter();
		}
	}

	/**
	 * Settlement types 21 and 22 count both for the current settlement and for the attack target.
	 * When params is null, the previous value is kept.
	 */
	private void updateIsAllianceHolding() {
		if (params != null) {
			// 22 and 21 are the alliance holding settlement types
			isAllianceHoldingOrAttackToAllianceHolding = isAtAllianceHolding()
					|| params.getInt("attack_holding_type") == 22
					|| params.getInt("attack_holding_type") == 21;
		}

		if (isAllianceHoldingOrAttackToAllianceHolding) {
			maxCargoPillageLayout.setVisibility(View.GONE);
		} else {
			maxCargoPillageLayout.setVisibility(View.VISIBLE);
		}
	}

	private boolean isAtAllianceHolding() {
		return PelriRelV6App.getCurrentSettlementType() == 22
				|| PelriRelV6App.getCurrentSettlementType() == 21;

	}

	/**
	 * The flag is overwritten only when the key is present; otherwise it keeps the value from the
	 * last update.
	 */
	private void updateIsFromNpc() {
		if (params != null && params.containsKey("turn_into_vassal_attack_annex")) {
			isFromNpc = params.getBoolean("turn_into_vassal_attack_annex");
		}
	}

	/**
	 * generalId stays 0 when the model has no general. A general with id 0 is therefore treated
	 * the same as having no general.
	 */
	private void updateIsEmptyPerson() {
		int generalId = 0;
		if (model.getTopGeneral() != null) {
			generalId = model.getTopGeneral().getId();
		}
		if (generalId != 0 && !isAllianceHoldingOrAttackToAllianceHolding) {
			isEmptyPerson = false;
		} else {
			isEmptyPerson = true;
		}
	}

	/**
	 * Restoring the selection needs the unit tiles to exist as child views, so it waits for a
	 * global layout. The listener removes itself after its first call. The pre-Jelly Bean branch
	 * uses the older method name for the same removal.
	 */
	private void updateGridViewAfterBeingDrawn() {
		attackGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				updateAttackState();

				if (VersionUtil.hasJellyBean()) {
					attackGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					attackGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

			}
		});
	}

	/**
	 * The general tile, a placeholder TopGeneral when the model has none, is added only when units
	 * exist and the target is not an alliance holding. With 3 unit types and no alliance holding,
	 * the grid has 4 tiles and armyItems[0] sits at grid position 1. armyItems is replaced only
	 * when the model has units.
	 */
	private void updateGridView() {
		list.clear();

		if (model.getArmyOnField() != null && model.getArmyOnField().length > 0
				&& !isAllianceHoldingOrAttackToAllianceHolding) {
			if (model.getTopGeneral() != null) {
				Collections
						.addAll(list, new AttackEntity.TopGeneral[] { model.getTopGeneral() });
				isEmptyPerson = false;
			} else {
				Collections.addAll(list,
						new AttackEntity.TopGeneral[] { new AttackEntity.TopGeneral() });
				isEmptyPerson = true;

			}
		}

		if (model.getArmyOnField() != null && model.getArmyOnField().length > 0) {
			armyItems = model.getArmyOnField();
			Collections.addAll(list, armyItems);
		}

		adapter.notifyDataSetChanged();

	}

	/**
	 * Each call selects the first formation again and shows both totals as 0, without zeroing the
	 * pillage and maxCargo fields. For NPC attacks the Next button reads Attack and the pillage
	 * row is hidden. Reset and All are then derived from the current selection.
	 */
	private void updateFooter() {

		if (model.getFormations() != null && model.getFormations().length > 0) {
			firstFooterFormation.setVisibility(View.VISIBLE);

			formations = model.getFormations();
			selectedFormationPosition = 0;
			selectedFormationId = formations[selectedFormationPosition].getId();
			String selectedFormationName = formations[selectedFormationPosition].getName();
			selectFormation.setText(selectedFormationName);
		} 

		showMainFooter();
		maxCargoTextView.setText(CustomLocaleUtil.formatWithLocale("%d", 0));
		pillageTextView.setText(CustomLocaleUtil.formatWithLocale("%d", 0));
		String attackString = getRealString((R.string.attack));
		if (isFromNpc) {
			nextButton.setText(attackString);
			pillageLayout.setVisibility(View.GONE);

		}
		updateResetVisibillity();
		checkIsAllEnabled();
	}

	/**
	 * The formation row shows only when formations has been set, which is why openFormationDialog
	 * can index formations without a null check.
	 */
	private void showMainFooter() {
		if (formations != null) {
			firstFooterFormation.setVisibility(View.VISIBLE);
		} else {
			firstFooterFormation.setVisibility(View.GONE);
		}
		setMainFooterVisibility(View.VISIBLE);

		selectUnitsLayout.setVisibility(View.GONE);
		hideKeyboard();
	}

	/**
	 * onItemClick has already set the slider to 0. This call raises it to the earlier chosen count
	 * when the unit is already selected, so re-editing starts from the old value.
	 */
	private void showSelectUnitsFooter() {
		if (selectedArmyPositions.contains(selectedItemPosition)) {
			int index = selectedArmyPositions.indexOf(selectedItemPosition);
			int newValue = selectedArmyList.get(index).getCount();
			slider.setValue(newValue);
		}

		setMainFooterVisibility(View.GONE);

		selectUnitsLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected boolean isSwipable() {
		return true;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.attack);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_attack;
	}

	/**
	 * Back goes to the command center or the aggressors list when the screen was opened from
	 * there; otherwise it uses the base navigation.
	 */
	@Override
	public void onBackPressed() {
		if (params != null && params.containsKey("from_command_center")) {
			controller.openCommandCenter();
		} else if (params.containsKey("go_to_aggressors")) {
			controller.loadAggressors();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		playButtonSound();

		switch ((Integer) v.getTag()) {
		case SELECT_FORMATION_TAG:
			openFormationDialog();
			break;
		case SELECT_UNITS_TAG:
			selectUnits();
			break;
		case CANCEL_SELECTION_TAG:
			showMainFooter();
			onDeselect();
			break;
		case RESET_ID:
			onResetClicked();
			break;
		case ALL_ID:
			onAllClicked();
			break;
		case NEXT_ID:
			onNextClicked();
			break;
		default:
			break;
		}
	}

	/**
	 * The screen is blocked first. Every path that does not move on unblocks it again, either
	 * directly or through the error dialog's close listener. The loop stops as soon as the
	 * threshold is reached, for example 60 + 50 = 110 ≥ 100, so armyCount is only reliable for
	 * that comparison.
	 */
	private void onNextClicked() {
		blockScreen();
		int armyCount = 0;
		for (AttackerArmy armyItem : selectedArmyList) {
			armyCount += armyItem.getCount();
			if (armyCount >= MINIMUM_ARMY_FOR_ATTACK) {
				break;
			}
		}

		if (params == null) {
			setParams(new Bundle());
		}
		if (armyCount >= MINIMUM_ARMY_FOR_ATTACK) {

			prepareArmy();

			// General id 0 tells the server that no general goes with the attack.
			int generalId = 0;
			if (!isEmptyPerson && !isAllianceHoldingOrAttackToAllianceHolding) {
				if (model.getTopGeneral() != null) {
					generalId = model.getTopGeneral().getId();
				}
			} else {
				generalId = 0;
			}

			params.putInt("attack_general_id", generalId);

			params.putParcelableArray(BUNDLE_KEY_IMPERIAL_ITEMS,
					itemExpandableGrid.getCheckedItems());

			// Attacks that are not NPC attacks and come from the global map, espionage or
			// aggressors use their own step-2 call. That call reports whether a request was sent,
			// and the screen is unblocked when none was.
			boolean fromGlobalMap = params.getBoolean("attack_from_global_map");
			if ((fromGlobalMap || params.containsKey("from_espionage")
					|| params.containsKey("from_aggressors"))
					&& !isFromNpc) {
				boolean serverHit = controller.openAttackStep2FromGlobalMapOrEspionage(params);
				if (!serverHit) {
					unblockScreen();
				}
			} else if (!isFromNpc) {
				controller.openAttackStep2(params);
			} else if (isFromNpc) {
				if (params.containsKey("attack_type")) {

					int attackType = params.getInt("attack_type");

					// && binds tighter than ||, so this reads 3 or 4 or (1 and the annex key).
					// Type 1 without that key falls through to checkNpcAttack.
					if (attackType == 3
							|| attackType == 4
							|| attackType == 1
									&& params.containsKey("with_ATTACK_TYPE_ANNEX_NPC")) {
						attackSentToServer = controller.loadAttack(params);
						if (!attackSentToServer) {
							unblockScreen();
						}
						return;
					}
				}
				// This marker key sends the controller's answer into the NPC branch of
				// updateReceived and also turns on getShowTutorial.
				params.putBoolean("attack_from_global_map_on_npc", true);
				attackSentToServer = controller.checkNpcAttack(params);
				if (!attackSentToServer) {
					unblockScreen();
				}
			} else {
				unblockScreen();
			}
		} else {
			openErrorDialog(R.string.attack_cant_attack_with_less_than_100);
		}
	}

	/**
	 * The type and count arrays written to params are index-aligned with selectedArmyList.
	 * updateSavedArmyState reads them back by matching types. The fortress flag is true once any
	 * selected type, lowercased, neither starts with s or k nor equals ct.
	 */
	private void prepareArmy() {
		armyCanDamageFortress = false;
		String[] attackerUnitsTypes = new String[selectedArmyList.size()];
		int[] attackerUnitsCount = new int[selectedArmyList.size()];

		for (int i = 0; i < selectedArmyList.size(); i++) {
			AttackerArmy army = selectedArmyList.get(i);
			attackerUnitsTypes[i] = army.getType();
			attackerUnitsCount[i] = army.getCount();
			String identifier = army.getType().toLowerCase();
			if (!identifier.startsWith("s") && !identifier.startsWith("k")
					&& !identifier.equals("ct")) {
				armyCanDamageFortress = true;
			}
		}

		params.putBoolean("army_more_than_cavalry_archers", armyCanDamageFortress);
		params.putStringArray("selected_units_army_type", attackerUnitsTypes);
		params.putIntArray("selected_units_army_count", attackerUnitsCount);

		params.putInt("selected_formation_id", selectedFormationId);

	}

	/**
	 * Runs only after returning from step 2 or from the general view. Both keys are removed so the
	 * saved selection is restored once. A missing general id reads as 0 and counts as the empty
	 * general.
	 */
	private void updateAttackState() {
		if (params != null
				&& (params.containsKey("from_attack_step_2") || params
						.containsKey("from_attack_general_view"))) {
			int generalId = params.getInt("attack_general_id");
			if (generalId == 0) {
				isEmptyPerson = true;
			} else {
				isEmptyPerson = false;
			}
			params.remove("from_attack_step_2");
			params.remove("from_attack_general_view");

			updateSavedArmyState();
		}

	}

	/**
	 * Each saved type that matches an armyItems type creates one entry, so the lists follow
	 * armyItems order. For example, 500 available with 200 saved shows 200 selected and 300
	 * remaining. The null or empty case only disables Reset and leaves the totals untouched.
	 */
	private void updateSavedArmyState() {

		updateFormations();

		pillage = 0;
		maxCargo = 0;
		selectedArmyList.clear();
		selectedArmyPositions.clear();

		int[] selectedArmyCount = params.getIntArray("selected_units_army_count");
		String[] selectedArmyType = params.getStringArray("selected_units_army_type");
		if (selectedArmyType != null && selectedArmyType.length <= 0 || selectedArmyType == null) {
			resetButton.setEnabled(false);
		} else {
			resetButton.setEnabled(true);

			// Same value as the general-tile offset used in selectUnits and onAllClicked.
			int alliancecorrectionCoeff = 0;
			if (isAllianceHoldingOrAttackToAllianceHolding) {
				alliancecorrectionCoeff = 0;
			} else {
				alliancecorrectionCoeff = 1;
			}

			int allRemainingCount = 0;

			for (int i = 0; i < armyItems.length; i++) {

				for (int j = 0; j < selectedArmyType.length; j++) {

					if (armyItems[i].getType().equals(selectedArmyType[j])) {

						AttackerArmy army = new AttackerArmy();
						army.setCount(selectedArmyCount[j]);
						army.setType(selectedArmyType[j]);
						selectedArmyList.add(army);
						selectedArmyPositions.add(i);

						AttackEntity.ArmyOnFieldItem item = armyItems[i];
						// Same general-tile offset as in selectUnits. This runs from the global
						// layout callback because it needs the unit child views to exist already.
						// A tile scrolled off has no child view, and its labels are left alone.
						View view = attackGridView.getChildAt(i + alliancecorrectionCoeff
								- attackGridView.getFirstVisiblePosition());

						int remainingCount = item.getCount();
						int selectedCount = army.getCount();
						remainingCount = remainingCount - army.getCount();
						if (view != null) {
							selectedCountTextView = (TextView) view
									.findViewById(R.id.textViewSelectedCount);
							selectedCountTextView.setVisibility(View.VISIBLE);
							selectedViewRemainingUnits = (TextView) view.findViewById(R.id.textViewCount);
							String remainingCountString = NumberUtils
									.formatNumberWithSpaces(remainingCount);
							selectedViewRemainingUnits.setText(remainingCountString);
							String selectedCountString = NumberUtils.formatNumberWithSpaces(selectedCount);
							selectedCountTextView.setText(selectedCountString);
						}

						pillage += army.getCount() * item.getPillage();
						maxCargo += army.getCount() * item.getCargo();
						allRemainingCount += remainingCount;

					}

				}
			}
			// All stays enabled while any unit has some left or some type is not selected. Two
			// types, both fully selected, give 0 remaining and equal sizes, so All is disabled.
			setAllButtonEnabled(allRemainingCount != 0 || armyItems.length != selectedArmyList.size());
			updateCargoAndPillage();
		}

	}

	/**
	 * A saved id that is missing reads as 0. When no formation matches, selectedFormationPosition
	 * keeps its previous index, but selectedFormationId keeps the value read from params.
	 */
	public void updateFormations() {
		if (formations != null) {
			selectedFormationId = params.getInt("selected_formation_id");

			for (int i = 0; i < formations.length; i++) {
				if (selectedFormationId == formations[i].getId()) {
					selectedFormationPosition = i;
					break;
				}
			}

			String formationName = formations[selectedFormationPosition].getName();
			selectFormation.setText(formationName);

		}
	}

	/**
	 * Closing the dialog re-enables the root and unblocks the screen. This pairs with blockScreen
	 * in onNextClicked.
	 */
	private void openErrorDialog(int messageID) {
		BaseDialog dialog = DialogFactory.createErrorDialog(messageID);
		dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {

			@Override
			public void onClose(DialogInterface dialog) {
				enableRoot();
				unblockScreen();
			}
		});
		dialog.show(getFragmentManager(), "AttackView");
	}

	/**
	 * The full count of every type is selected, so each remaining label shows 0, and the raw
	 * totals are rebuilt from zero instead of being adjusted.
	 */
	private void onAllClicked() {
		pillage = 0;
		maxCargo = 0;
		selectedArmyList.clear();
		selectedArmyPositions.clear();

		int generalCorrector = 1;
		if (isAllianceHoldingOrAttackToAllianceHolding)
			generalCorrector = 0;

		// Every armyItems entry is selected. Its tile is the child after the general tile, counted
		// from the first visible position, for example armyItems[2] is child 3 of an unscrolled
		// grid; a tile scrolled off has no child view, and its labels are left alone.
		for (int itemIndex = 0; itemIndex < armyItems.length; itemIndex++) {
			View view = attackGridView.getChildAt(itemIndex + generalCorrector
					- attackGridView.getFirstVisiblePosition());

			selectedArmyPositions.add(itemIndex);
			AttackEntity.ArmyOnFieldItem item = armyItems[itemIndex];

			int remainingCount = 0;
			int selectedCount = item.getCount();
			if (view != null) {
				selectedCountTextView = (TextView) view.findViewById(R.id.textViewSelectedCount);
				selectedCountTextView.setVisibility(View.VISIBLE);
				selectedViewRemainingUnits = (TextView) view.findViewById(R.id.textViewCount);
				String remainingCountString = NumberUtils.formatNumberWithSpaces(remainingCount);
				selectedViewRemainingUnits.setText(remainingCountString);
				String selectedCountString = NumberUtils.formatNumberWithSpaces(selectedCount);
				selectedCountTextView.setText(selectedCountString);
			}

			AttackerArmy armyItem = new AttackerArmy();
			armyItem.setCount(selectedCount);
			armyItem.setType(item.getType());

			selectedArmyList.add(armyItem);

			pillage += item.getCount() * item.getPillage();
			maxCargo += item.getCount() * item.getCargo();
		}
		setAllButtonEnabled(false);
		updateCargoAndPillage();
		resetButton.setEnabled(true);
	}

	/**
	 * The formation id set here is overwritten by updateFooter whenever formations exist.
	 * notifyDataSetChanged rebinds the tiles, and getUnitView then shows full counts and hides the
	 * selected-count labels.
	 */
	private void onResetClicked() {
		selectedFormationId = 1;
		selectedItemPosition = -1;
		selectedView = null;
		selectedViewRemainingUnits = null;
		selectedArmyItem = null;
		selectedArmyList = new ArrayList<>();
		selectedArmyPositions = new ArrayList<>();
		pillage = 0;
		maxCargo = 0;
		setAllButtonEnabled(true);
		adapter.notifyDataSetChanged();
		resetButton.setEnabled(false);

		updateFooter();
	}

	private void updateResetVisibillity() {
		if (selectedArmyList != null && selectedArmyList.size() > 0) {
			resetButton.setEnabled(true);
		} else {
			resetButton.setEnabled(false);
		}
	}

	/**
	 * Requires selectedArmyItem, which onItemClick sets. A slider value of 0 removes the unit from
	 * the selection. Otherwise the entry is added or replaced in place: add at index, then remove
	 * index + 1, keeping both lists aligned. With cargo 10 per unit, 30 units already selected and
	 * a new value of 50, maxCargo goes 300 − 300 + 500 = 500.
	 */
	private void selectUnits() {
		int sliderProgress = slider.getValue();
		int corrector = 1;
		if (isAllianceHoldingOrAttackToAllianceHolding) {
			corrector = 0;
		}

		// Grid position equals armyItems index plus one, because the general tile sits first.
		// With no general tile the offset is 0. getChildAt counts attached children, so the first
		// visible position is taken off; a tile scrolled off has no child, and its labels are
		// left alone.
		View view = attackGridView.getChildAt(selectedItemPosition + corrector
				- attackGridView.getFirstVisiblePosition());
		selectedCountTextView = view == null ? null : (TextView) view
				.findViewById(R.id.textViewSelectedCount);
		selectedViewRemainingUnits = view == null ? null : (TextView) view
				.findViewById(R.id.textViewCount);
		if (sliderProgress > 0) {
			AttackerArmy army = new AttackerArmy();
			String type = selectedArmyItem.getType();
			int count = sliderProgress;
			if (view != null) {
				selectedCountTextView.setVisibility(View.VISIBLE);
				selectedCountTextView.setText(NumberUtils.formatNumberWithSpaces(count));
			}
			army.setCount(count);
			army.setType(type);
			if (!selectedArmyPositions.contains(selectedItemPosition)) {
				selectedArmyList.add(army);
				selectedArmyPositions.add(selectedItemPosition);
			} else {
				int index = selectedArmyPositions.indexOf(selectedItemPosition);
				onItemReselected(index);
				selectedArmyList.add(index, army);
				selectedArmyList.remove(index + 1);
			}
			maxCargo += selectedArmyItem.getCargo() * count;
			pillage += selectedArmyItem.getPillage() * count;
		} else {
			if (selectedArmyPositions.contains(selectedItemPosition)) {
				int index = selectedArmyPositions.indexOf(selectedItemPosition);
				onItemReselected(index);

				selectedArmyPositions.remove(index);
				selectedArmyList.remove(index);

			}

			if (view != null) {
				selectedCountTextView.setVisibility(View.GONE);
			}
		}
		// The remaining label is the full count minus the slider value, for example 200 − 50 =
		// 150. All is only rechecked when the unit is used up.
		int allUnitsCount = selectedArmyItem.getCount();
		int remainingUnits = allUnitsCount - sliderProgress;
		if (remainingUnits != 0) {
			setAllButtonEnabled(true);
		} else {
			checkIsAllEnabled();
		}
		String remainingUnitsString = NumberUtils.formatNumberWithSpaces(remainingUnits);
		if (view != null) {
			selectedViewRemainingUnits.setText(remainingUnitsString);
		}
		updateCargoAndPillage();
		onDeselect();
		showMainFooter();
		updateResetVisibillity();
	}

	/**
	 * All is disabled only when every type is selected and the selected sum equals the available
	 * sum across all types. For example, 100 + 40 chosen out of 100 + 40 disables it; 100 + 39
	 * keeps it enabled.
	 */
	private void checkIsAllEnabled() {
		if (selectedArmyList.size() == armyItems.length) {
			int selectedCount = 0;
			int availableCount = 0;
			for (int i = 0; i < armyItems.length; i++) {
				selectedCount += selectedArmyList.get(i).getCount();
				availableCount += armyItems[i].getCount();
			}
			if (selectedCount == availableCount) {
				setAllButtonEnabled(false);
				return;
			}
		}
		setAllButtonEnabled(true);
	}

	/**
	 * Must run before the old entry is replaced or removed, because it reads the old count. It
	 * uses selectedArmyItem's rates, which belong to the same unit.
	 */
	private void onItemReselected(int index) {
		int oldCount = selectedArmyList.get(index).getCount();
		maxCargo -= selectedArmyItem.getCargo() * oldCount;
		pillage -= selectedArmyItem.getPillage() * oldCount;
	}

	/**
	 * maxCargo and pillage keep the raw sums; the bonuses go into the shown values only. Example:
	 * cargo 1000 with a general bonus of 10 gives 1000 + 100 = 1100. A global bonus of 20 then
	 * gives (int)(1100 * 1.2) = 1320. Fractions are dropped by the int casts.
	 */
	private void updateCargoAndPillage() {
		int shownCargo = maxCargo;
		int shownPillage = pillage;

		if (model != null && model.getTopGeneral() != null) {
			double cargo = maxCargo;
			int cargoBonus = (int) (model.getTopGeneral().getCargoBonus() * 0.01 * cargo);
			double pillageValue = pillage;
			int pillageBonus = (int) (model.getTopGeneral().getPillageBonus() * 0.01 * pillageValue);
			shownCargo += cargoBonus;
			shownPillage += pillageBonus;
		}

		if (model != null && model.getBonuses() != null) {
			float cargoBonus = (model.getBonuses().getCargoBonus() / 100f) + 1;
			float pillageBonus = (model.getBonuses().getPillageBonus() / 100f) + 1;
			shownCargo = (int) (shownCargo * cargoBonus);
			shownPillage = (int) (shownPillage * pillageBonus);
		}

		String maxCargoString = CustomLocaleUtil.formatWithLocale("%s", shownCargo);
		maxCargoString = NumberUtils.formatNumberWithSpaces(maxCargoString);
		maxCargoTextView.setText(maxCargoString);

		String pillageString = CustomLocaleUtil.formatWithLocale("%s", shownPillage);
		pillageString = NumberUtils.formatNumberWithSpaces(pillageString);
		pillageTextView.setText(pillageString);

	}

	/**
	 * selectedView is not cleared here, so deselectSelectedUnit can still find and hide the mark
	 * of the last tapped tile.
	 */
	private void onDeselect() {
		selectedItemPosition = -1;
		selectedArmyItem = null;

		deselectSelectedUnit();

	}

	/**
	 * Each picker value carries its index into formations. The chosen position is mapped back to
	 * the formation id and name. Closing the dialog unblocks the screen whether or not a value was
	 * set.
	 */
	private void openFormationDialog() {

		PickerDialogValue[] values = new PickerDialogValue[formations.length];

		for (int i = 0; i < values.length; i++) {
			String formationName = formations[i].getName();
			values[i] = new PickerDialogValue(formationName, i);
		}

		BaseDialog selectFormationDialog = DialogFactory.createPickerDialog(
				R.string.attack_select_formation_dialog, R.string.set, values,
				selectedFormationPosition, new BaseDialog.DialogListener() {

					@Override
					public void onClick(BaseDialog dialog, Bundle resultBundle, int viewId) {
						PickerDialogValue selected = (PickerDialogValue) resultBundle.getParcelable("result");

						selectedFormationPosition = selected.getPosition();
						selectedFormationId = formations[selectedFormationPosition].getId();
						String formationName = formations[selectedFormationPosition].getName();
						selectFormation.setText(formationName);
					}
				});
		selectFormationDialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {

			@Override
			public void onClose(DialogInterface dialog) {
				unblockScreen();
				enableRoot();
			}
		});
		selectFormationDialog.show(getFragmentManager(), "AttackView");

	}

	/**
	 * Grid positions are shifted by the general tile. For example, tapping position 3 selects
	 * armyItems[2], and tapping the general tile gives -1, which getGridItem turns into null, so
	 * the tap is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (!isAllianceHoldingOrAttackToAllianceHolding) {
			position--;
		}
		AttackEntity.ArmyOnFieldItem item = getGridItem(position);
		if (item != null) {
			selectedArmyItem = item;

			deselectSelectedUnit();

			selectedItemPosition = position;
			selectedView = view.findViewById(R.id.imageViewIcon);

			View unitMark = view.findViewById(R.id.unitSelectedIcon);
			unitMark.setVisibility(View.VISIBLE);

			// The slider range is the full count of the unit, so a selection can never exceed what
			// is on the field.
			int unitsCount = selectedArmyItem.getCount();
			slider.setMaxValue(unitsCount);
			slider.setValue(0);
			showSelectUnitsFooter();
		}
	}

	/**
	 * selectedView is the icon inside the tile, so the tile's selected mark is looked up through
	 * its parent.
	 */
	private void deselectSelectedUnit() {
		if (selectedView != null) {
			ViewParent parent = selectedView.getParent();
			if (parent instanceof View) {
				((View) parent).findViewById(R.id.unitSelectedIcon).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns null for -1 and for any index outside armyItems, so callers skip the general tile
	 * and stale positions.
	 */
	private AttackEntity.ArmyOnFieldItem getGridItem(int position) {
		return position >= 0 && position < armyItems.length ? armyItems[position] : null;
	}

	/**
	 * Answers to an NPC attack check are marked by the NPC keys in params. When the general gains
	 * experience and the attack will not lose, the attack is sent at once, unless beginner
	 * protection applies to a non-exclusive target. Every other combination opens a confirmation
	 * dialog with its own message.
	 */
	@Override
	public <E extends Serializable, C extends IOController> void updateReceived(Object update,
			Bundle param) {
		hideProgressDialog();
		if (update instanceof AttackEntity) {

			AttackEntity entity = (AttackEntity) update;

			boolean generalGainExperience = entity.getGeneralGainExperience();
			boolean willLooseFromNpc = entity.getWillLooseFromNPC();
			boolean isInBeginnerProtection = model.isInBeginnerProtection();
			boolean hasExclusiveKey = params.containsKey("is_exclusive");
			boolean isExclusive = params.getBoolean("is_exclusive");

			if (params.containsKey("attack_from_global_map_on_npc")
					|| params.containsKey("attack_npc_from_espionage")) {
				if (generalGainExperience && !willLooseFromNpc) {

					if (isInBeginnerProtection && hasExclusiveKey && !isExclusive) {
						openConfirmationDialog(R.string.attack_confirmation_msg_begginer_protection);
					} else {
						// The NPC keys are removed so the next answer takes the normal branch.
						// removed_params_for_npc records this so the keys can be put back if that
						// answer has errors.
						params.remove("attack_from_global_map_on_npc");
						params.remove("attack_npc_from_espionage");
						params.putBoolean("removed_params_for_npc", true);
						controller.loadAttack(params);
					}
				} else if (isInBeginnerProtection && hasExclusiveKey && !isExclusive) {
					openConfirmationDialog(R.string.attack_confirmation_msg_begginer_protection);
				} else if (!generalGainExperience && !willLooseFromNpc) {
					openConfirmationDialog(R.string.attack_general_has_taken_points);
				} else if (generalGainExperience && willLooseFromNpc) {
					openConfirmationDialog(R.string.attack_npc_loose_battle);
				} else if (!generalGainExperience && willLooseFromNpc) {
					openConfirmationDialog(R.string.attack_npc_loose_battle_gained_experience);
				} else {
					unblockScreen();
				}
			} else {

				// After a successful attack the missions list opens: the alliance list when the
				// current settlement is an alliance holding, otherwise the personal list.
				showMessagesAndErros(entity);
				if (!hasError(entity)) {
					boolean hasAlliance = PelriRelV6App.getHasAlliance();
					params.putBoolean("hasAlliance", hasAlliance);
					if (isAtAllianceHolding()) {
						controller.loadAllainceMissionsList(params);
					} else {
						controller.loadPersonalMissionsList(params);
					}
				} else {
					// Putting both NPC keys back means a retry goes through the confirmation
					// checks again.
					if (params.containsKey("removed_params_for_npc")) {
						params.putBoolean("attack_from_global_map_on_npc", true);
						params.putBoolean("attack_npc_from_espionage", true);
						params.remove("removed_params_for_npc");
						unblockScreen();
					}
				}
			}
		} else {
			unblockScreen();
		}
	}

	/**
	 * Button id 111 clears the NPC keys and sends the attack, so the next answer takes the normal
	 * branch. Id 112 only dismisses. In both cases the close listener unblocks the screen.
	 */
	private void openConfirmationDialog(int messageId) {

		Class dialogClass = AttackConfirmationDialog.class;
		String message = getRealString(messageId);
		Bundle args = AttackConfirmationDialog.getDialogArgs(message);
		BaseDialog dialog = DialogFactory.createDialog(dialogClass, args,
				new BaseDialog.DialogListener() {

					@Override
					public void onClick(BaseDialog dialog, Bundle resultBundle, int viewId) {
						switch (viewId) {
						// positive button
						case 111:
							params.remove("attack_from_global_map_on_npc");
							params.remove("attack_npc_from_espionage");
							controller.loadAttack(params);
							break;
						// negative button
						case 112:
							dialog.dismiss();
							break;

						default:
							break;
						}
					}
				});
		dialog.setPositiveButtonText(R.string.attack_npc_general_cofirmation_positive);
		dialog.setNegativeButtonText(R.string.cancel);
		dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {

			@Override
			public void onClose(DialogInterface dialog) {
				unblockScreen();
				enableRoot();
			}
		});
		dialog.show(getFragmentManager(), "AttackView");
	}

	/**
	 * Two view types keep recycling apart: a recycled view is only reused for a tile of the same
	 * kind, general (0) or unit (1), so each inflated layout matches its item.
	 */
	private class AttackAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Serializable> items = new LinkedList<>();

		/**
		 * The view's own list replaces the placeholder LinkedList, so changes to the view's list
		 * show up here.
		 */
		private void setItems(List<Serializable> items) {
			this.items = items;
			inflater = getActivity().getLayoutInflater();
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			Serializable item = items.get(position);

			if (item instanceof AttackEntity.TopGeneral) {
				if (view == null) {
					view = inflater.inflate(R.layout.view_great_person, null);
				}
				getGeneralView((AttackEntity.TopGeneral) item, view);
			}
			if (item instanceof AttackEntity.ArmyOnFieldItem) {
				if (view == null) {
					view = inflater.inflate(R.layout.unit_grid_view_item, null);
				}
				getUnitView((AttackEntity.ArmyOnFieldItem) item, view);
			}

			return view;
		}

		/**
		 * Each bind shows the full count and hides the selected-count label, so any rebind, such
		 * as after scrolling or a reset, drops the selection labels drawn by selectUnits,
		 * onAllClicked and updateSavedArmyState.
		 */
		private void getUnitView(AttackEntity.ArmyOnFieldItem item, View view) {
			ImageView iconView = (ImageView) view.findViewById(R.id.imageViewIcon);

			String unitType = item.getType();
			Bitmap unitImg = ImageUtil.getUnitImg(getActivity(), unitType, false);
			iconView.setImageBitmap(unitImg);

			int unitCount = item.getCount();
			TextView label = (TextView) view.findViewById(R.id.textViewCount);
			String labelString = NumberUtils.formatNumberWithSpaces(unitCount);
			label.setText(labelString);

			selectedCountTextView = (TextView) view.findViewById(R.id.textViewSelectedCount);
			selectedCountTextView.setVisibility(View.GONE);
		}

		/**
		 * Outside the tutorial, Stop sends general id 0 flagged as coming from the general view,
		 * so updateAttackState restores the selection after the reload. Reload packs the army
		 * first for the same reason. Stop is shown only when the model reports a palace and no
		 * tutorial is running.
		 */
		private void getGeneralView(IGreatPersonWithLevel item, View view) {
			GreatPeopleView person = (GreatPeopleView) view.findViewById(R.id.great_person_id);
			person.setOnGreatPersonClickController(controller);
			person.setIsGeneral(true);
			person.setReload();

			if (!getShowTutorial()) {
				if (model.getHasPalace() && !isInTutorial) {
					person.setPersonStop(true);
				}

				ImageView personStop = (ImageView) person.findViewById(R.id.person_stop);
				personStop.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						params.putInt("attack_general_id", 0);
						params.putBoolean("from_attack_general_view", true);
						prepareArmy();
						controller.reloadAttackWithNewGeneral(params);
					}
				});

				ImageView personReload = (ImageView) person.findViewById(R.id.person_reload);
				personReload.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						prepareArmy();

						if (isEmptyPerson) {
							params.putBoolean("attack_empty_general", true);
						}
						controller.onReloadAttackGeneral(params);
					}
				});
			}
			if (isEmptyPerson) {
				setEmptyPerson(person);
			} else {
				boolean isEmperor = item.getIsEmperor();
				person.updatePerson(item, isEmperor);
				person.setIsPersonActive(true);
			}
		}

		/**
		 * Besides drawing the empty general, this also sets the outer isEmptyPerson flag to true.
		 */
		private void setEmptyPerson(GreatPeopleView person) {
			person.setEmptyAttackGeneral();
			isEmptyPerson = true;
			person.setIsPersonActive(false);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			Object item = getItem(position);
			return item instanceof AttackEntity.TopGeneral ? 0 : 1;
		}
	}

	/**
	 * True only when the model has tutorial data, params exist and the NPC global-map key is
	 * present.
	 */
	public boolean getShowTutorial() {
		GlobalData globalData = model.getGlobalData();
		boolean showTutorial;
		if (globalData != null) {
			TutorialData tutorialData = globalData.getTutorialData();
			showTutorial = globalData != null && tutorialData != null && params != null
					&& params.containsKey("attack_from_global_map_on_npc");

		} else {
			showTutorial = false;
		}
		return showTutorial;
	}

	/**
	 * Keeps the All button state and the tutorial listener in step.
	 */
	private void setAllButtonEnabled(boolean enabled) {
		allButton.setEnabled(enabled);
		if (getShowTutorial() && eventListener != null) {
			eventListener.isAllButtonEnabled(enabled);
		}
	}

	/**
	 * Passes the All button's current state along with the footer visibility, so the listener can
	 * tell whether All is usable when the footer appears.
	 */
	private void setMainFooterVisibility(int visibility) {
		firstFooter.setVisibility(visibility);
		if (getShowTutorial() && eventListener != null) {
			eventListener.isMainFooterVisible(visibility, allButton.isEnabled());
		}
	}
}
