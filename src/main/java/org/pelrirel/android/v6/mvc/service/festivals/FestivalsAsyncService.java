/*
 * Declares the festival calls for small and big festivals, started for one province or for all at
 * once, in gradual or instant form, each returning a FestivalsEntity under the code in its
 * @ServiceMethod. Single-province calls pass the province as provinceId, and the instant single
 * calls also pass ioItemCount.
 */
package org.pelrirel.android.v6.mvc.service.festivals;

import org.pelrirel.android.v6.mvc.entity.festivals.FestivalsEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface FestivalsAsyncService extends AsyncService {
    @ServiceMethod("3210")
    public FestivalsEntity startSmallInstantStartAll();

    /**
     * Uses the same code 3211 as loadSmallGradual and takes no arguments, so the two declarations
     * differ only by method name.
     */
    @ServiceMethod("3211")
    public FestivalsEntity loadSmallInstant();

    @ServiceMethod("3211")
    public FestivalsEntity loadSmallGradual();

    @ServiceMethod("3213")
    public FestivalsEntity startSmallGradualSingle(@Param("provinceId") int id);

    @ServiceMethod("3214")
    public FestivalsEntity startSmallInstantSingle(@Param("provinceId") int id,
                                                   @Param("ioItemCount") int ioItemCount);

    @ServiceMethod("329")
    public FestivalsEntity startSmallGradualStartAll();

    /**
     * Shares code 325 with loadBigGradual; neither passes arguments.
     */
    @ServiceMethod("325")
    public FestivalsEntity loadBigInstant();

    @ServiceMethod("325")
    public FestivalsEntity loadBigGradual();

    @ServiceMethod("3215")
    public FestivalsEntity startAllBigGradual();

    @ServiceMethod("3216")
    public FestivalsEntity startAllBigInstant();

    @ServiceMethod("327")
    public FestivalsEntity startBigGradualSingle(@Param("provinceId") int id);

    @ServiceMethod("328")
    public FestivalsEntity startSingleBigInstant(@Param("provinceId") int id,
                                                 @Param("ioItemCount") int ioItemCount);

    /**
     * Subscribe and unsubscribe take only provinceId, under codes 3217 and 3218.
     */
    @ServiceMethod("3217")
    public FestivalsEntity subscribeBigGradual(@Param("provinceId") int id);

    @ServiceMethod("3218")
    public FestivalsEntity unSubscribeBigGradual(@Param("provinceId") int id);
}
