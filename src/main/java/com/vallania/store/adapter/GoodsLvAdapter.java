/*
 * Shows goods in a ListView, one row per item with a picture, name, two prices and an edit button.
 * The adapter reads straight from the list the caller passes in. getView reuses rows through a
 * ViewHolder stored as the view's tag and loads the picture with Glide, tied to the activity. The
 * button opens GoodsEditActivity with the item's fields as extras.
 */
package com.vallania.store.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallania.store.R;
import com.vallania.store.activity.GoodsEditActivity;
import com.vallania.store.domain.LineGoodsBean;
import com.vallania.store.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsLvAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, so the adapter shares that reference with the caller
     * rather than holding its own copy.
     */
    private List<LineGoodsBean.GoodsData> list = new ArrayList<>();


    /**
     * Serves both as Glide's lifecycle owner and as the context that starts the edit screen.
     */
    private Activity activity;
    public GoodsLvAdapter(List<LineGoodsBean.GoodsData> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LineGoodsBean.GoodsData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final LineGoodsBean.GoodsData item = getItem(position);
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once. They are then cached in the tag so later binds skip
        // findViewById.
        if (convertView == null) {
            convertView = View.inflate(UIUtils.getContext(), R.layout.goods_info_item,null);
            holder = new ViewHolder();
            holder.mIvGoodstPic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
            holder.mTvGoodsInfo = (TextView) convertView.findViewById(R.id.tv_goods_info);
            holder.mTvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.mTvGoodsPriceVip = (TextView) convertView.findViewById(R.id.tv_goods_price_vip);
            holder.mBtGoodsEditInfo = (Button) convertView.findViewById(R.id.btn_edit_goods_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Glide.with(activity)
                .load(item.mainImgUrl)
                .into(holder.mIvGoodstPic);
        holder.mTvGoodsInfo.setText(item.name);
        // Both prices get the yuan sign by string concatenation, with no formatting of the number.
        holder.mTvGoodsPrice.setText("￥"+item.price);
        holder.mTvGoodsPriceVip.setText("￥"+item.shop_price);

        // A new listener replaces the old one on every bind, so a recycled row always edits the
        // item it now shows.
        holder.mBtGoodsEditInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, GoodsEditActivity.class);
                intent.putExtra("id",list.get(position).id);
                intent.putExtra("img",list.get(position).mainImgUrl);
                intent.putExtra("status", list.get(position).status);
                intent.putExtra("remark", list.get(position).name);
                // Remark, price and shop price are joined to an empty string, so each of them
                // arrives as a String extra. The name goes under the key remark and the remark
                // under the key info.
                intent.putExtra("info", ""+list.get(position).remark);
                intent.putExtra("price",""+list.get(position).price);
                intent.putExtra("shop_price",""+list.get(position).shop_price);

                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView mIvGoodstPic;
        TextView mTvGoodsInfo;
        TextView mTvGoodsPrice;
        TextView mTvGoodsPriceVip;
        Button mBtGoodsEditInfo;
    }
}
