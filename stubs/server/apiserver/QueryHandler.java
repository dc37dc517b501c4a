/*
 * Stands in for the platform's API server (see ApiServer): Query.ashx. GetDrugInfo (one drug),
 * SearchDrug (filters and pages the drugs), SearchThirDrugImgUrl (qualification images),
 * GetChangeDrugs (the other batch offered for a drug) and UpdateChangeDrugs (records a change).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class QueryHandler implements ApiServer.Handler {

    /** Text fields of SearchDrug that match when the drug's value contains them. */
    private static final String[] TEXT_FILTERS = {"Ypmc", "Cdmc", "Tm", "Gg", "Ph"};
    /** Category fields of SearchDrug that match only the same category ("处方药" is not "非处方药"). */
    private static final String[] CATEGORY_FILTERS = {"MainCategory", "TreatSystem"};

    private final Store store;

    QueryHandler(Store store) {
        this.store = store;
    }

    @Override
    public JsonObject handle(String action, JsonObject body) {
        switch (action) {
            case "GetDrugInfo":
                return getDrugInfo(body);
            case "SearchDrug":
                return searchDrug(body);
            case "SearchThirDrugImgUrl":
                return searchThirDrugImgUrl(body);
            case "GetChangeDrugs":
                return getChangeDrugs(body);
            case "UpdateChangeDrugs":
                return updateChangeDrugs(body);
            default:
                return null;
        }
    }

    /** Not found is Code 0 with a Data whose DrugId is empty and an Error text: the details screen shows that text. */
    private JsonObject getDrugInfo(JsonObject body) {
        JsonObject drug = store.drug(Store.text(body, "DrugId"));
        if (drug == null) {
            JsonObject empty = new JsonObject();
            empty.addProperty("DrugId", "");
            return ApiServer.reply(0, empty, "该药品不存在或已下架");
        }
        JsonObject view = store.drugView(drug);
        // Num: the pack size the quantity steps by (Bz when Ck is 1, Zbz otherwise).
        view.addProperty("Num", Store.number(drug, "Ck") == 1 ? Store.number(drug, "Bz") : Store.number(drug, "Zbz"));
        return ApiServer.ok(view);
    }

    /**
     * Keeps the drugs that match every filter present: the text fields by containment, the categories exactly, StockCode
     * (when above 0) exactly, IsCl 1 the discounted drugs, IsJxq 1 the near-expiry ones. Then the
     * page: Page from 1, PageSize (all when absent). CdList and GgList are the makers and specs of
     * all matches; each row carries PageCount.
     */
    private JsonObject searchDrug(JsonObject body) {
        List<JsonObject> matches = new ArrayList<JsonObject>();
        for (JsonObject drug : store.drugs.values()) {
            if (matches(drug, body)) {
                matches.add(drug);
            }
        }
        int pageSize = Store.number(body, "PageSize");
        if (pageSize <= 0) {
            pageSize = Math.max(matches.size(), 1);
        }
        int page = Math.max(Store.number(body, "Page"), 1);
        int pageCount = (matches.size() + pageSize - 1) / pageSize;

        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < matches.size() && i < page * pageSize; i++) {
            JsonObject row = store.drugView(matches.get(i));
            row.addProperty("PageCount", pageCount);
            list.add(row);
        }
        Set<String> cdList = new LinkedHashSet<String>();
        Set<String> ggList = new LinkedHashSet<String>();
        for (JsonObject drug : matches) {
            cdList.add(Store.text(drug, "Cdmc"));
            ggList.add(Store.text(drug, "Gg"));
        }
        JsonObject data = new JsonObject();
        data.add("List", list);
        data.add("CdList", strings(cdList));
        data.add("GgList", strings(ggList));
        return ApiServer.ok(data);
    }

    private static boolean matches(JsonObject drug, JsonObject body) {
        for (String field : TEXT_FILTERS) {
            String wanted = Store.text(body, field).trim().toLowerCase(Locale.ROOT);
            if (!wanted.isEmpty() && !Store.text(drug, field).toLowerCase(Locale.ROOT).contains(wanted)) {
                return false;
            }
        }
        for (String field : CATEGORY_FILTERS) {
            String wanted = Store.text(body, field).trim();
            if (!wanted.isEmpty() && !Store.text(drug, field).equals(wanted)) {
                return false;
            }
        }
        int stockCode = Store.number(body, "StockCode");
        if (stockCode > 0 && Store.number(drug, "StockCode") != stockCode) {
            return false;
        }
        if (Store.number(body, "IsCl") == 1 && Store.decimal(drug, "DiscountPrice") <= 0) {
            return false;
        }
        if (Store.number(body, "IsJxq") == 1 && !Store.flag(drug, "IsNearly")) {
            return false;
        }
        return true;
    }

    private JsonObject searchThirDrugImgUrl(JsonObject body) {
        JsonObject drug = store.drug(Store.text(body, "DrugId"));
        if (drug == null) {
            return ApiServer.fail("该药品不存在或已下架");
        }
        JsonObject data = new JsonObject();
        data.add("List", drug.has("ThirImages") ? drug.getAsJsonArray("ThirImages").deepCopy() : new JsonArray());
        return ApiServer.ok(data);
    }

    /**
     * The first change-batch offer for the drug whose new batch has stock for BuyNum. Money is what
     * the change costs more (negative: saves) for BuyNum units. Data is null when none is offered.
     */
    private JsonObject getChangeDrugs(JsonObject body) {
        JsonObject drug = store.drug(Store.text(body, "DrugId"));
        if (drug == null) {
            return ApiServer.fail("该药品不存在或已下架");
        }
        int buyNum = Store.number(body, "BuyNum");
        for (JsonObject offer : store.changeOffers) {
            JsonObject newDrug = store.drug(Store.text(offer, "NDrugId"));
            if (Store.text(offer, "DrugId").equals(Store.text(drug, "DrugId")) && newDrug != null
                    && buyNum <= Store.number(newDrug, "KcSl")) {
                JsonObject changeDrugs = new JsonObject();
                changeDrugs.addProperty("YPh", Store.text(drug, "Ph"));
                changeDrugs.addProperty("YYxq", Store.text(drug, "Yxq"));
                changeDrugs.addProperty("YXsj", Store.money(price(drug)));
                changeDrugs.addProperty("NPh", Store.text(newDrug, "Ph"));
                changeDrugs.addProperty("NYxq", Store.text(newDrug, "Yxq"));
                changeDrugs.addProperty("NXsj", Store.money(price(newDrug)));
                changeDrugs.addProperty("YDrugId", Store.text(drug, "DrugId"));
                changeDrugs.addProperty("NDrugId", Store.text(newDrug, "DrugId"));
                changeDrugs.addProperty("Dw", Store.text(drug, "Dw"));
                JsonObject data = new JsonObject();
                data.addProperty("Title", Store.text(offer, "Title"));
                data.addProperty("Money", Store.money((price(newDrug) - price(drug)) * buyNum));
                data.addProperty("ChangeDrugsId", Store.number(offer, "ChangeDrugsId"));
                data.add("ChangeDrugs", changeDrugs);
                return ApiServer.ok(data);
            }
        }
        return ApiServer.ok(JsonNull.INSTANCE);
    }

    private JsonObject updateChangeDrugs(JsonObject body) {
        int changeDrugsId = Store.number(body, "ChangeDrugsId");
        for (JsonObject offer : store.changeOffers) {
            if (Store.number(offer, "ChangeDrugsId") == changeDrugsId) {
                store.changes.add(changeDrugsId);
                return ApiServer.ok(JsonNull.INSTANCE);
            }
        }
        return ApiServer.fail("换批次信息不存在");
    }

    /** The price a unit sells at: DiscountPrice when there is one, else Dj. */
    private static double price(JsonObject drug) {
        double discount = Store.decimal(drug, "DiscountPrice");
        return discount > 0 ? discount : Store.decimal(drug, "Dj");
    }

    private static JsonArray strings(Set<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }
}
