/*
 * A one-method callback that receives the EQSiteInfoBean of a retried download.
 */
package unnamed;

import com.evtanix.android.service.update.EQSiteInfoBean;

/**
 * 下载进度的监听
 */
public interface ProgressListener {

    void onNotifyStartToRetryDownload(EQSiteInfoBean bean);
}
