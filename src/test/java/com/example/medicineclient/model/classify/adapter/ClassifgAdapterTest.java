/*
 * Robolectric tests of the drug list inside HomeActivity's classify tab, fed by the local
 * ApiServer. The h2000dp qualifier makes the screen tall enough for every row to be a laid-out
 * child, which the helpers shared from DrugClassifgAdapterTest rely on when they index rows by
 * child position. setUp signs in through the static flag, a stored Success value and the session's
 * version field; each test then calls openTab, which builds HomeActivity, switches to the tab and
 * checks the six first-page rows. Tests buy through the row sheets and check the badge, toasts,
 * stored counters and the server's cart.
 */
package com.example.medicineclient.model.classify.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.medicineclient.BeanApplication;
import com.example.medicineclient.R;
import com.example.medicineclient.Wait;
import com.example.medicineclient.bean.DrugClassifgBean;
import com.example.medicineclient.model.classify.activity.DrugDetailsActivity;
import com.example.medicineclient.model.classify.activity.QXDrugDetailsActivity;
import com.example.medicineclient.model.home.activity.HomeActivity;
import com.example.medicineclient.model.loginregister.activity.LoginActivity;
import com.example.medicineclient.net.Session;
import com.example.medicineclient.tools.DataStore;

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

import apiserver.ApiServer;

