/*
 * Maps a curve type index from 0 to 4 to a layout resource and inflates that layout as a
 * CurveSurfaceView; the three history types share one layout.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.plat.android.R;

/**
 * 分时和历史分时曲线图生产工厂
 */
public class CurveViewFactory {

    public static final int TYPE_FENSHI = 0; //分时
    public static final int TYPE_FIVE_FENSHI = 1;//五日分时
    public static final int TYPE_HISTORY_1 = 2;//历史分时
    public static final int TYPE_HISTORY_2 = 3;//历史分时
    public static final int TYPE_HISTORY_3 = 4;//历史分时

    public static final int TYPE_COUNT = 5; //分时 以及 历史分时的种类

    public static final int[] LAYOUT_IDS = new int[TYPE_COUNT];
    static {
        LAYOUT_IDS[TYPE_FENSHI] = R.layout.curveview_graph_fenshi_gz;
        LAYOUT_IDS[TYPE_FIVE_FENSHI] = R.layout.curveview_graph_fivefenshi_gz;
        LAYOUT_IDS[TYPE_HISTORY_1] = R.layout.curveview_graph_historyfenshi_gz;
        LAYOUT_IDS[TYPE_HISTORY_2] = R.layout.curveview_graph_historyfenshi_gz;
        LAYOUT_IDS[TYPE_HISTORY_3] = R.layout.curveview_graph_historyfenshi_gz;
    }

    public static CurveSurfaceView createCurveView(Context context, int index){
        // Only the five TYPE_ constants are accepted, so passing TYPE_COUNT (5) or any negative
        // value throws IndexOutOfBoundsException.
        if(index < 0 || index > 4){
            throw new IndexOutOfBoundsException("index error!");
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with no parent, so the caller must add it to a container itself;
        // the cast fails if the layout's root element is not a CurveSurfaceView.
        return (CurveSurfaceView)inflater.inflate(LAYOUT_IDS[index], null);
    }
}
