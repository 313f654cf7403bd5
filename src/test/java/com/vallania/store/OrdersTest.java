/*
 * Checks the orders tab: the new, processed and refund lists with their paging, and the buttons
 * that move an order between server statuses. orders() settles and returns the single list view
 * every status button refills. card() finds an order's card by its serial number. Each action is
 * checked on the server's order status and on which list the card appears in afterwards, and
 * broken paths show how failures are reported.
 */
package com.vallania.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.vallania.store.activity.MainActivity;
import com.vallania.store.adapter.RvItemLvAdapter;
import com.vallania.store.domain.IndentBean;
import com.vallania.store.fragment.HomeFragment;
import com.vallania.store.view.CreateUserDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends AppTest {

    private static RecyclerView orders(MainActivity main) {
        settle();
        return main.findViewById(R.id.rcv_all_indent);
    }

    /**
     * RecyclerView only binds rows near the visible area, so each position is scrolled to and
     * settled before its view holder is read. If no bound card shows the serial number, an
     * AssertionError is thrown instead of returning null.
     */
    private static View card(RecyclerView list, String serialId) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            if (text(card, R.id.tv_indent_num).equals(serialId)) {
                return card;
            }
        }
        throw new AssertionError("no card " + serialId);
    }

    @Test
    public void listsShowOrdersByStatusAndPageOnScroll() {
        MainActivity main = login("shop001", "123456");
        RecyclerView list = orders(main);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("未处理", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_indent_statue));
        list.scrollBy(0, 100000);
        settle();
        // The first page has 20 new orders, and scrolling past the end adds a second page of two,
        // giving 22.
        assertEquals(22, list.getAdapter().getItemCount());

        main.findViewById(R.id.bt_oK_indent).performClick();
        list = orders(main);
        assertEquals(5, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        settle();
        // Five processed orders fill less than a page, so scrolling past the end adds nothing.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("已处理", text(card(list, "S0023"), R.id.tv_indent_statue));
        assertEquals("配送中", text(card(list, "S0026"), R.id.tv_indent_statue));

        main.findViewById(R.id.bt_no_indent).performClick();
        list = orders(main);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("退款中", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_indent_statue));
    }

    /**
     * Only the main looper is idled to lay out the scrolled row, so nothing else is advanced
     * between the scroll and the tap.
     */
    private static void tapDispose(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.bt_indent_dispose).performClick();
    }

    @Test
    public void listWithoutOrdersSaysNoMoreAndAnUnreadableOneShowsNone() {
        MainActivity main = login("shop001", "123456");
        orders(main);
        // A reply with no order data ends the processed list with a "no more orders" toast and no
        // error.
        server.breakPath("/shopApp/receiptOrder", "{\"RESULT\":\"OK\"}");
        main.findViewById(R.id.bt_oK_indent).performClick();
        orders(main);
        assertEquals("没有更多订单", ShadowToast.getTextOfLatestToast());

        server.breakPath("/shopApp/receiptOrder", BAD_GATEWAY);
        main.findViewById(R.id.bt_all_indent).performClick();
        // A failing reply on the all tab leaves the list at zero, shows the network toast and
        // makes the no-data text visible.
        assertEquals(0, orders(main).getAdapter().getItemCount());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_nodata).getVisibility());
    }

    @Test
    public void orderTakenWithoutNetworkIsToldAndStaysNew() {
        RecyclerView list = orders(login("shop001", "123456"));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Tapping the first order with the network off shows the network toast, and the server
        // still holds the order at status 1.
        offline(() -> assertTold("网络异常", first.findViewById(R.id.bt_indent_dispose)));
        assertEquals(1, server.order(text(first, R.id.tv_indent_num)).status);
    }

    @Test
    public void ordersTabComesBackAfterRecreationFromAnotherTab() {
        // The main screen is recreated while the goods tab is showing, yet it comes back with the
        // orders fragment and its first 20 orders.
        MainActivity main = recreate(loginAt(R.id.ll_goods_manager));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_all) instanceof HomeFragment);
        assertEquals(20, orders(main).getAdapter().getItemCount());
    }

    @Test
    public void goodsRowShowsNoSizeLeftFromTheRowItWasRecycledFrom() {
        IndentBean order = new Gson().fromJson("{\"DATA\":[{\"goods\":[{\"goodsName\":\"鸡蛋\",\"guige\":\"标准装\"},"
                + "{\"goodsName\":\"火腿肠\"}]}]}", IndentBean.class);
        RvItemLvAdapter adapter = new RvItemLvAdapter(order.DATA.get(0).goods, launch());
        View row = adapter.getView(0, null, null);
        assertEquals("标准装", text(row, R.id.tv_goods_standard));
        // Row 0 is bound into a new view and then reused for row 1, which has no size. The size
        // text must be set to empty, not left showing the first row's value.
        adapter.getView(1, row, null);
        assertEquals("", text(row, R.id.tv_goods_standard));
    }

    @Test
    public void acceptingAnOrderMovesItToTheProcessedList() {
        MainActivity main = login("shop001", "123456");
        RecyclerView list = orders(main);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        String serialId = text(first, R.id.tv_indent_num);
        first.findViewById(R.id.bt_indent_dispose).performClick();
        list = orders(main);
        // Accepting an order sets its server status to 2 and takes it off the new list, so another
        // order is now first.
        assertEquals(2, server.order(serialId).status);
        assertNotEquals(serialId, text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_indent_num));
        main.findViewById(R.id.bt_oK_indent).performClick();
        assertEquals("已处理", text(card(orders(main), serialId), R.id.tv_indent_statue));
    }

    @Test
    public void processedDeliveryGoesOutAndIsConfirmedDelivered() {
        MainActivity main = login("shop001", "123456");
        main.findViewById(R.id.bt_oK_indent).performClick();
        RecyclerView list = orders(main);
        card(list, "S0027");
        View delivery = card(list, "S0023");
        assertEquals(View.VISIBLE, delivery.findViewById(R.id.bt_indent_dispose).getVisibility());
        delivery.findViewById(R.id.bt_indent_dispose).performClick();
        View card = card(orders(main), "S0023");
        // Sending out a delivery sets status 9, and the same button then reads as confirming
        // delivery; a second tap sets status 4.
        assertEquals(9, server.order("S0023").status);
        assertEquals("确认送达", text(card, R.id.bt_indent_dispose));
        card.findViewById(R.id.bt_indent_dispose).performClick();
        settle();
        assertEquals(4, server.order("S0023").status);

        View pickUp = card(orders(main), "S0024");
        assertEquals("客户已提", text(pickUp, R.id.bt_indent_ok));
        pickUp.findViewById(R.id.bt_indent_ok).performClick();
        settle();
        // For a pick-up order the other button moves the status to 3 on the first tap and to 5 on
        // the next.
        assertEquals(3, server.order("S0024").status);
        card(orders(main), "S0024").findViewById(R.id.bt_indent_ok).performClick();
        settle();
        assertEquals(5, server.order("S0024").status);
    }

    @Test
    public void twoDeliveriesTappedInTurnBothGoOut() {
        MainActivity main = login("shop001", "123456");
        card(orders(main), "S0012").findViewById(R.id.bt_indent_dispose).performClick();
        main.findViewById(R.id.bt_oK_indent).performClick();
        RecyclerView list = orders(main);
        // Adapter positions are read first, because tapDispose scrolls by position. S0012 only
        // appears here because it was accepted from the new list just before.
        int first = list.getChildAdapterPosition(card(list, "S0023"));
        int second = list.getChildAdapterPosition(card(list, "S0012"));
        // Both taps happen while this thread holds the server object's monitor, so neither reply
        // can be handled in between; after settling, both orders must have reached status 9.
        synchronized (server) {
            tapDispose(list, first);
            tapDispose(list, second);
        }
        settle();
        assertEquals(9, server.order("S0023").status);
        assertEquals(9, server.order("S0012").status);
    }

    @Test
    public void refundsAreApprovedOrRefusedWithAReason() {
        MainActivity main = login("shop001", "123456");
        main.findViewById(R.id.bt_no_indent).performClick();
        card(orders(main), "S0031").findViewById(R.id.bt_indent_dispose).performClick();
        RecyclerView list = orders(main);
        // Approving the first refund sets status 7 and leaves one row in the refund list.
        assertEquals(7, server.order("S0031").status);
        assertEquals(1, list.getAdapter().getItemCount());

        card(list, "S0032").findViewById(R.id.bt_indent_ok).performClick();
        // Refusing opens a dialog whose reason text is sent with the request; the order ends at
        // status 8 with that reason, and the refund list is empty.
        CreateUserDialog dialog = (CreateUserDialog) ShadowDialog.getLatestDialog();
        dialog.text_info.setText("商品已拆封");
        dialog.findViewById(R.id.btn_save).performClick();
        list = orders(main);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals(8, server.order("S0032").status);
        assertEquals("商品已拆封", server.order("S0032").refuseReason);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
