/*
 * Draws a five-step progress header. After inflation it collects the step icons and labels into
 * two parallel arrays indexed by step. setStep then gives every index up to the given step a red
 * label and the chosen icon, and gives the rest gray text and the unchosen icon. initTheme
 * separately sets the background color from the theme.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class MicroLoanPermissionOpenTopC extends LinearLayout {

    public ImageView step1;
    public ImageView step2;
    public ImageView step3;
    public ImageView step4;
    public ImageView step5;
    public TextView step1Tv;
    public TextView step2Tv;
    public TextView step3Tv;
    public TextView step4Tv;
    public TextView step5Tv;
   
    /**
     * Parallel arrays indexed 0 to 4, matching STEP1 to STEP5; they hold nulls until
     * onFinishInflate runs init.
     */
    public ImageView[] stepList = new ImageView[5];
    public TextView[] stepList1 = new TextView[5];
    public int[] imgChoiceId = new int[]{R.drawable.xed_step1,
                                  R.drawable.xed_step2,
                                  R.drawable.xed_step3,
                                  R.drawable.xed_step4,
                                  R.drawable.xed_step5,};
    
    /**
     * Index 0 uses the same drawable as imgChoiceId, so the first step icon looks the same whether
     * reached or not.
     */
    public int[] imgUnChoiceId = new int[]{R.drawable.xed_step1,
                                    R.drawable.xed_step2_gray,
                                    R.drawable.xed_step3_gray,
                                    R.drawable.xed_step4_gray,
                                    R.drawable.xed_step5_gray,};
    
    /**
     * 第一步开通
     */
    public static final int STEP1 = 0;
    /**
     * 第二步开通
     */
    public static final int STEP2 = 1;
    /**
     * 第三步开通
     */
    public static final int STEP3 = 2;
    /**
     * 第四步开通
     */
    public static final int STEP4 = 3;
    /**
     * 第五步开通
     */
    public static final int STEP5 = 4;

    public MicroLoanPermissionOpenTopC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicroLoanPermissionOpenTopC(Context context) {
        super(context);
    }

    /**
     * Looks up the ten child views and fills both arrays in step order; setStep indexes all four
     * arrays together, so each must keep five entries in matching order.
     */
    private void init(){
        step1 = (ImageView)findViewById(R.id.weituo_microlan_open_permission_step1);
        step2 = (ImageView)findViewById(R.id.weituo_microlan_open_permission_step2);
        step3 = (ImageView)findViewById(R.id.weituo_microlan_open_permission_step3);
        step4 = (ImageView)findViewById(R.id.weituo_microlan_open_permission_step4);
        step5 = (ImageView)findViewById(R.id.weituo_microlan_open_permission_step5);
        
        step1Tv = (TextView)findViewById(R.id.weituo_microlan_open_permission_step1_tv);
        step2Tv = (TextView)findViewById(R.id.weituo_microlan_open_permission_step2_tv);
        step3Tv = (TextView)findViewById(R.id.weituo_microlan_open_permission_step3_tv);
        step4Tv = (TextView)findViewById(R.id.weituo_microlan_open_permission_step4_tv);
        step5Tv = (TextView)findViewById(R.id.weituo_microlan_open_permission_step5_tv);
        stepList1[0] = step1Tv;
        stepList1[1] = step2Tv;
        stepList1[2] = step3Tv;
        stepList1[3] = step4Tv;
        stepList1[4] = step5Tv;
        
        stepList[0] = step1;
        stepList[1] = step2;
        stepList[2] = step3;
        stepList[3] = step4;
        stepList[4] = step5;
    }
    
    public void initTheme(){
         setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
    
    /**
     * 设置步骤
     * @param step
     */
    public void setStep(int step){
        // A negative step leaves the header unchanged, and a step of 4 or more marks all five
        // steps as reached. Example: setStep(STEP3) colors indices 0 to 2 red and grays 3 and 4.
        if(step<0){
            return;
        }
        int imgId = 0;
        int textColor = 0;
        for(int i=0;i<stepList.length;i++){
            if(i<=step){
                imgId = imgChoiceId[i];
                textColor = ThemeManager.getColor(getContext(), R.color.new_red);
            }else{
                imgId =  imgUnChoiceId[i];
                textColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
            }
            stepList1[i].setTextColor(textColor);
            // Each call sets a new BitmapDrawable wrapping the theme-transformed bitmap as the
            // background.
            stepList[i].setBackgroundDrawable(new BitmapDrawable(getResources(),
                    ThemeManager.getTransformedBitmap(getContext(), imgId)));
        }
    }
}
