/*
 * Holds the outcome of a guest registration: whether it worked, the user name it assigned, the
 * realm's rules id and language, view settings, and the files to download with their total size.
 * The class has no setters, so these values are only read here.
 */
package org.pelrirel.android.v6.mvc.entity.login;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.chooseRealm.ChooseRealmEntity;
import org.pelrirel.android.v6.mvc.entity.village.VillageEntity;

/**
 * Reply of the guest registration. downloads stays null when there is nothing to download.
 */
public class GuestRegisterEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String registeredUserName;
	private int rulesId;
	private String realmLanguage;
	private ChooseRealmEntity.ViewConfig viewConfig;
	private VillageEntity.DownloadItem[] downloads;
	/**
	 * In bytes.
	 */
	private long totalSize;

	/**
	 * Worth checking before the other fields, which are meaningful only for a successful
	 * registration.
	 */
	public boolean isSuccess() {
		return success;
	}

	public String getRegisteredUserName() {
		return registeredUserName;
	}

	public int getRulesId() {
		return rulesId;
	}

	public String getRealmLanguage() {
		return realmLanguage;
	}

	public ChooseRealmEntity.ViewConfig getViewConfig() {
		return viewConfig;
	}

	public VillageEntity.DownloadItem[] getDownloads() {
		return downloads;
	}

	/**
	 * A long, so totals above the int limit of about 2.1 billion bytes, roughly 2 GiB, still fit.
	 */
	public long getTotalSize() {
		return totalSize;
	}
}
