/*
 * Shows the shop's profile page, with rows for income, membership and settings and one that
 * reopens MainActivity. Each time the view is created it fetches the shop's details over HTTP on a
 * worker thread, parses the DATA part into a ShopBean, and fills in name, phone, remark and avatar
 * on the UI thread. A click records the tapped row's id in seleteNum and launches the matching
 * activity, and selete_state then highlights the income or membership row. The loaded ShopBean is
 * kept so the settings screen can receive it.
 */
package com.vallania.store.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.vallania.store.R;
import com.vallania.store.activity.MainActivity;
import com.vallania.store.activity.MyIncomeActivity;
import com.vallania.store.activity.MyVipActivity;
import com.vallania.store.activity.SettingActivity;
import com.vallania.store.domain.ShopBean;
import com.vallania.store.store.Store;
import com.vallania.store.utils.OkHttpUtils;
import com.vallania.store.utils.ThreadManager;
import com.vallania.store.utils.UIUtils;
import com.vallania.store.view.RoundImageView;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private LinearLayout mLlMystoreIncome;
    private LinearLayout mLlMystoreVip;
    private LinearLayout mLlMyset;
    /**
     * It starts as the income row's id and is overwritten on every click before selete_state reads
     * it.
     */
    private int seleteNum = R.id.ll_mystore;
    private FragmentManager manager;
    private RoundImageView ivstore;
    private TextView tvstorename;
    private TextView tvstorephone;
    private TextView tvstoretrip;
    private MyMessageFragment myMessageFragment;
    /**
     * It is written on the worker thread in getshopinfo and stays null until a reply with CODE 200
     * arrives.
     */
    private ShopBean shopBean;
    private LinearLayout mllgoodmannget;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(UIUtils.getContext(), R.layout.fragment_mystore, null);
        initView();
        return view;
    }

    /**
     * All views must be found before getshopinfo runs, because its UI runnable writes straight
     * into tvstorename, tvstorephone, tvstoretrip and ivstore.
     */
    private void initView() {
        myMessageFragment = new MyMessageFragment();
        mLlMystoreIncome = (LinearLayout) view.findViewById(R.id.ll_mystore);
        mLlMystoreVip = (LinearLayout) view.findViewById(R.id.ll_myhowvip);
        mLlMyset = (LinearLayout) view.findViewById(R.id.ll_setting);
        mllgoodmannget = (LinearLayout) view.findViewById(R.id.ll_store_relevance);
        tvstorename = (TextView) view.findViewById(R.id.tv_storename);
        tvstorephone = (TextView) view.findViewById(R.id.tv_phone);

        tvstoretrip = (TextView) view.findViewById(R.id.tv_government_signer);
        ivstore = (RoundImageView) view.findViewById(R.id.iv_mymessage_head);

        mLlMystoreIncome.setOnClickListener(this);
        mLlMystoreVip.setOnClickListener(this);
        mLlMyset.setOnClickListener(this);
        mllgoodmannget.setOnClickListener(this);
        // Uses the manager this fragment is attached to, unlike the child managers that the other
        // tab fragments use.
        manager = getFragmentManager();
        // The fetch runs on each view creation, so returning to this tab reloads the shop details.
        getshopinfo();
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // The id is stored before the switch so that selete_state, called after it, can highlight
        // the same row.
        seleteNum = v.getId();
        switch (v.getId()) {
            case R.id.ll_mystore:
                startActivity(new Intent(getActivity(), MyIncomeActivity.class));
                break;
            case R.id.ll_myhowvip:
                startActivity(new Intent(getActivity(), MyVipActivity.class));
                break;
            case R.id.ll_setting:
                Intent intent=new Intent(getActivity(), SettingActivity.class);
                // If the row is tapped before getshopinfo succeeds, the extra carries null.
                intent.putExtra("shopbean",shopBean);
                startActivity(intent);
                break;
            case R.id.ll_store_relevance:
                Intent intent4 = new Intent(getActivity(), MainActivity.class);
                // MainActivity receives the extra str with the value gd.
                intent4.putExtra("str","gd");
                startActivity(intent4);
                break;
            default:
                break;
        }
        selete_state();
        fragmentTransaction.commit();
    }

    /**
     * Only the income and membership rows change highlight. Taps on settings or the relevance row
     * fall to default and leave the previous highlight as it is.
     */
    private void selete_state() {
        switch (seleteNum) {
            case R.id.ll_mystore:
                mLlMystoreIncome.setSelected(true);
                mLlMystoreVip.setSelected(false);
                break;
            case R.id.ll_myhowvip:
                mLlMystoreIncome.setSelected(false);
                mLlMystoreVip.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * The token is posted as a form to the shop-info endpoint. When CODE is "200", DATA is parsed
     * with Gson and the header views are filled. Any other CODE shows MES as a toast, an
     * IOException shows a network error toast, and a JSONException is only printed.
     */
    private void getshopinfo() {
        // The request runs off the main thread. Results are posted back with UIUtils.runOnUIThread
        // because views may only be touched on the UI thread, even after the fragment is detached.
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                System.out.println("url:" + "https://www.shop.example//shopApp/getShopInfo");

                FormBody formBody = new FormBody.Builder()
                        .add("token", Store.token)
                        .build();
                try {
                    String getresult = OkHttpUtils.getDataFromNetpost("https://www.shop.example//shopApp/getShopInfo", formBody);
                    // The JSONObject constructor and getString throw JSONException if the body is
                    // not JSON or lacks MES or CODE. That case reaches the last catch and shows
                    // the user nothing.
                    JSONObject jsonObject = new JSONObject(getresult);
                    // MES is final so the toast runnable in the else branch can capture it.
                    final String MES = jsonObject.getString("MES");
                    String CODE = jsonObject.getString("CODE");
                    Log.i("vallania",jsonObject.toString());
                    // CODE is compared as the string "200", so a numeric 200 in the JSON still
                    // matches after getString.
                    if (CODE.equals("200")) {
                        String DATA = jsonObject.getString("DATA");
                        Gson gson = new Gson();
                        // shopBean is assigned before the runnable is posted, so the UI thread
                        // sees the parsed object when it runs.
                        shopBean = gson.fromJson(DATA, ShopBean.class);
                        UIUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Concatenating with an empty string turns a null getter result
                                // into the text "null" rather than throwing.
                                tvstorename.setText(""+shopBean.getShopName());
                                tvstorephone.setText(""+shopBean.getPhone());
                                tvstoretrip.setText(""+shopBean.getRemark());
                                // Glide is given the application context, so the image load is
                                // tied to the application's lifecycle rather than this fragment's.
                                Glide.with(UIUtils.getContext()).load(shopBean.getShopUrl()).into(ivstore);
                            }
                        });
                    } else {
                        //CODE其他状态码的提示
                        UIUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UIUtils.getContext(), MES, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (IOException e) {
                    UIUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UIUtils.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    });
                    e.printStackTrace();
                } catch (JSONException e) {
                    // A malformed reply gets no toast, unlike network failures.
                    e.printStackTrace();
                }
            }
        });
    }
}
