/*
 * Lets an RxJava error consumer receive failures as ErrorInfo: the default accept wraps each
 * Throwable before calling onError.
 */
package com.elvario.taoanservice.interfaces;

import com.elvario.taoanservice.entity.ErrorInfo;

import io.reactivex.functions.Consumer;

public interface OnError extends Consumer<Throwable> {

    default void accept(Throwable throwable) throws Exception {
        onError(new ErrorInfo(throwable));
    }

    void onError(ErrorInfo info) throws Exception;

}
