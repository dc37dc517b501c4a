/*
 * Exercises UserInfoActivity, the settings screen, in Robolectric against ApiServer. The tests
 * cover its rows that open web pages and other screens, the recommendation toggle, cache clearing,
 * account cancellation with success and refusal, and logout. setUp marks the session as signed in
 * and builds a fresh activity. click and clickDialog perform a click and then drain the main
 * looper, so dialogs, toasts and started intents exist before an assertion reads them. Server
 * replies are awaited with Wait.until. Started activities are read from the shadow's queue, which
 * hands them out one at a time and removes each one it returns.
 */
package com.example.medicineclient.model.user.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.medicineclient.BeanApplication;
import com.example.medicineclient.R;
import com.example.medicineclient.Wait;
import com.example.medicineclient.db.SeekHistoryDb;
import com.example.medicineclient.licenses.LicensesToUploadActivity;
import com.example.medicineclient.model.home.activity.HomeActivity;
import com.example.medicineclient.model.loginregister.activity.LoginActivity;
import com.example.medicineclient.model.order.activity.JpushWebviewActivity;
import com.example.medicineclient.net.Session;
import com.example.medicineclient.tools.DataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private ApiServer server;
    private UserInfoActivity activity;

    @Before
    public void setUp() {
        // Started first, so the requests the activity makes reach this server's log.
        server = ApiServer.startForApp();
        Session.getInstance().GETCURRENTVERSION = "true";
        BeanApplication.isLogin = true;
        new DataStore(RuntimeEnvironment.getApplication()).addValue("Success", "true");
        // Built only after the signed-in flags are set, so its setup sees a logged-in user.
        activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs what the click posted to the main thread, such as dialogs and toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the row's alert dialog and presses one of its buttons; the dialog is returned so its
     * title and visibility can be checked even after it is dismissed.
     */
    private Dialog clickDialog(int rowId, int buttonId) {
        click(activity, rowId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String classOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void userTabOpensSettings() {
        // A separate HomeActivity, destroyed at the end so its receivers do not outlive the test.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        click(home, R.id.tab_user);
        // Drops whatever the tab switch started, so the next intent read comes from the settings
        // click.
        shadowOf(home).clearNextStartedActivities();
        click(home, R.id.textview_setting);
        assertEquals(UserInfoActivity.class.getName(), classOf(shadowOf(home).getNextStartedActivity()));
        controller.destroy();
    }

    @Test
    public void titleBarVersionAndBack() {
        assertEquals("设置", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.imagebutton_right).getVisibility());
        // The version label keeps a trailing space after the number.
        assertEquals("当前版本 1.0 ", ((TextView) activity.findViewById(R.id.textview_version)).getText().toString());
        click(activity, R.id.imagebutton_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowsOpenTheirPagesAndScreens() {
        // Parallel arrays: titles[i] is the title expected for webRows[i].
        int[] webRows = {R.id.textview_info, R.id.textview_guize, R.id.textview_zizhi, R.id.textview_xieyi, R.id.textview_yinsi};
        String[] titles = {"关于我们", "规则及服务保障", "公司资质", "注册协议", "隐私策略"};
        for (int i = 0; i < webRows.length; i++) {
            click(activity, webRows[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(JpushWebviewActivity.class.getName(), classOf(intent));
            assertEquals(titles[i], intent.getStringExtra("Title"));
            // Builds the web page from the same intent to check that it shows the Title extra and
            // loads the Url extra.
            JpushWebviewActivity page = Robolectric.buildActivity(JpushWebviewActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.textview_title)).getText().toString());
            assertEquals(intent.getStringExtra("Url"),
                    shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        }
        int[] rows = {R.id.textview_licenses, R.id.textview_switchover, R.id.textview_change_password};
        Class<?>[] screens = {LicensesToUploadActivity.class, UserInfoAmendActivity.class, AlterPasswordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(activity, rows[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), classOf(intent));
            // Proves only that each screen starts from that intent without throwing.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
        }
    }

    @Test
    public void toggleSwitchesOnAndOff() {
        click(activity, R.id.toggleButton);
        assertEquals("已开启个性化推荐", ShadowToast.getTextOfLatestToast());
        // A second click flips the toggle back, and the toast reports the new state.
        click(activity, R.id.toggleButton);
        assertEquals("已关闭个性化推荐", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesCacheFolders() throws Exception {
        // Seeds a nested folder and a file in the internal cache plus a file in the external
        // cache, so both locations are checked.
        final File cacheDir = activity.getCacheDir();
        File sub = new File(cacheDir, "img");
        assertTrue(sub.mkdirs());
        assertTrue(new File(sub, "a.jpg").createNewFile());
        assertTrue(new File(cacheDir, "b.tmp").createNewFile());
        final File external = new File(activity.getExternalCacheDir(), "c.tmp");
        assertTrue(external.createNewFile());
        click(activity, R.id.textview_wipe_cache);
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        // Polled rather than asserted at once, so the deletion may finish after the toast.
        Wait.until(() -> cacheDir.list().length == 0 && !external.exists());
    }

    @Test
    public void cancelAccountOnceThenShowsTheServerMessage() {
        // The negative button dismisses the dialog without a request or a new screen.
        clickDialog(R.id.linearlayout_cancellation, R.id.textview_alert_negative);
        assertNull(shadowOf(activity).getNextStartedActivity());

        Dialog dialog = clickDialog(R.id.linearlayout_cancellation, R.id.textview_alert_positive);
        assertEquals("注销账号确认", ((TextView) dialog.findViewById(R.id.textview_alert_title)).getText().toString());
        // The positive button closes the dialog before the request is answered.
        assertFalse(dialog.isShowing());
        // Latest first: on the reply, CancellationActivity over LoginActivity.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CancellationActivity.class.getName(), classOf(shadowOf(activity).getNextStartedActivity()));
        assertEquals(LoginActivity.class.getName(), classOf(shadowOf(activity).getNextStartedActivity()));

        // A refused cancellation shows the server's message and opens nothing.
        clickDialog(R.id.linearlayout_cancellation, R.id.textview_alert_positive);
        Wait.until(() -> "该账号已注销".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Exactly two cancellation requests were sent: the first dismissal sent none.
        assertEquals(Arrays.asList("MyInfo.ashx?CancellationUser", "MyInfo.ashx?CancellationUser"), server.requests());
    }

    @Test
    public void logoutKeepsTheLoginNameAndSignsOut() {
        Context app = RuntimeEnvironment.getApplication();
        DataStore dataStore = new DataStore(app);
        // Seeds the stored credentials, the alias, the userinfo preferences and one search-history
        // row, so logout's clearing can be checked item by item.
        dataStore.addValue("username", "药店");
        dataStore.addValue("userpassword", "pw");
        dataStore.addValue("alias", "a1");
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("Name", "药店").apply();
        assertTrue(new SeekHistoryDb().save());

        // "否" (the positive button) keeps everything.
        clickDialog(R.id.button_exit, R.id.textview_alert_positive);
        assertFalse(activity.isFinishing());
        assertEquals(1, DataSupport.findAll(SeekHistoryDb.class).size());

        // Here the negative button is the one that signs out.
        Dialog dialog = clickDialog(R.id.button_exit, R.id.textview_alert_negative);
        assertEquals("是", ((TextView) dialog.findViewById(R.id.textview_alert_negative)).getText().toString());
        // Username and password survive logout; the alias is blanked and "Success" becomes
        // "false".
        assertEquals("药店", dataStore.getValue("username"));
        assertEquals("pw", dataStore.getValue("userpassword"));
        assertEquals("", dataStore.getValue("alias"));
        assertEquals("false", dataStore.getValue("Success"));
        assertTrue(app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(DataSupport.findAll(SeekHistoryDb.class).isEmpty());
        assertTrue(activity.isFinishing());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), classOf(login));
        // The logout request is sent asynchronously, so its arrival in the log is awaited.
        Wait.until(() -> server.requests().contains("MyInfo.ashx?Logout"));

        // The sign-in screen built from the started intent fills in the username that was kept.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertFalse(BeanApplication.isLogin);
        assertEquals("药店", ((TextView) loginActivity.findViewById(R.id.edittext_username)).getText().toString());
    }
}
