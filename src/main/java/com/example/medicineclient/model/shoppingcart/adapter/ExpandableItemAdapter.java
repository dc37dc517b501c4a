/*
 * Binds a cart shown as one flat list of three row kinds: company rows (type 0), promotion-group
 * rows (type 1) and drug rows (type 2), each drawn from its own layout by
 * BaseMultiItemQuickAdapter. Selection lives in the beans themselves: drugs hold the strings "1"
 * or "0", and each company holds a boolean that convert rebuilds from its drugs on every bind.
 * Checkbox taps change those beans, report amounts and drug ids through the host's callbacks, and
 * call notifyDataSetChanged so the company flags and group prompts are worked out again. Quantity
 * and promotion changes go to the server through NetManager; quantity replies update the bean in
 * place, and promotion changes send a local broadcast. The host must register all three callbacks
 * before the user taps anything, because click handlers call them directly.
 */
package com.example.medicineclient.model.shoppingcart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.medicineclient.BeanApplication;
import com.example.medicineclient.R;
import com.example.medicineclient.bean.DrugClassifgBean;
import com.example.medicineclient.bean.PromotionInfoBean;
import com.example.medicineclient.bean.ReturnBean;
import com.example.medicineclient.bean.ShoppingCartListBean;
import com.example.medicineclient.constans.NetUrl;
import com.example.medicineclient.model.classify.activity.DrugClassifgActivity;
import com.example.medicineclient.model.classify.activity.DrugDetailsActivity;
import com.example.medicineclient.model.classify.activity.QXDrugDetailsActivity;
import com.example.medicineclient.model.classify.adapter.ClassifgAdapter;
import com.example.medicineclient.model.shoppingcart.fragment.ShoppingCartFragment;
import com.example.medicineclient.net.NetListener;
import com.example.medicineclient.net.NetManager;
import com.example.medicineclient.utils.DisplayThreeDecimalPlaces;
import com.example.medicineclient.utils.LogCatUtils;
import com.example.medicineclient.utils.Utils;
import com.example.medicineclient.view.ToastAlone;
import com.example.medicineclient.view.dialog.ActionSheetDialog_shop_activityList;
import com.example.medicineclient.view.dialog.AlertDialog;
import com.example.medicineclient.view.dialog.LoadingPropressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each entity's getItemType picks both the layout registered in the constructor and the branch of
 * convert that binds it, so a bean must report a type that matches its class or the casts in
 * convert throw ClassCastException.
 */
