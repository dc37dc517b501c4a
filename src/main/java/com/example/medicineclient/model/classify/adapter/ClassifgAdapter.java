/*
 * Binds a list of drug stock entries to catalogue rows and drives adding a row's drug to the
 * shopping cart. getView fills a recycled Holder from one ListBean. It picks the price display
 * from the discount, login state, product source and check text, and then onClickListener wires
 * that row's buttons to the same item. The add button opens a quantity sheet, showBuyDialog may
 * ask for confirmation on near-expiry items, and commitData posts the drug id and quantity. On
 * success commitData raises two counters in DataStore, sends two broadcasts and calls the
 * UpdataShopNumber callback. The nested EditCountDialog is a separate quantity editor that steps
 * by package size and checks the minimum and stock before returning the text through SetOnNumber.
 */
package com.example.medicineclient.model.classify.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.medicineclient.BeanApplication;
import com.example.medicineclient.R;
import com.example.medicineclient.bean.DrugClassifgBean;
import com.example.medicineclient.bean.ReturnBean;
import com.example.medicineclient.constans.NetUrl;
import com.example.medicineclient.model.classify.activity.DrugDetailsActivity;
import com.example.medicineclient.model.classify.activity.QXDrugDetailsActivity;
import com.example.medicineclient.model.loginregister.activity.LoginActivity;
import com.example.medicineclient.net.NetListener;
import com.example.medicineclient.net.NetManager;
import com.example.medicineclient.tools.DataStore;
import com.example.medicineclient.utils.DisplayThreeDecimalPlaces;
import com.example.medicineclient.utils.LogCatUtils;
import com.example.medicineclient.view.ToastAlone;
import com.example.medicineclient.view.dialog.ActionSheetDialog_shop_drugList;
import com.example.medicineclient.view.dialog.AlertDialog;
import com.example.medicineclient.view.dialog.LoadingPropressDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * List adapter whose Context must be an Activity, because both the constructor and commitData cast
 * it to one.
 */
public class ClassifgAdapter extends BaseAdapter {
    /**
     * Backing rows, kept by reference, so the caller and the adapter share one list; getData and
     * clearData change it in place, and getView writes a default quantity into its items.
     */
    private List<DrugClassifgBean.DataBean.ListBean> list;
    private Context mContext;
    private int num = 0;
    private LoadingPropressDialog loadingPropressDialog;
    /**
     * Holds the cart counters stored under "cartnumberkey" and "addcartnumberkey", which
     * commitData reads and updates after each successful add.
     */
    private DataStore dataStore;

    private View sortStateView;

    //加入购物车的回调
    private UpdataShopNumber updataShopNumber;


    /**
     * The cast throws ClassCastException for a non-Activity context, and the loading dialog is
     * built once here and reused by every commitData call.
     */
    public ClassifgAdapter(Context context, List<DrugClassifgBean.DataBean.ListBean> list) {
        this.mContext = context;
        this.list = list;
        dataStore = new DataStore((Activity) this.mContext);
        loadingPropressDialog = new LoadingPropressDialog(context);
    }

