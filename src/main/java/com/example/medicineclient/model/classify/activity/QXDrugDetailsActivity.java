/*
 * Shows the details of one product, chosen by the "DrugId" intent extra, and lets the user act on
 * it. bindData posts requests for the details, the qualification images and the coupons. The
 * details response fills the views, keeps the product in dataEntity and then asks for similar
 * products by StockCode. The click handlers read the dataEntity, minNumber, collId and
 * shoppingCartId values that this response leaves behind. Adding to the cart calls GetChangeDrugs
 * first and then AddToCart through commitData. A count of successful adds, kept in DataStore under
 * "addcartnumberkey", drives the cart badge in commitData and onResume.
 */
package com.example.medicineclient.model.classify.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.medicineclient.model.merchants.ZjdImageAdapter;
import com.example.medicineclient.model.order.activity.JpushWebviewActivity;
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
import com.example.medicineclient.view.togglebutton.facebook.rebound.ui.Util;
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
 * Every request here shares one LoadingPropressDialog, and every response or error callback
 * dismisses it. When several requests are in flight at once, the first callback to arrive hides
 * the dialog while the others are still pending.
 */
public class QXDrugDetailsActivity extends BaseFragmentActivity {
    private static final String TAG = "QXDrugDetailsActivity";
    /**
     * Carries the details, coupon list and coupon claim requests. The netManager field below
     * carries the image, similar-product and collection requests. commitData, GetChangeDrugs and
     * UpdateChangeDrugs each build a NetManager of their own.
     */
    private NetManager manager;
    private LoadingPropressDialog loadingPropressDialog;
    private RecyclerView zz_grid_list;
    private RelativeLayout rlCart;
    private ImageButton imagebuttonLeft;
    private TextView productDetailCartSize;//顶布菜单购物车数量标志
    private ViewPager viewPager;
    private TextView textViewName, textview_lsj, textview_yb_price,
            textviewDrugsPrice, textview_drugs_price_tip, textview_yb,
            textviewDrugsClassifg,
            textviewOriginName, textviewNorms, textview_dw,
            textviewBatchNumber, textviewPermitNo, textviewValidity,
            textviewPack, textviewPackaging, textviewTinyUnit,
            textviewInventory, textviewShoppingCartAdd, textviewCollect,
            textviewDrugsSender, textview_DiscountPrice, textview_minBuy,
            textview_DrugOwner, textview_ELNO, textview_Standard, textview_Structure, textview_drug_note,
            textview_Scope, textview_Prohibition, label_DrugOwner_Tip, textview_permitNo_Tip, textview_instructions, textview_advreaction;

    private TextView textview_qx_drug_name, textview_qx_product_name, textview_qx_pact_gg, textview_qx_drug_type;
    private TextView textview_qx_factory_address, textview_qx_owner_address;
    private TextView tv_tips, text_point, textview_postage, tv_drug_number, tv_name_one, drug_zizhi;
    private TextView textview_Scope_label, textview_Prohibition_label;
    LinearLayout lin_Structure, lin_Scope, lin_Prohibition, lin_DrugOwner, lin_ELNO, lin_Standard, lin_drug_note_tip, lin_instructions_tip, lin_advreaction_tip;
    private View view_zizhi;
    private ViewSwitcher viewswitcher;
    private ViewPagerAdapter viewPagerAdapter;
    private ZjdImageAdapter adapter;
    /**
     * Copied from the product's DrugId when the details arrive and null until then. The
     * add-to-collection request and the GetChangeDrugs check both send this value.
     */
    private String shoppingCartId;
    /**
     * Written only by a details response with code 0 and a non-empty DrugId. The buy and collect
     * taps check it for null; the detail-page taps read its fields directly.
     */
    private DrugDetailsBean.DataEntity dataEntity;   //药品详情bean
    /**
     * Coupon payload from the last GetCouponForDrug answer with code 0. Its list is copied into
     * conponList only when it is non-empty.
     */
    private DrugDetailsCoponBean.DataBean coponBean;

    private LinearLayout lin_activity, lin_qx_drug_name, lin_qx_product_name, lin_qx_pact_gg, lin_qx_drug_type;
    private LinearLayout lin_qx_factory_address, lin_qx_owner_address, lin_conpon, lin_recommended;
    private LinearLayout lin_merchants;
    private TagFlowLayout id_flowlayout;
    private NetManager netManager;
    private int size;//批发含量1则执行铲不拆   0执行铲可拆,加入购物车条数;
    private double dj;//商品价格
    private int tinyUnit;//是否可拆 0可拆 1不可拆
    /**
     * Set from CollectionId when the details report a nonzero value, or from the CollId returned
     * by a successful AddDrug. commitCollectData sends it as CollId when removing the product from
     * the collection. A removal does not clear it.
     */
    private String collId;//收藏Id
    private DataStore dataStore;

    /**
     * Replaced by the URL list from a successful image lookup. It is handed to ViewPagerActivity
     * when the qualification entry is tapped.
     */
    private List<String> zizhiList = new ArrayList<>();//资质list
    /**
     * MinFree and Postage come from the details and feed only the shipping text. PriceMax holds
     * the positive original price shown beside the selling price.
     */
    private float MinFree, PriceMax, Postage;
    /**
     * page and pageSize are sent unchanged with the similar-products request, so it always asks
     * for the first 5 results. StockCode is taken from the details and passed on to
     * MerchantsThreeActivity.
     */
    private int page = 1, pageSize = 5, StockCode;
    /**
     * Sent as OrderBy and OrderType with the similar-products request. OrderType keeps its default
     * of 0 because nothing assigns it.
     */
    int OrderBy = 5, OrderType;
    /**
     * Starts empty, but bindData overwrites it with getStringExtra, which yields null when the
     * intent has no "DrugId" extra. The details, image and coupon requests all send this value.
     */
    String id = "";
    /**
     * Read from the boolean "type" extra. When true, the collect button starts in its selected
     * state before any details arrive.
     */
    private boolean isType = false;
    private int timpNumber = 0, timpCount = 0;
    /**
     * Starting quantity for the buy dialog. It is read from the "minNumber" extra with -1 as the
     * default, and bindData replaces any value of 0 or less with bz or zbz from the details.
     */
    private int minNumber = 0;
    /**
     * StockName and FristName come from the details and are passed to MerchantsThreeActivity.
     * FristName stays null when the details carry no first name.
     */
    private String to, StockName, FristName;

    /**
     * Similar-product list from the last SearchDrug answer. Each answer hands it to a new
     * DrugDetailsDrugsAdapter.
     */
    private List<DrugClassifgBean.DataBean.ListBean> list;
    private ScrollView scrollView;
    private TextView tv_getConpon;
    private RecyclerView recommended_recycler;
    /**
     * Non-empty coupon list from GetCouponForDrug. Until one arrives it is null, and
     * showCouponDialog then opens with no items.
     */
    private List<DrugDetailsCoponBean.DataBean.ListBean> conponList;


