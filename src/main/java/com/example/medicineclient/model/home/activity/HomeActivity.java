/*
 * Hosts the app's bottom-tab home screen, where five TabItemView tabs each show one lazily added
 * fragment in R.id.content. The cart, order and user tabs fall back to the previous highlight when
 * BeanApplication.isNotLogin reports no login. Startup runs in three steps: setContentView
 * (receivers, JPush registration id, status bar), initView (LitePal database, tabs, a one-time
 * version check) and bindData (push alias and tag, device id upload, the tab and payment result
 * carried by the launching Intent, and a stored push row that opens a detail screen). A server
 * version newer than the installed one leads, after a storage permission, to UpdateService started
 * with static download fields. The cart badge is redrawn from the DataStore key "addcartnumberkey"
 * in onResume and in the cart fragment's callback, and a HOMEACTION broadcast either forwards a
 * cart refresh or refetches that count.
 */
package com.example.medicineclient.model.home.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.medicineclient.BeanApplication;
import com.example.medicineclient.R;
import com.example.medicineclient.SearchSidebar.SupplierQueryFragment;
import com.example.medicineclient.base.activity.BaseFragmentActivity;
import com.example.medicineclient.bean.ShoppingCartListBean;
import com.example.medicineclient.constans.NetUrl;
import com.example.medicineclient.db.PostRequestDb;
import com.example.medicineclient.jpushdemo.ExampleUtil;
import com.example.medicineclient.jpushdemo.LocalBroadcastManagerJpush;
import com.example.medicineclient.model.classify.activity.DrugClassifgActivity;
import com.example.medicineclient.model.classify.activity.DrugDetailsActivity;
import com.example.medicineclient.model.home.fragment.HomeFragment;
import com.example.medicineclient.model.order.activity.JpushWebviewActivity;
import com.example.medicineclient.model.order.activity.OrderDerdetailActivity;
import com.example.medicineclient.model.order.fragment.OrderFragment;
import com.example.medicineclient.model.shoppingcart.fragment.ShoppingCartFragment;
import com.example.medicineclient.model.user.activity.FeedbackActivity;
import com.example.medicineclient.model.user.fragment.UserFragment;
import com.example.medicineclient.net.NetListener;
import com.example.medicineclient.net.NetManager;
import com.example.medicineclient.net.Session;
import com.example.medicineclient.server.UpdateService;
import com.example.medicineclient.tools.DataStore;
import com.example.medicineclient.utils.ActivityUtil;
import com.example.medicineclient.utils.LogCatUtils;
import com.example.medicineclient.utils.Utils;
import com.example.medicineclient.view.AlertDialogUpdata;
import com.example.medicineclient.view.TabItemView;
import com.example.medicineclient.view.ToastAlone;
import com.example.medicineclient.view.dialog.AlertDialog;
import com.example.medicineclient.view.dialog.LoadingPropressDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class HomeActivity extends BaseFragmentActivity implements TabItemView.TabClickListner {
    private static final String TAG = "HomeActivity";

    private TabItemView tab_home;
    private TabItemView tab_classify;
    private TabItemView tab_shopping_cart;

    private TabItemView tab_orader;
    private TabItemView tab_user;
    /**
     * Tab currently drawn as selected; judgeTabSame clears it before highlighting another, so it
     * must be non-null from initView onward.
     */
    private TabItemView lastSelectedTab;
    /**
     * Last tab whose fragment a click actually showed; a tab that needs login and finds none
     * restores the highlight to this one. bindData selects a tab without updating it, so after an
     * Intent-driven start it still points at the home tab.
     */
    private TabItemView lastTag = null;//上次点击的
    private FragmentManager fragmentManager;
    private HomeFragment homeFragment;
    private SupplierQueryFragment supplierQueryFragment;
    private ShoppingCartFragment shoppingCartFragment;//购物车
    private OrderFragment orderFragment;//订单
    private UserFragment userFragment;//个人中心
    private TextView productDetailCartSize;
    /**
     * Shared DataStore created in initView; onResume, setAlias, setTag and both JPush callbacks
     * read or write through it.
     */
    private DataStore dataStore;
    private BroadcastReceiver mReceiver;//广播
    private LocalBroadcastManager mLocalBroadcastManager;//广播
    /**
     * Update dialog, also stored in the static UpdateService.alertDialog once shown.
     */
    private AlertDialogUpdata alertDialogUpdata;
    private String contentText;
    private int Forcibly;
    private String Refresh;
    /**
     * version and url are filled from the update check response and read in
     * doRequestPermissionsWriteStorage, so the download only gets server values after checkVersion
     * has parsed them.
     */
    private String version;
    private String url;
    private long firstTime = 0;//退出
    /**
     * Registration id read from JPush, copied into Session so bindData can upload it through
     * RecordEquipmentId.
     */
    private static String regId;
    /**
     * Static, so it reflects whichever instance last ran onResume or onPause: true between the
     * two.
     */
    public static boolean isForeground = false;
    /**
     * Action the message receiver listens for on LocalBroadcastManagerJpush; KEY_MESSAGE and
     * KEY_EXTRAS name the string extras it logs.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String HOMEACTION = "com.example.medicineclient.homeaction";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Push rows stored in LitePal, read once in bindData.
     */
    private List<PostRequestDb> lists;
    /**
     * what codes for mHandler; alias and tag requests go through the handler so the 60 second
     * retries can resend them with sendMessageDelayed.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_home);

        // Receivers are registered here, before any tab exists; onDestroy unregisters both, so the
        // two methods must stay paired.
        fragmentManager = getSupportFragmentManager();

        //注册广播
        registReceive();
        //注册消息总接收器
        registerMessageReceiver();

        JPushInterface.setDebugMode(false);
        // The id read here is what bindData later passes to RecordEquipmentId through Session.
        regId = JPushInterface.getRegistrationID(this);
        Log.e(TAG, "regId: " + regId);
        Session.getInstance().regId=regId;
        JAnalyticsInterface.setDebugMode(false);
        JAnalyticsInterface.init(this);
        // Status bar is drawn white with dark icons and the layout fits system windows; the
        // matching destroy call sits in onDestroy.
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true).statusBarDarkFont(true, 0.2f).init();
    }

    /**
     * Puts the refresh flag under the key "Refresh" in a fresh Bundle that becomes the fragment's
     * arguments, and returns this so calls can be chained. bindData calls it only after
     * setTabSelection(3), so orderFragment already exists.
     */
    public HomeActivity setArguments(String refresh, OrderFragment fragment) {
        //创建bundle
        Bundle bundle = new Bundle();
        bundle.putString("Refresh", refresh);
        fragment.setArguments(bundle);
        return this;
    }

    /**
     * The receiver is registered on LocalBroadcastManagerJpush rather than the system, so only
     * broadcasts sent through that manager reach it; the filter priority is set to 1000.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManagerJpush.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Only logs pushed custom messages: the message text always, and the extras line only when
     * ExampleUtil.isEmpty says extras is not empty. Any exception thrown while reading the intent
     * is caught and dropped.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }
                    LogCatUtils.e(TAG, "onReceive: " + showMsg.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    //推送消息接收器
    private MessageReceiver mMessageReceiver;

    //动态申请权限
    private void requestPermissionsLocation(String permissions) {
        // Each requested permission is reported separately; any denial, with or without the
        // never-ask-again choice, writes "false" under the DataStore key "Success", while a grant
        // only logs.
        new RxPermissions(this).requestEach(permissions).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    LogCatUtils.e(TAG, permission.name + " is granted.");
                } else if (permission.shouldShowRequestPermissionRationale) {
                    new DataStore(HomeActivity.this).addValue("Success", "false");
                    // Denied permission without ask never again
                    LogCatUtils.e(TAG, permission.name + " is denied. More info should be provided.");
                } else {
                    new DataStore(HomeActivity.this).addValue("Success", "false");
                    // Denied permission with ask never again
                    // Need to go to the settings
                    LogCatUtils.e(TAG, permission.name + " is denied.");
                }
            }
        });
    }

    private static final int PERMISSION_REQUEST_CODE_STORAGE = 1;
    private static final int PERMISSION_REQUEST2_CODE_STORAGE = 2;

    /**
     * If storage permission is already held, the update starts at once; otherwise an explanation
     * dialog comes first, and only its positive button goes on to the system request, while its
     * negative button does nothing, so no download starts.
     */
    private void requestPermissionsWriteStorage(final String permission) {
        RxPermissions rxPermissions = new RxPermissions(HomeActivity.this);
        if (rxPermissions.isGranted(permission)) {
            doRequestPermissionsWriteStorage(permission);
        } else {
            new AlertDialog(this).builder()
                    .setTitle("提示").setMsg("为了使版本升级功能正常进行，需要访问你设备上的媒体内容及文件，是否允许?")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton("同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doRequestPermissionsWriteStorage(permission);
                }
            }).show();
        }
    }

    private void doRequestPermissionsWriteStorage(String permissionName) {
        // On grant, UpdateService's static name, URL and context are filled before startService;
        // the name is "yjd" followed by the server version, e.g. version 2.1.0 gives "yjd2.1.0".
        new RxPermissions(HomeActivity.this).requestEach(permissionName).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    Intent intent = new Intent(HomeActivity.this, UpdateService.class);
                    UpdateService.app_name = "yjd" + version;
                    UpdateService.down_url = url;
                    UpdateService.mContext = HomeActivity.this;
                    startService(intent);
                    LogCatUtils.e(TAG, permission.name + " is granted.");
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // A denial of either kind records the current time in milliseconds under
                    // "Update" and shows a toast pointing to the system settings; no download
                    // starts.
                    Long sss = new Date().getTime();
                    new DataStore(HomeActivity.this).addValue("Update", sss + "");
                    // Denied permission without ask never again
                    ToastAlone.showToast(HomeActivity.this, "无存储权限，请前往手机设置开启相应权限!",Toast.LENGTH_SHORT);
                    LogCatUtils.e(TAG, permission.name + " is denied. More info should be provided.");
                } else {
                    Long sss = new Date().getTime();
                    new DataStore(HomeActivity.this).addValue("Update", sss + "");
                    // Denied permission with ask never again
                    // Need to go to the settings
                    ToastAlone.showToast(HomeActivity.this, "无存储权限，请前往手机设置开启相应权限!",Toast.LENGTH_SHORT);
                    LogCatUtils.e(TAG, permission.name + " is denied.");
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initView() {
        // Opens LitePal's database, creating its tables if needed, before bindData reads
        // PostRequestDb rows.
        Connector.getDatabase();
        tab_home = (TabItemView) findViewById(R.id.tab_home);
        tab_classify = (TabItemView) findViewById(R.id.tab_classify);
        tab_shopping_cart = (TabItemView) findViewById(R.id.tab_shopping_cart);

        tab_orader = (TabItemView) findViewById(R.id.tab_orader);
        tab_user = (TabItemView) findViewById(R.id.tab_user);

        productDetailCartSize = (TextView) findViewById(R.id.product_detail_cart_size);

        dataStore = new DataStore(this);
        // Home starts highlighted and both trackers point to it, so judgeTabSame and the login
        // fallback always have a tab to work with.
        tab_home.setTabSelected(true);
        lastSelectedTab = tab_home;
        lastTag = tab_home;

        Log.e(TAG, "initView: " + Session.getInstance().GETCURRENTVERSION);
        // The check runs only when GETCURRENTVERSION is an empty string; null skips it too. Both
        // response paths of checkVersion set it to "true", so once a check has answered, later
        // instances sharing the Session do not ask again.
        if (Session.getInstance().GETCURRENTVERSION != null) {
            if (Session.getInstance().GETCURRENTVERSION.equals("")) {
                checkVersion();
            }
        }


    }


    @Override
    public void bindData() {
        super.bindData();
        // Alias and tag go to JPush through mHandler; each is skipped when DataStore already holds
        // the value recorded by an earlier success.
        setAlias();
        setTag();

        Log.e(TAG, "Session.getInstance().regId1: " + Session.getInstance().regId);
        Log.e(TAG, "Session.getInstance().regId2: " + Session.getInstance().regId);
        // The device registration id is posted on every bindData run.
        RecordEquipmentId(Session.getInstance().regId);
        if (getIntent() != null) {
            // The tab comes from the raw Intent flags compared with ==: 2 opens the cart, 1 the
            // classify tab, 3 orders. Anything else opens home, including 3 combined with
            // FLAG_ACTIVITY_NEW_TASK.
            int mFlags = getIntent().getFlags();
            // Refresh is kept only when the extra is a non-empty string; a missing or empty extra
            // leaves the field as it was.
            if (getIntent().getStringExtra("Refresh") != null && getIntent().getStringExtra("Refresh").length() > 0) {
                Refresh = getIntent().getStringExtra("Refresh");
            }

            if (mFlags == 2) {
                judgeTabSame(tab_shopping_cart);
                setTabSelection(2);
            } else if (mFlags == 1) {
                judgeTabSame(tab_classify);
                setTabSelection(1);
            } else if (mFlags == 3) {
                // setTabSelection(3) must run before setArguments because it creates
                // orderFragment, which setArguments then receives.
                judgeTabSame(tab_orader);
                setTabSelection(3);
                if (Refresh != null) {
                    if (Refresh.equals("Refresh")) {
                        setArguments("Refresh", orderFragment);
                    }
                }
            } else {
                judgeTabSame(tab_home);
                setTabSelection(0);
            }
            // 0, -1 and -2 each pick a payment text that fills the
            // R.string.pay_result_callback_msg template.
            int errCode = getIntent().getIntExtra("errCode", -3);
            String result = "";
            if (errCode == 0) {
                result = "支付结果:成功";
            } else if (errCode == -1) {
                result = "支付失败，请重新尝试或者联系客服人员";
            } else if (errCode == -2) {
                result = "客户主动取消支付";
            }
            // -3, also the default when the extra is absent, means no payment result: only the
            // dialog is skipped, and the stored push rows below are still read.
            // Any errCode other than 0, -1, -2 and -3 still shows the dialog, with an empty result
            // text.
            if (errCode != -3) new AlertDialog(this).builder()
                    .setTitle("提示").setMsg(getString(R.string.pay_result_callback_msg, result))
                    .setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }

        // findAll returns every stored push row; an empty table skips all navigation below.
        lists = DataSupport.findAll(PostRequestDb.class);

        if (lists != null) {
            if (lists.size() > 0) {

                //推送数据
                String mIntent = null;
                String Status = null;
                String Ypmc = null;
                String Url = null;
                String Title = null;
                int NoticeId = -1;

                int StockCode = -1;
                String DrugId = "";
                int _id = -1;
                int IsCl = -1;
                int IsJxq = -1;
                //用于药品搜索的数据
                String MainCategory = null;
                String TreatSystem = null;
                String Cdmc = null;
                String Tm = null;
                String Gg = null;
                String Ph = null;

                // Every variable is overwritten on each pass, so when several rows are stored only
                // the last row's values survive and drive the navigation. For example, with a
                // notice row followed by an order row, only the order screen opens.
                for (int i = 0; i < lists.size(); i++) {
                    mIntent = lists.get(i).getmIntent();
                    Status = lists.get(i).getStatus();
                    Ypmc = lists.get(i).getYpmc();
                    Url = lists.get(i).getUrl();
                    Title = lists.get(i).getTitle();
                    NoticeId = lists.get(i).getNoticeId();

                    MainCategory = lists.get(i).getMainCategory();
                    TreatSystem = lists.get(i).getTreatSystem();
                    Cdmc = lists.get(i).getCdmc();
                    Tm = lists.get(i).getTm();
                    Gg = lists.get(i).getGg();
                    StockCode = lists.get(i).getStockCode();

                    DrugId = lists.get(i).getDrugId();
                    _id = lists.get(i).get_id();
                    Ph = lists.get(i).getPh();
                    IsCl = lists.get(i).getIsCl();
                    IsJxq = lists.get(i).getIsJxq();
                }


                // Logs the values taken from the last row before one of them is used to pick a
                // screen.
                LogCatUtils.e(TAG, ":mIntent " + mIntent);
                LogCatUtils.e(TAG, ":Status " + Status);
                LogCatUtils.e(TAG, ":Ypmc " + Ypmc);
                LogCatUtils.e(TAG, ":NoticeId " + NoticeId);
                LogCatUtils.e(TAG, ":Url " + Url);
                LogCatUtils.e(TAG, ":Title " + Title);

                LogCatUtils.e(TAG, ":MainCategory " + MainCategory);
                LogCatUtils.e(TAG, ":TreatSystem " + TreatSystem);
                LogCatUtils.e(TAG, ":Cdmc " + Cdmc);
                LogCatUtils.e(TAG, ":Tm " + Tm);
                LogCatUtils.e(TAG, ":Gg " + Gg);
                LogCatUtils.e(TAG, ":StockCode " + StockCode);

                LogCatUtils.e(TAG, ":DrugId " + DrugId);

                LogCatUtils.e(TAG, ":_id " + _id);
                LogCatUtils.e(TAG, ":Ph " + Ph);

                LogCatUtils.e(TAG, ":IsCl " + IsCl);
                LogCatUtils.e(TAG, ":IsJxq " + IsJxq);

                // Each branch compares mIntent with a different fixed string, so at most one
                // screen opens; a value matching none opens nothing but still clears the table.
                // Rows are deleted only when mIntent is non-null, so a row without it is kept and
                // read again on the next start.
                if (mIntent != null) {
                    //"查询药品"
                    if (mIntent.equals("查询药品")) {
                        //搜索带入信息
                        Intent inDugClassifgActivity = new Intent(this, DrugClassifgActivity.class);
                        // Carries the last row's Ypmc and search fields to DrugClassifgActivity as
                        // extras under the same names.
                        inDugClassifgActivity.putExtra("Ypmc", Ypmc);
                        inDugClassifgActivity.putExtra("MainCategory", MainCategory);
                        inDugClassifgActivity.putExtra("TreatSystem", TreatSystem);
                        inDugClassifgActivity.putExtra("Cdmc", Cdmc);
                        inDugClassifgActivity.putExtra("Tm", Tm);
                        inDugClassifgActivity.putExtra("Gg", Gg);
                        inDugClassifgActivity.putExtra("StockCode", StockCode);
                        inDugClassifgActivity.putExtra("Ph", Ph);
                        inDugClassifgActivity.putExtra("IsCl", IsCl);
                        inDugClassifgActivity.putExtra("IsJxq", IsJxq);
                        // FLAG_ACTIVITY_CLEAR_TOP, used on every target here, brings an existing
                        // instance of the target forward and finishes those above it instead of
                        // stacking another.
                        inDugClassifgActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(inDugClassifgActivity);
                    }

                    //查看公告,系统通知
                    if (mIntent.equals("查看公告") || mIntent.equals("系统通知")) {
                        //公告
                        Intent inIntent = new Intent(this, NoticeInfoDetailsActivity.class);
                        // NoticeId is the only extra; both the notice value and the system
                        // notification value land on NoticeInfoDetailsActivity.
                        inIntent.putExtra("NoticeId", NoticeId);
                        inIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(inIntent);
                    }

                    //"发货通知"
                    if (mIntent.equals("发货通知")) {
                        //订单
                        Intent inIntent = new Intent(this, OrderDerdetailActivity.class);
                        // The "发货通知", "自动收货" and "订单详情" branches all open OrderDerdetailActivity
                        // with the row's _id.
                        inIntent.putExtra("_id", _id);
                        inIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(inIntent);
                    }
                    //自动收货
                    if (mIntent.equals("自动收货")) {
                        //订单
                        Intent inIntent = new Intent(this, OrderDerdetailActivity.class);
                        inIntent.putExtra("_id", _id);
                        inIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(inIntent);
                    }

                    //网址  Url
                    if (mIntent.equals("网址")) {
                        //网址
                        Intent inIntent = new Intent(this, JpushWebviewActivity.class);
                        // Title and Url pass through unchanged to JpushWebviewActivity.
                        inIntent.putExtra("Title", Title);
                        inIntent.putExtra("Url", Url);
                        inIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(inIntent);
                    }

                    if (mIntent.equals("药品详情")) {
                        //药品DrugId
                        Intent inIntent = new Intent(this, DrugDetailsActivity.class);
                        // DrugId starts as an empty string, but the loop always runs here and
                        // replaces it with the row's value.
                        inIntent.putExtra("DrugId", DrugId);
                        inIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(inIntent);
                    }

                    if (mIntent.equals("订单详情")) {
                        //订单
                        Intent inIntent = new Intent(this, OrderDerdetailActivity.class);
                        inIntent.putExtra("_id", _id);
                        inIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(inIntent);
                    }
                    if (mIntent.equals("消息回复")) {
                        //意见反馈
                        Intent inIntent = new Intent(this, FeedbackActivity.class);
                        // No extras are passed, so FeedbackActivity opens in its default state.
                        inIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(inIntent);
                    }

                    // Rows are removed once navigation has started, so the same push does not
                    // reopen a screen on the next start.
                    DataSupport.deleteAll(PostRequestDb.class);//删除之前存储的推送后结果
                }
            }
        }

    }

    /**
     * Posts the JPush id under EquipmentId to NetUrl.GETMESSAGE. Both callbacks are empty, so the
     * result is neither checked nor retried, and a JSONException from put is only printed before
     * the request still goes out.
     */
    private void RecordEquipmentId(String registrationID) {
        final NetManager netManager = new NetManager(HomeActivity.this);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EquipmentId", registrationID);
            LogCatUtils.e(TAG, "RecordEquipmentId: " + registrationID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String tag = "RecordEquipmentId";
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onErrorResponse(String error) {
            }

        };
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.GETMESSAGE, tag, jsonObject, listener);

    }

    //复制
    public static void copyText(Context context, CharSequence text) {
        // An SDK_INT above 11 selects android.content.ClipboardManager; older systems use the
        // android.text one.
        if (android.os.Build.VERSION.SDK_INT > 11) {
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
        } else {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
        }
    }

    /**
     * Asks the server for the current version with Type 1; whether it answers or fails,
     * GETCURRENTVERSION becomes "true", which stops initView from asking again.
     */
    public void checkVersion() {
        final LoadingPropressDialog loadingPropressDialog =  new LoadingPropressDialog(HomeActivity.this);
        final NetManager netManager = new NetManager(HomeActivity.this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String tag = "GetCurrentVersion";
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String response) {
                // The flag is set before parsing, so even a response that cannot be parsed counts
                // as answered.
                Session.getInstance().GETCURRENTVERSION = "true";
                loadingPropressDialog.dismiss();
                LogCatUtils.e("=====", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only Code 0 with a Data object leads to the dialog. A missing Version, Url,
                    // Info or Forcibly key throws JSONException at that key, which is printed, and
                    // no dialog appears.
                    int code = jsonObject.getInt("Code");
                    if (code == 0) {
                        JSONObject dataJsonObject = jsonObject.getJSONObject("Data");
                        if (dataJsonObject != null) {
                            version = dataJsonObject.getString("Version");
                            url = dataJsonObject.getString("Url");
                            contentText = dataJsonObject.getString("Info");
                            Forcibly = dataJsonObject.getInt("Forcibly");
                            showCheckVersion(version, url, contentText, Forcibly);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                Session.getInstance().GETCURRENTVERSION = "true";
            }
        };
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.CHECKUPDATE, tag, jsonObject, listener);
    }

    /**
     * Shows the update dialog only when the server version is strictly newer than
     * Utils.getSofftVersion; an empty, equal or older version shows nothing.
     */
    private void showCheckVersion(String version, final String url, final String contentText, int forcibly) {
        if (!TextUtils.isEmpty(version)) {
            String sofftVersion = Utils.getSofftVersion(this);
            // Versions are compared part by part as numbers, so "1.10" is newer than "1.9".
            if (Utils.compareVersion(version, sofftVersion) > 0) {
                alertDialogUpdata = new AlertDialogUpdata(this).builder();
                alertDialogUpdata.setVersion("V" + version);
                // Info text containing a literal backslash followed by n is treated as multi-line:
                // it is aligned to the start and each such pair becomes a real line break, so line
                // A\nline B shows two lines. Text without the pair is centred.
                if (!TextUtils.isEmpty(contentText)) {
                    if (contentText.contains("\\n")) {
                        alertDialogUpdata.txt_msg.setGravity(Gravity.START);
                    } else {
                        alertDialogUpdata.txt_msg.setGravity(Gravity.CENTER);
                    }
                    alertDialogUpdata.setMsg(contentText.replace("\\n", "\n"));
                }
                // The upgrade button leads to the storage permission step, which starts
                // UpdateService only on grant.
                alertDialogUpdata.setPositiveButton("升级", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Long sss = new Date().getTime();//获取当前时间(毫秒)
                        String s = sss + "";
                        Log.e(TAG, "onClick: " + s);
                        //权限申请
                        requestPermissionsWriteStorage(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                });
                // Cancel dismisses the dialog and clears UpdateService.isShow, which was set to
                // true just before the dialog was shown.
                alertDialogUpdata.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastAlone.showToast(HomeActivity.this, "软件升级失败", Toast.LENGTH_SHORT);
                        HomeActivity.this.alertDialogUpdata.dismiss();
                        UpdateService.isShow = false;
                    }
                });
                UpdateService.isShow = true;
                alertDialogUpdata.show();
                UpdateService.alertDialog = alertDialogUpdata;
            }
        }

    }


    @Override
    public void setOnClickListener() {
        // All five tabs report to onTabClick.
        tab_home.setTabClickListener(this);
        tab_classify.setTabClickListener(this);
        tab_shopping_cart.setTabClickListener(this);
        tab_orader.setTabClickListener(this);
        tab_user.setTabClickListener(this);
    }

    /**
     * Each case highlights the tapped tab first. Home and classify switch at once, while cart,
     * orders and user call BeanApplication.isNotLogin and record lastTag only after it returns
     * false.
     */
    @Override
    public void onTabClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                judgeTabSame(tab_home);
                lastTag = tab_home;
                setTabSelection(0);
                break;
            case R.id.tab_classify:
                judgeTabSame(tab_classify);
                lastTag = tab_classify;
                setTabSelection(1);
                break;

            case R.id.tab_shopping_cart:
                judgeTabSame(tab_shopping_cart);
                // With no login, the highlight goes back to lastTag and the cart fragment is not
                // shown; the same rule applies to the user tab below.
                if (BeanApplication.isNotLogin(this)) {
                    if (lastTag != null)
                        judgeTabSame(lastTag);
                    return;
                }
                lastTag = tab_shopping_cart;
                setTabSelection(2);
                break;
            case R.id.tab_orader:
                judgeTabSame(tab_orader);
                // When isNotLogin returns true, the highlight goes back to lastTag and no
                // fragment changes.
                if (BeanApplication.isNotLogin(this)) {
                    if (lastTag != null)
                        judgeTabSame(lastTag);
                    return;
                }
                lastTag = tab_orader;
                setTabSelection(3);
                break;
            case R.id.tab_user:
                judgeTabSame(tab_user);
                if (BeanApplication.isNotLogin(this)) {
                    if (lastTag != null)
                        judgeTabSame(lastTag);
                    return;
                }
                lastTag = tab_user;
                setTabSelection(4);
                break;
        }
    }

    /**
     * Moves the highlight only when seletedItem differs from lastSelectedTab, so tapping the
     * current tab again changes nothing.
     */
    private void judgeTabSame(TabItemView seletedItem) {
        if (lastSelectedTab != seletedItem) {
            lastSelectedTab.setTabSelected(false);
            lastSelectedTab = seletedItem;
            lastSelectedTab.setTabSelected(true);
        }
    }

    /**
     * Each tab's fragment is added on its first selection and shown again on later ones.
     */
    private void setTabSelection(int index) {
        // Each call builds one transaction that hides every existing fragment and then shows the
        // chosen one, so a single created fragment is visible after commit. An index outside 0 to
        // 4 hides all and shows none.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        DataStore dataStore = new DataStore(this);
        hideAllFragment(transaction);
        switch (index) {
            case 0:
                //HomeFragment
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content, homeFragment);
                }
                transaction.show(homeFragment);
                break;
            case 1:
                if (supplierQueryFragment == null) {
                    supplierQueryFragment = new SupplierQueryFragment();
                    transaction.add(R.id.content, supplierQueryFragment);
                }
                transaction.show(supplierQueryFragment);
                break;
            case 2:
                Log.e(TAG, "setTabSelection: " + shoppingCartFragment);
                Log.e(TAG, "setTabSelection: " + shoppingCartFragment);
                // The cart count stored under "cartnumberkey" is compared with the fragment's
                // numberItems. A new fragment starts equal and loads normally, while an existing
                // one whose count moved, e.g. from 3 to 5, gets numberItems updated and initData
                // called.
                int intValue = dataStore.getDataValue("cartnumberkey");
                if (shoppingCartFragment == null) {
                    shoppingCartFragment = new ShoppingCartFragment();
                    shoppingCartFragment.numberItems = intValue;
                    transaction.add(R.id.content, shoppingCartFragment);
                }
                transaction.show(shoppingCartFragment);

                if (intValue != shoppingCartFragment.numberItems) {
                    {
                        shoppingCartFragment.numberItems = intValue;
                        shoppingCartFragment.initData();
                    }
                }

                // Tells receivers of the cart action, so a cart fragment shown again reloads; a
                // fragment added above is only queued at this point and loads when its view is made.
                LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(new Intent("com.example.medicineclient.shoppingcartaction"));

                // The callback is set again on every cart selection, replacing the previous one;
                // it redraws the badge from "addcartnumberkey" by the same rule as onResume.
                shoppingCartFragment.setOncallBack(new ShoppingCartFragment.OnCallBack() {
                    @Override
                    public void callBack() {
                        int intValue = HomeActivity.this.dataStore.getDataValue("addcartnumberkey");
                        if (intValue == 0) {
                            productDetailCartSize.setVisibility(View.GONE);
                        } else {
                            productDetailCartSize.setVisibility(View.VISIBLE);
                            // Counts above 99 are capped in the text, so 150 shows 99+ while 7
                            // shows 7; zero hides the badge.
                            if (intValue > 99) {
                                productDetailCartSize.setText("99+");
                            } else {
                                productDetailCartSize.setText("" + intValue);
                            }
                        }
                    }
                });
                break;
            case 3:
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                    transaction.add(R.id.content, orderFragment);
                }
                transaction.show(orderFragment);
                break;
            case 4:
                if (userFragment == null) {
                    userFragment = new UserFragment();
                    transaction.add(R.id.content, userFragment);
                }
                transaction.show(userFragment);
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets a tab switch run even after the state was saved, at the
        // cost that the switch may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides only fragments already created; those never selected are still null and have nothing
     * to hide.
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        if (homeFragment != null)
            transaction.hide(homeFragment);
        if (supplierQueryFragment != null)
            transaction.hide(supplierQueryFragment);
        if (shoppingCartFragment != null)
            transaction.hide(shoppingCartFragment);
        if (orderFragment != null) transaction.hide(orderFragment);
        if (userFragment != null)
            transaction.hide(userFragment);
    }

    @Override
    protected void onResume() {
        // isForeground is set before super.onResume and cleared before super.onPause. The badge is
        // redrawn on every resume, so a count saved by onRequestDatas or another screen appears
        // here.
        isForeground = true;
        super.onResume();
        int intValue = dataStore.getDataValue("addcartnumberkey");
        if (intValue == 0) {
            productDetailCartSize.setVisibility(View.GONE);
        } else {
            productDetailCartSize.setVisibility(View.VISIBLE);
            if (intValue > 99) {
                productDetailCartSize.setText("99+");
            } else {
                productDetailCartSize.setText("" + intValue);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press goes to ActivityUtil.AppExit and is consumed, so the default back handling
        // of this activity does not run; other keys keep the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            ActivityUtil.getInstance().AppExit(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 注册广播
     */
    private void registReceive() {
        // With a cart fragment present, the cart action is rebroadcast so its receivers can
        // reload. Without one, only the stored badge count is fetched, since no cart list exists
        // to refresh.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (HOMEACTION.equals(intent.getAction())) {
                    if (shoppingCartFragment != null)
                        LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(new Intent("com.example.medicineclient.shoppingcartaction"));
                    else
                        onRequestDatas();
                }
            }
        };
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(HOMEACTION);
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Posts to the cart list URL with a null body and stores Data's count under "addcartnumberkey"
     * only when Code is 0 and Data is present. A JsonSyntaxException or an error response leaves
     * the stored count as it was. The badge shows the new value at the next onResume or cart
     * callback.
     */
    private void onRequestDatas() {
        NetManager netManager = new NetManager(HomeActivity.this);
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    ShoppingCartListBean shoppingCartListBean = gson.fromJson(response, ShoppingCartListBean.class);
                    int code = shoppingCartListBean.getCode();
                    if (code == 0) {
                        ShoppingCartListBean.DataEntity data = shoppingCartListBean.getData();
                        if (data != null) {
                            new DataStore(HomeActivity.this).saveValue("addcartnumberkey", data.getCount());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {

            }
        };

        netManager.postRequest(NetUrl.BASE_URL + NetUrl.SHOPPINGCAR_LIST_URL, "ShowCart", null, listener);
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both receivers registered in setContentView, and stops UpdateService along with
        // the activity.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);


        LocalBroadcastManagerJpush.getInstance(this).unregisterReceiver(mMessageReceiver);
        stopService(new Intent(HomeActivity.this, UpdateService.class));
        ImmersionBar.with(this).destroy();//必须调用该方法，防止内存泄漏
    }

    /**
     * Compares the alias last confirmed by JPush, stored under "alias", with the logged-in
     * "username", and sends a new request only when they differ. An empty or invalid username
     * shows a toast and sends nothing. The stored alias is written only by mAliasCallback on
     * success.
     */
    private void setAlias() {
        String tag = dataStore.getValue("alias");
        final String alias = dataStore.getValue("username");
        LogCatUtils.e("setAlias", tag);
        if (!tag.equals(alias)) {
            if (TextUtils.isEmpty(alias)) {
                Toast.makeText(this, R.string.error_alias_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!ExampleUtil.isValidTagAndAlias(alias)) {
                Toast.makeText(this, R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // 调用 Handler 来异步设置别名
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
        }
    }

    /**
     * Compares the stored "tag" with the bracketed form of mTags, because mTagsCallback records
     * Set.toString and a set holding only mTags prints as "[" + mTags + "]". A match skips the
     * request on later starts.
     */
    private void setTag() {
        String tag = dataStore.getValue("tag");
        final String mTags = "药聚多";
        LogCatUtils.e("setTag", tag);
        if (("[" + mTags + "]").equals(tag)) {
        } else {
            // ","隔开的多个 转换成 Set
            if (TextUtils.isEmpty(mTags)) {
                Toast.makeText(this, R.string.error_tag_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // Tags are split on commas into a LinkedHashSet, which keeps their order and drops
            // duplicates; any invalid tag aborts with a toast, and no tags are sent.
            String[] sArray = mTags.split(",");
            Set<String> tagSet = new LinkedHashSet<String>();
            for (String sTagItme : sArray) {
                if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
                    Toast.makeText(this, R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                tagSet.add(sTagItme);
            }
            //调用JPush API设置Tag
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
        }
    }

    /**
     * Handles both first attempts and delayed retries on the thread that created the activity.
     * Each request sets only one of alias or tags, passes null for the other, and uses the
     * callback matching its kind.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    LogCatUtils.e("tag", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    LogCatUtils.e("tag", "Set tags in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
                    LogCatUtils.e("tag", "Unhandled msg - " + msg.what);
            }
        }
    };
    /**
     * On success, tags.toString is stored so setTag can recognise the same set later. On a 6002
     * result, the same set is queued again after 1000 * 60 = 60000 ms, but only if
     * ExampleUtil.isConnected reports a network. Other codes are only logged.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0://成功
                    LogCatUtils.i("tag", "Set tag and alias success");
                    // 记录已成功设置的标签，之后不必再次设置
                    dataStore.addValue("tag", tags.toString());
                    break;
                case 6002://重新设置
                    LogCatUtils.i("tag", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // 延迟 60 秒来调用 Handler 设置标签
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // A retry can fail again with 6002 and queue another, so while the network
                        // stays up, attempts repeat every minute until a different code comes
                        // back.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        LogCatUtils.i("tag", "No network");
                    }
                    break;
                default:
                    LogCatUtils.e("tag", "Failed with errorCode = " + code);
            }
        }
    };
    /**
     * Mirrors mTagsCallback for the alias: success stores the alias that setAlias compares with
     * the username, and a timeout resends the same alias. Other codes, and a timeout while
     * offline, leave the stored alias unchanged, so the next bindData tries again.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0://成功
                    LogCatUtils.i("tag", "Set tag and alias success");
                    // 记录已成功设置的别名，之后不必再次设置
                    dataStore.addValue("alias", alias);
                    break;
                case 6002://重新设置
                    LogCatUtils.i("tag", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // 延迟 60 秒来调用 Handler 设置别名
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        LogCatUtils.i("tag", "No network");
                    }
                    break;
                default:
                    LogCatUtils.e("tag", "Failed with errorCode = " + code);
            }
        }
    };
}