public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity , BaseViewHolder> {
    private Context mContext;
    private static final String TAG = ExpandableItemAdapter.class.getSimpleName();
    /**
     * Holds the same list reference that was handed to the base adapter.
     */
    private List<MultiItemEntity> dd;
    /**
     * These codes must match what the bean classes return from getItemType; the select-all loop in
     * the constructor compares against the literal 0, which relies on TYPE_LEVEL_0 staying 0.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_PERSON = 2;

    /**
     * Read only by isTempCheck, which treats any entry equal to the string "false" as an unchecked
     * item.
     */
    private List<String> checkList = new ArrayList<>();

    /**
     * Company list passed in by the host, stored as given.
     */
    private List<ShoppingCartListBean.DataEntity.ListEntity> entity;
    /**
     * Overwritten each time a company or group row is bound, so at any moment these hold values
     * from the most recently bound row, not from a particular company.
     */
    private float mPostage, mMinFree, companyTotalPrice;
    /**
     * Also overwritten per bind; in the group branch its value picks how the postage prompt is
     * worked out (2, 0, or any other value).
     */
    private int mStockCode;
    /**
     * Receives each drug's price times quantity when its selection changes; must be set through
     * setCallback before any checkbox tap.
     */
    private getShoppingCartNumMoney mShoppingCartNumMoney;
    /**
     * Starts true; written by the fragment's select-all callback and by isTempCheck.
     */
    private boolean allSelect = true;
    /**
     * Receives a drug id, or an empty string for company-wide and quantity changes, whenever
     * selection or quantity changes.
     */
    private GetDrugId mmGetDrugId;
    /**
     * Receives the drug id once the user confirms deletion from a long press.
     */
    private RemoveDrugId removeDrugId;
    /**
     * Text of the most recently bound company row, shown in that row's two notice areas.
     */
    private String MinOrderAmountInfo, PostageInfo;
    /**
     * Promotions from the latest GetPromotionInfo reply; the action sheet's click handler reads it
     * by position.
     */
    private List<PromotionInfoBean.DataBean.ListBean> listBeanList;
    /**
     * A single dialog shared by every request in this adapter; each network reply and error
     * dismisses it.
     */
    private LoadingPropressDialog loadingPropressDialog;

    /**
     * Registers the three layouts and subscribes to the fragment's select-all toggle; the fragment
     * reference itself is not kept.
     */
    public ExpandableItemAdapter(Context context, List<MultiItemEntity> data, final List<ShoppingCartListBean.DataEntity.ListEntity> entity, ShoppingCartFragment shoppingCartFragment) {
        super(data);
        dd = data;
        // Several paths cast this context to Activity, so the adapter must be built with an
        // Activity or those casts throw ClassCastException.
        mContext = context;
        this.entity = entity;
        loadingPropressDialog = new LoadingPropressDialog(mContext);
        // 绑定布局
        addItemType(TYPE_LEVEL_0, R.layout.item_shoppingcartparent);
        addItemType(TYPE_LEVEL_1, R.layout.item_youhui_layout);
        addItemType(TYPE_PERSON, R.layout.item_shoppingcart);
        //父类全选回调
        shoppingCartFragment.setCallbackAllCheck(new ShoppingCartFragment.SetAllChecked() {
            @Override
            public void setChecked(boolean isSelect) {
                Log.e(TAG, "onClick:回调: " + isSelect);
                allSelect = isSelect;
                // getData returns the adapter's live flat list, where company, group and drug
                // entities are interleaved; only company entries are visited because drugs are
                // reached through the nested lists.
                List<MultiItemEntity> singleShoppingCartListEntities = getData();

                //遍历 MultiItemEntity
                for (int i = 0; i < singleShoppingCartListEntities.size(); i++) {
                    if (singleShoppingCartListEntities.get(i).getItemType() == 0) {
                        //是父类
                        ShoppingCartListBean.DataEntity.ListEntity listEntity = (ShoppingCartListBean.DataEntity.ListEntity) singleShoppingCartListEntities.get(i);
                        //存储状态
                        listEntity.setNoSelect(allSelect);

                        // A company's children are cast to group beans and each group's children
                        // to drug beans; any other child type would throw ClassCastException here.
                        for (int j = 0; j < listEntity.getList().size(); j++) {
                            ShoppingCartListBean.DataEntity.ListEntity.ConponDrugListEntity couponDrugEntity =
                                    (ShoppingCartListBean.DataEntity.ListEntity.ConponDrugListEntity) listEntity.getList().get(j);

                            for (int h = 0; h < couponDrugEntity.getList().size(); h++) {
                                ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity shoppingCartListEntity =
                                        (ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) couponDrugEntity.getList().get(h);
                                // Drug selection is kept as the string "1" or "0", and the rest of
                                // this adapter compares against those exact literals with equals.
                                if (allSelect) {
                                    shoppingCartListEntity.setSelected("1");
                                } else {
                                    shoppingCartListEntity.setSelected("0");
                                }
                            }
                        }
                    }
                }
                // The full refresh makes convert rebuild each company's flag from the drug flags
                // just written.
                notifyDataSetChanged();
            }
        });

    }


    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        Log.e(TAG, "getAdapterPosition: " + helper.getAdapterPosition());
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:

                // Company row: its getList holds group beans, whose lists hold drug beans.
                final ShoppingCartListBean.DataEntity.ListEntity list = (ShoppingCartListBean.DataEntity.ListEntity) item;

                // The company's checked state is rebuilt from the drug flags of all its groups on
                // every bind, which replaces whatever the toggle stored. If the company has no
                // groups, the stored value is kept. getSelected() must not be null here, or equals
                // throws. Only the first group sets it true, so any group with an unselected drug
                // leaves it false.
                for (int i = 0; i < list.getList().size(); i++) {
                    ShoppingCartListBean.DataEntity.ListEntity.ConponDrugListEntity conponDrugListEntity =
                            (ShoppingCartListBean.DataEntity.ListEntity.ConponDrugListEntity) list.getList().get(i);
                    int allSelected = 1;
                    for (int h = 0; h < conponDrugListEntity.getList().size(); h++) {
                        ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity shoppingCartListEntity =
                                (ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) conponDrugListEntity.getList().get(h);
                        if (shoppingCartListEntity.getSelected().equals("0")) {
                            allSelected = 0;
                        }
                        Log.e(TAG, "getCouDanCode: " + list.getCouDanCode());
                        // The company's CouDanCode is copied down into each group on every company
                        // bind; the group row later reads it to choose its prompt text. A group
                        // with no drugs never receives it, because the copy sits inside the drug
                        // loop.
                        conponDrugListEntity.setCouDanCode(list.getCouDanCode());
                    }
                    //不是全选
                    if (allSelected == 0) {
                        list.setNoSelect(false);
                    } else if (i == 0) {
                        list.setNoSelect(true);
                    }
                }

                Log.e(TAG, "convert:sapple " + list.isNoSelect());

                // The checkbox is drawn through the view's selected state rather than a CheckBox's
                // checked state.
                if (list.isNoSelect()) {
                    helper.getView(R.id.ckAllParent).setSelected(true);
                } else {
                    helper.getView(R.id.ckAllParent).setSelected(false);
                }
                helper.setText(R.id.textview_ypName, list.getName());
                // Tapping the company name opens the category screen filtered by this company's
                // StockCode.
                helper.getView(R.id.textview_ypName).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, DrugClassifgActivity.class).putExtra("StockCode", list.getStockCode()));
                    }
                });
                // These field writes keep only the last bound company's values; they are not tied
                // to this row afterwards.
                mPostage = list.getPostage();
                mStockCode = list.getStockCode();
                companyTotalPrice = list.getAmount();

                MinOrderAmountInfo = list.getMinOrderAmountInfo();
                PostageInfo = list.getPostageInfo();
                // The container and its text are shown together only when the notice is non-empty;
                // setGone with true makes a view visible and with false makes it gone, so a
                // recycled row that had a notice loses it here.
                if (PostageInfo != null && PostageInfo.length() > 0) {
                    helper.setGone(R.id.lin_Reappearance1, true);
                    helper.setGone(R.id.textview_Reappearance1, true);
                    helper.setText(R.id.textview_Reappearance1, PostageInfo);
                } else {
                    helper.setGone(R.id.lin_Reappearance1, false);
                    helper.setGone(R.id.textview_Reappearance1, false);
                }
                if (MinOrderAmountInfo != null && MinOrderAmountInfo.length() > 0) {
                    helper.setGone(R.id.lin_Reappearance2, true);
                    helper.setGone(R.id.textview_Reappearance2, true);
                    helper.setText(R.id.textview_Reappearance2, MinOrderAmountInfo);
                } else {
                    helper.setGone(R.id.lin_Reappearance2, false);
                    helper.setGone(R.id.textview_Reappearance2, false);
                }


                // Company checkbox: repeated quick taps are ignored, then the flag flips and every
                // drug under the company is set to match. Each drug is reported to the money
                // callback separately as getDjWithDouble() times getSl(); for example a drug at
                // 12.5 with quantity 4 reports 50.0. The drug-id callback then fires once with an
                // empty id.
                helper.getView(R.id.lin_ckAllParent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.CheckDoubleClick.isFastDoubleClick()) {
                            return;
                        }

                        if (list.isNoSelect()) {
                            list.setNoSelect(false);
                            //父节点全选按钮
                            helper.getView(R.id.ckAllParent).setSelected(false);
                            for (int i = 0; i < list.getList().size(); i++) {
                                for (int h = 0; h < ((ShoppingCartListBean.DataEntity.ListEntity.ConponDrugListEntity) list.getList().get(i)).getList().size(); h++) {
                                    ((ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) ((ShoppingCartListBean.DataEntity.ListEntity.ConponDrugListEntity) list.getList().get(i)).getList().get(h)).setSelected("0");
                                    mShoppingCartNumMoney.isNoSelect(false, ((ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) ((ShoppingCartListBean.DataEntity.ListEntity.ConponDrugListEntity) list.getList().get(i)).getList().get(h)).getDjWithDouble() * ((ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) ((ShoppingCartListBean.DataEntity.ListEntity.ConponDrugListEntity) list.getList().get(i)).getList().get(h)).getSl());
                                }
                            }
                            mmGetDrugId.isNoSelect(false, "");
                        } else {
                            list.setNoSelect(true);
                            helper.getView(R.id.ckAllParent).setSelected(true);
                            for (int i = 0; i < list.getList().size(); i++) {
                                for (int h = 0; h < ((ShoppingCartListBean.DataEntity.ListEntity.ConponDrugListEntity) list.getList().get(i)).getList().size(); h++) {
                                    ((ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) ((ShoppingCartListBean.DataEntity.ListEntity.ConponDrugListEntity) list.getList().get(i)).getList().get(h)).setSelected("1");
                                    mShoppingCartNumMoney.isNoSelect(true, ((ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) ((ShoppingCartListBean.DataEntity.ListEntity.ConponDrugListEntity) list.getList().get(i)).getList().get(h)).getDjWithDouble() * ((ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) ((ShoppingCartListBean.DataEntity.ListEntity.ConponDrugListEntity) list.getList().get(i)).getList().get(h)).getSl());
                                }
                            }
                            mmGetDrugId.isNoSelect(true, "");
                        }

                        // The refresh redraws the drug checkboxes and runs the per-company
                        // recompute in convert again.
                        notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_LEVEL_1:
                // Group row: its list holds drug beans, and it shows the activity label and a
                // postage or add-more prompt.
                final ShoppingCartListBean.DataEntity.ListEntity.ConponDrugListEntity list1 = (ShoppingCartListBean.DataEntity.ListEntity.ConponDrugListEntity) item;

                // Both activity containers are hidden only when DisplayInfo equals that exact
                // text; a null DisplayInfo leaves them shown.
                if (list1.getDisplayInfo() != null && list1.getDisplayInfo().equals("暂无活动")) {
                    helper.setGone(R.id.lin_activity1, false);
                }else {
                    helper.setGone(R.id.lin_activity1, true);
                }

                if (list1.getDisplayInfo() != null && list1.getDisplayInfo().equals("暂无活动")) {
                    helper.setGone(R.id.lin_activity, false);
                }else {
                    helper.setGone(R.id.lin_activity, true);
                }

                            /*
            0	优惠券
            1	满减
            2	打折
            3	限购
            4    满折
            * */
                switch (list1.getActivityType() + "") {
                    case "0":
                        helper.setText(R.id.tv_activity_type, "优惠券");
                        break;
                    case "1":
                        helper.setText(R.id.tv_activity_type, "满减");
                        break;
                    case "2":
                        helper.setText(R.id.tv_activity_type, "打折");
                        break;
                    case "3":
                        helper.setText(R.id.tv_activity_type, "限购");
                        break;
                    case "4":
                        helper.setText(R.id.tv_activity_type, "满折");
                        break;
                    default:
                        helper.setText(R.id.tv_activity_type, "");
                        break;
                }
                helper.setGone(R.id.tv_activity_type, true);
                helper.setGone(R.id.textview_prompt, true);
                // The prompt defaults to this text; a CouDanCode of 0 or 1 then picks one of two
                // texts, and any other code keeps the default.
                helper.setText(R.id.textview_prompt, "去凑单");
                if (list1.getCouDanCode() == 0) {
                    helper.setText(R.id.textview_prompt, "再逛逛");
                } else if (list1.getCouDanCode() == 1) {
                    helper.setText(R.id.textview_prompt, "去凑单");
                }
                // This click target may be replaced further down when the selected amount is below
                // the free-postage threshold.
                helper.getView(R.id.textview_prompt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, DrugClassifgActivity.class).putExtra("StockCode", list1.getStockCode()));
                    }
                });

                helper.setText(R.id.tv_activity_info, list1.getDisplayInfo());
                helper.setGone(R.id.tv_activity_info, true);
                // The group's stock code picks the prompt logic: 2 clears the text while the click
                // listener stays, 0 compares the selected amount with MinFree, and any other value
                // follows PostageType.
                mPostage = list1.getPostage();
                mStockCode = list1.getStockCode();
                if (mStockCode == 2) {
                    helper.setText(R.id.textview_prompt, "");
                } else if (mStockCode == 0) {
                    mMinFree = list1.getMinFree();
                    // Only a positive MinFree is checked; with zero or a negative value the prompt
                    // keeps the CouDanCode text and listener set above.
                    if ( mMinFree != 0  && mMinFree > 0 ) {
                        // Running total over the selected drugs only, in list order, of getDj()
                        // times getSl(). Example: MinFree 100 with selected drugs 30 x 2 and 25 x
                        // 2: after the first the total is 60, below 100, so the prompt reads the
                        // add-more text; after the second it is 110, so it turns green and the
                        // method returns. Nothing follows in this branch, so the return only ends
                        // the loop early.
                        double selectedAmount = 0;
                        // Android's setOnClickListener makes a view clickable again, so after this
                        // the prompt accepts taps only if the below-threshold branch sets a new
                        // listener; with nothing selected it stays unclickable.
                        helper.getView(R.id.textview_prompt).setClickable(false);

                        for (int i = 0; i < list1.getList().size(); i++) {
                            if (((ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) list1.getList().get(i)).getSelected().equals("1")) {
                                selectedAmount += ((ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) list1.getList().get(i)).getDj() * ((ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) list1.getList().get(i)).getSl();
                                if ( mMinFree <= selectedAmount) {
                                    helper.setText(R.id.textview_prompt, "已包邮");
                                    helper.setTextColor(R.id.textview_prompt, Color.GREEN);
                                    return;
                                } else if ( mMinFree > selectedAmount) {
                                    helper.setText(R.id.textview_prompt, "去凑单");
                                    helper.getView(R.id.textview_prompt).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mContext.startActivity(new Intent(mContext, DrugClassifgActivity.class).putExtra("StockCode", list1.getStockCode()));
                                        }
                                    });
                                }

                            }

                        }
                    }
                } else {

                    // PostageType 0 always shows the free-postage text in green; 2 and 3 both show
                    // the same no-free-postage text; 1 compares the selected total with MinFree;
                    // any other value leaves the text chosen from CouDanCode.
                    int postageType = list1.getPostageType();
                    if (postageType == 0) {
                        //已包邮
                        helper.setText(R.id.textview_prompt, "已包邮");
                        helper.setTextColor(R.id.textview_prompt, Color.GREEN);
                    } else if (postageType == 1) {
                        // No positive check is made here, so a MinFree of 0 shows free postage as
                        // soon as any drug is selected, since a total of zero or more is never
                        // below it.
                        mMinFree = list1.getMinFree();
                        double selectedAmount = 0;

                        // Same running total as the stock-code-0 branch: selected drugs only,
                        // getDj() times getSl(), with an early return once the threshold is
                        // reached.
                        for (int i = 0; i < list1.getList().size(); i++) {
                            if (((ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) list1.getList().get(i)).getSelected().equals("1")) {
                                selectedAmount += ((ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) list1.getList().get(i)).getDj() * ((ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) list1.getList().get(i)).getSl();
                                if ( mMinFree <= selectedAmount) {
                                    helper.setText(R.id.textview_prompt, "已包邮");
                                    helper.setTextColor(R.id.textview_prompt, Color.GREEN);
                                    return;
                                } else if ( mMinFree > selectedAmount) {
                                    helper.setText(R.id.textview_prompt, "去凑单");
                                    helper.getView(R.id.textview_prompt).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mContext.startActivity(new Intent(mContext, DrugClassifgActivity.class).putExtra("StockCode", list1.getStockCode()));
                                        }
                                    });
                                }

                            }

                        }
                    } else if (postageType == 2) {
                        //不包邮
                        helper.setText(R.id.textview_prompt, "不包邮");
                        helper.setTextColor(R.id.textview_prompt, Color.GREEN);
                    } else if (postageType == 3) {
                        //不包邮
                        helper.setText(R.id.textview_prompt, "不包邮");
                        helper.setTextColor(R.id.textview_prompt, Color.GREEN);
                    }

                }
                break;

            case TYPE_PERSON:
                // Drug row: binds image, names, price, packaging, batch, expiry, quantity and
                // checkbox, then attaches all the per-drug listeners.
                final ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity listEntity = (ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) item;


