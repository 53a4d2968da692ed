package unnamed;

/**
 * 指标菜单中的一项：标题、行为(4 切换指标，11 切换周期)、菜单项号、图标、分组、顺序和对应的指标号
 */
public class TechMenuItem {

	private final String title;

	private final int behaviour;

	private final int itemId;

	private final int icon;

	private final int group;

	private final int order;

	private final int techId;

	public TechMenuItem(String title, int behaviour, int itemId, int icon, int group, int order, int techId) {
		this.title = title;
		this.behaviour = behaviour;
		this.itemId = itemId;
		this.icon = icon;
		this.group = group;
		this.order = order;
		this.techId = techId;
	}

	public String getTitle() {
		return title;
	}

	public int getBehaviour() {
		return behaviour;
	}

	public int getItemId() {
		return itemId;
	}

	public int getIcon() {
		return icon;
	}

	public int getGroup() {
		return group;
	}

	public int getOrder() {
		return order;
	}

	public int getTechId() {
		return techId;
	}
}
