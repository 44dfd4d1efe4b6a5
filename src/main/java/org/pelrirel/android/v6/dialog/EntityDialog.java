package org.pelrirel.android.v6.dialog;

import android.os.Bundle;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.controller.IOController;

/**
 * A dialog that shows an entity and may act through a controller. DialogFactory.createEntityDialog
 * hands it both, and merges the arguments it is given into getInitParams().
 */
public abstract class EntityDialog<E extends Serializable, C extends IOController> extends BaseDialog {

	protected E model;
	protected C controller;

	/**
	 * The frame arguments this dialog always has (title, layout, buttons). The caller's arguments
	 * are laid over them.
	 */
	public abstract Bundle getInitParams();

	public E getModel() {
		return model;
	}

	@SuppressWarnings("unchecked")
	void init(Serializable model, IOController controller) {
		this.model = (E) model;
		this.controller = (C) controller;
	}
}
