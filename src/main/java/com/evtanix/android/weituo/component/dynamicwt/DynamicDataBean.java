/*
 * Holds the data for one dynamically configured entry, such as its icon, title, comment, notice
 * badge, jump targets and a UmsEvent, and exposes it to Android data binding. It can also travel
 * between components as a Parcelable. Setters of bound values call notifyPropertyChanged so that
 * bound views refresh, while the other setters only store the value. Visibility, title height and
 * badge drawable are not stored: they are derived on each call from comment, spannableComment and
 * notice.
 */
package com.evtanix.android.weituo.component.dynamicwt;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.ums.UmsEvent;

/**
 *  for DataBinding
 */
public class DynamicDataBean extends BaseObservable implements Parcelable {

    /**
     * Fields are public, so a direct write skips the setters and bound views are not notified of
     * the new value.
     */
    public String iconUrl;
    /**
     * -1 is the value until a default image is set, and it is parceled and restored as is.
     */
    public int defaultImage = -1;
    public String title;
    public String comment;
    public String minVersionCode;
    public String jumpUrl;
    public String url;
    public int pageId;
    public String specialPageId;
    public SpannableStringBuilder spannableComment;
    public String bcode;
    public UmsEvent umsEvent;
    public String notice;//标记

    public String needWtLogin;//是否需要登录
    public String noChangeTitle;//不设置标题

    @Bindable
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
        // The integer passed is a data-binding property id, and views bound to that id re-read
        // their value.
        notifyPropertyChanged(77);
    }

    @Bindable
    public int getDefaultImage() {
        return defaultImage;
    }


    public void setDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
        notifyPropertyChanged(14);
    }

    @Bindable
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        notifyPropertyChanged(11);
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getMinVersion() {
        return minVersionCode;
    }

    public void setMinVersion(String minVersion) {
        this.minVersionCode = minVersion;
    }

    public String getNeedWtLogin() {
        return needWtLogin;
    }

    public void setNeedWtLogin(String needWtLogin) {
        this.needWtLogin = needWtLogin;
    }

    public String getNoChangeTitle() {
        return noChangeTitle;
    }

    public void setNoChangeTitle(String noChangeTitle) {
        this.noChangeTitle = noChangeTitle;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    @Bindable
    public SpannableStringBuilder getSpannableComment() {
        // The builder is created lazily: the first call with a null spannableComment and a
        // non-empty comment wraps comment, and later calls return that cached builder.
        if(spannableComment==null && !TextUtils.isEmpty(comment)){
            spannableComment = new SpannableStringBuilder(comment);
        }
        return spannableComment;
    }

    public void setSpannableComment(SpannableStringBuilder comment) {
        this.spannableComment = comment;
        notifyPropertyChanged(48);
        // Two ids are notified because the spannable text and derived values such as
        // getSubTextVisibility both read spannableComment.
        notifyPropertyChanged(16);
    }

    @Bindable
    public int getSubTextVisibility() {
        // GONE only when both are missing, meaning comment is null or empty and spannableComment
        // is null. For example, comment "" with a spannable set gives VISIBLE.
        return TextUtils.isEmpty(comment) && spannableComment==null ? View.GONE : View.VISIBLE;
    }

    public boolean getBoolean(){
        // True exactly when the subtext is hidden.
        return View.GONE == getSubTextVisibility();
    }

    public int getMainTitleHeight() {
        // A hidden subtext lets the main title fill its parent, and otherwise the title wraps its
        // content to leave room for the subtext.
        return getSubTextVisibility() == View.GONE? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public String getSpecialPageId() {
        return specialPageId;
    }

    public void setSpecialPageId(String specialPageId) {
        this.specialPageId = specialPageId;
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(51);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Bindable
    public int getMenuNoticeVisiblity() {
        // The badge shows whenever notice is non-empty, whether or not a matching drawable exists.
        return TextUtils.isEmpty(notice)?View.GONE:View.VISIBLE;
    }

    public void setNotice(String notice){
        this.notice = notice;
        notifyPropertyChanged(9);
        notifyPropertyChanged(55);
    }

    @Bindable
    public String getNotice(){
        return notice;
    }

    @Bindable
    public int getMenuNoticeDrawable() {
        // An empty or null notice yields 0, so no drawable resource is given.
        if(!TextUtils.isEmpty(notice)) {
            return getNoticeResId(notice);
        }
        return 0;
    }

    private int getNoticeResId(String notice){
        String resPrefix = "dynamic_wt_";
        // For example, notice "new" looks up the drawable "dynamic_wt_new" in the application's
        // package, and Resources.getIdentifier returns 0 when no such drawable exists.
        String redName = resPrefix + notice;
        return HexinApplication.getHxApplication().getResources().getIdentifier(redName, "drawable", HexinApplication.getHxApplication().getPackageName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in DynamicDataBean(Parcel) exactly, so a new
        // field goes at the same position in both. spannableComment is not written, so a restored
        // bean rebuilds it from comment on its first getSpannableComment call.
        dest.writeString(iconUrl);
        dest.writeInt(defaultImage);
        dest.writeString(title);
        dest.writeString(comment);
        dest.writeString(minVersionCode);
        dest.writeString(jumpUrl);
        dest.writeInt(pageId);
        dest.writeString(specialPageId);
        dest.writeString(url);
        dest.writeString(notice);
        dest.writeString(bcode);
        dest.writeString(needWtLogin);
        dest.writeString(noChangeTitle);
        dest.writeParcelable(umsEvent,flags);

    }

    public static final Creator<DynamicDataBean> CREATOR = new Creator<DynamicDataBean>() {
        @Override
        public DynamicDataBean createFromParcel(Parcel source) {
            return new DynamicDataBean(source);
        }

        @Override
        public DynamicDataBean[] newArray(int size) {
            return new DynamicDataBean[size];
        }
    };

    private DynamicDataBean(Parcel source){
        iconUrl = source.readString();
        defaultImage = source.readInt();
        title = source.readString();
        comment = source.readString();
        minVersionCode = source.readString();
        jumpUrl = source.readString();
        pageId = source.readInt();
        specialPageId = source.readString();
        url = source.readString();
        notice = source.readString();
        bcode = source.readString();
        needWtLogin = source.readString();
        noChangeTitle = source.readString();
        // UmsEvent's class loader is passed so that the nested Parcelable can be instantiated
        // while reading.
        umsEvent = source.readParcelable(UmsEvent.class.getClassLoader());
    }

    /**
     * Leaves fields at their defaults (defaultImage -1, pageId 0) until they are filled through
     * setters or direct field writes.
     */
    public DynamicDataBean(){

    }
}
