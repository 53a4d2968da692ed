/*
 * A LinearLayout that lists one post's comments as clickable TextViews, followed by helper rows: a
 * close/look-more bar, a loading view or a tap-to-retry view. Callers set the data model and the
 * post's position, then call showComments with spanned texts and the matching comment objects.
 * Comment views are reused by index, and surplus ones are hidden. Helper-row taps and a background
 * comment fetch all post messages to one Handler. Its handleMessage updates the LgtItem's display
 * mode and visible count, then calls the CommentLoadFinishedListener.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.List;

import unnamed.AppLogger;
import unnamed.LgtDataModel;
import unnamed.LgtItem;
import unnamed.MessageFactory;
import unnamed.ToastUtil;

public class CommentView extends LinearLayout implements Handler.Callback,
		View.OnClickListener {
	public static final String TAG = "CommentView";
	/**
	 * Static, so every instance's init overwrites it with the cache directory path plus "lgt" and
	 * a trailing separator; nothing else in this view reads it.
	 */
	public static String BASE_FOLDER;
	/**
	 * Built in init with this view as callback, on the Looper of the constructing thread, so
	 * messages sent from the fetch thread are handled on that thread.
	 */
	public Handler handler;
	/**
	 * The visible count restored when the list is collapsed (message 4).
	 */
	public int mDefaultShowNum = 4;
	public View loadView;
	public TextView reloadView;
	public int mPosition;
	public CloseAndeMoreComment expandAndLookMoreView;
	/**
	 * The limit passed on every fetch started from look-more or retry.
	 */
	public static final int COMMENT_REQUEST_COUNT = 20;
	public LgtDataModel mDataModel;
	public CommentClickListener listener;
	public int contentColor;
	public CommentLoadFinishedListener commentLoadFinishedListener;

	public CommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommentView(Context context) {
		super(context);
		init();
	}

	/**
	 * Builds the bar with two clickable texts: close sends message 4, look-more sends 5 or starts
	 * a network fetch.
	 */
	private CloseAndeMoreComment createLookMoreView() {
		CloseAndeMoreComment closeAndMoreComment = new CloseAndeMoreComment(
				getContext());
		TextView closeView = new TextView(getContext());
		TextView lookmoreView = new TextView(getContext());
		closeView.setClickable(true);
		lookmoreView.setClickable(true);
		closeAndMoreComment.addView(closeView);
		closeAndMoreComment.addView(lookmoreView);
		closeAndMoreComment.closeView = closeView;
		closeAndMoreComment.lookmoreView = lookmoreView;
		closeView.setText("\u6536\u8d77");
		// This pads the CommentView itself, not closeView.
		setPadding(20, 0, 20, 0);
		closeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
				.getResources().getDimension(R.dimen.lgt_comment_text_size));
		closeView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.lgt_name_color));
		closeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// collapse
				handler.sendEmptyMessage(4);
			}
		});
		lookmoreView.setText("\u67e5\u770b\u66f4\u591a");
		lookmoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
				.getResources().getDimension(R.dimen.lgt_comment_text_size));
		lookmoreView.setPadding(20, 0, 20, 0);
		lookmoreView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.lgt_name_color));
		lookmoreView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// First tap on an unexpanded post only expands the comments already loaded
				// (message 5); once expanded, each tap fetches up to COMMENT_REQUEST_COUNT more
				// using the item's total count and comment id.
				LgtItem mItem = getPostByIndex(mPosition);
				if (null != mItem) {
					if (!mItem.isCommentsExpanded()) {
						// expand
						handler.sendEmptyMessage(5);
					} else {
						requestMoreComments(mItem.getTotalCount(),
								mItem.getCommentId(), COMMENT_REQUEST_COUNT);
					}
				}
			}
		});
		return closeAndMoreComment;
	}

	/**
	 * Counts only the comment TextViews by subtracting whichever of the three helper views are
	 * attached; e.g. 6 children with the bar and loading view attached gives 4.
	 */
	private int getViewCount() {
		int count = getChildCount();
		if (-1 != indexOfChild(expandAndLookMoreView)) {
			count--;
		}
		if (-1 != indexOfChild(loadView)) {
			count--;
		}
		if (-1 != indexOfChild(reloadView)) {
			count--;
		}
		return count;
	}

	/**
	 * Creates the handler and the three helper views once; the helpers are attached and detached
	 * later as state changes.
	 */
	private void init() {
		handler = new Handler(this);
		contentColor = getResources().getColor(R.color.lgt_comment_color);
		BASE_FOLDER = getContext().getCacheDir().getAbsolutePath()
				+ File.separator + "lgt" + File.separator;
		loadView = (LayoutInflater.from(getContext())).inflate(
				R.layout.view_lgt_loading, null);
		expandAndLookMoreView = createLookMoreView();
		reloadView = new TextView(getContext());
		reloadView.setText("\u52a0\u8f7d\u5931\u8d25,\u70b9\u51fb\u91cd\u8bd5");
		reloadView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
				.getResources().getDimension(R.dimen.lgt_comment_text_size));
		reloadView.setGravity(Gravity.CENTER);
		reloadView.setTextColor(contentColor);
		reloadView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry repeats the same request the look-more tap makes.
				LgtItem item = getPostByIndex(mPosition);
				if (item != null) {
					requestMoreComments(item.getTotalCount(), item.getCommentId(),
							COMMENT_REQUEST_COUNT);
				}
			}
		});
	}

	public LgtDataModel getDataModel() {
		return mDataModel;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * Message 3 is a fetch result, 4 collapses, 5 expands, and anything else is treated as a
	 * timeout for the post id in arg1. Case labels 5 and 4 are still matched even though they
	 * follow default.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		LgtItem mItem;
		if (null != msg) {
			switch (msg.what) {
			case 3: {
				// comment request result
				removeView(loadView);
				String jsonString = (String) msg.obj;
				LgtItem post = getPostById(msg.arg1);
				// arg2 carries the timeout message's what, so removing it cancels the pending
				// 10-second timeout once a result arrives.
				removeTimeOutMsg(msg);
				if (null != post) {
					// A null or empty body counts as a failure and sets display mode 6.
					if (null == jsonString || "".equals(jsonString)) {
						post.setDisplayMode(6);
						notifyCommentLoadFinish(-1);
						AppLogger.w(TAG,"handleMessage():WHAT_NEW_COMMENT_jsonString="+jsonString);
					} else {
						post.setDisplayMode(7);
						// The parse result picks the outcome: 0 shows all loaded comments, -8
						// records the comment count as the stats value, 2 sets mode 6. Any other
						// result leaves mode 7 and notifies no one.
						int result = MessageFactory.parseCommentList2(mDataModel,
								msg.arg1, jsonString);
						switch (result) {
						case 0:
							post.setVisibleCount(post.getCommentCount());
							notifyCommentLoadFinish(-1);
							break;
						case -8:
							post.setDisplayMode(7);
							post.setStatsValue(post.getCommentCount());
							notifyCommentLoadFinish(-1);
							break;
						case 2:
							post.setDisplayMode(6);
							notifyCommentLoadFinish(-1);
							break;
						}
					}
				}else{
					AppLogger.w(TAG,"handleMessage():WHAT_NEW_COMMENT_post is null!");
				}
			}
				break;
			// Timeout whats are eight-digit numbers such as 11410123, so they never equal 3, 4 or
			// 5 and always land here.
			default:
				// any other message is a request timeout
				if (mDataModel != null) {
					mItem = mDataModel.findItemById(msg.arg1);
					if (mItem != null) {
						mItem.setDisplayMode(6);
						notifyCommentLoadFinish(-1);
						AppLogger.d(TAG,"handleMessage():time out msg");
					}
				}
				break;
			// 展开
			case 5:
				removeView(loadView);
				// Expanding makes every loaded comment visible and notifies with -1.
				mItem = getPostByIndex(mPosition);
				if (mItem != null) {
					mItem.setCommentsExpanded(true);
					mItem.setVisibleCount(mItem.getCommentCount());
					notifyCommentLoadFinish(-1);
				}
				break;
			case 4:
				removeView(loadView);
				mItem = getPostByIndex(mPosition);
				if (mItem != null) {
					mItem.setCommentsExpanded(false);
					// Collapsing trims back to mDefaultShowNum and, unlike the other cases,
					// notifies with this view's position.
					mItem.setVisibleCount(mDefaultShowNum);
					notifyCommentLoadFinish(mPosition);
				}
				break;
			}
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	private void notifyCommentLoadFinish(int position) {
		if (commentLoadFinishedListener != null) {
			commentLoadFinishedListener.notifyCommentLoadFinish(position);
		}
	}

	/**
	 * Removes every queued message whose what equals the result's arg2, which is the timeout's
	 * what.
	 */
	private void removeTimeOutMsg(Message msg) {
		if (null != msg) {
			if (null != handler) {
				handler.removeMessages(msg.arg2);
				AppLogger.d(TAG,"removeTimeOutMsg():remove timeout msg,what="+msg.arg2);
			}
		}
	}

	/**
	 * Re-reads the themed background and text color. Comment texts already shown keep their old
	 * color until the next showComments.
	 */
	public void initTheme() {
		setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.lgt_comment_bg));
		contentColor = ThemeManager.getColor(getContext(),
				R.color.lgt_comment_color);
		if (reloadView != null) {
			reloadView.setTextColor(contentColor);
		}
	}

	private LgtItem getPostById(int id) {
		if (mDataModel != null) {
			return mDataModel.findItemById(id);
		}
		return null;
	}

	private LgtItem getPostByIndex(int index) {
		if (mDataModel != null) {
			return mDataModel.getItemAt(index);
		}
		return null;
	}

	/**
	 * Returns null if any argument is negative. Otherwise it appends pid, cid and limit as query
	 * parameters to the base URL string resource.
	 */
	private String generateCommentUrl(int pid, int cid, int count) {
		if (pid >= 0 && cid >= 0 && count >= 0) {
			String url_lgtbasecomment = getResources().getString(
					R.string.lgt_request_comment_base_url);
			StringBuilder sbBuilder = new StringBuilder(url_lgtbasecomment);
			sbBuilder.append("&pid=").append(pid).append("&cid=").append(cid)
					.append("&limit=").append(count);
			return sbBuilder.toString();
		}
		return null;
	}

	/**
	 * A network that is still connecting counts as connected; no service or no active network
	 * gives false.
	 */
	public boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isConnectedOrConnecting();
			}
		}
		return false;
	}

	/**
	 * 获取更多评论
	 */
	public void requestMoreComments(final int postId, int commentId, int limit) {
		// Offline, only a toast is shown and the item's state is untouched.
		if (isConnected(getContext())) {
			final LgtItem post = getPostById(postId);
			if (post != null) {
				showLoadingView();
				post.setDisplayMode(4);
				final String url = generateCommentUrl(postId, commentId, limit);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The timeout what is built per post: postId 123 gives 123 % 10000 + 10000
						// = 10123, then "114" + "10123" parses to 11410123. The same value goes in
						// arg2 of both messages so the result can cancel it.
						Message timeoutMsg = Message.obtain();
						int timeOutNum = 114;
						int pid = postId;
						pid = pid % 10000 + 10000;
						int what = Integer.parseInt(timeOutNum + "" + pid);
						timeoutMsg.what = what;
						timeoutMsg.arg1 = postId;
						timeoutMsg.arg2 = what;
						handler.sendMessageDelayed(timeoutMsg,
								10000L);
						// Blocks this worker thread; the timeout is queued first so it fires if
						// this call takes longer than 10 seconds.
						String jsonString = HexinUtils.requestJsonString(url);
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = jsonString;
						msg.arg1 = postId;
						msg.arg2 = what;
						handler.sendMessage(msg);
					}
				}).start();
			}else{
				AppLogger.w(TAG,"requestMoreComments():post is null!");
			}

		} else {
			ToastUtil.makeText(getContext(), "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc",
					2000, 1).show();
		}
	}

	
	/**
	 * 
	 * 显示评论加载中
	 */
	public void showLoadingView() {
		// Swaps any bar or retry view for the loading view, adding it only if not already
		// attached.
		if (-1 != indexOfChild(expandAndLookMoreView)) {
			removeView(expandAndLookMoreView);
		}
		if (-1 != indexOfChild(reloadView)) {
			removeView(reloadView);
		}
		if (-1 == indexOfChild(loadView)) {
			addView(loadView);
		}
	}
	/**
	 * 评论展开按钮布局
	 */
	public void showLookMoreCommentButton(int state) {
		// Clears all helper rows first; removeView ignores a view that is not a child. Re-adding
		// them at the end keeps comment texts at the lowest child indices, which showComments
		// relies on.
		removeView(expandAndLookMoreView);
		removeView(loadView);
		removeView(reloadView);
		// State 1 shows both buttons, 2 only close, 3 only look-more, 4 and 5 the loading view, 6
		// the retry view; any other value leaves no helper row.
		switch (state) {
		case 1:
			addView(expandAndLookMoreView);
			expandAndLookMoreView.closeView.setPadding(0, 0, 20, 0);
			expandAndLookMoreView.setVisible(expandAndLookMoreView.closeView,
					View.VISIBLE);
			expandAndLookMoreView.lookmoreView.setPadding(0, 0, 20, 0);
			expandAndLookMoreView.setVisible(expandAndLookMoreView.lookmoreView,
					View.VISIBLE);
			break;
		case 2:
			addView(expandAndLookMoreView);
			expandAndLookMoreView.closeView.setPadding(0, 0, 20, 0);
			expandAndLookMoreView.setVisible(expandAndLookMoreView.closeView,
					View.VISIBLE);
			expandAndLookMoreView.setVisible(expandAndLookMoreView.lookmoreView,
					View.GONE);
			break;
		case 3:
			addView(expandAndLookMoreView);
			expandAndLookMoreView.setVisible(expandAndLookMoreView.closeView,
					View.GONE);
			expandAndLookMoreView.lookmoreView.setPadding(0, 0, 20, 0);
			expandAndLookMoreView.setVisible(expandAndLookMoreView.lookmoreView,
					View.VISIBLE);
			break;
		case 4:
		case 5:
			addView(loadView);
			break;
		case 6:
			// load failed: show the tap-to-retry view
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			reloadView.setLayoutParams(lp);
			addView(reloadView);
			break;
		}
	}

	public void showComments(List<SpannableString> spannComments,
			int commentState, boolean isExpanded, List<LgtItem.Comment> commentInfos) {
		// Hides the whole view unless both lists are given and isExpanded is true.
		if (spannComments != null && isExpanded && commentInfos != null) {
			int total = getViewCount();
			int commentSize = spannComments.size();
			// More texts than comment objects aborts without changing any child.
			if (commentSize > commentInfos.size()) {
				AppLogger.w(TAG,"spannSize > commentSize");
				return;
			}
			int showNum = 0;
			// With 4 existing comment views and 6 texts, views 0–3 are refilled and 2 new ones
			// appended. With 6 views and 3 texts, views 0–2 are refilled and 3–5 set to GONE.
			if (total <= commentSize) {
				for (int i = 0; i < total; i++) {
					TextView text = (TextView) getChildAt(i);
					text.setClickable(true);
					text.setText(spannComments.get(i));
					text.setTextColor(contentColor);
					text.setTag(commentInfos.get(i));
					text.setOnClickListener(this);
					text.setVisibility(View.VISIBLE);
					showNum = i + 1;
				}
				// New views go after any helper rows still attached; showLookMoreCommentButton
				// then moves the helpers back to the end.
				for (int j = showNum; j < commentSize; j++) {
					TextView textItem = new TextView(getContext());
					textItem.setClickable(true);
					textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							getContext().getResources()
									.getDimension(R.dimen.lgt_comment_text_size));
					textItem.setPadding(0, 1, 0, 1);
					textItem.setTextColor(contentColor);
					textItem.setText(spannComments.get(j));
					textItem.setTag(commentInfos.get(j));
					textItem.setOnClickListener(this);
					textItem.setVisibility(View.VISIBLE);
					textItem.setMovementMethod(LinkMovementMethod.getInstance());
					addView(textItem);
				}
			} else { //total >  commentSize
				for (int i = 0; i < commentSize; i++) {
					TextView textItem = (TextView) getChildAt(i);
					textItem.setClickable(true);
					textItem.setText(spannComments.get(i));
					textItem.setTextColor(contentColor);
					textItem.setVisibility(View.VISIBLE);
					textItem.setTag(commentInfos.get(i));
					textItem.setOnClickListener(this);
					showNum = i + 1;
				}
				for (int j = showNum; j < total; j++) {
					TextView textItem = (TextView) getChildAt(j);
					textItem.setVisibility(View.GONE);
				}
			}
			// Only after the comment views are updated are the helper rows rebuilt for
			// commentState.
			showLookMoreCommentButton(commentState);
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	public void onCommentClickListener(CommentClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		// Only TextViews tagged with a comment are forwarded, so taps on helper rows never reach
		// the listener.
		if (view != null && view instanceof TextView
				&& view.getTag() != null
				&& view.getTag() instanceof LgtItem.Comment) {
			if (listener != null) {
				listener.onCommentClick(mPosition, (LgtItem.Comment) view.getTag(),
						view);
			}
		}
	}

	public void setDataModel(LgtDataModel mDataModel) {
		this.mDataModel = mDataModel;
	}

	public void setDefaultShowNum(int defaultShowNum) {
		this.mDefaultShowNum = defaultShowNum;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	/**
	 * The bar holding the close and look-more texts; setVisible skips null views.
	 */
	public static class CloseAndeMoreComment extends LinearLayout {

		public TextView closeView;
		public TextView lookmoreView;

		public CloseAndeMoreComment(Context context) {
			super(context);
		}

		public void setVisible(View view, int visible) {
			if (view != null) {
				view.setVisibility(visible);
			}
		}
	}

	public interface CommentClickListener {
		public void onCommentClick(int position, LgtItem.Comment comment,
				View commentView);
	}
	
	
	/**
	 * Called from every handleMessage branch that finishes loading, expanding or collapsing, with
	 * -1 or the collapsed post's position.
	 */
	public void setCommentLoadFinishedListener(CommentLoadFinishedListener commentLoadFinishedListener) {
		this.commentLoadFinishedListener = commentLoadFinishedListener;
	}
	
	public interface CommentLoadFinishedListener{
		public void notifyCommentLoadFinish(int position);
	}
}
