/*
 * BaseAdapter counterpart of the RecyclerView base adapter for list views. It holds items in datas
 * and refreshes the list with notifyDataSetChanged after each change it makes. Subclasses still
 * supply getItemId and getView.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.widget.BaseAdapter;

import com.torbeno.android.agnetty.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTDNewsAdapter<T> extends BaseAdapter{
	protected List<T> datas = new ArrayList<T>();
	
	public BaseTDNewsAdapter(List<T> dts) {
		// Keeps a non-empty dts by reference, so the caller's list changes along with the adapter.
		if(ListUtil.isNotEmpty(dts)){
			datas = dts;
		}
	}
	
	@Override
	public int getCount() {
		return ListUtil.isNotEmpty(datas) ? datas.size() : 0;
	}

	@Override
	public T getItem(int pos) {
		// Returns null for any pos from getCount() upward.
		return (pos<getCount()) ? datas.get(pos) : null;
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
		if(data != null){
			datas.remove(data);
			notifyDataSetChanged();
		}
	}
	
	public void remove(List<T> list) {
		if(ListUtil.isNotEmpty(list) && datas.removeAll(list)){
			notifyDataSetChanged();
		}
	}
	
	public void remove(int position) {
		// Only the upper bound is checked. Positions are not offset, and the whole list is
		// refreshed.
		if(position<getCount()){
			datas.remove(position);
			notifyDataSetChanged();
		}
	}

	public void replaceAll(List<T> list) {
		if(ListUtil.isNotEmpty(list)){
			// The copy guards against list being datas itself, which clear would empty. An empty
			// list leaves the current items in place.
			List<T> items = new ArrayList<T>(list);
			datas.clear();
			datas.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}
	
	public List<T> getDatas(){
		return datas;
	}
}
