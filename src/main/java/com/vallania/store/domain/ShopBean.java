/*
 * Read-only shop record: id, name, phone, remark, image URL, and opening and closing times as
 * strings, plus a nested Address with city, county and district. Both classes are Serializable, so
 * a ShopBean can go into an Intent or Bundle as a whole.
 */
package com.vallania.store.domain;

import java.io.Serializable;

/**
 * 店铺信息，getShopInfo 的 DATA
 */
public class ShopBean implements Serializable {
    private String shopId;
    private String shopName;
    private String phone;
    private String remark;
    private String shopUrl;
    private String beginTime;
    private String endTime;
    private Address address;

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Static and Serializable, because a nested field that is not Serializable would make
     * serializing the whole ShopBean fail.
     */
    public static class Address implements Serializable {
        private String city;
        private String county;
        private String district;

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getDistrict() {
            return district;
        }
    }
}
