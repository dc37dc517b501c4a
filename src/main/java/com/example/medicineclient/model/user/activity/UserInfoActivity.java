/*
 * Runs the settings screen. It binds the rows of activity_user_info, sends every tap through one
 * onClick switch, and from there opens web pages and other screens, clears caches, logs out,
 * cancels the account or checks for a new version. The update path runs checkVersion, then
 * showCheckVersion, then requestPermissionsWriteStorage and doRequestPermissionsWriteStorage,
 * which starts UpdateService. The fields version and url are written by the version-check response
 * and read later when the download service is started, so a download uses the values of the most
 * recent successful check. Network calls go through NetManager, with results delivered to a
 * NetListener callback.
 */
package com.example.medicineclient.model.user.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.medicineclient.BeanApplication;
import com.example.medicineclient.R;
import com.example.medicineclient.base.activity.BaseActivity;
import com.example.medicineclient.bean.CancellAtionBean;
import com.example.medicineclient.constans.NetUrl;
import com.example.medicineclient.db.SeekHistoryDb;
import com.example.medicineclient.licenses.LicensesToUploadActivity;
import com.example.medicineclient.model.loginregister.activity.LoginActivity;
import com.example.medicineclient.model.order.activity.JpushWebviewActivity;
import com.example.medicineclient.net.NetListener;
import com.example.medicineclient.net.NetManager;
import com.example.medicineclient.server.UpdateService;
import com.example.medicineclient.tools.DataStore;
import com.example.medicineclient.utils.BackTitleBarUtil;
import com.example.medicineclient.utils.DataCleanUtil;
import com.example.medicineclient.utils.LogCatUtils;
import com.example.medicineclient.utils.UserInfoSPUtils;
import com.example.medicineclient.utils.Utils;
import com.example.medicineclient.view.AlertDialogUpdata;
import com.example.medicineclient.view.ToastAlone;
import com.example.medicineclient.view.dialog.AlertDialog;
import com.example.medicineclient.view.dialog.LoadingPropressDialog;
import com.example.medicineclient.view.togglebutton.ToggleButton;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.functions.Consumer;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 功能：设置里面的内容
 */

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag for the update-button timestamp and the permission results.
     */
    private static final String TAG = "UserInfoActivity";
    private TextView textviewChangePassword;
    private TextView textviewWipeCache;
    private TextView textviewInfo;
    private Button buttonExit;
    /**
     * Holds the most recently built confirmation dialog; the cancellation and logout branches both
     * reassign it.
     */
    private AlertDialog alertDialog;
    private TextView textviewSwitchover;
    private LinearLayout linearlayoutVersion;
    private TextView textviewVersion;
    /**
     * Update prompt built in showCheckVersion; once shown it is also stored in
     * UpdateService.alertDialog.
     */
    private AlertDialogUpdata alertDialogUpdata;
    /**
     * Server version string from the last check; doRequestPermissionsWriteStorage also uses it to
     * build the download name.
     */
    private String version;

    private TextView textview_info;
    private TextView textview_zizhi;
    private TextView textview_guize;
    private ToggleButton toggleButton;
    private TextView textview_xieyi;
    private TextView textview_yinsi;
    private TextView textview_licenses;
    private LinearLayout linearlayout_cancellation;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_user_info);
        new BackTitleBarUtil(this, "设置").setImageButtonRightViVisibility(View.GONE);
    }

    @Override
    public void initView() {
        textviewChangePassword = (TextView) findViewById(R.id.textview_change_password);
        textviewWipeCache = (TextView) findViewById(R.id.textview_wipe_cache);
        textviewInfo = (TextView) findViewById(R.id.textview_info);
        buttonExit = (Button) findViewById(R.id.button_exit);
        textviewSwitchover = (TextView) findViewById(R.id.textview_switchover);
        linearlayoutVersion = (LinearLayout) findViewById(R.id.linearlayout_version);
        textviewVersion = (TextView) findViewById(R.id.textview_version);
        // Looks up the same id as textviewInfo, so both fields refer to one view; the later
        // listener registration on it replaces the earlier one with the same handler.
        textview_info = (TextView) findViewById(R.id.textview_info);
        textview_zizhi = (TextView) findViewById(R.id.textview_zizhi);
        textview_guize = (TextView) findViewById(R.id.textview_guize);
        toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
        textview_xieyi = (TextView) findViewById(R.id.textview_xieyi);
        textview_yinsi = (TextView) findViewById(R.id.textview_yinsi);
        textview_licenses = (TextView) findViewById(R.id.textview_licenses);
        linearlayout_cancellation = (LinearLayout) findViewById(R.id.linearlayout_cancellation);

        // The personalized-recommendation switch starts off on every launch; this class keeps its
        // state only in the view and stores it nowhere.
        toggleButton.setToggleOff();//默认开关关闭状态


        // Each change redraws the switch into the new state and shows a toast saying that
        // personalized recommendations were turned on or off.
        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    toggleButton.setToggleOn();
                    ToastAlone.showToast(UserInfoActivity.this, "已开启个性化推荐", Toast.LENGTH_SHORT);
                } else {
                    toggleButton.setToggleOff();
                    ToastAlone.showToast(UserInfoActivity.this, "已关闭个性化推荐", Toast.LENGTH_SHORT);
                }

            }

        });
    }

    @Override
    public void setOnClickListener() {
        super.setOnClickListener();
        textviewChangePassword.setOnClickListener(this);
        textviewWipeCache.setOnClickListener(this);
        textviewInfo.setOnClickListener(this);
        buttonExit.setOnClickListener(this);
        textviewSwitchover.setOnClickListener(this);
        linearlayoutVersion.setOnClickListener(this);
        // Shows "current version" followed by the installed version name, filled in here while the
        // listeners are wired rather than in bindData.
        textviewVersion.setText("当前版本 " + Utils.getSofftVersion(UserInfoActivity.this) + " ");
        textview_info.setOnClickListener(this);
        textview_zizhi.setOnClickListener(this);
        textview_guize.setOnClickListener(this);
        textview_xieyi.setOnClickListener(this);
        textview_yinsi.setOnClickListener(this);
        textview_licenses.setOnClickListener(this);
        linearlayout_cancellation.setOnClickListener(this);
    }

    @Override
    public void bindData() {

    }

    @Override
    public void onClick(View view) {
        // Every registered row lands here; the five web rows open JpushWebviewActivity, passing a
        // page title and address in the "Title" and "Url" extras.
        switch (view.getId()) {
            case R.id.textview_info://关于我们
                startActivity(new Intent(this, JpushWebviewActivity.class).putExtra("Title", "关于我们")
                        .putExtra("Url", "https://www.medicine-client.example/Api/Direct/Business/AboutUs.aspx"));
                break;
            case R.id.linearlayout_version://版本更新
                checkVersion();
                break;
            case R.id.textview_guize:
                startActivity(new Intent(this, JpushWebviewActivity.class).putExtra("Title", "规则及服务保障")
                        .putExtra("Url", "https://www.medicine-client.example/Api/Direct/Business/Notice.aspx"));
                break;
            case R.id.textview_licenses:
                startActivity(new Intent(this, LicensesToUploadActivity.class));
                break;
            case R.id.textview_zizhi:
                startActivity(new Intent(this, JpushWebviewActivity.class).putExtra("Title", "公司资质")
                        .putExtra("Url", "https://www.medicine-client.example/Api/Direct/Business/Qualification.aspx"));
                break;
            case R.id.textview_xieyi:
                startActivity(new Intent(this, JpushWebviewActivity.class).putExtra("Title", "注册协议")
                        .putExtra("Url", "https://www.medicine-client.example/Api/Direct/Business/RegAgreement.aspx"));
                break;
            case R.id.textview_yinsi:
                startActivity(new Intent(this, JpushWebviewActivity.class).putExtra("Title", "隐私策略")
                        .putExtra("Url", "https://www.medicine-client.example/Api/Direct/Business/PrivacyPolicy.aspx"));
                break;
            case R.id.textview_switchover://修改个人信息
                startActivity(new Intent(this, UserInfoAmendActivity.class));
                break;
            case R.id.textview_change_password://修改密码
                startActivity(new Intent(this, AlterPasswordActivity.class));
                break;
            // The WebView below is created only to clear the shared WebView disk cache and
            // history, then destroyed at once.
            case R.id.textview_wipe_cache://清除缓存文件
                //关于webview缓存的清理(自己new个webview调用下面两个方法)：
                WebView webView = new WebView(UserInfoActivity.this);
                //关于webView的缓存的清理:
                webView.clearCache(true);//手动清理webView缓存

                webView.clearHistory();//清除历史记录
                webView.destroy();

                //关于软件缓存的清理
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on a plain background thread so that file deletion does not
                            // block the UI; any exception is printed and dropped.
                            DataCleanUtil.clearAllCache(BeanApplication.getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                // The success toast is shown at once, before the background clear has finished,
                // and it appears even if that clear later throws.
                ToastAlone.showToast(UserInfoActivity.this, "清理成功", Toast.LENGTH_SHORT);
                break;
            case R.id.linearlayout_cancellation://注销账号
                // Confirmation comes first; the "not now" button only closes the dialog, and the
                // request is sent only from the confirm button.
                alertDialog = new AlertDialog(this).builder();
                alertDialog.setTitle("注销账号确认")
                        .setMsg("注销帐号会清空所有信息和数据,历史交易可能产生的资金退回权益将视作自动放弃,请确认是否注销?")
                        .setNegativeButton("暂不注销", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setNegativeButtonColor(R.color.a393939)
                        .setPositiveButton("确认注销", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final NetManager netManager = new NetManager(UserInfoActivity.this);
                                NetListener netListener = new NetListener() {
                                    @Override
                                    public void onResponse(String result) {
                                        Gson gson = new Gson();
                                        // Parses the reply with Gson; only Code 0 with a non-null
                                        // Data is acted on, and any other reply, like
                                        // onErrorResponse, shows nothing.
                                        CancellAtionBean cancellAtionBean = gson.fromJson(result, CancellAtionBean.class);
                                        if (cancellAtionBean.getCode() == 0) {
                                            if (cancellAtionBean.getData() != null) {
                                                CancellAtionBean.DataBean data = cancellAtionBean.getData();
                                                boolean isSuccess = data.getIsSuccess();
                                                // For example, isSuccess true starts LoginActivity
                                                // and then CancellationActivity, so the cancellation
                                                // screen lands on top with the login screen beneath
                                                // it. False shows the server's message as a toast.
                                                if (isSuccess) {
                                                    startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
                                                    startActivity(new Intent(UserInfoActivity.this, CancellationActivity.class));
                                                } else {
                                                    ToastAlone.showToast(UserInfoActivity.this, data.getMessage(), Toast.LENGTH_SHORT);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(String message) {

                                    }
                                };
                                // Posts the "CancellationUser" method with no parameters to the
                                // same endpoint constant that logout uses.
                                netManager.postRequest(NetUrl.BASE_URL + NetUrl.EXITLOGIN, "CancellationUser", null, netListener);
                            }
                        })
                        .show();
                break;
            case R.id.button_exit:
                // In this dialog the negative button is labelled "yes" and performs the logout,
                // while the positive "no" button only closes the dialog.
                alertDialog = new AlertDialog(this).builder();
                alertDialog.setTitle("提示")
                        .setMsg("确定退出登录嘛？")
                        .setNegativeButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitLogin();
                            }
                        })
                        .setPositiveButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
                break;
        }
    }


    /**
     * 退出登录的方法
     */
    private void exitLogin() {
        NetManager netManager = new NetManager(this);
        DataStore dataStore = new DataStore(this);
        // Saved username and password are read before clearDatas and written back after it, so
        // they survive the wipe while every other DataStore entry is dropped.
        String name = dataStore.getValue("username");
        String password = dataStore.getValue("userpassword");
        dataStore.clearDatas();
        dataStore.addValue("username", name);
        dataStore.addValue("userpassword", password);
        // Alias is reset to an empty string and the "Success" flag is stored as the string "false"
        // rather than a boolean.
        dataStore.addValue("alias", "");
        UserInfoSPUtils.clearUserInfo(UserInfoActivity.this);
        dataStore.addValue("Success", "false");
        // Deletes every stored search-history row through LitePal.
        DataSupport.deleteAll(SeekHistoryDb.class);
        // Both callbacks are empty, so the server's answer changes nothing; the local logout has
        // already happened by the time the request is sent.
        NetListener netListener = new NetListener() {
            @Override
            public void onResponse(String result) {

            }

            @Override
            public void onErrorResponse(String message) {

            }
        };
        // The login screen is opened before the request is sent and this activity finishes right
        // after, so the user leaves settings whatever the network does.
        startActivity(new Intent(this, LoginActivity.class));
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.EXITLOGIN, "Logout", null, netListener);
        finish();

    }

    /**
     * Download address from the last successful version check, read when UpdateService is started.
     */
    private String url;
    /**
     * Value of the response's "Forcibly" field, stored and passed on to showCheckVersion.
     */
    private int Forcibly;
    /**
     * Release notes from the response's "Info" field.
     */
    private String contentText;

    /**
     * 检查新版本的方法
     */
    public void checkVersion() {
        // The loading dialog is dismissed first in both callbacks, so every reply, including one
        // that fails to parse, closes it.
        final LoadingPropressDialog loadingPropressDialog=new LoadingPropressDialog(this);
        NetManager netManager = new NetManager(this);
        JSONObject parm = new JSONObject();
        try {
            parm.put("Type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener netListener = new NetListener() {
            @Override
            public void onResponse(String result) {
                loadingPropressDialog.dismiss();
                LogCatUtils.e("=====", result);
                try {
                    // Expects an object with Code and Error, and on success a Data object with
                    // Version, Url, Info and Forcibly; a missing key throws JSONException, which
                    // is printed, and no dialog follows.
                    JSONObject jsonObjectAll = new JSONObject(result);

                    int Code = jsonObjectAll.getInt("Code");
                    String Error = jsonObjectAll.getString("Error");
                    // Code 0 stores the fields and hands them to showCheckVersion; any other code
                    // shows the Error text as a toast.
                    if (Code == 0) {
                        JSONObject jsonObjectData = jsonObjectAll.getJSONObject("Data");
                        if (jsonObjectData != null) {
                            version = jsonObjectData.getString("Version");
                            url = jsonObjectData.getString("Url");
                            contentText = jsonObjectData.getString("Info");
                            Forcibly = jsonObjectData.getInt("Forcibly");
                            showCheckVersion(version, url, contentText, Forcibly);
                        }
                    } else {
                        ToastAlone.showToast(UserInfoActivity.this, Error, Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String message) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast(UserInfoActivity.this, message, Toast.LENGTH_SHORT);
            }
        };
        // The dialog is shown only while the activity is not finishing, since adding a dialog
        // window to a finishing activity can fail; the request is sent either way.
        if (!UserInfoActivity.this.isFinishing()){
            loadingPropressDialog.show();
        }
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.CHECKUPDATE, "GetCurrentVersion", parm, netListener);
    }

    private void showCheckVersion(final String version, String url, String contentText, int Forcibly) {
        // An empty or null version does nothing at all, with no dialog and no toast.
        if (!TextUtils.isEmpty(version)) {
            String sofftVersion = Utils.getSofftVersion(UserInfoActivity.this);
            // Only the sign of compareVersion matters: for example, a result of 0 or -1 shows the
            // "already the latest version" dialog and 1 opens the update prompt.
            if (Utils.compareVersion(version, sofftVersion) <= 0) {
                new AlertDialog(UserInfoActivity.this).builder().setMsg("您当前安装的已是最新版本!").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            } else {
                alertDialogUpdata = new AlertDialogUpdata(this).builder();
                alertDialogUpdata.setVersion("V" + version);
                if (!TextUtils.isEmpty(contentText)) {
                    // 多行说明靠左，单行居中
                    if (contentText.contains("\\n")) {
                        alertDialogUpdata.txt_msg.setGravity(Gravity.START);
                    } else {
                        alertDialogUpdata.txt_msg.setGravity(Gravity.CENTER);
                    }
                    // The check above looks for a backslash followed by n written literally in the
                    // text, and this line turns each into a real line break; notes sent as "Fix
                    // A\nFix B" with those two characters become two left-aligned lines.
                    contentText = contentText.replace("\\n", "\n");
                    alertDialogUpdata.setMsg(contentText);
                }
                alertDialogUpdata
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Logs the tap time in milliseconds, then asks for storage write
                                // permission before any download starts.
                                Date date1 = new Date();
                                String time = date1.getTime() + "";
                                Log.e(TAG, "onClick: " + time);
                                requestPermissionsWriteStorage(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        });
                alertDialogUpdata.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling shows an "upgrade failed" toast, closes the prompt and clears
                        // UpdateService.isShow.
                        ToastAlone.showToast(UserInfoActivity.this, "软件升级失败", Toast.LENGTH_SHORT);
                        alertDialogUpdata.dismiss();
                        UpdateService.isShow = false;
                    }
                });
                // isShow is set before the prompt is shown and, in this class, cleared only by the
                // cancel button; the prompt is published to UpdateService.alertDialog after
                // showing.
                UpdateService.isShow = true;
                alertDialogUpdata.show();
                UpdateService.alertDialog = alertDialogUpdata;
            }
        }
    }

    /**
     * 请求权限
     */
    private void requestPermissionsWriteStorage(final String writeExternalStorage) {
        // If the permission is already held the request goes ahead directly; otherwise an
        // explanation dialog comes first, which back and outside taps cannot dismiss, where
        // "cancel" stops here and "agree" makes the request.
        boolean granted = new RxPermissions(this).isGranted(writeExternalStorage);
        if (granted) {
            doRequestPermissionsWriteStorage(writeExternalStorage);
        } else {
            new AlertDialog(this).builder()
                    .setTitle("提示")
                    .setMsg("软件更新需要下载文件，因此需要访问你设备上的媒体内容及文件，是否允许?")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doRequestPermissionsWriteStorage(writeExternalStorage);
                }
            })
                    .show();
        }

    }

    /**
     * 开始请求权限
     *
     * @param permissionsWRITE_EXTERNAL_STORAGE
     */
    private void doRequestPermissionsWriteStorage(String permissionsWRITE_EXTERNAL_STORAGE) {
        // requestEach emits one Permission result per requested permission, here exactly one, and
        // the consumer handles it.
        new RxPermissions(UserInfoActivity.this).requestEach(permissionsWRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // On grant, the UpdateService static fields are assigned before
                            // startService, so they hold this download's values when the service
                            // is started.
                            Intent serviceIntent = new Intent(UserInfoActivity.this, UpdateService.class);
                            // Download name is "yjd" plus the checked version, for example "2.3.0"
                            // gives "yjd2.3.0"; url is the address from the same check.
                            UpdateService.app_name = "yjd" + version;
                            UpdateService.down_url = url;
                            UpdateService.mContext = UserInfoActivity.this;
                            startService(serviceIntent);
                            LogCatUtils.e(TAG, permission.name + " is granted.");
                        } else if (permission.shouldShowRequestPermissionRationale) {

                            Long Update1 = new Date().getTime();
                            DataStore sp = new DataStore(UserInfoActivity.this);
                            sp.addValue("Update1", Update1 + "");
                            ToastAlone.showToast(UserInfoActivity.this, "无存储权限，请前往手机设置开启相应权限!", Toast.LENGTH_SHORT);
                            ToastAlone.showToast(UserInfoActivity.this, "版本升级失败!", Toast.LENGTH_SHORT);
                            LogCatUtils.e(TAG, permission.name + " is denied. More info should be provided.");
                        } else {
                            Long Update1 = new Date().getTime();
                            DataStore sp = new DataStore(UserInfoActivity.this);
                            sp.addValue("Update1", Update1 + "");
                            ToastAlone.showToast(UserInfoActivity.this, "无存储权限，请前往手机设置开启相应权限!", Toast.LENGTH_SHORT);
                            ToastAlone.showToast(UserInfoActivity.this, "版本升级失败!", Toast.LENGTH_SHORT);
                            LogCatUtils.e(TAG, permission.name + " is denied.");
                        }
                    }
                });
    }
}
