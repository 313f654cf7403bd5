/*
 * Hosts the store app's main screen: a bottom bar of tabs swaps HomeFragment, GoodsManageFragment
 * and MyInfoFragment into the fl_all container, and selete_state keeps the tab highlight in step
 * with seleteNum. On creation it fetches the shop's profile and a RongIM token on a pool thread.
 * When both succeed it connects to RongIM, registers the shop as the current user and supplies
 * other users' names and portraits from the server. Only then is the message tab wired to open the
 * conversation list. Incoming messages show a reminder dot that the message tab hides again, and
 * the static instance lets other screens reach the running activity.
 */
package com.vallania.store.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallania.store.R;
import com.vallania.store.domain.RcToken;
import com.vallania.store.domain.ShopMsg;
import com.vallania.store.domain.UserInfoLocal;
import com.vallania.store.fragment.GoodsManageFragment;
import com.vallania.store.fragment.HomeFragment;
import com.vallania.store.fragment.MyInfoFragment;
import com.vallania.store.fragment.TrendFragment;
import com.vallania.store.store.Store;
import com.vallania.store.utils.OkHttpUtils;
import com.vallania.store.utils.ThreadManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.HashMap;

public class MainActivity extends BaseActivity
        implements View.OnClickListener, Serializable, RongIMClient.OnReceiveMessageListener {
    /**
     * Set in the constructor, so it points at the most recently created MainActivity;
     * MyVipActivity uses it to finish this screen and as the context for clearing app data at
     * logout.
     */
    public static MainActivity instance;
    public MainActivity() {
        instance = this;
    }

    private HomeFragment homeFragment;
    private GoodsManageFragment goodsManageFragment;
    private TrendFragment trendFragment;
    private MyInfoFragment myInfoFragment;
    private FragmentTransaction transaction;
    private FragmentManager manager;
    /**
     * Holds the view id of the selected tab. It starts at ll_dingdan because initView shows
     * homeFragment first, and selete_state reads it to set the highlight.
     */
    private int seleteNum = R.id.ll_dingdan;

    private LinearLayout mLlHome;
    private LinearLayout mLlManger;
    private LinearLayout mLlMessage;
    private LinearLayout mLlMymessage;
    private ImageView mIvMessageRemind;
    private String token;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_main);
        // initView must run first: initData's connect callback uses mLlMessage and
        // mIvMessageRemind, and initEvent attaches listeners to views found in initView.
        initView();
        initData();
        initEvent();
    }
    /**获取店铺信息并连接融云服务器**/
    private void initData() {
        // Both requests below are blocking network calls, so the whole chain, including getToken,
        // runs on the pool thread rather than the main thread.
        ThreadManager.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                String url = "http://www.store-server.example/img/getHeadSculpture?primaryKey=" + Store.shopId;
                try {
                    String userInfo = OkHttpUtils.getDataFromNet(url);

                    final ShopMsg shopMsg = new Gson().fromJson(userInfo, ShopMsg.class);
                    // The token is fetched only after the shop info call returns code 200, because
                    // connectRongserver needs shopMsg for the user's name and image. A null or
                    // empty token skips the connect.
                    if(shopMsg.getCode()== 200){
                        // 连接融云服务器

                        String token = getToken();
                        if (!TextUtils.isEmpty(token))
                            connectRongserver(token,shopMsg);
                    }else {
                        // Thrown inside the try, so it lands in the catch below and is only
                        // printed; a failed lookup leaves the activity running without a RongIM
                        // connection.
                        throw   new RuntimeException("访问错误了");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String str = intent.getStringExtra("str");
        // Only the extra value "gd" is handled: it swaps in the goods manager fragment and moves
        // the highlight to its tab. Any other intent leaves the screen as it is.
        if ("gd".equals(str)) {
            transaction = manager.beginTransaction();
            transaction.replace(R.id.fl_all, goodsManageFragment);
            transaction.commit();
            seleteNum = R.id.ll_goods_manager;
            selete_state();
        }
    }

    //连接融云服务器
    public void connectRongserver(String token,final ShopMsg shopMsg) {
        // The current user, the listeners and the message tab are set up only in onSuccess. On a
        // wrong token or an error the callbacks just log, and the message tab keeps no click
        // listener.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e("LoginActivity", "--onTokenIncorrect");
            }

            @Override
            public void onSuccess(String s) {
                Log.e("LoginActivity", "--onSuccess--" + s);// 设置自己的信息
                // The shop id becomes the RongIM user id, with name and image taken from the shop
                // info fetched in initData. setMessageAttachedUserInfo(true) sends this info along
                // with outgoing messages.
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(Store.shopId,shopMsg.getData().getResult().getUsername(),Uri.parse(shopMsg.getData().getResult().getImgUrl())));
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                RongIM.setOnReceiveMessageListener(MainActivity.this);
                // RongIM asks this provider about unknown user ids. The true flag lets RongIM
                // cache the returned info, and getUserInfoByNet also pushes it into that cache.
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String s) {
                        Toast.makeText(MainActivity.this, s, Toast.LENGTH_SHORT).show();
                        return getUserInfoByNet(s);
                    }
                }, true);
                mLlMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keys are conversation type names, and in RongIM the value says whether
                        // that type is aggregated. Private chats are therefore listed one by one,
                        // while push service and system messages are grouped.
                        HashMap<String, Boolean> map = new HashMap<>();
                        map.put(Conversation.ConversationType.PRIVATE.getName(),false);
                        map.put(Conversation.ConversationType.PUSH_SERVICE.getName(),true);
                        map.put(Conversation.ConversationType.SYSTEM.getName(),true);
                        // Opening the list clears the reminder dot that onReceived shows.
                        mIvMessageRemind.setVisibility(View.INVISIBLE);
                        RongIM.getInstance().startConversationList(MainActivity.this, map);
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("LoginActivity", "--onError");
            }

        });
    }
    // 获取用户信息并刷新融云缓存
    private UserInfo getUserInfoByNet(String userId) {
        // Reset first, so a failure in the request or in parsing returns null instead of the
        // previous user's info.
        userInfo = null;
        try {
            String result = OkHttpUtils.getDataFromRC(this, userId);
            UserInfoLocal userInfoLocal = new Gson().fromJson(result,UserInfoLocal.class);
            // A user with an empty name is shown as "未命名"; the portrait is taken as given in both
            // branches.
            if (TextUtils.isEmpty(userInfoLocal.getUserName())) {
                 userInfo = new UserInfo(userId,"未命名", Uri.parse(userInfoLocal.getUserPortrait()));
            }else {
                 userInfo = new UserInfo(userId,userInfoLocal.getUserName(), Uri.parse(userInfoLocal.getUserPortrait()));
            }
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }



    /**
     * Only three tabs go to onClick; the message tab gets its own listener in connectRongserver.
     */
    private void initEvent() {
        mLlHome.setOnClickListener(this);
        mLlManger.setOnClickListener(this);
        mLlMymessage.setOnClickListener(this);
    }

    private void initView() {
        homeFragment = new HomeFragment();
        trendFragment = new TrendFragment();
        myInfoFragment = new MyInfoFragment();
        goodsManageFragment = new GoodsManageFragment();
        manager = getSupportFragmentManager();
        // Local transaction used once for the initial homeFragment; the field of the same name is
        // reused by onClick and onNewIntent.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fl_all, homeFragment);
        transaction.commit();
        mLlMessage = (LinearLayout) findViewById(R.id.ll_message);
        mLlHome = (LinearLayout) findViewById(R.id.ll_dingdan);
        mLlManger = (LinearLayout) findViewById(R.id.ll_goods_manager);
        mLlMymessage = (LinearLayout) findViewById(R.id.ll_my);
        mIvMessageRemind = (ImageView) findViewById(R.id.iv_message_remind);
        selete_state();
    }

    @Override
    public void onClick(View v) {
        transaction = manager.beginTransaction();
        // seleteNum is updated before the switch so selete_state reflects the tapped tab. An id
        // not listed commits an empty transaction, and selete_state then leaves the highlight
        // unchanged.
        seleteNum = v.getId();
        switch (v.getId()) {
            case R.id.ll_goods_manager:
                transaction.replace(R.id.fl_all, goodsManageFragment);
                break;
            case R.id.ll_my:
                transaction.replace(R.id.fl_all, myInfoFragment);
                break;
            case R.id.ll_dingdan:
                transaction.replace(R.id.fl_all, homeFragment);
                break;
            default:
                break;
        }
        selete_state();
        transaction.commit();
    }

    /**
     * Selects exactly one of the four tabs from seleteNum; for example, ll_goods_manager selects
     * mLlManger and clears the other three. An unknown id leaves every tab as it was.
     */
    private void selete_state() {
        switch (seleteNum) {
            case R.id.ll_dingdan:
                mLlHome.setSelected(true);
                mLlManger.setSelected(false);
                mLlMessage.setSelected(false);
                mLlMymessage.setSelected(false);
                break;
            case R.id.ll_message:
                mLlHome.setSelected(false);
                mLlManger.setSelected(false);
                mLlMessage.setSelected(true);
                mLlMymessage.setSelected(false);
                break;
            case R.id.ll_goods_manager:
                mLlHome.setSelected(false);
                mLlManger.setSelected(true);
                mLlMessage.setSelected(false);
                mLlMymessage.setSelected(false);
                break;
            case R.id.ll_my:
                mLlHome.setSelected(false);
                mLlManger.setSelected(false);
                mLlMessage.setSelected(false);
                mLlMymessage.setSelected(true);
                break;
        }
    }

    /**
     * Restarts the screen by finishing this instance and launching a new one. Its constructor
     * reassigns instance, and its onCreate rebuilds the fragments and runs initData again.
     */
    public void refresh() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onReceived(Message message, int i) {
        mIvMessageRemind.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Blocking call for the RongIM token of the current shop id. It returns null when the server
     * code is not 200 or the request or parsing throws, which initData treats like an empty token.
     */
    public String getToken() {
        String urlToken = "http://www.store-server.example/rc/getToken?userId=" + Store.shopId;
        try {

            String json = OkHttpUtils.getDataFromNet(urlToken);
            RcToken rcToken = new Gson().fromJson(json, RcToken.class);
            if (rcToken.getCode() == 200) {
                return rcToken.getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
