/*
 * Hosts the subconversationlist layout as a FragmentActivity with no logic of its own.
 */
package com.vallania.store.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.vallania.store.R;

/**
 *  自定义会话列表
 */
public class SubConversationListActivtiy extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subconversationlist);
    }
}
