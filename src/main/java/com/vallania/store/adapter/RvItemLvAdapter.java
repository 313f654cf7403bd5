/*
 * Fills the non-scrolling list inside an order card with one row per ordered good, showing its
 * image, name, price, quantity and spec text. Rows are recycled through a ViewHolder kept as the
 * row view's tag, and images load through Glide tied to the activity.
 */
package com.vallania.store.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallania.store.R;
import com.vallania.store.domain.IndentBean;
import com.vallania.store.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RvItemLvAdapter extends BaseAdapter {
    private List<IndentBean.IndentData.IndentGood> list = new ArrayList<>();
    private Activity activity;

    /**
     * The list is kept by reference and must be non-null, because getCount calls size on it.
     */
    public RvItemLvAdapter(List<IndentBean.IndentData.IndentGood> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public IndentBean.IndentData.IndentGood getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with the app context from UIUtils and no parent, so the list view sizes the
            // row itself.
            convertView = View.inflate(UIUtils.getContext(), R.layout.recyleview_adapter_item, null);

            viewHolder = new ViewHolder();
            viewHolder.mIvIndentPic = (ImageView) convertView.findViewById(R.id.iv_indent_pic);
            viewHolder.mTvIndentName = (TextView) convertView.findViewById(R.id.tv_indent_name);
            viewHolder.mTvIndentPaynum = (TextView) convertView.findViewById(R.id.tv_indent_paynum);
            viewHolder.mTvIndentMoney = (TextView) convertView.findViewById(R.id.tv_indent_money);
            viewHolder.mTvIndentStandard = (TextView) convertView.findViewById(R.id.tv_goods_standard);
            // Storing the holder as the tag lets recycled rows skip findViewById on later calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        IndentBean.IndentData.IndentGood indentGood = getItem(position);
        System.out.println(indentGood.toString());
        Glide.with(activity).load(indentGood.imgUrl).into(viewHolder.mIvIndentPic);
        viewHolder.mTvIndentName.setText(indentGood.goodsName);
        // Price gets a yen-sign prefix, and quantity gets an "X" prefix; for example a goodsNum of
        // 3 shows as "X3".
        viewHolder.mTvIndentMoney.setText("￥" + indentGood.goodsPrice);
        viewHolder.mTvIndentPaynum.setText("X" + indentGood.goodsNum);

        // The spec text is always written, with a null spec cleared to empty, so a recycled row
        // never keeps the previous good's spec.
        if (indentGood.guige != null && indentGood.guige != "") {
            viewHolder.mTvIndentStandard.setText(indentGood.guige);
        } else {
            viewHolder.mTvIndentStandard.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView mIvIndentPic;
        TextView mTvIndentName;
        TextView mTvIndentPaynum;
        TextView mTvIndentMoney;
        TextView mTvIndentStandard;
    }
}
