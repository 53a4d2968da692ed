/*
 * Groups the rows of a column-keyed table by date and gives positional access to the groups and
 * their records. The caller sets keys, table and intTable, then calls reload, which turns each row
 * into maps from column id to cell (buildRows), files those rows under DateGroup objects keyed by
 * a date column (indexRows), and orders the groups by day count (buildLabels). The sortedKeys list
 * filled by reload maps a group position to a date key, so the positional getters only give
 * current results after reload.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class DayTable {

	public class DateGroup {
		public String date;
		public int dayCount;
		public HashMap<String, Record> primaryItems = new HashMap<>();
		public HashMap<String, Record> secondaryItems = new HashMap<>();

		/**
		 * The stored date is parsed with the first pattern and reformatted with the second, then
		 * the day count is appended, so dayCount 30 ends the label with " (30天)". If parsing
		 * fails, strDate stays empty and the label is only the bracketed count.
		 */
		public String getLabel() {

			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
			String strDate = "";
			try {
				Date d = sdf1.parse(date);
				strDate = sdf2.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			String label = strDate + " (" + dayCount + "天)";
			return label;
		}

		public HashMap<String, Record> getPrimaryItems() {
			return primaryItems;
		}

		public HashMap<String, Record> getSecondaryItems() {
			return secondaryItems;
		}

		public void setSecondaryItems(HashMap<String, Record> secondaryItems) {
			this.secondaryItems = secondaryItems;
		}

		public void setPrimaryItems(HashMap<String, Record> primaryItems) {
			this.primaryItems = primaryItems;
		}
	}

	/**
	 * Holds one row. indexRows fills either the primary pair or the secondary pair, never both,
	 * depending on column 148.
	 */
	public class Record {
		public HashMap<Integer, String> primaryText;
		public HashMap<Integer, Integer> primaryFlags;
		public HashMap<Integer, String> secondaryText;
		public HashMap<Integer, Integer> secondaryFlags;
		public String title;
	}

	/**
	 * Keyed by the raw string from column 284 of each row.
	 */
	public HashMap<String, DateGroup> groups = new HashMap<>();

	public String[][] table;
	public int[][] intTable;
	public int[] keys;
	public IdGroupConfig source;

	/**
	 * Entry i is the date key of group position i, as used by countItems, getItem and
	 * getChildItem.
	 */
	public ArrayList<String> sortedKeys = new ArrayList<>();

	public ArrayList<String> displayLabels = new ArrayList<>();

	/**
	 * Insertion sort by ascending dayCount that keeps labels, dayCounts and sortedKeys aligned
	 * index for index. For counts arriving as 30, 10, 30, the 10 goes to place 0, and the second
	 * 30 goes after the first because of the >= test.
	 */
	private ArrayList<String> buildLabels() {
		sortedKeys.clear();
		ArrayList<String> labels = new ArrayList<>();
		Iterator<String> it = groups.keySet().iterator();
		ArrayList<Integer>dayCounts = new ArrayList<>();
		while (it.hasNext()) {
			String key = it.next();

			int dayCount = groups.get(key).dayCount;

			int count = labels.size();
			if (count > 0) {
				int place = 0;
				// 排序
				while (place < count && dayCount >= dayCounts.get(place)) {
					place++;
				}

				labels.add(place, groups.get(key).getLabel());
				dayCounts.add(place, dayCount);
				sortedKeys.add(place, key);
			} else {
				sortedKeys.add(key);
				labels.add(groups.get(key).getLabel());
				dayCounts.add(dayCount);
			}
		}

		return labels;
	}

	public int groupCount() {
		return groups != null ? groups.size() : 0;
	}

	public ArrayList<String> getDisplayLabels() {
		return displayLabels;
	}

	/**
	 * 指定source
	 */
	public IdGroupConfig getSource() {
		return source;
	}

	public ArrayList<String> getSortedKeys() {
		return sortedKeys;
	}

	/**
	 * Steps must run in this order: groups is cleared first so stale dates vanish, and labels are
	 * built last from the filled groups. A missing or mismatched table leaves no groups and no
	 * labels.
	 */
	public void reload() {
		ArrayList<HashMap<Integer, String>> rows = new ArrayList<>();
		ArrayList<HashMap<Integer, Integer>> intRows = new ArrayList<>();
		groups.clear();
		buildRows(rows, intRows);
		indexRows(rows, intRows);
		// 生成显示标签
		displayLabels = buildLabels();
	}

	public int countItems(int group) {
		if (sortedKeys.size() > group) {
			String key = sortedKeys.get(group);
			DateGroup dayGroup = groups.get(key);
			if (dayGroup != null && dayGroup.getPrimaryItems() != null && dayGroup.getSecondaryItems() != null) {
				// The count is the smaller of the two maps' titled record counts.
				return Math.min(sortKeys(dayGroup.getPrimaryItems()).size(),sortKeys(dayGroup.getSecondaryItems()).size());
			}
		}
		return 0;
	}

	/**
	 * Reads secondaryItems ordered by title. childPosition must be below the number of titled
	 * records, or get throws.
	 */
	public Record getItem(int groupPosition, int childPosition) {
		String key = sortedKeys.get(groupPosition);
		DateGroup group = groups.get(key);
		if (null != group && group.getSecondaryItems() != null) {
			ArrayList<String> secondarySortedKeys = sortKeys(group.getSecondaryItems());
			return group.getSecondaryItems().get(secondarySortedKeys.get(childPosition));
		}

		return null;
	}

	public DateGroup getGroup(String key) {
		return groups.get(key);
	}

	/**
	 * Returns null when primaryItems has no titled record. The local sortedKeys hides the field of
	 * the same name.
	 */
	public Record getChildItem(int group, int child) {
		String key = sortedKeys.get(group);
		DateGroup dayGroup = groups.get(key);
		if (null != dayGroup && dayGroup.getPrimaryItems() != null) {
			ArrayList<String> sortedKeys = sortKeys(dayGroup.getPrimaryItems());

			if(sortedKeys!=null && sortedKeys.size()>0) {
				return dayGroup.getPrimaryItems().get(sortedKeys.get(child));
			}
		}

		return null;
	}

	/**
	 * Builds a new list on every call. Records whose title fails StringUtils4.isNotEmpty are left
	 * out, and the rest are insertion-sorted by ascending String.compareTo, with equal titles
	 * placed after earlier ones.
	 */
	private ArrayList<String> sortKeys(HashMap<String, Record> items) {
		ArrayList<String> sortedKeys = new ArrayList<>();
		Iterator<String> it = items.keySet().iterator();
		int index = 0;
		while (it.hasNext()) {
			String key = it.next();
			Record record = items.get(key);
			if (StringUtils4.isNotEmpty(record.title)) {
				index = sortedKeys.size();
				if (index > 0) {
					int place = 0;
					// 排序
					while (place < index && items.get(key).title.compareTo(items.get(sortedKeys.get(place)).title) >= 0) {
						place++;
					}

					sortedKeys.add(place, key);
				} else {
					sortedKeys.add(key);
				}
			}

		}
		return sortedKeys;
	}

	/**
	 * rows and intRows are parallel lists from buildRows, so one position picks a row from each.
	 */
	private void indexRows(ArrayList<HashMap<Integer, String>> rows, ArrayList<HashMap<Integer, Integer>> intRows) {
		int count = rows.size();
		if (count > 0) {
			for (int position = 0; position < count; position++) {
				HashMap<Integer, String> row = rows.get(position);
				HashMap<Integer, Integer> intRow = intRows.get(position);

				// 按日期分组
				String date = row.get(284);
				// Rows whose date is null, empty or "--" are dropped.
				if (date != null && !"".equals(date) && !"--".equals(date) ) {
					DateGroup group = groups.get(date);
					if (group == null) {
						// A group is created only if column 36012 passes StringUtils2.isNumeric.
						// Otherwise the row is skipped, and a later row with the same date may
						// still create the group.
						String dayCountValue = row.get(36012);
						if (StringUtils2.isNumeric(dayCountValue)) {
							group = new DateGroup();
							group.date = date;
							group.dayCount = Integer.valueOf(dayCountValue);
							groups.put(date, group);
						}else{
							continue;
						}
					}

					String groupName = row.get(280);
					String itemId = row.get(4);
					String position2Label = row.get(148);
					// Rows with "P" in column 148 go to secondaryItems with their data in
					// primaryText and primaryFlags, and all other rows go the opposite way. Within
					// one map, a repeated id from column 4 replaces the earlier record.
					if ("P".equals(position2Label)) {
						Record record = new Record();
						record.title = groupName;
						record.primaryText = row;
						record.primaryFlags = intRow;
						group.getSecondaryItems().put(itemId, record);
					} else {
						Record record = new Record();
						record.title = groupName;
						record.secondaryText = row;
						record.secondaryFlags = intRow;
						group.getPrimaryItems().put(itemId, record);
					}
				}
			}
		}
	}

	public class GroupLister {
		public ArrayList<String> listFor(int pos) {
			return null;
		}

	}

	/**
	 * table and intTable must both be set and have the same row count. Rows whose length differs
	 * from keys are skipped, and every row is skipped while keys is null. If two keys share a
	 * value, the later column wins.
	 */
	private void buildRows(ArrayList<HashMap<Integer, String>> rows, ArrayList<HashMap<Integer, Integer>> intRows) {
		if (table == null || intTable == null || table.length != intTable.length) {
			return;
		}

		int count = table.length;
		for (int i = 0; i < count; i++) {
			int length = table[i].length;
			if (keys == null || keys.length != length) {
				continue;
			}

			HashMap<Integer, String> rowMap = new HashMap<>();
			HashMap<Integer, Integer> intRowMap = new HashMap<>();
			for (int j = 0; j < length; j++) {
				rowMap.put(keys[j], table[i][j]);
				intRowMap.put(keys[j], intTable[i][j]);
			}
			rows.add(rowMap);
			intRows.add(intRowMap);
		}
	}

	/**
	 * The array is stored as given. It takes effect at the next reload.
	 */
	public void setKeys(int[] array) {
		keys = array;
	}

	public void setTable(String[][] array) {
		table = array;

	}

	public void setIntTable(int[][] array) {
		intTable = array;
	}

	public void setSource(IdGroupConfig idGroup) {
		source = idGroup;
	}

}
