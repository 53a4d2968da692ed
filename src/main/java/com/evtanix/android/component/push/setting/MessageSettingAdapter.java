/*
 * A RecyclerView adapter for message shield settings that places a master switch row at position
 * 0. setData inserts the master entry into the given list and stores that list. Binding shows each
 * entry's name and description, and it sets the switch from the entry's shielded flag, or for row
 * 0 from whether any entry is shielded. A toggle writes 1 or 0 into the model's shielded field and
 * passes the model to the listener, which must refresh the list itself. data and listener may stay
 * null until they are set.
 */
package com.evtanix.android.component.push.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.plat.android.R;

import java.util.List;

public class MessageSettingAdapter extends RecyclerView.Adapter<MessageSettingAdapter.ViewHolder> {

    public Context context;
    public List<MessageSettingModel> data;
    public OnSettingChangedListener listener;
    public MessageSettingAdapter(Context context) {
        this.context = context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_message_setting_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvSetting.setText(data.get(position).fname);
        holder.tvSubSetting.setText(data.get(position).desc);
        // Clears the old listener before setChecked. Otherwise the programmatic change on a
        // recycled holder would fire the callback of the row it showed before.
        holder.switchButton.setOnChangedListener(null);
        holder.switchButton.setChecked(isChecked(position));
        // The lambda captures position at bind time, so it reports the right entry only if the
        // list is rebound after any change.
        holder.switchButton.setOnChangedListener((switchButton, isChecked) -> {
            // Toggling row 0 first sets every entry to 0 and then stores the new state on row 0
            // alone. Turning it on therefore gives [1, 0, 0, ...].
            if (position == 0) {
                closeAll();
            }
            MessageSettingModel model = data.get(position);
            model.shielded = isChecked ? 1 : 0;
            if (listener != null) {
                listener.settingChanged(model);
            }
        });
        holder.tvSetting.setTextColor(ThemeManager.getColor(context, R.color.message_setting_title));
        holder.tvSubSetting.setTextColor(ThemeManager.getColor(context, R.color.message_setting_sub_title));
        holder.lineBottom.setBackgroundColor(ThemeManager.getColor(context, R.color.gray_EEEEEE));
    }

    /**
     * For row 0 this is true if any entry has shielded 1, including row 0 itself. For example,
     * shielded values [0, 0, 1] give a checked master switch.
     */
    private boolean isChecked(int position) {
        if (position == 0) {
            for (MessageSettingModel model : data) {
                if (model.shielded == 1) {
                    return true;
                }
            }
        } else {
            if (data.get(position).shielded == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭所有消息提醒
     */
    public void closeAll() {
        // Guards against a null list, since getItemCount returns 0 when data is null.
        if (getItemCount() > 0) {
            for (MessageSettingModel model : data) {
                model.shielded = 0;
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvSetting;
        public HXSwitchButtonNew switchButton;
        public TextView tvSubSetting;
        public View lineBottom;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSetting = itemView.findViewById(R.id.tv_setting);
            switchButton = itemView.findViewById(R.id.switch_button);
            tvSubSetting = itemView.findViewById(R.id.tv_sub_setting);
            lineBottom = itemView.findViewById(R.id.line_bottom);
        }
    }

    /**
     * Inserts at index 0 of the caller's list, so that list must be non-null and mutable. Passing
     * the same list twice adds a second master row. With shielded values [0, 1, 0], the loop stops
     * at the 1. With [0, 0], it ends on the last value, 0.
     */
    public void setData(final List<MessageSettingModel> data) {
        MessageSettingModel topEntry = new MessageSettingModel("开启消息提醒功能", "若关闭，程序运行时将不再弹出消息提醒");
        // 总开关取第一个 shielded 为 1 的项，否则取最后一项的值
        for (MessageSettingModel model : data) {
            topEntry.shielded = model.shielded;
            if (topEntry.shielded == 1) {
                break;
            }
        }
        data.add(0, topEntry);
        this.data = data;
        notifyDataSetChanged();
    }

    public interface OnSettingChangedListener {
        void settingChanged(MessageSettingModel model);
    }

    public MessageSettingAdapter setListener(OnSettingChangedListener listener) {
        this.listener = listener;
        return this;
    }
}
