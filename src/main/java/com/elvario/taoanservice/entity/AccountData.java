package com.elvario.taoanservice.entity;

/**
 * Tokens issued at login or register: token goes into X-Auth-Token, refreshToken renews it.
 */
public class AccountData {
    private String token;
    private String refreshToken;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
