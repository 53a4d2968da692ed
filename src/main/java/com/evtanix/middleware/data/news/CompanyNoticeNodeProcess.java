/*
 * Reads a whole stream as text, parses it as a single JSON object and fills a NoticeModel, which
 * it wraps in a StuffCompanyNoticeNodeStuct. stuffNews(InputStream) first calls getJSONString and
 * then generateStruct. A null stream, bad JSON or a missing required field gives null. The
 * three-argument overload always returns null.
 */
package com.evtanix.middleware.data.news;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.DataProcessor;
import unnamed.DataStruct;
import unnamed.NoticeModel;

public class CompanyNoticeNodeProcess extends DataProcessor {
	public static final String TAG = "CompanyNoticeNodeProcess";
	public static final String TIME = "time";
	public static final String DATE = "date";
	public static final String TITLE = "title";
	public static final String PDF = "pdf";
	public static final String DOCTYPE = "doctype";
	public static final String JIEDU = "jiedu";
	public static final String LONG = "long"; // jiedu.long
	public static final String MEMORY = "memory";

	/**
	 * 获取string
	 * 
	 * @param inStream
	 * @return String
	 */
	private String getJSONString(InputStream inStream) {
		if (inStream == null) {
			Logger2.log(TAG, "getJSONString:inStream is null");
			return null;
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader reader;
		try {
			// The reader uses the platform default charset, and the stream is not closed here.
			reader = new BufferedReader(new InputStreamReader(inStream));
			String line = null;
			// readLine drops line breaks, so the lines are joined with no separator; for JSON this
			// does not change the parsed value.
			while((line =reader.readLine())!= null){ 
				sb.append(line);
			}
		} catch (IOException e) {
			// On a read error the text gathered so far is still returned, and generateStruct then
			// usually fails to parse it.
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	public DataStruct stuffNews(InputStream inStream) {
		DataStruct result = null;
		String jsonString = getJSONString(inStream);
		if (jsonString != null) {
			result = generateStruct(jsonString);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	@Override
	public DataStruct stuffNews(InputStream inStream, String path, String device) {
		return null;
	}

	private DataStruct generateStruct(String s) {
		StuffCompanyNoticeNodeStuct result = null;
		NoticeModel mNoticeModel = null;
		if (s != null) {
			try {
				JSONObject obj = new JSONObject(s);
				result = new StuffCompanyNoticeNodeStuct();
				mNoticeModel = new NoticeModel();
				// getString throws when time, date or memory is missing; the throw is caught below
				// and the result is null.
				mNoticeModel.time = obj.getString(TIME);
				mNoticeModel.date = obj.getString(DATE);
				// isNull also treats an explicit JSON null as missing, so such a title or pdf
				// rejects the whole notice.
				if (!obj.isNull(TITLE)) {
					mNoticeModel.content = obj.getString(TITLE);
				} else {
					return null;
				}
				if (!obj.isNull(PDF)) {
					mNoticeModel.pdfPath = obj.getString(PDF);
				} else {
					return null;
				}
				// doctype and jiedu.long are optional; optString yields an empty string when they
				// are absent.
				mNoticeModel.doctype = obj.optString(DOCTYPE);
				JSONObject mJiedu = obj.optJSONObject(JIEDU);
				if (mJiedu != null) {
					mNoticeModel.longText = mJiedu.optString(LONG);
				}
				mNoticeModel.setMemory(obj.getString(MEMORY));
				result.setmModel(mNoticeModel);
				return result;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			return null;
		}
		return null;
	}
}
