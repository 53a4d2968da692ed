/*
 * Binds one post row: after inflation it finds its child views, loads the avatar from a URL, and
 * limits the post text to five lines behind an expand/collapse toggle. The toggle's state is kept
 * on the LgtItem, so a reused row can restore it. A Handler made in each constructor handles what
 * 1 for the avatar and what 23 for the post image. All clicks go through onClick, and the comment
 * button's click is passed on with the current post.
 */
package com.evtanix.android.lgt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.view.GetLineCountTextView;
import com.evtanix.plat.android.R;

import unnamed.RzrqAccountUtil;
import unnamed.LgtItem;

/**
 * 帖子展示view 展示：头像，作者，发帖日期，帖子的内容，帖子图片，评论按钮
 * 
 */
public class PostView extends LinearLayout implements View.OnClickListener, GetLineCountTextView.LineCountListener {

	/**
	 * 帖子数据
	 */
	public LgtItem post;
	/**
	 * 头像
	 */
	public ImageView headImg;
	/**
	 * 作者(评论者)
	 */
	public TextView username;
	/**
	 * 内容
	 */
	public GetLineCountTextView contentView;
	/**
	 * 展开/收起
	 */
	public TextView expandorcloseView;
	/**
	 * 发帖日期和来自
	 */
	public TextView timeandfrom;
	/**
	 * 评论列表
	 */
	public CommentView commentView;
	/**
	 * 帖子图片
	 */
	public ImageView postImg;
	/**
	 * 评论按钮
	 */
	public ImageView commentBtn;
	public View dividerView;

	/**
	 * Made in both constructors so it exists before any setter runs. It is passed to
	 * loadCachedBitmap with what 1, the value the callback's case 1 handles.
	 */
	public Handler mHandler;

