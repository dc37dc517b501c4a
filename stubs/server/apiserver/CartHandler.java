/*
 * Stands in for the platform's API server (see ApiServer): Cart.ashx. ShowCart (the lines grouped
 * by company, then by promotion), AddToCart (sets a line's quantity after the stock and minimum
 * checks), GetPromotionInfo, ChangePromotion and DeleteCart.
 *
 * AddToCart's Result: 1 done; 0 refused (bad quantity, or more than the stock); 2 the drug is not
 * on sale; 4 below the minimum purchase. Message says why.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the Cart.ashx actions against the cart kept in the shared Store. handle dispatches on
 * Action; addToCart and changePromotion create or edit a Store.CartLine, and deleteCart removes
 * one. showCart rebuilds the whole cart view on each call from the cart lines, companies,
 * promotions and drug records. ApiServer calls handle while holding the Store's lock, so these
 * methods read and change store.cart without locking of their own. Lines are keyed by DrugId, so a
 * drug has at most one line.
 */
class CartHandler implements ApiServer.Handler {

    /**
     * The same Store object the other handlers get, so a cart change is seen by every later
     * request.
     */
    private final Store store;

    CartHandler(Store store) {
        this.store = store;
    }

    @Override
    public JsonObject handle(String action, JsonObject body) {
        // An action not listed gives null, which ApiServer turns into an unknown-request failure
        // reply.
        switch (action) {
            case "ShowCart":
                return showCart();
            case "AddToCart":
                return addToCart(body);
            case "GetPromotionInfo":
                return getPromotionInfo(body);
            case "ChangePromotion":
                return changePromotion(body);
            case "DeleteCart":
                return deleteCart(body);
            default:
                return null;
        }
    }

    private JsonObject showCart() {
        JsonArray companyList = new JsonArray();
        for (JsonObject company : store.companies.values()) {
            int stockCode = Store.number(company, "StockCode");
            List<Store.CartLine> lines = new ArrayList<Store.CartLine>();
            double amount = 0;
            // A line belongs to the company whose StockCode equals its drug's StockCode. The
            // amount sums unit price Dj times quantity: lines of 12.5 × 4 and 10 × 3 give 80.
            for (Store.CartLine line : store.cart.values()) {
                JsonObject drug = store.drug(line.drugId);
                if (Store.number(drug, "StockCode") == stockCode) {
                    lines.add(line);
                    amount += Store.decimal(drug, "Dj") * line.sl;
                }
            }
            // Companies with nothing in the cart are left out of the list.
            if (lines.isEmpty()) {
                continue;
            }
            int postageType = Store.number(company, "PostageType");
            double minFree = Store.decimal(company, "MinFree");
            double minOrderAmount = Store.decimal(company, "MinOrderAmount");
            // CouDanCode 1 flags a company with free postage from MinFree (type 1) whose amount
            // has not reached it. Every group of that company carries the same flag.
            int couDanCode = postageType == 1 && amount < minFree ? 1 : 0;

            // Groups: one per promotion in data order, then the lines in no promotion.
            JsonArray groups = new JsonArray();
            // Every promotion is tried for each company, and a promotion with no line of this
            // company adds no group. A line whose promotionId is neither empty nor the id of a
            // promotion in store.promotions falls into no group.
            for (JsonObject promotion : store.promotions) {
                addGroup(groups, company, couDanCode, promotion, lines);
            }
            addGroup(groups, company, couDanCode, null, lines);

            JsonObject entry = new JsonObject();
            entry.addProperty("Name", Store.text(company, "Name"));
            entry.addProperty("StockCode", stockCode);
            entry.addProperty("Postage", Store.decimal(company, "Postage"));
            // Amount goes through Store.money's text and back to a double, so it carries the same
            // rounding as the money texts.
            entry.addProperty("Amount", Double.parseDouble(Store.money(amount)));
            // Only a company below MinOrderAmount gets this note: 50 ordered against a minimum of
            // 80 reports 30 still missing.
            entry.addProperty("MinOrderAmountInfo", amount < minOrderAmount
                    ? "起订金额" + Store.money(minOrderAmount) + "元，还差" + Store.money(minOrderAmount - amount) + "元" : "");
            entry.addProperty("PostageInfo", postageInfo(postageType, minFree, Store.decimal(company, "Postage"), amount));
            entry.addProperty("CouDanCode", couDanCode);
            entry.add("List", groups);
            companyList.add(entry);
        }
        JsonObject data = new JsonObject();
        // Count is the number of cart lines (one per drug) over all companies, not the total
        // quantity.
        data.addProperty("Count", store.cart.size());
        data.add("List", companyList);
        return ApiServer.ok(data);
    }

