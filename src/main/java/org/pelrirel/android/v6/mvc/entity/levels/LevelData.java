package org.pelrirel.android.v6.mvc.entity.levels;

import java.io.Serializable;

/**
 * A pending level-up, shown by LevelUpDialog while PelriRelV6App holds it.
 */
public class LevelData implements Serializable {

	private static final long serialVersionUID = 1L;
}
