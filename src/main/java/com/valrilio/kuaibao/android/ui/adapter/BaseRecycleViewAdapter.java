/*
 * Generic RecyclerView adapter base that keeps its items in the datas list, changes that list for
 * callers and then notifies the RecyclerView. Most changes call notifyDataSetChanged. remove(int),
 * addDataEnd and addFirstItem send finer item notifications instead. remove(int) and addDataEnd
 * shift the notified positions by getStart(), while the indexes they use on datas are unshifted.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleViewAdapter<T> extends BaseRecyclerAdapter {

	protected static final float RIPPLE_ALPHA = 0.2f;
	protected static final int RIPPLE_COLOR = -6381920;
	/**
	 * Read once when the class is initialised, so BaseApplication.mDevice must already be set up
	 * before any subclass is first used.
	 */
	protected static final int SCREENW = BaseApplication.mDevice.getWidth();

	/**
	 * Starts as a private ArrayList, but the constructor may replace it with the caller's own
	 * list.
	 */
	protected List<T> datas = new ArrayList<T>();
	protected final LayoutInflater mLayoutInflater;
	protected Context mContext;
	
	public BaseRecycleViewAdapter(Context ctx, List<T> dts) {
		mContext = ctx;
		mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A dts accepted by ListUtil.isNotEmpty is kept by reference, not copied, so later add and
		// remove calls also change the caller's list. Otherwise the private empty list stays.
		if(ListUtil.isNotEmpty(dts)){
			datas = dts;
		}
	}
	
	@Override
	public int getAdapterItemCount() {
		return datas.size();
	}

	@Override
	public T getItem(int pos) {
		// Returns null for pos at or past the end. A negative pos still reaches List.get and
		// throws IndexOutOfBoundsException.
		return pos<getAdapterItemCount()?datas.get(pos):null;
	}
	
	public  void add(List<T> list) {
		if(ListUtil.isNotEmpty(list)){
			datas.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	public void add(T data) {
		if(data != null){
			datas.add(data);
			notifyDataSetChanged();
		}
	}
	
	public  void addFirst(T data) {
		if(data != null){
			datas.add(0, data);
			notifyDataSetChanged();
		}
	}
	
	public  void addFirst(List<T> data) {
		if(ListUtil.isNotEmpty(data)){
			datas.addAll(0, data);
			notifyDataSetChanged();
		}
	}
	
	public  void addFirst(T data, boolean isNotify) {
		if(data != null){
			datas.add(0, data);
			if(isNotify) notifyDataSetChanged();
		}
	}
	
	public void set(int pos, T data) {
		if(data != null){
			datas.set(pos, data);
			notifyDataSetChanged();
		}
	}
	
	public void remove(T data) {
		if(data != null && ListUtil.isNotEmpty(datas)){
			datas.remove(data);
			notifyDataSetChanged();
		}
	}
	
	public void remove(List<T> list) {
		// Notifies only when removeAll actually removed something.
		if(ListUtil.isNotEmpty(list) && datas.removeAll(list)){
			notifyDataSetChanged();
		}
	}
	
	public void remove(int position) {
		if(ListUtil.isNotEmpty(datas)){
			// position indexes datas, while pos is the adapter position. With getStart() of 1,
			// position 3 removes datas item 3 and notifies removal of item 4.
			int pos = position + getStart();
			if(position < getAdapterItemCount()){
				datas.remove(position);
				notifyItemRemoved(pos);
			}
		}
	}

	public void replaceAll(List<T> list) {
		if(ListUtil.isNotEmpty(list)){
			// Copying first keeps the new items even when list is datas itself, which clear would
			// otherwise empty before addAll. An empty list is ignored rather than clearing the
			// adapter.
			List<T> items = new ArrayList<T>(list);
			datas.clear();
			datas.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	public void addDataEnd(List<T> list) {
		// The list != datas check keeps datas from appending to itself. With 10 items and
		// getStart() of 1, adding 5 notifies inserts at positions 11 through 15.
		if(ListUtil.isNotEmpty(list) && list != datas){
			final int startIndex = datas.size();
			datas.addAll(list);
			notifyItemRangeInserted(getStart() + startIndex, list.size());
		}
	}
	
	public void notifyDataByCount() {
		if(getAdapterItemCount() > 0){
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Unlike addFirst, this accepts null items and notifies only position 0.
	 */
	public void addFirstItem(T item) {
		datas.add(0, item);
		notifyItemInserted(0);
	}
	
	public boolean isEmpty() {
		return ListUtil.isEmpty(datas);
	}
	
	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list; changing it directly sends no notification.
	 */
	public List<T> getDatas(){
		return datas;
	}
}
