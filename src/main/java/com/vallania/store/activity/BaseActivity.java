/*
 * Base for screens that must be registered in ActivityManage from onCreate until onDestroy, so
 * finishAll can close them together.
 */
package com.vallania.store.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 登记到 ActivityManage 的界面，退出登录时可一并关闭
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManage.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManage.removeActivity(this);
        super.onDestroy();
    }
}
