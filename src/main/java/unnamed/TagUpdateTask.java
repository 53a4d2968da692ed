package unnamed;

import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.MyTradeCaptialShouyilv;

/**
 * 在界面线程把标签文本依次填到收益率页的两组标签上：先用户指标组，再收益率组。
 */
public class TagUpdateTask implements Runnable {

    private final View view;
    private final String[] tags;

    public TagUpdateTask(View view, String[] tags) {
        this.view = view;
        this.tags = tags;
    }

    @Override
    public void run() {
        int[] userzb = MyTradeCaptialShouyilv.getUserzbTagIds();
        int[] syl = MyTradeCaptialShouyilv.getSylTagIds();
        for (int i = 0; i < tags.length && i < userzb.length + syl.length; i++) {
            View tag = view.findViewById(i < userzb.length ? userzb[i] : syl[i - userzb.length]);
            if (tag instanceof TextView) {
                ((TextView) tag).setText(tags[i]);
            }
        }
    }
}