    @Override
    public void setContentView() {
        // The loading dialog is created right after the layout is inflated, because the request
        // methods show and dismiss this instance and need it to exist first.
        setContentView(R.layout.activity_drugs_details_qx);

        loadingPropressDialog = new LoadingPropressDialog(this);
    }

    @Override
    public void initView() {
        manager = new NetManager(this);
        netManager = new NetManager(this);
        dataStore = new DataStore(this);
        imagebuttonLeft = (ImageButton) findViewById(R.id.left_imagebutton);
        rlCart = (RelativeLayout) findViewById(R.id.rl_cart);
        productDetailCartSize = (TextView) findViewById(R.id.product_detail_cart_size);
        //缓冲页
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Replaces the pager's layout params with match-parent ones. Using
        // RelativeLayout.LayoutParams assumes the pager sits directly inside a RelativeLayout.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lin_merchants = (LinearLayout) findViewById(R.id.lin_merchants);
        textViewName = (TextView) findViewById(R.id.textView__name);
        textview_lsj = (TextView) findViewById(R.id.textview_lsj);
        textview_yb_price = (TextView) findViewById(R.id.textview_yb_price);
        textview_yb = (TextView) findViewById(R.id.textview_yb);
        textviewCollect = (TextView) findViewById(R.id.textview_collect);
        textviewDrugsPrice = (TextView) findViewById(R.id.textview_drugs_price);
        textview_drugs_price_tip = (TextView) findViewById(R.id.textview_drugs_price_tip);
        textview_DiscountPrice = (TextView) findViewById(R.id.textview_DiscountPrice);
        textviewDrugsClassifg = (TextView) findViewById(R.id.textview_drugs_classifg);
        textviewOriginName = (TextView) findViewById(R.id.textview_origin_name);
        textviewNorms = (TextView) findViewById(R.id.textview_norms);
        textview_dw = (TextView) findViewById(R.id.textview_dw);
        textviewBatchNumber = (TextView) findViewById(R.id.textview_batch_number);
        textviewPermitNo = (TextView) findViewById(R.id.textview_permitNo);
        textviewValidity = (TextView) findViewById(R.id.textview_validity);
        textviewPack = (TextView) findViewById(R.id.textview_pack);
        textviewPackaging = (TextView) findViewById(R.id.textview_packaging);
        textviewTinyUnit = (TextView) findViewById(R.id.textview_tinyUnit);
        textviewInventory = (TextView) findViewById(R.id.textview_inventory);
        textviewShoppingCartAdd = (TextView) findViewById(R.id.textview_shopping_cart_add);
        textviewDrugsSender = (TextView) findViewById(R.id.textview_drugs_sender);
        textview_postage = (TextView) findViewById(R.id.textview_postage);
        // Hidden at first; the details response decides whether a shipping rule is shown.
        textview_postage.setVisibility(View.GONE);
        tv_drug_number = (TextView) findViewById(R.id.tv_drug_number);
        tv_name_one = (TextView) findViewById(R.id.tv_name_one);
        view_zizhi = findViewById(R.id.view_zizhi);
        drug_zizhi = (TextView) findViewById(R.id.drug_zizhi);
        textview_minBuy = (TextView) findViewById(R.id.textview_minBuy);
        tv_getConpon = (TextView) findViewById(R.id.tv_getConpon);
        lin_activity = (LinearLayout) findViewById(R.id.lin_activity);
        id_flowlayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        // Limits the promotion tag area to a single line.
        id_flowlayout.setMaxLine(1);
        text_point = (TextView) findViewById(R.id.text_point);
        label_DrugOwner_Tip = (TextView) findViewById(R.id.label_DrugOwner_Tip);
        textview_DrugOwner = (TextView) findViewById(R.id.textview_DrugOwner);
        textview_ELNO = (TextView) findViewById(R.id.textview_EnterpriseLicenceNo);
        textview_Standard = (TextView) findViewById(R.id.textview_Standard);
        textview_Structure = (TextView) findViewById(R.id.textview_Structure);
        textview_Scope = (TextView) findViewById(R.id.textview_Scope);
        textview_Prohibition = (TextView) findViewById(R.id.textview_Prohibition);
        textview_permitNo_Tip = (TextView) findViewById(R.id.textview_permitNo_Tip);
        lin_DrugOwner = (LinearLayout) findViewById(R.id.textview_DrugOwner_Tip);
        lin_ELNO = (LinearLayout) findViewById(R.id.textview_EnterpriseLicenceNo_Tip);
        lin_Standard = (LinearLayout) findViewById(R.id.textview_Standard_Tip);
        lin_Structure = (LinearLayout) findViewById(R.id.textview_Structure_Tip);
        lin_Scope = (LinearLayout) findViewById(R.id.textview_Scope_Tip);
        lin_Prohibition = (LinearLayout) findViewById(R.id.textview_Prohibition_Tip);
        lin_drug_note_tip = (LinearLayout) findViewById(R.id.textview_drug_note_Tip);
        lin_instructions_tip = (LinearLayout) findViewById(R.id.textview_instructions_Tip);
        lin_advreaction_tip = (LinearLayout) findViewById(R.id.textview_advreaction_Tip);
        zz_grid_list = (RecyclerView) findViewById(R.id.zz_grid_list);
        // Qualification images are laid out two per row. Nested scrolling is turned off so the
        // grid moves with the surrounding ScrollView instead of scrolling on its own.
        zz_grid_list.setLayoutManager(new GridLayoutManager(this, 2));
        zz_grid_list.setNestedScrollingEnabled(false);
        // For a guest this hides the cart icon, the badge, the bottom buy bar and the collect
        // button. The details response later sets the bottom bar visible again. The add-to-cart
        // tap checks login itself through BeanApplication.isNotLogin before it opens anything.
        if (!BeanApplication.isLogin) {//用户未登录状态，不显示购物车图标
            findViewById(R.id.top_bar_right_cat).setVisibility(View.GONE);
            productDetailCartSize.setVisibility(View.GONE);
            findViewById(R.id.buttom_delete_add).setVisibility(View.GONE);
            textviewCollect.setVisibility(View.GONE);
        }
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0); // 滑动到最顶部
        lin_conpon = (LinearLayout) findViewById(R.id.lin_conpon);
        lin_recommended = (LinearLayout) findViewById(R.id.lin_recommended);
        recommended_recycler = (RecyclerView) findViewById(R.id.recommended_recycler);
        // This local manager is a LinearLayoutManager. It hides the NetManager field of the same
        // name only inside initView. The similar-products list scrolls horizontally and does not
        // take focus.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommended_recycler.setLayoutManager(manager);
        recommended_recycler.setFocusable(false);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        viewswitcher = (ViewSwitcher) findViewById(R.id.viewswitcher);
        lin_qx_drug_name = (LinearLayout) findViewById(R.id.lin_qx_drug_name);
        textview_qx_drug_name = (TextView) findViewById(R.id.textview_qx_drug_name);
        lin_qx_product_name = (LinearLayout) findViewById(R.id.lin_qx_product_name);
        textview_qx_product_name = (TextView) findViewById(R.id.textview_qx_product_name);
        lin_qx_pact_gg = (LinearLayout) findViewById(R.id.lin_qx_pact_gg);
        textview_qx_pact_gg = (TextView) findViewById(R.id.textview_qx_pact_gg);
        lin_qx_drug_type = (LinearLayout) findViewById(R.id.lin_qx_drug_type);
        textview_qx_drug_type = (TextView) findViewById(R.id.textview_qx_drug_type);
        lin_qx_factory_address = (LinearLayout) findViewById(R.id.lin_qx_factory_address);
        textview_qx_factory_address = (TextView) findViewById(R.id.textview_qx_factory_address);
        lin_qx_owner_address = (LinearLayout) findViewById(R.id.lin_qx_owner_address);
        textview_qx_owner_address = (TextView) findViewById(R.id.textview_qx_owner_address);
        textview_Scope_label = (TextView) findViewById(R.id.textview_Scope_label);
        textview_Prohibition_label = (TextView) findViewById(R.id.textview_Prohibition_label);
        textview_instructions = (TextView) findViewById(R.id.textview_instructions);
        textview_drug_note = (TextView) findViewById(R.id.textview_drug_note);
        textview_advreaction = (TextView) findViewById(R.id.textview_advreaction);

    }

    @Override
    public void bindData() {
        super.bindData();
        // The dialog is shown only while the activity is not finishing, because showing a dialog
        // on a finishing activity can throw a window error.
        if (!isFinishing()) {
            loadingPropressDialog.show();
        }
        //获取从Activity传递过来的数据
        if (getIntent() != null) {
            id = getIntent().getStringExtra("DrugId");
            // getBoolean returns false when the extras have no "type" key, so by default the
            // collect button stays unselected.
            isType = getIntent().getExtras().getBoolean("type");
            // -1 marks that the caller gave no starting quantity; the details response fills it in
            // later.
            minNumber = getIntent().getIntExtra("minNumber", -1);
            to = getIntent().getStringExtra("to");
        }
        // Marks the product as collected from the caller's flag. The details response can also set
        // this from CollectionId, but nothing in bindData clears it again.
        if (isType) {
            textviewCollect.setSelected(true);
            textviewCollect.setText("取消收藏");
        }
        // The image lookup starts first and runs alongside the details and coupon requests. They
        // can answer in any order, and each one fills only its own views.
        SearchThirDrugImgUrl(id);
        loadingPropressDialog.show();
        // The request body is {"DrugId": id}. If id is null, JSONObject.put removes the key, so
        // the body goes out empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DrugId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener netListener = new NetListener() {
            @Override
            public void onResponse(String response) {
                LogCatUtils.d("====", response);
                loadingPropressDialog.dismiss();
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    // A malformed answer raises JsonSyntaxException, which is caught below. It is
                    // only printed, and the screen keeps its initial state.
                    DrugDetailsBean drugDetailsBean = gson.fromJson(response, DrugDetailsBean.class);
                    if (drugDetailsBean.getCode() == 0) {
                        dataEntity = drugDetailsBean.getData();
                        // A response with code 0 but no data or an empty DrugId is treated as
                        // "no product". Switcher child 1 is the detail content and child 0 the
                        // message page that shows the server's error text.
                        if (dataEntity != null && dataEntity.getDrugId() != null && dataEntity.getDrugId().length() > 0) {//有内容
                            viewswitcher.setDisplayedChild(1);
                            if (dataEntity != null) {
                                //缓冲页
                                if (dataEntity.getImageList() != null && dataEntity.getImageList().size() > 0) {
                                    pagerInitData(dataEntity.getImageList());
                                } else {
                                    pagerInitData(null);
                                }
                                textviewShoppingCartAdd.setVisibility(View.VISIBLE);
                                findViewById(R.id.buttom_delete_add).setVisibility(View.VISIBLE);

                                textview_lsj.setText(dataEntity.getLsj() + "");
                                // The title line is ypmc and gg joined by a single space.
                                textViewName.setText(dataEntity.getYpmc() + " " + dataEntity.getGg());
                                shoppingCartId = dataEntity.getDrugId();
                                dj = dataEntity.getDj();
                                textviewDrugsPrice.setText(DisplayThreeDecimalPlaces.setDecimalFormat(dataEntity.getDj()) + "");
                                // A positive DiscountPrice takes the large price slot, and dj
                                // moves to textview_DiscountPrice with a strike-through line. With
                                // dj 12.5 and DiscountPrice 10, the large text shows 10 and the
                                // small one shows ￥12.5, each formatted by
                                // DisplayThreeDecimalPlaces. Without a discount, the small view is
                                // hidden and the large one shows dj.
                                if (dataEntity.getDiscountPrice() > 0) {
                                    textviewDrugsPrice.setText(DisplayThreeDecimalPlaces.setDecimalFormat(dataEntity.getDiscountPrice()) + "");
                                    textview_DiscountPrice.setText("￥" + DisplayThreeDecimalPlaces.setDecimalFormat(dataEntity.getDj()) + "");

                                    textview_DiscountPrice.setTextColor(getResources().getColor(R.color.black));
                                    textview_DiscountPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    textview_DiscountPrice.setVisibility(View.VISIBLE);
                                } else {
                                    textview_DiscountPrice.setVisibility(View.GONE);
                                }
                                String classify;
                                // The classification line is filled only when MainCategory,
                                // TreatSystem and Category are all non-empty. The three parts are
                                // joined with dashes and every space is then removed, so "Cold ",
                                // "Lung" and "OTC" become Cold-Lung-OTC. Otherwise the view keeps
                                // the text from the layout.
                                if (dataEntity.getMainCategory() != null && dataEntity.getMainCategory().length() > 0
                                        && dataEntity.getTreatSystem() != null && dataEntity.getTreatSystem().length() > 0
                                        && dataEntity.getCategory() != null && dataEntity.getCategory().length() > 0) {
                                    classify = dataEntity.getMainCategory() + "-" + dataEntity.getTreatSystem() + "-" + dataEntity.getCategory();
                                    textviewDrugsClassifg.setText(classify.replaceAll(" ", ""));
                                }
                                //产地*****************************************************************
                                textviewOriginName.setText(dataEntity.getCdmc() + "");
                                textviewNorms.setText(dataEntity.getGg() + "");
                                //单位*****************************************************************
                                textview_dw.setText(dataEntity.getDw() + "");
                                textviewBatchNumber.setText(dataEntity.getPh() + "");
                                textviewPermitNo.setText(dataEntity.getPzwh() + "");
                                textviewValidity.setText(dataEntity.getYxq() + "");
                                textviewPack.setText(dataEntity.getBz() + "");//大包装
                                textviewPackaging.setText(dataEntity.getZbz() + "");//小包装
                                textviewDrugsSender.setText(dataEntity.getSourceCompany() + "");
                                textview_DrugOwner.setText(dataEntity.getDrugOwner());
                                // A blank first name puts the text 药 into tv_name_one. FristName
                                // then stays null for the merchant screen.
                                if (dataEntity.getFirstName() != null && dataEntity.getFirstName().length() > 0) {
                                    tv_name_one.setText(dataEntity.getFirstName());
                                    FristName = dataEntity.getFirstName();
                                } else {
                                    tv_name_one.setText("药");
                                }
                                StockName = dataEntity.getSourceCompany();

                                tv_drug_number.setText(dataEntity.getDrugNum());
                                StockCode = dataEntity.getStockCode();
                                // Similar products are requested only from here, so they load only
                                // after a successful details response.
                                getRecommendedData(dataEntity.getStockCode());  //相似药品
                                // Only a positive PriceMax is shown, prefixed with ￥. Otherwise
                                // both the value and its caption are hidden, and PriceMax keeps
                                // its earlier value, 0 at first.
                                if (dataEntity.getPriceMax() != Float.NaN && dataEntity.getPriceMax() > 0) {
                                    PriceMax = dataEntity.getPriceMax();
                                    LogCatUtils.sss("PriceMax--", dataEntity.getPriceMax() + "");
                                    textview_yb_price.setText("￥" + PriceMax);//原价
                                } else {
                                    textview_yb_price.setVisibility(View.GONE);
                                    textview_yb.setVisibility(View.GONE);
                                }
                                //商圈包邮！！！！！！
                                if (StockCode == 2) {
                                    textview_postage.setText("");
                                } else {
                                    textview_postage.setVisibility(View.VISIBLE);
                                    MinFree = dataEntity.getMinFree();
                                    Postage = dataEntity.getPostage();
                                    if (MinFree >= 10000000) {
                                        textview_postage.setText("不包邮，需运费" + Postage + "元");
                                    } else if (MinFree > 0 && MinFree < 10000000) {
                                        textview_postage.setText("满" + MinFree + "包邮，不满" + MinFree + "需运费" + Postage + "元");
                                    } else {
                                        textview_postage.setVisibility(View.GONE);
                                    }

                                }
                                // A nonzero CollectionId marks the product as collected and keeps
                                // that id for a later removal.
                                if (dataEntity.getCollectionId() != 0) {
                                    textviewCollect.setSelected(true);
                                    textviewCollect.setText("取消收藏");
                                    collId = dataEntity.getCollectionId() + "";
                                }
                                // ck 0 means the package can be split, so the step comes from zbz
                                // and the label reads 拆. Any other ck uses bz and shows 不拆.
                                if (dataEntity.getCk() == 0) {
                                    tinyUnit = 0;
                                    size = dataEntity.getZbz();
                                    textviewTinyUnit.setText("拆");
                                } else {
                                    tinyUnit = 1;
                                    size = dataEntity.getBz();
                                    textviewTinyUnit.setText("不拆");
                                }
                                textviewInventory.setText(dataEntity.getKcSl() + "");
                                // A minimum above 0 supplied by the caller is kept. Otherwise ck
                                // == 1 takes bz and every other ck takes zbz, so ck 1, bz 10 and
                                // no extra give a minimum of 10.
                                if (minNumber <= 0) {
                                    if (dataEntity.getCk() == 1) {
                                        minNumber = dataEntity.getBz();
                                    } else {
                                        minNumber = dataEntity.getZbz();
                                    }
                                }
                                // minNumber is an int, so + joins it with the unit text dw as a
                                // string, for example 10 followed by the unit.
                                textview_minBuy.setText(minNumber + dataEntity.getDw());

                                //是否是近效期药品
                                if (dataEntity.isNearly()) {
                                    textviewValidity.setTextColor(getResources().getColor(R.color.red));//近效期
                                }
                                // A non-empty CheckText replaces the price with that text and
                                // hides the add button and the bottom bar, so the product cannot
                                // be bought from this screen.
                                if (dataEntity.getCheckText() != null && dataEntity.getCheckText().length() > 0) {
                                    textview_drugs_price_tip.setText(" ");
                                    textviewDrugsPrice.setText(dataEntity.getCheckText());
                                    textviewShoppingCartAdd.setVisibility(View.GONE);
                                    findViewById(R.id.buttom_delete_add).setVisibility(View.GONE);
                                }
                                // ProductType 1 keeps the licence, standard and structure rows and
                                // changes the owner and permit captions. Any other type renames
                                // the scope and prohibition captions and hides those three rows.
                                // It also reveals the extra rows for name, product name, package,
                                // type, the two addresses, note, usage and reactions.
                                if (dataEntity.getProductType() == 1) {
                                    label_DrugOwner_Tip.setText("注册人/备案人:");
                                    textview_permitNo_Tip.setText("注册证/备案凭证:");
                                    textview_ELNO.setText(dataEntity.getEnterpriseLicenseNo());
                                    textview_Standard.setText(dataEntity.getStandard());
                                    textview_Structure.setText(dataEntity.getStructure());
                                    textview_Scope.setText(dataEntity.getScope());
                                    textview_Prohibition.setText(dataEntity.getProhibition());
                                } else {
                                    label_DrugOwner_Tip.setText("上市许可持有人:");
                                    lin_ELNO.setVisibility(View.GONE);
                                    textview_Prohibition.setText(dataEntity.getProhibition());
                                    // These captions end in an ASCII colon, which the detail-page
                                    // taps strip to build their page titles.
                                    textview_Scope_label.setText("功能主治:");
                                    textview_Scope.setText(dataEntity.getScope());
                                    textview_Prohibition_label.setText("禁忌:");
                                    lin_Standard.setVisibility(View.GONE);
                                    lin_Structure.setVisibility(View.GONE);

                                    lin_qx_drug_name.setVisibility(View.VISIBLE);
                                    textview_qx_drug_name.setText(dataEntity.getYpmc());
                                    lin_qx_product_name.setVisibility(View.VISIBLE);
                                    textview_qx_product_name.setText(dataEntity.getGoodsName());
                                    lin_qx_pact_gg.setVisibility(View.VISIBLE);
                                    textview_qx_pact_gg.setText(dataEntity.getSpec());
                                    lin_qx_drug_type.setVisibility(View.VISIBLE);
                                    textview_qx_drug_type.setText(dataEntity.getDrugType());
                                    lin_qx_factory_address.setVisibility(View.VISIBLE);
                                    textview_qx_factory_address.setText(dataEntity.getFactoryAddress());
                                    lin_qx_owner_address.setVisibility(View.VISIBLE);
                                    textview_qx_owner_address.setText(dataEntity.getOwnerAddress());
                                    lin_drug_note_tip.setVisibility(View.VISIBLE);
                                    textview_drug_note.setText(dataEntity.getDrugNote());
                                    lin_instructions_tip.setVisibility(View.VISIBLE);
                                    textview_instructions.setText(dataEntity.getInstructions());
                                    lin_advreaction_tip.setVisibility(View.VISIBLE);
                                    textview_advreaction.setText(dataEntity.getAdvReaction());
                                }
                                // The grid adapter is created once and refreshed through getDatas
                                // on later responses. Its callback sets the grid's minimum height
                                // to 209dp times the count the adapter reports, so a count of 3
                                // gives 627dp converted to pixels.
                                if (dataEntity.getImages().size() > 0) {
                                    if (adapter == null) {
                                        adapter = new ZjdImageAdapter(dataEntity.getImages(), BeanApplication.mContext);
                                        zz_grid_list.setAdapter(adapter);
                                    } else {
                                        adapter.getDatas(dataEntity.getImages());
                                    }
                                    adapter.setCallback(new ZjdImageAdapter.CollectListener() {
                                        @Override
                                        public void onfinish(int count) {
                                            int v = Util.dpToPx(209, getResources());
                                            zz_grid_list.setMinimumHeight(v * count);
                                        }
                                    });
                                }
                                dataEntity.getDj();
                                dataEntity.getNum();
                                // ActivityInfo is a comma-separated list, so "A,B" yields two
                                // tags, each inflated from item_activity_layout1 into the flow
                                // layout. A null or empty value hides the whole promotion row.
                                if (dataEntity.getActivityInfo() != null && dataEntity.getActivityInfo().length() > 0) {
                                    final LayoutInflater mInflater = LayoutInflater.from(QXDrugDetailsActivity.this);
                                    // 以逗号分隔数据
                                    String[] activityInfo = dataEntity.getActivityInfo().split(",");
                                    Log.e("String", "getView: " + activityInfo.length);
                                    id_flowlayout.setAdapter(new TagAdapter<String>(activityInfo) {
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

                        } else {//没内容
                            viewswitcher.setDisplayedChild(0);
                            tv_tips.setText(drugDetailsBean.getError());
                            findViewById(R.id.buttom_delete_add).setVisibility(View.GONE);
                        }

                    } else {
                        // A nonzero code only shows the error as a toast. The switcher stays on
                        // whichever child the layout starts with.
                        ToastAlone.showToast(QXDrugDetailsActivity.this, drugDetailsBean.getError(), Toast.LENGTH_SHORT);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast(QXDrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        // Posts GetDrugInfo to the details URL. Everything above in the listener runs only when
        // that answer arrives.
        manager.postRequest(NetUrl.BASE_URL + NetUrl.DRUGDETAILSURL, "GetDrugInfo", jsonObject, netListener);

        // Coupons are requested at once, without waiting for the details answer.
        getCouponDate();
    }

    /**
     * 获取优惠券
     */
    public void getCouponDate() {
        // Reads the id field that bindData fills from the extras, so the coupon lookup sends the
        // same DrugId as the details request.
        JSONObject jsonObject = new JSONObject();
        Log.e(TAG, "getCouponDate: " + id);
        try {
            jsonObject.put("DrugId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener netListener = new NetListener() {
            @Override
            public void onResponse(String response) {
                // The response is decoded with UnicodeDecodeGBK only for the log line; parsing
                // uses the raw text.
                LogCatUtils.e("====", NetManager.UnicodeDecodeGBK(response));
                loadingPropressDialog.dismiss();
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    DrugDetailsCoponBean data = gson.fromJson(response, DrugDetailsCoponBean.class);
                    // Only a code 0 answer changes the coupon button. Other codes and parse errors
                    // leave it as the layout set it.
                    if (data.getCode() == 0) {
                        coponBean = data.getData();
                        // The button appears only for a non-empty list. An empty answer hides it
                        // but leaves any earlier conponList in place.
                        if (coponBean != null && coponBean.getList() != null && coponBean.getList().size() > 0) {
                            conponList = coponBean.getList();//优惠券列表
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
                ToastAlone.showToast(QXDrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        manager.postRequest(NetUrl.BASE_URL + NetUrl.COUPON, "GetCouponForDrug", jsonObject, netListener);


    }

    /**
     * Looks up qualification image URLs for DrugId with SearchThirDrugImgUrl. A non-empty list
     * shows the qualification entry and its divider. A nonzero code, missing data or an empty list
     * hides both, and an exception leaves them as they were.
     */
    private void SearchThirDrugImgUrl(String DrugId) {
        JSONObject jobj = new JSONObject();

        try {
            jobj.put("DrugId", DrugId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetListener mListener = new NetListener() {
            @Override
            public void onResponse(String response) {
                loadingPropressDialog.dismiss();
                try {
                    // Plain Gson is used here, and any exception while reading the answer is
                    // caught and only printed.
                    ThirDrugImgUriBean drugImgUriBean = new Gson().fromJson(response, ThirDrugImgUriBean.class);
                    if (drugImgUriBean.getCode() == 0) {
                        if (drugImgUriBean.getData() != null) {
                            if (drugImgUriBean.getData().getList() != null && drugImgUriBean.getData().getList().size() > 0) {
                                zizhiList = drugImgUriBean.getData().getList();
                                view_zizhi.setVisibility(View.VISIBLE);
                                drug_zizhi.setVisibility(View.VISIBLE);
                                // The listener reads the zizhiList field at tap time, so it opens
                                // whatever list the latest successful lookup stored.
                                drug_zizhi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        // The cast needs an ArrayList, which Gson builds for List
                                        // fields. position is passed as the string "0", not as an
                                        // int.
                                        bundle.putStringArrayList("InstructionsList", (ArrayList<String>) zizhiList);
                                        startActivity(new Intent(QXDrugDetailsActivity.this, ViewPagerActivity.class)
                                                .putExtras(bundle).putExtra("position", "0")
                                        );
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
                ToastAlone.showToast(QXDrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.SEEKURL, "SearchThirDrugImgUrl", jobj, mListener);
    }

    /**
     * 查询药品
     *
     * @param StockCode
     */
    private void getRecommendedData(int StockCode) {
        JSONObject jsonObject = new JSONObject();
        // The puts are split over three try blocks, so a JSONException in one does not stop the
        // later ones.
        try {
            jsonObject.put("StockCode", StockCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("Page", page);
            jsonObject.put("PageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("OrderBy", OrderBy);
            jsonObject.put("OrderType", OrderType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener netListener = new NetListener() {
            @Override
            public void onResponse(String response) {
                loadingPropressDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    DrugClassifgBean drugClassifgBean = gson.fromJson(response, DrugClassifgBean.class);

                    // Only a code 0 answer with a non-empty list shows the row, and each such
                    // answer builds a new adapter. A nonzero code also hides the row and shows the
                    // server error as a toast.
                    if (drugClassifgBean.getCode() == 0) {
                        if (drugClassifgBean.getData() != null) {
                            list = drugClassifgBean.getData().getList();
                            if (list != null && list.size() > 0) {
                                lin_recommended.setVisibility(View.VISIBLE);
                                DrugDetailsDrugsAdapter adapterEffiDrugs = new DrugDetailsDrugsAdapter(list, QXDrugDetailsActivity.this);
                                recommended_recycler.setAdapter(adapterEffiDrugs);
                            } else {
                                lin_recommended.setVisibility(View.GONE);
                            }
                        } else {
                            lin_recommended.setVisibility(View.GONE);
                        }
                    } else {
                        lin_recommended.setVisibility(View.GONE);
                        ToastAlone.showToast(QXDrugDetailsActivity.this, drugClassifgBean.getError() + "", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast(QXDrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.SEEKURL, "SearchDrug", jsonObject, netListener);

    }

    @Override
    public void setOnClickListener() {
        super.setOnClickListener();
        imagebuttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //购物车
        rlCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HomeActivity only when BeanApplication.isNotLogin reports a logged-in
                // user, adding the flag value 2 to the intent.
                if (!BeanApplication.isNotLogin(QXDrugDetailsActivity.this)) {//用户登录状态
                    startActivity(new Intent(QXDrugDetailsActivity.this, HomeActivity.class).addFlags(2));
                }
            }
        });
        //加入购物车
        textviewShoppingCartAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity sheet is built after the login check, but it is shown only when
                // details with a non-empty ypmc have arrived. Otherwise the tap ends silently.
                if (!BeanApplication.isNotLogin(QXDrugDetailsActivity.this)) {//用户登录状态
                    ActionSheetDialog_shop_drugList actionSheetDialog_shop_drugList = new ActionSheetDialog_shop_drugList(QXDrugDetailsActivity.this).builder();
                    actionSheetDialog_shop_drugList.setTitle("请输入购买商品数量").setCancelable(true).setTitleSize(17).setCanceledOnTouchOutside(true);
                    Log.e(TAG, "药品详情dataEntity-->: " + dataEntity);
                    if (dataEntity != null) {
                        if (dataEntity.getYpmc() != null && dataEntity.getYpmc().length() > 0) {
                            // The dialog starts from minNumber and reports the chosen quantity as
                            // buyNum.
                            actionSheetDialog_shop_drugList.addSheetItem(
                                    minNumber,
                                    dataEntity.getNum(),
                                    dataEntity.isNearly(),
                                    dataEntity.getYpmc(),
                                    "(" + dataEntity.getSourceCompany() + ")",
                                    dataEntity.getGg() + "",
                                    dataEntity.getDj() + "",
                                    dataEntity.getDiscountPrice() + "",
                                    dataEntity.getKcSl(),
                                    dataEntity.getDw(),
                                    dataEntity.getYxq() + ""
                                    , ActionSheetDialog_shop_drugList.SheetItemColor.Red
                                    , new ActionSheetDialog_shop_drugList.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(final int buyNum) {
                                            LogCatUtils.e("", "onClick: " + buyNum);
                                            if (!BeanApplication.isNotLogin(QXDrugDetailsActivity.this)) {//用户登录状态
                                                if (dataEntity.isNearly()) {
                                                    new AlertDialog(QXDrugDetailsActivity.this).builder()
                                                            .setTitle("当前药品是近效期药品！请谨慎购买！").setCancelable(false)
                                                            .setCanceledOnTouchOutside(false)
                                                            .setPositiveButton("确认购买", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    GetChangeDrugs(buyNum);   //异动购买
                                                                }
                                                            }).setNegativeButton("考虑一下", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {

                                                        }
                                                    }).show();
                                                } else {
                                                    GetChangeDrugs(buyNum);//异动购买
                                                }
                                            }
                                        }
                                    });
                            actionSheetDialog_shop_drugList.show();
                        }
                    }
                }
            }
        });
        // 收藏
        textviewCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataEntity != null) {
                    boolean isState = ("收藏").equals(textviewCollect.getText().toString().trim());
                    LogCatUtils.e("isState", isState + "");
                    if (!isFinishing()) {
                        loadingPropressDialog.show();
                    }
                    commitCollectData(isState);//收藏
                }
            }
        });
        //点击领取优惠券
        tv_getConpon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCouponDialog();
            }
        });
        //点击跳转商户界面
        lin_merchants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(QXDrugDetailsActivity.this, MerchantsThreeActivity.class)
                        .putExtra("StockCode", StockCode)
                        .putExtra("StockName", StockName)
                        .putExtra("firstname", FristName));
            }
        });
        //结构及组成
        lin_Structure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each detail row opens JpushWebviewActivity with a small HTML page. The page has
                // a viewport tag that fixes the scale at 1, a rule keeping images within the page
                // width, and the field text inside an 18px div. The field text is placed into the
                // markup as it is, so tags in it render as HTML.
                String htmlContent = "<head><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></head>"
                        + "<div style=font-size:18px>" + dataEntity.getStructure() + "</div>";

                QXDrugDetailsActivity.this.startActivity(new Intent(QXDrugDetailsActivity.this, JpushWebviewActivity.class)
                        .putExtra("Title", "结构及组成")
                        .putExtra("htmlContent", htmlContent)
                );
            }
        });
        //功能主治
        lin_Scope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is the caption text with ASCII colons removed. bindData sets 功能主治: for
                // products other than type 1, which gives the title 功能主治.
                String title = textview_Scope_label.getText().toString().replace(":", "");
                String htmlContent = "<head><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></head>"
                        + "<div style=font-size:18px>" + dataEntity.getScope() + "</div>";

                QXDrugDetailsActivity.this.startActivity(new Intent(QXDrugDetailsActivity.this, JpushWebviewActivity.class)
                        .putExtra("Title", title)
                        .putExtra("htmlContent", htmlContent)
                );
            }
        });
        //禁忌
        lin_Prohibition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built the same way from the prohibition caption, so 禁忌: becomes the title 禁忌.
                String title = textview_Prohibition_label.getText().toString().replace(":", "");
                String htmlContent = "<head><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></head>"
                        + "<div style=font-size:18px>" + dataEntity.getProhibition() + "</div>";

                QXDrugDetailsActivity.this.startActivity(new Intent(QXDrugDetailsActivity.this, JpushWebviewActivity.class)
                        .putExtra("Title", title)
                        .putExtra("htmlContent", htmlContent));
            }
        });
        //注意事项
        lin_drug_note_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note, usage and reaction pages use fixed titles instead of reading a
                // caption.
                String htmlContent = "<head><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></head>"
                        + "<div style=font-size:18px>" + dataEntity.getDrugNote() + "</div>";

                QXDrugDetailsActivity.this.startActivity(new Intent(QXDrugDetailsActivity.this, JpushWebviewActivity.class)
                        .putExtra("Title", "注意事项")
                        .putExtra("htmlContent", htmlContent)
                );
            }
        });
        //用法用量
        lin_instructions_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String htmlContent = "<head><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></head>"
                        + "<div style=font-size:18px>" + dataEntity.getInstructions() + "</div>";

                QXDrugDetailsActivity.this.startActivity(new Intent(QXDrugDetailsActivity.this, JpushWebviewActivity.class)
                        .putExtra("Title", "用法用量")
                        .putExtra("htmlContent", htmlContent)
                );
            }
        });
        //不良反应
        lin_advreaction_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String htmlContent = "<head><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></head>"
                        + "<div style=font-size:18px>" + dataEntity.getAdvReaction() + "</div>";

                QXDrugDetailsActivity.this.startActivity(new Intent(QXDrugDetailsActivity.this, JpushWebviewActivity.class)
                        .putExtra("Title", "不良反应")
                        .putExtra("htmlContent", htmlContent)
                );
            }
        });


    }

    /**
     * 显示优惠券
     */
    private void showCouponDialog() {
        // Shows the coupons fetched by getCouponDate in ActionSheetDialog_drug_details. With no
        // list the sheet still opens, just without items. The item callback passed in does nothing
        // here.
        ActionSheetDialog_drug_details actionSheetDialog_drug_details = new ActionSheetDialog_drug_details(QXDrugDetailsActivity.this);
        actionSheetDialog_drug_details.builder().setTitle("优惠券").setCancelable(true).setCanceledOnTouchOutside(true);
        if (conponList != null && conponList.size() > 0) {
            actionSheetDialog_drug_details.addSheetItem(conponList, new ActionSheetDialog_drug_details.OnSheetItemClickListener() {
                @Override
                public void onClick(final List<DrugDetailsCoponBean.DataBean.ListBean> list) {
                }
            });
        }

        actionSheetDialog_drug_details.show();
    }

    /**
     * 领取优惠券
     *
     * @param couponId
     */
    public void saveCoupon(String couponId) {
        loadingPropressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CouponId", couponId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener netListener = new NetListener() {
            @Override
            public void onResponse(String response) {
                loadingPropressDialog.dismiss();
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    SaveCouponBean saveCouponBean = gson.fromJson(response, SaveCouponBean.class);
                    if (saveCouponBean != null) {
                        if (saveCouponBean.getData().getResultCode() == 0) {//成功
                            ToastAlone.showToast(QXDrugDetailsActivity.this, "领取优惠券成功", Toast.LENGTH_SHORT);
                        } else if (saveCouponBean.getData().getResultCode() == 1) {//失败
                            ToastAlone.showToast(QXDrugDetailsActivity.this, "领取优惠券失败", Toast.LENGTH_SHORT);
                        } else if (saveCouponBean.getData().getResultCode() == 2) {//已达上限
                            ToastAlone.showToast(QXDrugDetailsActivity.this, "领取已达上限", Toast.LENGTH_SHORT);
                        } else if (saveCouponBean.getData().getResultCode() == 3) {//抢光
                            ToastAlone.showToast(QXDrugDetailsActivity.this, "优惠券已抢光", Toast.LENGTH_SHORT);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast(QXDrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        manager.postRequest(NetUrl.BASE_URL + NetUrl.COUPON, "ReceiveCoupon", jsonObject, netListener);

    }

    /**
     * 收藏
     */
    private JSONObject jsonObj;

    /**
     * isState true posts AddDrug with shoppingCartId. false posts DeleteDrug with CollId, and if
     * collId is empty the body goes out with no fields at all.
     */
    private void commitCollectData(boolean isState) {
        // initView already creates netManager, so this fallback matters only if it was never set.
        if (netManager == null) {
            netManager = new NetManager(this);
        }
        jsonObj = new JSONObject();
        try {
            if (isState) {
                jsonObj.put("DrugId", shoppingCartId);
            } else {
                if (!TextUtils.isEmpty(collId)) {
                    jsonObj.put("CollId", collId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isState) {
            NetListener netListener = new NetListener() {
                @Override
                public void onResponse(String response) {
                    loadingPropressDialog.dismiss();
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    ReturnBean returnBean = null;
                    try {
                        returnBean = gson.fromJson(response, ReturnBean.class);
                        if (returnBean.getCode() == 0) {
                            if (returnBean.getData() != null) {
                                // Result 1 is the only outcome that changes state: it stores the
                                // returned CollId and switches the button to its collected text.
                                // Results 0, 2 and any other value only show the server message as
                                // a toast.
                                switch (returnBean.getData().getResult()) {
                                    case 0:
                                        ToastAlone.showToast(QXDrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                        break;
                                    case 1://成功
                                        ToastAlone.showToast(QXDrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                        collId = returnBean.getData().getCollId();
                                        textviewCollect.setSelected(true);
                                        textviewCollect.setText("取消收藏");
                                        break;
                                    case 2:
                                        ToastAlone.showToast(QXDrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                        break;
                                    default:
                                        ToastAlone.showToast(QXDrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                        break;
                                }
                            }
                        } else {
                            ToastAlone.showToast(QXDrugDetailsActivity.this, returnBean.getError(), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(String error) {
                    loadingPropressDialog.dismiss();
                    ToastAlone.showToast(QXDrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
                }
            };
            netManager.postRequest(NetUrl.BASE_URL + NetUrl.GETCOLLECTIONURL, "AddDrug", jsonObj, netListener);
        } else {
            NetListener netListener = new NetListener() {
                @Override
                public void onResponse(String response) {
                    loadingPropressDialog.dismiss();
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    try {
                        ReturnBean returnBean = gson.fromJson(response, ReturnBean.class);
                        if (returnBean != null) {
                            if (returnBean.getCode() == 0) {
                                if (returnBean.getData() != null) {
                                    // A successful removal switches the button back to 收藏. collId
                                    // keeps its old value until a later add replaces it.
                                    if (1 == returnBean.getData().getResult()) {//成功
                                        ToastAlone.showToast(QXDrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                        textviewCollect.setSelected(false);
                                        textviewCollect.setText("收藏");
                                    } else {
                                        ToastAlone.showToast(QXDrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                    }
                                }
                            } else {
                                ToastAlone.showToast(QXDrugDetailsActivity.this, returnBean.getError(), Toast.LENGTH_SHORT);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(String error) {
                    loadingPropressDialog.dismiss();
                    ToastAlone.showToast(QXDrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
                }
            };
            netManager.postRequest(NetUrl.BASE_URL + NetUrl.GETCOLLECTIONURL, "DeleteDrug", jsonObj, netListener);
        }
    }

    /**
     * 购买数据
     */
    private void commitData(int BuyNum, final String DrugId) {
        NetManager netManager = new NetManager(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DrugId", DrugId);
            jsonObject.put("BuyNum", BuyNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener netListener = new NetListener() {
            @Override
            public void onResponse(String response) {
                loadingPropressDialog.dismiss();
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    ReturnBean returnBean = gson.fromJson(response, ReturnBean.class);
                    if (returnBean.getCode() == 0) {
                        if (returnBean.getData() != null) {
                            switch (returnBean.getData().getResult()) {
                                case 0:
                                    ToastAlone.showToast(QXDrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                    break;
                                case 1://成功
                                    // Result 1 raises the stored add counter by one, so 0 becomes
                                    // 1 and 4 becomes 5. It counts successful adds, not units
                                    // bought.
                                    int i = dataStore.getDataValue("addcartnumberkey");
                                    if (i == 0) {
                                        dataStore.saveValue("addcartnumberkey", 1);
                                    } else {
                                        dataStore.saveValue("addcartnumberkey", i + 1);
                                    }
                                    ToastAlone.showToast(QXDrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                    break;
                                case 2:
                                    ToastAlone.showToast(QXDrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                    break;
                                case 3:
                                    ToastAlone.showToast(QXDrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                    break;
                                case 4:
                                    ToastAlone.showToast(QXDrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                    break;
                                default:
                                    ToastAlone.showToast(QXDrugDetailsActivity.this, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                                    break;
                            }
                            // Any answer with data, whatever its result, sends the local
                            // homeaction broadcast and refreshes the badge. The badge text is
                            // capped, so 100 shows 99+ and 7 shows 7. A zero counter leaves the
                            // badge as it was.
                            LocalBroadcastManager.getInstance(QXDrugDetailsActivity.this).sendBroadcast(new Intent("com.example.medicineclient.homeaction"));
                            int j = dataStore.getDataValue("addcartnumberkey");
                            if (j != 0) {
                                productDetailCartSize.setVisibility(View.VISIBLE);
                                if (j > 99) {
                                    productDetailCartSize.setText("99+");
                                } else {
                                    productDetailCartSize.setText(j + "");
                                }
                            }
                        }
                    } else {
                        ToastAlone.showToast(QXDrugDetailsActivity.this, returnBean.getError(), Toast.LENGTH_SHORT);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast(QXDrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        // The dialog is shown after the listener is built and just before posting, and only while
        // the activity is not finishing.
        if (!isFinishing()) {
            loadingPropressDialog.show();
        }
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.ADDDRUGNUMBER_URL, "AddToCart", jsonObject, netListener);
    }

    /**
     * 异动购买
     */
    private void GetChangeDrugs(final int buyNum) {
        NetManager netManager = new NetManager(this);
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("DrugId", shoppingCartId);
            jobj.put("BuyNum", buyNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener netListener = new NetListener() {
            @Override
            public void onResponse(String response) {
                loadingPropressDialog.dismiss();
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    ChangeDrugBean changeBean = gson.fromJson(response, ChangeDrugBean.class);

                    if (changeBean.getCode() == 0) {
                        if (changeBean.getData() != null) {//有异动药品

                            // Declared final so the sheet's callback can read getChangeDrugsId
                            // when the user picks.
                            final ChangeDrugBean.DataBean changeDrugData = changeBean.getData();
                            ActionSheetDialog_change_drug actionSheetDialog_change_drug = new ActionSheetDialog_change_drug(QXDrugDetailsActivity.this);
                            actionSheetDialog_change_drug = actionSheetDialog_change_drug.builder();
                            actionSheetDialog_change_drug.addSheetItem(
                                    changeDrugData.getTitle() + "",
                                    changeDrugData.getMoney() + "",
                                    changeDrugData.getChangeDrugs().getYPh(),
                                    changeDrugData.getChangeDrugs().getYYxq(),
                                    changeDrugData.getChangeDrugs().getYXsj() + "",
                                    changeDrugData.getChangeDrugs().getNPh(),
                                    changeDrugData.getChangeDrugs().getNYxq(),
                                    changeDrugData.getChangeDrugs().getNXsj() + "",
                                    changeDrugData.getChangeDrugs().getYDrugId() + "",
                                    changeDrugData.getChangeDrugs().getNDrugId() + "",
                                    changeDrugData.getChangeDrugs().getDw() + "",
                                    null,
                                    new ActionSheetDialog_change_drug.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(String item, String id) {
                                            if (item != null && item.equals("change")) {
                                                UpdateChangeDrugs(changeDrugData.getChangeDrugsId());     //更新异动
                                            }
                                            commitData(buyNum, id);//购买
                                        }
                                    });
                            actionSheetDialog_change_drug.show();
                        } else {//没有异动药品,直接购买普通药品
                            // With no batch data, the product's own DrugId from dataEntity is
                            // added.
                            commitData(buyNum, dataEntity.getDrugId());
                        }
                    } else {
                        ToastAlone.showToast(QXDrugDetailsActivity.this, changeBean.getError() + "", Toast.LENGTH_SHORT);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast(QXDrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        if (!isFinishing()) {
            loadingPropressDialog.show();
        }
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.SEEKURL, "GetChangeDrugs", jobj, netListener);
    }

    /**
     * 更新异动药品
     *
     * @param changeDrugsId
     */
    private void UpdateChangeDrugs(int changeDrugsId) {
        NetManager netManager = new NetManager(this);
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("ChangeDrugsId", changeDrugsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener netListener = new NetListener() {
            @Override
            public void onResponse(String response) {
                loadingPropressDialog.dismiss();
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    ChangeDrugBean changeBean = gson.fromJson(response, ChangeDrugBean.class);

                    if (changeBean.getCode() == 0) {
                        if (changeBean.getData() != null) {
                            changeBean.getData();
                        }
                    } else {
                        ToastAlone.showToast(QXDrugDetailsActivity.this, changeBean.getError() + "", Toast.LENGTH_SHORT);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast(QXDrugDetailsActivity.this, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        if (!isFinishing()) {
            loadingPropressDialog.show();
        }
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.SEEKURL, "UpdateChangeDrugs", jobj, netListener);
    }

    @Override
    protected void onResume() {
        // Reads the add counter again each time the screen comes to the front, so the badge
        // follows the stored value. 0 hides the badge and anything above 99 shows 99+.
        super.onResume();
        int i = dataStore.getDataValue("addcartnumberkey");
        if (i == 0) {
            productDetailCartSize.setVisibility(View.GONE);
        } else {
            productDetailCartSize.setVisibility(View.VISIBLE);
            if (i > 99) {
                productDetailCartSize.setText("99+");
            } else {
                productDetailCartSize.setText(i + "");
            }
        }
    }

    /**
     * 缓冲页
     */
    private void pagerInitData(List<String> imageUrls) {
        if (imageUrls != null) {
            // Declared final so the point callback can read its size for the counter's total.
            final List imageList = new ArrayList<>();
            for (int i = 0; i < imageUrls.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LogCatUtils.sss("QXDrugDetailsActivity", "pagerInitData:" + "imageUrls.get(i).toString() " + imageUrls.get(i).toString());
                imageView.setTag(imageUrls.get(i).toString());
                imageList.add(imageView);
            }


            viewPagerAdapter = new ViewPagerAdapter(QXDrugDetailsActivity.this, imageList);
            //requst the point
            viewPagerAdapter.requstPoint(new ViewPagerAdapter.OnCallPoint() {
                @Override
                public void callBack(int position) {

                    Log.e(TAG, "callBack1975: " + position);
                    text_point.setText((position + 1) + "/" + imageList.size());
                }
            });
            viewPager.setAdapter(viewPagerAdapter);
        } else {
            // A null list gives a single placeholder view with an empty tag, so the counter reads
            // 1/1.
            final List imageList = new ArrayList<>();
            for (int i = 0; i < 1; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LogCatUtils.sss("QXDrugDetailsActivity", "pagerInitData:" + "imageUrls.get(i).toString() " + "");
                imageView.setTag("");
                imageList.add(imageView);
            }

            viewPagerAdapter = new ViewPagerAdapter(QXDrugDetailsActivity.this, imageList);
            //requst the point
            viewPagerAdapter.requstPoint(new ViewPagerAdapter.OnCallPoint() {
                @Override
                public void callBack(int position) {

                    Log.e(TAG, "callBack2002: " + position);
                    text_point.setText((position + 1) + "/" + imageList.size());
                }
            });
            viewPager.setAdapter(viewPagerAdapter);
        }

    }
}
