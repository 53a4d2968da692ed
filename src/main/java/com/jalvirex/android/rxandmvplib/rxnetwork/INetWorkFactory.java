/*
 * Declares the three request shapes a network factory offers as Flowables: a parsed object, a
 * BaseResultBean wrapping a list, and the raw JSONObject.
 */
package com.jalvirex.android.rxandmvplib.rxnetwork;

import com.android.jalvirex.framework.network.RequestBean;
import com.jalvirex.android.rxandmvplib.jsonbean.BaseResultBean;

import org.json.JSONObject;

import io.reactivex.Flowable;

public interface INetWorkFactory {
    <T> Flowable<T> request(RequestBean requestBean, Class<T> clz);

    <T> Flowable<BaseResultBean<T>> requestBaseResult(RequestBean requestBean, Class<T> clz);

    Flowable<JSONObject> requestJsonObject(RequestBean requestBean);
}
