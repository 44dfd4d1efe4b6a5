/*
 * Makes a controller from the class named by the second type argument of a view or dialog class,
 * through a new instance each call.
 */
package org.pelrirel.android.v6.mvc.controller;

import org.pelrirel.android.v6.dialog.EntityDialog;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.util.TypeResolver;

/**
 * Makes a new controller for a view or a dialog: the class its type argument C names.
 */
public class ControllerFactory {

	public static <T extends IOController> T getController(Class<?> viewClass) {
		// Index 1 is the second type argument of AbstractView; asSubclass throws a
		// ClassCastException for a class that is not a view.
		return create(TypeResolver.resolveRawArguments(AbstractView.class, viewClass.asSubclass(AbstractView.class))[1]);
	}

	public static <T extends IOController> T getDialogController(Class<?> dialogClass) {
		return create(TypeResolver.resolveRawArguments(EntityDialog.class, dialogClass.asSubclass(EntityDialog.class))[1]);
	}

	@SuppressWarnings("unchecked")
	private static <T extends IOController> T create(Class<?> controllerClass) {
		try {
			// Needs a no-argument constructor the factory can reach; any failure comes out as an
			// IllegalArgumentException naming the class.
			return (T) controllerClass.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("No controller " + controllerClass, e);
		}
	}
}
