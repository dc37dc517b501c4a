/*
 * Stands in for the platform's API server (see ApiServer): MyInfo.ashx. CancellationUser cancels
 * the account (IsSuccess true once; after that false with a Message) and Logout ends the session.
 */
package apiserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

class MyInfoHandler implements ApiServer.Handler {

    private final Store store;

    MyInfoHandler(Store store) {
        this.store = store;
    }

    @Override
    public JsonObject handle(String action, JsonObject body) {
        switch (action) {
            case "CancellationUser":
                JsonObject data = new JsonObject();
                data.addProperty("IsSuccess", !store.cancelled);
                data.addProperty("Message", store.cancelled ? "该账号已注销" : "注销成功");
                store.cancelled = true;
                return ApiServer.ok(data);
            case "Logout":
                return ApiServer.ok(JsonNull.INSTANCE);
            default:
                return null;
        }
    }
}
