/*
 * Base RecyclerView holder that finds the child views of one item layout by id, caches them in a
 * SparseArray, and offers chained setters for text, colour, visibility, selection, click
 * listeners, backgrounds and images. Each id-based setter goes through retrieveView, so a child
 * view is looked up with findViewById only the first time its id is used. The overloads that take
 * a View skip the lookup. Each setter returns this so calls can be chained. Colour arguments are
 * colour resource ids resolved through the holder's Context, and subclasses supply image loading
 * through the two abstract imageDisplay methods.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class AbstractBaseViewHolder extends RecyclerView.ViewHolder {

	protected Context mContext;

	/**
	 * Map from view id to the child view found under mConvertView. retrieveView fills it lazily,
	 * and nothing here clears it, so an entry stays in use as long as the holder does.
	 */
	protected final SparseArray<View> views;
	/**
	 * Root of the item layout. It is the same view handed to the RecyclerView.ViewHolder
	 * constructor, and every id lookup searches beneath it.
	 */
	protected View mConvertView;

	public AbstractBaseViewHolder(Context context, View convertView) {
		super(convertView);
		mContext = context;
		this.views = new SparseArray<View>();
		mConvertView = convertView;
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T retrieveView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// On API level 17 only, every retrieved view is set to left-to-right layout direction.
		// This happens on each call, not just on the first lookup.
		if(Build.VERSION.SDK_INT == 17){
			view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		return (T) view;
	}

	public View getView(int viewId) {
		return retrieveView(viewId);
	}
	
	/**
	 * Stores obj as the view's plain tag. setOnClickListener and setTitleTextAndColor write this
	 * same tag, so whichever runs last wins.
	 */
	public View getView(int viewId, Object obj) {
		View view = retrieveView(viewId);
		view.setTag(obj);
		return view;
	}
	
	private boolean imageUrlIsCache(String url){
		boolean isCache = false;
		if(ImageLoader.getInstance().getDiskCache().get(url) != null){
			isCache = true;
		}
		return isCache;
	}
	
	/**
	 * 加载图片
	 * @param viewId
	 * @param url
	 * @param isNight
	 * @return
	 */
	public abstract AbstractBaseViewHolder imageDisplay(int viewId, String url, boolean isNight) throws NullPointerException;

	/**
	 * <font color="FF0000">加载图片</font>
	 * @param iv ImageView
	 * @param url  图片的url
	 * @param isNight 是否夜间模式
	 * @return
	 */
	public abstract AbstractBaseViewHolder imageDisplay(ImageView iv, String url, boolean isNight);
	
	/**
	 * 设置文本
	 * @param viewId
	 * @param value
	 * @return
	 */
	public AbstractBaseViewHolder setText(int viewId, CharSequence value) {
		TextView view = retrieveView(viewId);
		view.setText(value);
		return this;
	}
	
	/**
	 * 设置文本
	 * @param viewId
	 * @param value
	 * @return
	 */
	public AbstractBaseViewHolder setText(int viewId, String value) {
		TextView view = retrieveView(viewId);
		view.setText(value);
		return this;
	}
	
	/**
	 * 设置文本
	 * @param viewId
	 * @param value
	 * @param isTextIsSelectable 设置文本是否可以复制
	 * @return
	 */
	public AbstractBaseViewHolder setText(int viewId, String value, boolean isTextIsSelectable) {
		TextView view = retrieveView(viewId);
		view.setText(value);
		view.setTextIsSelectable(isTextIsSelectable);
		return this;
	}
	
	public AbstractBaseViewHolder setTextAndAlpha(int viewId, CharSequence value, float alpha) {
		TextView view = retrieveView(viewId);
		view.setText(value);
		view.setAlpha(alpha);
		return this;
	}
	
	/**
	 * color is a colour resource id, not an ARGB value. ContextCompat.getColor resolves it and
	 * throws Resources.NotFoundException for an unknown id.
	 */
	public AbstractBaseViewHolder setTextAndColor(int viewId, CharSequence value, int color) {
		TextView view = retrieveView(viewId);
		view.setText(value);
		view.setTextColor(ContextCompat.getColor(mContext, color));
		return this;
	}
	
	/**
	 * Uses the view's tag as the last text written, so the text is set only when it changes: with
	 * tag "News" and value "News", only the colour is applied. An empty or null value leaves the
	 * old text and tag in place, but the colour is still set.
	 */
	public AbstractBaseViewHolder setTitleTextAndColor(int viewId, CharSequence value, int color) {
		TextView view = retrieveView(viewId);
        if(!TextUtils.isEmpty(value) && !value.equals(view.getTag())){
            view.setTag(value);
            view.setText(value);
        }
		view.setTextColor(ContextCompat.getColor(mContext, color));
		return this;
	}
	
	/**
	 * An empty or null value hides the view with GONE but leaves its previous text in it. A later
	 * non-empty call shows the view again with the new text.
	 */
	public AbstractBaseViewHolder setTextEmptyToGone(int viewId, CharSequence value) {
		TextView view = retrieveView(viewId);
		if(TextUtils.isEmpty(value)){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
			view.setText(value);
		}
		return this;
	}
	
	/**
	 * The colour is applied only when the text is shown; a hidden view keeps its old colour.
	 */
	public AbstractBaseViewHolder setTextEmptyToGoneAndColor(int viewId, CharSequence value, int color) {
		TextView view = retrieveView(viewId);
		if(TextUtils.isEmpty(value)){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
			view.setText(value);
			view.setTextColor(ContextCompat.getColor(mContext, color));
		}
		return this;
	}
	
	public AbstractBaseViewHolder setText(TextView view, CharSequence value) {
		view.setText(value);
		return this;
	}
	
	public AbstractBaseViewHolder setTextAndColor(TextView view, CharSequence value, int color) {
		view.setText(value);
		view.setTextColor(ContextCompat.getColor(mContext, color));
		return this;
	}
	
	public AbstractBaseViewHolder setTextEmptyToGone(TextView view, CharSequence value) {
		if(TextUtils.isEmpty(value)){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
			view.setText(value);
		}
		return this;
	}
	
	/** 设置文本颜色 */
	public AbstractBaseViewHolder setTextColor(int viewId, int color) {
		TextView view = retrieveView(viewId);
		view.setTextColor(ContextCompat.getColor(mContext, color));
		return this;
	}
	
	/** 设置文本颜色 */
	public AbstractBaseViewHolder setTextColor(TextView view, int color) {
		view.setTextColor(ContextCompat.getColor(mContext, color));
		return this;
	}
	
	/** 设置view是否显示 GONE */
	public AbstractBaseViewHolder setVisibility(int viewId, boolean visibility) {
		View view = retrieveView(viewId);
		view.setVisibility(visibility?View.VISIBLE:View.GONE);
		return this;
	}
	
	/**
	 * The view is shown only when visibility is true and txt is non-empty. In every other case it
	 * becomes GONE and keeps its old text.
	 */
	public AbstractBaseViewHolder setVisibilityByText(int viewId, String txt, boolean visibility) {
		TextView tv = retrieveView(viewId);
		if(visibility){
			if(!TextUtils.isEmpty(txt)){
				tv.setVisibility(View.VISIBLE);
				tv.setText(txt);
			}else{
				tv.setVisibility(View.GONE);
			}
		}else{
			tv.setVisibility(View.GONE);
		}
		return this;
	}
	
	/** 设置view是否显示 GONE */
	public AbstractBaseViewHolder setVisibility(View view, boolean visibility) {
		view.setVisibility(visibility?View.VISIBLE:View.GONE);
		return this;
	}
	
	/** 设置view是否显示 INVISIBLE */
	public AbstractBaseViewHolder setVisibilityIN(int viewId, boolean visibility) {
		View view = retrieveView(viewId);
		view.setVisibility(visibility?View.VISIBLE:View.INVISIBLE);
		return this;
	}
	
	/**
	 * 设置view的selected状态
	 * @param viewId
	 * @param selected
	 * @return
	 */
	public AbstractBaseViewHolder setSelected(int viewId, boolean selected) {
		View view = retrieveView(viewId);
		view.setSelected(selected);
		return this;
	}
	
	/**
	 * 设置view的selected状态
	 * @param view
	 * @param selected
	 * @return
	 */
	public AbstractBaseViewHolder setSelected(View view, boolean selected) {
		view.setSelected(selected);
		return this;
	}
	
	/**
	 * 设置TextView的 selected状态、颜色
	 * @param viewId
	 * @param selected
	 * @return
	 */
	public AbstractBaseViewHolder setSelected(int viewId, boolean selected, int color) {
		// Sets the selected state and the text colour together; color is a resource id here as
		// well.
		TextView view = retrieveView(viewId);
		view.setSelected(selected);
		view.setTextColor(ContextCompat.getColor(mContext, color));
		return this;
	}
	
	/**
	 * 设置View监听
	 * @param viewId
	 * @return
	 */
	public AbstractBaseViewHolder setOnClickListener(int viewId, View.OnClickListener l) {
		View view = retrieveView(viewId);
		// Replaces the view's tag with the string "onClick", overwriting any tag set earlier for
		// this view by getView(int, Object) or setTitleTextAndColor.
		view.setTag("onClick");
		view.setOnClickListener(l); 
		return this;
	}
	
	public AbstractBaseViewHolder setSelected(TextView view, boolean selected, int color) {
		view.setSelected(selected);
		view.setTextColor(ContextCompat.getColor(mContext, color));
		return this;
	}
	
	public AbstractBaseViewHolder setImageResource(int viewId, int resId) {
		ImageView view = retrieveView(viewId);
		view.setImageResource(resId);
		return this;
	}
	
	public AbstractBaseViewHolder setImageResource(ImageView iv, int resId) {
		iv.setImageResource(resId);
		return this;
	}
	
	public AbstractBaseViewHolder setBackgroundResource(int viewId, int resId) {
		View view = retrieveView(viewId);
		view.setBackgroundResource(resId);
		return this;
	}
	
	public AbstractBaseViewHolder setBackgroundResource(View view, int resId) {
		view.setBackgroundResource(resId);
		return this;
	}
}
