/*
 * Lists income or outgoing order records fetched from a URL passed in the intent, with a total
 * amount above them. onCreate must call init first, because initView shows the title and
 * store-name extras and initData compares the title. initData hides the time-filter button on the
 * time-detail page. It then runs an anonymous InComeProtocol on a pool thread whose parseData
 * decodes the JSON with Gson, posts the total to the UI and returns the orders only when RESULT is
 * "OK". The back button closes the screen, and the time button opens SelectTimeActivity with the
 * same title.
 */
package com.vallania.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallania.store.R;
import com.vallania.store.adapter.IncomeRecycleViewAdapter;
import com.vallania.store.domain.IncomeAndOutBean;
import com.vallania.store.httpProtocol.InComeProtocol;
import com.vallania.store.utils.ThreadManager;
import com.vallania.store.utils.UIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IncomeActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ImageView mIvBack;
    private RecyclerView mRvIncome;
    private TextView mTvNameMd;
    private TextView mTvTotalMoney;
    /**
     * The list starts empty so that initView can attach an adapter before any data arrives. Later
     * it is replaced as a whole, not appended to.
     */
    private List<IncomeAndOutBean.IncomeAndOutData.IncomeAndOutOrder> list = new ArrayList<>();
    private String titlename;
    /**
     * This is the request address from the "incomeurl" extra, passed unchanged to getDataFromNet.
     */
    private String url;

    private IncomeRecycleViewAdapter adapter;
    private ImageView mIvBtTime;
    private String md;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_income);
        init();
        initView();
        initData();

    }

    private void init() {
        Intent intent = getIntent();
        titlename = intent.getStringExtra("titlename");
        url = intent.getStringExtra("incomeurl");
        md = intent.getStringExtra("md");
    }

    private void initData() {
        // titlename must be non-null here; it comes from the "titlename" extra read in init. The
        // time button is hidden only when the title equals the time_detail string.
        if (titlename.equals(getString(R.string.time_detail))) {
            mIvBtTime.setVisibility(View.GONE);

        } else {
            mIvBtTime.setVisibility(View.VISIBLE);

        }
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // parseData runs on the pool thread inside getDataFromNet, so any view update from
                // it has to be posted to the main handler.
                InComeProtocol protocol = new InComeProtocol() {
                    @Override
                    public List<IncomeAndOutBean.IncomeAndOutData.IncomeAndOutOrder> parseData(String result) {
                        Gson mGson = new Gson();
                        System.out.println(result);
                        final IncomeAndOutBean bean = mGson.fromJson(result, IncomeAndOutBean.class);
                        List<IncomeAndOutBean.IncomeAndOutData.IncomeAndOutOrder> order = bean.DATA.order;
                        // The total is posted whenever DATA has one, even when RESULT is not "OK"
                        // and no orders are returned.
                        if (bean.DATA.totalMoney != null) {
                            UIUtils.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mTvTotalMoney.setText("金额:" + bean.DATA.totalMoney + "(元)");
                                }
                            });
                        }
                        // Any RESULT other than "OK" returns null, which the caller treats like an
                        // empty list.
                        if (bean.RESULT.equals("OK"))
                            return order;
                        else return null;
                    }
                };
                try {
                    // list is reassigned on the pool thread, and the posted Runnable reads it
                    // later on the main thread.
                    list = protocol.getDataFromNet(url);
                    // For a null or empty result nothing is posted, so the empty adapter from
                    // initView stays and the list shows no rows.
                    if (list != null && list.size() > 0) {
                        UIUtils.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // A new adapter is built around the fetched list instead of
                                // notifying the old one, which still holds the original empty
                                // list.
                                adapter = new IncomeRecycleViewAdapter(list);
                                mRvIncome.setAdapter(adapter);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(titlename);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mRvIncome = (RecyclerView) findViewById(R.id.rv_income);
        mTvNameMd = findViewById(R.id.tv_name_md);
        mTvNameMd.setText(md);
        mTvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
//      初始化适配器
        LinearLayoutManager manager = new LinearLayoutManager(UIUtils.getContext(), LinearLayoutManager.VERTICAL, false);
        mRvIncome.setLayoutManager(manager);
        adapter = new IncomeRecycleViewAdapter(list);
        mRvIncome.setAdapter(adapter);
        mIvBtTime = (ImageView) findViewById(R.id.iv_bt_time);
        mIvBtTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_bt_time:
                Intent intent = new Intent(this, SelectTimeActivity.class);
                // The current title is passed on so that SelectTimeActivity receives it in the
                // same "titlename" extra.
                intent.putExtra("titlename", titlename);
                startActivity(intent);
                break;
        }
    }

}
