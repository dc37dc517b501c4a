/*
 * Shows the first-run welcome screen: four images in a ViewPager, plus a login button that appears
 * on the last page and opens LoginActivity. If the consent flag from Utils.getState is false, a
 * privacy dialog that cannot be cancelled appears on top of the pages. Accepting saves true and
 * calls the application's registerWeixin and initAppData, stores the push registration id and
 * starts analytics. Refusing saves false, cancels requests through a fresh NetManager and exits
 * the process. A static isForeground flag records whether the activity is between onResume and
 * onPause.
 */
package com.example.medicineclient.model.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.example.medicineclient.BeanApplication;
import com.example.medicineclient.R;
import com.example.medicineclient.model.loginregister.activity.LoginActivity;
import com.example.medicineclient.net.NetListener;
import com.example.medicineclient.net.NetManager;
import com.example.medicineclient.net.Session;
import com.example.medicineclient.utils.Utils;
import com.example.medicineclient.view.dialog.AlertDialogYinsi;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

/**
 * 欢迎页
 */

public class GuideViewActivity extends Activity {
    private ViewPager pager;
    private Button buttonLogin;
    /**
     * initData makes one ImageView per entry, and the page listener's check for index 3 assumes
     * there are exactly four entries.
     */
    private int[] icon = {R.drawable.start_1, R.drawable.start_2, R.drawable.start_3, R.drawable.start_4};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_view);
        ImmersionBar.with(this).init();

        // The views must be bound before initData runs, because initData uses pager and
        // buttonLogin.
        initView();
        initData();
        // The dialog is shown over guide pages that are already set up; it does not stop them from
        // being built.
        boolean agree = Utils.getState(this);
        if (!agree) {
            showDialog();
        }
    }

    private void showDialog() {
        final BeanApplication mApplication = (BeanApplication) this.getApplication();
        AlertDialogYinsi alertDialog = new AlertDialogYinsi(this).builder();
        alertDialog.setTitle("医购宝个人信息保护指引");

        alertDialog.setMsg("感谢您信任并使用医购宝APP。");

        alertDialog.setMsg1("当您使用本APP前，请仔细阅读《用户协议》，并确认您已完全理解本协议之规定。包括但不限于知识产权条款、法律适用及争议解决条款等涉及您重大权益及义务的条款。");

        alertDialog.setMsg2("我们深知个人隐私的重要性，在您使用我们的产品和服务时所提供的个人信息将只用于本《隐私政策》中规定的用途。为了您更好的使用本APP,请您在使用前仔细阅读并确认您已经充分理解本《隐私政策》的内容。");

        alertDialog.setMsg3("如您同意<<用户协议>>和<<隐私政策>>，请点击“继续使用\"开始使用我们的产品及服务。");

        // With both flags set, neither the Back key nor an outside tap dismisses the dialog, so
        // the user must choose one of the two buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton("拒绝", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refusal is saved before the process exits, so the next launch still reads
                // false and shows the dialog again.
                Utils.saveState(GuideViewActivity.this, false);
                NetManager netManager = new NetManager(GuideViewActivity.this);
                netManager.cancelAllRequest();
                System.exit(0);
            }
        });

        alertDialog.setPositiveButton("同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.saveState(GuideViewActivity.this, true);
                // The setup steps that depend on consent run only in this handler, after the true
                // flag has been saved.
                mApplication.registerWeixin();
                mApplication.initAppData();
//        存储机器码
                JPushInterface.setDebugMode(false);
                // Copies the push registration id into the shared Session singleton.
                String regId = JPushInterface.getRegistrationID(GuideViewActivity.this);
                Session.getInstance().regId = regId;

                JAnalyticsInterface.setDebugMode(false);
                JAnalyticsInterface.init(GuideViewActivity.this);
            }
        });

        // Showing a dialog for an activity that is already finishing would fail on Android's
        // window token, so the dialog is skipped in that case.
        if (!this.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Because the flag is static, it is shared by all instances and holds whatever the most recent
     * onResume or onPause call set.
     */
    public static boolean isForeground = false;

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }


    private void initView() {
        pager = (ViewPager) this.findViewById(R.id.pager);
        buttonLogin = (Button) this.findViewById(R.id.button_login);
    }


    private void initData() {
        //准备数据源
        ArrayList<ImageView> imageList = new ArrayList<>();
        for (int i = 0; i < icon.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(icon[i]);
            imageList.add(imageView);
        }

        //创建适配器
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(imageList);
        pager.setAdapter(adapter);


        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only position 3, the last of the four pages, reveals the button. Nothing hides
                // it again, so swiping back to an earlier page leaves it visible.
                if (position == 3) {
                    buttonLogin.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideViewActivity.this, LoginActivity.class));
                // Finishing removes the guide from the back stack, so pressing Back on the login
                // screen does not return here.
                finish();
            }
        });
    }


    class MyViewPagerAdapter extends PagerAdapter {
        private ArrayList<ImageView> imageList;

        public MyViewPagerAdapter(ArrayList<ImageView> imageList) {
            super();
            this.imageList = imageList;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // addView throws if the view already has a parent, and the catch absorbs that. The
            // same instance is returned either way, so isViewFromObject can still match it by
            // identity.
            try {
                container.addView(imageList.get(position), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view detaches it from its parent, so it can be added again when the
            // pager instantiates that position later.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            //判断两个参数是否相等
            return view == object;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //必须要调用销毁方法
        ImmersionBar.with(this).destroy();
    }

    private void getLogin() {

        NetManager mNetManager = new NetManager(this);
        NetListener mNetListener = new NetListener() {
            @Override
            public void onResponse(String result) {
            }

            @Override
            public void onErrorResponse(String error) {

            }
        };
        Log.e("TAG", "run: 188");
        startActivity(new Intent(GuideViewActivity.this, HomeActivity.class));
    }
}
