/*
 * A first-page node view that lists items from an LgtDataModel three at a time and flips to the
 * next group of three every 15 seconds with a fade-in. Data comes from requestCache (a file in the
 * app cache directory, or the bundled asset of the same name if that is empty) or from requestWeb
 * (a blocking JSON download that also rewrites the cache). Both parse the text with MessageFactory
 * and hand the model to the callback. onContentUpdate takes a model, hides the node by giving it
 * zero height when there are fewer than 3 items, and otherwise starts paging. The Handler, the
 * animation listener callbacks and the adapter share mCurrentPageIndex: the handler advances it
 * and starts animationIn, onAnimationStart rebinds the rows for the new page, and onAnimationEnd
 * schedules the next flip.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.R;
import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.io.File;

import unnamed.AssetUtils;
import unnamed.DateUtil;
import unnamed.FirstpageNodeEntity;
import unnamed.ImageLoader;
import unnamed.LgtDataModel;
import unnamed.LgtItem;
import unnamed.MessageFactory;
import unnamed.NodeDataCallback;
import unnamed.ThreadPoolManager;
import unnamed.UserInfo2;

public class LGTNode extends AbsFirstpageNodeQs implements Component, AdapterView.OnItemClickListener, ImageLoader.BitmapDownloadListener, Animation.AnimationListener {

    public TextView mTitleTextView = null;
    public ListView mContentListView = null;
    public LgtDataModel mLgtDataModel = null;
    public LayoutInflater mLayoutInflater = null;
    public ListViewAdapter mListViewAdapter = null;
    public String mData = null;

    public ImageView mIconView = null;
    public String mICONUrl = null;//图标
    /**
     * Set in requestWeb even when the response is empty; zero means no web request has run yet,
     * and onForeground then skips the refresh.
     */
    public long mLastRequestWebTime = 0;//上次通知后端的时间
    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    public static final long REQUEST_GAP = 30 * 60 * 1000; //请求时间的间隔

    /**
     * 15,000 ms between page flips.
     */
    public static final long UPDATEPAGEINDEX_GAP = 1000 * 15;//更新分页索引的间隔

    /**
     * The same relative path, firstpage/lgt_default.txt, is used both under the cache directory
     * and inside the assets.
     */
    public static final String CACHE_NAME = "lgt_default.txt";//缓存的文件名称

    /**
     * Page numbering starts at 1, so page p shows item indices (p-1)*3 to (p-1)*3+2.
     */
    public int mCurrentPageIndex = 1;//当前显示的页码
    public Animation animationOut;//淡出动画
    public Animation animationIn;//淡入动画

    public LGTNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The adapter's getView inflates rows with this, so it must be set before the list is
        // first drawn.
        mLayoutInflater = LayoutInflater.from(getContext());

        mTitleTextView = (TextView) findViewById(R.id.title);
        mContentListView = (ListView) findViewById(com.evtanix.plat.android.R.id.content_list);
        mListViewAdapter = new ListViewAdapter();
        mContentListView.setAdapter(mListViewAdapter);
        mContentListView.setOnItemClickListener(this);

        mIconView = (ImageView) findViewById(R.id.icon);//获取图标

        animationOut = AnimationUtils.loadAnimation(getContext(), com.evtanix.plat.android.R.anim.lgt_fade_out);
        animationIn = AnimationUtils.loadAnimation(getContext(), com.evtanix.plat.android.R.anim.lgt_fade_in);
    }

    @Override
    public void onBackground() {
        // Message 0 is the only one the handler uses, so removing it stops page rotation.
        mHandler.removeMessages(0);
    }

    @Override
    public void onForeground() {
        //如果超出半个小时重请求更新界面
        long current = System.currentTimeMillis();
        // Example: if the last request was 31 minutes ago the data is re-fetched, but if it was 10
        // minutes ago, or requestWeb has never run, nothing is fetched.
        if (current - mLastRequestWebTime > REQUEST_GAP &&
                mLastRequestWebTime != 0 && getFirstpageNodeEnity() != null) {
            // requestWeb makes a blocking network call, so it runs on a pool thread with this node
            // as the callback.
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    requestWeb(getFirstpageNodeEnity(), LGTNode.this);
                }
            });
        }

        //重新开始翻页计时
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, UPDATEPAGEINDEX_GAP);
    }

    @Override
    public void requestCache(FirstpageNodeEntity entity, NodeDataCallback callback) {
        if (entity == null) {
            return;
        }
        String cacheDirPath = getContext().getCacheDir().getAbsolutePath();
        String url = "firstpage" + File.separator + CACHE_NAME;
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        //1.读取缓存文件
        cacheDirPath += File.separator + "firstpage" + File.separator + CACHE_NAME;
        File cacheFile = new File(cacheDirPath);
        String data = FileUtils.readStringFromFile(cacheFile);
        //如果没有缓存则读取本地config的默认文件
        if (data == null || "".equals(data)) {
            data = AssetUtils.readAssetFile(url);
        }
        //2.将字符串转换成对应的数据模型，再传给对应的界面
        if (data != null && !"".equals(data)) {
            mData = data;
            // The parsed model goes to the callback only when some text was found in the cache or
            // the asset.
            LgtDataModel msg = MessageFactory.parseResponse(0, data);
            callback.notifyNodeDataArrive(msg);
        }
    }

    @Override
    public void requestWeb(FirstpageNodeEntity entity, NodeDataCallback callback) {
        if (entity == null) {
            return;
        }
        String url = entity.url;
        if (url == null) {
            return;
        }
        String data = HexinUtils.requestJsonString(url);
        // The timestamp is updated before the data is checked, so a failed fetch also delays the
        // next foreground refresh by 30 minutes.
        mLastRequestWebTime = System.currentTimeMillis();
        //只有数据不为空时才缓存
        if (data != null && !"".equals(data)) {
            mData = data;
            //缓存到cache目录下的firstpage目录中
            File cacheFile = new File(getContext().getCacheDir().getAbsolutePath()
                    + File.separator + "firstpage" + File.separator + CACHE_NAME);
            FileUtils.writeStringToFile(cacheFile, data);
        } else {
            // On an empty response the callback is not notified and the displayed data stays as it
            // was.
            return;
        }
        LgtDataModel msg = MessageFactory.parseResponse(0, data);
        callback.notifyNodeDataArrive(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onContentUpdate(Object content) {
        // Anything other than a model collapses the node to zero height instead of showing stale
        // rows.
        if (!(content instanceof LgtDataModel)) {
            this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return;
        }
        mLgtDataModel = (LgtDataModel) content;
        if (mLgtDataModel.getItems() == null || mLgtDataModel.getItems().size() < 3) {
            this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return;
        }
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // New data always restarts from page 1 with a full 15-second wait.
        mCurrentPageIndex = 1;
        mListViewAdapter.setLgtDataModel(mLgtDataModel);
        mListViewAdapter.notifyDataSetChanged();
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, UPDATEPAGEINDEX_GAP);
    }

    /**
     * 更新图标图片绑定数据
     */
    private void updateIconImage() {
        // post runs the work on the view's UI thread, which is needed because this method is also
        // re-entered from the download listener. While the bitmap is unavailable nothing is set,
        // and when the download finishes the listener calls this method again to retry.
        post(new Runnable() {
            @Override
            public void run() {
                if (mICONUrl == null) {
                    return;
                }
                Bitmap icon = ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(), mICONUrl
                        , new ImageLoader.BitmapDownloadListener() {
                            @Override
                            public void onBitmapDownloadComplete() {
                                updateIconImage();
                            }
                        }, true);
                if (icon != null) {
                    mIconView.setImageBitmap(icon);
                }
            }
        });
    }

    @Override
    public void setEnity(FirstpageNodeEntity enity) {
        super.setEnity(enity);
        // A null entity clears both the title and the icon URL, so updateIconImage then does
        // nothing.
        mTitleTextView.setText(enity == null ? "" : enity.title);
        mICONUrl = enity == null ? null : enity.iconUrl;
        updateIconImage();
    }

    public class ListViewAdapter extends BaseAdapter {
        public LgtDataModel lgtDataModel = null;

        @Override
        public int getCount() {
            //判断是否够3条数据,至少3条时才返回
            if (lgtDataModel == null || lgtDataModel.getItems() == null || lgtDataModel.getItems().size() < 3) {
                return 0;
            }
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return lgtDataModel.getItems().get(getRealPosition(position));
        }

        @Override
        public long getItemId(int position) {
            return getRealPosition(position);
        }

        /**
         * 根据当前显示的页码获得数据中的位置
         *
         * @param realPosition 位置
         */
        private int getRealPosition(int realPosition) {
            // Example: page 2, row 1 gives 1 + (2-1)*3 = 4.
            return realPosition + (mCurrentPageIndex - 1) * 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(com.evtanix.plat.android.R.layout.firstpage_node_lgt_item, null);
                viewHolder = new ItemViewHolder();

                viewHolder.icon = (ImageView) convertView.findViewById(com.evtanix.plat.android.R.id.item_icon);
                viewHolder.name = (TextView) convertView.findViewById(com.evtanix.plat.android.R.id.item_name);
                viewHolder.time = (TextView) convertView.findViewById(com.evtanix.plat.android.R.id.item_time);
                viewHolder.num = (TextView) convertView.findViewById(com.evtanix.plat.android.R.id.item_num);
                viewHolder.content = (TextView) convertView.findViewById(com.evtanix.plat.android.R.id.item_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            // Pages run only up to size/3 (integer division), so the index stays below the item
            // count. With 7 items the last page is 2, covering indices 3 to 5.
            LgtItem item = lgtDataModel.getItems().get(getRealPosition(position));
            UserInfo2 userInfo = lgtDataModel.getUserInfo(item.getIndex());
            //图片加载数据
            Bitmap originBitmap = null;
            String url = null;
            if (userInfo != null) {
                url = userInfo.getLabel();
            }
            if (url != null) {
                // Passing this node as the listener means a finished download refreshes every row
                // through onBitmapDownloadComplete.
                originBitmap = ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(), url, LGTNode.this, false);
            }
            // The default head image is used when there is no URL or no bitmap yet.
            if (originBitmap == null) {
                originBitmap = BitmapFactory.decodeResource(HexinApplication.getHxApplication()
                        .getResources(), com.evtanix.plat.android.R.drawable.default_user_head);
            }
            viewHolder.icon.setImageBitmap(originBitmap);//头像

            viewHolder.name.setText(lgtDataModel.getNicknameById(item.getIndex()));//名称
            // The item time is multiplied by 1000, treating it as seconds and converting it to
            // milliseconds.
            viewHolder.time.setText(DateUtil.formatDate(item.getTime() * 1000L, "MM-dd HH:mm"));//时间
            viewHolder.num.setText(item.getStatsTotal() + "");//数目
            viewHolder.content.setText(item.getContent());//文本

            //判断 是否到了最好一页。如果到了进行动画的设置。这样设置第二页也能正常显示了。
            if (getCount() > 0 && position == getCount() - 1) {
                setAnnmationIn();
            }
            return convertView;
        }

        /**
         * Callers must call notifyDataSetChanged afterwards for the list to redraw.
         */
        public void setLgtDataModel(LgtDataModel lgtDataModel) {
            this.lgtDataModel = lgtDataModel;
        }
    }

    public void setAnnmationIn() {
        mContentListView.setAnimation(animationIn);
    }

    public static class ItemViewHolder {

        public ImageView icon;//头像
        public TextView name;//名称
        public TextView time;//时间
        public TextView num;//数量
        public TextView content;//文本内容

    }

    @Override
    public void onBitmapDownloadComplete() {
        // Download completion may not arrive on the UI thread, so the refresh is posted to it.
        post(new Runnable() {
            @Override
            public void run() {
                if (mListViewAdapter != null) {
                    mListViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * A Handler built without a Looper uses the Looper of the thread that constructs the view, so
     * messages run on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Returning here does not schedule another message, so paging stops until
            // onContentUpdate or onForeground sends one again.
            if (mLgtDataModel == null || mLgtDataModel.getItems() == null
                    || mLgtDataModel.getItems().size() < 3) {
                return;
            }
            mCurrentPageIndex++;
            //翻页数要小于最总数据的index;
            if (mCurrentPageIndex > mLgtDataModel.getItems().size() / 3) {
                mCurrentPageIndex = 1;
            }
            System.out.println(mCurrentPageIndex);
            // The listener is set before the start, so onAnimationStart rebinds the rows with the
            // new page index and onAnimationEnd schedules the next flip.
            animationIn.setAnimationListener(LGTNode.this);
            mContentListView.startAnimation(animationIn);
        }
    };

    @Override
    public void onAnimationStart(Animation animation) {
        // Rebinding here makes the new page's rows appear as the fade-in begins.
        mListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The next flip is scheduled only after the animation ends, so the interval is 15 seconds
        // plus the animation's length.
        mHandler.sendEmptyMessageDelayed(0, UPDATEPAGEINDEX_GAP);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
