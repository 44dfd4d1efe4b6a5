/*
 * Keeps a centre coordinate and a fixed 5x5 grid of TextViews built once in initGrid. Every move
 * changes centerX/centerY, and drawMap rewrites each cell's text, background and coordinate tag
 * from that centre. The city is the current city, or the capital where the current city is unset,
 * and both clicks and drawing test against it. A held arrow repeats through a Handler runnable
 * that stopPanning cancels on release, on leaving and on dialog focus. Holding replies arrive in
 * updateReceived because initUI registers this view with the controller.
 */
package org.pelrirel.android.v6.mvc.view.map;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.map.holdingsAllyEnemy.AllyEnemyHoldingsEntity;
import org.pelrirel.android.v6.mvc.view.AbstractMapView;
import org.pelrirel.android.v6.mvc.view.map.holdingsAllyEnemy.EnemyHoldingDialog;
import org.pelrirel.android.v6.tutorial.TutorialManager;
import org.pelrirel.android.v6.util.ViewConstants;

/**
 * The world map around a point: a square of map cells with their coordinates, the player's city
 * and capital marked. It opens on the params x/y, or else on the player's city. The arrows move it
 * one cell, or on and on while held; another cell is brought to the centre, and the centre cell
 * shows another player's holding there. The player's city cell, the village button and the close
 * button go back to the village.
 */
