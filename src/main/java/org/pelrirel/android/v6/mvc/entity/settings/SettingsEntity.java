/*
 * Carries account and session settings as plain fields: email and password flags, server time,
 * counters, incognito state, vacation mode, end-of-era data, user points and a partner flag. Each
 * accessor only reads or writes its field, with no checks.
 */
package org.pelrirel.android.v6.mvc.entity.settings;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

public class SettingsEntity extends BaseEntity {
	private static final long serialVersionUID = -3933935926474575050L;
	private boolean hasEmail;
	private boolean hasChangePassword;
	/**
	 * Kept as a raw int; no conversion or range check is done here.
	 */
	private int serverTime;
	private int babysitterVisitCount;
	private int incognitoTime;
    /**
     * incognitoIsOn and canActivateIncognito are separate flags; no code here stops both being
     * true or checks incognitoTime against them.
     */
    private boolean incognitoIsOn;
    private boolean canActivateIncognito;
    
    private boolean isInVacationMode;
    
    private boolean eraIsOver;
	/**
	 * Null until set, and nothing here keeps this message in step with eraIsOver.
	 */
	private String endOfEraMessage;
	private int userPoints;
	
	private boolean isFromPartner;

	/**
	 * Boolean accessors use mixed forms (hasX, isX, getIsX, getX), and setFromPartner pairs with
	 * getIsFromPartner, so callers must use these exact names.
	 */
	public boolean hasEmail() {
		return hasEmail;
	}
	public void setHasEmail(boolean hasEmail) {
		this.hasEmail = hasEmail;
	}
	public boolean hasChangePassword() {
		return hasChangePassword;
	}
	public void setHasChangePassword(boolean hasChangePassword) {
		this.hasChangePassword = hasChangePassword;
	}
	public int getServerTime() {
		return serverTime;
	}
	public void setServerTime(int serverTime) {
		this.serverTime = serverTime;
	}
	public int getBabysitterVisitCount() {
		return babysitterVisitCount;
	}
	public void setBabysitterVisitCount(int babysitterVisitCount) {
		this.babysitterVisitCount = babysitterVisitCount;
	}
	public int getIncognitoTime() {
		return incognitoTime;
	}
	public void setIncognitoTime(int incognitoTime) {
		this.incognitoTime = incognitoTime;
	}
	public boolean getIncognitoIsOn() {
		return incognitoIsOn;
	}
	public void setIncognitoIsOn(boolean incognitoIsOn) {
		this.incognitoIsOn = incognitoIsOn;
	}
	public boolean getCanActivateIncognito() {
		return canActivateIncognito;
	}
	public void setCanActivateIncognito(boolean canActivateIncognito) {
		this.canActivateIncognito = canActivateIncognito;
	}
	public boolean isInVacationMode() {
		return isInVacationMode;
	}
	public void setInVacationMode(boolean isInVacationMode) {
		this.isInVacationMode = isInVacationMode;
	}
	public boolean getEraIsOver() {
		return eraIsOver;
	}
	public void setEraIsOver(boolean eraIsOver) {
		this.eraIsOver = eraIsOver;
	}
	public String getEndOfEraMessage() {
		return endOfEraMessage;
	}
	public void setEndOfEraMessage(String endOfEraMessage) {
		this.endOfEraMessage = endOfEraMessage;
	}
	public int getUserPoints() {
		return userPoints;
	}
	public void setUserPoints(int userPoints) {
		this.userPoints = userPoints;
	}
	public boolean getIsFromPartner() {
		return isFromPartner;
	}
	public void setFromPartner(boolean isFromPartner) {
		this.isFromPartner = isFromPartner;
	}
	
}
