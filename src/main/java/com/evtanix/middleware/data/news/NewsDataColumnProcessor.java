/*
 * Pull-parses an XML stream and collects the text of every name, today and url element into three
 * lists in document order, at any nesting depth. The result is a StuffLevelOneNewsStruct whose
 * dataTable maps each of the three tag names to its array, with row set to the number of name
 * elements and col set to 3. The input is closed in finally, and any exception gives null.
 */
package com.evtanix.middleware.data.news;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.DataProcessor;
import unnamed.DataStruct;

public class NewsDataColumnProcessor extends DataProcessor {
	public final String NAME = "name";
	public final String TODAY = "today";
	public final String URL = "url";

	@Override
	public DataStruct stuffNews(InputStream input) {
		if (input == null) {
			return null;
		}

		try {
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(input, "UTF-8");

			int type = xmlParser.getEventType();
			String nameTag = NAME;
			String todayTag = TODAY;
			String urlTag = URL;

			ArrayList<String> nameList = null;
			ArrayList<String> todayList = null;
			ArrayList<String> urlList = null;
			
			Hashtable extDataTable = null;
			
			while (type != XmlPullParser.END_DOCUMENT) {
				String tagStr = xmlParser.getName();

				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					
					// These are created on START_DOCUMENT, the first event getEventType reports,
					// so they exist before any START_TAG arrives.
					extDataTable = new Hashtable<String, String>();
					
					nameList = new ArrayList<String>();
					todayList = new ArrayList<String>();
					urlList = new ArrayList<String>();

					break;
				case XmlPullParser.START_TAG:
					if (nameTag.equals(tagStr)) {
						// nextText leaves the parser on the element's END_TAG, and the next() call
						// below moves past it.
						nameList.add(xmlParser.nextText());
					} else if (todayTag.equals(tagStr)) {
						todayList.add(xmlParser.nextText());
					} else if (urlTag.equals(tagStr)) {
						urlList.add(xmlParser.nextText());
					} 
					break;
				}
				type = xmlParser.next();
			}
			
			StuffLevelOneNewsStruct stuff = new StuffLevelOneNewsStruct();
			// The keys are the tag-name strings, so callers reach these arrays through dataTable
			// with a string key rather than through getData(int).
			Hashtable dataTable = new Hashtable<String, String[]>();
			String[] nameArray = nameList.toArray(new String[] {});
			String[] todayArray = todayList.toArray(new String[] {});
			String[] urlArray = urlList.toArray(new String[] {});
			dataTable.put(NAME, nameArray);
			dataTable.put(TODAY, todayArray);
			dataTable.put(URL, urlArray);
			
			stuff.extDataTable = extDataTable;
			stuff.dataTable = dataTable;
			// The lists are counted separately, so a missing today or url element leaves those
			// arrays shorter than row; for example, 5 name elements give row 5 and col 3.
			stuff.row = nameList.size();
			stuff.col = dataTable.size();
			
			return stuff;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	@Override
	public DataStruct stuffNews(InputStream inStream, String path,
			String device) {
		return null;
	}

}