    /**
     * Type 0 always ships free, and type 1 ships free from MinFree upward: MinFree 100 with amount
     * 60 reports 40 still missing. Any other type charges the fixed Postage.
     */
    private static String postageInfo(int postageType, double minFree, double postage, double amount) {
        if (postageType == 0) {
            return "本店包邮";
        } else if (postageType == 1) {
            if (amount >= minFree) {
                return "已满" + Store.money(minFree) + "元，免运费";
            }
            return "满" + Store.money(minFree) + "元包邮，还差" + Store.money(minFree - amount) + "元";
        }
        return "不包邮，运费" + Store.money(postage) + "元";
    }

    /** Adds the group of the company's lines that are in the promotion (null: in none), if there are any. */
    private void addGroup(JsonArray groups, JsonObject company, int couDanCode, JsonObject promotion, List<Store.CartLine> lines) {
        // A null promotion stands for the lines whose promotionId is empty.
        String promotionId = promotion == null ? "" : Store.text(promotion, "PromotionId");
        JsonArray groupLines = new JsonArray();
        for (Store.CartLine line : lines) {
            if (line.promotionId.equals(promotionId)) {
                groupLines.add(lineView(line, promotion));
            }
        }
        if (groupLines.size() == 0) {
            return;
        }
        JsonObject group = new JsonObject();
        group.addProperty("CouDanCode", couDanCode);
        group.addProperty("DisplayInfo", promotion == null ? "暂无活动" : Store.text(promotion, "PromotionInfo"));
        group.addProperty("ActivityType", promotion == null ? -1 : Store.number(promotion, "ActivityType"));
        group.addProperty("StockCode", Store.number(company, "StockCode"));
        group.addProperty("Postage", Store.decimal(company, "Postage"));
        group.addProperty("MinFree", Store.decimal(company, "MinFree"));
        group.addProperty("PostageType", Store.number(company, "PostageType"));
        group.add("List", groupLines);
        groups.add(group);
    }

    private JsonObject lineView(Store.CartLine line, JsonObject promotion) {
        JsonObject drug = store.drug(line.drugId);
        // Lists the drug's other promotions, comma-separated, leaving out the one the line is in:
        // promotions P1, P2, P3 with the line on P2 give "P1,P3".
        StringBuilder otherPromotionId = new StringBuilder();
        for (JsonObject other : store.promotionsFor(line.drugId)) {
            if (!Store.text(other, "PromotionId").equals(line.promotionId)) {
                if (otherPromotionId.length() > 0) {
                    otherPromotionId.append(",");
                }
                otherPromotionId.append(Store.text(other, "PromotionId"));
            }
        }
        JsonObject view = new JsonObject();
        // Every line is reported as selected and with an empty remark, because the Store keeps
        // neither.
        view.addProperty("Selected", "1");
        view.addProperty("Sl", line.sl);
        view.addProperty("Dj", Store.decimal(drug, "Dj"));
        view.addProperty("DisplayInfo", promotion == null ? "暂无活动" : Store.text(promotion, "PromotionInfo"));
        view.addProperty("ActivityType", promotion == null ? -1 : Store.number(promotion, "ActivityType"));
        view.addProperty("Image", Store.text(drug, "Image"));
        view.addProperty("Ypmc", Store.text(drug, "Ypmc"));
        view.addProperty("Cdmc", Store.text(drug, "Cdmc"));
        view.addProperty("DiscountPrice", Store.decimal(drug, "DiscountPrice"));
        view.addProperty("Gg", Store.text(drug, "Gg"));
        view.addProperty("Ph", Store.text(drug, "Ph"));
        view.addProperty("Yxq", Store.text(drug, "Yxq"));
        view.addProperty("MinBuyNum", Store.minBuyNum(drug));
        view.addProperty("Ck", Store.number(drug, "Ck"));
        view.addProperty("Bz", Store.number(drug, "Bz"));
        view.addProperty("Zbz", Store.number(drug, "Zbz"));
        view.addProperty("IsNearly", Store.flag(drug, "IsNearly"));
        view.addProperty("OtherPromotionId", otherPromotionId.toString());
        view.addProperty("DrugId", line.drugId);
        view.addProperty("Dw", Store.text(drug, "Dw"));
        view.addProperty("Remark", "");
        // IsKc is 1 while any stock is left, and KcSl itself is sent as a string.
        view.addProperty("IsKc", Store.number(drug, "KcSl") > 0 ? 1 : 0);
        view.addProperty("IsFromQx", Store.number(drug, "IsFromQx"));
        view.addProperty("StockCode", Store.number(drug, "StockCode"));
        view.addProperty("KcSl", Store.number(drug, "KcSl") + "");
        return view;
    }