/*   0	优惠券
            1	满减
            2	打折
            3	限购*/
                if (listEntity.getDisplayInfo() != null && listEntity.getDisplayInfo().equals("暂无活动")) {
                    helper.setGone(R.id.lin_activity, false);
                } else {
                    helper.setGone(R.id.lin_activity, true);
                }
                // Codes 0 to 3 get a label; any other code gives an empty label that is still made
                // visible below.
                switch (listEntity.getActivityType() + "") {
                    case "0":
                        helper.setText(R.id.tv_activity_type, "优惠券");
                        break;
                    case "1":
                        helper.setText(R.id.tv_activity_type, "满减");
                        break;
                    case "2":
                        helper.setText(R.id.tv_activity_type, "打折");
                        break;
                    case "3":
                        helper.setText(R.id.tv_activity_type, "限购");
                        break;
                    default:
                        helper.setText(R.id.tv_activity_type, "");
                        break;
                }

                helper.setText(R.id.tv_activity_info, listEntity.getDisplayInfo());
                helper.setGone(R.id.tv_activity_type, true);
                helper.setGone(R.id.tv_activity_info, true);

                // The same URL is requested twice, first as a preload into Glide's cache and then
                // into the image view, with the logo shown while loading and on failure.
                Glide.with(mContext).load(listEntity.getImage()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).preload();
                Glide.with(mContext).load(listEntity.getImage()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(R.drawable.logo_tou2).error(R.drawable.logo_tou2).into((ImageView) helper.getView(R.id.imageview_icon));
                helper.setText(R.id.textview_name, listEntity.getYpmc());
                helper.setText(R.id.textview_state, listEntity.getCdmc());


                // With a positive discount price both prices show: the discount in red and the
                // list price greyed and struck through. Otherwise only the list price shows in
                // red. Clearing the paint flags in that branch matters because holders are
                // recycled, and a strike-through left from an earlier row would otherwise stay.
                if (listEntity.getDiscountPrice() > 0) {
                    //存在活动价格 ,
                    Log.e(TAG, "convert:存在折扣价 " + listEntity.getDiscountPrice() + listEntity.getYpmc());
                    helper.setText(R.id.textview_DiscountPrice, "￥" + DisplayThreeDecimalPlaces.setDecimalFormat(listEntity.getDiscountPrice()));
                    ((TextView) helper.getView(R.id.textview_DiscountPrice)).setTextColor(mContext.getResources().getColor(R.color.red));
                    ((TextView) helper.getView(R.id.textview_price)).setText("￥" + DisplayThreeDecimalPlaces.setDecimalFormat(listEntity.getDj()));
                    ((TextView) helper.getView(R.id.textview_price)).setTextColor(mContext.getResources().getColor(R.color.mask_color));
                    ((TextView) helper.getView(R.id.textview_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    ((TextView) helper.getView(R.id.textview_price)).setVisibility(View.VISIBLE);
                    ((TextView) helper.getView(R.id.textview_DiscountPrice)).setVisibility(View.VISIBLE);
                } else {
                    //正常情况
                    helper.setText(R.id.textview_price, "￥" + DisplayThreeDecimalPlaces.setDecimalFormat(listEntity.getDj()));
                    ((TextView) helper.getView(R.id.textview_price)).setTextColor(mContext.getResources().getColor(R.color.red));
                    ((TextView) helper.getView(R.id.textview_price)).setVisibility(View.VISIBLE);
                    ((TextView) helper.getView(R.id.textview_DiscountPrice)).setVisibility(View.GONE);
                    ((TextView) helper.getView(R.id.textview_price)).getPaint().setFlags(0);  //默认就没有
                }


                helper.setText(R.id.textview_norms, "规格:" + listEntity.getGg());

                // This text is read back by the quantity edit dialog as its starting count, so it
                // must stay a plain integer with no unit.
                helper.setText(R.id.cart_single_product_et_num, listEntity.getSl() + "");
                helper.setText(R.id.textview_ph, "批号:" + listEntity.getPh());
                helper.setText(R.id.textview_yxq, "有效期:" + listEntity.getYxq());


                //选中状态
                if (listEntity.getSelected().equals("1")) {
                    helper.setImageResource(R.id.check_box, R.drawable.check_selected);
                } else {
                    helper.setImageResource(R.id.check_box, R.drawable.check_normal);
                }

                // The minimum purchase shown is MinBuyNum when it is non-zero, otherwise Bz when
                // Ck is 1 and Zbz for any other Ck; for example MinBuyNum 0, Ck 1, Bz 10 shows 10.
                if (listEntity.getMinBuyNum() != 0) {
                    helper.setText(R.id.textview_minNum, "最小采购:" + listEntity.getMinBuyNum());
                } else {

                    helper.setText(R.id.textview_minNum, listEntity.getCk() == 1 ? ("最小采购:" + listEntity.getBz()) : ("最小采购:" + listEntity.getZbz()));
                }

                // For near-expiry drugs the plain expiry text set above is replaced with the
                // xiaoqi string resource, formatted with Yxq and rendered as HTML.
                if (listEntity.isNearly()) {
                    helper.setText(R.id.textview_yxq, Html.fromHtml(String.format(mContext.getResources().getString(R.string.xiaoqi), listEntity.getYxq())));
                }

                // The reset button shows only when the drug has a non-empty OtherPromotionId; it
                // and the activity text both open the promotion choice sheet.
                if (!(listEntity.getOtherPromotionId() == null || listEntity.getOtherPromotionId().length() <= 0)) {
                    helper.setGone(R.id.tv_activity_reset, true);
                } else {
                    helper.setGone(R.id.tv_activity_reset, false);
                }
                helper.getView(R.id.tv_activity_reset).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GetPromotionInfo(listEntity.getDrugId());
                    }
                });
                helper.getView(R.id.tv_activity_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GetPromotionInfo(listEntity.getDrugId());
                    }
                });

                // The unit is appended only when present, so a null or empty Dw shows the bare
                // quantity.
                String dw = "";
                if (!TextUtils.isEmpty(listEntity.getDw())) {
                    dw = listEntity.getDw();
                }
                helper.setText(R.id.textview_size, listEntity.getSl() + dw);
                Log.e(TAG, "convert: " + listEntity.getSl() + dw);

                if (listEntity.isDisplay) {
                    // 获取到 ViewSwitcher 实例
                    ViewSwitcher viewSwitcher = (ViewSwitcher) helper.getView(R.id.viewswitcher_size);
                    // 显示第二个View
                    viewSwitcher.setDisplayedChild(1);
                } else {

                    // 获取到 ViewSwitcher 实例
                    ViewSwitcher viewSwitcher = (ViewSwitcher) helper.getView(R.id.viewswitcher_size);
                    // 显示第二个View
                    viewSwitcher.setDisplayedChild(1);
                }

                // A remark shows only if something remains after removing spaces; replace removes
                // plain spaces only, so a remark of tabs or newlines still counts as content.
                if (listEntity.getRemark() != null && !listEntity.getRemark().replace(" ", "").equals("")) {
                    helper.setGone(R.id.textview_remark, true);
                    helper.setText(R.id.textview_remark, listEntity.getRemark());
                } else {
                    helper.setGone(R.id.textview_remark, false);
                }
                // Long press asks before handing the drug id to removeDrugId. Returning true
                // consumes the long press, so the item click below does not also fire.
                helper.getView(R.id.item_shop).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // The confirm dialog cannot be dismissed by back or an outside touch; only
                        // the delete button calls the removal callback, and cancel does nothing.
                        new AlertDialog(mContext).builder().setTitle("是否确定要删除该药品？").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                removeDrugId.delete(listEntity.getDrugId());
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
                        return true;
                    }
                });
                // Tapping the row needs a login. A drug in stock opens one of two detail screens
                // chosen by IsFromQx, the non-QX one through startActivityForResult with request
                // code 1, so the host Activity gets the result. A sold-out batch instead offers a
                // search for other batches using name, maker, spec and stock code.
                helper.getView(R.id.item_shop).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (BeanApplication.isNotLogin(mContext)) {
                            return;
                        } else {
                            if (listEntity.getIsKc() == 1) {// 当前批次
                                if (listEntity.getIsFromQx() == 1) {
                                    ((Activity) mContext).startActivity(new Intent(mContext, QXDrugDetailsActivity.class).putExtra("DrugId", listEntity.getDrugId()).putExtra("minNumber", listEntity.getMinBuyNum()).putExtra("to", "购物车"));
                                } else {
                                    ((Activity) mContext).startActivityForResult(new Intent(mContext, DrugDetailsActivity.class).putExtra("DrugId", listEntity.getDrugId()).putExtra("minNumber", listEntity.getMinBuyNum()).putExtra("to", "购物车"), 1);
                                }

                            } else {
                                new AlertDialog(mContext).builder().setTitle("提示").setMsg("当前批次已售空，是否搜索该品种的其它批次?").setCancelable(false).setCanceledOnTouchOutside(false).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(mContext, DrugClassifgActivity.class);
                                        intent.putExtra("Ypmc", listEntity.getYpmc());
                                        intent.putExtra("Cdmc", listEntity.getCdmc());
                                        intent.putExtra("Gg", listEntity.getGg());
                                        intent.putExtra("StockCode", listEntity.getStockCode());
                                        ((Activity) mContext).startActivity(intent);
                                    }
                                }).show();
                            }
                        }
                    }
                });
                //添加监听
                helper.getView(R.id.lin_ckAllParent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.CheckDoubleClick.isFastDoubleClick()) {
                            return;
                        }
                        if (listEntity.getSelected().equals("1")) {
                            //选中状态
                            Log.e(TAG, "onClick:单个药品 选中变非选中");
                            listEntity.setSelected("0");
                            mmGetDrugId.isNoSelect(false, listEntity.getDrugId());
                            helper.setImageResource(R.id.check_box, R.drawable.check_normal);
                            //在这里求出 金额
                            mShoppingCartNumMoney.isNoSelect(false, listEntity.getDjWithDouble() * listEntity.getSl());
                            // A full refresh is needed so the company checkbox and the group
                            // postage prompt are worked out again from the changed flag.
                            notifyDataSetChanged();
                        } else {
                            //非选中状态
                            Log.e(TAG, "onClick:单个药品 非选中变选中");
                            listEntity.setSelected("1");
                            mmGetDrugId.isNoSelect(true, listEntity.getDrugId());
                            helper.setImageResource(R.id.check_box, R.drawable.check_selected);
                            mShoppingCartNumMoney.isNoSelect(true, listEntity.getDjWithDouble() * listEntity.getSl());
                            notifyDataSetChanged();
                        }

                    }
                });

                //减号按钮
                helper.getView(R.id.cart_single_product_num_reduce).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listEntity.getSl() > 0) {
                            if (listEntity.getCk() == 1 && listEntity.getSl() > listEntity.getBz() && listEntity.getSl() > listEntity.getMinBuyNum()) {
                                commitAlterNumber(listEntity.getSl() - listEntity.getBz(), listEntity);
                            } else if (listEntity.getCk() == 0 && listEntity.getSl() > listEntity.getZbz() && listEntity.getSl() > listEntity.getMinBuyNum()) {
                                commitAlterNumber(listEntity.getSl() - listEntity.getZbz(), listEntity);
                            } else {
                                // Reached when the quantity equals MinBuyNum, Bz or Zbz: screens
                                // other than HomeActivity do nothing, and on HomeActivity the user
                                // is asked whether to remove the drug.
                                if (listEntity.getSl() - listEntity.getMinBuyNum() == 0 || listEntity.getSl() - listEntity.getBz() == 0 || listEntity.getSl() - listEntity.getZbz() == 0) {
                                    LogCatUtils.e("shuliang", listEntity.getSl() + "");
                                    // The check compares the context's simple class name as a
                                    // string, so renaming that activity changes which branch runs.
                                    if (!(mContext.getClass().getSimpleName().equals("HomeActivity"))) {
                                        return;
                                    } else {
                                        AlertDialog builder = new AlertDialog(mContext).builder();
                                        builder.setTitle("提示");
                                        builder.setMsg("是否要从购物车中删除该药品？");
                                        builder.setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Confirming starts a new instance of the current
                                                // activity class and then stores the drug id in the
                                                // static drugId2.
                                                mContext.startActivity(new Intent(mContext, mContext.getClass()).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                                                drugId2 = listEntity.getDrugId();
                                                LogCatUtils.e("lpc", drugId2);
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                        builder.show();
                                    }


                                }
                            }
                        }
                    }
                });
                //加号按钮
                helper.getView(R.id.cart_single_product_num_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listEntity.getCk() == 1) {
                            commitAlterNumber(listEntity.getSl() + listEntity.getBz(), listEntity);
                        } else {
                            commitAlterNumber(listEntity.getSl() + listEntity.getZbz(), listEntity);
                        }
                    }
                });
                //点击数量弹出编辑框
                helper.getView(R.id.cart_single_product_et_num).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        /*给dialog里边传值max,count*/
                        String countEdt = ((TextView) helper.getView(R.id.cart_single_product_et_num)).getText().toString().replace(" ", "");
                        int count = 0;
                        if (!TextUtils.isEmpty(countEdt)) {
                            // Integer.parseInt throws NumberFormatException on anything but an
                            // integer; the text comes from the quantity bound above.
                            count = Integer.parseInt(countEdt);
                        }
                        DrugClassifgBean.DataBean.ListBean listBean = new DrugClassifgBean.DataBean.ListBean();
                        listBean.setBz(listEntity.getBz());
                        listBean.setZbz(listEntity.getZbz());
                        // KcSl is a string on the cart bean and must hold an integer, or this
                        // parse throws before the dialog opens.
                        listBean.setKcSl(Integer.parseInt(listEntity.getKcSl()));
                        listBean.setCk(listEntity.getCk());
                        listBean.setDrugId(listEntity.getDrugId());
                        listBean.setMinBuyNum(listEntity.getMinBuyNum());
                        ClassifgAdapter.EditCountDialog editCountDialog = new ClassifgAdapter.EditCountDialog(mContext, count, listBean);
                        editCountDialog.setCount(new ClassifgAdapter.EditCountDialog.SetOnNumber() {
                            @Override
                            public void setCount(String number) {
                                commitAlterNumber(Integer.parseInt(number), listEntity);
                            }
                        });
                        // The dialog is shown only while the activity is still alive, which avoids
                        // showing a window on a finishing activity.
                        if (!((Activity)mContext).isFinishing()){
                            editCountDialog.show();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Static, so every adapter instance shares it; it is written only when the user confirms
     * removal from the minus-button dialog.
     */
    public static String drugId2;

    /**
     * 修改数量
     */
    public void commitAlterNumber(final int number, final ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity shoppingCartListEntity) {
        // A new NetManager is built for each request, and it needs the context cast to Activity.
        NetManager netManager = new NetManager((Activity) mContext);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DrugId", shoppingCartListEntity.getDrugId());
            jsonObject.put("BuyNum", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener netListener = new NetListener() {

            @Override
            public void onResponse(String result) {
                // Dismissing before parsing means the dialog closes even when the reply cannot be
                // parsed.
                loadingPropressDialog.dismiss();
                try {
                    ReturnBean returnBean = new Gson().fromJson(result, ReturnBean.class);
                    if (returnBean.getCode() == 0) {
                        // A null data object throws here and is caught below, so neither the
                        // quantity nor the list changes.
                        switch (returnBean.getData().getResult()) {
                            case 1:
                                shoppingCartListEntity.setSl(number);
                                mmGetDrugId.isNoSelect(true, "");
                                break;
                            case 3:
                                shoppingCartListEntity.setSl(number);
                                mmGetDrugId.isNoSelect(true, "");
                                break;

                            default:
                                break;
                        }
                        ToastAlone.showToast((Activity) mContext, returnBean.getData().getMessage(), Toast.LENGTH_SHORT);
                        // Rebinding lets the new quantity reach the price text, the postage
                        // prompts and the company flags.
                        notifyDataSetChanged();
                    } else {
                        ToastAlone.showToast((Activity) mContext, returnBean.getError(), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }
        };
        // The loading dialog is shown only for a live activity, but the request is sent either
        // way.
        if (!((Activity) mContext).isFinishing()) {
            loadingPropressDialog.show();
        }
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.ADDDRUGNUMBER_URL, "AddToCart", jsonObject, netListener);
    }

    /**
     * 获取商品的所有活动信息
     */
    public void GetPromotionInfo(final String drugId) {
        NetManager netManager = new NetManager((Activity) mContext);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DrugId", drugId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener netListener = new NetListener() {
            @Override
            public void onResponse(String result) {
                loadingPropressDialog.dismiss();
                try {
                    PromotionInfoBean promotionInfoBean = new Gson().fromJson(result, PromotionInfoBean.class);
                    if (promotionInfoBean != null && promotionInfoBean.getCode() == 0 && promotionInfoBean.getData() != null
                            && promotionInfoBean.getData().getList() != null && promotionInfoBean.getData().getList().size() > 0) {
                        // 弹出框
                        listBeanList = promotionInfoBean.getData().getList();
                        ActionSheetDialog_shop_activityList actionSheetDialog_shop_activityList = new ActionSheetDialog_shop_activityList(mContext)
                                .builder();
                        actionSheetDialog_shop_activityList.addSheetItem(listBeanList, new ActionSheetDialog_shop_activityList.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int position) {
                                // The promotion id is turned into a string before it is sent.
                                ChangePromotion(drugId, listBeanList.get(position).getPromotionId() + "");
                            }
                        });
                        actionSheetDialog_shop_activityList.show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }
        };
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.SHOPPINGCAR_LIST_URL, "GetPromotionInfo", jsonObject, netListener);
    }


    /**
     * 修改活动
     */
    public void ChangePromotion(String drugId, String PromotionId) {
        NetManager netManager = new NetManager((Activity) mContext);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DrugId", drugId);
            jsonObject.put("PromotionId", PromotionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener netListener = new NetListener() {
            @Override
            public void onResponse(String result) {
                loadingPropressDialog.dismiss();
                try {
                    ReturnBean returnBean = new Gson().fromJson(result, ReturnBean.class);
                    if (returnBean.getCode() == 0) {
                        // LocalBroadcastManager delivers only inside this app's process.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.example.medicineclient.shoppingcartaction"));
                    } else {
                        ToastAlone.showToast((Activity) mContext, "更换活动失败", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }
        };
        if (!((Activity) mContext).isFinishing()) {
            loadingPropressDialog.show();
        }
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.SHOPPINGCAR_LIST_URL, "ChangePromotion", jsonObject, netListener);
    }

    /**
     * Returns false and clears allSelect at the first entry equal to "false"; otherwise, including
     * for an empty list, it sets allSelect true and returns true.
     */
    private boolean isTempCheck() {
        Log.e(TAG, "isTempCheck: " + checkList.size());
        for (int i = 0; i < checkList.size(); i++) {
            Log.e(TAG, "convert:ccc" + checkList.get(i));
            if (checkList.get(i).equals("false")) {
                allSelect = false;
                return false;
            }
        }
        allSelect = true;
        return true;
    }

    /**
     * isCheck tells whether the drug just became selected; num is the drug's price times its
     * quantity, reported once per drug.
     */
    public interface getShoppingCartNumMoney {
        void isNoSelect(boolean isCheck, double num);
    }

    /**
     * Two setCallback overloads differ only in parameter type, so passing a bare null literal will
     * not compile without a cast.
     */
    public void setCallback(getShoppingCartNumMoney shoppingCartNumMoney) {
        mShoppingCartNumMoney = shoppingCartNumMoney;
    }

    /**
     * drugId is empty when the change covers a whole company or follows a quantity update, and
     * holds a single id for a single checkbox tap.
     */
    public interface GetDrugId {
        void isNoSelect(boolean isCheck, String drugId);
    }

    /**
     * Named differently from the other two setters, so it is not an overload of them.
     */
    public void setCallback1(GetDrugId getDrugId) {
        mmGetDrugId = getDrugId;
    }


    /**
     * Called only after the user confirms the long-press delete dialog.
     */
    public interface RemoveDrugId {
        void delete(String drugId);
    }

    /**
     * Overloads the money-callback setter; the argument's type decides which field is set.
     */
    public void setCallback(RemoveDrugId getDrugId) {
        removeDrugId = getDrugId;
    }
}
