package com.example.medicineclient.model.shoppingcart.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.medicineclient.BeanApplication;
import com.example.medicineclient.R;
import com.example.medicineclient.Wait;
import com.example.medicineclient.model.classify.adapter.ClassifgAdapter;
import com.example.medicineclient.model.home.activity.HomeActivity;
import com.example.medicineclient.net.Session;
import com.example.medicineclient.tools.DataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ExpandableItemAdapterTest {
    private ApiServer server;
    private Context app;

    @Before
    public void setUp() {
        server = ApiServer.startForApp();
        app = RuntimeEnvironment.getApplication();
        ((BeanApplication) app).initAppData();
        BeanApplication.isLogin = true;
        new DataStore(app).addValue("Success", "true");
        Session.getInstance().GETCURRENTVERSION = "true";
        ExpandableItemAdapter.drugId2 = null;
        ClassifgAdapter.EditCountDialog.drugId = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void dump(RecyclerView rv) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            StringBuilder sb = new StringBuilder("ROW " + i + ":");
            dumpView(r, sb);
            System.out.println(sb);
        }
    }

    private static void dumpView(View v, StringBuilder sb) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(" [").append(((TextView) v).getText()).append("]");
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (g.getChildAt(i).getVisibility() == View.VISIBLE) dumpView(g.getChildAt(i), sb);
            }
        }
    }

    @Test
    public void explore() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_shopping_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView rv = (RecyclerView) home.findViewById(R.id.recyclerview_cart);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Wait.until(() -> rv.getAdapter() != null);
        System.out.println("ITEMS " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount() + " h " + rv.getHeight() + " shown " + rv.isShown());
        Wait.until(() -> rv.getChildCount() == 6);
        dump(rv);
        System.out.println("TOTAL " + text(home.getWindow().getDecorView(), R.id.textview_total) + " badge " + text(home.getWindow().getDecorView(), R.id.product_detail_cart_size));
        rv.getChildAt(2).findViewById(R.id.cart_single_product_num_add).performClick();
        Wait.until(() -> server.cartLines().get("D1001") == 30);
        shadowOf(Looper.getMainLooper()).idle();
        dump(rv);
        System.out.println("TOTAL " + text(home.getWindow().getDecorView(), R.id.textview_total) + " toast " + ShadowToast.getTextOfLatestToast());
        rv.getChildAt(2).findViewById(R.id.cart_single_product_et_num).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DLG " + text(d.getWindow().getDecorView(), R.id.count) + " " + text(d.getWindow().getDecorView(), R.id.tv_hint));
        d.findViewById(R.id.plus).performClick();
        d.findViewById(R.id.confirm).performClick();
        Wait.until(() -> server.cartLines().get("D1001") == 40);
        shadowOf(Looper.getMainLooper()).idle();
        dump(rv);
        System.out.println("TOTAL " + text(home.getWindow().getDecorView(), R.id.textview_total));
        rv.getChildAt(2).findViewById(R.id.tv_activity_reset).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        android.view.ViewGroup list = sheet.findViewById(R.id.linearlayout_activity_list);
        System.out.println("SHEET " + list.getChildCount() + " " + ((TextView) list.getChildAt(1)).getText());
        list.getChildAt(1).performClick();
        Wait.until(() -> server.requests().lastIndexOf("Cart.ashx?ShowCart") > server.requests().indexOf("Cart.ashx?ChangePromotion") && server.requests().contains("Cart.ashx?ChangePromotion"));
        Wait.until(() -> rv.getChildCount() == 6);
        shadowOf(Looper.getMainLooper()).idle();
        dump(rv);
        System.out.println(server.requests());
    }
}