public class GlobalMapView extends AbstractMapView<Serializable, GlobalMapController> implements
		GlobalMapController.OnUpdateReceivedListener {

	private static final String ENEMY_HOLDING_DIALOG = "enemy_holding_dialog";

	/**
	 * Odd so one cell is the centre: GRID_SIZE / 2 = 2 is both the centre index and the offset, so
	 * cells run from centre-2 to centre+2.
	 */
	private static final int GRID_SIZE = 5;
	/**
	 * Milliseconds between moves while an arrow is held.
	 */
	private static final long PAN_REPEAT_DELAY = 300;

	private TextView centerText;
	/**
	 * Indexed cells[row][column]: the row follows y and the column follows x.
	 */
	private final TextView[][] cells = new TextView[GRID_SIZE][GRID_SIZE];
	private int centerX;
	private int centerY;

	private final Handler panHandler = new Handler();
	/**
	 * The runnable of the arrow being held, or null; a new long press stops the old one first, so
	 * only one repeats at a time.
	 */
	private Runnable panRepeat;

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.menu_item_global);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_global_map;
	}

	@Override
	protected void initUI(View view) {
		// Registered first, so a holding reply from the controller reaches updateReceived.
		controller.setUpdateReceivedListener(this);
		centerText = (TextView) view.findViewById(R.id.global_map_center);
		initGrid((LinearLayout) view.findViewById(R.id.global_map_grid));
		// North is y - 1, so y grows downward, as rows do in drawMap.
		initPanButton(view.findViewById(R.id.global_map_north), 0, -1);
		initPanButton(view.findViewById(R.id.global_map_south), 0, 1);
		initPanButton(view.findViewById(R.id.global_map_west), -1, 0);
		initPanButton(view.findViewById(R.id.global_map_east), 1, 0);
		view.findViewById(R.id.global_map_my_city).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				centerOnCity();
				drawMap();
			}
		});
		view.findViewById(R.id.global_map_village).setOnClickListener(new AbstractOnClickListener() {
			@Override
			protected void onClickInternal(View v) {
				backToVillage();
			}
		});

		// Both keys must be present; with only one, the map opens on the city.
		if (params != null && params.containsKey(ViewConstants.PARAM_X)
				&& params.containsKey(ViewConstants.PARAM_Y)) {
			centerX = params.getInt(ViewConstants.PARAM_X);
			centerY = params.getInt(ViewConstants.PARAM_Y);
		} else {
			centerOnCity();
		}
		drawMap();
		TutorialManager.getInstance().onView(this);
	}

	private void initGrid(LinearLayout grid) {
		int cellHeight = getResources().getDimensionPixelSize(R.dimen.global_map_cell_height);
		int cellMargin = getResources().getDimensionPixelSize(R.dimen.global_map_cell_margin);
		View.OnClickListener onCellClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the int[]{x, y} set by the last drawMap, so a click always uses the
				// coordinates on screen.
				int[] coords = (int[]) v.getTag();
				// The city test comes first, so the player's own cell goes back to the village
				// even when it is the centre and is never looked up as a holding.
				if (isCity(coords[0], coords[1])) {
					backToVillage();
				} else if (coords[0] == centerX && coords[1] == centerY) {
					// A tap on the centre asks for its holding; a tap on any other cell only
					// recentres the map.
					controller.loadHolding(centerX, centerY);
				} else {
					centerX = coords[0];
					centerY = coords[1];
					drawMap();
				}
			}
		};
		for (int row = 0; row < GRID_SIZE; row++) {
			LinearLayout rowLayout = new LinearLayout(getActivity());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			grid.addView(rowLayout, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			for (int column = 0; column < GRID_SIZE; column++) {
				TextView cell = new TextView(getActivity());
				cell.setGravity(Gravity.CENTER);
				cell.setTextColor(getResources().getColor(R.color.global_map_cell_text));
				cell.setOnClickListener(onCellClickListener);
				// Width 0 with weight 1 shares each row equally among its five cells.
				LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, cellHeight,
						1f);
				cellParams.setMargins(cellMargin, cellMargin, cellMargin, cellMargin);
				rowLayout.addView(cell, cellParams);
				cells[row][column] = cell;
			}
		}
	}

	/**
	 * A tap moves the map one cell; a long press keeps moving it until the finger is lifted.
	 */
	private void initPanButton(View button, final int dx, final int dy) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pan(dx, dy);
			}
		});
		button.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Any earlier repeat is cancelled so two runnables never move the map at once.
				stopPanning();
				panRepeat = new Runnable() {
					@Override
					public void run() {
						pan(dx, dy);
						panHandler.postDelayed(this, PAN_REPEAT_DELAY);
					}
				};
				// Runs once right away, so the map moves as soon as the press is long, then again
				// every PAN_REPEAT_DELAY ms; returning true keeps a click from also firing on
				// release.
				panRepeat.run();
				return true;
			}
		});
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					stopPanning();
				}
				// Returning false leaves the event to the click and long-click handling; this
				// listener only watches for release or cancel.
				return false;
			}
		});
	}

	private void pan(int dx, int dy) {
		// No range is applied; the centre moves freely in both directions.
		centerX += dx;
		centerY += dy;
		drawMap();
	}

	private void stopPanning() {
		if (panRepeat != null) {
			panHandler.removeCallbacks(panRepeat);
			panRepeat = null;
		}
	}

	private void centerOnCity() {
		centerX = cityX();
		centerY = cityY();
	}

	private int cityX() {
		int x = PelriRelV6App.getUserCurrentCityX();
		// NOT_SET falls back to the capital; x and y fall back separately.
		return x != PelriRelV6App.NOT_SET ? x : PelriRelV6App.getUserCapitalX();
	}

	private int cityY() {
		int y = PelriRelV6App.getUserCurrentCityY();
		return y != PelriRelV6App.NOT_SET ? y : PelriRelV6App.getUserCapitalY();
	}

	private boolean isCity(int x, int y) {
		return x == cityX() && y == cityY();
	}

	/**
	 * Brings the place to the centre; returns its cell.
	 */
	public View showCell(int x, int y) {
		centerX = x;
		centerY = y;
		drawMap();
		// With GRID_SIZE 5 this is cells[2][2], redrawn for the new centre.
		return cells[GRID_SIZE / 2][GRID_SIZE / 2];
	}

	private void drawMap() {
		centerText.setText(getString(R.string.global_map_center, centerX, centerY));
		int offset = GRID_SIZE / 2;
		for (int row = 0; row < GRID_SIZE; row++) {
			for (int column = 0; column < GRID_SIZE; column++) {
				// Example: centre (10, 20), row 0, column 4 gives x = 10 + 4 - 2 = 12 and y = 20 +
				// 0 - 2 = 18.
				int x = centerX + column - offset;
				int y = centerY + row - offset;
				TextView cell = cells[row][column];
				cell.setTag(new int[] { x, y });
				String coords = getString(R.string.global_map_coordinates, x, y);
				// The city mark wins over the capital mark, so where the current city is unset the
				// capital cell shows as the city.
				if (isCity(x, y)) {
					cell.setText(getString(R.string.global_map_my_city_cell, coords));
					cell.setBackgroundResource(R.drawable.global_map_cell_city);
				} else if (x == PelriRelV6App.getUserCapitalX()
						&& y == PelriRelV6App.getUserCapitalY()) {
					cell.setText(getString(R.string.global_map_capital_cell, coords));
					cell.setBackgroundResource(R.drawable.global_map_cell_capital);
				} else {
					cell.setText(coords);
					cell.setBackgroundResource(R.drawable.global_map_cell);
				}
			}
		}
	}

	private void backToVillage() {
		// Panning stops before leaving so the runnable does not keep redrawing, and the root is
		// disabled before the village is requested.
		stopPanning();
		disableRoot();
		controller.loadCurrentVillage();
	}

	/**
	 * A holding there shows in its dialog; with none, the reply's messages show.
	 */
	@Override
	public <E extends Serializable, C extends IOController> void updateReceived(Object update,
			Bundle params) {
		// A user id of 0 counts as no holding and goes to the message branch when the reply is a
		// BaseEntity.
		if (update instanceof AllyEnemyHoldingsEntity
				&& ((AllyEnemyHoldingsEntity) update).getUserId() != 0) {
			// The dialog is created under a fixed tag and then shown by that same tag.
			createEntityDialog(EnemyHoldingDialog.class, ENEMY_HOLDING_DIALOG,
					(AllyEnemyHoldingsEntity) update, null);
			showDialog(ENEMY_HOLDING_DIALOG, null);
		} else if (update instanceof BaseEntity) {
			showMessagesAndErros((BaseEntity) update);
		}
	}

	/**
	 * A dialog took the window: a held arrow gets no more touches, so its panning stops here.
	 */
	public void onDialogFocus() {
		stopPanning();
	}

	@Override
	protected void onTitleBarButtonClick() {
		backToVillage();
	}

	/**
	 * The map comes from the params and the player's coordinates, not from a model.
	 */
	@Override
	protected void updateUI() {
	}
}
