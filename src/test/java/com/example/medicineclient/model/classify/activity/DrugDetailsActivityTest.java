/*
 * Robolectric tests that drive DrugDetailsActivity against a local ApiServer and check what the
 * screen shows and sends. Each test starts a fresh server, signs in through the static
 * BeanApplication flag, reloads app data and zeroes the stored add-to-cart counter, and the server
 * is stopped afterwards. Tests open the screen through open, which waits for the details answer,
 * then press views, sheets and alerts and read back started intents, toasts, broadcasts and the
 * server's recorded requests, cart lines and collections. The static helpers open, text and click
 * are also used by QXDrugDetailsActivityTest.
 */
package com.example.medicineclient.model.classify.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.medicineclient.BeanApplication;
import com.example.medicineclient.R;
import com.example.medicineclient.Wait;
import com.example.medicineclient.model.home.activity.HomeActivity;
import com.example.medicineclient.model.merchants.MerchantsThreeActivity;
import com.example.medicineclient.model.merchants.ViewPagerActivity;
import com.example.medicineclient.tools.DataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrugDetailsActivityTest {

    /**
     * One server per test: setUp replaces it and tearDown stops it, so tests never share cart
     * lines, collections or recorded requests.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.startForApp();
        // The login flag is static and outlives a test, so every setUp sets it again before any
        // screen is built.
        BeanApplication.isLogin = true;
        ((BeanApplication) RuntimeEnvironment.getApplication()).initAppData();
        // Every test starts with the stored add-to-cart counter at 0.
        new DataStore(RuntimeEnvironment.getApplication()).saveValue("addcartnumberkey", 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen for the drug, without a "type" extra (as push and recommendations do), and waits for the details. */
    static <T extends Activity> T open(Class<T> screen, String drugId, ApiServer server) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("DrugId", drugId);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The details answer arrives from a background thread; minBuy is filled for a known drug
        // and tv_tips for an unknown one, so waiting on either covers both outcomes.
        Wait.until(() -> ((TextView) activity.findViewById(R.id.textview_minBuy)).length() > 0
                || ((TextView) activity.findViewById(R.id.tv_tips)).length() > 0);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling lets the click's posted work run, so the returned dialog is the newest one shown
        // so far: the one the click opened, or the same older dialog if it opened none.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailsFillTheViewsAndImages() {
        DrugDetailsActivity activity = open(DrugDetailsActivity.class, "D1001", server);

        // D1001 has no discount price, so the discount view is gone while the insurance price,
        // batch, unit, minimum and postage line are all shown.
        assertEquals("阿莫西林胶囊 0.25g*24粒", text(activity, R.id.textView__name));
        assertEquals("12.5", text(activity, R.id.textview_drugs_price));
        assertEquals(View.GONE, activity.findViewById(R.id.textview_DiscountPrice).getVisibility());
        assertEquals("处方药-抗感染-青霉素类", text(activity, R.id.textview_drugs_classifg));
        assertEquals("￥20.0", text(activity, R.id.textview_yb_price));
        assertEquals("A230101", text(activity, R.id.textview_batch_number));
        // The validity date of D1001 is drawn in the red resource color; the same drug is the one
        // offered a batch change in the near-expiry tests.
        assertEquals(activity.getResources().getColor(R.color.red), ((TextView) activity.findViewById(R.id.textview_validity)).getCurrentTextColor());
        assertEquals("不拆", text(activity, R.id.textview_tinyUnit));
        assertEquals("10盒", text(activity, R.id.textview_minBuy));
        assertEquals("康", text(activity, R.id.tv_name_one));
        assertEquals("满200.0包邮，不满200.0需运费10.0元", text(activity, R.id.textview_postage));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_postage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_activity).getVisibility());
        // Images load after the text, so the page counter and the first ViewPager child's drawable
        // are waited for rather than asserted at once; "1/1" means one picture.
        Wait.until(() -> text(activity, R.id.text_point).equals("1/1"));
        ViewPager pager = activity.findViewById(R.id.pager);
        Wait.until(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);

        // The qualification button becomes visible only after its image list arrives; clicking it
        // starts ViewPagerActivity at position "0", passed as a String, with the image URLs under
        // InstructionsList.
        Wait.until(() -> activity.findViewById(R.id.drug_zizhi).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.drug_zizhi).performClick();
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), images.getComponent().getClassName());
        assertEquals("0", images.getStringExtra("position"));
        assertTrue(images.getStringArrayListExtra("InstructionsList").get(0).endsWith("D1001-gmp.png"));
    }

    @Test
    public void discountAndPackRules() {
        DrugDetailsActivity activity = open(DrugDetailsActivity.class, "D1003", server);

        // D1003 has a discount: both prices show, the insurance price is hidden, the unit can be
        // split, the minimum is 2 packs, the postage line is gone and two pictures give "1/2".
        assertEquals("12.5", text(activity, R.id.textview_drugs_price));
        assertEquals("￥15", text(activity, R.id.textview_DiscountPrice));
        assertEquals(View.GONE, activity.findViewById(R.id.textview_yb_price).getVisibility());
        assertEquals("拆", text(activity, R.id.textview_tinyUnit));
        assertEquals("2盒", text(activity, R.id.textview_minBuy));
        assertEquals(View.GONE, activity.findViewById(R.id.textview_postage).getVisibility());
        Wait.until(() -> text(activity, R.id.text_point).equals("1/2"));
    }

    @Test
    public void unknownDrugShowsTheServerTextWithoutBuyBar() {
        DrugDetailsActivity activity = open(DrugDetailsActivity.class, "X9", server);

        // For an id the server does not know, its message goes to tv_tips and the bottom buy bar
        // is hidden.
        assertEquals("该药品不存在或已下架", text(activity, R.id.tv_tips));
        assertEquals(View.GONE, activity.findViewById(R.id.buttom_delete_add).getVisibility());
    }

    @Test
    public void recommendationsOpenTheirOwnDetails() {
        DrugDetailsActivity activity = open(DrugDetailsActivity.class, "D1001", server);
        RecyclerView list = activity.findViewById(R.id.recommended_recycler);
        // The recommendation list gets its adapter only when the SearchDrug answer arrives, which
        // the recorded request confirms.
        Wait.until(() -> list.getAdapter() != null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_recommended).getVisibility());
        assertTrue(server.requests().contains("Query.ashx?SearchDrug"));
        // Robolectric does no layout pass here on its own, so the list is measured and laid out by
        // hand; without it the RecyclerView has no child views to click.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 500);
        // Rows are found by name rather than position, so the server's result order does not
        // matter; the device row opens QXDrugDetailsActivity with its own id.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("电子血压计".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.textview_name)).getText())) {
                list.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QXDrugDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Q2001", next.getStringExtra("DrugId"));
    }

    @Test
    public void couponsAreReceivedOnce() {
        DrugDetailsActivity activity = open(DrugDetailsActivity.class, "D1003", server);
        // The coupon button shows only once coupons are loaded; its sheet holds one row per
        // coupon, two for D1003.
        Wait.until(() -> activity.findViewById(R.id.tv_getConpon).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_getConpon).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroupRows rows = new ViewGroupRows(sheet);
        assertEquals(2, rows.size());

        // The toasts come from the server's answers: the first claim on row 0 succeeds, a second
        // claim on it hits the limit, and row 1 is already sold out.
        rows.receive(0);
        Wait.until(() -> "领取优惠券成功".equals(ShadowToast.getTextOfLatestToast()));
        rows.receive(0);
        Wait.until(() -> "领取已达上限".equals(ShadowToast.getTextOfLatestToast()));
        rows.receive(1);
        Wait.until(() -> "优惠券已抢光".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void collectFollowsTheServer() {
        DrugDetailsActivity activity = open(DrugDetailsActivity.class, "D1002", server);
        TextView collect = activity.findViewById(R.id.textview_collect);

        // The label follows the server, not the click: it turns to 取消收藏 only after the collect
        // request is answered and back to 收藏 after the removal, with the server's map holding
        // D1002 only in between.
        collect.performClick();
        Wait.until(() -> "取消收藏".equals(collect.getText().toString()));
        assertTrue(server.collections().containsKey("D1002"));
        collect.performClick();
        Wait.until(() -> "收藏".equals(collect.getText().toString()));
        assertFalse(server.collections().containsKey("D1002"));
    }

    @Test
    public void nearExpiryPurchaseChangesToTheNewBatch() {
        DrugDetailsActivity activity = open(DrugDetailsActivity.class, "D1001", server);
        List<Intent> sent = new ArrayList<>();
        // A receiver on the home action counts the broadcasts the purchase sends; exactly one is
        // expected.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.example.medicineclient.homeaction"));

        activity.findViewById(R.id.textview_shopping_cart_add).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet starts at the minimum purchase of 10 and one plus press takes it to 20.
        assertEquals("10", ((TextView) sheet.findViewById(R.id.textview_sheet_count)).getText().toString());
        sheet.findViewById(R.id.sheet_plus).performClick();
        assertEquals("20", ((TextView) sheet.findViewById(R.id.textview_sheet_count)).getText().toString());
        // Confirming a near-expiry drug first opens an alert; accepting it leads to the change
        // sheet, which is awaited because its data arrives asynchronously.
        Dialog alert = click(sheet, R.id.sheet_confirm);
        click(alert, R.id.textview_alert_positive);
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textview_change_confirm) != null);
        // Confirming the change puts the 20 packs on D1002 instead of D1001, calls
        // UpdateChangeDrugs, and the cart badge shows the line count, 1.
        click(ShadowDialog.getLatestDialog(), R.id.textview_change_confirm);
        Wait.until(() -> "1".equals(text(activity, R.id.product_detail_cart_size)));

        assertEquals(Integer.valueOf(20), server.cartLines().get("D1002"));
        assertTrue(server.requests().contains("Query.ashx?UpdateChangeDrugs"));
        assertEquals(1, sent.size());
    }

    @Test
    public void keepingTheOldBatchBuysItWithoutChange() {
        DrugDetailsActivity activity = open(DrugDetailsActivity.class, "D1001", server);

        activity.findViewById(R.id.textview_shopping_cart_add).performClick();
        // The chained click returns the alert opened by the sheet's confirm; declining it sends no
        // GetChangeDrugs request.
        click(click(ShadowDialog.getLatestDialog(), R.id.sheet_confirm), R.id.textview_alert_negative);
        assertFalse(server.requests().contains("Query.ashx?GetChangeDrugs"));

        activity.findViewById(R.id.textview_shopping_cart_add).performClick();
        click(click(ShadowDialog.getLatestDialog(), R.id.sheet_confirm), R.id.textview_alert_positive);
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textview_change_keep) != null);
        // Keeping the old batch adds the original 10 packs of D1001 without UpdateChangeDrugs, and
        // the toast reports the new cart quantity.
        click(ShadowDialog.getLatestDialog(), R.id.textview_change_keep);
        Wait.until(() -> "购物车数量已改为10盒".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(Integer.valueOf(10), server.cartLines().get("D1001"));
        assertFalse(server.requests().contains("Query.ashx?UpdateChangeDrugs"));
    }

    @Test
    public void withoutOfferTheServerChecksTheStock() {
        // With a minNumber extra of 5 the minimum reads 5袋, so this test builds the screen itself
        // and waits for that text instead of using open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugDetailsActivity.class)
                .putExtra("DrugId", "D1004").putExtra("minNumber", 5);
        DrugDetailsActivity activity = Robolectric.buildActivity(DrugDetailsActivity.class, intent).setup().get();
        Wait.until(() -> text(activity, R.id.textview_minBuy).equals("5袋"));

        activity.findViewById(R.id.textview_shopping_cart_add).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The plus button is disabled for D1004, and with no near-expiry alert the confirm goes
        // straight to the server, which refuses with the current stock of 3 and leaves the badge
        // hidden.
        assertFalse(sheet.findViewById(R.id.sheet_plus).isEnabled());
        click(sheet, R.id.sheet_confirm);
        Wait.until(() -> "库存不足，当前库存3袋".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(server.cartLines().containsKey("D1004"));
        assertEquals(View.GONE, activity.findViewById(R.id.product_detail_cart_size).getVisibility());
    }

    @Test
    public void cartMerchantAndBack() {
        DrugDetailsActivity activity = open(DrugDetailsActivity.class, "D1001", server);

        // The cart button starts HomeActivity; the flag check masks a single bit, so other flags
        // on the intent do not affect it.
        activity.findViewById(R.id.rl_cart).performClick();
        Intent cart = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(2, cart.getFlags() & 2);
        // The merchant link passes the stock code, the name and its first character, the same
        // character shown in tv_name_one; the back button then finishes the screen.
        activity.findViewById(R.id.lin_merchants).performClick();
        Intent merchant = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerchantsThreeActivity.class.getName(), merchant.getComponent().getClassName());
        assertEquals(1, merchant.getIntExtra("StockCode", 0));
        assertEquals("康源医药有限公司", merchant.getStringExtra("StockName"));
        assertEquals("康", merchant.getStringExtra("firstname"));
        activity.findViewById(R.id.left_imagebutton).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The rows of the coupon sheet. */
    static class ViewGroupRows {
        private final android.view.ViewGroup list;

        ViewGroupRows(Dialog sheet) {
            list = sheet.findViewById(R.id.linearlayout_coupon_list);
        }

        int size() {
            return list.getChildCount();
        }

        void receive(int row) {
            // Each row's own receive button is clicked, so row indices follow the order in which
            // the sheet added its children.
            list.getChildAt(row).findViewById(R.id.textview_coupon_receive).performClick();
        }
    }
}
