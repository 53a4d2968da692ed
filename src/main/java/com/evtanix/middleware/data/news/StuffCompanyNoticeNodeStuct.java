package com.evtanix.middleware.data.news;

import unnamed.DataStruct;
import unnamed.NoticeModel;

/** One parsed company notice (time, title, PDF, interpretation) for the notice page. */
public class StuffCompanyNoticeNodeStuct extends DataStruct {

    private NoticeModel mModel;

    public NoticeModel getmModel() {
        return mModel;
    }

    public void setmModel(NoticeModel model) {
        this.mModel = model;
    }
}
