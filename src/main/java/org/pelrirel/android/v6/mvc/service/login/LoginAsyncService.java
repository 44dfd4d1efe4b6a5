/*
 * Declares the login calls: guest register and guest login, which send a supportedViews map of
 * string maps; plain username and password login; and partner login, which sends a UserData object
 * and an int partnerId. The PARTNER_ constants hold the distinct ids 1 to 8, matching that int
 * parameter.
 */
package org.pelrirel.android.v6.mvc.service.login;

import java.util.Map;

import org.pelrirel.android.v6.authentication.data.UserData;
import org.pelrirel.android.v6.mvc.entity.login.GuestRegisterEntity;
import org.pelrirel.android.v6.mvc.entity.login.LoginEntity;
import org.pelrirel.android.v6.mvc.entity.village.VillageEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface LoginAsyncService extends AsyncService {
    /**
     * Interface fields are implicitly public, static and final, so these constants can be read by
     * any caller that chooses a partnerId.
     */
    static final int PARTNER_FACEBOOK = 1;
    static final int PARTNER_ODNK = 2;
    static final int PARTNER_ODNK_ARAB = 3;
    static final int PARTNER_VK = 4;
    static final int PARTNER_Y8 = 5;
    static final int PARTNER_YAHOO = 6;
    static final int PARTNER_XIAOMI = 7;
    static final int PARTNER_CAFEBAZAAR = 8;

    /**
     * Returns a VillageEntity, while the other login calls return LoginEntity or
     * GuestRegisterEntity.
     */
    @ServiceMethod("1018")
    public VillageEntity guestLogin(@Param("username") String username,
                                      @Param("supportedViews") Map<String, Map<String, String>> views);

    @ServiceMethod("101")
    public LoginEntity login(@Param("username") String username,
                             @Param("password") String password);

    /**
     * Takes no username; only the supportedViews map is passed.
     */
    @ServiceMethod("1017")
    public GuestRegisterEntity guestRegister(@Param("supportedViews") Map<String, Map<String, String>> views);

    // Partner login
    @ServiceMethod("1015")
    public LoginEntity partnerLogin(@Param("userData") UserData userData, @Param("partnerId") int partnerId);
}
