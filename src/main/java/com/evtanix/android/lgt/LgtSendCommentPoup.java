/*
 * A comment variant of the post popup that retitles itself, lets any non-empty text enable send,
 * and prefixes non-blank hints with a reply label. It holds a CommentRequest for the caller to set
 * and read.
 */
package com.evtanix.android.lgt;

import android.content.Context;

import com.evtanix.plat.android.R;

import unnamed.MessageFactory.CommentRequest;

public class LgtSendCommentPoup extends LgtPostPoup {
		
	public CommentRequest mSendCommentModel;

	public LgtSendCommentPoup(Context context) {
		super(context);
		setPopupTitle(context.getString(R.string.lgt_popup_comment));
		// The parent watcher reads the limit on each change, so one character is now enough to
		// enable send.
		mFontNumLimit = 0;
	}

	/**
	 * Keeps the parent's title and its limit of 4.
	 */
	public LgtSendCommentPoup(Context context, int width, int height) {
		super(context, width, height);
	}
	
	@Override
	public void setContentHintText(String str) {
		// Null or blank hints pass through unprefixed; "abc" becomes the reply label followed by
		// "abc".
		if (str != null && str.trim().length() > 0) {
			str = "回复：" + str;
		}
		super.setContentHintText(str);
	}

	public CommentRequest getSendCommentModel() {
		return mSendCommentModel;
	}

	public void setSendCommentModel(CommentRequest sendCommentModel) {
		this.mSendCommentModel = sendCommentModel;
	}
}
