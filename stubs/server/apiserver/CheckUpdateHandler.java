/*
 * Stands in for the platform's API server (see ApiServer): CheckUpdate.ashx. GetCurrentVersion
 * answers the current version of the client of the asked Type from data.json; Url is where
 * ApiServer serves its update file. Info separates its lines with the two characters \n, as the
 * app expects.
 */
package apiserver;

import com.google.gson.JsonObject;

class CheckUpdateHandler implements ApiServer.Handler {

    private final Store store;

    CheckUpdateHandler(Store store) {
        this.store = store;
    }

    @Override
    public JsonObject handle(String action, JsonObject body) {
        if (!action.equals("GetCurrentVersion")) {
            return null;
        }
        if (Store.number(body, "Type") != Store.number(store.version, "Type")) {
            return ApiServer.fail("没有该类型客户端的版本信息");
        }
        JsonObject data = new JsonObject();
        data.addProperty("Version", Store.text(store.version, "Version"));
        data.addProperty("Url", store.base + "/files/" + Store.text(store.version, "File"));
        data.addProperty("Info", Store.text(store.version, "Info"));
        data.addProperty("Forcibly", Store.number(store.version, "Forcibly"));
        return ApiServer.ok(data);
    }
}
