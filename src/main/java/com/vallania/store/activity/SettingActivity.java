/*
 * Shows the current shop's profile and lets the user edit the remark, open password change, or log
 * out. The profile comes in as a ShopBean under the "shopbean" extra and fills the views in
 * initView; only the remark field is sent back. Save posts token, remark and shopId to
 * saveShopInfo on a pool thread and shows the server's MES text on the UI thread. Logout clears
 * the stored account and password, finishes the activities tracked by ActivityManage and opens
 * LoginActivity.
 */
package com.vallania.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.vallania.store.R;
import com.vallania.store.domain.ShopBean;
import com.vallania.store.store.Store;
import com.vallania.store.utils.OkHttpUtils;
import com.vallania.store.utils.SpTools;
import com.vallania.store.utils.ThreadManager;
import com.vallania.store.utils.UIUtils;
import com.vallania.store.view.RoundImageView;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private TextView tv_title,tv_save;
    private LinearLayout llchangepass;
    private RoundImageView ivstore;
    private TextView tv_phone,tv_storename,tv_adress,tv_time;
    private EditText ed_remark;
    /**
     * Must come from the starting intent: initView dereferences it without a check, and the save
     * request reads its shopId from the worker thread.
     */
    private ShopBean shopBean;
    private Button btn_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initView();
        initData();
    }

    private void initView() {
        shopBean  = (ShopBean) getIntent().getSerializableExtra("shopbean");
        llchangepass = (LinearLayout) findViewById(R.id.ll_changepass);
        llchangepass.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_nav_title);
        tv_save = (TextView) findViewById(R.id.tv_right);
        btn_back = (ImageButton) findViewById(R.id.iv_back);
        tv_title.setText("设置");
        tv_save.setText("保存");
        tv_save.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        ivstore = (RoundImageView) findViewById(R.id.iv_store);
        tv_storename = (TextView) findViewById(R.id.ed_storename);
        tv_adress = (TextView) findViewById(R.id.et_adress);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ed_remark = (EditText) findViewById(R.id.ed_single);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
// 使用 Glide 显示图片
        Glide.with(this).load(shopBean.getShopUrl()).into(ivstore);
        // Adding "" turns any value into text, so a null field shows as the word "null" instead of
        // failing.
        tv_storename.setText(""+ shopBean.getShopName());
        tv_phone.setText(""+shopBean.getPhone());
        ed_remark.setText(""+shopBean.getRemark());
        // Opening hours are shown as begin and end joined by "-".
        tv_time.setText(shopBean.getBeginTime()+"-"+shopBean.getEndTime());
        // City, county and district are joined with no separator.
        tv_adress.setText(shopBean.getAddress().getCity()+shopBean.getAddress().getCounty()+shopBean.getAddress().getDistrict());
    }

    private void initData() {


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_changepass:
                startActivity(new Intent(this,ChangePasswordActivity.class));
                break;
            case R.id.tv_right:
                // The remark is the only field sent. An empty or whitespace-only remark blocks the
                // save and shows a toast.
                if (!TextUtils.isEmpty(ed_remark.getText().toString().trim())){
                    changepass(ed_remark.getText().toString().trim());
                }else{
                    Toast.makeText(this,"请补全信息",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_logout:
                //清除用户账号密码，界面跳转
                SpTools.setString(UIUtils.getContext(), "account", null);
                SpTools.setString(UIUtils.getContext(), "password", null);
                // Closes the activities held by ActivityManage, so Back from the login screen
                // cannot return to a logged-in screen. The this.finish() call below ends this
                // activity either way.
                ActivityManage.finishAll();
                startActivity(new Intent(this,LoginActivity.class));
                this.finish();
                break;

        }

    }

    private void changepass(final String remark) {
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Form fields are token, remark and shopId.
                FormBody body = new FormBody.Builder().add("token", Store.token)
                        .add("remark", remark).add("shopId",shopBean.getShopId()).build();

                try {
                    String url = "http://www.shop.example/shopApp/saveShopInfo";
                    String json = OkHttpUtils.getDataFromNetpost(url, body);
                    // A reply that is not JSON, or that lacks MES or CODE, throws JSONException
                    // and lands in the catch below.
                    JSONObject jsonObject = new JSONObject(json);
                    final String mes = jsonObject.getString("MES");
                    final String code = jsonObject.getString("CODE");
                    // Success and failure both toast the server's MES text, so CODE does not
                    // change what the user sees.
                    if (code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SettingActivity.this, mes, Toast.LENGTH_SHORT).show();

                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SettingActivity.this, mes, Toast.LENGTH_SHORT).show();

                            }
                        });

                    }

                } catch (IOException | JSONException e) {
                    // IO or parse failures show a generic network toast instead of a server
                    // message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SettingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

                        }
                    });

                    e.printStackTrace();
                }
            }
        });
    }
}
