/*
 * Builds an about page for settings. After the page is inflated, it reads a string array resource
 * of "title:type" entries and turns each entry with a numeric type into an AboutItem. It shows
 * these items as a vertical RecyclerView through AboutAdapter. Tapping a row passes its type to
 * gotoPage, which opens the privacy policy or user agreement protocol screen, or else sends a
 * frame-jump action. Of the Component callbacks, only onPageFinishInflate does any work, and it
 * needs the layout's views to exist because it finds them by id.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.RuntimeParam;
import unnamed.StringUtils4;

public class SystemConfigAbout extends RelativeLayout implements Component {

    public RecyclerView mRecyclerView;
    public ImageView mLogoIv;

    /**
     * Filled by initView and passed to the adapter through setData, which keeps this same list
     * object, so the adapter reads the rows straight from it.
     */
    public List<AboutItem> modelList = new ArrayList<>();
    public AboutAdapter adapter;

    public static final int FRAMEID_STATEMENT = 2011;
    public static final int FRAMEID_STATEMENT_QS = 2061;

    /**
     * These are the two type codes gotoPage checks for. Any other type value is treated as a frame
     * id.
     */
    public final static int TYPE_USER_AGREEMENT = 1;
    public final static int TYPE_PRIVACY_POLICY = 0;

    public SystemConfigAbout(Context context) {
        super(context);
    }

    public SystemConfigAbout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onRemove() {
    }

    /**
     * View lookups wait until this point because findViewById only finds children once the page
     * layout has been inflated.
     */
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        initView();
        initTheme();
    }

    /**
     * Type 0 opens the privacy policy and type 1 opens the user agreement, each as a protocol
     * screen with its own title and content strings. For any other type, such as 7 from an entry
     * "X:7", an EQGotoFrameAction(1, 7, false) is run instead.
     */
    private void gotoPage(int type){
        if (type == TYPE_PRIVACY_POLICY){
            MiddlewareProxy.goToProtocolActvity(getContext(), getContext().getResources().getString(R.string.drivewealth_outgiving_title_5),
                    getContext().getResources().getString(R.string.privacypolicy), true);
        }else if (type == TYPE_USER_AGREEMENT){
            MiddlewareProxy.goToProtocolActvity(getContext(), getContext().getResources().getString(R.string.system_user_agreement),
                    getContext().getResources().getString(R.string.user_agreement_url), false);

        }else {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, type,false));
        }
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
    }

    private void initView(){
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_information_layout);
        mLogoIv = (ImageView) findViewById(R.id.iv_logo);

        // Each entry has the form "title:type"
        String[] dataStr = getContext().getResources().getStringArray(R.array.system_config_about_item);
        if (dataStr != null || dataStr.length>0){
            String[] str ;
            for (int i = 0; i < dataStr.length; i++) {
                // Entries with no colon are skipped without notice.
                if (dataStr[i].contains(":")){
                    // For "Title:7", str[0] is "Title" and str[1] is "7". Any parts after a second
                    // colon are ignored.
                    str = dataStr[i].split(":");
                    // Only entries whose second part passes StringUtils4.isNumber become items.
                    // The array order is kept as the row order.
                    if (StringUtils4.isNumber(str[1])){
                        AboutItem item = new AboutItem();
                        item.setTitle(str[0]);
                        item.setType(Integer.parseInt(str[1]));
                        modelList.add(item);
                    }
                }
            }
        }
        AboutAdapter adapter = new AboutAdapter(getContext());
        // LinearLayoutManager defaults to vertical, so the items stack as a single column.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setData(modelList);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds one row's display title and the type code that gotoPage acts on when the row is
     * tapped.
     */
    public static class AboutItem{
        public String title;

        public int type;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public static String titleOf(AboutItem item) {
            return item.title;
        }

        public static int typeOf(AboutItem item) {
            return item.type;
        }
    }

    /**
     * This is an inner class rather than a static one so that its click listeners can call the
     * outer view's gotoPage.
     */
    public class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.AboutHolder>{

        public Context mContext;
        public List<AboutItem> mData;

        public class AboutHolder extends RecyclerView.ViewHolder{
            public ConstraintLayout mItemLaout;
            public TextView mTitleTv;

            public AboutHolder(@NonNull View itemView) {
                super(itemView);

                mItemLaout = (ConstraintLayout) itemView.findViewById(R.id.ll_about_item);
                mTitleTv = (TextView) itemView.findViewById(R.id.tv_about_item);
            }
        }

        public AboutAdapter(Context context){
            mContext = context;
        }

        @Override
        public int getItemCount() {
            // Returns zero rows until setData has been given a list.
            return mData != null ? mData.size() : 0;
        }

        public void setData(List<AboutItem> data){
            mData = data;
        }

        @Override
        public void onBindViewHolder(@NonNull AboutHolder holder, final int position) {
            // The theme colours are set again on every bind, so a recycled row picks up the
            // current theme colours.
            holder.mItemLaout.setBackgroundColor(ThemeManager.getColor(mContext, R.color.new_while));
            holder.mTitleTv.setText(AboutItem.titleOf(mData.get(position)));
            holder.mTitleTv.setTextColor(ThemeManager.getColor(mContext,R.color.setting_item_main_title_color));
            // The listener holds the position it was bound with and looks up that item's type only
            // when the row is clicked.
            holder.mItemLaout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoPage(AboutItem.typeOf(mData.get(position)));
                }
            });

        }

        @NonNull
        @Override
        public AboutHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row view itself, while the
            // parent still supplies the layout params.
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_setting_about_item,parent,false);
            AboutHolder holder = new AboutHolder(view);
            return holder;
        }

    }

}
