package com.selneza.diancaiba.view.library;

/**   
 * 轮播图的点击回调
 */
public interface MyPosterOnClick {

	/**  
	 * 点击轮播图时的回调函数
	 * @param position 被点击的图片位置
	 */  
	public void onMyclick(int position);
}
