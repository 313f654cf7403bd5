/*
 * Shows the shop's income summary: today's income and refund, this month's income and refund, the
 * arrived and not-yet-arrived amounts, and the total. The data is fetched when the view is
 * created. initData downloads the summary on the shared thread pool, parses it with Gson into
 * IncomeBean, and posts the text updates to the main thread through UIUtils' handler. Tapping the
 * month income row, the month refund row or today's detail button opens IncomeActivity with a
 * title, a label and the query URL to load; the status row opens StatueMoneyActivity. Requests
 * carry the token and shop id held in Store.
 */
package com.vallania.store.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallania.store.R;
import com.vallania.store.activity.IncomeActivity;
import com.vallania.store.activity.StatueMoneyActivity;
import com.vallania.store.domain.IncomeBean;
import com.vallania.store.store.Store;
import com.vallania.store.utils.OkHttpUtils;
import com.vallania.store.utils.ThreadManager;
import com.vallania.store.utils.UIUtils;

public class TrendFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private TextView mTodayInmoney;
    private TextView mTodayQushi;
    private TextView mTodayOutmoney;
    private TextView mAllInmoney;
    private ImageView mIvOtherhead;
    private ImageView mImageView;
    private Button mBtInmoneyDetail;
    private TextView mTvHistoryInmoney;
    private LinearLayout mLlHistoryInmoney;
    private TextView mTvDetailOutmoney;
    private LinearLayout mLlDetailOutmoney;
    private TextView mTvStatueMoney;
    private TextView mTvStatueMoney_w;
    private LinearLayout mLlStatueMoney;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs before initData, so the fields that the posted update writes to are
        // already bound.
        view = View.inflate(UIUtils.getContext(), R.layout.fragment_income, null);
        initView(view);
        //联网获取今日收入，累计收入,本月收入，本月退款
        initData();
        return view;
    }

    private void initData() {
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Store.token and Store.shopId are read when the task runs on the pool thread.
                String url = "http://www.store.example//shopApp/queryShouyi?token="+ Store.token+"&shopId="+Store.shopId;
                String data;

                try {
                    data = OkHttpUtils.getDataFromNet(url);
                    System.out.println(data);
                    // A null body skips the update without any message. A body whose RESULT is not
                    // OK does the same, so the views keep their layout defaults.
                    if(data!=null){
                        Gson gson = new Gson();
                        final IncomeBean bean = gson.fromJson(data, IncomeBean.class);
                        // RESULT is compared before anything else is checked. A reply without
                        // RESULT therefore throws here, and the catch below reports it as a
                        // network error.
                        if(bean.RESULT.equals("OK")){
                            UIUtils.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the first DATA entry is shown, and an empty or missing
                                    // list leaves the views unchanged. Values become text by
                                    // string concatenation: a monthIncome of 300 shows as 300(元),
                                    // and todayRefund gets a trailing down arrow.
                                    if(bean!=null&&bean.DATA!=null&&bean.DATA.size()>0){
                                        mTodayInmoney.setText(bean.DATA.get(0).todayIncome+"");
                                        mTodayOutmoney.setText(bean.DATA.get(0).todayRefund+"↓");
                                        mTvHistoryInmoney.setText(bean.DATA.get(0).monthIncome+"(元)");
                                        mTvDetailOutmoney.setText(bean.DATA.get(0).monthRefund+"(元)");

                                        mTvStatueMoney.setText(bean.DATA.get(0).yiDaoprice+"(元)");
                                        System.out.println(bean.DATA.get(0).yiDaoprice+"(元)");
                                        mTvStatueMoney_w.setText(bean.DATA.get(0).weidaoPrice+"(元)");

                                        mAllInmoney.setText(bean.DATA.get(0).totalIncome+"");
                                    }

                                }
                            });
                        }

                    }
                }catch (Exception e){
                    // Catches every exception, including parse and null-reference errors, and
                    // reports all of them with the same network error toast.
                    UIUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UIUtils.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }



            }
        });

    }


    /**
     * Looks up the views in the inflated layout and sets this fragment as the click listener for
     * the three rows and the detail button. The other views it looks up get no listener here.
     */
    private void initView(View view) {
        mTodayInmoney = (TextView) view.findViewById(R.id.today_inmoney);
        mTodayQushi = (TextView) view.findViewById(R.id.today_qushi);
        mTodayOutmoney = (TextView) view.findViewById(R.id.today_outmoney);
        mAllInmoney = (TextView) view.findViewById(R.id.all_inmoney);
        mIvOtherhead = (ImageView) view.findViewById(R.id.iv_otherhead);
        mImageView = (ImageView) view.findViewById(R.id.imageView);
        mTvHistoryInmoney = (TextView) view.findViewById(R.id.tv_history_inmoney);
        mLlHistoryInmoney = (LinearLayout) view.findViewById(R.id.ll_history_inmoney);
        mTvDetailOutmoney = (TextView) view.findViewById(R.id.tv_detail_outmoney);
        mLlDetailOutmoney = (LinearLayout) view.findViewById(R.id.ll_detail_outmoney);

        // 已到，未到款状态
        mTvStatueMoney = (TextView) view.findViewById(R.id.tv_statue_money);
        mTvStatueMoney_w = (TextView) view.findViewById(R.id.tv_statue_money_w);
        mLlStatueMoney = (LinearLayout) view.findViewById(R.id.ll_statue_money);


        mLlHistoryInmoney.setOnClickListener(this);
        mLlDetailOutmoney.setOnClickListener(this);
        mLlStatueMoney.setOnClickListener(this);
        mBtInmoneyDetail = (Button) view.findViewById(R.id.bt_inmoney_detail);
        mBtInmoneyDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each IncomeActivity case sends titlename, md and incomeurl extras, and only the endpoint
        // changes: querySellOrder for the month, queryRefund for refunds, querySellOrderToday for
        // today. An id with no case does nothing.
        switch (v.getId()) {
            case R.id.ll_history_inmoney:
                intent = new Intent(getActivity(), IncomeActivity.class);
                intent.putExtra("titlename", getString(R.string.history_inmoney));
                intent.putExtra("md", "本月总收入");
                // Token and shop id are read when the row is tapped, so the URL uses whatever
                // values Store holds at that moment.
                intent.putExtra("incomeurl", "http://www.store.example//shopApp/querySellOrder?token="+ Store.token+"&shopId="+Store.shopId);
                startActivity(intent);
                break;
            case R.id.ll_detail_outmoney:
                intent = new Intent(getActivity(), IncomeActivity.class);
                intent.putExtra("titlename", getString(R.string.detail_outmoney));
                intent.putExtra("md", "本月退款");
                intent.putExtra("incomeurl", "http://www.store.example//shopApp/queryRefund?token="+ Store.token+"&shopId="+Store.shopId);
                startActivity(intent);
                break;
            case R.id.bt_inmoney_detail:
                intent = new Intent(getActivity(), IncomeActivity.class);
                intent.putExtra("titlename", getString(R.string.today_inmoney));
                intent.putExtra("md", "今日收入");
                intent.putExtra("incomeurl", "http://www.store.example//shopApp/querySellOrderToday?token="+ Store.token+"&shopId="+Store.shopId);
                startActivity(intent);
                break;
            case R.id.ll_statue_money:
                // The status screen is opened without any extras.
                startActivity(new Intent(getActivity(), StatueMoneyActivity.class));
                break;

        }
    }
}
