/*
 * Lets a signed-in user change their password. The three form fields are checked for blank input
 * on the UI thread, then a pool thread posts them with the session token from Store.token and
 * reacts to the reply. When the reply's CODE is "200", it clears the saved account and password
 * preferences, closes the activities tracked by ActivityManage and opens the login screen. Any
 * other code only shows the server's MES text, and network or JSON errors show a generic
 * network-error toast. Each result goes back to the screen through runOnUiThread because the
 * request runs off the main thread.
 */
package com.vallania.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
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

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageButton btn_back;
    private Button btnchange;
    private EditText et_oldpwd;
    private EditText et_newpwd;
    private EditText et_newpwdagain;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_change_password);
        initView();
        initData();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_nav_title);
        btn_back = findViewById(R.id.iv_back);
        // The nav title ("修改密码", change password) is set in code, so the shared nav layout carries
        // no fixed text.
        tv_title.setText("修改密码");
        // The back button and the change button share this activity as listener, and onClick tells
        // them apart by view id.
        btn_back.setOnClickListener(this);

        btnchange = findViewById(R.id.bt_change);
        btnchange.setOnClickListener(this);

        et_oldpwd = findViewById(R.id.et_oldpwd);
        et_newpwd = findViewById(R.id.et_newpwd);
        et_newpwdagain = findViewById(R.id.et_newpwdagain);

    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_change:
                // Each field is trimmed before the blank check, so whitespace-only input counts as
                // empty. The same trimmed values are passed to changepass. This method does not
                // compare the two new-password entries; both are sent as given.
                if (TextUtils.isEmpty(et_oldpwd.getText().toString().trim()) || TextUtils.isEmpty(et_newpwd.getText().toString().trim()) || TextUtils.isEmpty(et_newpwdagain.getText().toString().trim())) {
                    Toast.makeText(this, "请完善密码", Toast.LENGTH_LONG).show();
                    return;
                }
                //                重置密码
                changepass(et_oldpwd.getText().toString().trim(), et_newpwd.getText().toString().trim(), et_newpwdagain.getText().toString().trim());
                break;
        }

    }

    /**
     * Here oldpass is the current password, password is the new one and newpass is the repeated
     * entry. The new one is sent as newPwd and the repeat as newPwdAgain.
     */
    private void changepass(final String oldpass, final String password, final String newpass) {
        // The blocking HTTP call runs on the shared pool so the UI thread is not held while it
        // waits.
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String url = "http://www.store.example/shopApp/updatePassword";
                Log.e("vallania", url);
                FormBody body = new FormBody.Builder()
                        .add("token", Store.token)
                        .add("oldPwd", oldpass)
                        .add("newPwd", password)
                        .add("newPwdAgain", newpass)
                        .build();
                try {
                    String json = OkHttpUtils.getDataFromNetpost(url, body);
                    JSONObject object = new JSONObject(json);
                    // MES is read before CODE is checked so that both branches can show it. If MES
                    // is missing, getString throws JSONException and the catch block shows the
                    // network-error toast instead.
                    final String mes = object.getString("MES");
                    // getString returns a numeric 200 as "200" too, so a number and a string code
                    // both match.
                    if (object.getString("CODE").equals("200")) {
                        ChangePasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChangePasswordActivity.this, mes, Toast.LENGTH_SHORT).show();
                                // Both saved preference values are set to null before the app logs
                                // out.
                                SpTools.setString(UIUtils.getContext(), "account", null);
                                SpTools.setString(UIUtils.getContext(), "password", null);
                                // finishAll closes the tracked activities before LoginActivity
                                // starts, so back navigation from login does not return to them.
                                ActivityManage.finishAll();
                                Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // This activity is also finished explicitly after the login screen
                                // is started.
                                ChangePasswordActivity.this.finish();
                            }
                        });
                    } else {
                        ChangePasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChangePasswordActivity.this, mes, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (IOException | JSONException e) {
                    ChangePasswordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChangePasswordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

}
