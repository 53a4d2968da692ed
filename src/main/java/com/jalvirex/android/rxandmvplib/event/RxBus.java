/*
 * Process-wide event bus built on a serialized PublishProcessor. post pushes an object to all
 * current subscribers, and toFlowable filters by type. Sticky events are kept in a map keyed by
 * the event's exact class, so toFlowableStick can replay one to a late subscriber together with
 * live events. They stay until removed.
 */
package com.jalvirex.android.rxandmvplib.event;

import android.text.TextUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.concurrent.ConcurrentHashMap;

public class RxBus {
    /**
     * Holds at most one sticky event per class. Entries live until removeStickEvent or
     * removeAllStickEvent.
     */
    public ConcurrentHashMap<Class, Object> mConcurrentHashMap = new ConcurrentHashMap<>();

    public static class Holder{
        public static final RxBus BUS = new RxBus();
    }

    public final FlowableProcessor<Object> mBus;

    private RxBus() {
        // toSerialized lets post be called from several threads at once, while subscribers still
        // get calls one at a time. A PublishProcessor delivers only events sent after subscribing.
        mBus = PublishProcessor.create().toSerialized();
    }

    public static RxBus get(){
        return Holder.BUS;
    }




    /**
     * 发送消息
     */
    public void post(Object type){
        mBus.onNext(type);
    }

    /**
     * 发送粘性消息
     */
    public void postStick(Object type) {
        // Keyed by runtime class, so a subclass event is stored under the subclass, and a lookup
        // by its parent class finds nothing.
        Class clazz = type.getClass();
        Object stickType = mConcurrentHashMap.get(clazz);
        // An existing sticky event of the same class is kept, not replaced; the new event still
        // reaches live subscribers.
        if (stickType == null) {
            mConcurrentHashMap.put(clazz, type);
        }
        post(type);
    }

    /**
     * 转换为Flowable
     */
    public Flowable<Object> toFlowable(){
        return mBus;
    }

    public <T> Flowable<T> toFlowable(Class<T> eventType){
        return mBus.ofType(eventType);
    }

    public <T> Flowable<T> toFlowableStick(final Class<T> eventType){
        // The sticky event is read when this method is called, not when the Flowable is
        // subscribed, so one posted between the two is not replayed.
        final T t = (T) mConcurrentHashMap.get(eventType);
        if (t != null) {
            return mBus.ofType(eventType)
                    .mergeWith(Flowable.create(new FlowableOnSubscribe<T>() {
                        @Override
                        public void subscribe(FlowableEmitter<T> e) throws Exception {
                            e.onNext(t);
                        }
                    }, BackpressureStrategy.BUFFER));
        }else{
            return mBus.ofType(eventType);
        }
    }





    /**
     * 构建消息消息体参数
     *
     * @param eventKey eventKey
     * @param tag      tag
     */
    private String buildEventKey(String eventKey, String tag) {
        StringBuilder builder = new StringBuilder();
        builder.append(eventKey);
        if (!TextUtils.isEmpty(tag)) {
            // ("login", "main") gives "login:main"; an empty or null tag gives just "login".
            builder.append(":").append(tag);
        }
        return builder.toString();
    }

    public <T> void removeStickEvent(Class<T> eventType) {
        mConcurrentHashMap.remove(eventType);
    }

    public void removeAllStickEvent() {
        mConcurrentHashMap.clear();
    }

    public <T> void destroyStick(Class<T> eventType){
        removeStickEvent(eventType);
    }

    public boolean hasSubscribers(){
        return mBus.hasSubscribers();
    }

}
