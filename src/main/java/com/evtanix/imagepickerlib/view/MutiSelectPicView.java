/*
 * Shows a scrollable set of picture slots where the user adds images through a picker activity and
 * previews or removes them, up to IMG_MAX_NUM pictures. Each slot is a FrameLayout kept in
 * mImageFrameLayout with its 1-based position as tag; child 0 shows the picture or the add
 * drawable, and child 1 is a close button that is visible only once the slot holds a picture.
 * selImageList mirrors the slots and ends with a "default_add" sentinel while not full, which
 * refresh maintains. A slot click starts the grid picker (request 100) or the preview activity
 * (request 101), and onActivityResult fills, removes and renumbers slots from the lists those
 * activities return. The nested FlowLayout places the slots in lines that wrap at the available
 * width.
 */
package com.evtanix.imagepickerlib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.view.ViewGroup;

import com.evtanix.imagepickerlib.bean.ImageItem;
import com.evtanix.imagepickerlib.loader.GlideImageLoader;
import com.evtanix.imagepickerlib.ui.ImageGridActivity;
import com.evtanix.imagepickerlib.ui.ImagePreviewDelActivity;
import com.evtanix.qrcodelib.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImagePicker;
import unnamed.ActivityResultHandler;

/**
 * The context must be an Activity, because chosePic casts it to start activities, and that
 * Activity must forward its onActivityResult calls here; the ImagePicker settings made below go to
 * a singleton shared with every other caller of ImagePicker.getInstance().
 */
public class MutiSelectPicView extends ScrollView implements ActivityResultHandler {

    /**
     * Same value as Activity.RESULT_CANCELED; a result carrying it skips all slot updates, and
     * only the optional height fit runs.
     */
    public final int RESULT_CANCELED = 0;

    /****************************1.load图片，变量相关*********************/
    public int IMG_MAX_NUM = 3;                                       //default value.
    /**
     * Chosen items in slot order, plus a trailing "default_add" item while the list holds fewer
     * than IMG_MAX_NUM entries.
     */
    public ArrayList<ImageItem> selImageList;
    /*******************************************/
    /****************************2.产生选择框，相关*********************/
    public List<FrameLayout> mImageFrameLayout = new ArrayList<FrameLayout>();
    /**
     * ScrollView is a FrameLayout, so its single child, the flow layout, takes FrameLayout params;
     * init adds the side margins.
     */
    public FrameLayout.LayoutParams mPhotoAddLayout = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    /**
     * One params object shared by every slot, so changing it affects all slots at their next
     * layout.
     */
    public LinearLayout.LayoutParams mFrameLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    /*******************************************/
    /****************************3.加载图片，相关*********************/
    public int chooseOne;
    /**
     * Holds the slots in display order; slots are added and removed here in step with
     * mImageFrameLayout.
     */
    public FlowLayout photoAddLayout;

