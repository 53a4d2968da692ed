package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.LianXunVideoList;

/**
 * 视频列表，每行显示缩略图和标题；缩略图由ImageManager在后台取
 */
public class VideoListAdapter extends BaseAdapter {

    private final LianXunVideoList page;
    private final ImageManager imageManager;

    public VideoListAdapter(LianXunVideoList page, ImageManager imageManager, Object unused) {
        this.page = page;
        this.imageManager = imageManager;
    }

    @Override
    public int getCount() {
        return LianXunVideoList.getItems(page) == null ? 0 : LianXunVideoList.getItems(page).size();
    }

    @Override
    public Object getItem(int position) {
        return LianXunVideoList.getItems(page).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(page.getContext()).inflate(android.R.layout.activity_list_item, parent, false);
        VideoItem item = (VideoItem) getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.title);
        ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
        icon.setImageDrawable(null);
        imageManager.load(item.image, icon);
        return view;
    }
}
