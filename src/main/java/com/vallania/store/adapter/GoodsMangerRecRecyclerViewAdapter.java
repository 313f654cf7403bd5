/*
 * Backs a RecyclerView of goods rows with a list the adapter owns, changed through setData,
 * removeData and clearList. Each of these notifies the view of the change. Rows use the goods item
 * layout, their views are bound by ButterKnife, and pictures are loaded through ImageUtils.
 * Tapping a row's button passes the goods item at the holder's current position to the registered
 * listener's onAddShopCar.
 */
package com.vallania.store.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallania.store.R;
import com.vallania.store.domain.LineGoodsBean;
import com.vallania.store.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsMangerRecRecyclerViewAdapter
        extends RecyclerView.Adapter<GoodsMangerRecRecyclerViewAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;




    /**
     * Row-action callbacks; the binding code here calls onAddShopCar with the tapped item.
     */
    public interface OnItemClickListener {
        void onClick(View view, int position, String type, LineGoodsBean.GoodsData content);
        void onAddShopCar(View view, LineGoodsBean.GoodsData content);


    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params but leaves attaching it to the RecyclerView.
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_info_item, parent, false));
    }

    /**
     * Owned by the adapter: setData copies elements in, so later changes to the caller's list do
     * not reach it.
     */
    private List<LineGoodsBean.GoodsData> mGoodsListBeans = new ArrayList<>();


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        ImageUtils.load(holder.mIvGoodsPic, mGoodsListBeans.get(position).getMainImgUrl());
        holder.mTvGoodsInfo.setText(String.valueOf(mGoodsListBeans.get(position).getName()));
        holder.mTvGoodsPrice.setText("￥" + String.valueOf(mGoodsListBeans.get(position).getPrice()));
        holder.mTvGoodsPriceVip.setText("￥" + String.valueOf(mGoodsListBeans.get(position).getShop_price()));

        holder.mBtnEditGoodsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the bound position goes stale after removeData, so look it up at click time
                int adapterPosition = holder.getAdapterPosition();
                // The tap is ignored when no listener is set, or when the holder is not tied to a
                // current item and reports NO_POSITION.
                if (mOnItemClickListener!=null && adapterPosition != RecyclerView.NO_POSITION){
                    mOnItemClickListener.onAddShopCar(v,mGoodsListBeans.get(adapterPosition));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mGoodsListBeans.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }



    /**
     * A refresh of 1 replaces the rows with content, and any other value appends. With 10 rows and
     * 5 new items, refresh 1 leaves 5 rows and refresh 0 leaves 15.
     */
    public void setData(List<LineGoodsBean.GoodsData> content,int refresh) {
        if (refresh == 1){
            mGoodsListBeans.clear();
            mGoodsListBeans.addAll(content);
            notifyDataSetChanged();
        }else {
            mGoodsListBeans.addAll(content);
            notifyDataSetChanged();
        }
    }
    public void removeData(int position) {
        // Position must be between 0 and size minus 1, or remove throws IndexOutOfBoundsException.
        // notifyItemRemoved lets the view animate just this row.
        mGoodsListBeans.remove(position);
        notifyItemRemoved(position);
    }
    public void clearList(){
        mGoodsListBeans.clear();
        notifyDataSetChanged();
    }
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_goods_pic)
        ImageView mIvGoodsPic;
        @BindView(R.id.tv_goods_info)
        TextView mTvGoodsInfo;
        @BindView(R.id.tv_goods_price)
        TextView mTvGoodsPrice;
        @BindView(R.id.tv_goods_price_vip)
        TextView mTvGoodsPriceVip;
        @BindView(R.id.btn_edit_goods_info)
        Button mBtnEditGoodsInfo;

        ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through the generated binding class for this holder.
            ButterKnife.bind(this, view);
        }
    }
}
