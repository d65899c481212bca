package com.valrilio.kuaibao.android.ui.widget.banner;

/**
 * 接口 ，用于创建holderView(实现Holder接口的子类)
 * 
 * 
 */
public interface ViewHolderCreator<Holder> {
	/**
	 * 根据泛型 创建 Holder
	 * 
	 * @return
	 */
	public Holder createHolder();
}