	public PostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler();
	}

	public PostView(Context context) {
		super(context);
		initHandler();
	}

	private void initHandler() {
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1: // 头像加载完成
					Bitmap bitmap = null;
					// Repeats the lookup setAvatorUrl makes and falls back to the default head if
					// it still returns null. A null or blank URL leaves the image untouched.
					if (mAvatorUrl != null && mAvatorUrl.trim().length() > 0) {
						bitmap = RzrqAccountUtil.loadCachedBitmap(mHandler, 1, mAvatorUrl, mAvatorUrl, false);
						if (headImg != null) {
							if (bitmap != null) {
								headImg.setImageBitmap(bitmap);
							} else {
								headImg.setImageResource(R.drawable.default_user_head);
							}
						}
					}
					break;
				case 23: // 帖子图片下载完成
					afterImageDownLoadFinish();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	public String getAvatorUrl() {
		return mAvatorUrl;
	}

	public CommentView getCommentView() {
		return commentView;
	}

	public GetLineCountTextView getContentView() {
		return contentView;
	}

	public TextView getExpandorcloseView() {
		return expandorcloseView;
	}

	public ImageView getHeadImg() {
		return headImg;
	}

	public LgtItem getPost() {
		return post;
	}

	public ImageView getPostImg() {
		return postImg;
	}

	public TextView getTimeandfrom() {
		return timeandfrom;
	}

	public TextView getUsername() {
		return username;
	}

	/**
	 * Needs onFinishInflate to have run first, because every view except commentView is used
	 * without a null check.
	 */
	public void initTheme() {
		username.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_name_color));
		contentView.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_content_color));
		dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.lgt_list_divider));
		expandorcloseView.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_name_color));
		timeandfrom.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_from_color));
		if (commentView != null) {
			commentView.initTheme();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == expandorcloseView) {
			if (post != null) {
				// The flag lives on the post, so setContentViewText can reapply each post's own
				// state when the row is rebound. With a null post the click does nothing.
				if (!post.isExpanded()) {
					post.setExpanded(true);
					// Integer.MAX_VALUE lifts the line limit. Collapsing returns to 5, the same
					// threshold onLineCountChanged uses to show the toggle.
					contentView.setMaxLines(Integer.MAX_VALUE);
					expandorcloseView.setText(getContext().getString(R.string.lgt_post_content_close));

				} else {
					post.setExpanded(false);
					contentView.setMaxLines(5);
					expandorcloseView.setText(getContext().getString(R.string.lgt_post_content_expand));
				}
			}
		} else if (v == postImg) {
			if (post != null) {
				// ShowBigImgActivity uses the URL for fetching, the full path for the large image,
				// and the small path as a placeholder while the large image is not cached.
				String url = post.getImageUrl();

				String path = post.getImageName();
				String smallImgPath = post.getSmallImageName();
				// FLAG_ACTIVITY_NEW_TASK is set because the context may not be an Activity. The
				// cast on the next line still assumes it is one and throws otherwise. Both paths
				// are prefixed with CommentView.BASE_FOLDER, so null relative paths arrive there as
				// "...null".
				Intent intent = new Intent(getContext(), ShowBigImgActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("imgUrl", url);
				intent.putExtra("imgPath", CommentView.BASE_FOLDER + path);
				intent.putExtra("smallImgPath", CommentView.BASE_FOLDER + smallImgPath);
				getContext().startActivity(intent);
				((Activity) getContext()).overridePendingTransition(R.anim.scale_zoom_up, 0);
			}
		} else if (v == commentBtn) {
			// The listener receives the post currently bound, which may be null.
			if (listener != null) {
				listener.onClick(v, post);
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// postImg is not looked up here; it is only assigned through setPostImg.
		headImg = (ImageView) findViewById(R.id.headportrait);
		username = (TextView) findViewById(R.id.username);
		// Unlike the other views, this id comes from com.evtanix.R. The layout must use that id, or
		// contentView is null and the next line throws.
		contentView = (GetLineCountTextView) findViewById(com.evtanix.R.id.content);
		contentView.setLineCountListener(this);
		expandorcloseView = (TextView) findViewById(R.id.closeorexpand);

		timeandfrom = (TextView) findViewById(R.id.timeandrfrom);

		commentView = (CommentView) findViewById(R.id.commentview);

		commentBtn = (ImageView) findViewById(R.id.commentbtn);

		dividerView = findViewById(R.id.lgt_postview_divider);
		// commentBtn may be absent from the layout, but expandorcloseView must exist because it is
		// used unchecked.
		if (commentBtn != null) {
			commentBtn.setOnClickListener(this);
		}
		expandorcloseView.setOnClickListener(this);
	}

	@Override
	public void onLineCountChanged(int lineCount) {
		// Example: text that wraps to 7 lines shows the toggle and reattaches the listener. Text
		// of 5 lines or fewer hides the toggle and drops the listener.
		if (lineCount > 5) {
			expandorcloseView.setVisibility(View.VISIBLE);
			expandorcloseView.setOnClickListener(this);
		} else {
			expandorcloseView.setVisibility(View.GONE);
			expandorcloseView.setOnClickListener(null);
		}
	}

	/**
	 * 回收不需要的资源
	 */
	public void recycleHeadImage() {
		if (headImg != null) {
			headImg.setImageBitmap(null);
			headImg.setBackgroundResource(0);
		}
	}

	public void setAvatorUrl(String avatorUrl) {
		this.mAvatorUrl = avatorUrl;
		Bitmap bitmap = null;
		// mAvatorUrl is saved before the checks, so a later what 1 message uses the latest URL.
		// The URL also serves as the cache file name, and a recycled bitmap is treated as missing.
		if (avatorUrl != null && avatorUrl.trim().length() > 0 && mHandler != null) {
			bitmap = RzrqAccountUtil.loadCachedBitmap(mHandler, 1, avatorUrl, avatorUrl // 使用url作为保存文件名
					, false);
			if (headImg != null) {
				if (bitmap != null && !bitmap.isRecycled()) {
					headImg.setImageBitmap(bitmap);
				} else {
					headImg.setImageResource(R.drawable.default_user_head);
				}
			}
		}

	}

	public String mAvatorUrl;

	/**
	 * 评论按钮点击监听接口，post：帖子实体类
	 * 
	 */
	public interface CommentBtnClickListener {
		public void onClick(View v, LgtItem post);
	}

	public CommentBtnClickListener listener; // 评论按钮点击监听

	/** 设置评论按钮监听 **/
	public void setCommentBtnListener(CommentBtnClickListener listener) {
		this.listener = listener;
	}

	public void setCommentView(CommentView commentView) {
		this.commentView = commentView;
	}

	public void setContentView(GetLineCountTextView contentView) {
		this.contentView = contentView;
	}

	public void setContentViewText(SpannableString spannableString) {
		if (contentView != null) {
			// post must be set before this call because it is read unchecked. The line limit and
			// toggle text come from its expanded flag and are applied before the text.
			if (post.isExpanded()) {
				contentView.setMaxLines(Integer.MAX_VALUE);
				expandorcloseView.setText(getContext().getString(R.string.lgt_post_content_close));
			} else {
				contentView.setMaxLines(5);
				expandorcloseView.setText(getResources().getString(R.string.lgt_post_content_expand));
			}
			expandorcloseView.setOnClickListener(this);
			contentView.setText(spannableString);
		}
	}

	public void setExpandorcloseView(TextView expandorcloseView) {
		this.expandorcloseView = expandorcloseView;
	}

	public void setHeadImg(ImageView headImg) {
		this.headImg = headImg;
	}

	public void setPost(LgtItem post) {
		this.post = post;
	}

	public void setPostImg(ImageView postImg) {
		this.postImg = postImg;
	}

	public void setTimeandfrom(TextView timeandfrom) {
		this.timeandfrom = timeandfrom;
	}

	public void setUsername(TextView username) {
		this.username = username;
	}

	public void afterImageDownLoadFinish() {
	}

}