    /**
     * Appends rather than replaces, so repeated calls add pages to the rows already shown;
     * clearData is the way to start over.
     */
    public void getData(List<DrugClassifgBean.DataBean.ListBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void setUpdataShopNumber(UpdataShopNumber updataShopNumber) {
        this.updataShopNumber = updataShopNumber;
    }

    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so an id points at a different item after clearData or an append
        // that shifts rows.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        final Holder holder;
        // A view with no tag is inflated again. Otherwise the cached Holder is reused, so
        // findViewById runs only once per row view.
        if (view == null || view.getTag() == null) {
            view = View.inflate(mContext, R.layout.item_drug_list1, null);
            holder = new Holder();
            holder.r = (RelativeLayout) view.findViewById(R.id.r);
            holder.id_flowlayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout);
            holder.imageviewIcon = (ImageView) view.findViewById(R.id.imageview_icon);
            holder.watermark = view.findViewById(R.id.watermark);
            holder.button_enquiry = (TextView) view.findViewById(R.id.button_enquiry);
            holder.button_enquiry1 = (TextView) view.findViewById(R.id.button_enquiry1);
            holder.button_enquiry11 = (TextView) view.findViewById(R.id.button_enquiry11);
            holder.item_enquiry = view.findViewById(R.id.item_enquiry);
            holder.textviewTitel = (TextView) view.findViewById(R.id.textview_titel);
            holder.textviewFirmName = (TextView) view.findViewById(R.id.textview_firm_name);
            holder.textviewStandard = (TextView) view.findViewById(R.id.textview_standard);
            holder.textview_kc = (TextView) view.findViewById(R.id.textview_kc);
            holder.textviewExpirationDate = (TextView) view.findViewById(R.id.textview_expiration_date);
            holder.textviewExpirationDateTip = (TextView) view.findViewById(R.id.textview_expiration_date_tip);
            holder.textviewPrice = (TextView) view.findViewById(R.id.textview_price);
            holder.textview_DiscountPrice = (TextView) view.findViewById(R.id.textview_DiscountPrice);
            holder.textview_xian_price = (TextView) view.findViewById(R.id.textview_xian_price);
            holder.tv_xian_price = (TextView) view.findViewById(R.id.tv_xian_price);
            holder.textviewShoppingCartAdd = (TextView) view.findViewById(R.id.textview_shopping_cart_add);

            holder.textviewDw = (TextView) view.findViewById(R.id.textview_dw);
            holder.textview_companyName = (TextView) view.findViewById(R.id.textview_companyName);
            holder.textview_ph = (TextView) view.findViewById(R.id.textview_ph);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Every field is set again on each bind, because a recycled view still shows the values of
        // the row it held before.
        ImageLoader.getInstance().displayImage(list.get(i).getImage(), holder.imageviewIcon);
        holder.textviewFirmName.setText(list.get(i).getCdmc());
        holder.textviewStandard.setText("规格:" + list.get(i).getGg());
        // A stock of 0 hides the stock line instead of showing "0".
        if (list.get(i).getKcSl() == 0) {
            holder.textview_kc.setVisibility(View.GONE);
        } else {
            holder.textview_kc.setText("库存:" + list.get(i).getKcSl() + list.get(i).getDw());
            holder.textview_kc.setVisibility(View.VISIBLE);
        }
        holder.id_flowlayout.setMaxLine(1);

        final int num = i;

        // bz is the package step: ck 0 uses the middle package Zbz and any other ck uses Bz. For
        // example, ck 0 with Zbz 10 makes the unit label read "10" plus the unit, and it seeds num
        // with 10.
        int bz = 0;
        if (list.get(num).getCk() == 0) {
            bz = list.get(num).getZbz();
        } else {
            bz = list.get(num).getBz();
        }

        // num 0 means no quantity has been chosen, so it is seeded with one package for the buy
        // sheet; a value set earlier stays across rebinds.
        if (list.get(num).getNum() == 0) {
            list.get(num).setNum(bz);
        }

        holder.textviewExpirationDate.setText("" + list.get(num).getYxq());
        // Base price text with its unit. The discount branch below replaces it without the unit,
        // and a non-empty check text replaces it again further down.
        holder.textviewPrice.setText("￥" + list.get(num).getDj() + "/" + list.get(num).getDw());
        // With a discount the regular price loses its unit, turns grey at 12sp and is struck
        // through. Without one the discount view is hidden and the layout's red 16sp returns.
        if (list.get(num).getDiscountPrice() > 0) {
            // Both prices go through DisplayThreeDecimalPlaces here, while the non-discount text
            // above uses the raw value of Dj.
            holder.textview_DiscountPrice.setText("￥" + DisplayThreeDecimalPlaces.setDecimalFormat(list.get(num).getDiscountPrice()));

            holder.textviewPrice.setText("￥" + DisplayThreeDecimalPlaces.setDecimalFormat(list.get(num).getDj()));
            holder.textviewPrice.setTextColor(mContext.getResources().getColor(R.color.a666666));
            holder.textviewPrice.setTextSize(12);
            //给textView加中划线
            holder.textviewPrice.getPaint().setFlags(holder.textviewPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holder.textview_DiscountPrice.setVisibility(View.VISIBLE);
        } else {
            holder.textviewPrice.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.textviewPrice.setTextSize(16);
            // The strike flag is cleared explicitly because a recycled view may still carry it
            // from a discounted row.
            holder.textviewPrice.getPaint().setFlags(holder.textviewPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.textview_DiscountPrice.setVisibility(View.GONE);
        }

        // The retail price Lsj is shown raw, with no formatting.
        holder.textview_xian_price.setText("￥" + list.get(num).getLsj());
        holder.textviewDw.setText(bz + list.get(num).getDw());
        list.get(num).getLsj();
        holder.textview_ph.setText("批号:" + list.get(num).getPh());

        // INVISIBLE instead of GONE keeps the watermark's space, so the row layout does not shift
        // between items.
        if (list.get(num).getLb() == 1) {
            //是爆品
            holder.watermark.setVisibility(View.VISIBLE);
        } else {
            holder.watermark.setVisibility(View.INVISIBLE);
        }
        // Listeners are bound on every bind so that each closure holds this row's item, not the
        // item the recycled view first showed.
        onClickListener(holder, list.get(num));
        //展示
        holder.item_enquiry.setVisibility(View.GONE);
        holder.textviewShoppingCartAdd.setVisibility(View.VISIBLE);
        holder.textviewPrice.setVisibility(View.VISIBLE);
        holder.tv_xian_price.setVisibility(View.VISIBLE);
        holder.textview_xian_price.setVisibility(View.VISIBLE);
        // BeanApplication.isLogin is read on every bind, so rows switch state only when they are
        // rebound after a login or logout.
        if (!BeanApplication.isLogin) {
            //隐藏
            holder.textviewShoppingCartAdd.setVisibility(View.GONE);
            holder.textviewPrice.setVisibility(View.GONE);
            holder.textview_DiscountPrice.setVisibility(View.GONE);
            holder.tv_xian_price.setVisibility(View.GONE);
            holder.textview_xian_price.setVisibility(View.GONE);
            holder.item_enquiry.setVisibility(View.VISIBLE);
        }

        //近效期
        if (list.get(i).isNearly()) {
            // The plain expiry text is replaced by the formatted HTML string xiaoqi2, with spaces
            // removed from Yxq. The source check below can still overwrite it.
            holder.textviewExpirationDate.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.xiaoqi2), list.get(i).getYxq().replace(" ", ""))));
        }

        // When no source company is set, the company view is cleared to "" so a recycled row does
        // not keep another item's name.
        if (list.get(i).getSourceCompany() != null && list.get(i).getSourceCompany().length() > 0) {
            holder.textviewTitel.setText("" + list.get(i).getYpmc());
            holder.textview_companyName.setText("(" + list.get(i).getSourceCompany() + ")");
        } else {
            holder.textviewTitel.setText(list.get(i).getYpmc());
            holder.textview_companyName.setText("");
        }


        // ActivityInfo is split on commas into tags, one view per tag, limited to one line by
        // setMaxLine(1). For example, "A,B" gives two tags; a new TagAdapter is set on each bind.
        if (list.get(i).getActivityInfo() != null && list.get(i).getActivityInfo().length() > 0) {
            final String[] strings = list.get(num).getActivityInfo().split(",");
            Log.e("String", "getView: " + strings.length);
            holder.id_flowlayout.setAdapter(new TagAdapter<String>(strings) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    // The tag is inflated against the flow layout for its layout params but not
                    // attached, because the flow layout adds the returned view itself.
                    TextView textView = (TextView) mInflater.inflate(R.layout.item_activity_layout, holder.id_flowlayout, false);
                    textView.setText(o);
                    return textView;
                }
            });
            holder.id_flowlayout.setVisibility(View.VISIBLE);
        } else {
            holder.id_flowlayout.setVisibility(View.GONE);
        }


        if (list.get(i).getIdent() != null && list.get(i).getIdent().length() > 0) {
            holder.button_enquiry.setText(list.get(i).getIdent());
            holder.button_enquiry.setVisibility(View.VISIBLE);
        } else {
            holder.button_enquiry.setVisibility(View.GONE);
        }


        // Only Yb 1 shows the medical-insurance badge; -1 and every other value hide it.
        if (list.get(i).getYb() != -1) {
            if (list.get(i).getYb() == 1) {
                holder.button_enquiry11.setText("医保");
                holder.button_enquiry11.setVisibility(View.VISIBLE);
            } else {
                holder.button_enquiry11.setVisibility(View.GONE);
            }
        } else {
            holder.button_enquiry11.setVisibility(View.GONE);
        }

        // Items with IsFromQx 1 show their unit in the expiry slot and hide the batch. Because
        // this runs after the near-expiry step, it overrides that text.
        if (list.get(i).getIsFromQx() == 1) {
            holder.textviewExpirationDateTip.setText("单位:");
            holder.textviewExpirationDate.setText(list.get(i).getDw());
            holder.textview_ph.setVisibility(View.GONE);
        } else {
            holder.textviewExpirationDateTip.setText("效期:");
            holder.textview_ph.setVisibility(View.VISIBLE);
        }

        // A non-empty check text is applied last. It replaces the price text and hides the cart
        // button and retail price whether or not the user is logged in.
        if (list.get(i).getCheckText() != null && list.get(i).getCheckText().length() > 0) {
            holder.textviewPrice.setText(list.get(i).getCheckText());
            holder.textviewShoppingCartAdd.setVisibility(View.GONE);
            holder.tv_xian_price.setVisibility(View.GONE);
            holder.textview_xian_price.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Drops a zero fraction: 12.0 returns "12", while 12.5 returns "12.5".
     */
    public static String doubleTrans1(double num) {
        if (num % 1.0 == 0.0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }


    /**
     * View cache for one row, stored as the row view's tag and found again through getTag in
     * getView.
     */
    class Holder {
        private ImageView imageviewIcon;
        private TextView textviewTitel;
        private TextView textviewFirmName;//生产厂家
        private TextView textviewStandard;//规格
        private TextView textview_kc;//库存
        private TextView textviewExpirationDate;//有效期
        private TextView textviewExpirationDateTip;//有效期
        private TextView textviewPrice, textview_DiscountPrice;//价格
        private TagFlowLayout id_flowlayout;
        private RelativeLayout r;
        private TextView textview_xian_price, tv_xian_price, button_enquiry, button_enquiry1, button_enquiry11, textviewShoppingCartAdd;
        private TextView textviewDw, textview_companyName, textview_ph;
        private View watermark, item_enquiry;
    }

    //显示点击加入购物车的弹框
    private void onClickListener(final Holder holder, final DrugClassifgBean.DataBean.ListBean data) {
        holder.textviewShoppingCartAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet opens only when BeanApplication.isNotLogin returns false for this
                // context.
                if (!BeanApplication.isNotLogin(mContext)) {
                    showBuyDialog(data);
                }
            }
        });

        holder.button_enquiry1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("button_enquiry", "onClick: ");
                //未登录时,去登录
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }
        });

        holder.r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("r", "onClick: ");
                if (!BeanApplication.isNotLogin(mContext)) {
                    if (data.getIsFromQx() == 1) {
                        // The detail screen is chosen by IsFromQx: 1 opens QXDrugDetailsActivity
                        // and anything else opens DrugDetailsActivity. Both get the same three
                        // extras: DrugId, minNumber and StockCode.
                        mContext.startActivity(new Intent(mContext, QXDrugDetailsActivity.class).putExtra("DrugId", data.getDrugId()).putExtra("minNumber", data.getMinBuyNum()).putExtra("StockCode", data.getStockId()));
                    } else {
                        mContext.startActivity(new Intent(mContext, DrugDetailsActivity.class).putExtra("DrugId", data.getDrugId()).putExtra("minNumber", data.getMinBuyNum()).putExtra("StockCode", data.getStockId()));
                    }
                }
            }
        });


    }

    /**
     * Opens the quantity sheet, filled from the item. The item's num was seeded with one package
     * in getView, so the sheet starts at the current or default quantity.
     */
    private void showBuyDialog(final DrugClassifgBean.DataBean.ListBean data) {
        final ActionSheetDialog_shop_drugList actionsheet = new ActionSheetDialog_shop_drugList(mContext).builder();
        actionsheet.setTitle("请输入购买商品数量").setCancelable(true).setTitleSize(17).setCanceledOnTouchOutside(true);
        // Spec, price and discount are turned into strings by concatenation with "", while the
        // minimum, quantity and stock are passed as ints.
        actionsheet.addSheetItem(data.getMinBuyNum(), data.getNum(), data.isNearly(), data.getYpmc(), "(" + data.getSourceCompany() + ")",
                ""+data.getGg(),""+data.getDj(),""+data.getDiscountPrice(), data.getKcSlWithInt(), data.getDw(), "" + data.getYxq(), ActionSheetDialog_shop_drugList.SheetItemColor.Red, new ActionSheetDialog_shop_drugList.OnSheetItemClickListener() {
            @Override
            public void onClick(int buyNum) {

                //加入购物车
                LogCatUtils.e("", "onClick: " + buyNum + "");
                // Login is checked again when the quantity is confirmed, because the session may
                // have changed while the sheet was open.
                if (!BeanApplication.isNotLogin(mContext)) {
                    // A near-expiry item needs an explicit confirm before commitData runs. The
                    // negative handler is empty, so choosing it sends no request.
                    if (data.isNearly()) {
                        new AlertDialog(mContext).builder()
                                .setTitle("当前药品是近效期药品！请谨慎购买！")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认购买", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commitData(buyNum, data);
                                    }
                                }).setNegativeButton("考虑一下", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    } else {
                        commitData(buyNum, data);
                    }
                }
            }
        });
        actionsheet.show();
    }

    /**
     * Builds {DrugId, BuyNum}, shows the loading dialog, and posts to BASE_URL plus
     * ADDDRUGNUMBER_URL tagged "AddToCart". Both callbacks dismiss the dialog first.
     */
    private void commitData(int buyNum, final DrugClassifgBean.DataBean.ListBean data) {
        final NetManager netManager = new NetManager((Activity) mContext);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DrugId", data.getDrugId());
            jsonObject.put("BuyNum", buyNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetListener listener = new NetListener() {


            @Override
            public void onResponse(String response) {
                loadingPropressDialog.dismiss();
                try {
                    // A parse failure or null field throws into the catch below, which only prints
                    // the trace, so the user then sees no message.
                    ReturnBean bean = new Gson().fromJson(response,ReturnBean.class);
                    // Code 0 means the call went through. The data's result then decides the
                    // outcome: 1 means added, and any other result only shows the server's
                    // message.
                    if (bean.getCode() == 0) {
                        if (bean.getData() != null) {

                            if (1 == bean.getData().getResult()) {
                                // The stored cart count grows by buyNum, the quantity bought. Both
                                // branches store the old count plus that value; when the stored
                                // count is 0 the first branch gives the same result.
                                int num = dataStore.getDataValue("cartnumberkey");// 购物车中已存的商品数量
                                if (num == 0){
                                    num = buyNum;
                                    dataStore.saveValue("cartnumberkey",num);
                                }else {
                                    num = num+buyNum;
                                    dataStore.saveValue("cartnumberkey",num);
                                }

                                ToastAlone.showToast((Activity) mContext, bean.getData().getMessage(), Toast.LENGTH_SHORT);

                                // A global broadcast here and a LocalBroadcastManager one below,
                                // so their receivers must register with the matching mechanism.
                                mContext.sendBroadcast(new Intent("com.example.medicineclient.shoppingcartaction"));

                                // addnum counts successful adds, not units. For example, two adds
                                // of 10 leave cartnumberkey at 20 and addcartnumberkey at 2.
                                int addnum = dataStore.getDataValue("addcartnumberkey");// 加入购物车页面顶部+1 角标数字
                                if (addnum == 0){
                                    dataStore.saveValue("addcartnumberkey",1);
                                }else {
                                    addnum = addnum + 1;
                                    dataStore.saveValue("addcartnumberkey",addnum);
                                }
                                // Called without a null check, so setUpdataShopNumber must be
                                // called before any add can succeed.
                                updataShopNumber.updata();

                            } else if (bean.getData().getResult() == 0) {
                                ToastAlone.showToast((Activity) mContext, bean.getData().getMessage(), Toast.LENGTH_SHORT);
                            } else {
                                ToastAlone.showToast((Activity) mContext, bean.getData().getMessage(), Toast.LENGTH_SHORT);
                            }
                            // The home broadcast goes out whenever data is non-null, whatever the
                            // result value.
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.example.medicineclient.homeaction"));

                        }
                    } else {
                        ToastAlone.showToast((Activity) mContext, bean.getError(), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast((Activity) mContext, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        // The loading dialog is shown only while the Activity is not finishing, but the request is
        // posted either way.
        if (!((Activity) mContext).isFinishing()) {
            loadingPropressDialog.show();
        }
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.ADDDRUGNUMBER_URL, "AddToCart", jsonObject, listener);
    }

    /**
     * 修改数量dialog
     */
    public static class EditCountDialog extends Dialog {
        /**
         * Step for plus and subtract, and the divisor in confirm. Only the three-argument
         * constructor sets it and data, and onCreate reads data, so only dialogs built that way
         * can be shown.
         */
        private int size;//实际购买的包装数量
        Context context;
        /**
         * Starting quantity, written into the count field in onCreate.
         */
        int cot;
        /**
         * Static, so the last drug confirmed for removal is shared by all instances and stays
         * until it is overwritten.
         */
        public static String drugId;// 要从购物车中删除的商品的drugid

        private SetOnNumber setOnNumber;

        /**
         * Must be set before confirm can pass its checks, since confirm calls the callback without
         * a null check.
         */
        public void setCount(SetOnNumber setOnNumber) {
            this.setOnNumber = setOnNumber;
        }

        private DrugClassifgBean.DataBean.ListBean data;

        public EditCountDialog(Context context) {
            super(context);
            this.context = context;
        }

        public EditCountDialog(Context context, int cont, DrugClassifgBean.DataBean.ListBean data) {
            super(context);
            this.context = context;
            this.cot = cont;
            this.data = data;
            if (data != null) {
                // Same package choice as getView when ck is 0 or 1: ck 1 uses Bz and any other
                // value uses Zbz.
                if (data.getCk() == 1) {
                    //整包装
                    size = data.getBz();
                } else {
                    size = data.getZbz();
                }
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Shows the keyboard at once and resizes the window so the count field stays above it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setContentView(R.layout.dialog_edit_count);
            etCount = (EditText) findViewById(R.id.count);
            etCount.setText(String.valueOf(cot));
            etCount.requestFocus();

            TextView tv_hint = (TextView) findViewById(R.id.tv_hint);

            // When the server minimum is 0, the package size is used as the minimum. For example,
            // ck 1, Bz 5 and minimum 0 give "该药品最小采购5，包装5". For a ck that is neither 0 nor 1, the
            // minimum stays 0 and the suffix stays empty.
            int minNum = data.getMinBuyNum();
            String num = "";
            if (minNum == 0) {
                if (data.getCk() == 1) {
                    //整包装
                    minNum = data.getBz();
                    num = "，包装" + data.getBz();
                } else if (data.getCk() == 0) {
                    minNum = data.getZbz();
                    num = "，中包装" + data.getZbz();
                }
            } else {
                if (data.getCk() == 1) {
                    //整包装
                    num = "，包装" + data.getBz();
                } else if (data.getCk() == 0) {
                    num = "，中包装" + data.getZbz();
                }
            }

            tv_hint.setText("修改数量(库存为:"+data.getKcSl()+")");
            ((TextView) findViewById(R.id.textview)).setText("该药品最小采购" + minNum + num);
            findViewById(R.id.cancel).setOnClickListener(mOnClickListener);
            findViewById(R.id.confirm).setOnClickListener(mOnClickListener);
            findViewById(R.id.subtract).setOnClickListener(mOnClickListener);
            findViewById(R.id.plus).setOnClickListener(mOnClickListener);
        }

        EditText etCount;
        /**
         * One listener serves all four buttons, dispatched by view id.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancel:
                        dismiss();
                        break;

                    case R.id.confirm:
                        confirm();
                        break;

                    case R.id.plus:
                        plus();
                        break;

                    case R.id.subtract:
                        subtract();
                        break;
                }
            }
        };

        /**
         * A quantity passes only when it is non-empty and not "0", a multiple of size, at least
         * minNum, and within stock. For example, with size 10, minimum 20 and stock 25: "15" fails
         * the multiple, "10" fails the minimum, "30" fails the stock, and "20" passes.
         */
        private void confirm() {
            String strCount = etCount.getText().toString().trim();
            int minNum = 0;
            minNum = data.getMinBuyNum();
            if (minNum == 0) {
                if (data.getCk() == 1) {
                    //整包装
                    minNum = data.getBz();
                } else {
                    minNum = data.getZbz();
                }
            }

            if (TextUtils.isEmpty(strCount) || "0".equals(strCount)) {
                Toast.makeText(BeanApplication.getContext(), "请输入有效的数量!", Toast.LENGTH_LONG).show();
                return;
            }
            if (Integer.parseInt(strCount) % size != 0 || Integer.parseInt(strCount) < minNum) {
                Toast.makeText(BeanApplication.getContext(), "您输入的数量不对,最小采购数量" + minNum +  "，并且采购数量必须是" + size + "的倍数！", Toast.LENGTH_SHORT).show();
            } else {

                if (Integer.parseInt(strCount) > data.getKcSlWithInt()) {
                    //库存不足
                    Toast.makeText(BeanApplication.getContext(), "库存不足！", Toast.LENGTH_LONG).show();
                } else {
                    // The callback gets the trimmed text, not a number, so the receiver parses it
                    // again.
                    setOnNumber.setCount(strCount);
                    dismiss();
                }

            }
        }

        /**
         * 加号
         */
        private void plus() {
            // An empty field starts at 1, so plus then gives 1 + size.
            String strCount = etCount.getText().toString().trim();
            int iCount = 1;
            if (!TextUtils.isEmpty(strCount)) {
                iCount = Integer.parseInt(strCount);
            }

            int minNum = 0;
            minNum = data.getMinBuyNum();
            if (minNum == 0) {
                if (data.getCk() == 1) {
                    //整包装
                    minNum = data.getBz();
                } else {
                    minNum = data.getZbz();
                }
            }

            // From 0, plus jumps straight to the minimum if stock covers it and also stores it in
            // the item's num. For example, minimum 20 and stock 50 give 20. With stock 15 and size
            // 10 it falls back to one package, 10.
            if (iCount == 0) {
                if (minNum <= data.getKcSlWithInt()) {
                    data.setNum(minNum);
                    etCount.setText("" + minNum);
                } else {
                    iCount = iCount + size;
                    if (iCount > 0 && iCount <= data.getKcSlWithInt()) {
                        etCount.setText(String.valueOf(iCount));
                    } else {
                        if (iCount > 0) {
                            Toast.makeText(BeanApplication.getContext(), "库存不足！", Toast.LENGTH_LONG).show();
                        }
                    }
                }


            } else {
                // Otherwise one package is added. For example, 20 + 10 gives 30 when stock is at
                // least 30; past stock a toast appears and the field keeps its old value.
                iCount = iCount + size;
                if (iCount > 0 && iCount <= data.getKcSlWithInt()) {
                    etCount.setText(String.valueOf(iCount));
                } else {
                    if (iCount > 0) {
                        Toast.makeText(BeanApplication.getContext(), "库存不足！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        /**
         * 减号
         */
        private void subtract() {
            // An empty field counts as 0, so subtract writes "0" back and does nothing else.
            String strCount = etCount.getText().toString().trim();
            int iCount = 0;
            if (!TextUtils.isEmpty(strCount)) {
                iCount = Integer.parseInt(strCount);
            }
            if (iCount > 0) {
                int minNum = 0;
                minNum = data.getMinBuyNum();
                // With no server minimum, the step is the package size. For example, Bz 10 turns
                // 30 into 20, and 10 into 0, since the result falls below the minimum.
                if (minNum == 0) {
                    if (data.getCk() == 1) {
                        //整包装
                        minNum = data.getBz();
                    } else {
                        minNum = data.getZbz();
                    }
                    if (iCount >= minNum) {
                        iCount = iCount - minNum;
                        if (iCount < minNum) {
                            // 低于最小采购量时数量归零
                            iCount = 0;

                            LogCatUtils.e("sim", context.getClass().getSimpleName());
                            // The removal prompt appears only when the hosting context's simple
                            // class name is HomeActivity. This dialog is dismissed first, but the
                            // field below is still set to 0.
                            if (context.getClass().getSimpleName().equals("HomeActivity")) {
                                dismiss();
                                AlertDialog alertDialog = new AlertDialog(context).builder();
                                alertDialog.setTitle("提示");
                                alertDialog.setMsg("是否要从购物车中删除该药品？");
                                alertDialog.setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming starts the hosting activity's own class again
                                        // with this flag and records the drug id in the static
                                        // field.
                                        context.startActivity(new Intent(context, context.getClass()).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                                        drugId = data.getDrugId();

                                        LogCatUtils.e("ClassifgAdapter", drugId);

                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                alertDialog.show();
                            }
                        }
                    }
                } else {
                    // With a server minimum, the step is size and applies only above one package;
                    // it zeroes when the value before subtracting was at most the minimum. For
                    // example, with size 10 and minimum 30: 50 becomes 40, 30 becomes 0, and 10 is
                    // left as it is.
                    if (iCount > size) {
                        iCount = iCount - size;
                        if (iCount + size <= minNum) {
                            // 低于最小采购量时数量归零
                            iCount = 0;

                            LogCatUtils.e("sim", context.getClass().getSimpleName());
                            if (context.getClass().getSimpleName().equals("HomeActivity")) {
                                dismiss();
                                AlertDialog alertDialog = new AlertDialog(context).builder();
                                alertDialog.setTitle("提示");
                                alertDialog.setMsg("是否要从购物车中删除该药品？");
                                alertDialog.setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        context.startActivity(new Intent(context, context.getClass()).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                                        drugId = data.getDrugId();

                                        LogCatUtils.e("ClassifgAdapter", drugId);

                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                alertDialog.show();
                            }
                        }
                    }
                }
            }

            // The result is always written back, including the cases where the value did not
            // change.
            etCount.setText(String.valueOf(iCount));
        }

        /**
         * Receives the quantity from confirm once it has passed all checks.
         */
        public interface SetOnNumber {
            public void setCount(String count);
        }

    }

    /**
     * Called after a successful add so the host can refresh its cart badge from DataStore.
     */
    public interface UpdataShopNumber {
        void updata();
    }

}
