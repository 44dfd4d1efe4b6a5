package org.pelrirel.android.v6.mvc.entity.village;

import java.io.Serializable;

/**
 * Base class for the widgets shown in the village
 * 
 */
public abstract class VillageWidget implements Serializable {

	/** The widget type */
	protected Type widgetType;

	/** The url of the widget's image */
	protected String imageUrl;

	/** The time that is left until the widget expires */
	protected long timeLeft;

	/** Flag indicating whether the widget has a timer. */
	protected boolean hasTimer;

	/** Enum all the possible types of widgets. */
	public enum Type {
		/**
		 * Java serialization stores enum constants by name, so renaming a constant breaks reading
		 * previously serialized widgets.
		 */
		WORLD_BOSS, HOLIDAY_EVENT, PURCHASE_PROMOTION, SPECIAL_START_OFFER
	}

	public Type getWidgetType() {
		return widgetType;
	}

	public void setWidgetType(Type widgetType) {
		this.widgetType = widgetType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String image) {
		this.imageUrl = image;
	}

	public long getTimeLeft() {
		return timeLeft;
	}

	public void setTimeLeft(long timeLeft) {
		this.timeLeft = timeLeft;
	}

	/**
	 * Kept apart from timeLeft. A timeLeft of 0 alone cannot tell an expired timer from a widget
	 * without one.
	 */
	public boolean hasTimer() {
		return hasTimer;
	}

	public void setHasTimer(boolean hasTimer) {
		this.hasTimer = hasTimer;
	}
}