import static com.example.medicineclient.model.classify.adapter.DrugClassifgAdapterTest.click;
import static com.example.medicineclient.model.classify.adapter.DrugClassifgAdapterTest.row;
import static com.example.medicineclient.model.classify.adapter.DrugClassifgAdapterTest.rows;
import static com.example.medicineclient.model.classify.adapter.DrugClassifgAdapterTest.shown;
import static com.example.medicineclient.model.classify.adapter.DrugClassifgAdapterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClassifgAdapterTest {

    private ApiServer server;
    private DataStore store;
    private HomeActivity home;
    /**
     * Kept so tearDown can destroy the activity; every test calls openTab first, since tearDown
     * uses it.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() {
        server = ApiServer.startForApp();
        ((BeanApplication) RuntimeEnvironment.getApplication()).initAppData();
        store = new DataStore(RuntimeEnvironment.getApplication());
        BeanApplication.isLogin = true;
        store.addValue("Success", "true");
        Session.getInstance().GETCURRENTVERSION = "true";
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    /** The classify tab of HomeActivity, with its first page listed. */
    private void openTab() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        home.findViewById(R.id.tab_classify).performClick();
        // The tab click posts its work to the main looper, which is idled before the rows are
        // awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("D1001,D1002,D1003,D1004,Q2001,D1005", rows(home, 6));
    }

    /**
     * Clicks the row's cart button and returns the sheet it opens.
     */
    private Dialog buy(int i) {
        row(home, i).findViewById(R.id.textview_shopping_cart_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A hidden badge reads as "", so a missing count and an empty one compare the same.
     */
    private String badge() {
        TextView badge = (TextView) home.findViewById(R.id.product_detail_cart_size);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void searchedDrugGoesToTheCartAndTheBadge() {
        openTab();
        ((TextView) home.findViewById(R.id.edittext_search)).setText("布洛芬");
        home.findViewById(R.id.button_search).performClick();
        // Searching 布洛芬 leaves only D1003, whose row shows the discount price with the
        // struck-through original, a watermark and a minimum of 2 packs.
        assertEquals("D1003", rows(home, 1));
        View d1003 = row(home, 0);
        assertEquals("￥12.5", text(d1003, R.id.textview_DiscountPrice));
        assertEquals("￥15", text(d1003, R.id.textview_price));
        assertTrue((((TextView) d1003.findViewById(R.id.textview_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, shown(d1003, R.id.watermark));
        assertEquals("2盒", text(d1003, R.id.textview_dw));

        Dialog sheet = buy(0);
        // The sheet starts at the minimum, 2; with no near-expiry alert the confirm adds directly,
        // and the stored cart count rises by 2 from 0.
        assertEquals("2", text(sheet.getWindow().getDecorView(), R.id.textview_sheet_count));
        click(sheet, R.id.sheet_confirm);
        Wait.until(() -> "1".equals(badge()));
        assertEquals(Integer.valueOf(2), server.cartLines().get("D1003"));
        assertEquals("购物车数量已改为2盒", ShadowToast.getTextOfLatestToast());
        assertEquals(2, store.getDataValue("cartnumberkey"));
        // The home action makes HomeActivity store the server's line count.
        Wait.until(() -> store.getDataValue("addcartnumberkey") == 2);
    }

    @Test
    public void rowsOpenTheirDetailsAndNearExpiryAsksFirst() {
        openTab();
        // Row 4 is the device Q2001: it opens QXDrugDetailsActivity and its date field shows the
        // unit instead of an expiry.
        row(home, 4).performClick();
        Intent qx = shadowOf(home).getNextStartedActivity();
        assertEquals(QXDrugDetailsActivity.class.getName() + "Q2001", qx.getComponent().getClassName() + qx.getStringExtra("DrugId"));
        assertEquals("单位:台", text(row(home, 4), R.id.textview_expiration_date_tip) + text(row(home, 4), R.id.textview_expiration_date));
        row(home, 0).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(DrugDetailsActivity.class.getName() + "D1001", details.getComponent().getClassName() + details.getStringExtra("DrugId"));
        // D1001's expiry carries the near-expiry mark, so its sheet confirm opens an alert before
        // any AddToCart request is sent.
        assertEquals("2027-03-31(近效期)", text(row(home, 0), R.id.textview_expiration_date));

        Dialog sheet = buy(0);
        sheet.findViewById(R.id.sheet_plus).performClick();
        Dialog nearly = click(sheet, R.id.sheet_confirm);
        assertFalse(server.requests().contains("Cart.ashx?AddToCart"));
        // On this list accepting the alert adds the 20 packs of D1001 at once, with no
        // batch-change lookup as on the details screen.
        click(nearly, R.id.textview_alert_positive);
        Wait.until(() -> "1".equals(badge()));
        assertEquals(Integer.valueOf(20), server.cartLines().get("D1001"));
        // The stored count grows by the quantity bought, not by the row's seeded 10.
        assertEquals(20, store.getDataValue("cartnumberkey"));
        assertFalse(server.requests().contains("Query.ashx?GetChangeDrugs"));
    }

    @Test
    public void refusedAddChangesNoCounter() {
        openTab();
        // The stock dropped to 3 since the list was loaded.
        ListView list = (ListView) home.findViewById(R.id.listview_drugs);
        ((DrugClassifgBean.DataBean.ListBean) list.getItemAtPosition(3)).setKcSl(9);
        // Raising the local stock of D1004 to 9 lets three plus presses go through in the sheet;
        // the server, holding 3, then refuses.
        Dialog sheet = buy(3);
        for (int i = 0; i < 3; i++) {
            sheet.findViewById(R.id.sheet_plus).performClick();
        }
        click(sheet, R.id.sheet_confirm);
        Wait.until(() -> "库存不足，当前库存3袋".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.cartLines().containsKey("D1004"));
        // The stored count stays 0 and the badge stays hidden after the refusal.
        assertEquals(0, store.getDataValue("cartnumberkey"));
        assertEquals("", badge());
        // The home action goes out for a refusal too.
        Wait.until(() -> server.requests().contains("Cart.ashx?ShowCart"));
    }

    @Test
    public void recycledRowShowsOnlyItsOwnDrug() {
        BeanApplication.isLogin = false;
        store.addValue("Success", "false");
        openTab();
        ListView list = (ListView) home.findViewById(R.id.listview_drugs);
        DrugClassifgBean.DataBean.ListBean d1003 = (DrugClassifgBean.DataBean.ListBean) list.getItemAtPosition(2);
        // Zero stock on D1003 and a null company on D1001 set up values that must not carry over
        // when one view is rebound.
        d1003.setKcSl(0);
        ((DrugClassifgBean.DataBean.ListBean) list.getItemAtPosition(0)).setSourceCompany(null);
        // A null convertView makes the adapter inflate a new row for the signed-out D1003, where
        // the stock line is hidden.
        View view = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, shown(view, R.id.textview_kc));
        // Signed in, the signed-out, discounted, sold-out row is drawn again for D1001.
        BeanApplication.isLogin = true;
        // Passing that view back must return the same instance with every field rebound for D1001:
        // price visible, not struck through, anti-aliased and red, stock shown, and the null
        // company blank.
        assertEquals(view, list.getAdapter().getView(0, view, list));
        TextView price = (TextView) view.findViewById(R.id.textview_price);
        assertEquals(View.VISIBLE, price.getVisibility());
        assertEquals(0, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertTrue((price.getPaintFlags() & Paint.ANTI_ALIAS_FLAG) != 0);
        assertEquals(home.getResources().getColor(R.color.red), price.getCurrentTextColor());
        assertEquals(View.VISIBLE, shown(view, R.id.textview_kc));
        assertEquals("", text(view, R.id.textview_companyName));
    }

    @Test
    public void signedOutRowsAskToSignIn() {
        BeanApplication.isLogin = false;
        store.addValue("Success", "false");
        openTab();
        // Signed out, the cart button and prices are hidden, and both the enquiry button and the
        // row itself lead to LoginActivity.
        View d1001 = row(home, 0);
        assertEquals(View.GONE, shown(d1001, R.id.textview_shopping_cart_add));
        assertEquals(View.GONE, shown(d1001, R.id.textview_price));
        assertEquals(View.GONE, shown(row(home, 2), R.id.textview_DiscountPrice));
        d1001.findViewById(R.id.button_enquiry1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        d1001.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
