/*
 * Covers the app-update flow. HomeActivity checks the server version on start and UserInfoActivity
 * checks it from the version row. A newer server version (V1.1) brings up an update dialog, and
 * confirming it requests storage through RxPermissions and then starts UpdateService, which
 * downloads the APK and launches an install intent. GETCURRENTVERSION starts empty in each test;
 * after the home check it reads "true", and the home check raises no second dialog.
 * UpdateService's statics isShow, app_name, down_url and mContext carry state from the dialog to
 * the service and are asserted directly. Permission answers are delivered by hand to the
 * RxPermissions fragment, and runStartedService runs the service the app asked for.
 */
package com.example.medicineclient.server;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.TextView;

import com.example.medicineclient.R;
import com.example.medicineclient.constans.NetUrl;
import com.example.medicineclient.Wait;
import com.example.medicineclient.model.home.activity.HomeActivity;
import com.example.medicineclient.model.user.activity.UserInfoActivity;
import com.example.medicineclient.net.Session;
import com.example.medicineclient.tools.DataStore;
import com.tbruyelle.rxpermissions2.RxPermissionsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private ApiServer server;
    /**
     * Controllers built by startHome, destroyed in tearDown.
     */
    private final List<ActivityController<HomeActivity>> homes = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = ApiServer.startForApp();
        // Cleared in every test, because the session singleton keeps the value from earlier tests.
        Session.getInstance().GETCURRENTVERSION = "";
    }

    @After
    public void tearDown() {
        // Destroyed so that their receivers leave the shared LocalBroadcastManager.
        for (ActivityController<HomeActivity> home : homes) {
            home.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * before is the dialog on screen before the action, or null when there was none; the wait ends
     * only when a different dialog is both created and showing.
     */
    private static Dialog waitForDialog(Dialog before) {
        Wait.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Answers the storage request the app made through the RxPermissions fragment. */
    private static void answer(Activity activity, int result) {
        // The permission request shows up as a started intent whose first requested name must be
        // the storage permission.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertEquals(STORAGE, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        RxPermissionsFragment fragment = (RxPermissionsFragment) activity.getFragmentManager().findFragmentByTag(RxPermissionsFragment.TAG);
        // Hands the result straight to the fragment with its request code, as the system would
        // after the user answered.
        fragment.onRequestPermissionsResult(RxPermissionsFragment.REQUEST_CODE, new String[]{STORAGE}, new int[]{result});
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Runs the service the app started and waits until it has stopped itself. */
    private UpdateService runStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        // Created and given one start command (flags 0, startId 1) from the app's own intent.
        UpdateService service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
        // The download is finished only once the service has called stopSelf.
        Wait.until(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    private HomeActivity startHome() {
        homes.add(Robolectric.buildActivity(HomeActivity.class).setup());
        return homes.get(homes.size() - 1).get();
    }

    private UserInfoActivity openSettingsVersion() {
        UserInfoActivity settings = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // No looper idling here; callers wait for the resulting dialog themselves.
        settings.findViewById(R.id.linearlayout_version).performClick();
        return settings;
    }

    @Test
    public void homeStartOffersUpdateWhichDownloadsAndOffersInstall() throws Exception {
        // Not put in homes, because this test destroys the controller itself to watch the service
        // stop.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // null: no dialog existed before the home check.
        Dialog update = waitForDialog(null);
        assertEquals("true", Session.getInstance().GETCURRENTVERSION);
        assertEquals("V1.1", text(update, R.id.textview_updata_version));
        TextView msg = update.findViewById(R.id.textview_updata_msg);
        assertEquals("1.新增医疗器械详情\n2.修复购物车数量修改的问题", msg.getText().toString());
        // Only the horizontal part of the gravity is compared, so any vertical flags do not
        // matter.
        assertEquals(Gravity.START, msg.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        // isShow stays true while the update dialog is up.
        assertTrue(UpdateService.isShow);

        update.findViewById(R.id.textview_updata_positive).performClick();
        Dialog explain = ShadowDialog.getLatestDialog();
        // A separate explanation dialog comes before the permission request when storage is not
        // yet granted.
        assertNotSame(update, explain);
        explain.findViewById(R.id.textview_alert_positive).performClick();
        answer(home, PackageManager.PERMISSION_GRANTED);
        runStartedService();

        // The install intent goes through the app's FileProvider authority, not a raw file path.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.example.medicineclient.fileprovider", install.getData().getAuthority());
        // The file name is app_name plus ".apk", inside the external files folder.
        File apk = new File(app.getExternalFilesDir(null), "yjd1.1.apk");
        assertEquals("医购宝 1.1 更新包（示例内容，供下载流程使用）", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertTrue(server.requests().contains("files/yjd1.1.apk"));
        assertFalse(update.isShowing());
        // Both the dialog and the flag are cleared once the download has finished.
        assertFalse(UpdateService.isShow);

        controller.pause().stop().destroy();
        // Destroying HomeActivity stops the update service.
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void settingsVersionRowWithGrantedStorageStartsDownloadAtOnce() {
        // Granted up front, so the explanation dialog and the request are skipped.
        shadowOf(app).grantPermissions(STORAGE);
        UserInfoActivity settings = openSettingsVersion();
        assertEquals("当前版本 1.0 ", ((TextView) settings.findViewById(R.id.textview_version)).getText().toString());
        // The version row first shows a loading dialog, which the update dialog replaces.
        Dialog loading = ShadowDialog.getLatestDialog();
        Dialog update = waitForDialog(loading);
        assertFalse(loading.isShowing());
        assertEquals("V1.1", text(update, R.id.textview_updata_version));
        assertTrue(text(update, R.id.textview_updata_msg).contains("\n2."));

        update.findViewById(R.id.textview_updata_positive).performClick();
        // Granted already: no explanation dialog, the service is started straight away.
        assertSame(update, ShadowDialog.getLatestDialog());
        assertEquals("yjd1.1", UpdateService.app_name);
        assertEquals(server.base() + "/files/yjd1.1.apk", UpdateService.down_url);
        // mContext is the activity that offered the update.
        assertSame(settings, UpdateService.mContext);
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void cancelToastsAndDenialStoresTimeAndToasts() {
        openSettingsVersion();
        Dialog update = waitForDialog(ShadowDialog.getLatestDialog());
        // The negative button closes the dialog with a failure toast and resets isShow.
        update.findViewById(R.id.textview_updata_negative).performClick();
        assertEquals("软件升级失败", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isShowing());
        assertFalse(UpdateService.isShow);

        // A home start offers the update again after the cancel.
        HomeActivity home = startHome();
        update = waitForDialog(update);
        update.findViewById(R.id.textview_updata_positive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_alert_positive).performClick();
        // Taken just before the denial, so the stored "Update" time must be at or after it.
        long before = System.currentTimeMillis();
        answer(home, PackageManager.PERMISSION_DENIED);
        assertTrue(Long.parseLong(new DataStore(home).getValue("Update")) >= before);
        assertEquals("无存储权限，请前往手机设置开启相应权限!", ShadowToast.getTextOfLatestToast());
        // A denial starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void versionNotNewerShowsLatestInSettingsAndNothingAtHome() {
        // The installed version now equals the server's, so neither screen has anything newer to
        // offer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        openSettingsVersion();
        Dialog latest = waitForDialog(ShadowDialog.getLatestDialog());
        assertEquals("您当前安装的已是最新版本!", text(latest, R.id.textview_alert_msg));

        startHome();
        Wait.until(() -> "true".equals(Session.getInstance().GETCURRENTVERSION));
        // Home shows nothing: the newest dialog is still the one from settings.
        assertSame(latest, ShadowDialog.getLatestDialog());
        // Two checks in all, one from each screen.
        assertEquals(2, server.requests().stream().filter(r -> r.equals("CheckUpdate.ashx?GetCurrentVersion")).count());
    }

    @Test
    public void dottedVersionsCompareByParts() {
        // Compared part by part, 1.0.1 is older than 1.1: the first parts are equal and 0 < 1 in
        // the second.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.1";
        startHome();
        Dialog update = waitForDialog(null);
        assertEquals("V1.1", text(update, R.id.textview_updata_version));
        openSettingsVersion();
        assertEquals("V1.1", text(waitForDialog(ShadowDialog.getLatestDialog()), R.id.textview_updata_version));
    }

    @Test
    public void errorsAreToldAndAFailedDownloadIsToldAndLeavesNoFile() {
        // A base path the server does not serve returns an unknown-request error, which is shown
        // as a toast.
        NetUrl.BASE_URL = server.base() + "/v0";
        openSettingsVersion();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未知的请求"));

        // Restored so that the second half reaches the real endpoints.
        NetUrl.BASE_URL = server.base();
        shadowOf(app).grantPermissions(STORAGE);
        openSettingsVersion();
        Dialog update = waitForDialog(ShadowDialog.getLatestDialog());
        update.findViewById(R.id.textview_updata_positive).performClick();
        // Stopped after the dialog has the download URL, so that only the download itself fails.
        server.stop();
        UpdateService service = runStartedService();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // The failed download leaves no file and starts no install.
        assertFalse(new File(service.getExternalFilesDir(null), "yjd1.1.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