    /*******************************************/
   /****************************4.适配父布局高度，相关*********************/
    public int mImageViewParamsWidthAndHeight = (int) getContext().getResources().getDimension(R.dimen.fenshi_kline_switch_width);
    public RelativeLayout.LayoutParams mImageViewParams = new RelativeLayout.LayoutParams(mImageViewParamsWidthAndHeight, mImageViewParamsWidthAndHeight);
    /**
     * Square close button, pinned to the slot's top-right corner by init.
     */
    public FrameLayout.LayoutParams mImageViewCloseParams = new FrameLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.weituo_createaccount_image_marginleft), (int) getContext().getResources().getDimension(R.dimen.weituo_createaccount_image_marginleft));

    /*******************************************/
    public int mHeight = mImageViewParamsWidthAndHeight;
    /**
     * When true, each activity result ends with fitHeight.
     */
    public boolean isFitHeight = false;
    /**
     * Number of slot lines fitHeight lets the view grow to before it stops resizing.
     */
    public int mFitLineCount = 2;
    public int mVerticalSpace = (int) getContext().getResources().getDimension(R.dimen.smallSpace);
    public int mHorizontalSpace = (int) getContext().getResources().getDimension(R.dimen.bj_textsize);

    public MutiSelectPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init relies on getContext() only; the context field set next is read later, when a slot
        // is clicked.
        init();
        this.context = context;
    }

    public MutiSelectPicView(Context c) {
        super(c);
        init();
        this.context = c;
    }

    /**
     * One path string per slot position, all empty at first; shifted left when a slot is removed
     * and copied into each item's compressPath before previewing.
     */
    public String[] bitmapPathArray;

    public Context context;

    public void init() {
        this.setVerticalScrollBarEnabled(false);


        mImageViewCloseParams.gravity = Gravity.TOP | Gravity.RIGHT;
        initImagePicker();
        // Must come before createFrameLayout below, which calls refresh and needs selImageList to
        // exist.
        initSelImageList();      //这里添加了一张默认add图片


        mPhotoAddLayout.setMargins((int) getContext().getResources().getDimension(R.dimen.chicang_stock_list_head_textsize), 0, (int) getContext().getResources().getDimension(R.dimen.chicang_stock_list_head_textsize), 0);
        photoAddLayout = new FlowLayout(getContext());
        photoAddLayout.setLayoutParams(mPhotoAddLayout);
        photoAddLayout.setHorizontalSpacing(mHorizontalSpace);
        photoAddLayout.setVerticalSpacing(mVerticalSpace);
        photoAddLayout.setOrientation(LinearLayout.HORIZONTAL);
        photoAddLayout.isDebugDraw(false);
        addView(photoAddLayout);

        // Starts with one empty slot tagged 1; further slots are appended as pictures arrive.
        FrameLayout mFrameLayout = createFrameLayout(1);
        photoAddLayout.addView(mFrameLayout);
        mImageFrameLayout.add(mFrameLayout);

        // Sized from IMG_MAX_NUM at construction; setIMG_MAX_NUM reallocates it.
        bitmapPathArray = new String[IMG_MAX_NUM];
        for (int i = 0; i < IMG_MAX_NUM; i++) {
            bitmapPathArray[i] = "";
        }
    }

    /**
     * Returns the array itself, so a caller's writes reach the compressPath values passed to the
     * preview.
     */
    public String[] getBitmapPathArray() {
        return bitmapPathArray;
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                //允许裁剪（单选 才有效）是否能够裁剪照片
        imagePicker.setSaveRectangle(true);                    //是否按矩形区域保存
        // Initial limit only; chosePic resets it on each add click to the number of free slots.
        imagePicker.setSelectLimit(IMG_MAX_NUM);                      //设置最多能够选择图片数目。
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                         //裁剪宽
        imagePicker.setFocusHeight(800);                         //裁剪高
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    private void initSelImageList() {
        selImageList = new ArrayList<ImageItem>();  //初始化图片本地list值
        refresh();     //add more 进入list，一同初始化
    }

    /**
     * 构造一个图片选择框
     *
     * @param tag 选择框序号（从1开始）
     * @return 选择框
     */
    private FrameLayout createFrameLayout(int tag) {
        // Final so both click listeners can reach their own slot.
        final FrameLayout mFrameLayout = new FrameLayout(getContext());
        mFrameLayout.setLayoutParams(mFrameLayoutParams);
        //添加加号按钮
        ImageView mImageView = new ImageView(getContext());
        mImageView.setLayoutParams(mImageViewParams);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setBackgroundResource(R.drawable.titlebar_item_bg);
        mImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.feedback_add_pic));
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the tag at click time rather than the argument, because onActivityResult
                // renumbers tags after deletions.
                chooseOne = (Integer) mFrameLayout.getTag();
                chosePic(chooseOne);
            }
        });

        ImageView mImageViewClose = new ImageView(getContext());
        mImageViewClose.setLayoutParams(mImageViewCloseParams);
        // A hidden close button is how chosePic and onActivityResult recognise an empty slot.
        mImageViewClose.setVisibility(View.INVISIBLE);
        mImageViewClose.setPadding((int) getContext().getResources().getDimension(R.dimen.mgkh_default_320dp_of_3), (int) getContext().getResources().getDimension(R.dimen.gzngh_weituo_paddingbottom), (int) getContext().getResources().getDimension(R.dimen.gzngh_weituo_paddingbottom), (int) getContext().getResources().getDimension(R.dimen.mgkh_default_320dp_of_3));
        mImageViewClose.setImageDrawable(getContext().getResources().getDrawable(R.drawable.close));
        mImageViewClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteThisPicture(mFrameLayout);
            }
        });
        mFrameLayout.addView(mImageView);
        mFrameLayout.addView(mImageViewClose);
        mFrameLayout.setTag(tag);
        // Keeps the sentinel rule in force; selImageList must already be set.
        refresh();
        return mFrameLayout;
    }

    public void deleteThisPicture(FrameLayout mFrameLayout) {

    }

    /**
     * 用于选择本地图片
     *
     * @param nForm
     */
    private void chosePic(int nForm) {
        // An empty slot opens the picker; a filled slot opens the preview at its position.
        if (mImageFrameLayout.get(nForm - 1).getChildAt(1).getVisibility() == View.INVISIBLE) {  //点击的是最后一张图片
            // Limits the pick to the free slots: with IMG_MAX_NUM 3 and two slots (one filled, one
            // empty), the limit is 3 - 2 + 1 = 2.
            ImagePicker.getInstance().setSelectLimit(IMG_MAX_NUM - mImageFrameLayout.size() + 1);
            Intent intent = new Intent(getContext(), ImageGridActivity.class);
            Activity a = (Activity) context;
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            a.startActivityForResult(intent, 100);
        } else {
            // Copies per-position paths into the real items so the preview receives them.
            for (int i = 0; i < getRealSelImage().size(); i++) {
                selImageList.get(i).compressPath = bitmapPathArray[i];
            }
            Intent intent = new Intent(getContext(), ImagePreviewDelActivity.class);
            intent.putExtra("extra_image_items", getRealSelImage());
            // Slot tags are 1-based while list positions are 0-based.
            intent.putExtra("selected_image_position", nForm - 1);
            Activity a = (Activity) context;
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            a.startActivityForResult(intent, 101);
        }
    }

    /**
     * return 真实选择的图片
     *
     * @return
     */
    public ArrayList<ImageItem> getRealSelImage() {
        // Reads the last element, so the list must be non-empty; returns a new list without the
        // sentinel, or selImageList itself when no sentinel is present.
        if (selImageList.get(selImageList.size() - 1).path.equals("default_add")) {
            ArrayList<ImageItem> realList = new ArrayList<>();
            for (int i = 0; i < selImageList.size() - 1; i++) {
                realList.add(selImageList.get(i));
            }
            return realList;
        } else {
            return selImageList;
        }
    }

    /**
     * 图片回调
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles result 1005 only for request 101, and result 1004 only for request 100 with
        // data.
        if (resultCode != RESULT_CANCELED) {
            Bitmap mBitmap = null;
            if (resultCode == 1005) {
                if ((data != null) && (requestCode == 101)) {
                    ArrayList<ImageItem> selImageListTemp = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                    // index为当前选择框位置，tempIndex为返回列表中待比较的位置
                    int index = 0;
                    // Walks the current items against the returned list in order; each current
                    // item not matched next in the returned list loses its slot.
                    int tempIndex = 0;
                    boolean flag = false;
                    // Trace: current [A,B,C], returned [A,C]: A matches (tempIndex 1), B fails and
                    // slot 2 is removed with index stepped back, C matches slot 2 after
                    // renumbering and sets flag.
                    for (int i = 0; i < getRealSelImage().size(); i++) {
                        index++;
                        // Once flag is set every remaining current item is removed; an item
                        // matches only when both path and addTime agree.
                        if (flag || selImageListTemp.size() == 0 || !selImageList.get(i).path.equals(selImageListTemp.get(tempIndex).path) || selImageList.get(i).addTime != selImageListTemp.get(tempIndex).addTime) {
                            FrameLayout frameLayout = mImageFrameLayout.get(index - 1);
                            // Stepping back keeps index on the slot that moves into the removed
                            // one's place.
                            index--;
                            int position1 = (int) frameLayout.getTag() - 1;//锁定删除位置
                            // Shifts later paths down one: removing position 0 turns [p0,p1,p2]
                            // into [p1,p2,""].
                            for (int position2 = position1; position2 < IMG_MAX_NUM - 1; position2++) {
                                bitmapPathArray[position2] = bitmapPathArray[position2 + 1];
                            }
                            bitmapPathArray[IMG_MAX_NUM - 1] = "";

                            // Recycles the removed slot's bitmap before the view is dropped from
                            // the flow layout and the slot list.
                            releaseImageViewResouce((ImageView) (mImageFrameLayout.get((int) frameLayout.getTag() - 1).getChildAt(0)));
                            photoAddLayout.removeView(mImageFrameLayout.get((int) frameLayout.getTag() - 1));
                            mImageFrameLayout.remove((int) frameLayout.getTag() - 1);

                            // If the view was full there was no empty slot, so the last remaining
                            // slot now shows a picture and a fresh empty slot is appended.
                            ImageView currentImageViewClose = (ImageView) (mImageFrameLayout.get(mImageFrameLayout.size() - 1).getChildAt(1));
                            if (currentImageViewClose.getVisibility() == View.VISIBLE) {
                                FrameLayout mFrameLayout = createFrameLayout(mImageFrameLayout.size() + 1);
                                photoAddLayout.addView(mFrameLayout);
                                mImageFrameLayout.add(mFrameLayout);
                            }

                            // Restores the rule that the slot at list index i has tag i + 1.
                            for (int i1 = 0; i1 < mImageFrameLayout.size(); i1++) {
                                mImageFrameLayout.get(i1).setTag(i1 + 1);
                            }
                        } else {
                            tempIndex++;
                            if (tempIndex >= selImageListTemp.size()) {
                                flag = true;
                            }
                        }
                    }
                    selImageList.clear();
                    // The returned list becomes the selection; refresh then re-adds the sentinel
                    // if short of IMG_MAX_NUM.
                    selImageList.addAll(selImageListTemp);
                    refresh();
                }
            } else if ((data != null) && (requestCode == 100)) {
                if (resultCode == 1004) {  //1004为ImageGridActivity的返回码
                    ArrayList<ImageItem> selImageListTemp = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    // Inserts before the last entry, the sentinel while not full: [A, sentinel]
                    // plus [B,C] gives [A,B,C,sentinel], and refresh then drops the sentinel when
                    // IMG_MAX_NUM is 3.
                    selImageList.addAll(selImageList.size() - 1, selImageListTemp);

                    refresh();

                    for (int i = 0; i < selImageListTemp.size(); i++) {
                        // i + chooseOne is the 1-based slot for the i-th picked image, counting
                        // from the clicked slot.
                        Uri uri = afterChosePic(selImageListTemp.get(i).path, i + chooseOne);
                        if (uri == null) {
                            // A null URI ends processing early, leaving this and later picked
                            // items in selImageList without slots.
                            return;
                        }
                        try {
                            mBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // On any load failure the current and later picked items are dropped
                            // from selImageList and the loop stops.
                            dropUnloaded(selImageListTemp, i);
                            return;
                        } catch (Throwable e) {
                            dropUnloaded(selImageListTemp, i);
                            return;
                        }
                        if (mBitmap == null) {
                            dropUnloaded(selImageListTemp, i);
                            return;
                        }


                        // Below the limit the slot is filled and, if it was the last slot, an
                        // empty one is appended; at the limit it is filled with no new slot;
                        // beyond it nothing is shown. With chooseOne 1 and two picks, slots 1 and
                        // 2 are filled and slot 3 is added empty.
                        if ((i + chooseOne) < IMG_MAX_NUM) {
                            ((ImageView) mImageFrameLayout.get(i + chooseOne - 1).getChildAt(0)).setDrawingCacheEnabled(true);
                            ((ImageView) mImageFrameLayout.get(i + chooseOne - 1).getChildAt(0)).setImageBitmap(mBitmap);
                            ((ImageView) mImageFrameLayout.get(i + chooseOne - 1).getChildAt(1)).setVisibility(View.VISIBLE);

                            if (mImageFrameLayout.size() == (i + chooseOne)) {//随着数目和序列值增加相同，所以下式说的是最后一张
                                FrameLayout mFrameLayout = createFrameLayout(i + chooseOne + 1);
                                photoAddLayout.addView(mFrameLayout);
                                mImageFrameLayout.add(mFrameLayout);
                            }
                        } else if ((i + chooseOne) == IMG_MAX_NUM) {
                            ((ImageView) mImageFrameLayout.get(i + chooseOne - 1).getChildAt(0)).setDrawingCacheEnabled(true);
                            ((ImageView) mImageFrameLayout.get(i + chooseOne - 1).getChildAt(0)).setImageBitmap(mBitmap);
                            ((ImageView) mImageFrameLayout.get(i + chooseOne - 1).getChildAt(1)).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        // Runs after every result, including cancelled ones.
        if (isFitHeight) {
            fitHeight();
        }
    }

    /**
     * Removes, by object identity and scanning backwards, each picked item from index from to the
     * end; with picked [B,C] and from 1 only C is removed, then refresh re-adds the sentinel if
     * needed.
     */
    private void dropUnloaded(List<ImageItem> picked, int from) {
        for (int j = picked.size() - 1; j >= from; j--) {
            for (int k = selImageList.size() - 1; k >= 0; k--) {
                if (selImageList.get(k) == picked.get(j)) {
                    selImageList.remove(k);
                    break;
                }
            }
        }
        refresh();
    }

    /**
     * Builds a file URI from a picked path; yields null for a null path or when creating the URI
     * throws.
     */
    private Uri afterChosePic(String path, int i) {
        if (path != null) {
            try {
                return Uri.fromFile(new File(path));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 回收所有选择框中的图片
     */
    public void recycleImageView() {
        // Each slot's picture view is passed on; views without a BitmapDrawable are skipped by
        // releaseImageViewResouce.
        for (int i = 0; i < mImageFrameLayout.size(); i++) {
            releaseImageViewResouce((ImageView) (mImageFrameLayout.get(i).getChildAt(0)));
        }
    }

    /**
     * 开始时调用方法：初始化更新值，包括显示add图片
     * selImageList里面有一张默认【显示+】图片
     */
    public void refresh() {
        // Drops the sentinel once real items exceed the limit: with IMG_MAX_NUM 3,
        // [A,B,C,sentinel] becomes [A,B,C].
        if (selImageList.size() > IMG_MAX_NUM && selImageList.get(selImageList.size() - 1).path.equals("default_add")) {
            selImageList.remove(selImageList.size() - 1);
        }

        // Appends a sentinel only when short of the limit and none is last: [A,B] becomes
        // [A,B,sentinel], while [A,B,sentinel] of size 3 is left unchanged.
        if (selImageList.size() < IMG_MAX_NUM) {
            if (selImageList.size() != 0) {
                if (selImageList.get(selImageList.size() - 1).path.equals("default_add")) {      //判断最后一个是否默认图片
                    return;                                                                           //最后一个是默认图片
                }
            }
            ImageItem defaultMoreItem = new ImageItem();
            defaultMoreItem.path = "default_add";
            selImageList.add(defaultMoreItem);
        }
    }


    /**
     * 回收ImageView中显示的图片
     *
     * @param imageView
     */
    public void releaseImageViewResouce(ImageView imageView) {
        // A null view, a drawable that is not a BitmapDrawable or a null drawable (caught as an
        // exception) all return without recycling.
        if (imageView == null) return;
        Bitmap bitmap;
        try {
            bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            if (bitmap == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        bitmap.recycle();
    }

    /**
     * 决定是否适配父线行 高度
     */
    public void fitHeight() {
        // The Handler is bound to the calling thread's Looper, and the 100 ms delay lets the flow
        // layout's height settle before it is read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int mHeightTemp = photoAddLayout.getHeight();
                // Threshold is lines of slots plus gaps between them: with mHeight 100,
                // mVerticalSpace 10 and two lines, heights up to 210 are applied; taller content
                // keeps the current height.
                if (mHeightTemp <= (mFitLineCount * mHeight + (mFitLineCount - 1) * mVerticalSpace)) {
                    // Uses LinearLayout params, so the height only takes effect inside a parent
                    // that accepts them.
                    LinearLayout.LayoutParams mLayoutParamsTemp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mHeightTemp);
                    setLayoutParams(mLayoutParamsTemp);
                }
            }
        }, 100); //给个间隔时间，让父布局自己撑开
    }

    /**
     * 动态设置最多可选图片数
     *
     * @param maxNum
     */
    public void setIMG_MAX_NUM(int maxNum) {
        // A new limit resets every stored path to empty and updates the picker's select limit, but
        // existing slots and selImageList are left as they are.
        if (IMG_MAX_NUM != maxNum) {
            IMG_MAX_NUM = maxNum;
            bitmapPathArray = new String[IMG_MAX_NUM];
            for (int i = 0; i < IMG_MAX_NUM; i++) {
                bitmapPathArray[i] = "";
            }
            ImagePicker.getInstance().setSelectLimit(IMG_MAX_NUM);
        }
    }

    /**
     * 设置是否决定高度适配父布局
     *
     * @param isFitHeight
     */
    public void setFitHeight(boolean isFitHeight) {
        // Applies from the next activity result onwards.
        this.isFitHeight = isFitHeight;
    }

    /**
     * 设置菜单高度适应几行
     *
     * @param count
     */
    public void setmFitLineCount(int count) {
        // Read by fitHeight when it runs, so a change affects the next resize.
        this.mFitLineCount = count;
    }

    /**
     * 选择框的流式布局：子 View 按行（HORIZONTAL）或按列（VERTICAL）依次排开，放不下时另起一行（列）
     */
    public static class FlowLayout extends ViewGroup {

        /**
         * Gap between neighbouring children in a horizontal line; between lines when vertical.
         */
        public int mHorizontalSpacing;
        /**
         * Gap between lines when horizontal; between neighbours in a vertical line.
         */
        public int mVerticalSpacing;
        public int mOrientation = LinearLayout.HORIZONTAL;
        /**
         * When true, dispatchDraw outlines each child in red.
         */
        public boolean mDebugDraw;
        /**
         * Created on first debug draw and reused.
         */
        public Paint mDebugPaint;

        public FlowLayout(Context context) {
            super(context);
        }

        public void setHorizontalSpacing(int spacing) {
            mHorizontalSpacing = spacing;
            requestLayout();
        }

        public void setVerticalSpacing(int spacing) {
            mVerticalSpacing = spacing;
            requestLayout();
        }

        public void setOrientation(int orientation) {
            mOrientation = orientation;
            requestLayout();
        }

        /**
         * 是否画出各子 View 的边框（调试用）
         */
        public void isDebugDraw(boolean debugDraw) {
            mDebugDraw = debugDraw;
            invalidate();
        }

        /**
         * 按可用长度 limit（行方向）排开子 View，layout 为 true 时摆放它们；返回 {最长一行的长度, 各行总厚度}
         */
        private int[] flow(int limit, boolean layout) {
            // Line direction follows the orientation: width is the line length when horizontal,
            // height when vertical, and the gaps swap roles accordingly.
            boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
            int spacing = horizontal ? mHorizontalSpacing : mVerticalSpacing;
            int lineSpacing = horizontal ? mVerticalSpacing : mHorizontalSpacing;
            int lineLength = 0;
            int lineThickness = 0;
            int lineStart = 0;
            int maxLength = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int length = horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
                int thickness = horizontal ? child.getMeasuredHeight() : child.getMeasuredWidth();
                // A new line starts only when the current one is non-empty and limit is positive,
                // so a child wider than the limit still gets a line of its own and a limit of 0
                // never wraps.
                if (lineLength > 0 && limit > 0 && lineLength + spacing + length > limit) {
                    maxLength = Math.max(maxLength, lineLength);
                    // The next line begins after the thickest child of this line plus the line
                    // gap.
                    lineStart += lineThickness + lineSpacing;
                    lineLength = 0;
                    lineThickness = 0;
                }
                // Trace with limit 300, spacing 20 and 100-wide children: offsets 0 and 120, then
                // 220 + 20 + 100 exceeds 300, so the third child wraps to offset 0.
                int offset = lineLength > 0 ? lineLength + spacing : 0;
                if (layout) {
                    int left = getPaddingLeft() + (horizontal ? offset : lineStart);
                    int top = getPaddingTop() + (horizontal ? lineStart : offset);
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                }
                lineLength = offset + length;
                lineThickness = Math.max(lineThickness, thickness);
            }
            maxLength = Math.max(maxLength, lineLength);
            // Returns the longest line and the total thickness of all lines, which is lineStart
            // plus the last line's thickness.
            return new int[]{maxLength, lineStart + lineThickness};
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
            int paddingH = getPaddingLeft() + getPaddingRight();
            int paddingV = getPaddingTop() + getPaddingBottom();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    // Children are measured with this view's own specs, so each child is limited
                    // by the full available size less padding.
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                }
            }
            int spec = horizontal ? widthMeasureSpec : heightMeasureSpec;
            // An unspecified spec yields 0, which flow treats as no wrapping, giving one long
            // line.
            int limit = MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? 0
                    : MeasureSpec.getSize(spec) - (horizontal ? paddingH : paddingV);
            int[] size = flow(limit, false);
            // Swaps the flow result back to width and height for vertical orientation, then adds
            // padding.
            int width = (horizontal ? size[0] : size[1]) + paddingH;
            int height = (horizontal ? size[1] : size[0]) + paddingV;
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
            // Recomputes placement from the final bounds, which can wrap differently from
            // measurement if those bounds differ from the measured size.
            int limit = horizontal ? (r - l - getPaddingLeft() - getPaddingRight())
                    : (b - t - getPaddingTop() - getPaddingBottom());
            flow(limit, true);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Children draw first so the outlines appear on top.
            super.dispatchDraw(canvas);
            if (!mDebugDraw) {
                return;
            }
            if (mDebugPaint == null) {
                mDebugPaint = new Paint();
                mDebugPaint.setColor(Color.RED);
                mDebugPaint.setStyle(Paint.Style.STROKE);
            }
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // The 1-pixel inset keeps the right and bottom edges of each outline inside the
                // child's bounds.
                canvas.drawRect(child.getLeft(), child.getTop(), child.getRight() - 1, child.getBottom() - 1, mDebugPaint);
            }
        }
    }
}
