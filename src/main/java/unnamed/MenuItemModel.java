package unnamed;

/**
 * 曲线单元上下文菜单中的一项(由指标菜单项得来)
 */
public class MenuItemModel {

	private final String title;

	private final int behaviour;

	private final int itemId;

	private final int icon;

	private final int group;

	private final int order;

	private final int techId;

	public MenuItemModel(String title, int behaviour, int itemId, int icon, int group, int order, int techId) {
		this.title = title;
		this.behaviour = behaviour;
		this.itemId = itemId;
		this.icon = icon;
		this.group = group;
		this.order = order;
		this.techId = techId;
	}

	/** 标题 */
	public String getTitle() {
		return title;
	}

	/** 行为：4 切换指标，11 切换周期 */
	public int getBehaviour() {
		return behaviour;
	}

	/** 菜单项号(指标号或周期) */
	public int getItemId() {
		return itemId;
	}

	/** 对应的指标号 */
	public int getTechId() {
		return techId;
	}
}
