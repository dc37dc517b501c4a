/*
 * Binds a list of drug entries to list rows and runs the add-to-cart flow started from each row.
 * getView fills a cached Holder with prices, stock, tags and badges, and hides prices and the cart
 * button while the user is logged out; it also attaches click handlers that open a quantity sheet
 * or a detail screen. A chosen quantity may first need a near-expiry confirmation, then goes to
 * GetChangeDrugs, then an optional UpdateChangeDrugs, and finally commitData, which posts the cart
 * addition, bumps locally stored counters, broadcasts and calls the UpdataShopNumber callback. The
 * nested EditCountDialog lets a quantity be typed or stepped by pack size, checked against a
 * minimum and the stock.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.medicineclient.BeanApplication;
import com.example.medicineclient.R;
import com.example.medicineclient.bean.ChangeDrugBean;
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
import com.example.medicineclient.view.dialog.ActionSheetDialog_change_drug;
import com.example.medicineclient.view.dialog.ActionSheetDialog_shop_drugList;
import com.example.medicineclient.view.dialog.AlertDialog;
import com.example.medicineclient.view.dialog.LoadingPropressDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context passed in must be an Activity: the constructor, every NetManager, every toast and
 * commitData cast it, so any other Context fails with ClassCastException.
 */
public class DrugClassifgAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so getData and clearData change the caller's list, and
     * getView writes default quantities back into its entries.
     */
    private List<DrugClassifgBean.DataBean.ListBean> list;
    /**
     * One loading dialog shared by all three requests; only commitData shows it, but every
     * response and error handler of GetChangeDrugs, UpdateChangeDrugs and commitData dismisses it.
     */
    private LoadingPropressDialog loadingPropressDialog;


    public DrugClassifgAdapter(Context mContext, List<DrugClassifgBean.DataBean.ListBean> list) {
        this.mContext = mContext;
        this.list = list;
        // The DataStore holds the cart counters that commitData reads and increments after a
        // successful addition.
        dataStore = new DataStore((Activity) mContext);
        loadingPropressDialog = new LoadingPropressDialog(mContext);
    }

    private int num = 0;


    /**
     * Appends a page to the current entries instead of replacing them; call clearData first to
     * start a fresh list, otherwise rows accumulate.
     */
    public void getData(List<DrugClassifgBean.DataBean.ListBean> list2) {
        this.list.addAll(list2);
        notifyDataSetChanged();
    }


    /**
     * Registers the host's callback, which commitData invokes after the server reports a
     * successful addition so the visible cart count can be refreshed.
     */
    public void setUpdataShopNumber(UpdataShopNumber updataShopNumber) {
        this.updataShopNumber = updataShopNumber;
    }

    public interface UpdataShopNumber {
        void updata();
    }

    private UpdataShopNumber updataShopNumber;

    /**
     * Empties the shared list in place, so the list the caller passed to the constructor becomes
     * empty too.
     */
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they change when entries are added or cleared.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        final Holder holder;
        // A recycled view that carries no Holder tag is inflated afresh as well, so only rows
        // built by this method are reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(mContext, R.layout.item_drug_list1, null);
            holder = new Holder();

            holder.id_flowlayout = (TagFlowLayout) convertView.findViewById(R.id.id_flowlayout);

            holder.r = (RelativeLayout) convertView.findViewById(R.id.r);
            holder.l = (LinearLayout) convertView.findViewById(R.id.l);
            holder.imageviewIcon = (ImageView) convertView.findViewById(R.id.imageview_icon);
            holder.watermark = convertView.findViewById(R.id.watermark);
            holder.button_enquiry = (TextView) convertView.findViewById(R.id.button_enquiry);
            holder.button_enquiry11 = (TextView) convertView.findViewById(R.id.button_enquiry11);
            holder.button_enquiry1 = (TextView) convertView.findViewById(R.id.button_enquiry1);
            holder.item_enquiry = convertView.findViewById(R.id.item_enquiry);
            holder.lin_xianjia = convertView.findViewById(R.id.lin_xianjia);
            holder.textviewTitel = (TextView) convertView.findViewById(R.id.textview_titel);
            holder.textviewFirmName = (TextView) convertView.findViewById(R.id.textview_firm_name);
            holder.textviewStandard = (TextView) convertView.findViewById(R.id.textview_standard);
            holder.textview_kc = (TextView) convertView.findViewById(R.id.textview_kc);
            holder.textviewExpirationDate = (TextView) convertView.findViewById(R.id.textview_expiration_date);
            holder.textviewExpirationDateTip = (TextView) convertView.findViewById(R.id.textview_expiration_date_tip);
            holder.textviewPrice = (TextView) convertView.findViewById(R.id.textview_price);
            holder.textview_xian_price = (TextView) convertView.findViewById(R.id.textview_xian_price);
            holder.tv_xian_price = (TextView) convertView.findViewById(R.id.tv_xian_price);
            holder.flowlayout = (LinearLayout) convertView.findViewById(R.id.flowlayout);
            holder.lin_price = (LinearLayout) convertView.findViewById(R.id.lin_price);
            holder.textview_DiscountPrice = (TextView) convertView.findViewById(R.id.textview_DiscountPrice);
            holder.textviewShoppingCartAdd = (TextView) convertView.findViewById(R.id.textview_shopping_cart_add);
            holder.textviewDw = (TextView) convertView.findViewById(R.id.textview_dw);
            holder.textview_companyName = (TextView) convertView.findViewById(R.id.textview_companyName);
            holder.textview_ph = (TextView) convertView.findViewById(R.id.textview_ph);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // ImageLoader fetches asynchronously into the recycled ImageView, replacing the image of
        // the previous item bound to it.
        ImageLoader.getInstance().displayImage(list.get(position).getImage(), holder.imageviewIcon);
        holder.textviewFirmName.setText(list.get(position).getCdmc());
        holder.textviewStandard.setText("规格:" + list.get(position).getGg() + "/" + list.get(position).getDw());
        holder.textview_kc.setText("库存:" + list.get(position).getKcSl() + list.get(position).getDw());
        holder.id_flowlayout.setMaxLine(1);

        // Default step quantity: ck 0 picks zbz, any other ck picks bz; for example ck 0, zbz 10,
        // bz 100 gives 10. It is written into the entry only while the entry's num is still 0, so
        // a quantity stored earlier survives rebinding, and the buy sheet later receives that
        // stored num.
        int num = list.get(position).getCk() == 0 ? list.get(position).getZbz() : list.get(position).getBz();
        if (list.get(position).getNum() == 0) {
            list.get(position).setNum(num);
        }

        holder.textviewExpirationDate.setText(list.get(position).getYxq());
        holder.textviewPrice.setText("￥" + DisplayThreeDecimalPlaces.setDecimalFormat(list.get(position).getDj()));

        // An lsj of 0 hides the second price and its label; the logged-out branch below may hide
        // them again, and the logged-in branch leaves this choice in place.
        if (list.get(position).getLsj() == 0) {
            holder.tv_xian_price.setVisibility(View.GONE);
            holder.textview_xian_price.setVisibility(View.GONE);
        } else {
            holder.tv_xian_price.setVisibility(View.VISIBLE);
            holder.textview_xian_price.setVisibility(View.VISIBLE);
        }

        holder.textview_xian_price.setText("￥" + DisplayThreeDecimalPlaces.setDecimalFormat(list.get(position).getLsj()));
        // The unit field shows the step computed above, not the entry's stored num.
        holder.textviewDw.setText(num + "");
        holder.textview_ph.setText("批号:" + list.get(position).getPh());
        // A positive discount shows the discount price and restyles the regular price as smaller,
        // grey and struck through; without one the layout's red 16sp returns.
        if (list.get(position).getDiscountPrice() > 0) {
            holder.textview_DiscountPrice.setText("￥" + DisplayThreeDecimalPlaces.setDecimalFormat(list.get(position).getDiscountPrice()));
            holder.textviewPrice.setText("￥" + DisplayThreeDecimalPlaces.setDecimalFormat(list.get(position).getDj()));
            holder.textviewPrice.setTextColor(mContext.getResources().getColor(R.color.a666666));
            holder.textviewPrice.setTextSize(12);
            // OR-ing keeps the paint's other flags set, and the else branch clears only the
            // strike-through bit, which matters because this row may have been recycled from a
            // discounted item.
            holder.textviewPrice.getPaint().setFlags(holder.textviewPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.textview_DiscountPrice.setVisibility(View.VISIBLE);
        } else {
            holder.textviewPrice.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.textviewPrice.setTextSize(16);
            holder.textviewPrice.getPaint().setFlags(holder.textviewPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.textview_DiscountPrice.setVisibility(View.GONE);
        }

        // An lb of 1 shows the watermark; INVISIBLE rather than GONE keeps its layout space so the
        // row does not shift.
        if (list.get(position).getLb() == 1) {
            holder.watermark.setVisibility(View.VISIBLE);
        } else {
            holder.watermark.setVisibility(View.INVISIBLE);
        }
        // Captured as final so the click handlers act on this row's entry; each bind replaces the
        // listeners, so a recycled row never keeps a previous item's handlers.
        final DrugClassifgBean.DataBean.ListBean data = list.get(position);
        onClickListener(holder, data);
        datas = list.get(position);
        // Defaults for a logged-in row; the logged-out branch and the checkText rule further down
        // can override them.
        holder.item_enquiry.setVisibility(View.GONE);
        holder.textviewShoppingCartAdd.setVisibility(View.VISIBLE);
        // BeanApplication.isLogin is read at bind time, so rows already on screen keep their
        // layout until they are bound again. Logged out, prices, the cart button and tags are
        // hidden, the enquiry item is shown and the stock label loses its quantity.
        if (!BeanApplication.isLogin) {
            holder.textviewShoppingCartAdd.setVisibility(View.GONE);
            holder.textview_xian_price.setVisibility(View.GONE);
            holder.tv_xian_price.setVisibility(View.GONE);
            holder.textviewPrice.setVisibility(View.GONE);
            holder.item_enquiry.setVisibility(View.VISIBLE);
            holder.flowlayout.setVisibility(View.GONE);
            holder.lin_price.setVisibility(View.GONE);
            holder.textview_kc.setText("库存:");
        } else {
            holder.textviewPrice.setVisibility(View.VISIBLE);
            holder.flowlayout.setVisibility(View.VISIBLE);
            holder.lin_price.setVisibility(View.VISIBLE);
            // The cast assumes the firm name sits directly in a RelativeLayout; otherwise it fails
            // with ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.textviewFirmName.getLayoutParams();
            // The firm name takes the full row width when logged in.
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            holder.textviewFirmName.setLayoutParams(params);
        }
        // For near-expiry entries the plain expiry text is replaced by HTML built from the string
        // resource, with spaces removed from yxq; the isFromQx branch below can still overwrite
        // this slot with the unit.
        if (list.get(position).isNearly()) {
            holder.textviewExpirationDate.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.xiaoqi2), list.get(position).getYxq().replace(" ", ""))));
        }

        // Null and empty sourceCompany both give the bare name and a cleared company label;
        // otherwise the company is shown in parentheses.
        if (list.get(position).getSourceCompany() != null) {
            if (list.get(position).getSourceCompany().length() > 0) {
                holder.textviewTitel.setText("" + list.get(position).getYpmc());
                holder.textview_companyName.setText("(" + list.get(position).getSourceCompany() + ")");
            } else {
                holder.textviewTitel.setText(list.get(position).getYpmc());
                holder.textview_companyName.setText("");
            }
        } else {
            holder.textviewTitel.setText(list.get(position).getYpmc());
            holder.textview_companyName.setText("");
        }
        // activityInfo is split on commas into one tag per piece, shown on a single line because
        // setMaxLine(1) was applied above. Java's split drops trailing empty pieces, so "A,B,"
        // yields two tags, while "A,,B" yields three, the middle one empty.
        if (list.get(position).getActivityInfo() != null) {
            if (list.get(position).getActivityInfo().length() > 0) {
                String[] mParties = list.get(position).getActivityInfo().split(",");
                Log.e("String", "getView: " + mParties.length);
                Log.e("String", "getView: " + mParties.length);

                // A new TagAdapter is built on every bind; the inner getView's position parameter
                // shadows the row position, and it inflates into this row's flow layout through
                // the captured holder.
                holder.id_flowlayout.setAdapter(new TagAdapter<String>(mParties) {
                    @Override
                    public View getView(FlowLayout parent, int position, String o) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.item_activity_layout, holder.id_flowlayout, false);
                        Log.e("活动信息", "getView: " + o);
                        tv.setText(o);
                        return tv;
                    }
                });
                holder.id_flowlayout.setVisibility(View.VISIBLE);
            } else {
                holder.id_flowlayout.setVisibility(View.GONE);
            }
        } else {
            holder.id_flowlayout.setVisibility(View.GONE);

        }
        // A null or empty ident hides the first badge; otherwise its text is shown as is.
        if (list.get(position).getIdent() != null) {
            if (list.get(position).getIdent().length() > 0) {
                holder.button_enquiry.setText(list.get(position).getIdent() + "");
                holder.button_enquiry.setVisibility(View.VISIBLE);
            } else {
                holder.button_enquiry.setVisibility(View.GONE);
            }
        } else {
            holder.button_enquiry.setVisibility(View.GONE);
        }
        // The badge shows only when yb is 1; -1, 0 and any other value hide it.
        if (list.get(position).getYb() != -1) {
            if (list.get(position).getYb() == 1) {
                holder.button_enquiry11.setText("医保");
                holder.button_enquiry11.setVisibility(View.VISIBLE);
            } else {
                holder.button_enquiry11.setVisibility(View.GONE);
            }
        } else {
            holder.button_enquiry11.setVisibility(View.GONE);
        }

        // For isFromQx 1 the expiry slot is reused to show the unit and the batch line is hidden;
        // the same flag sends the row click to QXDrugDetailsActivity.
        if (list.get(position).getIsFromQx() == 1) {
            holder.textviewExpirationDateTip.setText("单位:");
            holder.textviewExpirationDate.setText(list.get(position).getDw());
            holder.textview_ph.setVisibility(View.GONE);
        } else {
            holder.textviewExpirationDateTip.setText("效期:");
            holder.textview_ph.setVisibility(View.VISIBLE);
        }
        // A non-empty checkText takes over the price text and hides the cart button, overriding
        // the logged-in layout set above.
        if (list.get(position).getCheckText() != null && list.get(position).getCheckText().length() > 0) {
            holder.textviewPrice.setText(list.get(position).getCheckText());
            holder.textviewShoppingCartAdd.setVisibility(View.GONE);
        }

        return convertView;
    }

    private DrugClassifgBean.DataBean.ListBean datas;
    private View sortStateView;

    /**
     * Whole values print without a fraction and others print as given: 3.0 gives "3", 2.5 gives
     * "2.5".
     */
    public static String doubleTrans1(double num) {
        if (num % 1.0 == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }

    /**
     * Cart and row clicks check login again when tapped and continue only when isNotLogin returns
     * false; the enquiry button opens LoginActivity without any check.
     */
    private void onClickListener(final Holder holder, final DrugClassifgBean.DataBean.ListBean data) {
        holder.textviewShoppingCartAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isNotLogin = BeanApplication.isNotLogin(mContext);
                if (!isNotLogin) {
                    showBuyDialog(data);
                }
            }
        });
        holder.button_enquiry1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("button_enquiry", "onClick: ");
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }
        });
        holder.r.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("r", "onClick: ");

                boolean isNotLogin = BeanApplication.isNotLogin(mContext);
                if (!isNotLogin) {
                    if (data.getIsFromQx() == 1) {
                        // Both detail screens get the same three extras, DrugId, minNumber and
                        // StockCode, the last taken from the entry's stockId.
                        mContext.startActivity(new Intent(mContext, QXDrugDetailsActivity.class).putExtra("DrugId", data.getDrugId())
                                .putExtra("minNumber", data.getMinBuyNum()).putExtra("StockCode", data.getStockId()));

                    } else {
                        mContext.startActivity(new Intent(mContext, DrugDetailsActivity.class).putExtra("DrugId", data.getDrugId())
                                .putExtra("minNumber", data.getMinBuyNum()).putExtra("StockCode", data.getStockId()));

                    }
                }
            }
        });
    }

    /**
     * The sheet is built from the entry's minimum, stored num, near-expiry flag, name, company in
     * parentheses, spec, price, discount, getKcSlWithInt stock, unit and expiry; its callback
     * delivers the chosen buyNum.
     */
    private void showBuyDialog(final DrugClassifgBean.DataBean.ListBean data) {
        ActionSheetDialog_shop_drugList actionSheetDialog = new ActionSheetDialog_shop_drugList(mContext).builder();
        actionSheetDialog.setTitle("请输入购买商品数量").setCancelable(true).setTitleSize(17).setCanceledOnTouchOutside(true);
        actionSheetDialog.addSheetItem(data.getMinBuyNum(), data.getNum(), data.isNearly(), data.getYpmc(), "(" + data.getSourceCompany() + ")", data.getGg() + "", "" + data.getDj(), data.getDiscountPrice() + "", data.getKcSlWithInt(), data.getDw(), data.getYxq() + "", ActionSheetDialog_shop_drugList.SheetItemColor.Red, new ActionSheetDialog_shop_drugList.OnSheetItemClickListener() {
            @Override
            public void onClick(final int buyNum) {
                LogCatUtils.e("", "onClick: " + buyNum);
                //判断登陆
                boolean isNotLogin = BeanApplication.isNotLogin(mContext);
                if (!isNotLogin) {
                    //商品可以购买
                    if (data.isNearly()) {
                        new AlertDialog(mContext).builder().setTitle("当前药品是近效期药品！请谨慎购买！").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认购买", new View
                                .OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GetChangeDrugs(buyNum, data);
                            }
                        }).setNegativeButton("考虑一下", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    } else {
                        //查询是否有替换药
                        GetChangeDrugs(buyNum, data);
                    }
                }
            }
        });
        actionSheetDialog.show();
    }

    /**
     * Asks the server whether another batch should be offered for DrugId and BuyNum. Code 0 with
     * data shows the swap sheet, code 0 without data commits the original drug directly, any other
     * code toasts the server error, and an unparsable reply is only printed.
     */
    private void GetChangeDrugs(final int num, final DrugClassifgBean.DataBean.ListBean data) {
        NetManager mNetManager = new NetManager((Activity) mContext);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DrugId", data.getDrugId());
            jsonObject.put("BuyNum", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String result) {
                loadingPropressDialog.dismiss();
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    final ChangeDrugBean changeDrugBean = gson.fromJson(result, ChangeDrugBean.class);
                    if (changeDrugBean.getCode() == 0) {

                        if (changeDrugBean.getData() != null) {
                            final ChangeDrugBean.DataBean changeDrugData = changeDrugBean.getData();
                            // The sheet shows the title and money along with the original
                            // (Y-prefixed) and new (N-prefixed) batch number, expiry and price,
                            // plus both drug ids and the unit.
                            final ActionSheetDialog_change_drug actionSheetDialog = new ActionSheetDialog_change_drug((Activity) mContext).builder();
                            actionSheetDialog.addSheetItem(changeDrugData.getTitle() + "", changeDrugData.getMoney() + "", changeDrugData.getChangeDrugs()
                                    .getYPh(), changeDrugData.getChangeDrugs().getYYxq(), changeDrugData.getChangeDrugs()
                                    .getYXsj() + "", changeDrugData.getChangeDrugs().getNPh(), changeDrugData.getChangeDrugs().getNYxq(), changeDrugData
                                    .getChangeDrugs().getNXsj() + "", changeDrugData.getChangeDrugs().getYDrugId() + "", changeDrugData.getChangeDrugs().getNDrugId() + "", changeDrugData
                                    .getChangeDrugs().getDw() + "", null, new ActionSheetDialog_change_drug.OnSheetItemClickListener() {
                                @Override
                                public void onClick(String StationCheckPop, String DrugId) {
                                    // "change" means the swap was accepted: the swap is recorded
                                    // and the cart addition is posted with the id the sheet
                                    // returns. Both requests start at once, without waiting for
                                    // each other. Any other choice commits that id alone.
                                    if (StationCheckPop != null && StationCheckPop.equals("change")) {
                                        UpdateChangeDrugs(changeDrugData.getChangeDrugsId());
                                        commitData(num, DrugId);
                                    } else {
                                        commitData(num, DrugId);
                                    }
                                }
                            });
                            actionSheetDialog.show();
                        } else {
                            commitData(num, data.getDrugId());
                        }
                    } else {
                        ToastAlone.showToast((Activity) mContext, changeDrugBean.getError() + "", Toast.LENGTH_SHORT);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast((Activity) mContext, error.toString(), Toast.LENGTH_SHORT);
            }
        };
        mNetManager.postRequest(NetUrl.BASE_URL + NetUrl.SEEKURL, "GetChangeDrugs", jsonObject, listener);
    }


    ///////更新替换药状态/////////
    private void UpdateChangeDrugs(int ChangeDrugsId) {
        NetManager mNetManager = new NetManager(((Activity) mContext));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ChangeDrugsId", ChangeDrugsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String result) {
                loadingPropressDialog.dismiss();
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    ChangeDrugBean changeDrugBean = gson.fromJson(result, ChangeDrugBean.class);
                    if (changeDrugBean.getCode() == 0) {
                        if (changeDrugBean.getData() != null) {
                            changeDrugBean.getData();
                        }
                    } else {
                        ToastAlone.showToast(((Activity) mContext), changeDrugBean.getError() + "", Toast.LENGTH_SHORT);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(String error) {
                loadingPropressDialog.dismiss();
                ToastAlone.showToast(((Activity) mContext), error.toString(), Toast.LENGTH_SHORT);
            }
        };
        mNetManager.postRequest(NetUrl.BASE_URL + NetUrl.SEEKURL, "UpdateChangeDrugs", jsonObject, listener);

    }

    /**
     * Posts AddToCart with DrugId and BuyNum to the add-to-cart URL and shows the loading dialog
     * while it is pending; the response decides toasts, counters, broadcasts and the callback.
     */
    private void commitData(int num, String drugId) {
        NetManager mNetManager = new NetManager((Activity) mContext);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DrugId", drugId);
            jsonObject.put("BuyNum", num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String result) {
                loadingPropressDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    ReturnBean addDrugNumber = gson.fromJson(result, ReturnBean.class);
                    if (addDrugNumber.getCode() == 0) {
                        if (addDrugNumber.getData() != null) {
                            // A result of 1 means the item was added; any other result shows only
                            // the server message.
                            if (1 == addDrugNumber.getData().getResult()) {
                                int cartnumberkey = dataStore.getDataValue("cartnumberkey");
                                //操作本地的数量 不去请求后台接口

                                if (cartnumberkey == 0) {
                                    dataStore.saveValue("cartnumberkey", num);
                                } else {
                                    dataStore.saveValue("cartnumberkey", cartnumberkey + num);
                                }
                                ToastAlone.showToast((Activity) mContext, addDrugNumber.getData().getMessage(), Toast.LENGTH_SHORT);

                                // Context.sendBroadcast goes through the system, unlike the
                                // LocalBroadcastManager send below, so each receiver must register
                                // with the matching mechanism.
                                mContext.sendBroadcast(new Intent("com.example.medicineclient.shoppingcartaction"));


                                // Counts successful additions, not units: three additions of any
                                // size raise it by 3.
                                int addcartnumberkey = dataStore.getDataValue("addcartnumberkey");
                                if (addcartnumberkey == 0) {
                                    dataStore.saveValue("addcartnumberkey", 1);
                                } else {
                                    dataStore.saveValue("addcartnumberkey", addcartnumberkey + 1);
                                }
                                // 刷新购物车数量
                                updataShopNumber.updata();


                            } else if (addDrugNumber.getData().getResult() == 0) {
                                ToastAlone.showToast((Activity) mContext, addDrugNumber.getData().getMessage(), Toast.LENGTH_SHORT);

                            } else {
                                ToastAlone.showToast((Activity) mContext, addDrugNumber.getData().getMessage(), Toast.LENGTH_SHORT);

                            }
                            // Sent for every response that carries data, whatever its result, but
                            // not when the code is non-zero or the data is missing.
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.example.medicineclient.homeaction"));
                        }

                    } else {
                        ToastAlone.showToast((Activity) mContext, addDrugNumber.getError(), Toast.LENGTH_SHORT);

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
        // Showing a dialog for a finishing activity can fail because its window may no longer be
        // valid, so the request is still sent but without the dialog.
        if (!((Activity) mContext).isFinishing()) {
            loadingPropressDialog.show();
        }

        mNetManager.postRequest(NetUrl.BASE_URL + NetUrl.ADDDRUGNUMBER_URL, "AddToCart", jsonObject, listener);

    }

    private DataStore dataStore;

    //带输入框的对话框
    public static class EditCountDialog extends Dialog {
        /**
         * Receives the validated quantity as text from confirm; it must be set through setCount
         * before the confirm button is pressed.
         */
        private SetOnNumber setOnNumber;
        Context context;
        EditText etCount;
        int count;
        private TextView textView;
        /**
         * The pack step used by plus and by the divisibility check in confirm: ck 1 takes bz and
         * any other ck takes zbz. Only the three-argument constructor sets it.
         */
        private int size;
        private DrugClassifgBean.DataBean.ListBean data;
        /**
         * Static, so the id recorded by the latest delete confirmation is shared by all instances
         * and outlives the dialog.
         */
        public static String drugId;

        public void setCount(SetOnNumber setOnNumber) {
            this.setOnNumber = setOnNumber;
        }

        public interface SetOnNumber {
            void setCount(String count);
        }

        /**
         * onCreate reads data, which this constructor leaves null, so a dialog meant to be shown
         * needs the three-argument constructor.
         */
        public EditCountDialog(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * With null data, size stays 0, and confirm would then fail on a modulo by zero.
         */
        public EditCountDialog(Context context, int count, DrugClassifgBean.DataBean.ListBean data) {
            super(context);
            this.context = context;
            this.count = count;
            this.data = data;
            if (data != null) {
                if (data.getCk() == 1) {
                    size = data.getBz();
                } else {
                    size = data.getZbz();
                }
            }

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to be called before setContentView, or Android throws when
            // the feature is requested.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            //点击输入框直接弹出软键盘
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setContentView(R.layout.dialog_edit_count);


            etCount = (EditText) findViewById(R.id.count);
            etCount.setText(String.valueOf(count));
            etCount.requestFocus();

            TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
            // The displayed minimum is minBuyNum, or the pack size when that is 0: minBuyNum 0, ck
            // 1 and bz 5 give a minimum of 5. A ck other than 0 or 1 leaves the pack text empty.
            int minNum = data.getMinBuyNum();
            String pb = "";
            if (minNum == 0) {
                if (data.getCk() == 1) {
                    minNum = data.getBz();
                    pb = "，包装" + data.getBz();
                } else if (data.getCk() == 0) {
                    minNum = data.getZbz();
                    pb = "，中包装" + data.getZbz();
                }

            } else {
                if (data.getCk() == 1) {
                    pb = "，包装" + data.getBz();
                } else if (data.getCk() == 0) {
                    pb = "，中包装" + data.getZbz();
                }
            }
            tv_hint.setText("修改数量(库存为:" + data.getKcSl() + ")");
            TextView textView = (TextView) findViewById(R.id.textview);
            textView.setText("该药品最小采购" + minNum + pb);

            findViewById(R.id.cancel).setOnClickListener(mOnClickListener);
            findViewById(R.id.confirm).setOnClickListener(mOnClickListener);
            findViewById(R.id.subtract).setOnClickListener(mOnClickListener);
            findViewById(R.id.plus).setOnClickListener(mOnClickListener);
        }

        /**
         * One listener dispatches all four buttons by view id.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.subtract:
                        subtract();
                        break;
                    case R.id.plus:
                        plus();
                        break;
                    case R.id.cancel:
                        dismiss();
                        break;
                    case R.id.confirm:
                        confirm();
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * Empty text or a literal "0" is rejected first; then the count must be a multiple of size
         * and at least the minimum, and finally no more than getKcSlWithInt. With size 10, minimum
         * 20 and stock 50: "30" passes, "25" fails divisibility, "10" fails the minimum and "60"
         * fails stock. Non-numeric text makes parseInt throw NumberFormatException.
         */
        private void confirm() {
            String countString = etCount.getText().toString().trim();
            int minNum = data.getMinBuyNum();
            if (minNum == 0) {
                if (data.getCk() == 1) {
                    minNum = data.getBz();
                } else {
                    minNum = data.getZbz();
                }
            }
            if (TextUtils.isEmpty(countString) || "0".equals(countString)) {
                Toast.makeText(BeanApplication.getContext(), "请输入有效的数量!", Toast.LENGTH_LONG).show();
            } else if ((Integer.parseInt(countString) % size == 0) && (Integer.parseInt(countString) >= minNum)) {
                if (Integer.parseInt(countString) > data.getKcSlWithInt()) {
                    Toast.makeText(BeanApplication.getContext(), "库存不足！", Toast.LENGTH_LONG).show();
                } else {
                    setOnNumber.setCount(countString);
                    dismiss();
                }
            } else {
                Toast.makeText(BeanApplication.getContext(), "您输入的数量不对," + "最小采购数量" + minNum + "，并且采购数量必须是" + size + "的倍数！", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * An empty field counts as 1, so with size 10 a press gives 11. From 0 the field jumps
         * straight to the minimum when stock allows it and also stores that in the entry;
         * otherwise it adds size. Exceeding stock only toasts: 10 with size 10 and stock 15 stays
         * 10.
         */
        private void plus() {
            String countString = etCount.getText().toString().trim();
            int count = 1;
            if (!TextUtils.isEmpty(countString)) {
                count = Integer.parseInt(countString);
            }

            int minNum = data.getMinBuyNum();
            if (minNum == 0) {
                if (data.getCk() == 1) {
                    minNum = data.getBz();
                } else {
                    minNum = data.getZbz();
                }
            }

            if (count == 0) {
                if (minNum <= data.getKcSlWithInt()) {
                    data.setNum(minNum);
                    etCount.setText(minNum + "");
                } else {
                    count += size;
                    if (count > 0 && count <= data.getKcSlWithInt()) {
                        etCount.setText(String.valueOf(count));
                    } else if (count > 0) {
                        Toast.makeText(BeanApplication.getContext(), "库存不足！", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                count += size;
                if (count > 0 && count <= data.getKcSlWithInt()) {
                    etCount.setText(String.valueOf(count));
                } else if (count > 0) {
                    Toast.makeText(BeanApplication.getContext(), "库存不足！", Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * With minBuyNum 0 the count drops one pack at a time and falls to 0 once under a pack:
         * with a pack of 10, 25 becomes 15 and 15 becomes 0. With a set minimum it drops by size
         * only above size, and goes to 0 when the old count was at most the minimum: with size 10
         * and minimum 30, 50 becomes 40 and 30 becomes 0. Empty text counts as 0.
         */
        private void subtract() {
            String countString = etCount.getText().toString().trim();
            int count = 0;
            if (!TextUtils.isEmpty(countString)) {
                count = Integer.parseInt(countString);
            }
            if (count > 0) {

                int minNum = data.getMinBuyNum();
                if (minNum == 0) {
                    int value = 0;
                    if (data.getCk() == 1) {
                        value = data.getBz();
                    } else {
                        value = data.getZbz();
                    }
                    if (count >= value) {
                        count -= value;
                        if (count < value) {
                            LogCatUtils.e("sim", context.getClass().getSimpleName());
                            // The delete prompt appears only when the context's class simple name
                            // is "HomeActivity"; elsewhere the count just goes to 0 with no
                            // prompt.
                            if (context.getClass().getSimpleName().equals("HomeActivity")) {
                                dismiss();
                                AlertDialog alertDialog = new AlertDialog(context).builder();
                                alertDialog.setTitle("提示");
                                alertDialog.setMsg("是否要从购物车中删除该药品？");
                                alertDialog.setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming restarts an activity of the same class as the
                                        // context and records the drug id in the static drugId.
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
                            count = 0;
                        }
                    }
                } else {
                    int value = data.getMinBuyNum();
                    if (count > size) {
                        count -= size;
                        if (size + count <= value) {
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
                            count = 0;
                        }
                    }
                }
            }
            // The field is always rewritten, even after the dialog was dismissed for the delete
            // prompt.
            countString = String.valueOf(count);
            etCount.setText(countString);

        }
    }


    /**
     * Caches the row's view lookups; getView stores it as the row's tag and reuses it for recycled
     * rows.
     */
    class Holder {
        private RelativeLayout r;
        private LinearLayout l;
        private ImageView imageviewIcon;
        private TextView textviewTitel;
        private TextView textviewFirmName;
        private TextView textviewStandard;
        private TextView textview_kc;
        private TextView textviewExpirationDate;
        private TextView textviewExpirationDateTip;
        private TextView textviewPrice;
        private TextView textview_xian_price, tv_xian_price;
        private TextView textviewDw;
        private View watermark;
        private TextView button_enquiry;
        private View item_enquiry, lin_xianjia;
        private LinearLayout flowlayout;
        private TagFlowLayout id_flowlayout;
        private TextView textviewShoppingCartAdd;
        private TextView textview_DiscountPrice;
        private LinearLayout lin_price;
        private TextView textview_companyName;
        private TextView textview_ph;
        private TextView button_enquiry1;
        private TextView button_enquiry11;
    }
}
