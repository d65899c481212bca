/*
 * Collection helpers: null-safe emptiness and size checks, comma joining of a list, and subtract,
 * which works out which ContentPreview items of a fresh list are not already in a cached one.
 * subtract also posts a HomeItemEvent on the default EventBus for each fresh item that shares an
 * id with a cached item without being equal to it.
 */
package com.valrilio.kuaibao.android.utils;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.event.HomeItemEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtil {

	private static Integer INTEGER_ONE = new Integer(1);

	/**
	 * 
	 * <判断集合是否为空>.
	 * 
	 * @param <T>
	 * @param coll
	 * @return
	 */
	public static <T> boolean isEmpty(final Collection<T> coll) {
		// Null counts as empty, so isNotEmpty(null) is false.
		return coll == null || coll.size() == 0;
	}

	/**
	 * 
	 * <判断集合是否不为空>.
	 * 
	 * @param <T>
	 * @param coll
	 * @return
	 */
	public static <T> boolean isNotEmpty(final Collection<T> coll) {
		return !isEmpty(coll);
	}

	/**
	 * @方法描述: <获取集合元素的数量>.
	 * @param collection
	 *            集合
	 * @return
	 */
	public static <T> int getCount(final Collection<T> collection) {
		return collection == null ? 0 : collection.size();
	}

	/**
	 * 
	 * <将List转换成String(中间用","分隔)>.
	 * 
	 * @param list
	 * @return
	 */
	public static String listToString(List<?> list) {
		// A null or empty list gives null, not an empty string; e.g. [1, 2, 3] gives 1,2,3 with no
		// spaces.
		if (ListUtil.isEmpty(list)) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		boolean flag = false;
		for (Object action : list) {
			if (flag) {
				result.append(",");
			} else {
				flag = true;
			}
			result.append(action);
		}
		return result.toString();
	}

	/**
	 * Works on a copy, so from is not changed. Each item of to first removes an equal item from
	 * the copy; failing that, the first item with the same id is removed and posted with action
	 * 57. E.g. from [A1, B2, C3] and to [A1, B2'], where B2' shares B2's id but is not equal to
	 * it: A1 goes by equals, B2 goes by id and is posted, and the result is [C3].
	 */
	public static List subtract(List from, List to) {
		List<ContentPreview> list = new ArrayList<ContentPreview>(from);
		if (ListUtil.isEmpty(to)) {
			if (TDNewsCst.DEBUG)
				LogUtils.d("地址排查：比个球，对方没内容跟我比...");
		} else {
			int compareSize = to.size();
			ContentPreview cacheCp;

			if (TDNewsCst.DEBUG)
				LogUtils.d("地址排查：对方有" + compareSize + "条数据跟我比...");

			for (int i = 0; i < compareSize; i++) {

				/** 缓存的 cp对象 */
				cacheCp = (ContentPreview) to.get(i);

				// indexOf and remove rely on ContentPreview.equals, and each item of to removes at
				// most one element.
				int indexOf = list.indexOf(cacheCp); // 缓存对象在列表中的位置

				if (indexOf < 0) {
					int serverSize = list.size();
					for (int j = 0; j < serverSize; j++) {
						ContentPreview sCp = list.get(j);
						// getId must be non-null on the fresh items, since equals is called on it.
						if (sCp.getId().equals(cacheCp.getId())) {
							if (TDNewsCst.DEBUG)
								LogUtils.d("地址排查：虽然是新数据，但内容ID是一样的，因此此处需要做更新而不是添加");
							list.remove(sCp);
							// The posted object is the fresh item sCp, not the cached one.
							EventBus.getDefault().post(new HomeItemEvent().setAction(57).setObject(sCp));
							break;
						}
					}
				} else {
					list.remove(cacheCp);
					if (TDNewsCst.DEBUG)
						LogUtils.d("地址排查：被remove掉的cp对象id = " + cacheCp.getId());
				}
			}
			if (TDNewsCst.DEBUG)
				LogUtils.d("地址排查：list比较完毕后后还剩 = " + list.size() + "条新数据...");
		}
		return list;
	}
}
