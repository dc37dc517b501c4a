/*
 * Shows the shopping cart tab. initData posts ShowCart through NetManager, showCart flattens the
 * reply into company, group and drug rows for ExpandableItemAdapter, and showTotal recomputes the
 * selected total and the select-all box from those rows. The rows list and totalMoney are shared
 * state: the adapter callbacks either shift totalMoney by one line's amount or call showTotal to
 * rebuild it from the rows. A cart-action broadcast, a pending deletion left in a static drug id,
 * and a successful DeleteCart all end in a fresh initData. The receivers are registered in
 * onCreate and removed in onDestroy.
 */
package com.example.medicineclient.model.shoppingcart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.medicineclient.R;
import com.example.medicineclient.bean.ReturnBean;
import com.example.medicineclient.bean.ShoppingCartListBean;
import com.example.medicineclient.constans.NetUrl;
import com.example.medicineclient.model.classify.adapter.ClassifgAdapter;
import com.example.medicineclient.model.shoppingcart.adapter.ExpandableItemAdapter;
import com.example.medicineclient.net.NetListener;
import com.example.medicineclient.net.NetManager;
import com.example.medicineclient.tools.DataStore;
import com.example.medicineclient.utils.DisplayThreeDecimalPlaces;
import com.example.medicineclient.utils.LogCatUtils;
import com.example.medicineclient.view.ToastAlone;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart tab: loads ShowCart and shows it with ExpandableItemAdapter as one flat list of
 * company, promotion group and drug rows, with select-all and the total of the selected lines.
 */
public class ShoppingCartFragment extends Fragment {
    private static final String TAG = ShoppingCartFragment.class.getSimpleName();
    /**
     * onReceive matches this action string, and both the local and the global senders must use
     * exactly the same string.
     */
    private static final String SHOPPINGCARTACTION = "com.example.medicineclient.shoppingcartaction";

    public int numberItems;

    private RecyclerView recyclerviewCart;
    private CheckBox checkboxAll;
    private TextView textviewTotal;

    /**
     * Flat adapter rows rebuilt by showCart; showTotal and isAllSelected scan it for drug lines,
     * so before the first reply they give 0 and false.
     */
    private List<MultiItemEntity> rows = new ArrayList<>();
    /**
     * Sum of price × quantity over the selected lines; showTotal zeroes and rebuilds it, and the
     * adapter's money callback adjusts it one line at a time.
     */
    private double totalMoney;

