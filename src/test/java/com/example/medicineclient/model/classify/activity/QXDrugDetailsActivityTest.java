/*
 * Robolectric tests for QXDrugDetailsActivity, the medical-device details screen, using the device
 * Q2001 from the same local ApiServer. Setup and teardown match DrugDetailsActivityTest, whose
 * open, text and click helpers are reused here. The first test covers what only the device screen
 * has: registration labels, the instruction-image grid and the section pages; the second runs the
 * flows it shares with the drug screen, from recommendations and coupons to the cart and the
 * merchant page.
 */
package com.example.medicineclient.model.classify.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.medicineclient.BeanApplication;
import com.example.medicineclient.R;
import com.example.medicineclient.Wait;
import com.example.medicineclient.model.home.activity.HomeActivity;
import com.example.medicineclient.model.merchants.MerchantsThreeActivity;
import com.example.medicineclient.model.merchants.ViewPagerActivity;
import com.example.medicineclient.model.merchants.ZjdImageAdapter;
import com.example.medicineclient.model.order.activity.JpushWebviewActivity;
import com.example.medicineclient.tools.DataStore;
import com.example.medicineclient.view.togglebutton.facebook.rebound.ui.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static com.example.medicineclient.model.classify.activity.DrugDetailsActivityTest.click;
import static com.example.medicineclient.model.classify.activity.DrugDetailsActivityTest.open;
import static com.example.medicineclient.model.classify.activity.DrugDetailsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QXDrugDetailsActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.startForApp();
        BeanApplication.isLogin = true;
        ((BeanApplication) RuntimeEnvironment.getApplication()).initAppData();
        new DataStore(RuntimeEnvironment.getApplication()).saveValue("addcartnumberkey", 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deviceViewsInstructionImagesAndSections() {
        QXDrugDetailsActivity activity = open(QXDrugDetailsActivity.class, "Q2001", server);

        // The device wording replaces the drug labels for owner and permit, and the drug-note
        // label is hidden on this screen.
        assertEquals("注册人/备案人:", text(activity, R.id.label_DrugOwner_Tip));
        assertEquals("注册证/备案凭证:", text(activity, R.id.textview_permitNo_Tip));
        assertEquals("械生产许20200001号", text(activity, R.id.textview_EnterpriseLicenceNo));
        assertEquals("YZB/HX 0001-2020", text(activity, R.id.textview_Standard));
        assertEquals(View.GONE, activity.findViewById(R.id.textview_drug_note_Tip).getVisibility());
        // Two instruction images in two columns: one row of 209dp.
        RecyclerView grid = activity.findViewById(R.id.zz_grid_list);
        assertTrue(grid.getAdapter() instanceof ZjdImageAdapter);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(Util.dpToPx(209, activity.getResources()), grid.getMinimumHeight());
        // The grid is measured and laid out by hand so its two image cells exist as children to
        // click.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(1).findViewById(R.id.imageview_zjd).performClick();
        // The image click is recorded on the application's shadow, not the activity's, so the
        // started intent is read from there; position "1" is the second image, passed as a String.
        Intent image = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("1", image.getStringExtra("position"));
        // Building the viewer from that intent shows it opened on the second of two pages, "2/2".
        ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class, image).setup().get();
        Wait.until(() -> "2/2".equals(text(viewer, R.id.textview_point)));

        // Each section label starts JpushWebviewActivity with its title and the section's HTML as
        // extras.
        activity.findViewById(R.id.textview_Structure_Tip).performClick();
        Intent section = shadowOf(activity).getNextStartedActivity();
        assertEquals(JpushWebviewActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("结构及组成", section.getStringExtra("Title"));
        assertTrue(section.getStringExtra("htmlContent").contains("由主机、袖带和电源适配器组成"));
        activity.findViewById(R.id.textview_Scope_Tip).performClick();
        assertEquals("适用范围", shadowOf(activity).getNextStartedActivity().getStringExtra("Title"));
        activity.findViewById(R.id.textview_Prohibition_Tip).performClick();
        section = shadowOf(activity).getNextStartedActivity();
        assertEquals("禁忌症", section.getStringExtra("Title"));
        // Building that page puts the title in its header and loads the HTML into the WebView
        // through loadDataWithBaseURL.
        JpushWebviewActivity page = Robolectric.buildActivity(JpushWebviewActivity.class, section).setup().get();
        assertEquals("禁忌症", text(page, R.id.textview_title));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("严重心律失常者不宜使用"));
    }

    @Test
    public void sharedFlowsRunOnTheDeviceScreen() {
        QXDrugDetailsActivity activity = open(QXDrugDetailsActivity.class, "Q2001", server);
        assertEquals("1/1", text(activity, R.id.text_point));
        assertEquals("满200.0包邮，不满200.0需运费10.0元", text(activity, R.id.textview_postage));
        // Recommendations, qualification images and coupons arrive in separate answers, so one
        // wait covers all three before any of them is touched.
        Wait.until(() -> ((RecyclerView) activity.findViewById(R.id.recommended_recycler)).getAdapter() != null
                && activity.findViewById(R.id.drug_zizhi).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.tv_getConpon).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_recommended).getVisibility());
        activity.findViewById(R.id.drug_zizhi).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("InstructionsList").get(0).endsWith("Q2001-licence.png"));

        activity.findViewById(R.id.tv_getConpon).performClick();
        // findViewById on the sheet finds the first receive button, so only the first coupon is
        // claimed.
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_coupon_receive).performClick();
        Wait.until(() -> "领取优惠券成功".equals(ShadowToast.getTextOfLatestToast()));

        TextView collect = activity.findViewById(R.id.textview_collect);
        collect.performClick();
        Wait.until(() -> "取消收藏".equals(collect.getText().toString()));
        assertTrue(server.collections().containsKey("Q2001"));

        // No batch change is offered for the device: the quantity goes to the cart directly.
        activity.findViewById(R.id.textview_shopping_cart_add).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // One plus press takes the sheet from 1 to 2, and the confirm adds that quantity at once,
        // as the server's cart line shows.
        sheet.findViewById(R.id.sheet_plus).performClick();
        click(sheet, R.id.sheet_confirm);
        Wait.until(() -> "1".equals(text(activity, R.id.product_detail_cart_size)));
        assertEquals(Integer.valueOf(2), server.cartLines().get("Q2001"));

        // Cart and merchant navigation behave as on the drug screen.
        activity.findViewById(R.id.rl_cart).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lin_merchants).performClick();
        Intent merchant = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerchantsThreeActivity.class.getName(), merchant.getComponent().getClassName());
        assertEquals("康源医药有限公司", merchant.getStringExtra("StockName"));
    }
}
