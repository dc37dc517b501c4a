/*
 * The base class calls setContentView, initView, bindData and setOnClickListener. The last two use
 * the views and adapter that initView creates, so initView must run before them. bindData builds a
 * JSON body from the known extras and sends a single SearchDrug POST. On a successful reply it
 * replaces the adapter's rows. The adapter calls back after each add to cart, and that callback
 * re-reads the stored cart count.
 */
package com.example.medicineclient.model.classify.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.medicineclient.R;
import com.example.medicineclient.base.activity.BaseFragmentActivity;
import com.example.medicineclient.bean.DrugClassifgBean;
import com.example.medicineclient.constans.NetUrl;
import com.example.medicineclient.model.classify.adapter.DrugClassifgAdapter;
import com.example.medicineclient.net.NetListener;
import com.example.medicineclient.net.NetManager;
import com.example.medicineclient.tools.DataStore;
import com.example.medicineclient.utils.LogCatUtils;
import com.example.medicineclient.view.ToastAlone;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the SearchDrug result for the conditions its extras carry (from a push message or the
 * cart), with DrugClassifgAdapter.
 */
public class DrugClassifgActivity extends BaseFragmentActivity {
    private static final String TAG = DrugClassifgActivity.class.getSimpleName();
    /**
     * These names serve both as extra keys and as JSON keys, so an extra "Cdmc" becomes the JSON
     * field "Cdmc" unchanged.
     */
    private static final String[] STRING_EXTRAS = {"Ypmc", "MainCategory", "TreatSystem", "Cdmc", "Tm", "Gg", "Ph"};
    /**
     * An int extra is copied only when it is present, so an absent extra is left out of the body
     * rather than sent as 0.
     */
    private static final String[] INT_EXTRAS = {"StockCode", "IsCl", "IsJxq"};

    private ImageButton imagebuttonBack;
    private TextView textviewCartNumber;
    private DrugClassifgAdapter adapter;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_drug_classifg);
    }

    @Override
    public void initView() {
        imagebuttonBack = (ImageButton) findViewById(R.id.imagebutton_back);
        textviewCartNumber = (TextView) findViewById(R.id.textview_cart_number);
        ListView listviewDrugs = (ListView) findViewById(R.id.listview_drugs);
        // The adapter starts empty, so the list shows nothing until the reply arrives.
        adapter = new DrugClassifgAdapter(this, new ArrayList<DrugClassifgBean.DataBean.ListBean>());
        adapter.setUpdataShopNumber(new DrugClassifgAdapter.UpdataShopNumber() {
            @Override
            public void updata() {
                showCartNumber();
            }
        });
        listviewDrugs.setAdapter(adapter);
        // The count is shown at once so the label is correct before any add to cart.
        showCartNumber();
    }

    @Override
    public void bindData() {
        super.bindData();
        Intent intent = getIntent();
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : STRING_EXTRAS) {
                String value = intent.getStringExtra(key);
                // Null and empty values are skipped, so the body carries no condition for them.
                // For example, only Ypmc "x" and Gg "y" give {"Ypmc":"x","Gg":"y",...}.
                if (!TextUtils.isEmpty(value)) {
                    jsonObject.put(key, value);
                }
            }
            for (String key : INT_EXTRAS) {
                if (intent.hasExtra(key)) {
                    // The hasExtra check runs first, so the default 0 is never used. For example,
                    // an extra StockCode of 12 becomes "StockCode":12.
                    jsonObject.put(key, intent.getIntExtra(key, 0));
                }
            }
            // Only page 1 is requested, with 20 items. Nothing here asks for later pages.
            jsonObject.put("Page", 1);
            jsonObject.put("PageSize", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String response) {
                try {
                    DrugClassifgBean drugClassifgBean = new Gson().fromJson(response, DrugClassifgBean.class);
                    // Code 0 is treated as success. The old rows are cleared first, so a reply
                    // with no Data or no List leaves the list empty rather than stale.
                    if (drugClassifgBean.getCode() == 0) {
                        adapter.clearData();
                        if (drugClassifgBean.getData() != null && drugClassifgBean.getData().getList() != null) {
                            adapter.getData(drugClassifgBean.getData().getList());
                        }
                    } else {
                        // For any other code, getError is shown. Appending "" turns a null error
                        // into the text "null" instead of failing.
                        ToastAlone.showToast(DrugClassifgActivity.this, drugClassifgBean.getError() + "", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    // Malformed JSON, or the null that Gson returns for an empty reply, ends up
                    // here. It is only logged, and the list keeps its old rows.
                    LogCatUtils.e(TAG, "SearchDrug: " + e);
                }
            }

            @Override
            public void onErrorResponse(String error) {
                ToastAlone.showToast(DrugClassifgActivity.this, error, Toast.LENGTH_SHORT);
            }
        };
        // The body goes to BASE_URL + SEEKURL, with "SearchDrug" passed to NetManager alongside
        // it. The listener runs later, when the request completes.
        new NetManager(this).postRequest(NetUrl.BASE_URL + NetUrl.SEEKURL, "SearchDrug", jsonObject, listener);
    }

    @Override
    public void setOnClickListener() {
        super.setOnClickListener();
        imagebuttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The cart count kept under addcartnumberkey, shown after each add to cart.
     */
    private void showCartNumber() {
        // The count is read as an int. Anything above 99 is capped in the label, so 120 shows
        // "99+" while 7 shows "7".
        int number = new DataStore(this).getDataValue("addcartnumberkey");
        textviewCartNumber.setText("购物车:" + (number > 99 ? "99+" : "" + number));
    }
}
