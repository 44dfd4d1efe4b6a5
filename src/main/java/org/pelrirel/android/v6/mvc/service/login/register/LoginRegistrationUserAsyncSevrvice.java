/*
 * Declares registration calls that return a RegisterNewPlayerEntity, plus a partner reward claim
 * returning RequestResultEntity. Full registration sends username, password, email, language code
 * and a supportedViews map, and the guest variant sends the same fields without the map. The
 * partner tutorial-complete call has two overloads under one code 1023, one taking separate
 * credential strings and one taking a UserData object.
 */
package org.pelrirel.android.v6.mvc.service.login.register;

import java.util.Map;

import org.pelrirel.android.v6.authentication.data.UserData;
import org.pelrirel.android.v6.mvc.entity.common.RequestResultEntity;
import org.pelrirel.android.v6.mvc.entity.login.register.RegisterNewPlayerEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface LoginRegistrationUserAsyncSevrvice extends AsyncService {

    @ServiceMethod("1012")
    public RegisterNewPlayerEntity load(@Param("username") String username,
                                               @Param("password") String password,
                                               @Param("email") String email,
                                               @Param("languageCode") String languageCode,
                                               @Param("supportedViews") Map<String, Map<String, String>> supportedViews);

    @ServiceMethod("1019")
    public RegisterNewPlayerEntity loadGuest(@Param("username") String username,
                                             @Param("password") String password,
                                             @Param("email") String email,
                                             @Param("languageCode") String languageCode);

    /**
     * Takes only the partnerId and returns the generic RequestResultEntity rather than a
     * registration entity.
     */
    @ServiceMethod("1024")
    public RequestResultEntity claimRegistrationRewardPartner(@Param("partnerId") int partnerId);

    @ServiceMethod("1023")
    public RegisterNewPlayerEntity partnerGuestTutorialComplete(@Param("partnerId") int partnerId, @Param("username") String username,
                                                                @Param("password") String password, @Param("email") String email);

    /**
     * Overloads the method above with the same code; Java selects this one when the second
     * argument is a UserData, which is passed under the name userData in place of separate
     * username, password and email.
     */
    @ServiceMethod("1023")
    public RegisterNewPlayerEntity partnerGuestTutorialComplete(@Param("partnerId") int partnerId, @Param("userData") UserData userData);

}
