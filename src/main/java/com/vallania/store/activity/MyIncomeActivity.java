/*
 * Shows the shop's income summary. initData fetches the figures on a pool thread and, when the
 * server answers RESULT "OK", posts an update through UIUtils's handler that fills the text views
 * from the first entry of DATA. The two month rows and the detail button then open IncomeActivity,
 * each passing a title, a label and the query URL for its list as extras. The status row opens
 * StatueMoneyActivity, and the back button closes the screen.
 */
package com.vallania.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallania.store.R;
import com.vallania.store.domain.IncomeBean;
import com.vallania.store.store.Store;
import com.vallania.store.utils.OkHttpUtils;
import com.vallania.store.utils.ThreadManager;
import com.vallania.store.utils.UIUtils;

public class MyIncomeActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTodayInmoney;
    private TextView mTodayQushi;
    private TextView mTodayOutmoney;
    private TextView mAllInmoney;
    private ImageView mIvOtherhead;
    private ImageView mImageView;
    private TextView mTvHistoryInmoney;
    private LinearLayout mLlHistoryInmoney;
    private TextView mTvDetailOutmoney;
    private LinearLayout mLlDetailOutmoney;
    private TextView mTvStatueMoney;
    private TextView mTvStatueMoney_w;
    private LinearLayout mLlStatueMoney;
    private View view;
    private TextView tv_title;
    private ImageButton btn_back;
    private Button mBtInmoneyDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_income);
        initView();
        initData();
    }

    private void initData() {
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The request carries the session token and the shop id from Store, both read when
                // the runnable runs, not when initData is called.
                String path = "http://www.store-server.example//shopApp/queryShouyi?token=" + Store.token + "&shopId=" + Store.shopId;
                try {
                    String json = OkHttpUtils.getDataFromNet(path);

                    System.out.println(json);

                    // A null body skips parsing and leaves the views at their layout defaults; a
                    // network or parse exception is caught below and only printed.
                    if(json != null) {
                        final IncomeBean myIncomes = new Gson().fromJson(json, IncomeBean.class);
                        if(myIncomes.RESULT.equals("OK")) {
                            // The view updates are posted to the handler from UIUtils instead of
                            // being set from the pool thread.
                            UIUtils.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the first DATA entry is shown; an empty or missing list
                                    // leaves every field unchanged.
                                    if(myIncomes != null && myIncomes.DATA != null && myIncomes.DATA.size() > 0) {
                                        mTodayInmoney.setText(myIncomes.DATA.get(0).todayIncome + "");
                                        // Today's refund gets a down arrow, and the monthly and
                                        // settled amounts get a "(元)" unit; for example, a
                                        // monthIncome of 120.5 shows as "120.5(元)".
                                        mTodayOutmoney.setText(myIncomes.DATA.get(0).todayRefund + "↓");
                                        mTvHistoryInmoney.setText(myIncomes.DATA.get(0).monthIncome + "(元)");
                                        mTvDetailOutmoney.setText(myIncomes.DATA.get(0).monthRefund + "(元)");
                                        mTvStatueMoney.setText(myIncomes.DATA.get(0).yiDaoprice + "(元)");
                                        System.out.println(myIncomes.DATA.get(0).yiDaoprice + "(元)");
                                        mTvStatueMoney_w.setText(myIncomes.DATA.get(0).weidaoPrice + "(元)");
                                        mAllInmoney.setText(myIncomes.DATA.get(0).totalIncome + "");
                                    }
                                }
                            });

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        mTodayInmoney = (TextView) findViewById(R.id.today_inmoney);
        mTodayQushi = (TextView) findViewById(R.id.today_qushi);
        mTodayOutmoney = (TextView) findViewById(R.id.today_outmoney);
        mAllInmoney = (TextView) findViewById(R.id.all_inmoney);
        mIvOtherhead = (ImageView) findViewById(R.id.iv_otherhead);
        mImageView = (ImageView) findViewById(R.id.imageView);
        mTvHistoryInmoney = (TextView) findViewById(R.id.tv_history_inmoney);
        mLlHistoryInmoney = (LinearLayout) findViewById(R.id.ll_history_inmoney);
        mTvDetailOutmoney = (TextView) findViewById(R.id.tv_detail_outmoney);
        mLlDetailOutmoney = (LinearLayout) findViewById(R.id.ll_detail_outmoney);
        mTvStatueMoney = (TextView) findViewById(R.id.tv_statue_money);
        mTvStatueMoney_w = (TextView) findViewById(R.id.tv_statue_money_w);
        mLlStatueMoney = (LinearLayout) findViewById(R.id.ll_statue_money);
        mBtInmoneyDetail = (Button) findViewById(R.id.bt_inmoney_detail);
        tv_title = (TextView) this.findViewById(R.id.tv_nav_title);
        btn_back = (ImageButton) this.findViewById(R.id.iv_back);
        // The shared navigation bar title is set here. Only the back button, the three rows and
        // the detail button get listeners, so taps on the other views do nothing.
        tv_title.setText("我的收益");
        btn_back.setOnClickListener(this);
        mLlHistoryInmoney.setOnClickListener(this);
        mLlDetailOutmoney.setOnClickListener(this);
        mLlStatueMoney.setOnClickListener(this);
        mBtInmoneyDetail.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_detail_outmoney:
                // All three income entries open the same IncomeActivity and differ only in the
                // extras: titlename from a string resource, md as the label, and incomeurl with
                // the current token and shop id.
                Intent intent1 = new Intent(this, IncomeActivity.class);
                intent1.putExtra("titlename",getString(R.string.detail_outmoney));
                intent1.putExtra("md","本月退款");
                // Monthly refunds query queryRefund, the month's income queries querySellOrder,
                // and today's income queries querySellOrderToday.
                intent1.putExtra("incomeurl","http://www.store-server.example//shopApp/queryRefund?token=" + Store.token +"&shopId=" + Store.shopId);
                startActivity(intent1);
                break;
            case R.id.ll_history_inmoney:
                Intent intent2 = new Intent(this, IncomeActivity.class);
                intent2.putExtra("titlename",getString(R.string.history_inmoney));
                intent2.putExtra("md","本月总收入");
                intent2.putExtra("incomeurl","http://www.store-server.example//shopApp/querySellOrder?token=" + Store.token+ "&shopId=" +Store.shopId);
                startActivity(intent2);
                break;
            case R.id.bt_inmoney_detail:
                Intent intent3 = new Intent(this, IncomeActivity.class);
                intent3.putExtra("titlename",getString(R.string.today_inmoney));
                intent3.putExtra("md","今日收入");
                intent3.putExtra("incomeurl","http://www.store-server.example//shopApp/querySellOrderToday?token=" +Store.token + "&shopId=" + Store.shopId);
                startActivity(intent3);
                break;
            // The back button only finishes this screen.
            case R.id.iv_back:
                finish();
                break;
            // The status row opens StatueMoneyActivity with no extras.
            case R.id.ll_statue_money:
                Intent intent = new Intent(this,StatueMoneyActivity.class);
                startActivity(intent);
                break;
        }
    }

}
