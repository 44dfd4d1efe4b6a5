/*
 * Immutable carrier of what a controller's result shows: the view's class name, its entity and its
 * params.
 */
package org.pelrirel.android.v6.mvc.controller;

import android.os.Bundle;

import java.io.Serializable;

/**
 * The view to show, named by its class, with its entity and params.
 */
public class ViewAndModel<E extends Serializable> {

	private final String viewClassName;
	private final E entity;
	private final Bundle params;

	public ViewAndModel(Class<?> viewClass, E entity) {
		this(viewClass, entity, null);
	}

	public ViewAndModel(Class<?> viewClass, E entity, Bundle params) {
		// getCanonicalName is null for anonymous and local classes, so such a view would have no
		// name.
		this(viewClass.getCanonicalName(), entity, params);
	}

	public ViewAndModel(String viewClassName, E entity, Bundle params) {
		this.viewClassName = viewClassName;
		this.entity = entity;
		this.params = params;
	}

	public String getViewClassName() {
		return viewClassName;
	}

	public E getEntity() {
		return entity;
	}

	public Bundle getParams() {
		return params;
	}
}
