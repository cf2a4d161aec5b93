package com.elvario.taoanservice.interfaces;

import com.elvario.taoanservice.entity.ErrorInfo;

public final class OnError$_CC {


    public static void $default$accept(OnError onError, Object o) throws Exception {
        onError.accept((Throwable) o);
    }

    /**
     * Wraps each throwable in an ErrorInfo before passing it to onError.
     */
    public static void $default$accept(OnError onError, Throwable throwable) throws Exception {

        onError.onError(new ErrorInfo(throwable));
    }

}
