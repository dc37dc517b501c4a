/*
 * Stands in for the platform's API server (see ApiServer): Coupon.ashx. GetCouponForDrug (the
 * coupons that name the drug) and ReceiveCoupon, whose ResultCode is 0 received, 1 failed (no such
 * coupon), 2 limit reached (already received once), 3 none left (the coupon's Stock is 0).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class CouponHandler implements ApiServer.Handler {

    private final Store store;

    CouponHandler(Store store) {
        this.store = store;
    }

    @Override
    public JsonObject handle(String action, JsonObject body) {
        switch (action) {
            case "GetCouponForDrug":
                return getCouponForDrug(body);
            case "ReceiveCoupon":
                return receiveCoupon(body);
            default:
                return null;
        }
    }

    private JsonObject getCouponForDrug(JsonObject body) {
        String drugId = Store.text(body, "DrugId");
        JsonArray list = new JsonArray();
        for (JsonObject coupon : store.coupons) {
            if (Store.contains(coupon.getAsJsonArray("DrugIds"), drugId)) {
                JsonObject item = new JsonObject();
                item.addProperty("CouponId", Store.text(coupon, "CouponId"));
                item.addProperty("CouponName", Store.text(coupon, "CouponName"));
                item.addProperty("Money", Store.text(coupon, "Money"));
                item.addProperty("Condition", Store.text(coupon, "Condition"));
                item.addProperty("EndTime", Store.text(coupon, "EndTime"));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("List", list);
        return ApiServer.ok(data);
    }

    private JsonObject receiveCoupon(JsonObject body) {
        String couponId = Store.text(body, "CouponId");
        JsonObject coupon = null;
        for (JsonObject c : store.coupons) {
            if (Store.text(c, "CouponId").equals(couponId)) {
                coupon = c;
            }
        }
        int resultCode;
        if (coupon == null) {
            resultCode = 1;
        } else if (store.receivedCoupons.contains(couponId)) {
            resultCode = 2;
        } else if (Store.number(coupon, "Stock") <= 0) {
            resultCode = 3;
        } else {
            coupon.addProperty("Stock", Store.number(coupon, "Stock") - 1);
            store.receivedCoupons.add(couponId);
            resultCode = 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("ResultCode", resultCode);
        return ApiServer.ok(data);
    }
}
