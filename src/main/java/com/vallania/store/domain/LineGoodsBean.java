/*
 * Goods-list reply: a CODE string and a DATA list of items, each with an id, an image URL, an
 * integer status, a name, a remark and two prices kept as strings.
 */
package com.vallania.store.domain;

import java.util.List;

/**
 * 商品列表（getEditGoods、searchGoods）的返回
 */
public class LineGoodsBean {

    public String CODE;
    public List<GoodsData> DATA;

    /**
     * A non-static inner class, so each GoodsData instance belongs to an enclosing LineGoodsBean.
     */
    public class GoodsData {

        public String id;
        public String mainImgUrl;
        public int status;
        public String name;
        public String remark;
        public String price;
        public String shop_price;

        public String getId() {
            return id;
        }

        public String getMainImgUrl() {
            return mainImgUrl;
        }

        public int getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public String getPrice() {
            return price;
        }

        public String getShop_price() {
            return shop_price;
        }
    }
}
