/*
 * Exercises the goods tab of the main screen: the on-shelf, all and off-shelf lists, paging on
 * scroll, search and editing one item. The three tab buttons all refill the same RecyclerView, so
 * each check reads whichever list was loaded last. The server's paths are broken and restored in
 * turn to show how each screen treats failed or unreadable replies. Edits are checked twice, once
 * on the server's record and again in the off-shelf list they should move the item into.
 */
package com.vallania.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.vallania.store.activity.GoodsEditActivity;
import com.vallania.store.activity.MainActivity;
import com.vallania.store.activity.SearchGoodsActivity;
import com.vallania.store.adapter.GoodsMangerRecRecyclerViewAdapter;
import com.vallania.store.store.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GoodsTest extends AppTest {

    /**
     * Clicks one of the goods tab buttons and settles, then returns the shared list view; the same
     * view id serves every tab, so the result always reflects the button just pressed.
     */
    private static RecyclerView goods(MainActivity main, int button) {
        main.findViewById(button).performClick();
        settle();
        return main.findViewById(R.id.rv_goodsmanger);
    }

    @Test
    public void listsShowGoodsByStatusAndPageOnScroll() {
        MainActivity main = loginAt(R.id.ll_goods_manager);
        RecyclerView list = main.findViewById(R.id.rv_goodsmanger);
        // The first page holds 20 goods, and scrolling far past the end asks for the next page.
        // That page brings the list to 25, which means five more goods.
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        settle();
        assertEquals(25, list.getAdapter().getItemCount());

        list = goods(main, R.id.bt_down_goods_info);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("牛奶", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_goods_info));
        // Switching tabs leaves the static page counter in Store at 1, so every tab starts again
        // from its first page.
        assertEquals(1, Store.homePage);

        list = goods(main, R.id.bt_up_goods_info);
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        settle();
        assertEquals(21, list.getAdapter().getItemCount());
        // The on-shelf list ends at 21 after paging, and its button stays selected while the list
        // pages on.
        assertTrue(main.findViewById(R.id.bt_up_goods_info).isSelected());
    }

    @Test
    public void searchListsMatchesOrShowsNothingFound() {
        MainActivity main = loginAt(R.id.ll_goods_manager);
        main.findViewById(R.id.ll_home_search_goods).performClick();
        SearchGoodsActivity search = next(SearchGoodsActivity.class);
        search.findViewById(R.id.btn_search).performClick();
        // An empty search box is refused with a toast before any request is made.
        assertEquals("请输入商品名", ShadowToast.getTextOfLatestToast());

        type(search, R.id.ed_goods, "水");
        search.findViewById(R.id.btn_search).performClick();
        settle();
        ListView found = search.findViewById(R.id.lv_search_goods);
        assertEquals(2, found.getAdapter().getCount());
        // A search that finds something keeps the nothing-found layout hidden; the next search,
        // which finds nothing, shows it.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.rl_null).getVisibility());

        type(search, R.id.ed_goods, "冰淇淋");
        search.findViewById(R.id.btn_search).performClick();
        settle();
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_search_goods)).getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_null).getVisibility());

        // With the search path broken, the toast reports the failure and the nothing-found layout
        // stays visible from the previous empty search.
        server.breakPath("/shopApp/searchGoods", "");
        assertTold("网络异常", search.findViewById(R.id.btn_search));
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_null).getVisibility());
    }

    @Test
    public void listsComeBackAtPageOneAndPageOnAgain() {
        MainActivity main = loginAt(R.id.ll_goods_manager);
        for (int button : new int[] {R.id.bt_goods_manager, R.id.bt_up_goods_info}) {
            RecyclerView list = goods(main, button);
            list.scrollBy(0, 100000);
            settle();
            // The full length after paging is remembered; after leaving and returning, the list is
            // back at 20, and paging again has to reach the same total, so the page counter was
            // reset and not left past the end.
            int all = list.getAdapter().getItemCount();
            leaveAndReturn(main);
            assertEquals(20, list.getAdapter().getItemCount());
            list.scrollToPosition(0);
            settle();
            list.scrollBy(0, 100000);
            settle();
            assertEquals(all, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void aPageThatFailsIsAskedForAgain() {
        MainActivity main = loginAt(R.id.ll_goods_manager);
        for (int button : new int[] {R.id.bt_goods_manager, R.id.bt_up_goods_info}) {
            RecyclerView list = goods(main, button);
            // Only the page request that follows the first page fails. The test expects a toast
            // and then, once the path is restored with null, a scroll back to the top and down
            // again must load more than 20 rows. That shows the failed page is requested again
            // instead of being skipped.
            server.breakPath("/shopApp/getEditGoods", BAD_GATEWAY);
            ShadowToast.reset();
            list.scrollBy(0, 100000);
            settle();
            assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
            server.breakPath("/shopApp/getEditGoods", null);
            list.scrollToPosition(0);
            settle();
            list.scrollBy(0, 100000);
            settle();
            assertTrue(list.getAdapter().getItemCount() > 20);
        }
    }

    @Test
    public void unreadableListsLeaveTheGoodsTabsEmpty() {
        // The path is broken before login, so the off-shelf and on-shelf tabs are loaded from the
        // start with replies that cannot be read, and both must stay empty.
        server.breakPath("/shopApp/getEditGoods", "");
        MainActivity main = loginAt(R.id.ll_goods_manager);
        for (int button : new int[] {R.id.bt_down_goods_info, R.id.bt_up_goods_info}) {
            assertEquals(0, goods(main, button).getAdapter().getItemCount());
        }
    }

    @Test
    public void editOnAClearedListIsIgnored() {
        MainActivity main = loginAt(R.id.ll_goods_manager);
        RecyclerView list = main.findViewById(R.id.rv_goodsmanger);
        // The row view is taken before the adapter is cleared. Tapping its edit button afterwards
        // must start no activity, so the click handler has to cope with a position that is no
        // longer in the list.
        View row = list.getChildAt(0);
        ((GoodsMangerRecRecyclerViewAdapter) list.getAdapter()).clearList();
        row.findViewById(R.id.btn_edit_goods_info).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void editTakesGoodsOffTheShelfAndBadPriceIsRefused() {
        MainActivity main = loginAt(R.id.ll_goods_manager);
        RecyclerView list = main.findViewById(R.id.rv_goodsmanger);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_edit_goods_info).performClick();
        GoodsEditActivity edit = next(GoodsEditActivity.class);
        assertText("矿泉水", edit, R.id.tv_goods_info);
        // The price field shows the amount with a currency sign, while the server keeps it without
        // one, as in 3.50.
        assertText("￥3.50", edit, R.id.bt_goods_price);

        type(edit, R.id.bt_goods_price, "abc");
        // A price that is not a number is refused with the failure toast; the screen stays open
        // and the server price is still 3.50. A failing save path gets the same result.
        assertTold("修改失败,请重试", edit.findViewById(R.id.btn_save_goods_edit));
        assertFalse(edit.isFinishing());
        assertEquals("3.50", server.goods("g01").price);
        server.breakPath("/shopApp/saveGoods", BAD_GATEWAY);
        assertTold("修改失败,请重试", edit.findViewById(R.id.btn_save_goods_edit));
        assertFalse(edit.isFinishing());
        server.breakPath("/shopApp/saveGoods", null);

        edit.findViewById(R.id.bt_down_goods).performClick();
        // Taking the goods off the shelf disables its own button until the edit is saved.
        assertFalse(edit.findViewById(R.id.bt_down_goods).isEnabled());
        // The new price is typed with the currency sign and saved as 4.00 on the server, so the
        // sign has to be stripped before sending.
        type(edit, R.id.bt_goods_price, "￥4.00");
        type(edit, R.id.ed_add_goodsinfo, "冰镇");
        assertTold("修改成功", edit.findViewById(R.id.btn_save_goods_edit));
        assertTrue(edit.isFinishing());
        assertEquals("4.00", server.goods("g01").price);
        assertEquals("冰镇", server.goods("g01").remark);

        list = goods(main, R.id.bt_down_goods_info);
        // The off-shelf list grows from 4 to 5, with the edited goods first and showing the new
        // price.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("矿泉水", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_goods_info));
        assertText("￥4.00", main, R.id.tv_goods_price);
    }
}
