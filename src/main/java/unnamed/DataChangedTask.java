/*
 * Turns a received data holder into an event buffer and hands it to the binder's service as a
 * data-changed callback, packaged as a Runnable so it can run on whichever thread executes it.
 */
package unnamed;

import com.torsazo.android.wearable.DataEventBuffer;
import com.torsazo.android.wearable.WearableListenerService;
import com.torsazo.android.wearable.internal.DataHolder;

public class DataChangedTask implements Runnable {
    public final WearableListenerService.Binder binder;
    public final DataHolder holder;

    public DataChangedTask(WearableListenerService.Binder binder, DataHolder holder) {
        this.binder = binder;
        this.holder = holder;
    }

    @Override
    public void run() {
        // The buffer wraps the holder passed to the constructor.
        DataEventBuffer eventBuffer = new DataEventBuffer(this.holder);
        this.binder.service.onDataChanged(eventBuffer);
    }
}
