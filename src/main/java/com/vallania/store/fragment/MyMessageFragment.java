/*
 * Shows a member check screen: the user enters a phone number, requests an SMS verification code,
 * then submits phone and code to the server to learn whether they are a member; it also offers a
 * logout. onCreateView builds the 60-second resend timer, inflates the layout, binds views in
 * initView and fills the two fields from stored preferences in init, in that order. Both network
 * calls run on the shared thread pool and post their UI work back through UIUtils' handler,
 * because views may only be touched on the main thread. onClick starts the countdown timer and
 * onDestroyView cancels it.
 */
package com.vallania.store.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallania.store.R;
import com.vallania.store.activity.LoginActivity;
import com.vallania.store.activity.MainActivity;
import com.vallania.store.activity.VipActivity;
import com.vallania.store.store.Store;
import com.vallania.store.utils.DataCleanManager;
import com.vallania.store.utils.OkHttpUtils;
import com.vallania.store.utils.SpTools;
import com.vallania.store.utils.StringUtils;
import com.vallania.store.utils.ThreadManager;
import com.vallania.store.utils.UIUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private EditText mEtLoginUsername;
    private EditText mEtLoginPassword;
    private Button mBtLogin;
    private TextView mTvVip;
    private LinearLayout mLlVipLogin;
    private Button mBtTimer;
    /**
     * Created in onCreateView before the layout is inflated, started by the code button and
     * cancelled in onDestroyView.
     */
    private CountDownTimer countDownTimer;
    private ImageView mIvBack;
    private ImageView mIvLoginStorehead;
    private TextView mTvOutLogin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Counts 60 000 ms down in 1 000 ms steps. Each tick disables the code button and shows
        // the whole seconds left, so 42 500 ms remaining shows 42 followed by the resend text. The
        // button stays locked until onFinish restores its label and enables it again.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The tick leaves the button alone once the fragment is no longer attached to an
                // activity.
                if (getActivity() != null) {
                    mBtTimer.setEnabled(false);
                    mBtTimer.setText(millisUntilFinished / 1000 + "秒后重发");
                }

            }

            @Override
            public void onFinish() {
                mBtTimer.setText("获取验证码");
                mBtTimer.setEnabled(true);
            }
        };

        //被实例化的布局
        view = View.inflate(UIUtils.getContext(), R.layout.fragment_phone, null);
        initView();
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops ticks from reaching the button after its view is gone;
        // onCreateView has always assigned the timer before this can run.
        countDownTimer.cancel();
    }

    /**
     * Fills the phone and code fields from the values saved under the vipaccount and vipassword
     * keys, or with empty text when nothing was stored.
     */
    private void init() {
        String account = SpTools.getString(UIUtils.getContext(), "vipaccount", "");
        String password = SpTools.getString(UIUtils.getContext(), "vipassword", "");
        mEtLoginUsername.setText(account);
        mEtLoginPassword.setText(password);
    }

    public void initView() {
        mIvBack = (ImageView) view.findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        // The back arrow gets this listener but is hidden, and onClick has no case for its id.
        mIvBack.setVisibility(View.GONE);
        mIvLoginStorehead = (ImageView) view.findViewById(R.id.iv_login_storehead);
        mEtLoginUsername = (EditText) view.findViewById(R.id.et_login_username);
        mEtLoginPassword = (EditText) view.findViewById(R.id.et_login_password);
        mBtLogin = (Button) view.findViewById(R.id.bt_login);
        mBtLogin.setOnClickListener(this);
        // These views also get this listener, but onClick has no case for their ids, so taps on
        // them do nothing.
        mIvLoginStorehead.setOnClickListener(this);
        mEtLoginUsername.setOnClickListener(this);
        mEtLoginPassword.setOnClickListener(this);

        mLlVipLogin = (LinearLayout) view.findViewById(R.id.ll_vip_login);
        mTvVip = (TextView) view.findViewById(R.id.tv_vip);
        mBtTimer = (Button) view.findViewById(R.id.bt_check);
        mBtTimer.setOnClickListener(this);
        mTvOutLogin = (TextView) view.findViewById(R.id.tv_out_login);
        mTvOutLogin.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        // Dispatches on the view id; an id without a case passes through the switch with no
        // effect.
        switch (v.getId()) {
            case R.id.bt_check:
                String phone = mEtLoginUsername.getText().toString().trim();
                // Only a non-empty trimmed phone starts the timer and the request. The timer
                // starts before the network call so the button locks at once, even if sending
                // fails later.
                if (!StringUtils.isEmpty(phone)) {
                    countDownTimer.start();
                    SendMSG(phone);
                } else {
                    Toast.makeText(getActivity(), "输入有误，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.bt_login:
                String username = mEtLoginUsername.getText().toString().trim();
                String password = mEtLoginPassword.getText().toString().trim();
                // Both trimmed fields must be non-empty before the check request is sent; the
                // second field carries the verification code, which the request sends as vCode.
                if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
                    Vipregister(username, password);

                } else {
                    Toast.makeText(getActivity(), "输入有误，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.tv_out_login:
                ShowOutLoginDialog(mTvOutLogin);
                break;

        }

    }

    /**
     * Requests an SMS code for the phone on a pool thread. The reply must be JSON with a result
     * string: OK (in any letter case) gives a success toast, and any other value shows nothing. IO
     * or JSON errors post a network error toast instead.
     */
    private void SendMSG(String phone) {

        ThreadManager.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                // Store.token is read when the task runs on the pool thread, not when the button
                // is pressed.
                String url = "http://www.store.example//app/user/sendMsg?token=" + Store.token + "&phone=" + phone;
                try {
                    String data = OkHttpUtils.getDataFromNet(url);
                    System.out.println("返回值：" + data);
                    JSONObject jsonObject = new JSONObject(data);
                    final String code = jsonObject.getString("result");
                    UIUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (code.equalsIgnoreCase("OK")) {
                                Toast.makeText(UIUtils.getContext(), "短信发送成功，请稍等", Toast.LENGTH_SHORT).show();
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

    /**
     * Asks the user to confirm logout; the cancel button's listener is empty, so cancelling just
     * closes the dialog.
     */
    private void ShowOutLoginDialog(TextView mTvOutLogin) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("退出登录");
        builder.setMessage("您真的要退出登录吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The login screen starts first, then the activity held in MainActivity.instance
                // finishes, and last DataCleanManager clears the application data using that
                // activity as the context.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                MainActivity.instance.finish();
                DataCleanManager.cleanApplicationData(MainActivity.instance);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();

    }

    /**
     * Sends phone and code to the member check endpoint on a pool thread. The reply needs CODE and
     * MES strings. CODE 200 then reads DATA: the string true opens VipActivity, and anything else
     * shows the not-a-member toast. Any other CODE shows MES as the toast text. For example, a
     * reply with CODE 200 and DATA false gives the not-member toast, while CODE 500 with MES x
     * shows x.
     */
    private void Vipregister(final String username, final String password) {
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                String url = "http://www.store.example//shopApp/checkHuiyuan?token=" + Store.token + "&phone=" + username + "&vCode=" + password;
                try {
                    String data = OkHttpUtils.getDataFromNet(url);
                    System.out.println(data);
                    // The object is final so the posted runnable can read DATA later on the main
                    // thread. A missing CODE or MES throws here and ends in the network error
                    // branch.
                    final JSONObject jsonObject = new JSONObject(data);
                    final String code = jsonObject.getString("CODE");
                    final String msg = jsonObject.getString("MES");
                    UIUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (code.equals("200")) {

                                try {
                                    if (jsonObject.getString("DATA").equals("true")) {
                                        startActivity(new Intent(getActivity(), VipActivity.class));
                                    } else {
                                        Toast.makeText(UIUtils.getContext(), "您不是会员用户,不能享受会员特权", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // If DATA is missing, the exception is only logged and the
                                    // user sees no message.
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                } catch (IOException | JSONException e) {
                    // Any IO or parse failure becomes the same generic network error toast, shown
                    // on the main thread.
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
