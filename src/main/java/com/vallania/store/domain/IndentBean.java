/*
 * Holds a server reply whose DATA is a list of orders. Each order carries its status, payment
 * time, buyer contact, a four-part address and remark, and its goods with name, quantity, price,
 * image URL and specification.
 */
package com.vallania.store.domain;

import java.util.List;

public class IndentBean {

    public String MES;
    public String RESULT;
    public String CODE;
    public List<IndentData> DATA;

    public class IndentData {

        public String serialId;
        public String ship_type;
        public String orderId;
        public String username;
        public String orderRemark;
        public String orderStatus;
        public String payTime;
        /**
         * A nested list, one entry for each line item in the order.
         */
        public List<IndentGood> goods;
        public String phone;
        public String district;
        public String city;
        public String county;
        public String street;

        public class IndentGood {

            public String guige;
            public String goodsName;
            public String goodsNum;
            public String goodsPrice;
            public String imgUrl;
        }

    }
}
