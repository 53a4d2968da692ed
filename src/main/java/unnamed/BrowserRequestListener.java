package unnamed;

import android.os.Bundle;

/**
 * Each callback returns a boolean whose meaning is set by the caller.
 */
public interface BrowserRequestListener extends RequestErrorListener {
    boolean onError();

    boolean onSucess(Bundle bundle);

    boolean onTimeOut();
}
