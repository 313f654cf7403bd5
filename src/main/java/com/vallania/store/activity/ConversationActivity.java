package com.vallania.store.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallania.store.R;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

public class ConversationActivity extends FragmentActivity implements View.OnClickListener{

    private ImageButton mIvBack;
    private TextView mTvNavTitle;
    private TextView mIvRigMsg;
    private RelativeLayout mRlNav;
    private FrameLayout mConversationFragment;
    private String mTargetId;
    private Conversation.ConversationType mConversationType;
    private String title;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.conversation);
         // This must come before the title is set, because mTvNavTitle is only assigned here.
         initView();
        //获取会话信息
        Intent intent = getIntent();
        //获取会话对象id
        mTargetId = intent.getData().getQueryParameter("targetId");
        //获取会话对象昵称
        title = intent.getData().getQueryParameter("title");
        // Concatenating with "" means a URI without a title parameter shows the text "null" rather
        // than throwing.
        mTvNavTitle.setText(""+title);
        //获取会话类型
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase());
//        构造聊天会话页面 的 Fragment
        ConversationFragment fragment = new ConversationFragment();
        // The fragment URI always uses the "private" path, whatever mConversationType was parsed
        // as. Only targetId is carried over from the incoming URI.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversation").appendPath("private")
                //传入私聊会话的targetId
                .appendQueryParameter("targetId", mTargetId)
                .build();
        fragment.setUri(uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment is already in the container, rather than stacking a
        // second fragment on top.
        transaction.replace(R.id.conversation_fragment,fragment);
        transaction.commit();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvNavTitle = findViewById(R.id.tv_nav_title);
        mIvRigMsg = findViewById(R.id.tv_right);
        mRlNav = findViewById(R.id.rl_nav);
        mConversationFragment = findViewById(R.id.conversation_fragment);

    }

    @Override
    public void onClick(View v) {
       // Only the back button is registered with this listener, so this single case covers every
       // click.
       switch (v.getId()){
           case R.id.iv_back:
               finish();
       }
    }
}
