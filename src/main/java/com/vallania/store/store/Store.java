/*
 * Holds session values in static fields shared across the whole process, read and written directly
 * by other classes.
 */
package com.vallania.store.store;

import com.vallania.store.utils.SpTools;
import com.vallania.store.utils.UIUtils;

public class Store {
    public static boolean VIP=false;
    public static String registerId=null;
    public static int homePage;
    public static String token;
    public static String shopId;

    // 未设置时从本地存储读取
    public static String getRegisterId() {
        if (registerId==null){
            // While the field is null, every call reads the stored "reid" value, defaulting to
            // "1"; the value is not copied into the field.
            return SpTools.getString(UIUtils.getContext(),"reid","1");
        }else{
            return registerId;
        }
    }

    public static void setRegisterId(String registerId) {
        Store.registerId = registerId;
    }
}
