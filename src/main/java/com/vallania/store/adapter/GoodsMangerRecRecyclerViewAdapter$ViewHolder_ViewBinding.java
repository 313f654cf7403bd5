/*
 * Connects the five view fields of a GoodsMangerRecRecyclerViewAdapter.ViewHolder to their ids in
 * an inflated row, and clears them on unbind. The constructor is marked to run on the UI thread.
 */
package com.vallania.store.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallania.store.R;

public class GoodsMangerRecRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GoodsMangerRecRecyclerViewAdapter.ViewHolder target;

  @UiThread
  public GoodsMangerRecRecyclerViewAdapter$ViewHolder_ViewBinding(
      GoodsMangerRecRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type, so a broken layout fails when the row is created.
    target.mIvGoodsPic = Utils.findRequiredViewAsType(source, R.id.iv_goods_pic, "field 'mIvGoodsPic'", ImageView.class);
    target.mTvGoodsInfo = Utils.findRequiredViewAsType(source, R.id.tv_goods_info, "field 'mTvGoodsInfo'", TextView.class);
    target.mTvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'mTvGoodsPrice'", TextView.class);
    target.mTvGoodsPriceVip = Utils.findRequiredViewAsType(source, R.id.tv_goods_price_vip, "field 'mTvGoodsPriceVip'", TextView.class);
    target.mBtnEditGoodsInfo = Utils.findRequiredViewAsType(source, R.id.btn_edit_goods_info, "field 'mBtnEditGoodsInfo'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsMangerRecRecyclerViewAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvGoodsPic = null;
    target.mTvGoodsInfo = null;
    target.mTvGoodsPrice = null;
    target.mTvGoodsPriceVip = null;
    target.mBtnEditGoodsInfo = null;
  }
}
