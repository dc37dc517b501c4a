/*
 * Handles the push service's broadcasts. It acts only on "notification opened" and "custom message
 * received" and ignores every other action. The opened branch always starts HomeActivity, even
 * when the extras cannot be parsed. The message branch passes the raw extras string on unparsed
 * and drops the message when HomeActivity.isForeground is false.
 */
package com.example.medicineclient.jpushdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.medicineclient.db.PostRequestDb;
import com.example.medicineclient.model.home.activity.HomeActivity;
import com.example.medicineclient.utils.LogCatUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Takes the push service's broadcasts. An opened notification is kept as a PostRequestDb row and
 * HomeActivity is opened, which routes the row to its screen; a custom message goes on to
 * HomeActivity's MessageReceiver while HomeActivity is in the foreground.
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            try {
                // Null extras become "", which JSONObject rejects with a JSONException. In that
                // case no row is saved, but the code after the catch still opens HomeActivity.
                JSONObject json = new JSONObject(extras == null ? "" : extras);
                PostRequestDb row = new PostRequestDb();
                // Key names are case-sensitive and are copied one by one, for example "Ypmc" and
                // "mIntent". An unknown key in the message is ignored.
                row.setmIntent(json.optString("mIntent", null));
                row.setStatus(json.optString("Status", null));
                row.setYpmc(json.optString("Ypmc", null));
                row.setUrl(json.optString("Url", null));
                row.setTitle(json.optString("Title", null));
                row.setNoticeId(json.optInt("NoticeId"));
                row.setMainCategory(json.optString("MainCategory", null));
                row.setTreatSystem(json.optString("TreatSystem", null));
                row.setCdmc(json.optString("Cdmc", null));
                row.setTm(json.optString("Tm", null));
                row.setGg(json.optString("Gg", null));
                row.setStockCode(json.optInt("StockCode"));
                row.setDrugId(json.optString("DrugId", null));
                row.set_id(json.optInt("_id"));
                row.setPh(json.optString("Ph", null));
                row.setIsCl(json.optInt("IsCl"));
                row.setIsJxq(json.optInt("IsJxq"));
                // Each opened notification inserts a new row, so opening two notifications leaves
                // two rows.
                row.save();
            } catch (JSONException e) {
                LogCatUtils.e(TAG, "onReceive: extras are not a JSON object: " + extras);
            }
            Intent home = new Intent(context, HomeActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
            // FLAG_ACTIVITY_CLEAR_TOP finishes any activities stacked above an existing
            // HomeActivity.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(home);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && HomeActivity.isForeground) {
            Intent message = new Intent(HomeActivity.MESSAGE_RECEIVED_ACTION);
            message.putExtra(HomeActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            message.putExtra(HomeActivity.KEY_EXTRAS, extras);
            LocalBroadcastManagerJpush.getInstance(context).sendBroadcast(message);
        }
    }
}
