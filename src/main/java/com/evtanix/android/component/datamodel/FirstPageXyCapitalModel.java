/*
 * Holds the credit account figures for the trading home page as display strings for data binding.
 * Each setter stores its value and then calls notifyPropertyChanged with its own FIELD constant,
 * so the view bound to that property re-reads the matching getter. No value is parsed or checked.
 */
package com.evtanix.android.component.datamodel;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

/**
 * 交易首页的信用（融资融券）资产：总资产、总负债、净资产、可用资金、可用保证金、维持担保比例
 */
public class FirstPageXyCapitalModel extends BaseObservable {

    /** 与绑定类中各字段的 id 对应 */
    public static final int FIELD_JZC = 6;
    public static final int FIELD_ZZC = 18;
    public static final int FIELD_WCDBBL = 21;
    public static final int FIELD_KYZJ = 27;
    public static final int FIELD_ZFZ = 54;
    public static final int FIELD_KYBZJ = 75;

    public String zzc;
    public String zfz;
    public String jzc;
    public String kyzj;
    public String kybzj;
    public String wcdbbl;

    @Bindable
    public String getZzc() {
        return zzc;
    }

    public void setZzc(String zzc) {
        this.zzc = zzc;
        // The id must match the binding's id for zzc; passing another constant would refresh the
        // wrong view and leave this one stale.
        notifyPropertyChanged(FIELD_ZZC);
    }

    @Bindable
    public String getZfz() {
        return zfz;
    }

    public void setZfz(String zfz) {
        this.zfz = zfz;
        notifyPropertyChanged(FIELD_ZFZ);
    }

    @Bindable
    public String getJzc() {
        return jzc;
    }

    public void setJzc(String jzc) {
        this.jzc = jzc;
        notifyPropertyChanged(FIELD_JZC);
    }

    @Bindable
    public String getKyzj() {
        return kyzj;
    }

    public void setKyzj(String kyzj) {
        this.kyzj = kyzj;
        notifyPropertyChanged(FIELD_KYZJ);
    }

    @Bindable
    public String getKybzj() {
        return kybzj;
    }

    public void setKybzj(String kybzj) {
        this.kybzj = kybzj;
        notifyPropertyChanged(FIELD_KYBZJ);
    }

    @Bindable
    public String getWcdbbl() {
        return wcdbbl;
    }

    public void setWcdbbl(String wcdbbl) {
        this.wcdbbl = wcdbbl;
        // Like the other setters, this stores a null value and passes it to the view as is.
        notifyPropertyChanged(FIELD_WCDBBL);
    }
}
