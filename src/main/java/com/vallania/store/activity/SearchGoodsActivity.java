/*
 * Lets the user search goods by name and shows the results from the shop server in a list. A tap
 * on the search button or a return to the screen (onRestart) passes the trimmed query to search,
 * which posts it with the stored token on a pool thread. The JSON reply is parsed into
 * LineGoodsBean. Only a CODE of "200" builds a new adapter, which is handed to the UI thread
 * together with the empty-result view. Failures on the worker thread show a toast through
 * UIUtils.runOnUIThread.
 */
package com.vallania.store.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallania.store.R;
import com.vallania.store.adapter.GoodsLvAdapter;
import com.vallania.store.domain.LineGoodsBean;
import com.vallania.store.store.Store;
import com.vallania.store.utils.OkHttpUtils;
import com.vallania.store.utils.StringUtils;
import com.vallania.store.utils.ThreadManager;
import com.vallania.store.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class SearchGoodsActivity extends AppCompatActivity implements View.OnClickListener{
    private Button btn_search;
    private ImageButton iv_back;//返回按钮
    private EditText ed_goods;
    private ListView lv_goods;
    /**
     * Replaced on each successful search. It is created on the worker thread and attached to the
     * list only inside the UI-thread runnable.
     */
    private GoodsLvAdapter adapter;
    /**
     * Empty-result layout. It is shown when a successful search returns no goods and set INVISIBLE
     * otherwise, so it keeps its space in the layout.
     */
    RelativeLayout mRlNull;
    private TextView mTvOutLogin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);
        initView();
        initData();
    }
    private void initView(){
            iv_back = (ImageButton) findViewById(R.id.iv_back);
            btn_search = (Button) findViewById(R.id.btn_search);
            ed_goods = (EditText) findViewById(R.id.ed_goods);
            lv_goods  = (ListView) findViewById(R.id.lv_search_goods);
            mRlNull = (RelativeLayout) findViewById(R.id.rl_null);
            btn_search.setOnClickListener(this);
            iv_back.setOnClickListener(this);

    }
    private void initData(){
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_search:
                //商品查询
                String goodname = ed_goods.getText().toString().trim();
                // The text is trimmed first, so input of only spaces counts as empty and gives the
                // toast instead of a request.
                if (!StringUtils.isEmpty(goodname)){
                    search(goodname);
                }else{
                    Toast.makeText(this,"请输入商品名",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the current query whenever the activity comes back from the stopped state, so
        // the list shows fresh server data. If the box is empty, nothing is sent and the old list
        // stays.
        String goodname = ed_goods.getText().toString().trim();
        if (!StringUtils.isEmpty(goodname)) {
            search(goodname);
        }
    }

    private void search(final String goodname) {

        // The request must not run on the main thread. Every view change is posted back through
        // UIUtils.runOnUIThread.
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                    List<LineGoodsBean.GoodsData> goodList = new ArrayList<LineGoodsBean.GoodsData>();
                    // Form fields sent to searchGoods are token and goodName.
                    FormBody body = new FormBody.Builder().add("token", Store.token).add("goodName",goodname).build();
                    try {
                        String url = "http://www.shop.example/shopApp/searchGoods";
                        String json = OkHttpUtils.getDataFromNetpost(url, body);
                        // A null reply shows neither a list nor a toast; the previous results stay
                        // on screen.
                        if (json != null){
                            Gson gson = new Gson();
                            final LineGoodsBean goodslist = gson.fromJson(json,LineGoodsBean.class);
                            // Any CODE other than "200" leaves the current adapter and empty view
                            // unchanged. A reply without CODE throws NullPointerException here,
                            // which the catch below turns into the network toast.
                            if (goodslist.CODE.equals("200")){
                                goodList = goodslist.DATA;
                                adapter = new GoodsLvAdapter(goodList,SearchGoodsActivity.this);
                                UIUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (goodslist.DATA.size()<1){
                                            mRlNull.setVisibility(View.VISIBLE);
                                        }else{
                                            mRlNull.setVisibility(View.INVISIBLE);
                                        }
                                        lv_goods.setAdapter(adapter);
                                    }
                                });
                            }


                        }
                        System.out.println("" + json);
                    }catch (Exception e){
                        UIUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SearchGoodsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                        e.printStackTrace();
                }
            }
        });
    }
}
