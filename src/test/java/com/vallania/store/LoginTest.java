/*
 * Walks the login screen from the launcher. An empty field is refused locally; a good login stores
 * the shop id and token in Store, opens the orders tab and prefills the account next time. A wrong
 * password shows the server's message, and a failing shop-info request still leaves the orders tab
 * open.
 */
package com.vallania.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.vallania.store.activity.MainActivity;
import com.vallania.store.fragment.HomeFragment;
import com.vallania.store.store.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void launcherOpensLoginAndEmptyFieldGivesToast() {
        pressLogin(launch(), "", "123456");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginReachesOrdersTabAndFillsTheAccountNextTime() {
        MainActivity main = login("shop001", "123456");
        assertEquals("1001", Store.shopId);
        // Only the token's presence is checked, since its value comes from the server.
        assertTrue(Store.token.length() > 0);
        assertTrue(main.findViewById(R.id.ll_dingdan).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_all) instanceof HomeFragment);
        // A second launch shows the account just used, so the account is stored when login
        // succeeds.
        assertText("shop001", launch(), R.id.et_account);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        pressLogin(launch(), "shop001", "wrong");
        // The reply is waited for by polling the latest toast, and the assertion after it checks
        // that no activity was started.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void shopInfoErrorStillLeavesTheOrdersOpen() {
        server.breakPath("/img/getHeadSculpture", "{\"code\":500}");
        MainActivity main = login("shop001", "123456");
        settle();
        assertTrue(main.findViewById(R.id.ll_dingdan).isSelected());
    }
}
