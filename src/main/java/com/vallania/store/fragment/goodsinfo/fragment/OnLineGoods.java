/*
 * Shows goods fetched with goodsStatus 0 in a load-more recycler view, one page at a time, and
 * opens GoodsEditActivity when the adapter reports onAddShopCar for an item. Paging runs through
 * currentPage: initView's listener raises it and calls initData, which fetches on the
 * ThreadManager pool and passes the items and page number to GoodsMangerRecRecyclerViewAdapter on
 * the UI thread. A reply with fewer than 20 items swaps in an empty listener. onResume reinstalls
 * the counting listener and reloads page 1, and a failure posts a toast and lowers currentPage.
 */
package com.vallania.store.fragment.goodsinfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallania.store.R;
import com.vallania.store.activity.GoodsEditActivity;
import com.vallania.store.adapter.GoodsLvAdapter;
import com.vallania.store.adapter.GoodsMangerRecRecyclerViewAdapter;
import com.vallania.store.domain.LineGoodsBean;
import com.vallania.store.fragment.goodsinfo.BaseFragment;
import com.vallania.store.store.Store;
import com.vallania.store.utils.OkHttpUtils;
import com.vallania.store.utils.ThreadManager;
import com.vallania.store.utils.UIUtils;
import com.vallania.store.view.LoadMoreRecyclerView;

public class OnLineGoods extends BaseFragment {
    private LoadMoreRecyclerView mRvLineGoodsmanager;
    private GoodsLvAdapter adapter;
    /**
     * Held for onResume, which rebinds the recycler from it through initView.
     */
    private View view;
    /**
     * Page the next scroll requests; the load-more listener raises it and initData lowers it on
     * failure.
     */
    private int currentPage=1;
    private GoodsMangerRecRecyclerViewAdapter goodsMangerRecRecyclerViewAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       view= View.inflate(UIUtils.getContext(), R.layout.fragment_line_goodsmanager,null);
        initView(view);
        // The fetch is queued before the adapter below is created; its result is applied on the UI
        // thread through the goodsMangerRecRecyclerViewAdapter field.
        initData(currentPage);
        LinearLayoutManager llm =new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRvLineGoodsmanager.setLayoutManager(llm);
        goodsMangerRecRecyclerViewAdapter = new GoodsMangerRecRecyclerViewAdapter();
        mRvLineGoodsmanager.setAdapter(goodsMangerRecRecyclerViewAdapter);
        goodsMangerRecRecyclerViewAdapter.setOnItemClickListener(new GoodsMangerRecRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onAddShopCar(View view, LineGoodsBean.GoodsData data) {
                // The item's fields go to the edit screen as extras: the name under remark, the
                // remark under info, and price, remark and shop_price are turned into strings.
                Intent intent = new Intent();
                intent.setClass(getContext(), GoodsEditActivity.class);
                intent.putExtra("id", data.getId());
                intent.putExtra("img", data.getMainImgUrl());
                intent.putExtra("status", data.getStatus());
                intent.putExtra("remark", data.getName());
                intent.putExtra("price", ""+data.getPrice());
                intent.putExtra("info", ""+data.getRemark());
                intent.putExtra("shop_price",""+data.getShop_price());
                startActivity(intent);
            }

            @Override
            public void onClick(View view, int position, String d, LineGoodsBean.GoodsData data) {

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // page 1 again, with the page count and the load-more listener a short page stopped
        currentPage = 1;
        initView(view);
        // Coming right after onCreateView, this means page 1 is requested twice on first display.
        initData(1);
    }

    /**
     * Here currentPage is the parameter, not the field; only the catch block touches the field,
     * through OnLineGoods.this. Gson returns null for a null reply, so a missing response throws
     * at toString and ends in the catch path.
     */
    private void initData(final int currentPage) {
        //单开线程网络请求返回Goods数据集合
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String dataFromNet = OkHttpUtils.getDataFromNet("http://www.storeapi.example/shopApp/getEditGoods?token="
                            + Store.token + "&currentPage=" + currentPage+"&goodsStatus=0");
                    final LineGoodsBean goodsBeans = new Gson().fromJson(dataFromNet, LineGoodsBean.class);
                    System.out.println(goodsBeans.toString());
                    adapter = new GoodsLvAdapter(goodsBeans.DATA, getActivity());
                    // With fewer than 20 items, later scrolls do nothing until onResume puts the
                    // counting listener back.
                    if(goodsBeans.DATA.size() < 20) {
                        mRvLineGoodsmanager.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {

                            }
                        });
                    }
                    //设置适配器展现网络请求数据到UI上
                    UIUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            goodsMangerRecRecyclerViewAdapter.setData(goodsBeans.DATA,currentPage);
                        }
                    });

                } catch (Exception e) {
                    // the page did not come: the next load-more asks for it again
                    OnLineGoods.this.currentPage = currentPage - 1;
                    UIUtils.runOnUIThread(new Runnable() {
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

    private void initView(View view) {
        mRvLineGoodsmanager = (LoadMoreRecyclerView) view.findViewById(R.id.rv_goodsmanger);
        mRvLineGoodsmanager.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before initData, so the request uses the new page.
                currentPage++;
                initData(currentPage);
            }
        });
    }

}
