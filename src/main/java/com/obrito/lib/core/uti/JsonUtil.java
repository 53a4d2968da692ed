package com.obrito.lib.core.uti;

public class JsonUtil {
    public static com.torvora.app.sjkh.model.TakeIdCardModel jsonToObject(String p0, Class<com.torvora.app.sjkh.model.CheckPermissionModel> p1) {
        return null;
    }
    public static com.torvora.app.sjkh.model.TakeIdCardModel jsonToObject(String p0, Class<com.torvora.app.sjkh.model.TakeIdCardModel> p1) {
        return null;
    }
    public static Object objectToJson(com.torvora.app.sjkh.model.DeviceInfo p0) {
        return null;
    }
    public static Object objectToJson(com.torvora.app.sjkh.model.JsCallBaseModel p0) {
        return null;
    }
}
