/*
 * Holds an integer code and a token string from a reply; it has getters only.
 */
package com.vallania.store.domain;

/**
 * 融云token接口的返回
 */
public class RcToken {
    private int code;
    private String token;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
