package org.pelrirel.android.v6.mvc.view.greatpeople.generalsindefense;

import java.io.Serializable;

import org.pelrirel.android.v6.custom.view.GreatPeopleView;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.view.AbstractView;

/**
 * The lists of generals and governors of the holdings. It keeps the portrait whose stop raised the
 * skill-loss warning.
 */
public abstract class AbstractGeneralsGovernorsView<E extends Serializable, C extends IOController>
		extends AbstractView<E, C> {

	protected static GreatPeopleView selectedPerson;

	public static void setSelectedPerson(GreatPeopleView person) {
		selectedPerson = person;
	}
}
