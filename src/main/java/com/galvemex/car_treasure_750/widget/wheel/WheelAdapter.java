package com.galvemex.car_treasure_750.widget.wheel;

/**
 * 滚轮计件
 * 
 */
public interface WheelAdapter {

	/**
	 * 获取 wheel 的个数
	 * 
	 * @return Wheel items个数
	 */
	public int getItemsCount();

	/**
	 * 获取 wheel position对应的item
	 * 
	 * @param index
	 *            item 索引
	 * @return wheel item字符串不能返回null，即使为空也只能返回空字符，但不能为空
	 */
	public String getItem(int index);

	/**
	 * 获取item的最大长度，如果是0，不限
	 * 
	 * @return the maximum length of item string
	 */
	public int getMaximumLength();
}
