/*
 * Robolectric tests of GuideViewActivity's first-launch flow. On first launch a consent dialog is
 * shown; agreeing stores the choice through Utils, initialises the ImageLoader singleton and fills
 * Session's regId, while refusing stores false and ends the process with status 0. The guide
 * pager's login button appears only on its last page. Each test goes through launch(), and the
 * ImageLoader singleton is reset before every test.
 */
package com.example.medicineclient.model.home.activity;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.medicineclient.R;
import com.example.medicineclient.model.loginregister.activity.LoginActivity;
import com.example.medicineclient.net.Session;
import com.example.medicineclient.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideViewActivityTest {

    @Before
    public void setUp() {
        // The image loader is a process singleton: other tests may have set it up.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /**
     * setup() runs create, start and resume, and idling the main looper then runs posted work,
     * such as showing the dialog, before the caller looks for it.
     */
    private GuideViewActivity launch() {
        GuideViewActivity activity = Robolectric.buildActivity(GuideViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void agreeingStoresConsentAndSetsUpTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        launch();
        // The dialog is kept so that later identity checks can tell whether a later launch showed
        // a new one.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertFalse(ImageLoader.getInstance().isInited());

        consent.findViewById(R.id.textview_yinsi_positive).performClick();

        assertFalse(consent.isShowing());
        assertTrue(Utils.getState(app));
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Session.getInstance().regId.length() > 0);
        // The consent is kept: the next launch shows no dialog.
        launch();
        // The same object still being the latest dialog means the second launch never built a new
        // one.
        assertSame(consent, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingStoresItAndEndsTheProcess() {
        // Only the second call's false is meant to stand when the activity reads the choice.
        Utils.saveState(RuntimeEnvironment.getApplication(), true);
        Utils.saveState(RuntimeEnvironment.getApplication(), false);
        launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        SecurityManager before = System.getSecurityManager();
        // checkExit throws so that System.exit raises an exception instead of stopping the test
        // JVM, and its status is carried in the message. The empty checkPermission lets every
        // other check pass, including the restore in the finally block.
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
            consent.findViewById(R.id.textview_yinsi_negative).performClick();
            fail("the process should end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertFalse(Utils.getState(RuntimeEnvironment.getApplication()));
        // Refused: the dialog comes back on the next launch.
        launch();
        // A different latest dialog shows that the refused consent was asked for again.
        assertNotSame(consent, ShadowDialog.getLatestDialog());
    }

    @Test
    public void lastPageShowsLoginWhichOpensLoginScreen() {
        Utils.saveState(RuntimeEnvironment.getApplication(), true);
        GuideViewActivity activity = launch();
        View login = activity.findViewById(R.id.button_login);
        assertEquals(View.GONE, login.getVisibility());
        ViewPager pager = activity.findViewById(R.id.pager);
        // Pages are indexed 0 to 3, so index 2 is the last page without the button and index 3
        // shows it.
        assertEquals(4, pager.getAdapter().getCount());

        pager.setCurrentItem(2);
        assertEquals(View.GONE, login.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, login.getVisibility());

        login.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
