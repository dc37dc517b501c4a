/*
 * Shows drugs returned by the SearchDrug request in a ListView. onCreateView builds the list with
 * an empty ClassifgAdapter, wires the search button and fires the first search at once. Each
 * search posts page 1 with 20 rows, adding the trimmed search text as Ypmc when there is any, and
 * on success replaces the adapter's rows. When the adapter reports a cart change, showCartNumber
 * redraws the host activity's cart badge from the count kept in DataStore.
 */
package com.example.medicineclient.SearchSidebar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.medicineclient.R;
import com.example.medicineclient.bean.DrugClassifgBean;
import com.example.medicineclient.constans.NetUrl;
import com.example.medicineclient.model.classify.adapter.ClassifgAdapter;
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
 * The classify tab: the first page of SearchDrug, narrowed by a drug name when one is typed,
 * listed with ClassifgAdapter.
 */
public class SupplierQueryFragment extends Fragment {
    private static final String TAG = SupplierQueryFragment.class.getSimpleName();

    private EditText edittextSearch;
    private ClassifgAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supplier_query, container, false);
        edittextSearch = (EditText) view.findViewById(R.id.edittext_search);
        Button buttonSearch = (Button) view.findViewById(R.id.button_search);
        ListView listviewDrugs = (ListView) view.findViewById(R.id.listview_drugs);

        // The adapter starts with an empty list, so the ListView has something to draw before the
        // first response arrives.
        adapter = new ClassifgAdapter(getActivity(), new ArrayList<DrugClassifgBean.DataBean.ListBean>());
        adapter.setUpdataShopNumber(new ClassifgAdapter.UpdataShopNumber() {
            @Override
            public void updata() {
                showCartNumber();
            }
        });
        listviewDrugs.setAdapter(adapter);

        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDrug();
            }
        });
        // This runs only after edittextSearch is assigned, which searchDrug needs because it reads
        // that field. The first load has empty text and so sends no Ypmc.
        searchDrug();
        return view;
    }

    private void searchDrug() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Page", 1);
            jsonObject.put("PageSize", 20);
            // Trimming means "  abc " is sent as "abc", and a field holding only spaces sends no
            // Ypmc at all.
            String ypmc = edittextSearch.getText().toString().trim();
            if (!TextUtils.isEmpty(ypmc)) {
                jsonObject.put("Ypmc", ypmc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetListener listener = new NetListener() {
            @Override
            public void onResponse(String response) {
                try {
                    DrugClassifgBean drugClassifgBean = new Gson().fromJson(response, DrugClassifgBean.class);
                    if (drugClassifgBean.getCode() == 0) {
                        // Rows are cleared before new ones are added, so each search replaces the
                        // list. If Data or its List is null, the list is left empty.
                        adapter.clearData();
                        if (drugClassifgBean.getData() != null && drugClassifgBean.getData().getList() != null) {
                            adapter.getData(drugClassifgBean.getData().getList());
                        }
                    } else {
                        // String concatenation turns a null Error into the text "null".
                        ToastAlone.showToast(getActivity(), drugClassifgBean.getError() + "", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    LogCatUtils.e(TAG, "SearchDrug: " + e);
                }
            }

            @Override
            public void onErrorResponse(String error) {
                ToastAlone.showToast(getActivity(), error, Toast.LENGTH_SHORT);
            }
        };
        new NetManager(getActivity()).postRequest(NetUrl.BASE_URL + NetUrl.SEEKURL, "SearchDrug", jsonObject, listener);
    }

    /**
     * After an add to cart, the home screen's cart badge shows the new count at once (same rule
     * as HomeActivity: 0 hides it, above 99 shows "99+").
     */
    private void showCartNumber() {
        // The badge view is looked up in the host activity's layout, not in this fragment's own
        // view.
        TextView badge = (TextView) getActivity().findViewById(R.id.product_detail_cart_size);
        int number = new DataStore(getActivity()).getDataValue("addcartnumberkey");
        if (number == 0) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setVisibility(View.VISIBLE);
            // For example, 7 shows "7", 99 shows "99" and 100 shows "99+".
            badge.setText(number > 99 ? "99+" : "" + number);
        }
    }
}
