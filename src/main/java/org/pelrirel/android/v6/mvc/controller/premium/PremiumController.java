package org.pelrirel.android.v6.mvc.controller.premium;

import org.pelrirel.android.v6.mvc.controller.AbstractController;

/**
 * The controller of the diamond store: the store itself is reached through the billing manager,
 * so it does only what every controller does.
 */
public class PremiumController extends AbstractController {
}
