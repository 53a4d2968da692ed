/*
 * Shows a settings-style list of CurveItem rows in a RecyclerView, where each item's sortIndex
 * picks the row layout and holder class. onCreateViewHolder inflates the layout for a view type,
 * and each holder's bind copies the item's name, code, hasText or visible fields into its views
 * with ThemeManager colours and drawables. Row clicks and switch toggles go to the two listener
 * fields on the adapter, which are read only when an event fires. All holders read the single
 * dataModelList, which setItem replaces.
 */
package com.evtanix.android.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.android.weituo.component.ViewWeituoFirstPageBindItem;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.CurveItem;
import unnamed.StringUtils4;

public class SystemConfigRecyclerViewAdapter extends RecyclerView.Adapter<SystemConfigRecyclerViewAdapter.TypeBaseViewHolder> {


    /**
     * View-type codes, compared against CurveItem.sortIndex; TYPE_3 has no branch of its own in
     * onCreateViewHolder and is served by the fallback there.
     */
    public static final int TYPE_0 = 0;

    public static final int TYPE_1 = 1;

    public static final int TYPE_2 = 2;

    public static final int TYPE_3 = 3;

    public static final int TYPE_FINGER_LOGIN = 4;

    public List<CurveItem> dataModelList;

    /**
     * Used only to get the LayoutInflater for every row; theming inside the holders uses each
     * view's own context instead.
     */
    public Context mContext;

    public SystemConfigRecyclerViewAdapter(List<CurveItem> list, Context context) {
        this.dataModelList = list;
        mContext = context;
    }

