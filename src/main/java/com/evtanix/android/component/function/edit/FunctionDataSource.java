/*
 * Sends a user's chosen function resource ids to a server and fetches the user's function list,
 * each on a computation-thread Observable whose results are delivered on the main thread.
 * UploadConfig blocks overlapping uploads with the isUploading flag, which is set on the caller's
 * thread and cleared on the worker thread once the request ends. requestFunctionList resolves the
 * user id only when logged in, parses the response's "data" object into the requested class and
 * passes it to the callback.
 */
package com.evtanix.android.component.function.edit;

import android.content.Context;
import android.view.View;

import com.evtanix.app.UserInfo;
import com.evtanix.lib.http.convert.JsonObjectConvert;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.gson.GsonUtil;

import org.json.JSONObject;

import io.reactivex.ObservableOnSubscribe;
import unnamed.Logger2;
import unnamed.HttpRequestFactory;
import unnamed.ConsumerCallback;
import unnamed.Schedulers2;
import io.reactivex.Observable;
import unnamed.ComputationScheduler;
import io.reactivex.ObservableEmitter;

public class FunctionDataSource {

    /**
     * Holds the resourceIds of the last upload the server answered with flag 0; starts empty until
     * such an upload happens.
     */
    public String oldConfig = "";
    /**
     * True from the start of an upload until its request succeeds or fails; while true, further
     * UploadConfig calls send nothing.
     */
    public boolean isUploading = false;

    /**
     * Returns true when an upload is already running and this call is dropped; otherwise starts
     * the request and returns false at once, before any response arrives.
     */
    public boolean UploadConfig(final View view, final String resourceIds, final ConsumerCallback<Integer> callback) {

        if (isUploading) {
            return true;
        }
        isUploading = true;

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                String url = null;
                try {
                    url = view.getContext().getString(R.string.post_function_list_diy_url);
                    UserInfo userInfo = MiddlewareProxy.getUserInfo();
                    JSONObject js = HttpRequestFactory.post(url)
                            .converter(new JsonObjectConvert())
                            .params("platform", view.getContext().getResources()
                                    .getString(R.string.function_list_platform))
                            .params("userId", userInfo == null ? "" : userInfo.getUserId())
                            .params("resourceIds", resourceIds)
                            .execute()
                            .getBody();
                    // getInt throws when "flag" is absent or not an integer, so such a response
                    // goes through the catch and reaches the callback as null.
                    Integer respond = js.getInt("flag");
                    emitter.onNext(respond);
                } catch (Exception e) {
                    Logger2.e("FunctionEditPage", "http error:" + url, e);
                    isUploading = false;
                    emitter.onError(e);
                    return;
                }
                // Reset after success too (the catch above resets on failure) so a later upload
                // can start.
                isUploading = false;
                emitter.onComplete();
            }

        }).subscribeOn(ComputationScheduler.computation())
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ConsumerCallback<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Only flag 0 updates oldConfig; a flag of 1, for example, still reaches
                        // the callback but leaves oldConfig as it was. The null check comes first
                        // so the Integer is never unboxed while null.
                        if (integer != null && integer == 0) {
                            oldConfig = resourceIds;
                        }
                        // The callback runs with the emitted flag; on network or parse
                        // errors it is called with null.
                        callback.accept(integer);
                    }
                }, new ConsumerCallback<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.accept(null);
                    }
                });

        return false;
    }

    public <T> void requestFunctionList(final Context context, final ConsumerCallback<T> callback, final Class<T> clazz) {
        // Stays null when not logged in and is then passed to the URL format unchanged.
        String userId = null;
        if (MiddlewareProxy.isLogin(context)) {
            userId = MiddlewareProxy.getUserInfo().getUserId();
        }
        final String finalUserId = userId;
        Observable.create(new ObservableOnSubscribe<T>() {

            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                String url = null;
                try {
                    // The URL resource stores "^" where the query needs "&"; every "^" is turned
                    // back into "&" after the user id is formatted in.
                    url = context.getString(R.string.get_function_list_url, finalUserId).replace("^", "&");
                    JSONObject js = HttpRequestFactory.get(url).converter(new JsonObjectConvert()).execute().getBody();
                    JSONObject list = js.getJSONObject("data");
                    T model = GsonUtil.fromJson(list.toString(), clazz);
                    emitter.onNext(model);
                } catch (Exception e) {
                    // Errors are only logged, and onComplete still follows, so on failure the
                    // callback is never called at all.
                    Logger2.e("FunctionEditPage", "http error:" + url, e);
                }
                emitter.onComplete();
            }

        }).subscribeOn(ComputationScheduler.computation())
                .observeOn(Schedulers2.mainThread())
                .subscribe(new ConsumerCallback<T>() {
                    @Override
                    public void accept(T ad) throws Exception {
                        callback.accept(ad);
                    }
                });
    }

}
