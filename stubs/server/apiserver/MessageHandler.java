/*
 * Stands in for the platform's API server (see ApiServer): Message.ashx. RecordEquipmentId keeps
 * the device's push registration id.
 */
package apiserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

class MessageHandler implements ApiServer.Handler {

    private final Store store;

    MessageHandler(Store store) {
        this.store = store;
    }

    @Override
    public JsonObject handle(String action, JsonObject body) {
        if (!action.equals("RecordEquipmentId")) {
            return null;
        }
        String equipmentId = Store.text(body, "EquipmentId");
        if (equipmentId.isEmpty()) {
            return ApiServer.fail("设备号为空");
        }
        if (!store.equipmentIds.contains(equipmentId)) {
            store.equipmentIds.add(equipmentId);
        }
        return ApiServer.ok(JsonNull.INSTANCE);
    }
}