    /**
     * With a null list this returns null, but an out-of-range position still throws from List.get.
     */
    public CurveItem getDataModel(int position) {
        if (dataModelList != null) {
            return dataModelList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return dataModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's sortIndex is returned unchanged, so it is the view type; for example
        // sortIndex 1 yields a switch row.
        return dataModelList.get(position).sortIndex;
    }

    @Override
    public void onBindViewHolder(TypeBaseViewHolder holder, int position) {
        holder.bind(dataModelList.get(position), position);
    }

    /**
     * There is no notify call here, so rows already on screen keep their old binding until the
     * RecyclerView is told the data changed.
     */
    public void setItem(List<CurveItem> items) {
        this.dataModelList = items;
    }

    @Override
    public TypeBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Any view type other than 0, 1, 2 or 4 reaches the final else; for example sortIndex 3 or
        // 7 both get the spacer layout.
        if(viewType == TYPE_0){
            return new Type0ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_left_text_right_arrow_layout, parent, false));

        } else if(viewType == TYPE_1){
            return new Type1ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_left_text_right_btn_layout, parent, false));

        } else if(viewType == TYPE_2){
            return new Type2ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tip_text, parent, false));

        }else if (viewType == TYPE_FINGER_LOGIN){
            return new FingerLoginViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_weituo_firstpage_bind_item, parent, false));
        }else {
            return new Type3ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_space_tendp, parent, false));

        }
    }

    /**
     * Common holder type so the adapter has one generic parameter; its bind does nothing and each
     * subclass overrides it.
     */
    public class TypeBaseViewHolder extends RecyclerView.ViewHolder{

        public TypeBaseViewHolder(View itemView) {
            super(itemView);
        }
        public void bind(CurveItem dataModel, int position) {

        }
    }

    public class Type0ViewHolder extends TypeBaseViewHolder{
        public View rootView;

        public TextView mainTitle;

        public TextView subTitle;

        public ImageView arrow;

        public Type0ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            mainTitle = (TextView) itemView.findViewById(R.id.main_title);
            subTitle = (TextView) itemView.findViewById(R.id.sub_title);
            arrow = (ImageView) itemView.findViewById(R.id.arrow);
        }

        @Override
        public void bind(final CurveItem dataModel, final int position) {
            // hasText true hides the arrow; otherwise the arrow is shown and its drawable reloaded
            // through the theme.
            if (dataModel.hasText){
                arrow.setVisibility(View.GONE);
            } else {
                arrow.setVisibility(View.VISIBLE);
                arrow.setImageResource(ThemeManager.getDrawableRes(
                        rootView.getContext(), R.drawable.weituo_firstpage_icon_arrow_right));
            }
            rootView.setBackgroundResource(ThemeManager.getDrawableRes(rootView.getContext(), R.drawable.list_item_selector));
            mainTitle.setTextColor(ThemeManager.getColor(rootView.getContext(), R.color.setting_item_main_title_color));
            // An empty code gets the blue accent colour, while a non-empty code gets the normal
            // subtitle colour; the text is set to code either way.
            if(StringUtils4.isEmpty(dataModel.code)){
                subTitle.setTextColor(ThemeManager.getColor(rootView.getContext(), R.color.new_blue));
            }else {
                subTitle.setTextColor(ThemeManager.getColor(rootView.getContext(), R.color.setting_item_sub_title_color));
            }

            mainTitle.setText(dataModel.name);
            subTitle.setText(dataModel.code);

            // A new listener is set on every bind so a reused holder reports its current item; the
            // item and position are those captured at bind time.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter field is read on click, so a listener registered after binding
                    // still receives the event, and clicks are dropped while it is null.
                    if(onItemClickListener!=null)
                        onItemClickListener.onItemClick(dataModel, position);
                }
            });
        }
    }


    public class Type1ViewHolder extends TypeBaseViewHolder {

        public View rootView;

        public TextView mainTitle;

        public HXSwitchButtonNew switchButtonNew;

        public Type1ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            mainTitle = (TextView) itemView.findViewById(R.id.main_title);

            switchButtonNew = (HXSwitchButtonNew) itemView.findViewById(R.id.switch_btn);
         }

        @Override
        public void bind(final CurveItem dataModel, final int position) {

            rootView.setBackgroundResource(ThemeManager.getDrawableRes(rootView.getContext(), R.drawable.list_item_selector));
            mainTitle.setTextColor(ThemeManager.getColor(rootView.getContext(), R.color.setting_item_main_title_color));


            mainTitle.setText(dataModel.name);


            // The listener is replaced before setChecked so that no callback from this holder can
            // carry the item of the row it previously showed.
            switchButtonNew.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {
                @Override
                public void onChanged(HXSwitchButtonNew switchButtonNew, boolean checkState) {
                    if(onSwitchBtnChangedListener!=null)
                        onSwitchBtnChangedListener.onChangedListener(dataModel, position, checkState);
                }
            });
            // The switch state mirrors the item's visible flag.
            switchButtonNew.setChecked(dataModel.visible);
        }

    }

    public class Type2ViewHolder extends TypeBaseViewHolder{


        public TextView tip;
        public Type2ViewHolder(View itemView) {
            super(itemView);
            tip = (TextView) itemView.findViewById(R.id.tip_text);
        }

        @Override
        public void bind(final CurveItem dataModel, final int position) {
            tip.setTextColor(ThemeManager.getColor(tip.getContext(), R.color.text_light_color));
            tip.setText(dataModel.name);
        }
    }



    /**
     * Fixed-height spacer row; bind ignores the model because the layout has no data to show.
     */
    public class Type3ViewHolder extends TypeBaseViewHolder{

        public Type3ViewHolder(View itemView) {
            super(itemView);
            space = itemView.findViewById(R.id.item_space_ten);
        }

        @Override
        public void bind(final CurveItem dataModel, final int position) {
        }
        public View space;
    }
    /**
     * Hides the divider for tip and spacer rows, and for any position at or past the list size;
     * for example position 5 in a five-item list gives GONE. Other rows show it with the divider
     * colour.
     */
    private void handleDividerVisiblity(int position, View view, Context context){

        if(position<dataModelList.size()){
            int sortIndex = dataModelList.get(position).sortIndex;
            if(sortIndex==TYPE_2||sortIndex==TYPE_3){
                view.setVisibility(View.GONE);
            }else{
                view.setVisibility(View.VISIBLE);
                view.setBackgroundColor(ThemeManager.getColor(context,R.color.lgt_post_poup_divider_color));
            }

        }else{
            view.setVisibility(View.GONE);
        }

    }


    /**
     * The inflated root view is cast to ViewWeituoFirstPageBindItem in bind, so the layout used
     * for TYPE_FINGER_LOGIN must have that view as its root.
     */
    public class FingerLoginViewHolder extends TypeBaseViewHolder{


        public FingerLoginViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The model and position are ignored; each bind only calls onForeground on the row's view.
         */
        @Override
        public void bind(final CurveItem dataModel, final int position) {
            ((ViewWeituoFirstPageBindItem) itemView).onForeground();
        }
    }


    public SystemConfigRecyclerViewAdapter.OnItemClickListener onItemClickListener;

    public SystemConfigRecyclerViewAdapter.OnSwitchBtnChangedListener onSwitchBtnChangedListener;

    public void setOnItemClickListener(SystemConfigRecyclerViewAdapter.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(CurveItem item, int position);
    }


    public void setOnSwitchBtnChangedListener(SystemConfigRecyclerViewAdapter.OnSwitchBtnChangedListener changedListener) {
        onSwitchBtnChangedListener = changedListener;
    }

    public interface OnSwitchBtnChangedListener {
        /**
         * isChanged carries the switch's new checked state, not whether the state differs from
         * before.
         */
        void onChangedListener(CurveItem item, int position, boolean isChanged);
    }


}
