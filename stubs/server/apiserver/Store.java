/*
 * Stands in for the platform's API server (see ApiServer): its state. Loaded fresh from data.json at
 * each start ("{base}" in the file becomes the server's base address): drugs (medicines and a
 * medical device), companies, coupons, change-batch offers, promotions, the current version and
 * the update file; then the state the requests change: cart lines, collections, received coupons,
 * recorded batch changes, equipment ids and the account's cancellation. Callers hold its lock.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Store {

    static class CartLine {
        final String drugId;
        int sl;
        /** "" when the line is in no promotion. */
        String promotionId;

        CartLine(String drugId, int sl, String promotionId) {
            this.drugId = drugId;
            this.sl = sl;
            this.promotionId = promotionId;
        }
    }

    final String base;
    final Map<String, JsonObject> drugs = new LinkedHashMap<String, JsonObject>();
    final Map<Integer, JsonObject> companies = new LinkedHashMap<Integer, JsonObject>();
    final List<JsonObject> promotions = new ArrayList<JsonObject>();
    final List<JsonObject> coupons = new ArrayList<JsonObject>();
    final List<JsonObject> changeOffers = new ArrayList<JsonObject>();
    final JsonObject version;
    final Map<String, String> files = new LinkedHashMap<String, String>();

    final Map<String, CartLine> cart = new LinkedHashMap<String, CartLine>();
    /** DrugId → CollId. */
    final Map<String, Integer> collections = new LinkedHashMap<String, Integer>();
    int nextCollId = 1;
    final Set<String> receivedCoupons = new LinkedHashSet<String>();
    final List<Integer> changes = new ArrayList<Integer>();
    final List<String> equipmentIds = new ArrayList<String>();
    boolean cancelled;

    private Store(String base, JsonObject data) {
        this.base = base;
        for (JsonElement e : data.getAsJsonArray("Drugs")) {
            drugs.put(text(e.getAsJsonObject(), "DrugId"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("Companies")) {
            companies.put(number(e.getAsJsonObject(), "StockCode"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("Promotions")) {
            promotions.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("Coupons")) {
            coupons.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("ChangeOffers")) {
            changeOffers.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("Cart")) {
            JsonObject line = e.getAsJsonObject();
            cart.put(text(line, "DrugId"), new CartLine(text(line, "DrugId"), number(line, "Sl"), text(line, "PromotionId")));
        }
        version = data.getAsJsonObject("Version");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("Files").entrySet()) {
            files.put(e.getKey(), e.getValue().getAsString());
        }
    }

    static Store load(String file, String base) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return new Store(base, new JsonParser().parse(text.replace("{base}", base)).getAsJsonObject());
    }

    JsonObject drug(String drugId) {
        return drugs.get(drugId);
    }

    JsonObject company(int stockCode) {
        return companies.get(stockCode);
    }

    JsonObject promotion(String promotionId) {
        for (JsonObject promotion : promotions) {
            if (text(promotion, "PromotionId").equals(promotionId)) {
                return promotion;
            }
        }
        return null;
    }

    /** The promotions whose DrugIds list the drug, in data order. */
    List<JsonObject> promotionsFor(String drugId) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject promotion : promotions) {
            if (contains(promotion.getAsJsonArray("DrugIds"), drugId)) {
                result.add(promotion);
            }
        }
        return result;
    }

    /** MinBuyNum, or when 0 the pack size of the unit sold: Bz when Ck is 1, Zbz otherwise. */
    static int minBuyNum(JsonObject drug) {
        int min = number(drug, "MinBuyNum");
        if (min == 0) {
            min = number(drug, "Ck") == 1 ? number(drug, "Bz") : number(drug, "Zbz");
        }
        return min;
    }

    /**
     * A drug record as GetDrugInfo and SearchDrug serve it: the record with its company's name,
     * first name, postage and free-shipping threshold, its promotions' texts (ActivityInfo, comma
     * separated) and its collection id (0 when not collected).
     */
    JsonObject drugView(JsonObject drug) {
        JsonObject view = drug.deepCopy();
        JsonObject company = company(number(drug, "StockCode"));
        view.addProperty("StockId", number(drug, "StockCode") + "");
        view.addProperty("SourceCompany", text(company, "Name"));
        view.addProperty("FirstName", text(company, "FirstName"));
        view.addProperty("Postage", decimal(company, "Postage"));
        view.addProperty("MinFree", decimal(company, "MinFree"));
        StringBuilder activityInfo = new StringBuilder();
        for (JsonObject promotion : promotionsFor(text(drug, "DrugId"))) {
            if (activityInfo.length() > 0) {
                activityInfo.append(",");
            }
            activityInfo.append(text(promotion, "PromotionInfo"));
        }
        view.addProperty("ActivityInfo", activityInfo.toString());
        Integer collId = collections.get(text(drug, "DrugId"));
        view.addProperty("CollectionId", collId == null ? 0 : collId);
        return view;
    }

    static boolean contains(JsonArray array, String value) {
        if (array != null) {
            for (JsonElement e : array) {
                if (e.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A text value of a record or request body; "" when absent or null. Numbers come as their text. */
    static String text(JsonObject object, String key) {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return "";
        }
        return object.get(key).getAsString();
    }

    /** An int value, given as a number or as its text; 0 when absent, null or not a number. */
    static int number(JsonObject object, String key) {
        try {
            return (int) Double.parseDouble(text(object, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double decimal(JsonObject object, String key) {
        try {
            return Double.parseDouble(text(object, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean flag(JsonObject object, String key) {
        return "true".equals(text(object, key)) || number(object, key) == 1;
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
