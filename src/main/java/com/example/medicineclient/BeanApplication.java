/*
 * Keeps process-wide state for the app. onCreate stores the application context, starts LitePal,
 * loads the sign-in flag from DataStore and, when consent was already given, runs initAppData.
 * Other code reads mContext through getContext() and checks isLogin through isNotLogin(), which
 * sends a signed-out user to LoginActivity.
 */
package com.example.medicineclient;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.example.medicineclient.model.loginregister.activity.LoginActivity;
import com.example.medicineclient.tools.DataStore;
import com.example.medicineclient.utils.LogCatUtils;
import com.example.medicineclient.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.litepal.LitePal;

/**
 * The application: sign-in state, the shared context, and the set-up done after the privacy consent.
 */
public class BeanApplication extends Application {
    private static final String TAG = "BeanApplication";

    /**
     * True while someone is signed in. Synced from the stored "Success" flag at start and by LoginActivity.
     */
    public static boolean isLogin;
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // mContext is set first, so anything started further down can already call getContext().
        mContext = this;
        LitePal.initialize(this);
        // "true".equals(...) is false for a missing (null) value and for any other stored text, so
        // only the exact text "true" counts as signed in at start.
        isLogin = "true".equals(new DataStore(this).getValue("Success"));
        // Consent given on an earlier launch: the set-up GuideViewActivity does on "同意" is done here.
        if (Utils.getState(this)) {
            initAppData();
        }
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns false while someone is signed in. Otherwise opens LoginActivity and returns true.
     */
    public static boolean isNotLogin(Context context) {
        if (isLogin) {
            return false;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-Activity context, such as the application itself,
        // requires FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in its own task instead.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Stand-in: the WeChat sign-in and pay SDK is not available here, so nothing is registered.
     */
    public void registerWeixin() {
        LogCatUtils.i(TAG, "registerWeixin: WeChat SDK not available, nothing registered");
    }

    /**
     * What the app needs once the user has agreed: the image loader used by the drug lists.
     */
    public void initAppData() {
        // The isInited guard lets this run both from onCreate and after consent in the same
        // process without configuring the loader twice.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }
}
