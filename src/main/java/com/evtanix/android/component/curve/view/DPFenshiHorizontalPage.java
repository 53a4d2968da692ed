/*
 * Builds the widget tree of a landscape page from two units placed in the root. The first unit
 * holds a title row and a FenshiGraph with a price floater and two vertical scales. The second
 * holds a color text title and a TechGraph with a vertical and a horizontal scale, a time floater
 * and a cover. Each widget takes its unit as parent, and clickable widgets send their clicks to
 * that unit under their own action id. In the new land style the title row keeps only the color
 * text, though the arrow buttons and name text are still registered with the unit.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.android.component.curve.view.CurveViewGroup.CurveLayoutParams;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppConstants;
import unnamed.CurveConfig;
import unnamed.TitleLabelListStruct;

/**
 * Only builds the view tree; the three constructors pass straight through to CurveSurfaceView.
 */
public class DPFenshiHorizontalPage extends CurveSurfaceView {

   
   public DPFenshiHorizontalPage(Context context) {
           super(context);
   }
   public DPFenshiHorizontalPage(Context context, AttributeSet attrs, int defStyle) {
           super(context, attrs, defStyle);
   }
   public DPFenshiHorizontalPage(Context context, AttributeSet attrs) {

           super(context, attrs);
   }

   /**
    * Reassigned from MiddlewareProxy each time initView runs.
    */
   public TitleLabelListStruct stockList;
   /**
    * 初始化所有子视图并添加到当前视图中
    */
   @Override
   public void initView() {

           // Margins and text sizes below are read by index from this shared table; index 28 gives
           // the left margin of both title texts and both graphs, 45 the right margin of both
           // graphs, and 44 the text size of all four scales.
           int[] sizes = CurveConfig.dimensionSizes;
           stockList = MiddlewareProxy.getTitleLabelListStruct();
           // The arrow images come from the bitmap cache, while the symbol image is fetched
           // through ThemeManager.
           Bitmap nameLeft = BitmapCacheManager.getInstance().getBitmap(HexinApplication.getHxApplication(), R.drawable.horizon_left_click_bar);
           Bitmap nameRight = BitmapCacheManager.getInstance().getBitmap(HexinApplication.getHxApplication(), R.drawable.horizon_right_click_bar);
           Bitmap curveBitmap = ThemeManager.getBitmap(HexinApplication.getHxApplication(), 0,
                            R.drawable.kline_symbol_pressed);
           // Turns the fixed 5 and 2 margins into pixels; e.g. at density 1.5, 5 * density is 7.5,
           // and the int cast gives 7.
           float density = AppConstants.density;
           /* 分时单位*/
           FenshiUnit fenshiUnit = new FenshiUnit(); {
                   fenshiUnit.setOrientation(1);
                   fenshiUnit.setmRid(mRid);

                   CurveLayoutParams unitParams = new CurveLayoutParams();
                   // The main unit's weight, set against 33 on the second unit below.
                   unitParams.verticalWeight = 66;
                   unitParams.width = -1;
                   unitParams.height = -1;
                   fenshiUnit.setParams(unitParams);
                   /*标题栏*/
                   CurveViewGroup fenshiTitle = new CurveViewGroup(); {

                           /* 标题栏布局*/
                           fenshiTitle.setParams(new CurveLayoutParams());

                          
                           CurveImageButton curveImgButton = new CurveImageButton(nameLeft); {
                                   CurveLayoutParams params = new CurveLayoutParams();
                                   params.width = -2;
                                   params.height = -2;
                                   params.leftMargin = 20;
                                   // Clicks on the left arrow reach fenshiUnit with action 13, the
                                   // right arrow with 14 and the symbol button with 15; the unit
                                   // also keeps both arrows and the name text through its setters.
                                   curveImgButton.setActionId(13);
                                   curveImgButton.setOnCurveViewClickListener(fenshiUnit);
                                   curveImgButton.setParams(params);
                                   curveImgButton.setParent(fenshiUnit);
                                   // Registered with the unit even when the new land style leaves
                                   // the button out of the title row.
                                   fenshiUnit.setLeftButton(curveImgButton);
                           }

                           //股票名称
                           CurveText curveText = new CurveText(); {
                                   curveText.setTextSize(sizes[4]);
                                   CurveLayoutParams params = new CurveLayoutParams();
                                   params.width = -2;
                                   params.height = -2;
                                   params.leftMargin = 10;
                                   params.rightMargin = 10;
                                   params.topMargin = 5;
                                   curveText.setParams(params);
                                   curveText.setParent(fenshiUnit);
                                   fenshiUnit.setStockNameText(curveText);
                           }

                           CurveImageButton nextImgButton = new CurveImageButton(nameRight); {
                                   CurveLayoutParams params = new CurveLayoutParams();
                                   params.width = -2;
                                   params.height = -2;
                                   nextImgButton.setActionId(14);
                                   nextImgButton.setOnCurveViewClickListener(fenshiUnit);
                                   nextImgButton.setParams(params);
                                   nextImgButton.setParent(fenshiUnit);
                                   fenshiUnit.setRightButton(nextImgButton);
                           }

                           CurveColorText curveColorText = new CurveColorText(); {
                                   CurveLayoutParams params = new CurveLayoutParams();
                                   params.width = -2;
                                   params.height = -2;
                                   params.leftMargin = sizes[28];
                                   params.rightMargin = 5;
                                   params.topMargin = sizes[29];
                                   curveColorText.setParams(params);
                                   curveColorText.setParent(fenshiUnit);
                                   curveColorText.setTextSize(sizes[4]);
                                   fenshiUnit.setCurveColorText(curveColorText);
                           }

                           // Sized from table entries 12 and 13 rather than from its bitmap, and
                           // pinned to the parent's right side through rightOfParent.
                           CurveImageButton symbolImgButton = new CurveImageButton(curveBitmap); {
                                   CurveLayoutParams params = new CurveLayoutParams();
                                   params.height = sizes[13];
                                   params.width = sizes[12];
                                   params.topMargin = (int) (5 * density);
                                   params.rightMargin = 10;
                                   params.rightOfParent = true;
                                   symbolImgButton.setParams(params);
                                   symbolImgButton.setActionId(15);
                                   symbolImgButton.setOnCurveViewClickListener(fenshiUnit);
                                   // Not handed to the unit by any setter, so it is part of the
                                   // tree only when the title row below adds it.
                                   symbolImgButton.setParent(fenshiUnit);
                           }

                           // The old style shows the left arrow, name, right arrow, color text and
                           // symbol in that order; the new land style keeps only the color text.
                           if(!MiddlewareProxy.isNewLandStyle()) {
                        	   fenshiTitle.addChild(curveImgButton);
                        	   fenshiTitle.addChild(curveText);	   
                        	   fenshiTitle.addChild(nextImgButton);
                           }
                           fenshiTitle.addChild(curveColorText);
                           if(!MiddlewareProxy.isNewLandStyle()){
                        	   fenshiTitle.addChild(symbolImgButton);
                           }

                   }
                   // Grid mode for this graph and the second one comes from CurveConfig for the
                   // same mRid, so both graphs follow one layout.
                   FenshiGraph mainGraph = new FenshiGraph(CurveCursor.Mode.Cursor, 2, 4); {

                           CurveLayoutParams curveParams = new CurveLayoutParams();
                           curveParams.height = -1;
                           curveParams.width = -1;
                           curveParams.leftMargin = sizes[28];
                           curveParams.rightMargin = sizes[45];
                           curveParams.topMargin = sizes[30];
                           mainGraph.setParams(curveParams);
                           mainGraph.setGridMode(CurveConfig.getCurveLayout(mRid));
                           mainGraph.setActionId(6);
                           mainGraph.setOnCurveViewClickListener(fenshiUnit);
                           mainGraph.setParent(fenshiUnit);
                           fenshiUnit.setCurveGraph(mainGraph);

                           // Price floater aligned right; the second graph gets a time floater
                           // instead, and both take text size sizes[5].
                           CurveFloater curveFloater = new CurveFloater(0);
                           curveFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
                           curveFloater.setParent(fenshiUnit);
                           curveFloater.setTextSize(sizes[5]);
                           mainGraph.setPriceFloater(curveFloater);

                           // Left-hand scale, sizes[0] wide, with left-aligned text.
                           CurveScale curveScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, false); {
                                   CurveLayoutParams scaleParams = new CurveLayoutParams();
                                   scaleParams.width = sizes[0];
                                   scaleParams.height = -2;
                                   curveScale.setParams(scaleParams);
                                   curveScale.setParent(fenshiUnit);
                                   curveScale.setTextAlign(Paint.Align.LEFT);
                                   curveScale.setTextSize(sizes[44]);
                                   mainGraph.addCurveScale(curveScale);
                           }

                           // Second vertical scale: shows only percentages, is aligned right and
                           // hides scale index 1.
                           curveScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, true); {
                                   curveScale.setParams(new CurveLayoutParams());
                                   curveScale.setParent(fenshiUnit);
                                   curveScale.setOnlyShowPercentage(true);
                                   curveScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
                                   curveScale.setHiddenScaleIndex(1);
                                   curveScale.setTextSize(sizes[44]);
                                   mainGraph.addCurveScale(curveScale);
                           }

                   }

