package unnamed;

import androidx.annotation.NonNull;

import com.evtanix.plat.android.rxjava.RxTrigger;

public class TriggerSource {
    public static Observable2<RxTrigger> getEmptyTriggerObservable() {
        return observeOnMainThread(RxTrigger.EMPTY_TRIGGER);
    }

    /**
     * Emits the single trigger and delivers it on Schedulers2.mainThread(). trigger must not be
     * null.
     */
    public static <T> Observable2<T> observeOnMainThread(@NonNull T trigger) {
        return Observable2.just(trigger).observeOn(Schedulers2.mainThread());
    }
}
