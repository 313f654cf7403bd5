/*
 * Supplies BaseFragment with one page of orders requested with status 1 and the token held in
 * Store, and runs on the pool thread that calls setData. A null response or a RESULT other than OK
 * returns an empty list; an exception returns that list too and also posts a toast to the main
 * handler.
 */
package com.vallania.store.fragment.Indent;

import android.widget.Toast;

import com.google.gson.Gson;
import com.vallania.store.domain.IndentBean;
import com.vallania.store.store.Store;
import com.vallania.store.utils.OkHttpUtils;
import com.vallania.store.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AllIndent extends BaseFragment {

    public AllIndent() {

    }

    @Override
    public List<IndentBean.IndentData> setData(int currentPageNum) {

        String url = "http://www.storeapi.example//shopApp/receiptOrder?token=" + Store.token+"&status=1&currentPage="+currentPageNum;
        List<IndentBean.IndentData> list = new ArrayList<>();

        try {
            String dataFromNet = OkHttpUtils.getDataFromNet(url);
            if(dataFromNet!=null){
            IndentBean indentBeans = new Gson().fromJson(dataFromNet, IndentBean.class);
            // A reply without RESULT throws here and takes the catch path, still returning the
            // empty list.
            if(indentBeans.RESULT.equals("OK")){
            list = indentBeans.DATA;
            }
            }
        } catch (Exception e) {
            // a failed request is told, not shown as a shop without orders
            UIUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UIUtils.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
        return list;
    }

}