                   // The title is added before the graph, so the row comes first in the unit.
                   fenshiUnit.addChild(fenshiTitle);
                   fenshiUnit.addChild(mainGraph);
           }


           /*序列单元*/
           TechUnit seqUnit = new TechUnit(mRid); {
                   seqUnit.setOrientation(1);
                   seqUnit.setmRid(mRid);

                   CurveLayoutParams params = new CurveLayoutParams();
                   params.verticalWeight = 33;
                   params.width = -1;
                   params.height = -1;
                   seqUnit.setParams(params);

                   /* 序列标题*/
                   CurveColorText curveSeqText = new CurveColorText(); {
                           curveSeqText.setVisibleablity(0);
                           CurveLayoutParams params1 = new CurveLayoutParams();
                           params1.width = -1;
                           params1.height = -2;
                           params1.topMargin = sizes[31];
                           // At density 2 this gives 4 pixels.
                           params1.bottomMargin = (int)(2*density);
                           params1.leftMargin = sizes[28];
                           curveSeqText.setParams(params1);
                           curveSeqText.setParent(seqUnit);
                           curveSeqText.setTextSize(sizes[4]);
                           seqUnit.setCurveColorText(curveSeqText);
                   }


                   /* 序列图*/
                   TechGraph seqGraph = new TechGraph(CurveCursor.Mode.Line,2,4); {

                           CurveLayoutParams params1 = new CurveLayoutParams();
                           params1.height = -1;
                           params1.width = -1;
                           params1.topMargin = sizes[32];
                           // The bottom margin sums two table sizes; the main graph sets no bottom
                           // margin at all.
                           params1.bottomMargin = sizes[6] + sizes[33];
                           params1.leftMargin = sizes[28];
                           params1.rightMargin = sizes[45];
                           seqGraph.setGridMode(CurveConfig.getCurveLayout(mRid));
                           seqGraph.setActionId(4);
                           seqGraph.setParams(params1);
                           seqGraph.setParent(seqUnit);
                           // Clicks on this graph go to seqUnit with action 4, while the main
                           // graph uses 6.
                           seqGraph.setOnCurveViewClickListener(seqUnit);
                           seqUnit.setCurveGraph(seqGraph);

                           CurveScale curveScale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false); {
                                   CurveLayoutParams scaleParams = new CurveLayoutParams();
                                   scaleParams.width = sizes[0];
                                   scaleParams.height = -2;
                                   curveScale.setParams(scaleParams);
                                   curveScale.setParent(seqUnit);
                                   curveScale.setTextAlign(Paint.Align.LEFT);
                                   curveScale.setTextSize(sizes[44]);
                                   seqGraph.addCurveScale(curveScale);
                           }

                           // Horizontal scale with setKline(false); the vertical scale above it is
                           // sizes[0] wide, like the main graph's.
                           curveScale = new CurveScale(3, CurveScale.ScaleOrientation.HORIZONTAL, true, false); {
                                   CurveLayoutParams scaleParams = new CurveLayoutParams();
                                   curveScale.setParams(scaleParams);
                                   curveScale.setParent(seqUnit);
                                   curveScale.setKline(false);
                                   curveScale.setTextSize(sizes[44]);
                                   seqGraph.addCurveScale(curveScale);
                           }

                           CurveFloater curveFloater = new CurveFloater(1);
                           curveFloater.setParent(seqUnit);
                           curveFloater.setTextSize(sizes[5]);
                           seqGraph.setTimeFloater(curveFloater);


                           // The cover gets an empty params object and is attached to the graph,
                           // not added as a child of the unit.
                           CurveCover curveCover = new CurveCover(); {
                                   curveCover.setParent(seqUnit);
                                   curveCover.setParams(new CurveLayoutParams());
                                   seqGraph.setCurveCover(curveCover);
                           }
                           // Only the title text and the graph become children; the scales,
                           // floater and cover reach the tree only through the graph.
                           seqUnit.addChild(curveSeqText);
                           seqUnit.addChild(seqGraph);
                   }
           }

           // The root takes the same orientation value as both units, then adds the main unit
           // before the second unit.
           mRootView.setOrientation(1);
           CurveLayoutParams params = new CurveLayoutParams();
           params.width = -1;
           params.height = -1;
           mRootView.setParams(params);
           mRootView.addChild(fenshiUnit);
           mRootView.addChild(seqUnit);
   }

}
