/*
 * Robolectric tests of HomeActivity against a local ApiServer started for each test. setUp resets
 * static flags and app data; every activity this test starts is tracked in opened so tearDown can
 * destroy it. tearDown then cancels pending requests, destroys the image loader and stops the
 * server. Tests click tabs, send local and push broadcasts, store LitePal PostRequestDb rows, and
 * check which fragment is visible, which activity is started next, badge text, toasts, logs and
 * the requests the server received. Much of the work is asynchronous, so results are polled with
 * Wait.until or made to run by idling the main looper.
 */
package com.example.medicineclient.model.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.medicineclient.BeanApplication;
import com.example.medicineclient.R;
import com.example.medicineclient.SearchSidebar.SupplierQueryFragment;
import com.example.medicineclient.Wait;
import com.example.medicineclient.db.PostRequestDb;
import com.example.medicineclient.model.classify.activity.DrugClassifgActivity;
import com.example.medicineclient.model.classify.activity.DrugDetailsActivity;
import com.example.medicineclient.model.classify.adapter.ClassifgAdapter;
import com.example.medicineclient.model.home.fragment.HomeFragment;
import com.example.medicineclient.model.loginregister.activity.LoginActivity;
import com.example.medicineclient.model.order.activity.JpushWebviewActivity;
import com.example.medicineclient.model.order.activity.OrderDerdetailActivity;
import com.example.medicineclient.model.order.fragment.OrderFragment;
import com.example.medicineclient.model.shoppingcart.adapter.ExpandableItemAdapter;
import com.example.medicineclient.model.shoppingcart.fragment.ShoppingCartFragment;
import com.example.medicineclient.model.user.activity.FeedbackActivity;
import com.example.medicineclient.model.user.fragment.UserFragment;
import com.example.medicineclient.net.NetManager;
import com.example.medicineclient.net.Session;
import com.example.medicineclient.tools.DataStore;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apiserver.ApiServer;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Started fresh in every setUp; tests read its request log and stored equipment ids.
     */
    private ApiServer server;
    private DataStore store;
    /**
     * Holds every controller built in a test, whether HomeActivity, login or routed screens, so
     * tearDown can destroy them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Each test starts signed out, with no drug ids selected in either adapter, and with
        // freshly initialised application data. These are static values, so without this one
        // test's values could carry into the next.
        server = ApiServer.startForApp();
        BeanApplication.isLogin = false;
        Session.getInstance().GETCURRENTVERSION = "true";
        ExpandableItemAdapter.drugId2 = null;
        ClassifgAdapter.EditCountDialog.drugId = null;
        ((BeanApplication) RuntimeEnvironment.getApplication()).initAppData();
        store = new DataStore(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Activities are destroyed first, then outstanding requests are cancelled, and only then
        // is the server stopped and the loader torn down.
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
        new NetManager(null).cancelAllRequest();
        ImageLoader.getInstance().destroy();
        server.stop();
    }

    /**
     * The flags value picks the opening tab, as intentFlagsOpenTabs shows: 0 home, 1 classify, 2
     * cart, 3 orders.
     */
    private static Intent intent(int flags) {
        return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).setFlags(flags);
    }

    private ActivityController<HomeActivity> start(Intent intent) {
        // The controller is registered before idling, so it is destroyed even if an assertion
        // fails later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void click(HomeActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets the fragment transaction the click commits complete before the caller checks
        // what is shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passes only if exactly one fragment is visible and it has the given class, and if the given
     * tab is the only selected one of the five.
     */
    private static void assertShown(HomeActivity activity, Class<?> fragment, int tab) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) shown.add(f.getClass());
        }
        assertEquals(1, shown.size());
        assertSame(fragment, shown.get(0));
        for (int id : new int[]{R.id.tab_home, R.id.tab_classify, R.id.tab_shopping_cart, R.id.tab_orader, R.id.tab_user}) {
            assertEquals(id == tab, activity.findViewById(id).isSelected());
        }
    }

    @Test
    public void tabsSwitchAndSignedOutTabsOpenLogin() {
        HomeActivity activity = start(intent(0)).get();
        assertShown(activity, HomeFragment.class, R.id.tab_home);
        click(activity, R.id.tab_classify);
        assertShown(activity, SupplierQueryFragment.class, R.id.tab_classify);
        // While signed out, each of these three tabs starts LoginActivity and leaves the classify
        // fragment and tab in place.
        for (int tab : new int[]{R.id.tab_shopping_cart, R.id.tab_orader, R.id.tab_user}) {
            click(activity, tab);
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertShown(activity, SupplierQueryFragment.class, R.id.tab_classify);
        }
        BeanApplication.isLogin = true;
        int[] tabs = {R.id.tab_shopping_cart, R.id.tab_orader, R.id.tab_user, R.id.tab_home};
        Class<?>[] fragments = {ShoppingCartFragment.class, OrderFragment.class, UserFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(activity, tabs[i]);
            assertShown(activity, fragments[i], tabs[i]);
        }
        // Once signed in, no tab starts another activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Signed out again, a refused cart tab goes back to the orders or user tab last shown.
        for (int i = 1; i <= 2; i++) {
            BeanApplication.isLogin = true;
            // For i = 1 the orders tab is shown, and for i = 2 the user tab; after signing out, a
            // click on the cart must leave that tab showing.
            click(activity, tabs[i]);
            BeanApplication.isLogin = false;
            click(activity, R.id.tab_shopping_cart);
            assertShown(activity, fragments[i], tabs[i]);
        }
        // Each tab's fragment was made once and is shown again on later visits.
        List<Class<?>> made = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) made.add(f.getClass());
        // Each fragment class appears exactly once in the manager, so revisits reuse the existing
        // instance instead of adding a new one.
        for (Class<?> fragment : fragments) assertEquals(1, Collections.frequency(made, fragment));
        assertEquals(1, Collections.frequency(made, SupplierQueryFragment.class));
    }

    @Test
    public void intentFlagsOpenTabs() {
        assertShown(start(intent(1)).get(), SupplierQueryFragment.class, R.id.tab_classify);
        assertShown(start(intent(2)).get(), ShoppingCartFragment.class, R.id.tab_shopping_cart);
        for (String refresh : new String[]{null, "Refresh"}) {
            // With flag 3, the Refresh extra sets the orders fragment's text: no extra gives the
            // title string, and "Refresh" gives the refreshed string.
            HomeActivity activity = start(intent(3).putExtra("Refresh", refresh)).get();
            assertShown(activity, OrderFragment.class, R.id.tab_orader);
            TextView order = (TextView) activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
            assertEquals(activity.getString(refresh == null ? R.string.order_fragment_title : R.string.order_fragment_refreshed),
                    order.getText().toString());
        }
    }

    @Test
    public void backKeyExits() {
        HomeActivity activity = start(intent(0)).get();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badgeFollowsStoredCountOnResume() {
        store.saveValue("addcartnumberkey", 100);
        ActivityController<HomeActivity> controller = start(intent(0));
        TextView badge = controller.get().findViewById(R.id.product_detail_cart_size);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());
        store.saveValue("addcartnumberkey", 99);
        // Pausing and resuming is what makes the activity read the stored count again.
        controller.pause().resume();
        assertEquals("99", badge.getText().toString());
        store.saveValue("addcartnumberkey", 0);
        controller.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void homeActionStoresCountOrReloadsCart() {
        BeanApplication.isLogin = true;
        ActivityController<HomeActivity> controller = start(intent(0));
        HomeActivity activity = controller.get();
        TextView badge = activity.findViewById(R.id.product_detail_cart_size);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        // No cart fragment: the count is only stored.
        broadcasts.sendBroadcast(new Intent(HomeActivity.HOMEACTION));
        // The server's cart reply is handled asynchronously, and this test's server leads to a
        // stored count of 2. Polling waits for that instead of assuming a fixed delay.
        Wait.until(() -> store.getDataValue("addcartnumberkey") == 2);
        assertEquals(View.GONE, badge.getVisibility());
        click(activity, R.id.tab_shopping_cart);
        Wait.until(() -> badge.getVisibility() == View.VISIBLE);
        store.saveValue("addcartnumberkey", 0);
        // Storing 0 and resuming hides the badge, so the badge becoming visible afterwards can
        // only come from the second broadcast.
        controller.pause().resume();
        // A cart fragment: the cart action is sent on; it reloads and sets the badge.
        broadcasts.sendBroadcast(new Intent(HomeActivity.HOMEACTION));
        Wait.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        // The count covers every cart request in this test. It must be three: one for the first
        // broadcast, one when the cart tab opened, and one for the reload sent on to the cart
        // fragment.
        assertEquals(3, showCarts());
    }

    private int showCarts() {
        int n = 0;
        for (String request : server.requests()) {
            // Only exact matches are counted, so other requests to the same handler with different
            // text are not.
            if (request.equals("Cart.ashx?ShowCart")) n++;
        }
        return n;
    }

    @Test
    public void payResultDialog() {
        // Each errCode passed in the intent maps to the message text at the same index in the
        // texts array.
        int[] codes = {0, -1, -2};
        String[] texts = {"支付结果:成功", "支付失败，请重新尝试或者联系客服人员", "客户主动取消支付"};
        for (int i = 0; i < codes.length; i++) {
            HomeActivity activity = start(intent(0).putExtra("errCode", codes[i])).get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.pay_result_callback_msg, texts[i]),
                    ((TextView) dialog.findViewById(R.id.textview_alert_msg)).getText().toString());
            dialog.findViewById(R.id.textview_alert_positive).performClick();
            assertFalse(dialog.isShowing());
        }
        Dialog last = ShadowDialog.getLatestDialog();
        // A start with no errCode extra shows no new dialog, so the latest dialog stays the same
        // object.
        start(intent(0));
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    /**
     * Builds and saves a PostRequestDb row in which text fills both Ypmc and Url, and number fills
     * NoticeId, _id and StockCode. The same row can then serve any kind of screen it routes to.
     */
    private static void row(String mIntent, String text, int number) {
        PostRequestDb row = new PostRequestDb();
        row.setmIntent(mIntent);
        row.setYpmc(text);
        row.setUrl(text);
        row.setNoticeId(number);
        row.set_id(number);
        row.setStockCode(number);
        row.save();
    }

    @Test
    public void lastPushRowOpensItsScreen() {
        row("药品详情", "D1001", 0);
        row("查询药品", "阿莫西林胶囊", 1);
        // Only the most recently saved row is routed: the drug search row opens
        // DrugClassifgActivity with its name and StockCode 1. The earlier drug details row opens
        // nothing, and every stored row is deleted.
        HomeActivity activity = start(intent(0)).get();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrugClassifgActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("阿莫西林胶囊", search.getStringExtra("Ypmc"));
        assertEquals(1, search.getIntExtra("StockCode", -1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(DataSupport.findAll(PostRequestDb.class).isEmpty());
        // Building the routed screen from the captured intent shows that the target accepts the
        // extras HomeActivity gave it.
        opened.add(Robolectric.buildActivity(DrugClassifgActivity.class, search).setup());

        // Each entry holds the mIntent value, the screen it opens, the extra key checked, and the
        // expected value. Feedback expects no Url extra, so its value is null.
        Object[][] kinds = {{"网址", JpushWebviewActivity.class, "Url", "http://a/"},
                {"系统通知", NoticeInfoDetailsActivity.class, "NoticeId", 7}, {"发货通知", OrderDerdetailActivity.class, "_id", 7},
                {"消息回复", FeedbackActivity.class, "Url", null}};
        for (Object[] kind : kinds) {
            row((String) kind[0], "http://a/", 7);
            Intent started = shadowOf(start(intent(0)).get()).getNextStartedActivity();
            assertEquals(((Class<?>) kind[1]).getName(), started.getComponent().getClassName());
            // An intent with no extras at all counts as a null value, which is what the feedback
            // entry expects.
            assertEquals(kind[3], started.getExtras() == null ? null : started.getExtras().get((String) kind[2]));
            opened.add(Robolectric.buildActivity((Class<? extends android.app.Activity>) kind[1], started).setup());
        }
        // No mIntent: nothing opens, rows kept.
        row(null, "x", 0);
        // Earlier starts deleted their rows, so the row with no mIntent is the only one left, and
        // it stays stored because nothing was routed.
        assertNull(shadowOf(start(intent(0)).get()).getNextStartedActivity());
        assertEquals(1, DataSupport.findAll(PostRequestDb.class).size());
    }

    private static int logs(String tag, String message) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches by substring, so a message counts even if the log line holds more text
            // around it.
            if (item.msg.contains(message)) n++;
        }
        return n;
    }

    /** Signs in through the sign-in stand-in, and starts the HomeActivity that it opens. */
    private HomeActivity signIn(String username) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        opened.add(login);
        ((EditText) login.get().findViewById(R.id.edittext_username)).setText(username);
        login.get().findViewById(R.id.button_login_confirm).performClick();
        // The HomeActivity started is the one whose intent LoginActivity put in its
        // started-activity queue after the confirm click.
        return start(shadowOf(login.get()).getNextStartedActivity()).get();
    }

    @Test
    public void pushRegistrationAndMessages() {
        // A username containing a space yields the error_tag_gs_empty toast. Registration still
        // goes ahead, and the server eventually records Session's regId as an equipment id.
        HomeActivity activity = signIn("wang 01");
        assertEquals(activity.getString(R.string.error_tag_gs_empty), ShadowToast.getTextOfLatestToast());
        Wait.until(() -> server.equipmentIds().contains(Session.getInstance().regId));
        // After that first sign-in, the stored tag is "[药聚多]" and the alias is empty.
        assertEquals("[药聚多]", store.getValue("tag"));
        assertEquals("", store.getValue("alias"));
        signIn("wang01");
        assertEquals("wang01", store.getValue("alias"));
        start(intent(0));
        // After the second sign-in and a further start, exactly one alias log and one tags log
        // exist in total.
        assertEquals(1, logs("tag", "Set alias in handler."));
        assertEquals(1, logs("tag", "Set tags in handler."));
        // Once the stored username is empty, the next start shows the error_alias_empty toast
        // instead of setting an alias.
        store.addValue("username", "");
        start(intent(0));
        assertEquals(activity.getString(R.string.error_alias_empty), ShadowToast.getTextOfLatestToast());

        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "到货")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        // While a HomeActivity is resumed, a received custom message is logged with its text and
        // its extras.
        assertTrue(logs("HomeActivity", "message : 到货\nextras : {}") > 0);
        // With the newest HomeActivity paused, the next message leaves no log line containing its
        // text.
        start(intent(0)).pause();
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "缺货"));
        assertEquals(0, logs("HomeActivity", "缺货"));
    }

    /** Plays the push service's part: its broadcast to the app. */
    private static void push(Intent intent) {
        // The broadcast goes through the application context, and idling runs the receivers before
        // the caller checks their effects.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedNotificationIsStoredAndRoutedByHome() {
        // An opened notification starts HomeActivity from the application context. HomeActivity
        // then uses the mIntent and DrugId in the extras JSON to open DrugDetailsActivity for drug
        // D1003.
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"mIntent\":\"药品详情\",\"DrugId\":\"D1003\"}"));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Intent details = shadowOf(start(home).get()).getNextStartedActivity();
        assertEquals(DrugDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("D1003", details.getStringExtra("DrugId"));

        // Extras that are not a JSON object: no row is kept, HomeActivity still opens.
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "药品详情"));
        assertEquals(HomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The row from the first notification was used up when the screen opened, and the non-JSON
        // one never stored a row, so the table ends empty.
        assertTrue(DataSupport.findAll(PostRequestDb.class).isEmpty());
    }
}
