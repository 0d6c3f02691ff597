package com.syvilix.flyelephantteacher.api;

import com.syvilix.flyelephantteacher.main.entity.BaseRes;
import com.syvilix.framework.exception.ApiException;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switching for every request: the call runs on io, results arrive on the Android main
 * thread. A BaseRes whose code is not BaseRes.SUCCESS (200) arrives as an ApiException(code, msg)
 * instead, so HttpRxObserver can route it; other answers (NewsEntity) pass unchanged.
 */
public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> io_main() {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .map(item -> {
                    if (item instanceof BaseRes && ((BaseRes) item).getCode() != BaseRes.SUCCESS) {
                        BaseRes res = (BaseRes) item;
                        throw new ApiException(res.getCode(), res.getMsg());
                    }
                    return item;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
