package com.elvario.taoanservice.entity;

/**
 * Base of every server reply: code and error message. Failure replies carry only these two.
 */
public class ErrorModel {
    private int code;
    private String error;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
