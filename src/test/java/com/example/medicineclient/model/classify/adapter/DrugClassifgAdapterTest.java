/*
 * Robolectric tests of DrugClassifgActivity's drug list against the local ApiServer, together with
 * the static helpers ClassifgAdapterTest reuses. open builds a list screen from an Intent and
 * hands its activity out through a one-element holder while returning the row ids; rows, row,
 * text, shown and click read and press views. The h2000dp qualifier keeps every row laid out, so
 * child index equals list position. Tests cover opening from a saved push record, the extras that
 * filter the search, the near-expiry and batch-change flow, view recycling and signed-out rows.
 */
package com.example.medicineclient.model.classify.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.medicineclient.BeanApplication;
import com.example.medicineclient.R;
import com.example.medicineclient.Wait;
import com.example.medicineclient.bean.DrugClassifgBean;
import com.example.medicineclient.db.PostRequestDb;
import com.example.medicineclient.model.classify.activity.DrugClassifgActivity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DrugClassifgAdapterTest {

    private ApiServer server;
    private DataStore store;

    @Before
    public void setUp() {
        server = ApiServer.startForApp();
        ((BeanApplication) RuntimeEnvironment.getApplication()).initAppData();
        store = new DataStore(RuntimeEnvironment.getApplication());
        BeanApplication.isLogin = true;
        store.addValue("Success", "true");
        // The session's version field is set alongside the login flag and stored Success value;
        // both adapter tests set all three together.
        Session.getInstance().GETCURRENTVERSION = "true";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the list for the extras and waits for its rows; answers the rows' DrugIds, comma separated. */
    static String open(Activity[] holder, Class<? extends Activity> type, Intent intent, int rows) {
        // setClass replaces any component the Intent carried, so a started push intent or a bare
        // Intent with only extras both open the given screen.
        Activity activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        // The holder carries the activity out because the return value is the id string; each
        // later call overwrites it.
        holder[0] = activity;
        shadowOf(Looper.getMainLooper()).idle();
        return rows(activity, rows);
    }

    static String rows(Activity activity, int rows) {
        ListView list = (ListView) activity.findViewById(R.id.listview_drugs);
        // Both counts are awaited: the adapter count shows the answer arrived, and the child count
        // shows the rows were laid out, which row needs because it indexes children.
        Wait.until(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows);
        StringBuilder ids = new StringBuilder();
        // Ids are joined with commas in list order; three rows give, for example,
        // "D1001,D1002,Q2001", and zero rows give "".
        for (int i = 0; i < rows; i++) {
            ids.append(i > 0 ? "," : "").append(((DrugClassifgBean.DataBean.ListBean) list.getItemAtPosition(i)).getDrugId());
        }
        return ids.toString();
    }

    static View row(Activity activity, int i) {
        return ((ListView) activity.findViewById(R.id.listview_drugs)).getChildAt(i);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int shown(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private Dialog buy(Activity activity, int i) {
        row(activity, i).findViewById(R.id.textview_shopping_cart_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pushSearchListsItsDrugsAndAddsThroughTheChangeSheet() {
        // A saved PostRequestDb record with the search intent and StockCode 1 makes HomeActivity,
        // once set up, start the list screen; that started intent is what open receives.
        PostRequestDb push = new PostRequestDb();
        push.setmIntent("查询药品");
        push.setStockCode(1);
        push.save();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        Activity[] a = new Activity[1];
        assertEquals("D1001,D1002,Q2001", open(a, DrugClassifgActivity.class, shadowOf(home).getNextStartedActivity(), 3));
        View d1001 = row(a[0], 0);
        // Each row binds its own kind: D1001 is near-expiry with two tags, while Q2001 is a device
        // whose date field shows its unit and whose ph field is hidden.
        assertEquals("2027-03-31(近效期)", text(d1001, R.id.textview_expiration_date));
        assertEquals("￥12.5", text(d1001, R.id.textview_price));
        assertEquals(View.VISIBLE, shown(d1001, R.id.button_enquiry11));
        assertEquals(2, ((ViewGroup) d1001.findViewById(R.id.id_flowlayout)).getChildCount());
        View q2001 = row(a[0], 2);
        assertEquals("单位:台", text(q2001, R.id.textview_expiration_date_tip) + text(q2001, R.id.textview_expiration_date));
        assertEquals(View.GONE, shown(q2001, R.id.textview_ph));
        q2001.performClick();
        Intent qx = shadowOf(a[0]).getNextStartedActivity();
        assertEquals(QXDrugDetailsActivity.class.getName() + "Q2001", qx.getComponent().getClassName() + qx.getStringExtra("DrugId"));
        row(a[0], 1).performClick();
        Intent details = shadowOf(a[0]).getNextStartedActivity();
        assertEquals(DrugDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Opening a drug row passes its minimum as the int extra minNumber, 10 for D1002.
        assertEquals(10, details.getIntExtra("minNumber", 0));

        Dialog sheet = buy(a[0], 0);
        sheet.findViewById(R.id.sheet_plus).performClick();
        assertEquals("20", text(sheet.getWindow().getDecorView(), R.id.textview_sheet_count));
        // Plus goes from 10 to 20; after the alert is accepted the change sheet is awaited because
        // its data arrives asynchronously, and it shows 10.00 as the change money.
        Dialog nearly = click(sheet, R.id.sheet_confirm);
        click(nearly, R.id.textview_alert_positive);
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textview_change_confirm) != null);
        Dialog change = ShadowDialog.getLatestDialog();
        assertEquals("10.00", text(change.getWindow().getDecorView(), R.id.textview_change_money));
        click(change, R.id.textview_change_confirm);
        // Confirming the change adds 20 packs of D1002, and the list's cart counter shows the
        // server's one line.
        Wait.until(() -> "购物车:1".equals(text(a[0].getWindow().getDecorView(), R.id.textview_cart_number)));
        assertEquals(Integer.valueOf(20), server.cartLines().get("D1002"));
        assertTrue(server.requests().contains("Query.ashx?UpdateChangeDrugs"));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // The stored count grows by the quantity bought, not by a row's seeded quantity (10, or Q2001's 1).
        assertEquals(20, store.getDataValue("cartnumberkey"));
        // The home action makes HomeActivity store the server's line count.
        Wait.until(() -> store.getDataValue("addcartnumberkey") == 3);
        // The HomeActivity built for the push is destroyed here, since tearDown only stops the
        // server.
        controller.destroy();
    }

    @Test
    public void extrasFilterTheSearchAndRowsBindTheirKind() {
        Activity[] a = new Activity[1];
        // A category matches only itself: "处方药" is not "非处方药" (D1003).
        assertEquals("D1001,D1002,D1005", open(a, DrugClassifgActivity.class, new Intent().putExtra("MainCategory", "处方药"), 3));
        // D1005 is a controlled-sale drug: its price field shows the qualification text, the cart
        // button is hidden and the enquiry button shows 控销.
        View d1005 = row(a[0], 2);
        assertEquals("资质审核后可购", text(d1005, R.id.textview_price));
        assertEquals(View.GONE, shown(d1005, R.id.textview_shopping_cart_add));
        assertEquals("控销", text(d1005, R.id.button_enquiry));
        assertEquals(View.VISIBLE, shown(d1005, R.id.button_enquiry));

        // IsCl 1 with StockCode 0 lists only the discounted D1003, drawn with the discount price,
        // struck-through original and watermark.
        assertEquals("D1003", open(a, DrugClassifgActivity.class, new Intent().putExtra("IsCl", 1).putExtra("StockCode", 0), 1));
        View d1003 = row(a[0], 0);
        assertEquals("￥12.5", text(d1003, R.id.textview_DiscountPrice));
        assertTrue((((TextView) d1003.findViewById(R.id.textview_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, shown(d1003, R.id.watermark));

        // Ypmc with IsJxq set returns only D1001.
        assertEquals("D1001", open(a, DrugClassifgActivity.class, new Intent().putExtra("Ypmc", "阿莫西林").putExtra("IsJxq", 1), 1));
        // What the cart's "similar" button passes.
        assertEquals("D1001,D1002", open(a, DrugClassifgActivity.class, new Intent().putExtra("Ypmc", "阿莫西林胶囊")
                .putExtra("Cdmc", "康华制药有限公司").putExtra("Gg", "0.25g*24粒").putExtra("StockCode", 1), 2));
    }

    @Test
    public void nearExpiryCanBeDeclinedAndTheOldBatchKept() {
        Activity[] a = new Activity[1];
        open(a, DrugClassifgActivity.class, new Intent().putExtra("StockCode", 1), 3);
        // Declining the near-expiry alert ends the flow without a GetChangeDrugs request.
        click(click(buy(a[0], 0), R.id.sheet_confirm), R.id.textview_alert_negative);
        assertFalse(server.requests().contains("Query.ashx?GetChangeDrugs"));

        click(click(buy(a[0], 0), R.id.sheet_confirm), R.id.textview_alert_positive);
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textview_change_keep) != null);
        // Keeping the old batch adds its 10 packs of D1001, the home action stores a line count of
        // 1, and no D1002 line or UpdateChangeDrugs request appears.
        click(ShadowDialog.getLatestDialog(), R.id.textview_change_keep);
        Wait.until(() -> store.getDataValue("addcartnumberkey") == 1);
        assertEquals(Integer.valueOf(10), server.cartLines().get("D1001"));
        assertFalse(server.requests().contains("Query.ashx?UpdateChangeDrugs"));
        assertFalse(server.cartLines().containsKey("D1002"));
    }

    @Test
    public void recycledRowShowsOnlyItsOwnDrug() {
        BeanApplication.isLogin = false;
        store.addValue("Success", "false");
        Activity[] a = new Activity[1];
        // StockCode 5 lists D1003, D1004 and D1005; D1004's company is set to "" so a blank
        // company is expected after rebinding.
        assertEquals("D1003,D1004,D1005", open(a, DrugClassifgActivity.class, new Intent().putExtra("StockCode", 5), 3));
        ListView list = (ListView) a[0].findViewById(R.id.listview_drugs);
        ((DrugClassifgBean.DataBean.ListBean) list.getItemAtPosition(1)).setSourceCompany("");
        // A view inflated for D1003 with a null convertView is passed back for D1004, which must
        // reuse it and reset price, price row, tags, strike-through, anti-aliasing, color and
        // company.
        View view = list.getAdapter().getView(0, null, list);
        // Signed in, the signed-out, discounted row is drawn again for D1004.
        BeanApplication.isLogin = true;
        assertEquals(view, list.getAdapter().getView(1, view, list));
        TextView price = (TextView) view.findViewById(R.id.textview_price);
        assertEquals(View.VISIBLE, price.getVisibility());
        assertEquals(View.VISIBLE, shown(view, R.id.lin_price));
        assertEquals(View.VISIBLE, shown(view, R.id.flowlayout));
        assertEquals(0, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertTrue((price.getPaintFlags() & Paint.ANTI_ALIAS_FLAG) != 0);
        assertEquals(a[0].getResources().getColor(R.color.red), price.getCurrentTextColor());
        assertEquals("", text(view, R.id.textview_companyName));
    }

    @Test
    public void signedOutRowsAskToSignIn() {
        BeanApplication.isLogin = false;
        store.addValue("Success", "false");
        Activity[] a = new Activity[1];
        open(a, DrugClassifgActivity.class, new Intent().putExtra("StockCode", 1), 3);
        // Signed out, the cart button and price row are hidden, the stock line keeps only its
        // label, and both the enquiry button and the row open LoginActivity.
        View d1001 = row(a[0], 0);
        assertEquals(View.GONE, shown(d1001, R.id.textview_shopping_cart_add));
        assertEquals(View.GONE, shown(d1001, R.id.lin_price));
        assertEquals("库存:", text(d1001, R.id.textview_kc));
        d1001.findViewById(R.id.button_enquiry1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a[0]).getNextStartedActivity().getComponent().getClassName());
        d1001.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a[0]).getNextStartedActivity().getComponent().getClassName());
    }
}
