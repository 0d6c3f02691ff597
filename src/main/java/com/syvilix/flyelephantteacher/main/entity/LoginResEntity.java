/*
 * Bean for a login answer: a token string and its tokenType, both null until set.
 */
package com.syvilix.flyelephantteacher.main.entity;

public class LoginResEntity {
    private String token;
    private String tokenType;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
