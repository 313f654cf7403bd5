/*
 * Shows goods from the getEditGoods endpoint with goodsStatus=1 in a load-more list, and opens
 * GoodsEditActivity when an item's add button is tapped. onCreateView builds the list and its
 * adapter. onResume resets to page 1, rebinds the load-more listener through initView and fetches,
 * and each load-more raises currentPage and fetches the next page. initData fetches and parses on
 * a pool thread and posts only the adapter update to the UI thread. The UI thread raises the
 * currentPage field and the pool thread lowers it after a failure.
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

public class OutLineGoods extends BaseFragment {
	private View view;
	private LoadMoreRecyclerView mRvLineGoodsmanager;
	private int currentPage = 1;
	private GoodsLvAdapter adapter;
	private GoodsMangerRecRecyclerViewAdapter goodsMangerRecRecyclerViewAdapter;

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = View.inflate(UIUtils.getContext(), R.layout.fragment_line_goodsmanager, null);
		initView(view);
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mRvLineGoodsmanager.setLayoutManager(manager);
		goodsMangerRecRecyclerViewAdapter = new GoodsMangerRecRecyclerViewAdapter();
		mRvLineGoodsmanager.setAdapter(goodsMangerRecRecyclerViewAdapter);
		goodsMangerRecRecyclerViewAdapter.setOnItemClickListener(new GoodsMangerRecRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onClick(View view, int position, String id, LineGoodsBean.GoodsData goodsData) {

			}
			@Override
			public void onAddShopCar(View view, LineGoodsBean.GoodsData goodsData) {
				Intent intent = new Intent();
				intent.setClass(getContext(), GoodsEditActivity.class);
				// The keys do not match the getters: "remark" carries the name and "info" the
				// remark. Appending "" turns each value into a string, so a null arrives as the
				// text "null".
				intent.putExtra("id",goodsData.getId());
				intent.putExtra("img",goodsData.getMainImgUrl());
				intent.putExtra("status",goodsData.getStatus());
				intent.putExtra("remark",goodsData.getName());
				intent.putExtra("info",goodsData.getRemark()+"");
				intent.putExtra("price",goodsData.getPrice()+"");
				intent.putExtra("shop_price",goodsData.getShop_price()+"");
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume requests page 1 again, with the page count and the load-more listener that
		// a short page stopped.
		currentPage = 1;
		initView(view);
		initData(1);
	}

	private void initData(int currentPage) {
		ThreadManager.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// The currentPage used here is the method's parameter, which shadows the field;
				// the token comes from the process-wide Store.
				String url = "https://api.store.example/shopApp/getEditGoods?token=" + Store.token + "&currentPage=" + currentPage+"&goodsStatus=1";
				try {
					String dataFromNet = OkHttpUtils.getDataFromNet(url);
					Gson gson = new Gson();
					// A failed fetch, malformed JSON or a null result (the toString call below
					// then throws) all end in the catch block.
					final LineGoodsBean goodsBeans = gson.fromJson(dataFromNet, LineGoodsBean.class);
					System.out.println(goodsBeans.toString());
					adapter = new GoodsLvAdapter(goodsBeans.DATA,getActivity());
					// 不足一页时不再加载更多
					if (goodsBeans.DATA.size()<20){
						mRvLineGoodsmanager.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
							@Override
							public void onLoadMore() {
							}
						});
					}
					UIUtils.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							// Passes the requested page number, not the field, which another
							// load-more may have moved on in the meantime.
							goodsMangerRecRecyclerViewAdapter.setData(goodsBeans.DATA, currentPage);
						}
					});
				} catch (Exception e) {
					// the page did not come: the next load-more asks for it again
					OutLineGoods.this.currentPage = currentPage - 1;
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
		mRvLineGoodsmanager = view.findViewById(R.id.rv_goodsmanger);
		mRvLineGoodsmanager.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The field moves forward before the request; a failed request steps it back.
				currentPage++;
				// Example: with page 2 shown, reaching the end sets the field to 3 and requests
				// page 3; if that fails the catch sets it back to 2, so the next scroll asks for
				// page 3 again.
				initData(currentPage);
			}
		});
	}
}
