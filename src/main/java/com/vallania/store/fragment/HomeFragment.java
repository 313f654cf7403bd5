/*
 * Shows the orders tab, where three buttons choose which order list a child fragment from the
 * Indent FragmentFactory fills the frame with. The static Store.homePage holds the chosen index:
 * initView reads it to highlight a button and load the list, and onClick writes it after replacing
 * the list. The indices pair up as all 0, OK 1 and No 2. GoodsManageFragment shares the same field
 * with a different button mapping, so switching tabs carries the last index across.
 */
package com.vallania.store.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.vallania.store.R;
import com.vallania.store.fragment.Indent.FragmentFactory;
import com.vallania.store.store.Store;
import com.vallania.store.utils.UIUtils;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private Button mBtAllIndent;
    private Button mBtOKIndent;
    private Button mBtNoIndent;
    private FrameLayout mFlIndent;
    private FragmentManager manager;
    private View view;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated from the application context with no parent, so the root's layout_
        // attributes are dropped.
        view = View.inflate(UIUtils.getContext(), R.layout.activity_obligation, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mBtAllIndent = (Button) view.findViewById(R.id.bt_all_indent);
        mBtAllIndent.setOnClickListener(this);
        mBtOKIndent = (Button) view.findViewById(R.id.bt_oK_indent);
        mBtOKIndent.setOnClickListener(this);
        mBtNoIndent = (Button) view.findViewById(R.id.bt_no_indent);
        mBtNoIndent.setOnClickListener(this);
        mFlIndent = (FrameLayout) view.findViewById(R.id.fl_indent);
        // Uses this fragment's own manager, so the order list goes with it when the tab is left.
        manager = getChildFragmentManager();
        // The mapping is 0 to all, 1 to OK and any other value to No, so an index of 2 set by the
        // goods tab highlights No here.
        if (Store.homePage == 0) {
            mBtAllIndent.setSelected(true);
            mBtNoIndent.setSelected(false);
            mBtOKIndent.setSelected(false);
        } else if (Store.homePage == 1) {
            mBtAllIndent.setSelected(false);
            mBtNoIndent.setSelected(false);
            mBtOKIndent.setSelected(true);
        } else {
            mBtAllIndent.setSelected(false);
            mBtNoIndent.setSelected(true);
            mBtOKIndent.setSelected(false);
        }
        // The list for the stored index is committed as soon as the view is built, keeping the
        // frame in step with the highlighted button.
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_indent, FragmentFactory.CreatFragment(Store.homePage));
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // A single transaction covers the click, and it is committed even when the id matches no
        // case.
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        switch (v.getId()) {
            case R.id.bt_all_indent:
                mBtAllIndent.setSelected(true);
                mBtNoIndent.setSelected(false);
                mBtOKIndent.setSelected(false);
                fragmentTransaction.replace(R.id.fl_indent, FragmentFactory.CreatFragment(0));
                // The chosen index is saved so a recreated view reopens on the same list.
                Store.homePage = 0;
                break;
            case R.id.bt_oK_indent:
                mBtAllIndent.setSelected(false);
                mBtNoIndent.setSelected(false);
                mBtOKIndent.setSelected(true);
                fragmentTransaction.replace(R.id.fl_indent, FragmentFactory.CreatFragment(1));
                Store.homePage = 1;
                break;
            case R.id.bt_no_indent:
                mBtAllIndent.setSelected(false);
                mBtNoIndent.setSelected(true);
                mBtOKIndent.setSelected(false);
                fragmentTransaction.replace(R.id.fl_indent, FragmentFactory.CreatFragment(2));
                Store.homePage = 2;

                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }
}
