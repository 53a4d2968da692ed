/*
 * Loads and updates the user's shielded-forum push settings over HTTP. Each method builds an
 * Observable that sends a request on the computation scheduler, reduces the JSON reply to one
 * value and delivers it to the caller's ConsumerCallback on the main thread. The phone parameter
 * is the current user's id, or an empty string when no user info exists. Both requests send the
 * fixed station type "SJ" and message type "I".
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;

import com.evtanix.android.component.push.setting.MessageSettingModel;
import com.evtanix.app.UserInfo;
import com.evtanix.lib.http.convert.JsonObjectConvert;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.gson.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息设置
 */

public class MessageSettingDataSource {

    public void loadShieldForums(final Context context, ConsumerCallback<List<MessageSettingModel>> callback) {
        // Emission runs on the computation scheduler; observeOn hands the result to the callback
        // on the main thread.
        Observable.create((ObservableOnSubscribe<List<MessageSettingModel>>) emitter -> {
            UserInfo info = MiddlewareProxy.getUserInfo();
            try {
                // Synchronous request inside the emitter, with the URL read from string resources.
                JSONObject responseObject = HttpRequestFactory.get(context.getResources().getString(R.string.push_shieldforumlist_url))
                        .params("phone", info == null ? "" : info.getUserId())
                        .params("stationtype", "SJ")
                        .params("msgtype", "I")
                        .converter(new JsonObjectConvert())
                        .execute().body();
                List<MessageSettingModel> models = new ArrayList<>();
                // getJSONArray throws when "data" is absent, which lands in the catch below.
                JSONArray dataArray = responseObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject data = dataArray.optJSONObject(i);
                    // Elements without a "cforum" array are skipped; the lists from the others are
                    // concatenated in order, e.g. two items with 3 and 2 entries give 5 models.
                    if (data != null && data.has("cforum")) {
                        List<MessageSettingModel> list = GsonUtil.fromJson(data.optJSONArray("cforum").toString(), new ShieldForumListType().getType());
                        models.addAll(list);
                    }
                }
                // An empty "data" array still emits an empty list.
                emitter.onNext(models);
            } catch (Exception e) {
                // After an exception nothing is emitted, only completion, so the callback is not
                // called on failure.
                Logger2.log("MessageSettingDataSource", "http error:", e);
            }
            emitter.onComplete();
        }).subscribeOn(ComputationScheduler.get()).observeOn(Schedulers2.mainThread()).subscribe(new ConsumerCallback<List<MessageSettingModel>>() {
            @Override
            public void accept(List<MessageSettingModel> messageSettingModels) throws Exception {
                callback.accept(messageSettingModels);
            }
        });
    }

    public void updateShieldForum(final Context context, final MessageSettingModel model, ConsumerCallback<String> callback) {
        Observable.<String>create(e -> {
            UserInfo info = MiddlewareProxy.getUserInfo();
            try {
                // Sends the model's app code, forum id and shielded flag, with the same user and
                // type parameters as the load request.
                JSONObject responseObject = HttpRequestFactory.post(context.getResources().getString(R.string.push_shieldforum_url))
                        .params("appcode", model.appCode)
                        .params("phone", info == null ? "" : info.getUserId())
                        .params("stationtype", "SJ")
                        .params("msgtype", "I")
                        .params("forum", model.fid)
                        .params("shield", model.shielded)
                        .converter(new JsonObjectConvert())
                        .execute().body();
                String error = "";
                // A reply whose "r" is not 1, including a missing "r" read as 0, takes its "msg"
                // text as the error.
                if (responseObject.optInt("r") != 1) {
                    error = responseObject.optString("msg");
                }
                // An empty string tells the callback the update succeeded.
                e.onNext(error);
            } catch (Exception er) {
                // Network or parse failure passes the exception text back as the error.
                Logger2.log("MessageSettingDataSource", "http error:", er);
                e.onNext(er.toString());
            }
            e.onComplete();
        }).subscribeOn(ComputationScheduler.get()).observeOn(Schedulers2.mainThread()).subscribe(new ConsumerCallback<String>() {
            @Override
            public void accept(String error) throws Exception {
                callback.accept(error);
            }
        });
    }
}
