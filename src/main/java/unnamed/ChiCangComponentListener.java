/*
 * Callback that receives the position of the item the user selected.
 */
package unnamed;

public interface ChiCangComponentListener {
	/**
	 * 选择一项后，在此进行页面跳转，或执行响应的操作
	 * 
	 * @param position
	 */
	public abstract void onItemClick(int position);

}
