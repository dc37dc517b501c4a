/*
 * Drives HomeActivity's cart list in Robolectric against an ApiServer that serves a fixed cart.
 * The tests check the rendered rows, selection totals, navigation, quantity changes, promotion
 * switching and deletion. setUp prepares the server and static session state, start builds a
 * HomeActivity, and every later check polls with Wait.until, because cart requests are answered
 * asynchronously and the list refreshes only after them. The helpers address views by child
 * position, so each assertion depends on the row layout in the class comment. Controllers pile up
 * in homes, so tearDown destroys each HomeActivity, including one restarted after a deletion,
 * before stopping the server.
 */
package com.example.medicineclient.model.shoppingcart.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.medicineclient.BeanApplication;
import com.example.medicineclient.R;
import com.example.medicineclient.Wait;
import com.example.medicineclient.model.classify.activity.DrugClassifgActivity;
import com.example.medicineclient.model.classify.activity.DrugDetailsActivity;
import com.example.medicineclient.model.classify.adapter.ClassifgAdapter;
import com.example.medicineclient.model.home.activity.HomeActivity;
import com.example.medicineclient.model.loginregister.activity.LoginActivity;
import com.example.medicineclient.constans.NetUrl;
import com.example.medicineclient.net.NetListener;
import com.example.medicineclient.net.NetManager;
import com.example.medicineclient.net.Session;
import com.example.medicineclient.tools.DataStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart tab of HomeActivity: ShoppingCartFragment showing ShowCart with ExpandableItemAdapter.
 * Rows of the starting cart: 0 company 1, 1 its group P01, 2 D1001 × 20, 3 company 5, 4 its group
 * without promotion, 5 D1003 × 4.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ExpandableItemAdapterTest {
    /**
     * Fresh for each test; its requests() log and cartLines() map (drug id to quantity) are the
     * server-side truth that the screen is compared against.
     */
    private ApiServer server;
    private HomeActivity home;
    /**
     * Holds every controller that start built, so tearDown can destroy them all; home always
     * refers to the newest one.
     */
    private final java.util.List<ActivityController<HomeActivity>> homes = new java.util.ArrayList<>();

    @Before
    public void setUp() {
        // Started before any activity exists, so the first cart request already reaches it.
        server = ApiServer.startForApp();
        Context app = RuntimeEnvironment.getApplication();
        ((BeanApplication) app).initAppData();
        // Signed in both through the static flag and through the stored "Success" value, so cart
        // requests are made and drug rows open details instead of the sign-in screen.
        BeanApplication.isLogin = true;
        new DataStore(app).addValue("Success", "true");
        // "true" is the value HomeActivity leaves here after its own version check, as
        // UpdateServiceTest shows.
        Session.getInstance().GETCURRENTVERSION = "true";
        // Both statics outlive a single test in the same JVM; longPressAndFloorReduceDeleteLines
        // expects drugId2 to change from null to the deleted drug's id.
        ExpandableItemAdapter.drugId2 = null;
        ClassifgAdapter.EditCountDialog.drugId = null;
    }

    @After
    public void tearDown() {
        for (ActivityController<HomeActivity> controller : homes) {
            controller.destroy();
        }
        server.stop();
    }

    /**
     * A negative rows skips the wait, for a start that does not open on the cart tab; 0 waits for
     * an empty list.
     */
    private void start(Intent intent, int rows) {
        homes.add(Robolectric.buildActivity(HomeActivity.class, intent).setup());
        home = homes.get(homes.size() - 1).get();
        if (rows >= 0) {
            waitRows(rows);
        }
    }

    private void waitRows(final int rows) {
        // Requires both the adapter count and the attached child count, because view() reads
        // getChildAt and sees only bound rows; the h2000dp qualifier makes the screen tall enough
        // to bind every row.
        Wait.until(() -> rows().getAdapter() != null && rows().getAdapter().getItemCount() == rows && rows().getChildCount() == rows);
    }

    private boolean allChecked() {
        return ((CheckBox) home.findViewById(R.id.checkbox_all)).isChecked();
    }

    private RecyclerView rows() {
        return (RecyclerView) home.findViewById(R.id.recyclerview_cart);
    }

    /**
     * Works only while all rows are attached, since a child index equals the adapter position only
     * when nothing is scrolled off.
     */
    private View view(int row, int id) {
        return rows().getChildAt(row).findViewById(id);
    }

    private String text(int row, int id) {
        return ((TextView) view(row, id)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void click(View view) {
        // Past the adapter's double-click guard (500 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        // Runs the work the click posted to the main thread, such as totals and dialogs, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the server map and the row's count both show sl, because the server is updated
     * before the list redraws.
     */
    private void waitSl(final String drugId, final int sl, final int row) {
        Wait.until(() -> server.cartLines().get(drugId) == sl && text(row, R.id.cart_single_product_et_num).equals(sl + ""));
    }

    /**
     * Counts exact matches in the server's request log; a count that stays the same proves an
     * action sent nothing.
     */
    private int count(String request) {
        return Collections.frequency(server.requests(), request);
    }

    @Test
    public void cartTabShowsRowsSelectionAndTotal() {
        // Plain intent, so the app opens on another tab and the cart appears only after the tab
        // click below.
        start(new Intent(), -1);
        click(home.findViewById(R.id.tab_shopping_cart));
        waitRows(6);
        assertEquals("康源医药有限公司", text(0, R.id.textview_ypName));
        assertEquals("已满200.00元，免运费", text(0, R.id.textview_Reappearance1));
        assertEquals(View.GONE, view(0, R.id.lin_Reappearance2).getVisibility());
        assertEquals("满减", text(1, R.id.tv_activity_type));
        assertEquals("满100元减10元", text(1, R.id.tv_activity_info));
        assertEquals("已包邮", text(1, R.id.textview_prompt));
        assertEquals("阿莫西林胶囊", text(2, R.id.textview_name));
        assertEquals("有效期:2027-03-31(近效期)", text(2, R.id.textview_yxq));
        assertEquals("20", text(2, R.id.cart_single_product_et_num));
        assertEquals(View.VISIBLE, view(2, R.id.tv_activity_reset).getVisibility());
        assertEquals("本店包邮", text(3, R.id.textview_Reappearance1));
        assertEquals(View.GONE, view(4, R.id.lin_activity1).getVisibility());
        assertEquals("￥12.5", text(5, R.id.textview_DiscountPrice));
        assertEquals("￥15", text(5, R.id.textview_price));
        assertEquals("最小采购:2", text(5, R.id.textview_minNum));
        assertEquals(View.GONE, view(5, R.id.tv_activity_reset).getVisibility());
        // All lines come selected: 20 × 12.5 + 4 × 15; the badge has the two lines.
        assertEquals("合计:￥310", text(R.id.textview_total));
        assertTrue(allChecked());
        assertEquals("2", text(R.id.product_detail_cart_size));

        click(view(5, R.id.lin_ckAllParent));
        // With D1003 unselected, only D1001 counts: 20 × 12.5 = 250.
        assertEquals("合计:￥250", text(R.id.textview_total));
        assertFalse(allChecked());
        click(home.findViewById(R.id.checkbox_all));
        assertEquals("合计:￥310", text(R.id.textview_total));
        click(home.findViewById(R.id.checkbox_all));
        // The second toggle of the select-all box clears every line, and the company boxes with
        // it.
        assertEquals("合计:￥0", text(R.id.textview_total));
        assertFalse(view(0, R.id.ckAllParent).isSelected());
        // The company toggle selects its lines only.
        click(view(0, R.id.lin_ckAllParent));
        // Company 1 holds only D1001, so the total is 20 × 12.5 = 250 again.
        assertEquals("合计:￥250", text(R.id.textview_total));
        assertTrue(view(0, R.id.ckAllParent).isSelected());
        assertFalse(view(3, R.id.ckAllParent).isSelected());
        assertFalse(allChecked());
    }

    @Test
    public void rowsOpenDetailsAndCompanyLists() {
        // Flag 2 opens HomeActivity directly on the cart tab, so the six rows can be awaited at
        // once.
        start(new Intent().setFlags(2), 6);
        click(view(2, R.id.item_shop));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DrugDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D1001", next.getStringExtra("DrugId"));
        // The company name on row 3 opens company 5's drug list; the group prompt on row 1 gives
        // company 1's stock code.
        click(view(3, R.id.textview_ypName));
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(DrugClassifgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("StockCode", 0));
        click(view(1, R.id.textview_prompt));
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("StockCode", 0));
        // Signed out, a drug row leads to the sign-in.
        BeanApplication.isLogin = false;
        click(view(5, R.id.item_shop));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quantityStepsDialogAndStockRefusal() {
        start(new Intent().setFlags(2), 6);
        // The + step for D1001 is 10 here: 20 becomes 30.
        click(view(2, R.id.cart_single_product_num_add));
        waitSl("D1001", 30, 2);
        assertEquals("购物车数量已改为30盒", ShadowToast.getTextOfLatestToast());
        // 30 × 12.5 + 4 × 15 = 375 + 60 = 435.
        assertEquals("合计:￥435", text(R.id.textview_total));
        click(view(5, R.id.cart_single_product_num_reduce));
        waitSl("D1003", 2, 5);
        // After − on D1003 (4 to 2): 375 + 2 × 15 = 405.
        assertEquals("合计:￥405", text(R.id.textview_total));

        click(view(2, R.id.cart_single_product_et_num));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("30", ((TextView) dialog.findViewById(R.id.count)).getText().toString());
        ((TextView) dialog.findViewById(R.id.count)).setText("200");
        click(dialog.findViewById(R.id.confirm));
        waitSl("D1001", 200, 2);
        // The dialog steps by the pack size within the stock and refuses other counts unsent.
        final int adds = count("Cart.ashx?AddToCart");
        click(view(2, R.id.cart_single_product_et_num));
        dialog = ShadowDialog.getLatestDialog();
        // 200 already equals D1001's stock, so + in the dialog is refused with a toast and the
        // count stays.
        click(dialog.findViewById(R.id.plus));
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        click(dialog.findViewById(R.id.subtract));
        // − steps by the pack size: 200 − 10 = 190.
        assertEquals("190", ((TextView) dialog.findViewById(R.id.count)).getText().toString());
        ((TextView) dialog.findViewById(R.id.count)).setText("35");
        click(dialog.findViewById(R.id.confirm));
        // 35 is not a multiple of 10, so the dialog refuses it locally.
        assertEquals("您输入的数量不对,最小采购数量10，并且采购数量必须是10的倍数！", ShadowToast.getTextOfLatestToast());
        // No AddToCart was sent for the refused count.
        assertEquals(adds, count("Cart.ashx?AddToCart"));
        click(dialog.findViewById(R.id.cancel));
        // Past the stock the server refuses and the line keeps its quantity.
        click(view(2, R.id.cart_single_product_num_add));
        Wait.until(() -> "库存不足，当前库存200盒".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("200", text(2, R.id.cart_single_product_et_num));
        assertEquals(200, (int) server.cartLines().get("D1001"));
        // 200 × 12.5 + 2 × 15 = 2500 + 30 = 2530.
        assertEquals("合计:￥2530", text(R.id.textview_total));
    }

    @Test
    public void promotionChangeReloadsTheCart() throws Exception {
        start(new Intent().setFlags(2), 6);
        // Baseline for the reload check below: a later count above it proves the cart was
        // requested again.
        final int shown = count("Cart.ashx?ShowCart");
        click(view(2, R.id.tv_activity_reset));
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.linearlayout_activity_list) != null);
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.linearlayout_activity_list);
        // The sheet has two children, and the second is the promotion that gets chosen.
        assertEquals(2, sheet.getChildCount());
        assertEquals("近效期品种9折", ((TextView) sheet.getChildAt(1)).getText().toString());
        click(sheet.getChildAt(1));
        // Waits for the reload and for group row 1 to show the newly chosen discount type.
        Wait.until(() -> count("Cart.ashx?ShowCart") > shown && rows().getChildCount() == 6 && text(1, R.id.tv_activity_type).equals("打折"));
        assertEquals("近效期品种9折", text(2, R.id.tv_activity_info));

        // D1002 joins P01, now the first of company 1's two groups; unselecting it unchecks the company.
        new NetManager(home).postRequest(NetUrl.BASE_URL + NetUrl.ADDDRUGNUMBER_URL, "AddToCart", new JSONObject("{\"DrugId\": \"D1002\", \"BuyNum\": 10}"), new NetListener() {
            @Override
            public void onResponse(String response) {
                // Sends the same local broadcast the cart screen listens for, which makes it
                // reload; the test itself waits for the eight rows below.
                LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("com.example.medicineclient.shoppingcartaction"));
            }

            @Override
            public void onErrorResponse(String error) {
            }
        });
        // Eight rows: company 1 now has two groups and one more drug line.
        waitRows(8);
        assertTrue(view(0, R.id.ckAllParent).isSelected());
        click(view(2, R.id.lin_ckAllParent));
        assertFalse(view(0, R.id.ckAllParent).isSelected());
    }

    @Test
    public void longPressAndFloorReduceDeleteLines() {
        start(new Intent().setFlags(2), 6);
        click(view(2, R.id.cart_single_product_num_reduce));
        // − from 20 by one step of 10 leaves D1001 at 10, its minimum.
        waitSl("D1001", 10, 2);
        // The long press is consumed, so lifting the finger opens no details.
        assertTrue(view(5, R.id.item_shop).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the delete dialog raised by the long press on D1003.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.textview_alert_positive));
        // Only company 1, its group and D1001 remain, and the badge counts one line.
        Wait.until(() -> rows().getChildCount() == 3 && text(R.id.product_detail_cart_size).equals("1"));
        assertEquals(Collections.singletonMap("D1001", 10), server.cartLines());
        // The reloaded company is below its free-shipping threshold.
        assertEquals("满200.00元包邮，还差75.00元", text(0, R.id.textview_Reappearance1));
        assertEquals("去凑单", text(1, R.id.textview_prompt));
        // 10 × 12.5 = 125.
        assertEquals("合计:￥125", text(R.id.textview_total));

        // At the minimum, − asks to delete; confirming restarts HomeActivity on the cart tab (flag 2).
        click(view(2, R.id.cart_single_product_num_reduce));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.textview_alert_positive));
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(2, restart.getFlags());
        // The adapter records the deleted drug in the static drugId2.
        assertEquals("D1001", ExpandableItemAdapter.drugId2);
        // The restarted activity is built from the intent the adapter started, and waits for an
        // empty list.
        start(restart, 0);
        assertTrue(server.cartLines().isEmpty());
        // The badge is hidden once the cart holds no lines.
        Wait.until(() -> home.findViewById(R.id.product_detail_cart_size).getVisibility() == View.GONE);
        assertEquals("合计:￥0", text(R.id.textview_total));
    }
}
