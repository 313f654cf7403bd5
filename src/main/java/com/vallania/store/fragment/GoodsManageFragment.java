/*
 * Shows the goods tab, where three buttons choose which goods list a child fragment shows and a
 * search row opens the goods search screen. The static Store.homePage holds the chosen index.
 * initView reads it to highlight a button and load the matching list from FragmentFactory, and
 * onClick writes it back after swapping the list. The indices pair up as goods manager 0, down 1
 * and up 2, and both methods repeat this pairing, so they must change together. HomeFragment reads
 * and writes the same field for its own tabs.
 */
package com.vallania.store.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vallania.store.R;
import com.vallania.store.activity.SearchGoodsActivity;
import com.vallania.store.fragment.goodsinfo.fragment.FragmentFactory;
import com.vallania.store.store.Store;
import com.vallania.store.utils.UIUtils;

public class GoodsManageFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private Button mBtDownGoods;
    private Button mBtUpGoods;
    private Button mBtGoodsManage;
    private FrameLayout mFlGoods;
    private FragmentManager manager;
    private LinearLayout llsearch;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent, so the layout root's own layout_ attributes are not
        // applied, and the container argument goes unused.
        view = View.inflate(UIUtils.getContext(), R.layout.goods_manager, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The search row starts SearchGoodsActivity on top of the hosting activity.
        llsearch = (LinearLayout) view.findViewById(R.id.ll_home_search_goods);
        llsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchGoodsActivity.class);
                startActivity(intent);
            }
        });
        mBtGoodsManage = (Button) view.findViewById(R.id.bt_goods_manager);
        mBtGoodsManage.setOnClickListener(this);
        mBtUpGoods = (Button) view.findViewById(R.id.bt_up_goods_info);
        mBtUpGoods.setOnClickListener(this);
        mBtDownGoods = (Button) view.findViewById(R.id.bt_down_goods_info);
        mBtDownGoods.setOnClickListener(this);
        mFlGoods = (FrameLayout) view.findViewById(R.id.Fl_goods);
        // Uses this fragment's own manager, so the goods list goes with it when the tab is left.
        manager = getChildFragmentManager();
        // The mapping here is 0 to goods manager, 1 to down and any other value to up. A value
        // left at 2 by HomeFragment therefore opens this tab with the up button highlighted.
        if (Store.homePage == 0) {
            mBtGoodsManage.setSelected(true);
            mBtUpGoods.setSelected(false);
            mBtDownGoods.setSelected(false);
        } else if (Store.homePage == 1) {
            mBtGoodsManage.setSelected(false);
            mBtUpGoods.setSelected(false);
            mBtDownGoods.setSelected(true);
        } else {
            mBtGoodsManage.setSelected(false);
            mBtUpGoods.setSelected(true);
            mBtDownGoods.setSelected(false);
        }
        // The list for the current index is loaded right away, so each newly created view shows
        // content that matches its highlighted button.
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.Fl_goods, FragmentFactory.CreatFragmentGoods(Store.homePage));
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // One transaction is made per click. An id outside the three cases commits a transaction
        // with nothing in it.
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        switch (v.getId()) {
            case R.id.bt_goods_manager:

                mBtGoodsManage.setSelected(true);
                mBtUpGoods.setSelected(false);
                mBtDownGoods.setSelected(false);
                fragmentTransaction.replace(R.id.Fl_goods, FragmentFactory.CreatFragmentGoods(0));

                // The index is stored so initView can restore this same tab when the view is
                // recreated.
                Store.homePage = 0;
                break;
            case R.id.bt_up_goods_info:
                mBtGoodsManage.setSelected(false);
                mBtUpGoods.setSelected(true);
                mBtDownGoods.setSelected(false);
                // The up button uses index 2, not 1, matching the else branch in initView.
                fragmentTransaction.replace(R.id.Fl_goods, FragmentFactory.CreatFragmentGoods(2));

                Store.homePage = 2;
                break;
            case R.id.bt_down_goods_info:
                mBtGoodsManage.setSelected(false);
                mBtUpGoods.setSelected(false);
                mBtDownGoods.setSelected(true);
                // The down button uses index 1, matching the homePage == 1 branch in initView.
                fragmentTransaction.replace(R.id.Fl_goods, FragmentFactory.CreatFragmentGoods(1));

                Store.homePage = 1;
                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }
}
