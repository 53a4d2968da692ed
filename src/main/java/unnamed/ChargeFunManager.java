/*
 * A lazily created singleton that keeps one user's charge-function shortcut, shared across web
 * calls and the home page. request(userId) must come first: it records the user and loads that
 * user's saved model. handleRequest then replaces the model from a web message and persists it for
 * that user. getCallbackData and getChargeNode read the same model, and every method touching
 * mUserId or mDataModel is synchronized on the instance.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 收费功能快捷方式：网页通过 chargeFunShortCut 设置或查询，按用户保存在本地，首页据此显示快捷入口
 */
public class ChargeFunManager {

    public static final String TAG = "ChargeFunManager";

    private static ChargeFunManager instance;

    public String mUserId;
    public ChargeFuncDataModel mDataModel;

    public static synchronized ChargeFunManager getInstance() {
        if (instance == null) {
            instance = new ChargeFunManager();
        }
        return instance;
    }

    /**
     * 用户认证后读取该用户保存的快捷方式信息
     */
    public synchronized void request(String userId) {
        mUserId = userId;
        // Whatever the local store returns replaces the previous model, so switching users drops
        // the old user's shortcut from memory.
        mDataModel = ShortCutUtil.readShortCutInfoFromLocal2(userId);
        Logger2.log(TAG, "request():userId=" + userId + ",model=" + mDataModel);
    }

    /**
     * 网页查询当前同步状态的请求
     */
    public boolean isCallbackRequest(String message) {
        return ShortCutUtil.isSyncState(message);
    }

    /**
     * 回给网页的数据：当前保存的快捷方式，没有时为null
     */
    public synchronized JSONObject getCallbackData() {
        return mDataModel == null ? null : mDataModel.toJson();
    }

    /**
     * 网页设置快捷方式：解析成功后保存到当前用户的本地文件
     */
    public synchronized void handleRequest(String message) {
        ChargeFuncDataModel model = ShortCutUtil.parseShortCutInfo(message);
        // An unparseable message leaves both the in-memory model and the saved file unchanged.
        if (model == null) {
            return;
        }
        mDataModel = model;
        // Without a user set by request(), the new model lives in memory only and is lost on the
        // next request(). The raw message is saved, not the parsed model.
        if (!TextUtils.isEmpty(mUserId)) {
            ShortCutUtil.saveDataToLocal2(mUserId, message);
        }
    }

    /**
     * 首页快捷入口节点；没有有效的快捷方式时为null
     */
    public synchronized FirstpageNodeEntity getChargeNode() {
        // An invalid model is treated the same as no model, so the home page shows no entry.
        if (mDataModel == null || !mDataModel.isValid()) {
            return null;
        }
        FirstpageNodeEntity entity = new FirstpageNodeEntity();
        entity.id = mDataModel.getId();
        entity.title = mDataModel.getTitle();
        entity.url = mDataModel.getUrl();
        // The shortcut URL fills both url and jumpUrl.
        entity.jumpUrl = mDataModel.getUrl();
        entity.iconUrl = mDataModel.getIconUrl();
        return entity;
    }
}
