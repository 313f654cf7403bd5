/*
 * Robolectric tests of the screens opened from rows of the ll_my tab: the member check with an SMS
 * code, log out from the member and settings screens, saving the shop remark, changing the
 * password, and the toasts shown when replies are not JSON. Each test logs in as shop001 through
 * AppTest, drives screens by typing and clicking, and waits with settle or next.
 */
package com.vallania.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.vallania.store.activity.ChangePasswordActivity;
import com.vallania.store.activity.LoginActivity;
import com.vallania.store.activity.MainActivity;
import com.vallania.store.activity.MyVipActivity;
import com.vallania.store.activity.SettingActivity;
import com.vallania.store.activity.VipActivity;
import com.vallania.store.utils.SpTools;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
    /**
     * The current test's main screen, kept so tests can check that log out finished it.
     */
    private MainActivity main;

    /**
     * Logs in, opens the ll_my tab, taps the given row and returns the screen that the app then
     * starts, cast to the expected class.
     */
    private <T extends android.app.Activity> T fromMyStore(int row, Class<T> screen) {
        main = loginAt(R.id.ll_my);
        main.findViewById(row).performClick();
        return next(screen);
    }

    /**
     * Reads a saved preference; an empty string means it is missing or was cleared.
     */
    private static String saved(String key) {
        return SpTools.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    private static void checkVip(MyVipActivity vip, String phone, String code) {
        type(vip, R.id.et_login_username, phone);
        type(vip, R.id.et_login_password, code);
        vip.findViewById(R.id.bt_login).performClick();
        // settle lets the pool request and its posted toast finish before the caller checks the
        // toast.
        settle();
    }

    private String sendCode(MyVipActivity vip, String phone) {
        type(vip, R.id.et_login_username, phone);
        vip.findViewById(R.id.bt_check).performClick();
        settle();
        // Returns the code the server recorded for that phone, as the user would read it from the
        // SMS.
        return server.smsCode(phone);
    }

    @Test
    public void vipCheckForMemberOtherPhoneAndWrongCode() {
        MyVipActivity vip = fromMyStore(R.id.ll_myhowvip, MyVipActivity.class);
        vip.findViewById(R.id.bt_check).performClick();
        assertEquals("输入有误，请重新输入", ShadowToast.getTextOfLatestToast());

        String code = sendCode(vip, "13900000001");
        assertEquals("短信发送成功，请稍等", ShadowToast.getTextOfLatestToast());
        // The send button is disabled once a code has been sent.
        assertFalse(vip.findViewById(R.id.bt_check).isEnabled());
        // The member phone with its real code opens VipActivity.
        checkVip(vip, "13900000001", code);
        next(VipActivity.class);

        // 13900000002 gets a valid code but is not a member, so it is refused with a different
        // toast than a wrong code gets.
        checkVip(vip, "13900000002", sendCode(vip, "13900000002"));
        assertEquals("您不是会员用户,不能享受会员特权", ShadowToast.getTextOfLatestToast());
        // Picks a code that surely differs from the real one: 000000, or 111111 if 000000 was the
        // real code.
        checkVip(vip, "13900000001", "000000".equals(code) ? "111111" : "000000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipScreenLogOutClearsTheAppData() throws Exception {
        MyVipActivity vip = fromMyStore(R.id.ll_myhowvip, MyVipActivity.class);
        // A file in the cache directory shows whether the app data was wiped.
        File cached = new File(vip.getCacheDir(), "picture");
        assertTrue(cached.createNewFile());
        vip.findViewById(R.id.tv_out_login).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog must open login, finish main, and empty both the cache and the
        // saved account.
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(cached.exists());
        assertEquals("", saved("account"));
    }

    @Test
    public void settingsSaveTheRemarkAndRefuseAnEmptyOne() {
        SettingActivity settings = fromMyStore(R.id.ll_setting, SettingActivity.class);
        assertText("08:00-22:00", settings, R.id.tv_time);
        assertText("杭州市西湖区文三路", settings, R.id.et_adress);
        // A remark of a single space counts as missing, so saving is refused.
        type(settings, R.id.ed_single, " ");
        settings.findViewById(R.id.tv_right).performClick();
        assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());

        type(settings, R.id.ed_single, "新品上架，满50包邮");
        assertTold("保存成功", settings.findViewById(R.id.tv_right));
        // Switching to another tab and back reloads the ll_my tab, which must then show the saved
        // remark.
        main.findViewById(R.id.ll_dingdan).performClick();
        settle();
        main.findViewById(R.id.ll_my).performClick();
        settle();
        assertText("新品上架，满50包邮", main, R.id.tv_government_signer);
    }

    @Test
    public void settingsLogOutClosesEveryScreen() {
        SettingActivity settings = fromMyStore(R.id.ll_setting, SettingActivity.class);
        // Log out here also clears the preferences, so the saved password becomes empty.
        settings.findViewById(R.id.btn_logout).performClick();
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals("", saved("password"));
    }

    @Test
    public void changedPasswordLogsInAndTheOldNoLonger() {
        SettingActivity settings = fromMyStore(R.id.ll_setting, SettingActivity.class);
        settings.findViewById(R.id.ll_changepass).performClick();
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        change.findViewById(R.id.bt_change).performClick();
        assertEquals("请完善密码", ShadowToast.getTextOfLatestToast());

        type(change, R.id.et_oldpwd, "bad");
        type(change, R.id.et_newpwd, "654321");
        type(change, R.id.et_newpwdagain, "654321");
        assertTold("原密码错误", change.findViewById(R.id.bt_change));
        type(change, R.id.et_oldpwd, "123456");
        // With the old password right, a differing repeat is refused and the screen stays open.
        type(change, R.id.et_newpwdagain, "654320");
        assertTold("两次输入的新密码不一致", change.findViewById(R.id.bt_change));
        assertFalse(change.isFinishing());

        type(change, R.id.et_newpwdagain, "654321");
        // A successful change logs out: the login screen opens with an empty account, and main and
        // settings are finished.
        assertTold("密码修改成功", change.findViewById(R.id.bt_change));
        LoginActivity login = next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertText("", login, R.id.et_account);

        // The old password now fails, while the new one reaches MainActivity through login().
        pressLogin(login, "shop001", "123456");
        settle();
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        login("shop001", "654321");
    }

    @Test
    public void unreadableRepliesAreToldAsNetworkErrors() {
        SettingActivity settings = fromMyStore(R.id.ll_setting, SettingActivity.class);
        // After breakPath with BAD_GATEWAY, this reply is not JSON; the screen must still show the
        // network-error toast, and AppTest fails the test on any uncaught exception.
        server.breakPath("/shopApp/saveShopInfo", BAD_GATEWAY);
        assertTold("网络异常", settings.findViewById(R.id.tv_right));

        settings.findViewById(R.id.ll_changepass).performClick();
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        type(change, R.id.et_oldpwd, "123456");
        type(change, R.id.et_newpwd, "654321");
        type(change, R.id.et_newpwdagain, "654321");
        server.breakPath("/shopApp/updatePassword", BAD_GATEWAY);
        assertTold("网络异常", change.findViewById(R.id.bt_change));
        // A failed change keeps the screen open so the user can try again.
        assertFalse(change.isFinishing());

        main.findViewById(R.id.ll_myhowvip).performClick();
        MyVipActivity vip = next(MyVipActivity.class);
        type(vip, R.id.et_login_username, "13900000001");
        type(vip, R.id.et_login_password, "123456");
        server.breakPath("/app/user/sendMsg", BAD_GATEWAY);
        assertTold("网络异常", vip.findViewById(R.id.bt_check));
        server.breakPath("/shopApp/checkHuiyuan", BAD_GATEWAY);
        assertTold("网络异常", vip.findViewById(R.id.bt_login));
    }
}
