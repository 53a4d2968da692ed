/*
 * Runnable that makes one call to the b engine's a() with the model, input and params plus two
 * values read from the view through r.j and r.k. It then posts the returned Bundle to the handler
 * from r.l as message what 0.
 */
package unnamed;

import android.os.Bundle;

import com.unionpay.mobile.android.model.c_2;
import com.unionpay.mobile.android.pro.pboc.engine.b;
import com.unionpay.mobile.android.pro.views.r;

import java.util.HashMap;

public final class PbocTransactionTask
        implements Runnable {

    public final r view;
    public final b engine;
    public final c_2 model;
    public final String input;
    public final HashMap params;

    public PbocTransactionTask(r view, b engine, c_2 model, String input, HashMap params) {
        this.view = view;
        this.engine = engine;
        this.model = model;
        this.input = input;
        this.params = params;
    }

    @Override
    public final void run() {
        Bundle bundle = engine.a(model, input, r.j(view).k, params, r.k(view).i);
        // A null Bundle is still sent, as a null message obj.
        r.l(view).sendMessage(r.l(view).obtainMessage(0, bundle == null ? null : bundle));
    }
}
