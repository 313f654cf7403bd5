/*
 * Three-level reply: code at the top, then data, then result with username and imgUrl. Each level
 * stays null unless it is filled, so callers reach the name through getData().getResult().
 */
package com.vallania.store.domain;

/**
 * 店铺名称和头像接口的返回: code, data.result.username / imgUrl
 */
public class ShopMsg {
    private int code;
    private ShopData data;

    public int getCode() {
        return code;
    }

    public ShopData getData() {
        return data;
    }

    public class ShopData {
        private ShopResult result;

        public ShopResult getResult() {
            return result;
        }
    }

    public class ShopResult {
        private String username;
        private String imgUrl;

        public String getUsername() {
            return username;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
