/*
 * Stands in for the platform's API server (see ApiServer): Collection.ashx. AddDrug collects a drug
 * (Result 1 with the new CollId; 2 already collected; 0 no such drug) and DeleteDrug removes a
 * collection by CollId (Result 1; 0 no such collection). GetDrugInfo's CollectionId shows the state.
 */
package apiserver;

import com.google.gson.JsonObject;

import java.util.Map;

class CollectionHandler implements ApiServer.Handler {

    private final Store store;

    CollectionHandler(Store store) {
        this.store = store;
    }

    @Override
    public JsonObject handle(String action, JsonObject body) {
        switch (action) {
            case "AddDrug":
                return addDrug(body);
            case "DeleteDrug":
                return deleteDrug(body);
            default:
                return null;
        }
    }

    private JsonObject addDrug(JsonObject body) {
        String drugId = Store.text(body, "DrugId");
        if (store.drug(drugId) == null) {
            return ApiServer.result(0, "参数错误");
        }
        Integer collId = store.collections.get(drugId);
        JsonObject reply;
        if (collId != null) {
            reply = ApiServer.result(2, "已收藏");
        } else {
            collId = store.nextCollId++;
            store.collections.put(drugId, collId);
            reply = ApiServer.result(1, "收藏成功");
        }
        reply.getAsJsonObject("Data").addProperty("CollId", collId + "");
        return reply;
    }

    private JsonObject deleteDrug(JsonObject body) {
        int collId = Store.number(body, "CollId");
        for (Map.Entry<String, Integer> entry : store.collections.entrySet()) {
            if (entry.getValue() == collId) {
                store.collections.remove(entry.getKey());
                return ApiServer.result(1, "取消收藏成功");
            }
        }
        return ApiServer.result(0, "参数错误");
    }
}
