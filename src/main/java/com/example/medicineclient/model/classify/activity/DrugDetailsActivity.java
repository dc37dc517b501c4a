/*
 * Shows one drug's details, fetched by the DrugId intent extra, and lets the user add it to the
 * cart, collect or uncollect it, and see coupons, qualification images and recommended drugs.
 * bindData starts three requests without waiting between them: qualification images, drug info and
 * coupons. The drug-info callback fills the views, stores dataEntity and then asks for
 * recommendations by the seller's stock code. Buying runs from a quantity sheet through
 * GetChangeDrugs, an optional swap dialog and UpdateChangeDrugs, to commitData, which posts
 * AddToCart and, on success, bumps the cart count kept in DataStore. All requests share one
 * loading dialog, and every callback dismisses it, so the first reply to arrive hides it.
 */
package com.example.medicineclient.model.classify.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.example.medicineclient.BeanApplication;
import com.example.medicineclient.R;
import com.example.medicineclient.base.activity.BaseFragmentActivity;
import com.example.medicineclient.bean.ChangeDrugBean;
import com.example.medicineclient.bean.DrugClassifgBean;
import com.example.medicineclient.bean.DrugDetailsBean;
import com.example.medicineclient.bean.DrugDetailsCoponBean;
import com.example.medicineclient.bean.ReturnBean;
import com.example.medicineclient.bean.SaveCouponBean;
import com.example.medicineclient.bean.ThirDrugImgUriBean;
import com.example.medicineclient.constans.NetUrl;
import com.example.medicineclient.model.classify.adapter.ViewPagerAdapter;
import com.example.medicineclient.model.home.activity.HomeActivity;
import com.example.medicineclient.model.merchants.MerchantsThreeActivity;
import com.example.medicineclient.model.merchants.ViewPagerActivity;
import com.example.medicineclient.model.order.adapter.DrugDetailsDrugsAdapter;
import com.example.medicineclient.net.NetListener;
import com.example.medicineclient.net.NetManager;
import com.example.medicineclient.tools.DataStore;
import com.example.medicineclient.utils.DisplayThreeDecimalPlaces;
import com.example.medicineclient.utils.LogCatUtils;
import com.example.medicineclient.view.ToastAlone;
import com.example.medicineclient.view.dialog.ActionSheetDialog_change_drug;
import com.example.medicineclient.view.dialog.ActionSheetDialog_drug_details;
import com.example.medicineclient.view.dialog.ActionSheetDialog_shop_drugList;
import com.example.medicineclient.view.dialog.AlertDialog;
import com.example.medicineclient.view.dialog.LoadingPropressDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 药品详情页
 */
public class DrugDetailsActivity extends BaseFragmentActivity {
    private static final String TAG = "DrugDetailsActivity";
    /**
     * Sends the drug-info, coupon-list and coupon-claim requests. netManager sends the image,
     * recommendation and collection requests. Both are built in initView.
     */
    private NetManager manager;
    /**
     * Request body for the collect and uncollect calls, rebuilt on each commitCollectData call.
     * The cart and swap methods build their own local objects of the same name.
     */
    private JSONObject jsonObj;
    /**
     * Sent as OrderType with the recommendation query. This class never assigns it, and it starts
     * at the int default 0.
     */
    int OrderType;

    private ImageButton imagebuttonLeft;
    private RelativeLayout rlCart; //购物车
    private TextView productDetailCartSize;//购物车数目
    private TextView textViewName, textview_minBuy; //药品名字   最低购买量
    private TextView textview_lsj, textview_yb_price, textview_DiscountPrice; //零售价  医保价  折扣价
    private TextView textview_yb; // 医保价
    private TextView textviewCollect;//收藏
    private TextView textviewDrugsPrice; //当前价
    private TextView textviewDrugsClassifg;//分类(系统-剂型-中心)
    private TextView textviewOriginName; //原产地
    private TextView textviewNorms, textview_dw; //规格  单位
    private TextView textviewBatchNumber;//批号
    private TextView textviewPermitNo;//批准文号
    private TextView textviewValidity;//有效期
    private TextView textviewPack;//包装
    private TextView textviewPackaging;//件装量
    private TextView textviewTinyUnit;//修改拆零
    private TextView textviewInventory;//库存
    private TextView textviewShoppingCartAdd;//加入购物车
    private TextView textviewDrugsSender;//发药单位
    private TextView textview_postage;//包邮  运费
    private TextView tv_drug_number, tv_name_one; // 国药准字 一字头
    private ScrollView scrollView;
    private LoadingPropressDialog loadingPropressDialog;
    private ViewSwitcher viewswitcher;
    private TextView tv_tips;
    /**
     * The loaded drug's DrugId, copied from dataEntity. It is the id sent when adding to the
     * collection and when asking GetChangeDrugs for a swap.
     */
    private String shoppingCartId;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;

