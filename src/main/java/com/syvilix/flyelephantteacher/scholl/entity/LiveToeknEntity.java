/*
 * Wraps one token string from a server answer; it is null until set.
 */
package com.syvilix.flyelephantteacher.scholl.entity;

public class LiveToeknEntity {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
