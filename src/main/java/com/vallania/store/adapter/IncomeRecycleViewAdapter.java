/*
 * Lists income records in a RecyclerView, one row per order showing the amount, customer name,
 * order number and a time. The constructor keeps the caller's list by reference, and each holder
 * finds its four text views once when created. Rows without a pay time show the refund time in the
 * time slot instead.
 */
package com.vallania.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.store.R;
import com.vallania.store.domain.IncomeAndOutBean;

import java.util.ArrayList;
import java.util.List;

public class IncomeRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<IncomeAndOutBean.IncomeAndOutData.IncomeAndOutOrder> list = new ArrayList<>();
    private Context mContext;

    private IncomeAndOutBean.IncomeAndOutData.IncomeAndOutOrder order;
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvDingdanNum;//订单号
        TextView mTvDingdanName;//顾客姓名
        TextView mTvDingdanTime;//收入时间
        TextView mTvDingdanMoney;//收入金额
        View view;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            mTvDingdanNum = (TextView) view.findViewById(R.id.tv_dingdan_num);
            mTvDingdanName = (TextView) view.findViewById(R.id.tv_dingdan_name);
            mTvDingdanTime = (TextView) view.findViewById(R.id.tv_dingdan_time);
            mTvDingdanMoney = (TextView) view.findViewById(R.id.tv_dingdan_money);
        }

    }
    public IncomeRecycleViewAdapter(List<IncomeAndOutBean.IncomeAndOutData.IncomeAndOutOrder> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the first parent seen and is reused for every later inflation.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.incomerecyle_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever returns this ViewHolder type, so the cast holds for every
        // bound row.
        ViewHolder viewHolder = (ViewHolder) holder;
        // The amount gets a plus sign, and the name and order number follow their Chinese labels
        // and a colon.
        viewHolder.mTvDingdanMoney.setText("+" + list.get(position).totalPrice);
        viewHolder.mTvDingdanName.setText("客户姓名" + ":" + list.get(position).username);
        viewHolder.mTvDingdanNum.setText("订单号" + ":" + list.get(position).serialId);
        viewHolder.mTvDingdanTime.setText(list.get(position).payTime);

        // The pay time set just above is overwritten when it is null, so the row falls back to the
        // refund time rather than showing an empty time.
        if (list.get(position).payTime == null) {
            viewHolder.mTvDingdanTime.setText(list.get(position).refundTime);
        }
    }

}
