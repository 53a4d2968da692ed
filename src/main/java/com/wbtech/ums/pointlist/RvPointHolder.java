/*
 * Fills one point row with its name, id and status text, and wires two touch handlers. Touching
 * the row opens the point detail screen for a result; touching the checkbox toggles the point's
 * checked state in PointConfigManager and notifies the adapter's listener. The context passed to
 * bindView must be an Activity, because it is cast both to start the screen and to style the
 * status text.
 */
package com.wbtech.ums.pointlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wbtech.ums.PointConfigManager;
import com.wbtech.ums.PointInfo;
import com.wbtech.ums.R;
import com.wbtech.ums.activity.PointDetailActivity;
import com.wbtech.ums.plugin.OnUmsTouchListener;
import com.wbtech.ums.utils.PointStyleUtil;

public class RvPointHolder extends RecyclerView.ViewHolder {

    public View mItemView = null;
    public ImageView mImgSelectPoint = null;
    public TextView mTxtPointName = null;
    public TextView mTxtPointId = null;
    public TextView mTxtPointState = null;


    public RvPointHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        mImgSelectPoint = (ImageView) itemView.findViewById(R.id.img_select_point);
        mTxtPointName = (TextView) itemView.findViewById(R.id.txt_point_name);
        mTxtPointId = (TextView) itemView.findViewById(R.id.txt_point_id);
        mTxtPointState = (TextView) itemView.findViewById(R.id.txt_point_status);

    }

    public void bindView(final Context context, final PointInfo pointInfo, final boolean canModify, final RvPointAdapter.OnItemChooseListener listener) {
        // A null PointInfo leaves the row showing whatever it was last bound to.
        if (pointInfo != null) {
            mTxtPointName.setText(pointInfo.getEventName());
            mTxtPointId.setText(pointInfo.getEventId());
            mImgSelectPoint.setVisibility(canModify ? View.VISIBLE : View.GONE);
            PointSate pointSate = PointConfigManager.getInstance().getPointState(pointInfo.getLocalViewId());
            // Deleted points keep their slot, with the checkbox INVISIBLE rather than GONE, and
            // are forced unchecked.
            if (pointSate == PointSate.DELETE && canModify) {
                mImgSelectPoint.setVisibility(View.INVISIBLE);
                pointInfo.setChecked(false);
            }
            final boolean isChecked = pointInfo.isChecked();
            mImgSelectPoint.setImageDrawable(context.getResources().getDrawable(isChecked ? R.drawable.ic_checked : R.drawable.ic_unchecked));
            // A new listener replaces the previous one on every bind, so a recycled row opens the
            // point it now shows.
            mItemView.setOnTouchListener(new OnUmsTouchListener() {
                @Override
                public void onTouch(View v) {
                    super.onTouch(v);
                    // The result returns to the hosting Activity under request code 1000.
                    Intent intent = PointDetailActivity.newIntent(context, pointInfo.getLocalViewId());
                    ((Activity) context).startActivityForResult(intent, 1000);
                }
            });

            PointStyleUtil.setPointStyleText((Activity) context, mTxtPointState, pointInfo.getLocalViewId());

            mImgSelectPoint.setOnTouchListener(new OnUmsTouchListener() {
                // The listener tracks toggles in its own field, starting from the value it was
                // bound with.
                public boolean isCheck = isChecked;

                @Override
                public void onTouch(View v) {
                    super.onTouch(v);
                    boolean isSever = pointInfo.isSever();
                    String key;
                    key = pointInfo.getLocalViewId();
                    // Sends the new state, the opposite of the local copy, together with the
                    // point's server flag; for example, a row bound checked sends false on the
                    // first touch and true on the second.
                    PointConfigManager.getInstance().changePointChecked(key, !isCheck, isSever);
                    mImgSelectPoint.setImageDrawable(context.getResources().getDrawable(!isCheck ? R.drawable.ic_checked : R.drawable.ic_unchecked));
                    isCheck = !isCheck;
                    if (listener != null) {
                        listener.onChoose();
                    }
                }
            });
        }
    }
}
