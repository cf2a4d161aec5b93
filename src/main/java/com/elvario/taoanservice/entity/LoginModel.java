package com.elvario.taoanservice.entity;

/**
 * Login request body: mobile number and password.
 */
public class LoginModel {
    private String mobile;
    private String password;

    public LoginModel(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }
}
