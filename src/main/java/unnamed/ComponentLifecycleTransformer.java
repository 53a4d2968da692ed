package unnamed;

import androidx.annotation.NonNull;

import com.evtanix.util.rx.ComponentEvent;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.OutsideLifecycleException;
import com.trello.rxlifecycle3.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ComponentLifecycleTransformer {


    /**
     * Maps the last seen event to the event that ends the binding. CREATE and STOP map to DESTROY,
     * and RESUME maps to STOP. Binding after DESTROY, or on any other event, throws.
     */
    public static final Function<ComponentEvent, ComponentEvent> lifecycleMapper = new Function<ComponentEvent, ComponentEvent>() {
        @Override
        public ComponentEvent apply(ComponentEvent lastEvent) throws Exception {
            switch (lastEvent) {
                case CREATE:
                    return ComponentEvent.DESTROY;
                case RESUME:
                    return ComponentEvent.STOP;
                case STOP:
                    return ComponentEvent.DESTROY;
                case DESTROY:
                    throw new OutsideLifecycleException("Cannot bind to Component lifecycle when outside of it");
                default:
                    throw new UnsupportedOperationException("Binding to " + lastEvent + " not yet implemented");
            }
        }
    };

    /**
     * Binds the given source to a Component lifecycle.
     * <p>
     * The source stops emitting items on the event that corresponds to the current lifecycle event.
     *
     * @return a {@link LifecycleTransformer} that unsubscribes at the corresponding lifecycle event
     */
    @NonNull
    public static <T> LifecycleTransformer<T> bindToLifecycle(@NonNull Observable<ComponentEvent> lifecycle) {
        // The source completes when the lifecycle emits the event mapped from the latest one.
        return RxLifecycle.bind(lifecycle, lifecycleMapper);
    }


    public ComponentLifecycleTransformer() {
        // Only for static use; constructing this class throws.
        throw new AssertionError("No instances");
    }
}
