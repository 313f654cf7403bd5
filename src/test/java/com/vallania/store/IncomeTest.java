/*
 * Covers the "my store" tab and the income screens behind it: shop details, the summary figures,
 * the payout screen, income and refund lists, and picking a date range. income() logs in on that
 * tab and opens the summary; list() clicks a row and returns the income list it opens. Both settle
 * before returning, so the figures are loaded. Broken server paths show that figures missing from
 * a reply leave fields empty, and that an unreadable reply raises a toast.
 */
package com.vallania.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallania.store.activity.IncomeActivity;
import com.vallania.store.activity.MainActivity;
import com.vallania.store.activity.MyIncomeActivity;
import com.vallania.store.activity.SelectTimeActivity;
import com.vallania.store.activity.SettingActivity;
import com.vallania.store.activity.StatueMoneyActivity;
import com.vallania.store.fragment.GoodsManageFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

public class IncomeTest extends AppTest {

    /**
     * Opens the summary from a fresh login on the "my" tab; every test that calls it therefore
     * logs in anew.
     */
    private MyIncomeActivity income() {
        loginAt(R.id.ll_my).findViewById(R.id.ll_mystore).performClick();
        MyIncomeActivity income = next(MyIncomeActivity.class);
        settle();
        return income;
    }

    /**
     * Takes any activity, because the same income list screen is opened from the summary rows and
     * from the date picker's confirm button.
     */
    private IncomeActivity list(android.app.Activity from, int row) {
        from.findViewById(row).performClick();
        IncomeActivity list = next(IncomeActivity.class);
        settle();
        return list;
    }

    private static int rows(IncomeActivity list) {
        return ((RecyclerView) list.findViewById(R.id.rv_income)).getAdapter().getItemCount();
    }

