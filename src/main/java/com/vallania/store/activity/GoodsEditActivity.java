/*
 * Edits one product listing. initData fills the views from intent extras: name, prices,
 * description, image and a listing status that defaults to 1. Saving sends the prices, status and
 * description as query parameters on a pool thread, and the screen closes only when RESULT is
 * "SECCESS". The status field is shared state: it starts from the extra, the up and down buttons
 * overwrite it, and the request reads it when it is built. setBtEnale labels the loaded state with
 * "已" forms, while setSelectBtEnale shows plain labels after the user picks a state.
 */
package com.vallania.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.vallania.store.R;
import com.vallania.store.store.Store;
import com.vallania.store.utils.OkHttpUtils;
import com.vallania.store.utils.ThreadManager;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改商品信息页面
 */
public class GoodsEditActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private ImageView mIvGoodsPic;
    private TextView mTvGoodsInfo;
    private EditText mBtGoodsPrice;
    private EditText mBtGoodsShopPrice;
    private Button mBtGoodsStatusOn;
    private Button mBtGoodsStatusOut;
    private EditText mBtAddGoodsInfo;
    private Button mBtGoodsSaveInfo;
    /**
     * This field is filled from the "remark" extra and is only displayed in mTvGoodsInfo; it is
     * not sent on save.
     */
    private String name;
    private String price;
    private String shop_price;
    private String info;
    private String gid;
    /**
     * A value of 1 is the off-shelf state: the down button sets it and setBtEnale then labels that
     * button "已下架". Any other value, 0 from the up button, is treated as on-shelf.
     */
    private int status;
    /**
     * This holds the text of the description field at save time and is sent as the remark
     * parameter.
     */
    private String remark;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.goods_edit);

        initView();
        initData();


    }

    private void initData() {
        Intent intent = getIntent();
        gid = intent.getStringExtra("id");
        name = intent.getStringExtra("remark");
        price = intent.getStringExtra("price");
        shop_price = intent.getStringExtra("shop_price");
        info = intent.getStringExtra("info");
        // When the intent carries no status, the default of 1 makes the page start in the
        // off-shelf state.
        status = intent.getIntExtra("status", 1);
//        初始化按钮
        setBtEnale(status);
//        商品简述
        mTvGoodsInfo.setText(name);
//        原价
        mBtGoodsPrice.setText("￥" + price);
//        现价
        mBtGoodsShopPrice.setText("￥" + shop_price);
//        详细信息
        mBtAddGoodsInfo.setText(info);
//        图片
        String img = intent.getStringExtra("img");
        // Glide loads the image asynchronously and ties the request to this activity's lifecycle.
        Glide.with(this).load(img).into(mIvGoodsPic);

    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mIvGoodsPic = findViewById(R.id.iv_goods_pic);
        mTvGoodsInfo = findViewById(R.id.tv_goods_info);
        mBtGoodsPrice = findViewById(R.id.bt_goods_price);
        mBtGoodsShopPrice = findViewById(R.id.bt_goods_shop_price);
        mBtGoodsStatusOn = findViewById(R.id.bt_up_goods);
        mBtGoodsStatusOn.setOnClickListener(this);
        mBtGoodsStatusOut = findViewById(R.id.bt_down_goods);
        mBtGoodsStatusOut.setOnClickListener(this);
        mBtAddGoodsInfo = findViewById(R.id.ed_add_goodsinfo);
        mBtGoodsSaveInfo = findViewById(R.id.btn_save_goods_edit);
        mBtGoodsSaveInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_down_goods:
                // Choosing "down" disables the down button and enables up, so the user can switch
                // back before saving.
                status = 1;
                setSelectBtEnale(status);
                break;
            case R.id.bt_up_goods:
                status = 0;
                setSelectBtEnale(status);
                break;
            case R.id.btn_save_goods_edit:
                remark = mBtAddGoodsInfo.getText().toString();
                // replace removes every "￥", e.g. "￥12.50" becomes "12.50". Any other text typed
                // into the field is sent as it stands.
                price = mBtGoodsPrice.getText().toString().replace("￥","");
                shop_price = mBtGoodsShopPrice.getText().toString().replace("￥","");
//                保存商品信息
                ThreadManager.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // price, shop_price and remark are URL-encoded as UTF-8, while token,
                            // gid and status are appended as they are. The checked
                            // UnsupportedEncodingException is an IOException, so the catch below
                            // handles it.
                            String url = "http://www.store.example/shopApp/saveGoods?token="+ Store.token + "&id=" + gid + "&price=" + URLEncoder.encode(price, "UTF-8") + "&shop_price="+ URLEncoder.encode(shop_price, "UTF-8") +"&status="+status+"&remark="+URLEncoder.encode(remark, "UTF-8");
                            String json = OkHttpUtils.getDataFromNet(url);
                            JSONObject object = new JSONObject(json);
                            // get throws JSONException when RESULT is absent. toString lets a
                            // non-string value be compared as text.
                            String result = object.get("RESULT").toString();
                            // Only the exact string "SECCESS" counts as success; any other RESULT
                            // shows the retry toast and keeps the page open.
                            if(result.equals("SECCESS")){
                                GoodsEditActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(GoodsEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                        // The screen closes only after a confirmed save, so the
                                        // edited values stay in place for a retry after a failure.
                                        finish();
                                    }
                                });
                            }else {
                                GoodsEditActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(GoodsEditActivity.this, "修改失败,请重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (IOException | JSONException e) {
                            GoodsEditActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GoodsEditActivity.this, "修改失败,请重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                            e.printStackTrace();

                        }
                    }
                });
                break;
        }

    }

    /**
     * After a click, the button for the state just chosen is disabled and the other is enabled.
     * Both labels go back to plain text because the choice is not saved yet.
     */
    private void setSelectBtEnale(int status) {
        if (status == 1) {
            mBtGoodsStatusOn.setText("上架");
            mBtGoodsStatusOut.setText("下架");
            mBtGoodsStatusOn.setEnabled(true);
            mBtGoodsStatusOut.setEnabled(false);
        } else {
            mBtGoodsStatusOn.setText("上架");
            mBtGoodsStatusOut.setText("下架");
            mBtGoodsStatusOn.setEnabled(false);
            mBtGoodsStatusOut.setEnabled(true);
        }
    }

    /**
     * The buttons are enabled the same way as in setSelectBtEnale, but the disabled one is
     * labelled "已…" to mark the state loaded from the intent.
     */
    private void setBtEnale(int status) {
        if (status == 1) {
            mBtGoodsStatusOn.setText("上架");
            mBtGoodsStatusOut.setText("已下架");
            mBtGoodsStatusOn.setEnabled(true);
            mBtGoodsStatusOut.setEnabled(false);
        } else {
            mBtGoodsStatusOn.setText("已上架");
            mBtGoodsStatusOut.setText("下架");
            mBtGoodsStatusOn.setEnabled(false);
            mBtGoodsStatusOut.setEnabled(true);
        }
    }


}
