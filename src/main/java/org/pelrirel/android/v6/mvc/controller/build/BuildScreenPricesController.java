package org.pelrirel.android.v6.mvc.controller.build;

import org.pelrirel.android.v6.mvc.controller.AbstractController;

/**
 * The controller of BuildScreenPricesDialog. The prices come with the dialog's entity, so the
 * dialog makes no calls of its own; its callers only set the callback.
 */
public class BuildScreenPricesController extends AbstractController {
}
