/*
 * Base observer for network calls that routes each outcome to an abstract callback. Successful
 * items go straight to onHandleSuccess. Errors are first converted by ExceptionEngine and then
 * sorted by exception type and status code. Completion does nothing.
 */
package com.syvilix.flyelephantteacher.api;

import com.syvilix.framework.exception.ApiException;
import com.syvilix.framework.exception.ExceptionEngine;
import com.syvilix.framework.exception.MyException;

import io.reactivex.observers.DisposableObserver;

public abstract class HttpRxObserver<T> extends DisposableObserver<T> {
    protected abstract void onServerError(ApiException e);

    protected abstract void onHandleSuccess(T t);

    protected abstract void onHttpError(MyException handleException);

    protected abstract void onTokenClose();

    @Override
    public void onNext(T t) {
        onHandleSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // Status codes 2001, 2002 and 2004 all call onTokenClose, and any other ApiException code
        // goes to onServerError. A MyException goes to onHttpError, and a converted exception of
        // any other class gets no callback.
        Exception handleException = ExceptionEngine.handleException(e);
        if (handleException instanceof ApiException) {
            ApiException apiException = (ApiException) handleException;
            int status = apiException.getCode();

            switch (status) {
                case 2001: {
                    onTokenClose();
                    break;
                }
                case 2002: {
                    onTokenClose();
                    break;
                }
                case 2004: {
                    onTokenClose();
                    break;
                }
                default: {
                    onServerError(apiException);
                }
            }
        } else if (handleException instanceof MyException) {
            MyException myExcpetion = (MyException) handleException;
            onHttpError(myExcpetion);
        }
    }

    @Override
    public void onComplete() {
    }
}