    /** Sets the line of DrugId to BuyNum units (a new line when there is none). */
    private JsonObject addToCart(JsonObject body) {
        String drugId = Store.text(body, "DrugId");
        int buyNum = Store.number(body, "BuyNum");
        JsonObject drug = store.drug(drugId);
        if (drug == null) {
            return ApiServer.result(2, "该药品已下架");
        }
        String dw = Store.text(drug, "Dw");
        int min = Store.minBuyNum(drug);
        int stock = Store.number(drug, "KcSl");
        // The checks run in this order, so the first failing one sets the Result: with minimum 5
        // and stock 20, BuyNum 0 gives 0, 3 gives 4, 25 gives 0, and 10 succeeds. A zero quantity
        // is refused, not taken as a deletion.
        if (buyNum <= 0) {
            return ApiServer.result(0, "购买数量有误");
        }
        if (buyNum < min) {
            return ApiServer.result(4, "最低购买量为" + min + dw);
        }
        if (buyNum > stock) {
            return ApiServer.result(0, "库存不足，当前库存" + stock + dw);
        }
        Store.CartLine line = store.cart.get(drugId);
        if (line == null) {
            List<JsonObject> promotions = store.promotionsFor(drugId);
            // A new line starts in the first promotion that promotionsFor returns for the drug, or
            // in none when that list is empty.
            line = new Store.CartLine(drugId, buyNum, promotions.isEmpty() ? "" : Store.text(promotions.get(0), "PromotionId"));
            store.cart.put(drugId, line);
            return ApiServer.result(1, "加入购物车成功");
        }
        // An existing line's quantity is replaced, not added to, and its promotion is kept.
        line.sl = buyNum;
        return ApiServer.result(1, "购物车数量已改为" + buyNum + dw);
    }

    private JsonObject getPromotionInfo(JsonObject body) {
        String drugId = Store.text(body, "DrugId");
        if (store.drug(drugId) == null) {
            // An unknown drug gives a Code 1 failure here, not a Result inside Data as addToCart
            // gives.
            return ApiServer.fail("该药品不存在或已下架");
        }
        JsonArray list = new JsonArray();
        for (JsonObject promotion : store.promotionsFor(drugId)) {
            JsonObject item = new JsonObject();
            item.addProperty("PromotionId", Store.text(promotion, "PromotionId"));
            item.addProperty("PromotionInfo", Store.text(promotion, "PromotionInfo"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("List", list);
        return ApiServer.ok(data);
    }

    private JsonObject changePromotion(JsonObject body) {
        String drugId = Store.text(body, "DrugId");
        String promotionId = Store.text(body, "PromotionId");
        Store.CartLine line = store.cart.get(drugId);
        if (line == null) {
            return ApiServer.fail("购物车中没有该药品");
        }
        // The id is looked up through store.promotion, and that object must be among the drug's
        // own promotions before the line is moved.
        if (!store.promotionsFor(drugId).contains(store.promotion(promotionId))) {
            return ApiServer.fail("该活动不适用于此药品");
        }
        line.promotionId = promotionId;
        return ApiServer.result(1, "更换活动成功");
    }

    private JsonObject deleteCart(JsonObject body) {
        // Map.remove gives null when no line had this DrugId, and that is answered with Result 0.
        if (store.cart.remove(Store.text(body, "DrugId")) == null) {
            return ApiServer.result(0, "购物车中没有该药品");
        }
        return ApiServer.result(1, "删除成功");
    }
}
