package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 带菜单的指标定义：菜单标题、各菜单项和缺省选中的项
 */
public class TechMenu extends TechDefinition {

	private final String title;

	private final int defaultIndex;

	private final List<TechMenuItem> items = new ArrayList<TechMenuItem>();

	public TechMenu(int techId, String name, String title, int defaultIndex) {
		super(techId, name);
		this.title = title;
		this.defaultIndex = defaultIndex;
	}

	void add(TechMenuItem item) {
		items.add(item);
	}

	/** 菜单标题 */
	public String getTitle() {
		return title;
	}

	/** 缺省选中项的序号 */
	public int getDefaultIndex() {
		return defaultIndex;
	}

	/** 项数 */
	public int getItemCount() {
		return items.size();
	}

	public TechMenuItem getItem(int index) {
		return items.get(index);
	}
}