    private View view_zizhi;
    private TextView drug_zizhi;
    private NetManager netManager;
    private LinearLayout lin_recommended, lin_conpon; // 推荐区域  优惠卷区域
    private RecyclerView recommended_recycler;// 推荐列表
    /**
     * Recommended drugs from the last SearchDrug reply, handed to the horizontal list adapter.
     */
    private List<DrugClassifgBean.DataBean.ListBean> list;
    /**
     * Qualification image URLs. The SearchThirDrugImgUrl reply replaces the list, and it is passed
     * to ViewPagerActivity when the qualification button is tapped.
     */
    private List<String> zizhiList = new ArrayList<>();
    /**
     * Set only when the coupon reply holds at least one coupon; showCouponDialog reads it.
     */
    private List<DrugDetailsCoponBean.DataBean.ListBean> conponList; //优惠卷信息
    private TextView tv_getConpon;// 优惠卷按钮
    private DrugDetailsCoponBean.DataBean coponBean;
    /**
     * Recommendations always ask for the first page, with five drugs per page.
     */
    private int page = 1, pageSize = 5;
    /**
     * Sent unchanged as OrderBy with every recommendation query.
     */
    int OrderBy = 5;
    /**
     * Seller code from the drug info. It selects the recommendation set and is passed to
     * MerchantsThreeActivity, and the value 2 suppresses the postage line.
     */
    private int StockCode;
    /**
     * Filled from the drug info. PriceMax feeds the medical-insurance price line, and MinFree with
     * Postage builds the shipping text.
     */
    private float PriceMax, MinFree, Postage;
    private LinearLayout lin_merchants;
    /**
     * Seller name and first name passed to the merchant page. FristName stays null when the server
     * sends no first name, even though the label then shows a fallback character.
     */
    private String StockName, FristName;
    /**
     * Null until a drug-info reply with a non-empty DrugId arrives. The buy and collect click
     * handlers do nothing while it is null.
     */
    private DrugDetailsBean.DataEntity dataEntity; //药品信息
    /**
     * DrugId read from the intent in bindData. getCouponDate reads it too, so it must run after
     * bindData sets it, as bindData itself arranges.
     */
    String id = "";
    /**
     * Collected flag from the intent's "type" extra. When true, the collect button starts
     * selected, with the cancel text, before the server reply arrives.
     */
    private boolean isType = false;// 是否收藏
    private int timpNumber = 0;
    /**
     * Collection record id sent to DeleteDrug. It is set from the drug info's CollectionId or from
     * a successful AddDrug reply.
     */
    private String collId;
    private int timpCount = 0;
    private double dj;
    private DataStore dataStore;
    /**
     * Minimum purchase quantity. It comes from the intent's minNumber extra, or is -1 when that is
     * absent; the drug-info reply then replaces any value at or below zero with a package count.
     */
    private int minNumber = 0;
    private LinearLayout lin_activity;
    private TagFlowLayout id_flowlayout; // 服务
    /**
     * Split flag derived from Ck: 0 when Ck is 0, otherwise 1.
     */
    private int tinyUnit;
    /**
     * Package count that goes with the split flag: Zbz when Ck is 0, otherwise Bz.
     */
    private int size;
    private TextView text_point; // 图片点
    private String to;
    @Override
    public void setContentView() {
        // Builds the shared loading dialog together with the layout. Every request in this class
        // shows it, and every callback dismisses it.
        setContentView(R.layout.activity_drugs_details);
        loadingPropressDialog = new LoadingPropressDialog(this);
    }

