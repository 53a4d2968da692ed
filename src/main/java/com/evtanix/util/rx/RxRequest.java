/*
 * Turns the middleware's callback-style request into an RxJava Flowable and converts its reply
 * structs into beans. requestStuff builds a one-shot DataReceiver, registers it with
 * InstanceRegistry and sends the request through MiddlewareProxy. When the reply arrives, the
 * receiver removes itself from the registry, emits the struct and completes. fromCtrlStruct and
 * fromTableStruct defer StuffConverter work until subscription. WeakReplyConsumer routes each
 * reply by its struct subtype to an abstract handler, holding its target only weakly so replies
 * that arrive after the target is collected are dropped.
 */
package com.evtanix.util.rx;

import androidx.annotation.NonNull;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import io.reactivex.BackpressureStrategy;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.DataReceiver;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import unnamed.InstanceRegistry;
import unnamed.ConsumerCallback;
import io.reactivex.FlowableEmitter;
import unnamed.StuffBaseStruct;
import unnamed.StuffConverter;

public class RxRequest {

    /**
     * Nothing is sent until a subscriber arrives, and each subscription sends its own request with
     * its own receiver; BUFFER holds the reply if downstream has not yet requested items.
     */
    public static Flowable<StuffBaseStruct> requestStuff(final int cmdId, final int subCmd, final String data) {

        return Flowable.create(new FlowableOnSubscribe<StuffBaseStruct>() {
            @Override
            public void subscribe(final FlowableEmitter<StuffBaseStruct> emitter) throws Exception {
                try {
                    DataReceiver receiver = new DataReceiver() {
                        @Override
                        public void receive(StuffBaseStruct data) {
                            // The receiver is unregistered before anything is emitted, so it
                            // serves exactly the one reply it was created for.
                            InstanceRegistry
                                    .unregister(this);
                            if (data == null) {
                                emitter.onError(new Exception("struct is null"));
                            }
                            emitter.onNext(data);
                            emitter.onComplete();
                        }

                        // request() is part of the DataReceiver contract and is left empty here;
                        // only receive produces output.
                        @Override
                        public void request() {

                        }

                    };

                    // The receiver is registered while the call's arguments are evaluated, so it
                    // is already in the registry before MiddlewareProxy.request runs.
                    MiddlewareProxy.request(cmdId, subCmd,
                            InstanceRegistry.register(receiver), data);
                } catch (Exception e) {
                    // A failure while building or sending the request reaches the subscriber as
                    // onError instead of propagating out of subscribe.
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Same call as requestStuff with the same arguments.
     */
    public static Flowable<StuffBaseStruct> request(final int cmdId, final int subCmd, final String data) {
        return requestStuff(cmdId, subCmd, data);
    }

    /**
     * The conversion runs on subscription, on whatever scheduler the subscriber chooses. A thrown
     * converter exception becomes onError, and under RxJava 2's fromCallable a null bean also ends
     * the stream with an error.
     */
    public static <T> Flowable<T> fromCtrlStruct(@NonNull final StuffCtrlStruct struct,
                                                 @NonNull final Class<T> clazz) {

        return Flowable.fromCallable(new Callable<T>() {

            @Override
            public T call() throws Exception {
                T bean = StuffConverter.convert(struct, clazz);
                return bean;
            }
        });
    }

    /**
     * Table counterpart of fromCtrlStruct: the whole struct becomes one List emitted as a single
     * item, with the same deferred evaluation and error behaviour.
     */
    public static <T> Flowable<List<T>> fromTableStruct(@NonNull final StuffTableStruct struct,
                                                        @NonNull final Class<T> clazz) {

        return Flowable.fromCallable(new Callable<List<T>>() {

            @Override
            public List<T> call() throws Exception {

                List<T> list = StuffConverter.convert(struct, clazz);
                return list;
            }
        });
    }

    /**
     * Consumer for reply streams that keeps only a weak reference to its target, usually a UI
     * object, so a pending reply does not keep the target alive. Subclasses implement the four
     * typed handlers, and these are called only while the target still exists.
     */
    public abstract static class WeakReplyConsumer<T> implements ConsumerCallback<StuffBaseStruct> {

        /**
         * Created in the constructor; get() returns null once the target has been collected.
         */
        public WeakReference<T> mWeakReference;

        public WeakReplyConsumer(T object) {
            mWeakReference = new WeakReference<T>(object);
        }

        @Override
        public void accept(StuffBaseStruct data) throws Exception {
            // Dispatches on the struct's runtime type; any other StuffBaseStruct subtype is
            // ignored without error.
            if (data instanceof StuffTextStruct) {
                handleTextDataReply((StuffTextStruct) data);
            } else if (data instanceof StuffCtrlStruct) {
                handleCtrlDataReply((StuffCtrlStruct) data);
            } else if (data instanceof StuffTableStruct) {
                handleTableDataReply((StuffTableStruct) data);
            } else if (data instanceof StuffResourceStruct) {
                handleResourceDataReply((StuffResourceStruct) data);
            }
        }

        /**
         * Each private overload resolves the target first and drops the reply when it is gone, so
         * the public abstract overloads never see a collected target.
         */
        private void handleTextDataReply(StuffTextStruct struct) {
            T object = getObject();
            if (object != null) {
                handleTextDataReply(object, struct);
            }
        }

        private void handleCtrlDataReply(StuffCtrlStruct struct) {
            T object = getObject();
            if (object != null) {
                handleCtrlDataReply(object, struct);
            }
        }

        private void handleTableDataReply(StuffTableStruct struct) {
            T object = getObject();
            if (object != null) {
                handleTableDataReply(object, struct);
            }
        }

        private void handleResourceDataReply(StuffResourceStruct struct) {
            T object = getObject();
            if (object != null) {
                handleResourceDataReply(object, struct);
            }
        }

        /**
         * May return null at any time after the target becomes unreachable, so callers must check
         * the result.
         */
        public T getObject() {
            return mWeakReference.get();
        }


        /**
         * Called with a live, non-null target; struct is the reply already cast to its concrete
         * type.
         */
        public abstract void handleTextDataReply(@NonNull T object, StuffTextStruct
                struct);

        public abstract void handleCtrlDataReply(@NonNull T object, StuffCtrlStruct
                struct);

        public abstract void handleTableDataReply(@NonNull T object, StuffTableStruct
                struct);

        public abstract void handleResourceDataReply(@NonNull T object, StuffResourceStruct
                struct);
    }
}
