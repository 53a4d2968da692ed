/*
 * Adapts Observer to a typed callback that forwards only ObservableEventSource notifications. The
 * data is cast to PushMessageInfo, so any other payload throws ClassCastException.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

public abstract class TypedObserver implements Observer {
    @Override
    public void update(Observable observable, Object frameStruct) {
        if (observable instanceof ObservableEventSource)
            update((ObservableEventSource) observable, (PushMessageInfo) frameStruct);
    }

    /**
     * @param eventSource 事件源
     * @param pushMessageInfo    传递过来的数据
     */
    public abstract void update(ObservableEventSource eventSource, PushMessageInfo pushMessageInfo);

}
