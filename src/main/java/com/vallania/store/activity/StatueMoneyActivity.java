/*
 * Shows the shop's received and pending income. On creation, initData sends a GET with token and
 * shopId to queryShouyi on a pool thread and parses the reply into IncomeBean. If RESULT is "OK"
 * and DATA has at least one entry, the main handler fills the two amounts from the first entry.
 * Any exception posts a network toast. The back button is the only click that is handled.
 */
package com.vallania.store.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallania.store.R;
import com.vallania.store.domain.IncomeBean;
import com.vallania.store.store.Store;
import com.vallania.store.utils.OkHttpUtils;
import com.vallania.store.utils.ThreadManager;
import com.vallania.store.utils.UIUtils;

public class StatueMoneyActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mOkIncome;
    private TextView mButton;
    private TextView mNoIncome;
    private TextView mTvOkNoTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statue_money);
        initView();
        initData();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mOkIncome = (TextView) findViewById(R.id.ok_income);
        mButton = (TextView) findViewById(R.id.button);
        mNoIncome = (TextView) findViewById(R.id.no_income);
        mTvOkNoTime = (TextView) findViewById(R.id.tv_ok_no_time);
        mIvBack.setOnClickListener(this);
    }

    private void initData() {
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Token and shopId go in the query string, and the request is a GET.
                String url =  "http://www.shop.example//shopApp/queryShouyi?token="+ Store.token+"&shopId="+ Store.shopId;
                try {
                    String json = OkHttpUtils.getDataFromNet(url);
                    if (json!=null){
                        Gson gson = new Gson();
                      final   IncomeBean bean = gson.fromJson(json,IncomeBean.class);
                        // RESULT is checked first, then DATA must be non-null and non-empty, so
                        // get(0) below always has an entry. Later entries are ignored.
                        if (bean.RESULT.equals("OK") && bean.DATA != null && bean.DATA.size() > 0){
                            UIUtils.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // yiDaoprice fills mOkIncome and weidaoPrice fills mNoIncome,
                                    // as given by the server.
                                    mOkIncome.setText(bean.DATA.get(0).yiDaoprice);
                                    mNoIncome.setText(bean.DATA.get(0).weidaoPrice);
                                    mTvOkNoTime.setText("距离下次打款还有n天");
                                    System.out.println(bean.DATA.get(0).weidaoPrice);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    UIUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The toast uses the context from UIUtils, not this activity.
                            Toast.makeText(UIUtils.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }

    }
}
