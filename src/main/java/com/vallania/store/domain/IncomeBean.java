/*
 * Holds a server reply whose DATA is a list of income summaries. Every amount is a String,
 * covering today, this month, total, refunds and two price categories.
 */
package com.vallania.store.domain;

import java.util.List;

public class IncomeBean {

    public String MES;
    public String RESULT;
    public String CODE;
    public List<IncomeDATA> DATA;

    public class IncomeDATA {

        public String yiDaoprice;
        public String monthIncome;
        public String todayIncome;
        public String totalIncome;
        public String todayRefund;
        public String weidaoPrice;
        public String monthRefund;
    }
}