    @Test
    public void myStoreTabShowsTheShopAndOpensItsRows() throws Exception {
        MainActivity main = loginAt(R.id.ll_my);
        assertText("街角便利店", main, R.id.tv_storename);
        assertText("0571-88888888", main, R.id.tv_phone);
        assertText("营业时间内半小时送达", main, R.id.tv_government_signer);

        main.findViewById(R.id.ll_setting).performClick();
        assertText("街角便利店", next(SettingActivity.class), R.id.ed_storename);

        main.findViewById(R.id.ll_store_relevance).performClick();
        // The started intent is only recorded and not launched. The test therefore checks from the
        // manifest that MainActivity is singleTask, then calls the protected onNewIntent by
        // reflection on the existing instance, as the system would for a singleTask activity. It
        // expects the goods tab to be shown as a result.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityInfo info = main.getPackageManager().getActivityInfo(again.getComponent(), 0);
        assertEquals(MainActivity.class.getName(), info.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, again));
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_all) instanceof GoodsManageFragment);
        assertTrue(main.findViewById(R.id.ll_goods_manager).isSelected());
    }

    @Test
    public void summaryAndPayoutMatchTheOrders() {
        MyIncomeActivity income = income();
        assertText("571.50", income, R.id.today_inmoney);
        assertText("28.50↓", income, R.id.today_outmoney);
        assertText("1614.00(元)", income, R.id.tv_history_inmoney);
        assertText("88.50(元)", income, R.id.tv_detail_outmoney);
        assertText("253.50(元)", income, R.id.tv_statue_money);
        // Settled and unsettled amounts add up to the total: 253.50 + 1429.50 = 1683.00.
        assertText("1429.50(元)", income, R.id.tv_statue_money_w);
        assertText("1683.00", income, R.id.all_inmoney);

        income.findViewById(R.id.ll_statue_money).performClick();
        StatueMoneyActivity payout = next(StatueMoneyActivity.class);
        settle();
        // The payout screen repeats the same two amounts without the (元) suffix.
        assertText("253.50", payout, R.id.ok_income);
        assertText("1429.50", payout, R.id.no_income);
    }

    @Test
    public void todaysIncomeListAndItsTotal() {
        IncomeActivity list = list(income(), R.id.bt_inmoney_detail);
        assertText("今日收入明细", list, R.id.tv_title);
        // The list total is printed with as few decimals as the value needs, so 571.50 on the
        // summary appears as 571.5 here.
        assertText("金额:571.5(元)", list, R.id.tv_total_money);
        assertEquals(14, rows(list));
        View row = ((RecyclerView) list.findViewById(R.id.rv_income)).findViewHolderForAdapterPosition(0).itemView;
        assertTrue(text(row, R.id.tv_dingdan_num).startsWith("订单号:S00"));
        assertTrue(text(row, R.id.tv_dingdan_time).startsWith("2026-12-17"));
    }

    @Test
    public void refundsByDatesAndARejectedRange() {
        IncomeActivity refunds = list(income(), R.id.ll_detail_outmoney);
        assertText("金额:88.5(元)", refunds, R.id.tv_total_money);
        assertEquals(2, rows(refunds));

        // The date picker refuses to confirm with both fields empty, and again when the start date
        // is after the end date. Restore clears the start field.
        refunds.findViewById(R.id.iv_bt_time).performClick();
        SelectTimeActivity select = next(SelectTimeActivity.class);
        select.findViewById(R.id.tv_ok).performClick();
        assertEquals("您选择的日期有误", ShadowToast.getTextOfLatestToast());
        type(select, R.id.et_start_time, "2026-12-16");
        type(select, R.id.et_end_time, "2026-12-14");
        ShadowToast.reset();
        select.findViewById(R.id.tv_ok).performClick();
        assertEquals("您选择的日期有误", ShadowToast.getTextOfLatestToast());
        select.findViewById(R.id.tv_restore).performClick();
        assertText("", select, R.id.et_start_time);

        type(select, R.id.et_start_time, "2026-12-14");
        type(select, R.id.et_end_time, "2026-12-16");
        IncomeActivity byDates = list(select, R.id.tv_ok);
        assertEquals(1, rows(byDates));
        // Limiting refunds to 14 to 16 December leaves one row of 60.0. The other 28.5 of the 88.5
        // total is the refund counted in today's 28.50 on the summary.
        assertText("金额:60.0(元)", byDates, R.id.tv_total_money);
        View row = ((RecyclerView) byDates.findViewById(R.id.rv_income)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2026-12-14 17:00:00", text(row, R.id.tv_dingdan_time));
    }

    @Test
    public void salesByDatesHideTheTimeButton() {
        IncomeActivity today = list(income(), R.id.bt_inmoney_detail);
        today.findViewById(R.id.iv_bt_time).performClick();
        SelectTimeActivity select = next(SelectTimeActivity.class);
        type(select, R.id.et_start_time, "2026-12-15");
        type(select, R.id.et_end_time, "2026-12-16");
        IncomeActivity byDates = list(select, R.id.tv_ok);
        assertText("时间明细", byDates, R.id.tv_title);
        assertEquals(13, rows(byDates));
        assertText("金额:858.0(元)", byDates, R.id.tv_total_money);
        // A list opened from a date range has its title changed and hides the time button, so a
        // range cannot be picked from within a range.
        assertEquals(View.GONE, byDates.findViewById(R.id.iv_bt_time).getVisibility());
    }

    @Test
    public void incomeWithoutFiguresLeavesThemEmptyAndAnUnreadableReplyIsTold() {
        // A reply that contains only the result field leaves the income figures as empty text,
        // both on the summary and on the payout screen.
        server.breakPath("/shopApp/queryShouyi", "{\"RESULT\":\"OK\"}");
        MyIncomeActivity income = income();
        assertText("", income, R.id.today_inmoney);
        income.findViewById(R.id.ll_statue_money).performClick();
        StatueMoneyActivity payout = next(StatueMoneyActivity.class);
        settle();
        assertText("", payout, R.id.ok_income);

        // Only a failing reply raises the network toast; the reply without figures above raised
        // none.
        server.breakPath("/shopApp/queryShouyi", BAD_GATEWAY);
        ShadowToast.reset();
        income.findViewById(R.id.ll_statue_money).performClick();
        next(StatueMoneyActivity.class);
        settle();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingMyStoreBeforeItsInfoArrives() {
        MainActivity main = login("shop001", "123456");
        settle();
        // Both tab switches run while this thread holds the server object's monitor, and only the
        // main looper is idled after each click. Server work that synchronizes on that object can
        // therefore finish only after the orders tab is already chosen. The orders tab must still
        // be selected once everything has settled.
        synchronized (server) {
            main.findViewById(R.id.ll_my).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.ll_dingdan).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
        assertTrue(main.findViewById(R.id.ll_dingdan).isSelected());
    }
}
