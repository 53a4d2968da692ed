/*
 * Holds a static helper that makes a TextView the input proxy of a connection, passing fullEditor
 * through unchanged.
 */
package unnamed;

import android.widget.TextView;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.base.CarbonViewTextProcessor;

/**
 * IHXInputConnection 各方法的默认实现
 */
public class IHXInputConnectionDefaults {

    /**
     * 以默认的文本处理器把输入代理到 carbonView
     */
    public static void $default$setInputProxyCarbonView(IHXInputConnection connection, TextView carbonView,
                                                         boolean fullEditor) {
        // Each call builds a new CarbonViewTextProcessor, so no processor instance is shared
        // between connections.
        connection.setInputProxy(carbonView, fullEditor, new CarbonViewTextProcessor());
    }
}
