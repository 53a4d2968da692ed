/*
 * Loads permission and coverage rules from idconvertor.xml and answers queries against them. load
 * opens the file and, when it exists, parseXml streams it once. The stream fills up to four lazily
 * created ConvertTables keyed by tech number: stock code lists, market int lists, vip int lists
 * and default stock strings. It also fills two Hashtables that map a code string to an int list,
 * one for stock coverage and one for market coverage. checkPermission, getDefaultStock and
 * compareCover only read these structures, so until load has run they find no rules.
 */
package unnamed;

import android.util.Xml;

import com.evtanix.lib.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EqidConvertor {
	public static final String TAG = "EQIDConvertor";
	/**
	 * Index 0 holds stock, 1 market, 2 vip and 3 defaultStock; each slot stays null until
	 * getConfig first sees its tag.
	 */
	public ConvertTable[] configs = new ConvertTable[4];
	/**
	 * Index 0 holds stock cover and 1 market cover; each maps a code string to an int[] and stays
	 * null until getHashtable creates it.
	 */
	public Hashtable<String, Object>[] hashtables = new Hashtable[2];

	/**
	 * compareCover returns these values as the bare literals 1, 2 and 3.
	 */
	public static class ConvertType {
		public static final int COVERED = 1;
		public static final int NOT_COVERED = 2;
		public static final int NO_RULE = 3;
	}

	/**
	 * Maps a tag to its slot and creates the table on first use; any other tag returns null and
	 * allocates nothing.
	 */
	private ConvertTable getConfig(String tag) {
		ConvertTable convertTable = null;
		if ("stock".equals(tag)) {
			if (this.configs[0] == null) {
				this.configs[0] = new ConvertTable();
			}
			convertTable = this.configs[0];
		} else if ("market".equals(tag)) {
			if (this.configs[1] == null) {
				this.configs[1] = new ConvertTable();
			}
			convertTable = this.configs[1];
		} else if ("vip".equals(tag)) {
			if (this.configs[2] == null) {
				this.configs[2] = new ConvertTable();
			}
			convertTable = this.configs[2];
		} else if ("defaultStock".equals(tag)) {
			if (this.configs[3] == null) {
				this.configs[3] = new ConvertTable();
			}
			convertTable = this.configs[3];
		}
		return convertTable;
	}

	/**
	 * Returns quietly when the file cannot be opened, leaving the tables as they were.
	 */
	public void load() {
		InputStream is = FileUtils.openFile("idconvertor.xml");
		if (is == null) {
			return;
		}
		parseXml(is);
	}

	// "tech" sections fill the convert tables, "cover" sections fill the cover hashtables
	private void parseXml(InputStream is) {
		try {
			int event;
			boolean isInTech = false;
			boolean isInCover = false;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			event = parser.getEventType();
			// Event numbers are the XmlPullParser constants: 0 start document, 1 end document, 2
			// start tag, 3 end tag; any other event is skipped.
			while (true) {
				if (event == 1) {
					break;
				}
				String name = parser.getName();
				switch (event) {
				case 0:
					if ("root".equals(name)) {
						AppLogger.debug("KOP", "CurveCoverTech START_DOCUMENT");
					}
					break;
				case 2:
					// These flags track which section the parser is inside, because a stock or
					// market tag means a different thing in each section and is ignored outside
					// both.
					if ("tech".equals(name)) {
						isInTech = true;
					} else if ("cover".equals(name)) {
						isInCover = true;
					} else if (isInTech && ("stock".equals(name) || "market".equals(name) || "vip".equals(name) ||
							"defaultStock".equals(name))) {
						if (isInTech) {
							ConvertTable config = getConfig(name);
							if (config != null) {
								String techValue = parser.getAttributeValue(null, "tech");
								try {
									Object o;
									// A missing or non-numeric tech attribute throws here, and the
									// element is skipped with a warning.
									int tech = Integer.parseInt(techValue);
									// The stored shape depends on the tag: defaultStock keeps its
									// stock attribute as a String, stock keeps the split list as
									// String[], and market and vip become int[]. For example,
									// list="1,2,3" under market stores {1,2,3}.
									if ("defaultStock".equals(name)) {
										o = parser.getAttributeValue(null, "stock");
									} else {
										o = StringUtils2.split(parser.getAttributeValue(null, "list"), ",");
										if (!"stock".equals(name)) {
											o = toIntArray((String[]) o);
										}
									}
									// A null value, such as when toIntArray rejects a list, is not
									// stored.
									if (o != null) {
										config.put(tech, o);
										break;
									}
								} catch (NumberFormatException e) {
									AppLogger.warn(TAG, "serializeTech method happend parseInt exception:" + techValue);
									break;
								}
							}
						}
					} else if (isInCover && ("stock".equals(name) || "market".equals(name))) {
						if (isInCover) {
							Hashtable<String, Object> table = getHashtable(name);
							if (table != null) {
								String code = parser.getAttributeValue(null, "code");
								int[] techList = toIntArray(StringUtils2.split(parser.getAttributeValue(null, "list"), ","));
								if (techList != null) {
									table.put(code, techList);
									break;
								}
							}
						}
					}
					break;
				case 3:
					if ("tech".equals(name)) {
						isInTech = false;
					} else if ("cover".equals(name)) {
						isInCover = false;
					}
					break;
				default:
					break;
				}
				// The parser advances only after the current event is handled; because getName is
				// read before the switch, end tags also report their name.
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			AppLogger.error(TAG, "parserFileListFromXml", e);
		} catch (IOException e) {
			AppLogger.error(TAG, "parserFileListFromXml", e);
		} catch (Exception e) {
			AppLogger.error(TAG, "parserFileListFromXml", e);
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				AppLogger.error(TAG, "close InputStream Exception", e);
			}
		}
	}

	/**
	 * Uses the same lazy pattern as getConfig for the two cover tables; any other tag returns
	 * null.
	 */
	private Hashtable<String, Object> getHashtable(String tag) {
		Hashtable<String, Object> table = null;
		if ("stock".equals(tag)) {
			if (this.hashtables[0] == null) {
				this.hashtables[0] = new Hashtable();
			}
			table = this.hashtables[0];
		} else if ("market".equals(tag)) {
			if (this.hashtables[1] == null) {
				this.hashtables[1] = new Hashtable();
			}
			table = this.hashtables[1];
		}
		return table;
	}

	// Returns ConvertType.COVERED, NOT_COVERED or NO_RULE
	public int compareCover(String curStockcode, int curMarket, String cutEquityId, int cutPkgId) {
		// Stock rules take precedence, and market lists are consulted only when the equity id has
		// no stock entry. Market keys are the decimal strings of cutPkgId and curMarket. Example:
		// with the market table {"5":[1,2,3],"7":[1]} and cutPkgId 5, curMarket 7 gives 3 >= 1, so
		// the result is 1. curMarket 9, which has no entry, gives 2, and cutPkgId 8 gives 3.
		Hashtable<String, Object> hashtable = this.hashtables[0];
		if (hashtable != null && hashtable.containsKey(cutEquityId)) {
			// Only list lengths are compared, not their contents; a null or unlisted current code
			// gives 2.
			if (curStockcode != null && hashtable.containsKey(curStockcode) && ((int[]) hashtable.get(cutEquityId)).length >= ((int[]) hashtable.get(curStockcode)).length) {
				return 1;
			}
			return 2;
		}
		hashtable = this.hashtables[1];
		String key = "" + cutPkgId;
		if (hashtable == null || !hashtable.containsKey(key)) {
			return 3;
		}
		key = "" + curMarket;
		if (hashtable.containsKey(key) && ((int[]) hashtable.get("" + cutPkgId)).length >= ((int[]) hashtable.get(key)).length) {
			return 1;
		}
		return 2;
	}

	/**
	 * Grants access when the equity id appears in the stock list for this tech. Otherwise it falls
	 * back to whether entType is in the market list for the tech. With neither rule for the tech,
	 * the result is false.
	 */
	public boolean checkPermission(int tech, int entType, String cutEquityId) {
		boolean isBinded = false;
		if (this.configs[0] != null && this.configs[0].containsKey(tech)) {
			isBinded = containsString((String[]) this.configs[0].get(tech), cutEquityId);
		}
		if (!isBinded && this.configs[1] != null && this.configs[1].containsKey(tech)) {
			return containsInt((int[]) this.configs[1].get(tech), entType);
		}
		return isBinded;
	}

	public String getDefaultStock(int tech) {
		// Returns the stock attribute loaded under defaultStock for this tech, or null when none
		// was loaded.
		if (this.configs[3] != null) {
			Object stockObj = this.configs[3].get(tech);
			if (stockObj instanceof String) {
				return (String) stockObj;
			}
		}
		return null;
	}

	private boolean containsString(String[] str, String s) {
		if (!(str == null || s == null)) {
			for (int i = 0; i < str.length; i++) {
				if (s.equals(str[i])) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean containsInt(int[] str, int s) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length; i++) {
			if (s == str[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Null and empty entries stay 0, but one non-numeric entry makes the whole result null.
	 * Example: {"4",""} gives {4,0}, while {"4","x"} gives null.
	 */
	private int[] toIntArray(String[] str) {
		if (str == null || str.length == 0) {
			return null;
		}
		int[] dest = new int[str.length];
		for (int i = 0; i < str.length; i++) {
			try {
				if (!(str[i] == null || "".equals(str[i]))) {
					dest[i] = Integer.parseInt(str[i]);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return null;
			}
		}
		return dest;
	}
}
