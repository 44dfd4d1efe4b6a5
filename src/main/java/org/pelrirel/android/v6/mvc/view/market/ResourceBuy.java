/*
 * Serializable but without fields, so it carries no data of its own.
 */
package org.pelrirel.android.v6.mvc.view.market;

import java.io.Serializable;

/**
 * A market purchase.
 */
public class ResourceBuy implements Serializable {

	private static final long serialVersionUID = -8923330499924899455L;

}
