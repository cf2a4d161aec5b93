package com.elvario.taoanservice.interfaces;

import com.elvario.taoanservice.entity.ErrorInfo;

import io.reactivex.functions.Consumer;

/**
 * RxJava error consumer; onError gets the failure as an ErrorInfo.
 */
public interface OnError extends Consumer<Throwable> {

    void accept(Throwable throwable) throws Exception;

    void onError(ErrorInfo info) throws Exception;

}
