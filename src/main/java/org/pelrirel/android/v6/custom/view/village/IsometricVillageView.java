package org.pelrirel.android.v6.custom.view.village;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.pelrirel.android.v6.custom.view.isometricMap.IsometricMapView;
import org.pelrirel.android.v6.mvc.entity.village.VillageEntity;
import org.pelrirel.android.v6.util.ImageUtil;

/**
 * The village: its buildings on the isometric grid over the village background. A building is
 * drawn with its image from the village image pack, or as a diamond in the colour of its kind
 * when the image is missing. Tapping a building reports its tile id and type. Buildings with work
 * in progress show a countdown; when one ends the listener hears of it.
 */
public class IsometricVillageView extends IsometricMapView<Integer> {

	public interface OnVillageTimerFinishedListener {
		void onVillageTimerFinished();
	}

	private static final String TAG = "IsometricVillageView";
	private static final String IMAGE_PACK_FOLDER = "village";
	private static final int MIN_GRID_SIZE = 8;
	private static final long TIMER_TICK = 1000;
	private static final int TIMER_TEXT_SP = 11;

	private VillageEntity.BuildingsItem[] tiles = new VillageEntity.BuildingsItem[0];
	private boolean[] timerFinished = new boolean[0];
	/**
	 * When the tiles arrived; their timeLeft counts from then.
	 */
	private long tilesReceivedAt;
	private int gridSize = MIN_GRID_SIZE;
	private String backgroundKey;
	/**
	 * Loaded images by path. A path whose image is missing maps to null, so it is looked up once.
	 */
	private final Map<String, Bitmap> imageCache = new HashMap<String, Bitmap>();

