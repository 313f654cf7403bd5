/*
 * Runs a member check for the shop: the user enters a phone number and an SMS code, held in the
 * fields named username and password, which initData pre-fills from values saved with SpTools. The
 * check button starts a 60-second countdown and asks the server to send a code. The login button
 * sends phone and code to the server and opens VipActivity only when it reports code 200 and DATA
 * "true". Both requests run on a pool thread and report back through UIUtils's handler. The logout
 * entry asks for confirmation, then opens LoginActivity, finishes MainActivity through its static
 * instance and clears the app's data.
 */
package com.vallania.store.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallania.store.R;
import com.vallania.store.store.Store;
import com.vallania.store.utils.DataCleanManager;
import com.vallania.store.utils.OkHttpUtils;
import com.vallania.store.utils.SpTools;
import com.vallania.store.utils.StringUtils;
import com.vallania.store.utils.ThreadManager;
import com.vallania.store.utils.UIUtils;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVipActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText mEtLoginUsername;
    private EditText mEtLoginPassword;
    private Button mBtLogin;
    private ImageView mIvLoginStorehead;
    private CountDownTimer countDownTimer;

    private LinearLayout mLlVipLogin;
    private TextView mTvVip;
    private Button mBtTimer;
    private ImageView mIvBack;
    private TextView mTvOutLogin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_phone);
        // Runs 60000 ms in 1000 ms steps. Each tick disables the button and shows the whole
        // seconds left, e.g. 59400 ms gives "59秒后重发", and onFinish restores the label and enables
        // the button again.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtTimer.setEnabled(false);
                mBtTimer.setText(millisUntilFinished / 1000 + "秒后重发");
            }
            @Override
            public void onFinish() {
                mBtTimer.setText("获取验证码");
                mBtTimer.setEnabled(true);
            }
        };
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled here so no tick touches the button after the activity is gone.
        countDownTimer.cancel();
    }

    private void initData() {
        // Saved values under vipaccount and vipassword fill the fields; with nothing saved, both
        // default to empty.
        String vipaccount = SpTools.getString(UIUtils.getContext(),"vipaccount","");
        String vipassword = SpTools.getString(UIUtils.getContext(),"vipassword","");
        mEtLoginUsername.setText(vipaccount);
        mEtLoginPassword.setText(vipassword);
    }

    private void initView() {
        mIvBack = (ImageView)findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mIvBack.setVisibility(View.GONE);
        mIvLoginStorehead = (ImageView) findViewById(R.id.iv_login_storehead);
        mEtLoginUsername = (EditText) findViewById(R.id.et_login_username);
        mEtLoginPassword = (EditText) findViewById(R.id.et_login_password);
        mBtLogin = (Button) findViewById(R.id.bt_login);
        mBtLogin.setOnClickListener(this);
        // The head image and both fields also get this listener, but onClick has no case for their
        // ids, so those taps fall through the switch.
        mIvLoginStorehead.setOnClickListener(this);
        mEtLoginUsername.setOnClickListener(this);
        mEtLoginPassword.setOnClickListener(this);
        mLlVipLogin = (LinearLayout)findViewById(R.id.ll_vip_login);
        mTvVip = (TextView)findViewById(R.id.tv_vip);
        mBtTimer = (Button)findViewById(R.id.bt_check);
        mBtTimer.setOnClickListener(this);

        mTvOutLogin = (TextView)findViewById(R.id.tv_out_login);
        mTvOutLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_check:
                // The phone number is trimmed. If it is empty, only a toast is shown and neither
                // the countdown nor the request starts.
                String phoneNumber = mEtLoginUsername.getText().toString().trim();
                if(!StringUtils.isEmpty(phoneNumber)) {
                    // The countdown starts before the request and keeps running if sending fails,
                    // so another code can be requested only after 60 seconds.
                    countDownTimer.start();
                    SendMSG(phoneNumber);
                }else{
                    Toast.makeText(this,"输入有误，请重新输入",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_login:
                String username = mEtLoginUsername.getText().toString().trim();
                String password = mEtLoginPassword.getText().toString().trim();
                // Both trimmed fields must be non-empty before the check is sent.
                if(!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
                    Vipregister(username,password);
                }else{
                    Toast.makeText(this,"输入有误，请重新输入",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_out_login:
                ShowOutLoginDialog(mTvOutLogin);
                break;
        }
    }

    private void SendMSG(final String phone) {
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The phone number is URL-encoded as UTF-8 so characters such as '+' or spaces
                    // survive in the query string.
                    String path = "http://www.store-server.example//app/user/sendMsg?token=" + Store.token + "&phone=" + URLEncoder.encode(phone, "UTF-8");
                    String json = OkHttpUtils.getDataFromNet(path);

                    System.out.println("返回值："+json);

                    JSONObject jo = new JSONObject(json);
                    // The reply must hold a "result" key, or a JSONException leads to the network
                    // error toast. Only a value equal to OK, ignoring case, shows the success
                    // toast; any other value shows nothing.
                    final String code = jo.getString("result");

                    UIUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(code.equalsIgnoreCase("OK")) {
                                Toast.makeText(UIUtils.getContext(),"短信发送成功，请稍等",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (IOException | JSONException e) {
                    // Only IOException and JSONException are caught here, and both show the same
                    // network error toast through the handler.
                    UIUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UIUtils.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    private void ShowOutLoginDialog(TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //设置标题
        builder.setTitle("退出登录");
        //设置消息
        builder.setMessage("您真的要退出登录吗？");
        //添加确认按钮
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // LoginActivity is started before MainActivity is finished, and the data cleaning
                // then uses that same instance as its Context.
                Intent tt = new Intent(MyVipActivity.this, LoginActivity.class);
                startActivity(tt);
                MainActivity.instance.finish();
                DataCleanManager.cleanApplicationData(MainActivity.instance);
            }
        });
        //添加取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消对话框
            }
        });
        //创建并显示对话框
        builder.create().show();
    }

    private void Vipregister( final String username,final  String password) {
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Phone and code are URL-encoded, and the token is taken from Store as it is
                    // when the request is built.
                    String path = "http://www.store-server.example//shopApp/checkHuiyuan?token=" + Store.token + "&phone=" + URLEncoder.encode(username, "UTF-8") + "&vCode=" + URLEncoder.encode(password, "UTF-8");
                    String json = OkHttpUtils.getDataFromNet(path);
                    System.out.println(json);
                    final JSONObject jo = new JSONObject(json);
                    // CODE and MES are both read before posting, so a reply lacking MES throws
                    // JSONException and shows the network error toast even when CODE is 200.
                    final String code = jo.getString("CODE");
                    final String msg = jo.getString("MES");

                    UIUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // getString turns a numeric 200 into "200", so CODE passes whether
                            // sent as a number or a string. Any other code shows the server's MES
                            // text.
                            if(code.equals("200")){
                                try {
                                    // getString also turns a JSON boolean true into "true", so
                                    // both forms of DATA pass; any other value means the phone is
                                    // not a member.
                                    if (jo.getString("DATA").equals("true")){
                                        startActivity(new Intent(MyVipActivity.this, VipActivity.class));
                                    }else {
                                        Toast.makeText(UIUtils.getContext(),"您不是会员用户,不能享受会员特权",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }else{
                                Toast.makeText(UIUtils.getContext(),msg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (IOException | JSONException e) {
                    UIUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UIUtils.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

}