    @Override
    public void initView() {
        // Both NetManager fields and dataStore are built here, so the request methods and onResume
        // depend on initView having run first.
        manager = new NetManager(this);
        netManager = new NetManager(this);
        dataStore = new DataStore(this);
        imagebuttonLeft = (ImageButton) findViewById(R.id.left_imagebutton);
        rlCart = (RelativeLayout) findViewById(R.id.rl_cart);
        productDetailCartSize = (TextView) findViewById(R.id.product_detail_cart_size);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        lin_merchants = findViewById(R.id.lin_merchants);
        textViewName = (TextView) findViewById(R.id.textView__name);
        textview_lsj = findViewById(R.id.textview_lsj);
        textview_yb_price = findViewById(R.id.textview_yb_price);
        textview_yb = findViewById(R.id.textview_yb);
        textviewCollect = (TextView) findViewById(R.id.textview_collect);
        textviewDrugsPrice = (TextView) findViewById(R.id.textview_drugs_price);
        textview_DiscountPrice = (TextView) findViewById(R.id.textview_DiscountPrice);
        textviewDrugsClassifg = (TextView) findViewById(R.id.textview_drugs_classifg);
        textviewOriginName = (TextView) findViewById(R.id.textview_origin_name);
        textviewNorms = (TextView) findViewById(R.id.textview_norms);
        textview_dw = findViewById(R.id.textview_dw);
        textviewBatchNumber = (TextView) findViewById(R.id.textview_batch_number);
        textviewPermitNo = (TextView) findViewById(R.id.textview_permitNo);
        textviewValidity = (TextView) findViewById(R.id.textview_validity);
        textviewPack = (TextView) findViewById(R.id.textview_pack);
        textviewPackaging = (TextView) findViewById(R.id.textview_packaging);
        textviewTinyUnit = (TextView) findViewById(R.id.textview_tinyUnit);
        textviewInventory = (TextView) findViewById(R.id.textview_inventory);
        textviewShoppingCartAdd = (TextView) findViewById(R.id.textview_shopping_cart_add);
        textviewDrugsSender = (TextView) findViewById(R.id.textview_drugs_sender);
        textview_postage = findViewById(R.id.textview_postage);
        // The postage line starts hidden. Only the drug-info reply can show it, and only when the
        // seller code is not 2 and MinFree is positive.
        textview_postage.setVisibility(View.GONE);
        tv_drug_number = findViewById(R.id.tv_drug_number); // 批准文号
        tv_name_one = findViewById(R.id.tv_name_one); // 一字头
        view_zizhi = findViewById(R.id.view_zizhi); // 资质按钮
        drug_zizhi = (TextView) findViewById(R.id.drug_zizhi); // 资质按钮
        textview_minBuy = findViewById(R.id.textview_minBuy);// 最低购买量
        tv_getConpon = findViewById(R.id.tv_getConpon);// 优惠卷按钮
        lin_activity = findViewById(R.id.lin_activity);// 服务
        id_flowlayout = findViewById(R.id.id_flowlayout);// 服务
        // Service tags are limited to one row of the flow layout.
        id_flowlayout.setMaxLine(1);
        text_point = findViewById(R.id.text_point);
        //未登录状态
        if (!BeanApplication.isLogin) {
            findViewById(R.id.top_bar_right_cat).setVisibility(View.GONE);
            productDetailCartSize.setVisibility(View.GONE);
            findViewById(R.id.buttom_delete_add).setVisibility(View.GONE);
            textviewCollect.setVisibility(View.GONE);
        }
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        lin_conpon = findViewById(R.id.lin_conpon); // 优惠卷
        lin_recommended = findViewById(R.id.lin_recommended); // 推荐区域
        recommended_recycler = findViewById(R.id.recommended_recycler); // 推荐区域
        // This local layout manager shadows the NetManager field of the same name inside initView
        // only; it lays out the recommendation list horizontally.
        final LinearLayoutManager manager = new LinearLayoutManager(DrugDetailsActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommended_recycler.setLayoutManager(manager);
        recommended_recycler.setFocusable(false);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        viewswitcher = (ViewSwitcher) findViewById(R.id.viewswitcher);
    }

    @Override
    public void bindData() {
        // Reads the intent extras, then fires the image, drug-info and coupon requests one after
        // another without waiting for replies. The drug-info reply later fires the recommendation
        // request.
        super.bindData();
        if (!isFinishing()) {
            loadingPropressDialog.show();
        }
        //药品ID
        if (getIntent() != null) {
            id = getIntent().getStringExtra("DrugId");
            isType = getIntent().getExtras().getBoolean("type");
            // The -1 default marks that no minimum was passed; the drug-info reply then sets the
            // minimum from the package counts.
            minNumber = getIntent().getIntExtra("minNumber", -1);
            to = getIntent().getStringExtra("to");
        }
        //收藏
        if (isType) {
            // Marks the drug as collected from the caller's flag only. collId is not set here;
            // only the drug-info reply or an AddDrug reply sets it.
            textviewCollect.setSelected(true);
            textviewCollect.setText("取消收藏");
        }

        // The qualification-image request goes first. Its callback also dismisses the loading
        // dialog shown just below, so the dialog may close before the drug info arrives.
        SearchThirDrugImgUrl(id);
        loadingPropressDialog.show();
        JSONObject object = new JSONObject();
        try {
            object.put("DrugId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String response) {
                LogCatUtils.d("====", response);
                loadingPropressDialog.dismiss();
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    DrugDetailsBean drugDetailsBean = gson.fromJson(response, DrugDetailsBean.class);
                    if (drugDetailsBean.getCode() == 0) {
                        dataEntity = drugDetailsBean.getData();
                        // A code of 0 with no data or an empty DrugId still means the drug was
                        // not found. The switcher shows the tips page with the server's error
                        // text, the bottom buy bar is hidden, and the method returns before any
                        // field is filled.
                        if (dataEntity == null || dataEntity.getDrugId() == null || dataEntity.getDrugId().length() <= 0) {
                            viewswitcher.setDisplayedChild(0);
                            tv_tips.setText(drugDetailsBean.getError());
                            findViewById(R.id.buttom_delete_add).setVisibility(View.GONE);
                            return;
                        } else {
                            // Child 1 of the switcher holds the detail content, and child 0 holds
                            // the tips text.
                            viewswitcher.setDisplayedChild(1);
                        }

                        if (dataEntity != null) {
                            // With no images the pager still gets a single blank page, so the
                            // counter reads 1/1.
                            if (dataEntity.getImageList() != null && dataEntity.getImageList().size() > 0) {
                                pagerInitData(dataEntity.getImageList());
                            } else {
                                pagerInitData(null);
                            }
                            // Appending "" turns the retail price into text. The name joins Ypmc
                            // and Gg with one space, so "X" and "10mg" give "X 10mg".
                            textview_lsj.setText(dataEntity.getLsj() + "");
                            String name = dataEntity.getYpmc() + " " + dataEntity.getGg();
                            textViewName.setText(name);
                            shoppingCartId = dataEntity.getDrugId();
                            dj = dataEntity.getDj();

                            // The list price dj is shown first, and a positive DiscountPrice then
                            // takes its place. For example, dj 12.5 and DiscountPrice 10 show the
                            // formatted 10 as the price, and the formatted 12.5 with a ￥ prefix
                            // and a strike-through.
                            textviewDrugsPrice.setText(DisplayThreeDecimalPlaces.setDecimalFormat(dataEntity.getDj()) + "");
                            if (dataEntity.getDiscountPrice() > 0) {
                                textviewDrugsPrice.setText(DisplayThreeDecimalPlaces.setDecimalFormat(dataEntity.getDiscountPrice()) + "");
                                textview_DiscountPrice.setText("￥" + DisplayThreeDecimalPlaces.setDecimalFormat(dataEntity.getDj()));
                                textview_DiscountPrice.setTextColor(getResources().getColor(R.color.black));
                                textview_DiscountPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                textview_DiscountPrice.setVisibility(View.VISIBLE);
                            } else {
                                textview_DiscountPrice.setVisibility(View.GONE);
                            }
                            // The classification line is set only when all three parts are
                            // non-empty, and every space is stripped from the joined text. So "A
                            // B", "C" and "D" give "AB-C-D".
                            if (dataEntity.getMainCategory() != null && dataEntity.getMainCategory().length() > 0 && dataEntity.getTreatSystem() != null && dataEntity.getTreatSystem().length() > 0
                                    && dataEntity.getCategory() != null && dataEntity.getCategory().length() > 0
                            ) {
                                String string = dataEntity.getMainCategory() + "-" + dataEntity.getTreatSystem() + "-" + dataEntity.getCategory();

                                textviewDrugsClassifg.setText(string.replaceAll(" ", ""));
                            }
                            textviewOriginName.setText(dataEntity.getCdmc() + "");
                            textviewNorms.setText(dataEntity.getGg() + "");
                            textview_dw.setText(dataEntity.getDw() + "");
                            textviewBatchNumber.setText(dataEntity.getPh() + "");
                            textviewPermitNo.setText(dataEntity.getPzwh() + "");
                            textviewValidity.setText(dataEntity.getYxq() + "");
                            textviewPack.setText(dataEntity.getBz() + "");
                            textviewPackaging.setText(dataEntity.getZbz() + "");
                            textviewDrugsSender.setText(dataEntity.getSourceCompany() + "");
                            // When the server sends no first name, the label falls back to the
                            // single character 药.
                            if (dataEntity.getFirstName() != null && dataEntity.getFirstName().length() > 0) {
                                tv_name_one.setText(dataEntity.getFirstName());
                                FristName = dataEntity.getFirstName();
                            } else {
                                tv_name_one.setText("药");
                            }
                            StockName = dataEntity.getSourceCompany();
                            tv_drug_number.setText(dataEntity.getDrugNum());
                            StockCode = dataEntity.getStockCode();
                            // Recommendations can only be requested here, once this reply has
                            // supplied the seller code.
                            getRecommendedData(StockCode);
                            // The insurance price row shows only when PriceMax is above zero, with
                            // a ￥ prefix. Otherwise both its label and its value are hidden.
                            if (dataEntity.getPriceMax() != Float.NaN && dataEntity.getPriceMax() > 0) {

                                PriceMax = dataEntity.getPriceMax();
                                LogCatUtils.sss("PriceMax--", dataEntity.getPriceMax() + "");

                                textview_yb_price.setText("￥" + PriceMax);
                            } else {
                                textview_yb_price.setVisibility(View.GONE);
                                textview_yb.setVisibility(View.GONE);
                            }
                            // Seller code 2 blanks the postage text and leaves it hidden, as
                            // initView set it. Every other seller gets a shipping line built from
                            // MinFree and Postage.
                            if (StockCode == 2) {
                                textview_postage.setText("");
                            } else {
                                textview_postage.setVisibility(View.VISIBLE);
                                MinFree = dataEntity.getMinFree();
                                Postage = dataEntity.getPostage();
                                // A MinFree of 10000000 or more gives the no-free-shipping text
                                // with the postage. A value between 0 and that is the threshold:
                                // MinFree 200 and Postage 10 give 满200.0包邮，不满200.0需运费10.0元,
                                // because concatenating a float adds .0. Zero or below hides the
                                // line.
                                if (MinFree >= 10000000) {
                                    textview_postage.setText("不包邮，需运费" + Postage + "元");
                                } else if (MinFree > 0 && MinFree < 10000000) {
                                    textview_postage.setText("满" + MinFree + "包邮，不满" + MinFree + "需运费" + Postage + "元");
                                } else {
                                    textview_postage.setVisibility(View.GONE);
                                }
                            }
                            //判断是否收藏
                            if (dataEntity.getCollectionId() != 0) {
                                // A non-zero CollectionId from the server marks the drug as
                                // collected and keeps the id for DeleteDrug.
                                textviewCollect.setSelected(true);
                                textviewCollect.setText("取消收藏");
                                collId = dataEntity.getCollectionId() + "";
                            }
                            // Ck decides the split label and which package count applies: Ck 0
                            // uses Zbz with 拆, and any other value uses Bz with 不拆.
                            if (dataEntity.getCk() == 0) {
                                tinyUnit = 0;
                                size = dataEntity.getZbz();
                                textviewTinyUnit.setText("拆");
                            } else {
                                tinyUnit = 1;
                                size = dataEntity.getBz();
                                textviewTinyUnit.setText("不拆");
                            }

                            //类库/数量
                            textviewInventory.setText(dataEntity.getKcSl() + "");
                            // Only a missing or non-positive minNumber is replaced: Ck 1 takes Bz,
                            // any other Ck takes Zbz. For example, with no extra, Ck 1 and Bz 10,
                            // minNumber becomes 10.
                            if (minNumber <= 0) {
                                if (dataEntity.getCk() == 1) {
                                    minNumber = dataEntity.getBz();
                                } else {
                                    minNumber = dataEntity.getZbz();
                                }
                            }
                            // An int plus the unit string concatenates, so 10 with the unit 盒
                            // shows 10盒.
                            textview_minBuy.setText(minNumber + dataEntity.getDw());
                            //是否近效期
                            if (dataEntity.isNearly()) {
                                // Near-expiry drugs get their expiry date in red. The same
                                // isNearly flag later triggers a confirm dialog before buying.
                                textviewValidity.setTextColor(getResources().getColor(R.color.red));
                            }
                            double ls = dataEntity.getDj();
                            int num = dataEntity.getNum();

                            // ActivityInfo is a comma-separated list, and each piece becomes one
                            // tag, so "a,b" gives two tags. They are shown in the single-row flow
                            // layout; an empty or missing value hides the whole service row.
                            if (dataEntity.getActivityInfo() != null && dataEntity.getActivityInfo().length() > 0) {
                                LayoutInflater mInflater = LayoutInflater.from(DrugDetailsActivity.this);
                                String[] split = dataEntity.getActivityInfo().split(",");
                                Log.e("String", "getView: " + split.length);
                                // The adapter captures mInflater, which Java allows because the
                                // local variable is effectively final.
                                id_flowlayout.setAdapter(new TagAdapter<String>(split) {

                                    @Override
                                    public View getView(FlowLayout parent, int position, String s) {
                                        TextView tv = (TextView) mInflater.inflate(R.layout.item_activity_layout1,
                                                id_flowlayout, false);
                                        tv.setText(s);
                                        return tv;
                                    }

                                });
                                lin_activity.setVisibility(View.VISIBLE);

                            } else {
                                lin_activity.setVisibility(View.GONE);
                            }

                        }
                    } else {
                        // A non-zero code only toasts the server error. The switcher and the
                        // bottom bar are left as they were.
                        ToastAlone.showToast(DrugDetailsActivity.this, drugDetailsBean.getError(), Toast.LENGTH_SHORT);
                    }
                } catch (JsonSyntaxException e) {
                    // Only JSON syntax errors are caught here; the loading dialog was already
                    // dismissed at the top of the callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                // On a network error, every listener in this class dismisses the shared dialog and
                // toasts the error text.
                loadingPropressDialog.dismiss();
                ToastAlone.showToast(DrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        // Posts GetDrugInfo with the body {DrugId}; its reply drives everything in onResponse
        // above.
        manager.postRequest(NetUrl.BASE_URL + NetUrl.DRUGDETAILSURL, "GetDrugInfo", object, listener);


        // Coupons are requested right away, without waiting for the drug info, since they need
        // only the DrugId.
        getCouponDate();
    }

    /**
     * 获取优惠卷 -DrugId
     **/


    public void getCouponDate() {
        // Fetches the coupons for the current id. The coupon button is shown only when the reply
        // holds at least one coupon and hidden for an empty reply; a non-zero code changes nothing
        // on screen.
        JSONObject object = new JSONObject();
Log.e("DrugDetailsActivity", "getCouponDate: "+id);
        try {
            object.put("DrugId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String response) {
                LogCatUtils.e("====", NetManager.UnicodeDecodeGBK(response));
                loadingPropressDialog.dismiss();
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    DrugDetailsCoponBean bean = gson.fromJson(response, DrugDetailsCoponBean.class);
                    if (bean.getCode() == 0) {
                        coponBean = bean.getData();
                        if (coponBean != null && coponBean.getList() != null && coponBean.getList().size() > 0) {
                            conponList = coponBean.getList();
                            Log.e(TAG, "onResponse: VISIBLE");
                            tv_getConpon.setVisibility(View.VISIBLE);
                        } else {
                            Log.e(TAG, "onResponse: GONE");
                            tv_getConpon.setVisibility(View.GONE);
                        }

                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast(DrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        // 优惠卷接口
        manager.postRequest(NetUrl.BASE_URL + NetUrl.COUPON, "GetCouponForDrug", object, listener);

    }

    /**
     * 根据药品ID获取资质图片
     **/
    private void SearchThirDrugImgUrl(String drugId) {
        // Fetches qualification images for the given drug. The qualification button and its
        // divider are shown only for a non-empty list, and hidden for a non-zero code, missing
        // data or an empty list. A parse failure or network error leaves them as they were.
        JSONObject object = new JSONObject();
        try {
            object.put("DrugId", drugId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String response) {
                loadingPropressDialog.dismiss();
                try {
                    ThirDrugImgUriBean drugImgUriBean = new Gson().fromJson(response, ThirDrugImgUriBean.class);
                    if (drugImgUriBean.getCode() == 0) {
                        if (drugImgUriBean.getData() != null) {
                            // zizhiList holds the qualification image URLs. The
                            // cast works because Gson builds a List field as an ArrayList.
                            if (drugImgUriBean.getData().getList() != null && drugImgUriBean.getData().getList().size() > 0) {
                                zizhiList = drugImgUriBean.getData().getList();
                                view_zizhi.setVisibility(View.VISIBLE);
                                drug_zizhi.setVisibility(View.VISIBLE);
                                drug_zizhi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putStringArrayList("InstructionsList", (ArrayList<String>) zizhiList);
                                        // Opens the image viewer at the first image, passing the
                                        // position as the string "0".
                                        startActivity(new Intent(DrugDetailsActivity.this, ViewPagerActivity.class).putExtras(bundle).putExtra("position", "" + 0));
                                    }
                                });
                            } else {
                                view_zizhi.setVisibility(View.GONE);
                                drug_zizhi.setVisibility(View.GONE);
                            }
                        } else {
                            view_zizhi.setVisibility(View.GONE);
                            drug_zizhi.setVisibility(View.GONE);
                        }
                    } else {
                        view_zizhi.setVisibility(View.GONE);
                        drug_zizhi.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast(DrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.SEEKURL, "SearchThirDrugImgUrl", object, listener);
    }

    /**
     * 获取推荐数据
     **/
    private void getRecommendedData(int StockCode) {

        // Builds one query body with StockCode, Page, PageSize, OrderBy and OrderType. The
        // separate try blocks mean a failing put skips only its own group of keys.
        JSONObject object = new JSONObject();
        try {
            object.put("StockCode", StockCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            object.put("Page", page);
            object.put("PageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("OrderBy", OrderBy);
            object.put("OrderType", OrderType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String response) {
                // The recommendation section is shown only for a non-empty list, and every other
                // reply hides it. A non-zero code also toasts the error.
                loadingPropressDialog.dismiss();
                try {
                    DrugClassifgBean classifgBean = new Gson().fromJson(response, DrugClassifgBean.class);
                    if (classifgBean.getCode() == 0) {
                        if (classifgBean.getData() != null) {
                            list = classifgBean.getData().getList();
                            if (list != null && list.size() > 0) {
                                lin_recommended.setVisibility(View.VISIBLE);
                                DrugDetailsDrugsAdapter adapter = new DrugDetailsDrugsAdapter(list, DrugDetailsActivity.this);
                                recommended_recycler.setAdapter(adapter);
                            } else {
                                lin_recommended.setVisibility(View.GONE);
                            }
                        } else {
                            lin_recommended.setVisibility(View.GONE);
                        }
                    } else {
                        lin_recommended.setVisibility(View.GONE);
                        ToastAlone.showToast(DrugDetailsActivity.this, classifgBean.getError() + "", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast(DrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.SEEKURL, "SearchDrug", object, listener);
    }

    @Override
    public void setOnClickListener() {
        // Wires the back, cart, buy, collect, coupon and merchant buttons. Only the buy and
        // collect handlers check dataEntity first.
        super.setOnClickListener();
        imagebuttonLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BeanApplication.isNotLogin(DrugDetailsActivity.this)) {
                    // Goes on only when isNotLogin returns false, and opens HomeActivity with the
                    // flag value 2 as given.
                    startActivity(new Intent(DrugDetailsActivity.this, HomeActivity.class).addFlags(2));
                }
            }
        });
        //加入购物车
        textviewShoppingCartAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BeanApplication.isNotLogin(DrugDetailsActivity.this)) {
                    // Buying goes through a quantity sheet, then a near-expiry confirmation when
                    // needed, then GetChangeDrugs, which may offer a swap before commitData adds
                    // the item to the cart.
                    ActionSheetDialog_shop_drugList actionSheetDialog = new ActionSheetDialog_shop_drugList(DrugDetailsActivity.this).builder();
                    actionSheetDialog.setTitle("请输入购买商品数量")
                            .setCancelable(true)
                            .setTitleSize(17)
                            .setCanceledOnTouchOutside(true);
                    Log.e(TAG, "药品详情dataEntity-->: " + dataEntity);
                    if (dataEntity != null) {
                        if (dataEntity.getYpmc() != null && dataEntity.getYpmc().length() > 0) {
                            // The sheet is filled and shown only when the drug has a non-empty
                            // name. It receives minNumber, Num, the near-expiry flag, the name,
                            // the seller in brackets, the spec, both prices, the stock, the unit
                            // and the expiry.
                            actionSheetDialog.addSheetItem(minNumber, dataEntity.getNum(), dataEntity.isNearly(), dataEntity.getYpmc(),
                                    "(" + dataEntity.getSourceCompany() + ")",
                                    dataEntity.getGg() + "", dataEntity.getDj() + "", dataEntity.getDiscountPrice() + "",
                                    dataEntity.getKcSl(), dataEntity.getDw(), dataEntity.getYxq() + "", ActionSheetDialog_shop_drugList.SheetItemColor.Red,
                                    new ActionSheetDialog_shop_drugList.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int buyNum) {
                                            // buyNum is the quantity chosen in the sheet; login is
                                            // checked again before anything is submitted.
                                            LogCatUtils.e("", "onClick: " + buyNum);
                                            if (!BeanApplication.isNotLogin(DrugDetailsActivity.this)) {
                                                if (dataEntity.isNearly()) {
                                                    // Near-expiry drugs need an explicit confirm. The
                                                    // negative button's handler is empty, so choosing it
                                                    // sends no request.
                                                    new AlertDialog(DrugDetailsActivity.this).builder().setTitle("当前药品是近效期药品！请谨慎购买！").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认购买", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            //提交数据
                                                            GetChangeDrugs(buyNum);
                                                        }
                                                    }).setNegativeButton("考虑一下", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                        }
                                                    }).show();
                                                } else {
                                                    //提交数据
                                                    GetChangeDrugs(buyNum);
                                                }

                                            }
                                        }
                                    });
                            actionSheetDialog.show();
                        }
                    }


                }
            }
        });
        //收藏
        textviewCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataEntity != null) {
                    // The button's text decides the action: exactly 收藏, after trimming, adds the
                    // drug; any other text, such as 取消收藏, deletes it.
                    boolean isState = "收藏".equals(textviewCollect.getText().toString().trim());
                    LogCatUtils.e("isState", isState + "");
                    if (!isFinishing()) {
                        loadingPropressDialog.show();
                    }
                    // The loading dialog is shown here by the caller, not inside
                    // commitCollectData.
                    commitCollectData(isState);
                }
            }
        });
        // 优惠卷
        tv_getConpon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the coupon sheet from conponList, which the coupon reply fills.
                showCouponDialog();
            }
        });
        // 商家详情

        lin_merchants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the merchant page with the seller code, name and first name from the drug
                // info. Before that reply arrives they are 0, null and null.
                startActivity(new Intent(DrugDetailsActivity.this, MerchantsThreeActivity.class).putExtra("StockCode", StockCode)
                        .putExtra("StockName", StockName)
                        .putExtra("firstname", FristName)
                );
            }
        });
    }

    /**
     * 优惠卷底部弹窗
     **/
    private void showCouponDialog() {
        // Builds the coupon sheet. Coupons are added only when conponList is non-empty, the sheet
        // is shown either way, and its item callback does nothing here.
        ActionSheetDialog_drug_details actionSheetDialog = new ActionSheetDialog_drug_details(DrugDetailsActivity.this).builder();
        actionSheetDialog.setTitle("优惠券")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        if (conponList != null && conponList.size() > 0) {
            actionSheetDialog.addSheetItem(conponList, new ActionSheetDialog_drug_details.OnSheetItemClickListener() {
                @Override
                public void onClick(List<DrugDetailsCoponBean.DataBean.ListBean> list) {
                }
            });
        }
        actionSheetDialog.show();
    }

    //领取优惠券
    public void saveCoupon(String CouponId) {
        // Claims one coupon by CouponId through ReceiveCoupon. Result codes 0 to 3 toast success,
        // failure, limit reached and sold out, and any other code shows nothing.
        loadingPropressDialog.show();
        JSONObject object = new JSONObject();
        try {
            object.put("CouponId", CouponId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String response) {
                loadingPropressDialog.dismiss();
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    SaveCouponBean bean = gson.fromJson(response, SaveCouponBean.class);
                    if (bean != null) {
                        if (bean.getData().getResultCode() == 0) {
                            ToastAlone.showToast(DrugDetailsActivity.this, "领取优惠券成功", Toast.LENGTH_SHORT);
                        } else if (bean.getData().getResultCode() == 1) {
                            ToastAlone.showToast(DrugDetailsActivity.this, "领取优惠券失败", Toast.LENGTH_SHORT);
                        } else if (bean.getData().getResultCode() == 2) {
                            ToastAlone.showToast(DrugDetailsActivity.this, "领取已达上限", Toast.LENGTH_SHORT);
                        } else if (bean.getData().getResultCode() == 3) {
                            ToastAlone.showToast(DrugDetailsActivity.this, "优惠券已抢光", Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast(DrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        manager.postRequest(NetUrl.BASE_URL + NetUrl.COUPON, "ReceiveCoupon", object, listener);
    }

    /**
     * 提交收藏数据
     *
     * @param commitState
     */
    private void commitCollectData(final boolean commitState) {
        // True adds the drug through AddDrug, sending the drug id; false deletes it through
        // DeleteDrug, sending collId. When collId is empty, the delete body carries no CollId.
        // netManager is rebuilt only if it is null.
        if (netManager == null) {
            netManager = new NetManager(DrugDetailsActivity.this);
        }
        jsonObj = new JSONObject();
        try {
            if (commitState) {
                jsonObj.put("DrugId", shoppingCartId);
            } else {
                if (!TextUtils.isEmpty(collId)) {
                    jsonObj.put("CollId", collId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (commitState) {//添加收藏
            NetListener listener = new NetListener() {
                @Override
                public void onResponse(String response) {
                    loadingPropressDialog.dismiss();
                    try {
                        // Result 1 is the only case that stores the new collId and flips the
                        // button to its collected state. Results 0, 2 and others only toast the
                        // server message.
                        ReturnBean returnBean = new GsonBuilder().serializeNulls().create().fromJson(response, ReturnBean.class);
                        if (returnBean.getCode() == 0) {
                            if (returnBean.getData() != null) {
                                int msgResult = returnBean.getData().getResult();
                                switch (msgResult) {
                                    case 0://参数错误
                                        ToastAlone.showToast(DrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                        break;
                                    case 1://收藏成功
                                        ToastAlone.showToast(DrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                        collId = returnBean.getData().getCollId();
                                        textviewCollect.setSelected(true);
                                        textviewCollect.setText("取消收藏");
                                        break;
                                    case 2://已收藏
                                        ToastAlone.showToast(DrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                        break;
                                    default:
                                        ToastAlone.showToast(DrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                        break;
                                }
                            }
                        } else {
                            ToastAlone.showToast(DrugDetailsActivity.this, returnBean.getError(), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(String error) {
                    loadingPropressDialog.dismiss();
                    ToastAlone.showToast(DrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
                }
            };
            netManager.postRequest(NetUrl.BASE_URL + NetUrl.GETCOLLECTIONURL, "AddDrug", jsonObj, listener);
        } else {//取消收藏
            NetListener listener = new NetListener() {
                @Override
                public void onResponse(String response) {
                    loadingPropressDialog.dismiss();
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    try {
                        ReturnBean returnBean = gson.fromJson(response, ReturnBean.class);
                        if (returnBean != null) {
                            if (returnBean.getCode() == 0) {
                                if (returnBean.getData() != null) {
                                    // Only result 1 flips the button back to 收藏, and collId keeps
                                    // its old value.
                                    if (1 == returnBean.getData().getResult()) {
                                        ToastAlone.showToast(DrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                        textviewCollect.setSelected(false);
                                        textviewCollect.setText("收藏");
                                    } else {
                                        ToastAlone.showToast(DrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                    }
                                }
                            } else {
                                ToastAlone.showToast(DrugDetailsActivity.this, returnBean.getError(), Toast.LENGTH_SHORT);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(String error) {
                    loadingPropressDialog.dismiss();
                    ToastAlone.showToast(DrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
                }
            };
            netManager.postRequest(NetUrl.BASE_URL + NetUrl.GETCOLLECTIONURL, "DeleteDrug", jsonObj, listener);
        }


    }


    /**
     * Posts AddToCart with {DrugId, BuyNum}. This local manager and body shadow the fields of the
     * same names.
     */
    private void commitData(int number, String drugId) {
        NetManager manager = new NetManager(this);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("DrugId", drugId);
            jsonObj.put("BuyNum", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String response) {

                loadingPropressDialog.dismiss();
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    ReturnBean returnBean = gson.fromJson(response, ReturnBean.class);
                    if (returnBean.getCode() == 0) {
                        if (returnBean.getData() != null) {
                            int msgResult = returnBean.getData().getResult();
                            switch (msgResult) {
                                case 0://参数错误
                                    ToastAlone.showToast(DrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                    break;
                                case 1://操作成功
                                    // Both branches add one to the stored count, so 0 becomes 1
                                    // and 99 becomes 100.
                                    int addcartnumber = dataStore.getDataValue("addcartnumberkey");
                                    if (addcartnumber == 0) {
                                        dataStore.saveValue("addcartnumberkey", 1);
                                    } else {
                                        dataStore.saveValue("addcartnumberkey", addcartnumber + 1);
                                    }
                                    ToastAlone.showToast(DrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                    break;
                                case 2://药品已下架
                                    ToastAlone.showToast(DrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                    break;
                                case 3://库存不够
                                    ToastAlone.showToast(DrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                    break;
                                case 4://最低购买量不够
                                    ToastAlone.showToast(DrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                    break;
                                default:
                                    ToastAlone.showToast(DrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                    break;
                            }
                            // 发出广播把数据传给HomeAction 中 改变UI
                            LocalBroadcastManager.getInstance(DrugDetailsActivity.this).sendBroadcast(new Intent("com.example.medicineclient.homeaction"));
                            // For any reply with data, the home screen is notified by broadcast
                            // and the badge is refreshed from the stored count, which only result
                            // 1 changes. A count of 100 shows 99+, and a count of 0 leaves the
                            // badge as it was.
                            int AddCartNumber = dataStore.getDataValue("addcartnumberkey");
                            if (AddCartNumber != 0) {
                                productDetailCartSize.setVisibility(View.VISIBLE);
                                if (AddCartNumber > 99) {
                                    productDetailCartSize.setText("99+");
                                } else {
                                    productDetailCartSize.setText(AddCartNumber + "");
                                }
                            }
                        }
                    } else {
                        ToastAlone.showToast(DrugDetailsActivity.this, returnBean.getError(), Toast.LENGTH_SHORT);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast(DrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        // The dialog is shown only while the activity is not finishing, after the listener is
        // built and just before the post.
        if (!isFinishing()) {
            loadingPropressDialog.show();
        }
        manager.postRequest(NetUrl.BASE_URL + NetUrl.ADDDRUGNUMBER_URL, "AddToCart", jsonObj, listener);
    }


    /**
     * 换货药品信息
     **/
    private void GetChangeDrugs(int number) {
        // Asks the server whether a swap drug is offered for the current DrugId and quantity. The
        // listener captures number and passes it on to commitData.
        NetManager manager = new NetManager(this);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("DrugId", shoppingCartId);
            jsonObj.put("BuyNum", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String response) {
                loadingPropressDialog.dismiss();
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    ChangeDrugBean bean = gson.fromJson(response, ChangeDrugBean.class);

                    if (bean.getCode() == 0) {
                        // With swap data, the change dialog gets the title, the money value and
                        // the YPh, YYxq, YXsj, NPh, NYxq, NXsj, YDrugId, NDrugId and Dw values.
                        // Without swap data, commitData adds the current drug directly.
                        if (bean.getData() != null) {
                            final ChangeDrugBean.DataBean changeDrugData = bean.getData();
                            ActionSheetDialog_change_drug dialog_change_drug = new ActionSheetDialog_change_drug(DrugDetailsActivity.this).builder();
                            dialog_change_drug.addSheetItem(changeDrugData.getTitle() + "", changeDrugData.getMoney() + "",
                                    changeDrugData.getChangeDrugs().getYPh(),
                                    changeDrugData.getChangeDrugs().getYYxq(),
                                    changeDrugData.getChangeDrugs().getYXsj() + "",
                                    changeDrugData.getChangeDrugs().getNPh(),
                                    changeDrugData.getChangeDrugs().getNYxq(),
                                    changeDrugData.getChangeDrugs().getNXsj() + "",
                                    changeDrugData.getChangeDrugs().getYDrugId() + "",
                                    changeDrugData.getChangeDrugs().getNDrugId() + "",
                                    changeDrugData.getChangeDrugs().getDw() + "",
                                    null, new ActionSheetDialog_change_drug.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(String type, String drugId) {
                                            //type为change说明用户选中了切换
                                            if (type != null && type.equals("change")) {
                                                // Choosing change first sends UpdateChangeDrugs with
                                                // the ChangeDrugsId, then adds the dialog's drugId
                                                // without waiting for that reply. Any other choice
                                                // only adds the dialog's drugId.
                                                UpdateChangeDrugs(changeDrugData.getChangeDrugsId());
                                                commitData(number, drugId);
                                            } else {
                                                commitData(number, drugId);
                                            }
                                        }
                                    });
                            dialog_change_drug.show();

                        } else {
                            //直接购买已有药
                            commitData(number, dataEntity.getDrugId());
                        }
                    } else {
                        // A non-zero code toasts the error, and nothing is added to the cart.
                        ToastAlone.showToast(DrugDetailsActivity.this, bean.getError() + "", Toast.LENGTH_SHORT);
                    }


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast(DrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        if (!isFinishing()) {
            loadingPropressDialog.show();
        }
        manager.postRequest(NetUrl.BASE_URL + NetUrl.SEEKURL, "GetChangeDrugs", jsonObj, listener);

    }

    /**
     * 药品切换
     **/
    private void UpdateChangeDrugs(int ChangeDrugsId) {
        // Posts UpdateChangeDrugs with the ChangeDrugsId. Success changes nothing on screen, and a
        // non-zero code toasts the error. It shares the loading dialog with the commitData call
        // started right after it.
        NetManager manager = new NetManager(this);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("ChangeDrugsId", ChangeDrugsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String response) {
                loadingPropressDialog.dismiss();
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    ChangeDrugBean bean = gson.fromJson(response, ChangeDrugBean.class);

                    if (bean.getCode() == 0) {
                        if (bean.getData() != null) {
                            bean.getData();
                        }
                    } else {
                        ToastAlone.showToast(DrugDetailsActivity.this, bean.getError() + "", Toast.LENGTH_SHORT);
                    }


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast(DrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        if (!isFinishing()) {
            loadingPropressDialog.show();
        }
        manager.postRequest(NetUrl.BASE_URL + NetUrl.SEEKURL, "UpdateChangeDrugs", jsonObj, listener);

    }

    @Override
    protected void onResume() {
        // Refreshes the cart badge from DataStore each time the page becomes visible again, so a
        // count changed while away shows here. Zero hides the badge, and counts above 99 show 99+.
        super.onResume();
        //设置购物车角标数量
        int AddCartNumber = dataStore.getDataValue("addcartnumberkey");
        if (AddCartNumber == 0) {
            productDetailCartSize.setVisibility(View.GONE);
        } else {
            productDetailCartSize.setVisibility(View.VISIBLE);
            if (AddCartNumber > 99) {
                productDetailCartSize.setText("99+");
            } else {
                productDetailCartSize.setText(AddCartNumber + "");
            }
        }
    }


    /**
     * Builds one ImageView per URL, keeping the URL only as the view's tag, and hands the views to
     * ViewPagerAdapter. Its point callback reports a zero-based page, which becomes a counter such
     * as 1/3 for page 0 of three.
     */
    private void pagerInitData(List<String> imageUrls) {

        if (imageUrls != null) {
            final ArrayList<ImageView> imageList = new ArrayList<>();
            for (int i = 0; i < imageUrls.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LogCatUtils.sss("DrugDetailsActivity", "pagerInitData:imageUrls.get(i).toString() " + imageUrls.get(i).toString());
                imageView.setTag(imageUrls.get(i).toString());
                imageList.add(imageView);
            }
            viewPagerAdapter = new ViewPagerAdapter(this, imageList);
            viewPagerAdapter.requstPoint(new ViewPagerAdapter.OnCallPoint() {
                @Override
                public void callBack(int point) {
                    Log.e(TAG, "callBack1975: " + point);
                    text_point.setText((point + 1) + "/" + imageList.size());
                }
            });
            viewPager.setAdapter(viewPagerAdapter);
        } else {
            // With no URLs, one blank page with an empty tag is used, so the pager is never empty
            // and the counter shows 1/1.
            final ArrayList<ImageView> imageList = new ArrayList<>();
            for (int i = 0; i < 1; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LogCatUtils.sss("DrugDetailsActivity", "pagerInitData:imageUrls.get(i).toString() ");
                imageView.setTag("");
                imageList.add(imageView);
            }
            viewPagerAdapter = new ViewPagerAdapter(this, imageList);
            viewPagerAdapter.requstPoint(new ViewPagerAdapter.OnCallPoint() {
                @Override
                public void callBack(int point) {
                    Log.e(TAG, "callBack2002: " + point);
                    text_point.setText((point + 1) + "/" + imageList.size());
                }
            });
            viewPager.setAdapter(viewPagerAdapter);
        }
    }
}
