package com.elvario.taoanservice.entity;

/**
 * Body that asks for a new access token with the saved refresh token.
 */
public class RefreshModel {
    private String refreshToken;

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
