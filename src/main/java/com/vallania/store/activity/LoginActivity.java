/*
 * Login screen: it fills in the account and password saved by SpTools, checks that neither is
 * blank, then posts them as a form on a ThreadManager pool thread. On a reply whose CODE is "200"
 * it stores token and shopId in Store, saves the credentials and, on the main thread, opens
 * MainActivity and finishes itself. Any other CODE shows the reply's MES as a toast, and an
 * IOException from the request shows a network-error toast.
 */
package com.vallania.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallania.store.R;
import com.vallania.store.store.Store;
import com.vallania.store.utils.OkHttpUtils;
import com.vallania.store.utils.SpTools;
import com.vallania.store.utils.ThreadManager;
import com.vallania.store.utils.UIUtils;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_account;
    private EditText et_password;
    private Button bt_login;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);
        initView();
        initData();
    }

    private void initView() {
        et_account = findViewById(R.id.et_account);
        et_password = findViewById(R.id.et_password);
        bt_login = findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
    }

    private void initData() {
        // These are the values saved by the last successful login; both fields are empty on first
        // run or after the preferences are cleared.
        et_account.setText(SpTools.getString(UIUtils.getContext(), "account", ""));
        et_password.setText(SpTools.getString(UIUtils.getContext(), "password", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // Trimmed, so input made only of spaces counts as empty and is rejected below; the
                // trimmed values are what is sent and saved.
                String account = et_account.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_LONG).show();
                    return;
                }
                login(account, password);
                break;
        }
    }

    private void login(final String account, final String password) {
        // Runs off the main thread because the OkHttpUtils calls block until the reply body is
        // read.
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String url = "http://www.store.example/shopApp/login";
                FormBody body = new FormBody.Builder()
                        .add("account", account)
                        .add("password", password)
                        .build();
                try {
                    String json = OkHttpUtils.getDataFromNetpost(url, body);
                    JSONObject object = new JSONObject(json);
                    // Read before the CODE check, so a reply that lacks MES goes to the
                    // JSONException catch even when CODE is 200.
                    final String mes = object.getString("MES");
                    // Only the exact string "200" counts as success; every other value takes the
                    // toast branch.
                    if (object.getString("CODE").equals("200")) {
                        JSONObject data = object.getJSONObject("DATA");
                        // Store is written on the pool thread before the UI post, so MainActivity
                        // finds the values when it starts.
                        Store.token = data.getString("token");
                        Store.shopId = data.getString("shopId");
                        SpTools.setString(UIUtils.getContext(), "account", account);
                        SpTools.setString(UIUtils.getContext(), "password", password);
                        // Starting and finishing activities belong on the main thread, hence the
                        // post from the pool thread.
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                // Finishing takes the login screen off the back stack, so Back
                                // from MainActivity does not return here.
                                LoginActivity.this.finish();
                            }
                        });
                    } else {
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoginActivity.this, mes, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (IOException e) {
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
