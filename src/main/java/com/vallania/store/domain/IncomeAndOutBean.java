/*
 * Holds a server reply for income and refund records. It carries MES, RESULT and CODE status
 * strings, and DATA with a total amount and a list of orders giving pay time, price, user, serial
 * id and refund time.
 */
package com.vallania.store.domain;

import java.util.List;

public class IncomeAndOutBean {

    public String MES;
    public String RESULT;
    public IncomeAndOutData DATA;
    public String CODE;

    public class IncomeAndOutData {

        public Float totalMoney;
        public List<IncomeAndOutOrder> order;

        public class IncomeAndOutOrder {
            public String payTime;
            public Float totalPrice;
            public String username;
            public String serialId;
            public String refundTime;
        }
    }
}
