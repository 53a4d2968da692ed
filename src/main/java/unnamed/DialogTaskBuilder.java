/*
 * Turns one to nine RxJava request observables into a single Observable of DialogTask. Each
 * ObservableBuilder builds its observable, and the results pass through the caller's function: by
 * map for one source, by zip for several. The combined stream is then composed with
 * RxSchedulers.ioMainTransformer. Nothing is shared between calls, and each create returns a new
 * chain.
 */
package unnamed;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function5;
import io.reactivex.functions.Function7;
import io.reactivex.functions.Function8;

import io.reactivex.Observable;

import com.evtanix.plat.android.hxdialog.DialogTask;

/**
 * 将异步请求返回的内容转换为dialog
 */
public class DialogTaskBuilder {

    /**
     * 1个异步请求
     */
    public static <T> Observable<DialogTask> create(ObservableBuilder<T> originCall, Function2<T, DialogTask> resultBinder) {
        // With one source, the binder maps each emitted value to a DialogTask, so a source that
        // emits several items yields one dialog task per item.
        return originCall.build().map(resultBinder).compose(RxSchedulers.ioMainTransformer());
    }

    /**
     * 合并2个观察者
     */
    public static <T1, T2> Observable<DialogTask> create(ObservableBuilder<T1> first, ObservableBuilder<T2> second, BiFunction<T1, T2, DialogTask> transformer) {
        // zip pairs items by position: the n-th DialogTask comes from the n-th item of each
        // source. Output stops once the shorter source completes, and an error from either source
        // ends the combined stream.
        return Observable.zip(first.build(), second.build(), transformer).compose(RxSchedulers.ioMainTransformer());
    }

    /**
     * 合并3个观察者
     */
    public static <T1, T2, T3> Observable<DialogTask> create(ObservableBuilder<T1> first, ObservableBuilder<T2> second, ObservableBuilder<T3> third, TriFunction<T1, T2, T3, DialogTask> transformer) {
        // Same zip rule with three sources; TriFunction is passed straight to zip, which accepts
        // it where RxJava expects a three-argument function.
        return Observable.zip(first.build(), second.build(), third.build(), transformer).compose(RxSchedulers.ioMainTransformer());
    }

    /**
     * 合并4个观察者
     */
    public static <T1, T2, T3, T4> Observable<DialogTask> create(ObservableBuilder<T1> t1, ObservableBuilder<T2> t2, ObservableBuilder<T3> t3, ObservableBuilder<T4> t4, QuadFunction<T1, T2, T3, T4, DialogTask> transformer) {
        // Four sources; the transformer runs only when every source has produced its next item.
        return Observable.zip(t1.build(), t2.build(), t3.build(), t4.build(), transformer).compose(RxSchedulers.ioMainTransformer());
    }

    /**
     * 合并5个观察者
     */
    public static <T1, T2, T3, T4, T5> Observable<DialogTask> create(ObservableBuilder<T1> t1, ObservableBuilder<T2> t2, ObservableBuilder<T3> t3, ObservableBuilder<T4> t4, ObservableBuilder<T5> t5, Function5<T1, T2, T3, T4, T5, DialogTask> transformer) {
        // Five sources; build() is called on each builder right away, in argument order, when
        // create runs.
        return Observable.zip(t1.build(), t2.build(), t3.build(), t4.build(), t5.build(), transformer).compose(RxSchedulers.ioMainTransformer());
    }

    /**
     * 合并6个观察者
     */
    public static <T1, T2, T3, T4, T5, T6> Observable<DialogTask> create(ObservableBuilder<T1> t1, ObservableBuilder<T2> t2, ObservableBuilder<T3> t3, ObservableBuilder<T4> t4, ObservableBuilder<T5> t5, ObservableBuilder<T6> t6, Function6<T1, T2, T3, T4, T5, T6, DialogTask> transformer) {
        // Six sources; Function6 is not imported from io.reactivex.functions, so it resolves to
        // this package's own type.
        return Observable.zip(t1.build(), t2.build(), t3.build(), t4.build(), t5.build(), t6.build(),
                transformer)
                .compose(RxSchedulers.ioMainTransformer());
    }

    /**
     * 合并7个观察者
     */
    public static <T1, T2, T3, T4, T5, T6, T7> Observable<DialogTask> create(ObservableBuilder<T1> t1, ObservableBuilder<T2> t2, ObservableBuilder<T3> t3, ObservableBuilder<T4> t4, ObservableBuilder<T5> t5, ObservableBuilder<T6> t6, ObservableBuilder<T7> t7, Function7<T1, T2, T3, T4, T5, T6, T7, DialogTask> transformer) {
        // Seven sources zipped with RxJava's Function7, then moved to the same schedulers as the
        // other overloads.
        return Observable.zip(t1.build(), t2.build(), t3.build(), t4.build(), t5.build(), t6.build(), t7.build(),
                transformer)
                .compose(RxSchedulers.ioMainTransformer());
    }

    /**
     * 合并8个观察者
     */
    public static <T1, T2, T3, T4, T5, T6, T7, T8> Observable<DialogTask> create(ObservableBuilder<T1> t1, ObservableBuilder<T2> t2, ObservableBuilder<T3> t3, ObservableBuilder<T4> t4, ObservableBuilder<T5> t5, ObservableBuilder<T6> t6, ObservableBuilder<T7> t7, ObservableBuilder<T8> t8, Function8<T1, T2, T3, T4, T5, T6, T7, T8, DialogTask> transformer) {
        // Eight sources zipped with RxJava's Function8.
        return Observable.zip(t1.build(), t2.build(), t3.build(), t4.build(), t5.build(), t6.build(), t7.build(), t8.build(),
                transformer)
                .compose(RxSchedulers.ioMainTransformer());
    }

    /**
     * 合并9个观察者
     */
    public static <T1, T2, T3, T4, T5, T6, T7, T8, T9> Observable<DialogTask> create(ObservableBuilder<T1> t1, ObservableBuilder<T2> t2, ObservableBuilder<T3> t3, ObservableBuilder<T4> t4, ObservableBuilder<T5> t5, ObservableBuilder<T6> t6, ObservableBuilder<T7> t7, ObservableBuilder<T8> t8,ObservableBuilder<T9> t9, NineArgFunction<T1,T2, T3, T4, T5, T6, T7, T8,T9, DialogTask> transformer) {
        // Nine sources; a method reference adapts NineArgFunction, so zip calls invoke with the
        // items in argument order.
        return Observable.zip(t1.build(), t2.build(), t3.build(), t4.build(), t5.build(), t6.build(), t7.build(), t8.build(), t9.build(),
                transformer::invoke)
                .compose(RxSchedulers.ioMainTransformer());
    }
}
