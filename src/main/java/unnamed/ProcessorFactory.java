/*
 * Picks a new TransactionProcesser for a statistics entity from its getType value and passes the
 * entity to that processor's constructor. A null entity, a null type or an unlisted type gives
 * null, so callers must check the result. Both page-access types share PageProcesser, and each
 * web-origin type has its own processor class. A fresh processor is built on every call, with
 * nothing cached.
 */
package unnamed;

import com.evtanix.ums.base.BaseEntity;
import com.evtanix.ums.middleware.base.TransactionProcesser;
import com.evtanix.ums.processer.ClientData4WebProcesser;
import com.evtanix.ums.processer.ClientDataProcesser;
import com.evtanix.ums.processer.Error4WebProcesser;
import com.evtanix.ums.processer.ErrorProcesser;
import com.evtanix.ums.processer.Event4WebProcesser;
import com.evtanix.ums.processer.EventProcesser;
import com.evtanix.ums.processer.HistoryDataProcesser;
import com.evtanix.ums.processer.OnlineConfigProcesser;
import com.evtanix.ums.processer.Page4WebProcesser;
import com.evtanix.ums.processer.PageProcesser;
import com.evtanix.ums.processer.UpdateProcesser;
import com.evtanix.ums.processer.UserIdProcesser;

/**
 * 按统计数据的类型找出处理它的事务
 */
public class ProcessorFactory {

    public TransactionProcesser createProcessor(BaseEntity entity) {
        // The type must be checked for null here, because a switch on a null enum throws
        // NullPointerException.
        if (entity == null || entity.getType() == null) {
            return null;
        }
        switch (entity.getType()) {
            case CLIENT_DATA:
                return new ClientDataProcesser(entity);
            // This case falls through, so ACCESS_PAGE and LEAVE_PAGE both end up in PageProcesser.
            case ACCESS_PAGE:
            case LEAVE_PAGE:
                return new PageProcesser(entity);
            case EVENT:
                return new EventProcesser(entity);
            case ERROR:
                return new ErrorProcesser(entity);
            case ONLINE_CONFIG:
                return new OnlineConfigProcesser(entity);
            case UPDATE:
                return new UpdateProcesser(entity);
            case HISTORY_DATA:
                return new HistoryDataProcesser(entity);
            case USER_ID:
                return new UserIdProcesser(entity);
            case WEB_LEAVE_PAGE:
                return new Page4WebProcesser(entity);
            case POST_WEB_CLIENT_DATA:
                return new ClientData4WebProcesser(entity);
            case POST_WEB_ERROR_LOG:
                return new Error4WebProcesser(entity);
            case WEB_POST_EVENT:
                return new Event4WebProcesser(entity);
            // A newly added type value lands here and yields null until it gets its own case.
            default:
                return null;
        }
    }
}
