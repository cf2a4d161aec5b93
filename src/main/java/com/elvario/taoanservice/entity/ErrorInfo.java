package com.elvario.taoanservice.entity;

/**
 * Wraps a Throwable caught in an RxJava chain, as handed to OnError.onError.
 */
public class ErrorInfo {
    private final Throwable throwable;

    public ErrorInfo(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