    /**
     * Called after each successful cart load, once the count has been stored.
     */
    private OnCallBack onCallBack;
    /**
     * Gets the select-all box's new state when the user taps it; showTotal then recounts from the
     * rows.
     */
    private SetAllChecked setAllChecked;
    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cart action comes both through LocalBroadcastManager (HomeActivity, the cart
        // adapter) and as a normal broadcast (the drug list adapters), so it is registered twice.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both registrations share this receiver, so a broadcast on either path reloads
                // the cart.
                if (SHOPPINGCARTACTION.equals(intent.getAction())) {
                    initData();
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter(SHOPPINGCARTACTION));
        // Each manager removes only its own registration, so onDestroy must unregister from both.
        getActivity().registerReceiver(mReceiver, new IntentFilter(SHOPPINGCARTACTION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        recyclerviewCart = (RecyclerView) view.findViewById(R.id.recyclerview_cart);
        checkboxAll = (CheckBox) view.findViewById(R.id.checkbox_all);
        textviewTotal = (TextView) view.findViewById(R.id.textview_total);
        recyclerviewCart.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A click listener, not a checked-change listener, so the setChecked calls in showTotal do
        // not feed back into setAllChecked.
        checkboxAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setAllChecked != null) {
                    setAllChecked.setChecked(checkboxAll.isChecked());
                }
                // showTotal also resets the box from the lines' selected flags, so the box keeps
                // the user's choice only if setAllChecked has already updated those flags.
                showTotal();
            }
        });
        // Shows the total and box from the current rows, which are empty on the first creation.
        showTotal();
        initData();
        return view;
    }

    /**
     * Loads the cart. A line whose deletion was confirmed in a quantity dialog (which restarts
     * HomeActivity on the cart tab) is removed first; the reload follows the deletion.
     */
    public void initData() {
        // The static ids are cleared before the delete so the initData run after a successful
        // DeleteCart does not delete again; when both are set, ExpandableItemAdapter's id goes
        // first and the other is handled by that reload.
        String pendingDrugId = null;
        if (ExpandableItemAdapter.drugId2 != null) {
            pendingDrugId = ExpandableItemAdapter.drugId2;
            ExpandableItemAdapter.drugId2 = null;
        } else if (ClassifgAdapter.EditCountDialog.drugId != null) {
            pendingDrugId = ClassifgAdapter.EditCountDialog.drugId;
            ClassifgAdapter.EditCountDialog.drugId = null;
        }
        if (pendingDrugId != null) {
            deleteDrug(pendingDrugId);
            // No ShowCart here: a successful DeleteCart calls initData, which loads the cart,
            // while a failed delete leaves the old list on screen.
            return;
        }

        NetManager netManager = new NetManager(getActivity());
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    ShoppingCartListBean shoppingCartListBean = gson.fromJson(response, ShoppingCartListBean.class);
                    // A non-zero code or missing data is ignored without a message, and the list
                    // and stored count stay as they were.
                    if (shoppingCartListBean.getCode() == 0 && shoppingCartListBean.getData() != null) {
                        ShoppingCartListBean.DataEntity data = shoppingCartListBean.getData();
                        // A null company list becomes an empty cart, which clears the rows and
                        // shows a total of 0.
                        showCart(data.getList() == null ? new ArrayList<ShoppingCartListBean.DataEntity.ListEntity>() : data.getList());
                        // The server's count is stored under addcartnumberkey before onCallBack
                        // runs, so the callback can read the fresh value.
                        new DataStore(getActivity()).saveValue("addcartnumberkey", data.getCount());
                        if (onCallBack != null) {
                            onCallBack.callBack();
                        }
                    }
                } catch (Exception e) {
                    // Parse errors, and anything thrown by showCart or the callback, are only
                    // logged.
                    LogCatUtils.e(TAG, "ShowCart: " + e);
                }
            }

            @Override
            public void onErrorResponse(String error) {
                ToastAlone.showToast(getActivity(), error, Toast.LENGTH_SHORT);
            }
        };
        // The params are null, so NetManager sends "{}" as the body.
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.SHOPPINGCAR_LIST_URL, "ShowCart", null, listener);
    }

    /**
     * Flattens company → promotion groups → drugs into the adapter's rows.
     */
    private void showCart(List<ShoppingCartListBean.DataEntity.ListEntity> companies) {
        // Replaced rather than cleared in place, so the adapter still attached keeps its own list
        // until setAdapter swaps it out.
        rows = new ArrayList<>();
        for (ShoppingCartListBean.DataEntity.ListEntity company : companies) {
            // Rows run as a company row, then each group row followed at once by its drug rows;
            // for example, one company with groups of 2 and 1 drugs gives 1 + 3 + 2 = 6 rows.
            rows.add(company);
            if (company.getList() == null) {
                continue;
            }
            for (ShoppingCartListBean.DataEntity.ListEntity.ConponDrugListEntity group : company.getList()) {
                rows.add(group);
                if (group.getList() == null) {
                    continue;
                }
                rows.addAll(group.getList());
            }
        }
        // The adapter gets both the flat rows and the nested companies, plus this fragment.
        ExpandableItemAdapter adapter = new ExpandableItemAdapter(getActivity(), rows, companies, this);
        // Incremental path: num is added when isCheck is true and subtracted otherwise, with no
        // rescan. For example, a total of 30 and an unticked line worth 12.5 show 17.5.
        adapter.setCallback(new ExpandableItemAdapter.getShoppingCartNumMoney() {
            @Override
            public void isNoSelect(boolean isCheck, double num) {
                if (isCheck) {
                    totalMoney += num;
                } else {
                    totalMoney -= num;
                }
                showMoney();
            }
        });
        adapter.setCallback1(new ExpandableItemAdapter.GetDrugId() {
            @Override
            public void isNoSelect(boolean isCheck, String drugId) {
                // An empty id means a whole company or a quantity changed: count again.
                if ("".equals(drugId)) {
                    showTotal();
                } else {
                    // A single line changed, so only the select-all box is refreshed; its money
                    // arrives through the other callback.
                    checkboxAll.setChecked(isAllSelected());
                }
            }
        });
        // A deletion from the adapter goes through DeleteCart and then reloads the whole cart.
        adapter.setCallback(new ExpandableItemAdapter.RemoveDrugId() {
            @Override
            public void delete(String drugId) {
                deleteDrug(drugId);
            }
        });
        recyclerviewCart.setAdapter(adapter);
        // Recomputes from the new rows, replacing any incremental value left from the previous
        // adapter.
        showTotal();
    }

    /**
     * Sums price × quantity of the selected lines and sets the select-all box.
     */
    private void showTotal() {
        totalMoney = 0;
        for (MultiItemEntity row : rows) {
            if (row instanceof ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) {
                ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity line = (ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) row;
                // Only the string "1" counts as selected, and null or any other value does not.
                // For example, selected lines of 12.5 × 2 and 3 × 1 give 28.
                if ("1".equals(line.getSelected())) {
                    totalMoney += line.getDjWithDouble() * line.getSl();
                }
            }
        }
        showMoney();
        // setChecked does not fire the click listener, so select-all is not re-entered from here.
        checkboxAll.setChecked(isAllSelected());
    }

    private void showMoney() {
        // For example, a total of 28 shows 合计:￥28, and 3.14159 shows 合计:￥3.142.
        textviewTotal.setText("合计:￥" + DisplayThreeDecimalPlaces.setDecimalFormat(totalMoney));
    }

    /**
     * True only when there is at least one drug line and every drug line has selected "1". Company
     * and group rows are skipped, and an empty cart gives false, which leaves the box unchecked.
     */
    private boolean isAllSelected() {
        boolean hasLine = false;
        for (MultiItemEntity row : rows) {
            if (row instanceof ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) {
                hasLine = true;
                if (!"1".equals(((ShoppingCartListBean.DataEntity.ListEntity.ShoppingCartListEntity) row).getSelected())) {
                    return false;
                }
            }
        }
        return hasLine;
    }

    /**
     * 删除购物车中的药品, then reloads the cart.
     */
    private void deleteDrug(String drugId) {
        NetManager netManager = new NetManager(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body is {"DrugId": drugId}.
            jsonObject.put("DrugId", drugId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String response) {
                try {
                    ReturnBean returnBean = new Gson().fromJson(response, ReturnBean.class);
                    // Code 0 reloads the cart, which also takes any further pending id; other
                    // codes show the server's error text.
                    if (returnBean.getCode() == 0) {
                        initData();
                    } else {
                        ToastAlone.showToast(getActivity(), returnBean.getError(), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    LogCatUtils.e(TAG, "DeleteCart: " + e);
                }
            }

            @Override
            public void onErrorResponse(String error) {
                ToastAlone.showToast(getActivity(), error, Toast.LENGTH_SHORT);
            }
        };
        netManager.postRequest(NetUrl.BASE_URL + NetUrl.DELETEURL, "DeleteCart", jsonObject, listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment is still attached in onDestroy, so getActivity() reaches the same context
        // both receivers were registered with.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Only one listener is kept, and a new one replaces the old.
     */
    public void setOncallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    public interface OnCallBack {
        void callBack();
    }

    public void setCallbackAllCheck(SetAllChecked setAllChecked) {
        this.setAllChecked = setAllChecked;
    }

    public interface SetAllChecked {
        void setChecked(boolean isSelect);
    }
}