	private OnVillageTimerFinishedListener onVillageTimerFinishedListener;
	private final Handler handler = new Handler();
	private final Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			checkTimers();
		}
	};

	private final Path tilePath = new Path();
	private final RectF imageBounds = new RectF();
	private final Paint tilePaint;
	private final Paint outlinePaint;
	private final Paint timerPaint;

	public IsometricVillageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(Color.argb(0x99, 0, 0, 0));
		timerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timerPaint.setColor(Color.WHITE);
		timerPaint.setTextAlign(Paint.Align.CENTER);
		timerPaint.setTextSize(TIMER_TEXT_SP * getResources().getDisplayMetrics().scaledDensity);
		timerPaint.setShadowLayer(2, 1, 1, Color.BLACK);
	}

	public void setOnVillageTimerFinishedListener(OnVillageTimerFinishedListener listener) {
		this.onVillageTimerFinishedListener = listener;
	}

	/**
	 * Takes the village's buildings and starts their countdowns. The images are loaded here, so
	 * drawing never waits for the image pack.
	 */
	public void setVillageTiles(VillageEntity.BuildingsItem[] buildings) {
		tiles = buildings != null ? buildings.clone() : new VillageEntity.BuildingsItem[0];
		// Back to front, so that nearer buildings cover the ones behind them.
		Arrays.sort(tiles, new Comparator<VillageEntity.BuildingsItem>() {
			@Override
			public int compare(VillageEntity.BuildingsItem a, VillageEntity.BuildingsItem b) {
				return (a.getX() + a.getY()) - (b.getX() + b.getY());
			}
		});
		gridSize = MIN_GRID_SIZE;
		for (VillageEntity.BuildingsItem tile : tiles) {
			gridSize = Math.max(gridSize, Math.max(tile.getX(), tile.getY()) + 1);
			getImage(tile.getImage());
		}
		timerFinished = new boolean[tiles.length];
		tilesReceivedAt = SystemClock.elapsedRealtime();
		refreshTimers();
	}

	/**
	 * path is the background's place in the village image pack, e.g. "/stage_3/b_1.jpg". It is
	 * loaded again only when the path or the realm type changes, since the pack in use depends on
	 * the realm type.
	 */
	public void setBackgroundImage(String path, int realmType) {
		String key = realmType + path;
		if (!key.equals(backgroundKey)) {
			backgroundKey = key;
			setMapBackground(getImage(path));
		}
	}

	public void clearImageCache() {
		imageCache.clear();
		backgroundKey = null;
		setMapBackground(null);
	}

	/**
	 * Catches up with the time that passed while the timers were stopped and goes on ticking.
	 */
	public void refreshTimers() {
		handler.removeCallbacks(timerTask);
		checkTimers();
	}

	public void stopTimers() {
		handler.removeCallbacks(timerTask);
	}

	@Override
	protected int getGridSize() {
		return gridSize;
	}

	@Override
	protected void onCellTap(int isometricX, int isometricY) {
		// The nearest building on the cell, which is the last one drawn there.
		for (int i = tiles.length - 1; i >= 0; i--) {
			VillageEntity.BuildingsItem tile = tiles[i];
			if (tile.getX() == isometricX && tile.getY() == isometricY) {
				fireTileTap(tile.getTileId(), tile.getTileType(), isometricX, isometricY);
				return;
			}
		}
	}

	@Override
	protected void drawTiles(Canvas canvas) {
		long now = SystemClock.elapsedRealtime();
		for (VillageEntity.BuildingsItem tile : tiles) {
			float topX = cellTopX(tile.getX(), tile.getY());
			float topY = cellTopY(tile.getX(), tile.getY());
			Bitmap image = tile.getImage() != null ? imageCache.get(tile.getImage()) : null;
			if (image != null) {
				// As wide as the cell, standing on its bottom corner.
				float height = (float) tileWidth * image.getHeight() / image.getWidth();
				imageBounds.set(topX - tileWidth / 2f, topY + tileHeight - height,
						topX + tileWidth / 2f, topY + tileHeight);
				canvas.drawBitmap(image, null, imageBounds, null);
			} else {
				cellPath(tile.getX(), tile.getY(), tilePath);
				tilePaint.setColor(getTileColor(tile.getTileType()));
				canvas.drawPath(tilePath, tilePaint);
				canvas.drawPath(tilePath, outlinePaint);
			}
			long millisLeft = getMillisLeft(tile, now);
			if (millisLeft > 0) {
				canvas.drawText(formatTime(millisLeft), topX,
						topY + (tileHeight + timerPaint.getTextSize()) / 2f, timerPaint);
			}
		}
	}

	private long getMillisLeft(VillageEntity.BuildingsItem tile, long now) {
		return tile.getTimeLeft() * 1000 - (now - tilesReceivedAt);
	}

	/**
	 * Redraws the countdowns once a second while any runs, and tells the listener once for each
	 * countdown that ended.
	 */
	private void checkTimers() {
		long now = SystemClock.elapsedRealtime();
		boolean running = false;
		boolean finished = false;
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i].getTimeLeft() > 0 && !timerFinished[i]) {
				if (getMillisLeft(tiles[i], now) > 0) {
					running = true;
				} else {
					timerFinished[i] = true;
					finished = true;
				}
			}
		}
		invalidate();
		if (running) {
			handler.postDelayed(timerTask, TIMER_TICK);
		}
		if (finished && onVillageTimerFinishedListener != null) {
			onVillageTimerFinishedListener.onVillageTimerFinished();
		}
	}

	private static String formatTime(long millis) {
		long seconds = (millis + 999) / 1000;
		return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60,
				seconds % 60);
	}

	private Bitmap getImage(String path) {
		if (path == null) {
			return null;
		}
		if (!imageCache.containsKey(path)) {
			Bitmap image = null;
			try {
				image = ImageUtil.getBitmapFromFile(IMAGE_PACK_FOLDER + path,
						DisplayMetrics.DENSITY_XHIGH, null, false);
			} catch (IOException e) {
				Log.w(TAG, "No village image " + path, e);
			}
			imageCache.put(path, image);
		}
		return imageCache.get(path);
	}

	/**
	 * Plain tile colours by building kind (VillageView's tile types).
	 */
	private static int getTileColor(int tileType) {
		switch (tileType) {
		case 1: // lumber mill
			return Color.rgb(0x8B, 0x5A, 0x2B);
		case 2: // iron mine
			return Color.rgb(0x70, 0x7B, 0x7C);
		case 3: // stone quarry
			return Color.rgb(0xB8, 0xAD, 0x96);
		case 4: // depot station
		case 5: // houses
			return Color.rgb(0xD3, 0x7A, 0x2E);
		case 6: // farms
			return Color.rgb(0xC8, 0xC8, 0x3C);
		case 7: // university and academies
		case 8:
		case 20:
		case 21:
			return Color.rgb(0x2E, 0x86, 0xC1);
		case 22: // barracks, fortress, military camp
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 34:
		case 82:
			return Color.rgb(0xA9, 0x32, 0x26);
		case 41: // imperial roads
		case 42:
		case 43:
		case 44:
			return Color.rgb(0xD5, 0xC4, 0xA1);
		case 9: // square, market, trade and government buildings
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 80:
		case 90:
		case 91:
		case 92:
		case 93:
		case 94:
			return Color.rgb(0x8E, 0x44, 0xAD);
		default:
			return Color.rgb(0x6B, 0x6B, 0x6B);
		}
	}
}
