package org.pelrirel.android.v6.custom.view.isometricMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A square grid of cells seen isometrically: cell (x, y) is a diamond whose top corner lies
 * (x - y) half-cells right of and (x + y) half-cells below the top corner of cell (0, 0). The grid
 * sits centred on a background image (or on plain ground without one), can be dragged when it is
 * larger than the view, and a tap on a cell is handed to the subclass, which reports the tile
 * there with fireTileTap.
 *
 * @param <T> the type of the tile ids reported to the listener
 */
public abstract class IsometricMapView<T> extends View {

	public interface OnTileTapListener<T> {
		void onTileTap(T tileId, int tileType, int isometricX, int isometricY);
	}

	private static final int TILE_WIDTH_DP = 64;
	private static final int GROUND_COLOR = Color.rgb(0x5D, 0x8A, 0x3A);
	private static final int GRID_COLOR = Color.argb(0x40, 0xFF, 0xFF, 0xFF);

	protected final int tileWidth;
	protected final int tileHeight;

	private Bitmap background;
	private float offsetX;
	private float offsetY;
	private OnTileTapListener<T> onTileTapListener;
	private final GestureDetector gestureDetector;
	private final Paint gridPaint;

	public IsometricMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tileWidth = Math.round(TILE_WIDTH_DP * getResources().getDisplayMetrics().density);
		tileHeight = tileWidth / 2;
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(GRID_COLOR);
		gridPaint.setStyle(Paint.Style.STROKE);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				offsetX -= distanceX;
				offsetY -= distanceY;
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onMapTap(e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setOnTileTapListener(OnTileTapListener<T> onTileTapListener) {
		this.onTileTapListener = onTileTapListener;
	}

	public void redraw() {
		invalidate();
	}

	/**
	 * Moves the middle of the map to the middle of the view.
	 */
	public void center() {
		offsetX = (getWidth() - getMapWidth()) / 2f;
		offsetY = (getHeight() - getMapHeight()) / 2f;
		invalidate();
	}

	/**
	 * Cells per side of the grid.
	 */
	protected abstract int getGridSize();

	/**
	 * Draws the tiles, in map coordinates, over the background.
	 */
	protected abstract void drawTiles(Canvas canvas);

	/**
	 * A tap landed on the cell; it may lie outside the grid.
	 */
	protected abstract void onCellTap(int isometricX, int isometricY);

	protected void fireTileTap(T tileId, int tileType, int isometricX, int isometricY) {
		if (onTileTapListener != null) {
			onTileTapListener.onTileTap(tileId, tileType, isometricX, isometricY);
		}
	}

	protected void setMapBackground(Bitmap background) {
		this.background = background;
		invalidate();
	}

	/**
	 * Map coordinates of the top corner of a cell.
	 */
	protected float cellTopX(int isometricX, int isometricY) {
		return getMapWidth() / 2f + (isometricX - isometricY) * tileWidth / 2f;
	}

	protected float cellTopY(int isometricX, int isometricY) {
		return (getMapHeight() - getGridSize() * tileHeight) / 2f
				+ (isometricX + isometricY) * tileHeight / 2f;
	}

	/**
	 * Puts the outline of a cell into path.
	 */
	protected void cellPath(int isometricX, int isometricY, Path path) {
		float topX = cellTopX(isometricX, isometricY);
		float topY = cellTopY(isometricX, isometricY);
		path.reset();
		path.moveTo(topX, topY);
		path.lineTo(topX + tileWidth / 2f, topY + tileHeight / 2f);
		path.lineTo(topX, topY + tileHeight);
		path.lineTo(topX - tileWidth / 2f, topY + tileHeight / 2f);
		path.close();
	}

	private int getMapWidth() {
		int gridWidth = getGridSize() * tileWidth;
		return background != null ? Math.max(background.getWidth(), gridWidth) : gridWidth;
	}

	private int getMapHeight() {
		int gridHeight = getGridSize() * tileHeight;
		return background != null ? Math.max(background.getHeight(), gridHeight) : gridHeight;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		center();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	/**
	 * A map smaller than the view stays centred; a larger one cannot be dragged past its edges.
	 */
	private static float clamp(float offset, int viewSize, int mapSize) {
		if (mapSize <= viewSize) {
			return (viewSize - mapSize) / 2f;
		}
		return Math.max(viewSize - mapSize, Math.min(0, offset));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		offsetX = clamp(offsetX, getWidth(), getMapWidth());
		offsetY = clamp(offsetY, getHeight(), getMapHeight());
		canvas.save();
		canvas.translate(offsetX, offsetY);
		if (background != null) {
			canvas.drawBitmap(background, 0, 0, null);
		} else {
			canvas.drawColor(GROUND_COLOR);
			drawGrid(canvas);
		}
		drawTiles(canvas);
		canvas.restore();
	}

	private void drawGrid(Canvas canvas) {
		int size = getGridSize();
		for (int i = 0; i <= size; i++) {
			canvas.drawLine(cellTopX(i, 0), cellTopY(i, 0), cellTopX(i, size), cellTopY(i, size),
					gridPaint);
			canvas.drawLine(cellTopX(0, i), cellTopY(0, i), cellTopX(size, i), cellTopY(size, i),
					gridPaint);
		}
	}

	/**
	 * Inverse of the cell placement: half-cell units along the two screen axes give the column
	 * and row.
	 */
	private void onMapTap(float x, float y) {
		float across = (x - offsetX - cellTopX(0, 0)) / (tileWidth / 2f);
		float down = (y - offsetY - cellTopY(0, 0)) / (tileHeight / 2f);
		int isometricX = (int) Math.floor((down + across) / 2);
		int isometricY = (int) Math.floor((down - across) / 2);
		onCellTap(isometricX, isometricY);
	}
}
