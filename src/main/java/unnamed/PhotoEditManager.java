/*
 * Owns four drawing layers, stored in a map under the codes 1, 10, 100 and 200 as mosaic, scrawl,
 * text and mask layers, and passes each operation on to all of them. Drawing, layout, reset, focus
 * clearing and destroy walk LAYER_TYPES in ascending order, so layer 1 is painted first and layer
 * 200 last. Hit testing walks the same array backwards so the topmost layer wins. The constructor
 * builds the layers before applyDimensions, which casts them to their concrete types. destroy
 * empties the map and clears the shared instance, so the next getInstance builds a fresh manager.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.evtanix.android.photoedit.MaskLayer;
import com.evtanix.android.photoedit.MosaicLayer;
import com.evtanix.android.photoedit.PhotoEditView;
import com.evtanix.android.photoedit.ScrawlLayer;
import com.evtanix.android.photoedit.TextLayer;
import com.evtanix.plat.android.R;

import java.util.HashMap;

/**
 * 涂鸦，马赛克,文字，屏蔽图层管理
 */

public class PhotoEditManager {
    public final static String TAG = "LayersManager";
    /**
     * Used only as the initial capacity of the layer map; four layers are actually stored.
     */
    public final static int LAYER_COUNT = 5;
    // 图层类型，按绘制顺序：马赛克、涂鸦、文字、屏蔽
    public final static int LAYER_TYPES [] = { 1, 10, 100, 200 };

    public static PhotoEditManager instance;
    public HashMap<Integer,DrawingLayer> layers;

    public PhotoEditManager(Context context) {
        initLayers();
        applyDimensions(context);
    }

    /**
     * Lazy and unsynchronized; once an instance exists, the context passed on later calls is
     * ignored.
     */
    public static PhotoEditManager getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoEditManager(context);
        }

        return instance;
    }

    private void initLayers() {
        layers = new HashMap<Integer,DrawingLayer>(LAYER_COUNT);

        layers.put(1,new MosaicLayer(null,new Rect()));
        layers.put(10,new ScrawlLayer(null, new Rect()));
        layers.put(100,new TextLayer(new Rect()));
        layers.put(200, new MaskLayer(new Rect()));
    }

    public DrawingLayer getLayer(int type){
        return layers.get(type);
    }

    /**
     * 去除正在编辑的元素的边框和编辑框，不再显示
     */
    public void dismissAllFocus(){
        for (int type:LAYER_TYPES){
           final DrawingLayer layer = layers.get(type);

           // Only layers that report selection support are asked to drop focus.
           if(layer.isSupportSeleted()){
                layer.dismissFocus();
            }
        }
    }

    /**
     * 设置编辑图片的背景
     * @param baseBitMap
     */
    public void setBaseBitmap2(Bitmap baseBitMap){
        // The base bitmap goes only to the mosaic layer under code 1; the other layers are not
        // given it.
        DrawingLayer mosaicLayer = layers.get(1);
        mosaicLayer.setBaseBitmap(baseBitMap);
    }

    public void applyDimensions(Context context){
        // Without a context, the pen widths and text sizes keep whatever values the layers already
        // had.
        if (context == null){
            return;
        }

        int scrawlDefaultWidth = context.getResources().getDimensionPixelOffset(R.dimen.photo_edit_scrawl_path_width);
        ((ScrawlLayer)getLayer(10)).setPaintWidth(scrawlDefaultWidth);

        int mosaiclDefaultWidth = context.getResources().getDimensionPixelOffset(R.dimen.photo_edit_mosaicl_path_width);
        ((MosaicLayer)getLayer(1)).setPaintWidth(mosaiclDefaultWidth);

        // These are static fields on TextLayer, so the values apply to every text layer, not just
        // this manager's.
        TextLayer.TEXT_SIZE_DEFAULT = context.getResources().getDimensionPixelSize(R.dimen.photo_edit_text_textsize);
        TextLayer.TEXT_SIZE_MIN = context.getResources().getDimensionPixelSize(R.dimen.photo_edit_text_min_textsize);
        TextLayer.TEXT_SIZE_MAX = context.getResources().getDimensionPixelSize(R.dimen.photo_edit_text_max_textsize);

        TextLayer.DEFAULT_PADDING = context.getResources().getDimensionPixelOffset(R.dimen.photo_edit_text_padding);
        TextLayer.DEFAULT_BORDER_WIDTH = context.getResources().getDimensionPixelOffset(R.dimen.photo_edit_text_border_width);
    }

    public void resetAll(){
        for (int type:LAYER_TYPES){
            final DrawingLayer layer = layers.get(type);
            layer.reset();
        }
    }

    public void setElementStatusChangeListener2(PhotoEditListener listener){
        ((TextLayer)layers.get(100)).setElementStatusChangeListener(listener);
    }

    /**
     * 编辑视图接收文字元素的选中状态变化
     */
    public void setEditView(PhotoEditView view){
        // The view becomes the text layer's listener for element selection changes; the other
        // layers get no listener.
        setElementStatusChangeListener2(view);
    }

    /**
     * 按照图层顺序，渲染每一层
     */
    public void drawAll(Canvas canvas){
        for (int type:LAYER_TYPES){
            final DrawingLayer layer = layers.get(type);
            layer.draw(canvas);
        }
    }

    public void layoutAll(int left, int top, int right, int bottom) {
        for(int type:LAYER_TYPES){
            final DrawingLayer layer = layers.get(type);
            layer.layout(left, top, right, bottom);
        }
    }

    public void destroy(){
        for (int type:LAYER_TYPES){
            layers.get(type).destory();
        }

        if(layers != null){
            layers.clear();
            layers = null;
        }

        instance = null;
    }

    public DrawingLayer findSelectedLayer(int x,int y){
        // Example: if both the text layer (100) and the scrawl layer (10) hold an element at (x,
        // y), the text layer is returned because 100 is checked first.
        for(int i = LAYER_TYPES.length -1 ; i >= 0;i--){
            DrawingLayer layer = layers.get(LAYER_TYPES[i]);

            if(layer.getSelectedElement(x,y) != null){
                return layer;
            }
        }

        return null;
    }
}
