/*
 * Only shows the activity_vip layout: no views are looked up and no listeners or data are
 * attached.
 */
package com.vallania.store.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.vallania.store.R;

public class VipActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);

    }
}
