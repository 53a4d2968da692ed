/*
 * Consumer of reply structs that routes each one by its runtime class to one of three hooks. Every
 * hook has an empty default, so an implementer overrides only the kinds of reply it cares about.
 */
package unnamed;

import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import io.reactivex.functions.Consumer;

/**
 * 接收请求的应答并按类型分发：文本、控件数据、资源数据各自处理，只关心其中几类的可只实现那几类。
 */
public interface TextDataReplyHandler extends Consumer<StuffBaseStruct> {

    @Override
    default void accept(StuffBaseStruct data) {
        // Checks run in this order and stop at the first match; any other struct type, and null
        // (for which instanceof is false), is silently ignored.
        if (data instanceof StuffTextStruct) {
            handleTextDataReply((StuffTextStruct) data);
        } else if (data instanceof StuffCtrlStruct) {
            handleCtrlDataReply((StuffCtrlStruct) data);
        } else if (data instanceof StuffResourceStruct) {
            handleResourceDataReply((StuffResourceStruct) data);
        }
    }

    default void handleTextDataReply(StuffTextStruct data) {
    }

    default void handleCtrlDataReply(StuffCtrlStruct data) {
    }

    default void handleResourceDataReply(StuffResourceStruct data) {
    }
}
