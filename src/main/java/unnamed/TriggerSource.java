/*
 * Wraps a single value in an Observable that emits it once, with delivery moved to the
 * Schedulers2.mainThread scheduler.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.evtanix.plat.android.rxjava.RxTrigger;

import io.reactivex.Observable;

public class TriggerSource {
    public static Observable<RxTrigger> getEmptyTriggerObservable() {
        return observeOnMainThread(RxTrigger.EMPTY_TRIGGER);
    }

    public static <T> Observable<T> observeOnMainThread(@NonNull T trigger) {
        return Observable.just(trigger).observeOn(Schedulers2.mainThread());
    }
}
