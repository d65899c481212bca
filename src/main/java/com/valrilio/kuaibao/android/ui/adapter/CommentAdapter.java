/*
 * Binds Comment items into a RecyclerView and sends like requests through a DetailCommentPresenter
 * whose view is this adapter. Each like click stores the comment in pendingLikes under a new
 * integer key and passes that key as the request position. renderCommentData takes the key back,
 * removes it and finds the comment again with indexOf, so the result reaches the right row even if
 * the list shifted in the meantime. updateCommentNum and updateZanNum copy counts from an equal
 * comment into the stored one and refresh that row, while isParent decides whether sub-comment
 * counts are shown.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.cst.enums.EBooleanType;
import com.valrilio.kuaibao.android.cst.enums.EObjectType;
import com.valrilio.kuaibao.android.cst.enums.EUserActionType;
import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.data.bean.UserAction;
import com.valrilio.kuaibao.android.data.bean.resp.UserActionResp;
import com.valrilio.kuaibao.android.mvp.presenter.DetailCommentPresenter;
import com.valrilio.kuaibao.android.mvp.view.DetailView;
import com.valrilio.kuaibao.android.ui.activity.SubCommentActivity;
import com.valrilio.kuaibao.android.ui.activity.VideoNativeDetailActivity;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.util.List;

/**
 * The adapter is also the presenter's view, so like results come back through renderCommentData
 * with a request key that maps to the liked comment.
 */
public class CommentAdapter extends BaseRecycleViewAdapter<Comment> implements FlexibleDividerDecoration.VisibilityProvider,DetailView<UserActionResp>{

	/**
	 * When true, each row shows the separator and the sub-comment count.
	 */
	private boolean isParent;
	private DetailCommentPresenter detailCommentPresenter;
	/**
	 * Maps a request key to the comment it was sent for; each entry is removed when its result
	 * arrives.
	 */
	private final SparseArray<Comment> pendingLikes = new SparseArray<Comment>();
	/**
	 * Incremented on each like click, so keys are unique within this adapter.
	 */
	private int likeRequestSeq;
	public CommentAdapter(Context context,boolean ... isParent){
		this(context, null, isParent);
	}
	public CommentAdapter(Context context,List<Comment> datas,boolean ...isParent) {
		super(context, datas);
		detailCommentPresenter = new DetailCommentPresenter(context);
		// The presenter calls renderCommentData on this adapter when a like result returns.
		detailCommentPresenter.setView(this);
		// The first vararg is used; when none is given isParent is false.
		this.isParent = isParent!=null&&isParent.length>0&&isParent[0];
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(View itemView) {
		return new BaseViewHolder(mContext, itemView);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType, boolean isItem) {
		// Inside SubCommentActivity or VideoNativeDetailActivity the static item layout is used;
		// any other context gets the normal one.
		View itemView = LayoutInflater.from(mContext).inflate(mContext instanceof SubCommentActivity||mContext instanceof VideoNativeDetailActivity?
				R.layout.layout_comment_item_static:R.layout.layout_comment_item, parent, false);
		return new BaseViewHolder(mContext, itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
		BaseViewHolder bvh = (BaseViewHolder) holder;
		final Comment comment = getItem(position);
		if(comment != null){
			TextView nickname = (TextView) bvh.getView(R.id.id_nickname);
			TextView commentStr = (TextView) bvh.getView(R.id.id_comment);
			TextView commentDate = (TextView) bvh.getView(R.id.id_comment_date);
			TextView likeAction = (TextView) bvh.getView(R.id.id_like);
			TextView subCommentNum = (TextView) bvh.getView(R.id.id_pl);
			View line = bvh.getView(R.id.id_comment_line);
			
			if(isParent){
				bvh.getView(com.wanews.ctv.imageload.R.id.id_line).setVisibility(View.VISIBLE);
				subCommentNum.setVisibility(View.VISIBLE);
			}else{
				bvh.getView(com.wanews.ctv.imageload.R.id.id_line).setVisibility(View.GONE);
				subCommentNum.setVisibility(View.GONE);
			}
			
			line.setVisibility(View.VISIBLE);
			// The last data row hides its bottom line; every other row resets it to visible
			// because holders are recycled.
			if(position == getDatas().size() - 1){
				line.setVisibility(View.GONE);
			}
			nickname.setText(comment.getCommentNickName());
			subCommentNum.setText(String.valueOf(comment.getCommentNums()));
			commentStr.setText(comment.getContent());
			commentDate.setText(TDNewsUtil.getXQFormatDate(mContext, comment.getCommentDt(), "yyyy/MM/dd HH:mm"));
			ImageView avatar = (ImageView) bvh.getView(R.id.id_avatar);
			if(StringUtil.isNotBlank(comment.getCommentUserImage())){
				ImageLoader.getInstance().displayImage(comment.getCommentUserImage(), avatar, ImageLoadUtil.mAvatorOptions);
			}else{
				avatar.setImageResource(R.drawable.user_profile_avator_ic);
			}
			
			// Zero or negative like counts both show "0".
			if (comment.getCommentLikeNums() > 0) {
				likeAction.setText(String.valueOf(comment.getCommentLikeNums()));
			} else {
				likeAction.setText(String.valueOf("0"));
			}
	
			if (comment.getHasLike() == EBooleanType.TRUE.getValue()) {
				likeAction.setSelected(true);
			}else{
				likeAction.setSelected(false);
			}
			likeAction.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only an unliked comment sends a request. renderCommentData maps the request
					// key back to this comment.
					if(comment.getHasLike() == EBooleanType.FALSE.getValue()){
						// Example: the first two like clicks use keys 0 and 1 even if both are on
						// the same unliked comment.
						int key = likeRequestSeq++;
						pendingLikes.put(key, comment);
						detailCommentPresenter.userAction(key, comment.getId(), EObjectType.COMMENT.getType(), EUserActionType.GOOD.getType());
					}else{
						ToastUtil.showToastMid(mContext, R.string.object_detail_comment_liked_tip);
					}
				}
			});
		}
	}
	
	public void updateCommentNum(Comment comment) {
		// indexOf matches by Comment.equals, so an equal copy from another screen finds the stored
		// item.
		int position = getDatas().indexOf(comment);
		if(position >= 0){
			Comment temp = getItem(position);
			temp.setCommentNums(comment.getCommentNums());
			// Converts the data index to an adapter position with getStart() before notifying.
			notifyItemChanged(getStart() + position);
		}
	}
	
	public void updateZanNum(Comment comment) {
		int position = getDatas().indexOf(comment);
		if(position >= 0){
			Comment temp = getItem(position);
			temp.setHasLike(comment.getHasLike());
			temp.setCommentLikeNums(comment.getCommentLikeNums());
			notifyItemChanged(getStart() + position);
		}
	}
	@Override
	public boolean shouldHideDivider(int position, RecyclerView parent) {
		// Hides the divider at position 0 and at position datas.size().
		return (position == 0 || position == datas.size()) ? true : false;
	}
	@Override
	public void renderCommentData(UserActionResp resp,int position) {
		Comment pending = pendingLikes.get(position);
		pendingLikes.remove(position);
		// The key is reused as the row index. A missing entry or a comment that has since been
		// removed ends the method.
		position = pending != null ? getDatas().indexOf(pending) : -1;
		if(position < 0){
			return;
		}
		// Code 2002 marks the comment liked without changing its count. updateZanNum then finds
		// the same item and refreshes its row.
		if(resp.getCode() == 2002){
			Comment item = getItem(position);
			item.setHasLike(EBooleanType.TRUE.getValue());
			updateZanNum(item);
		}else{
			UserAction data = resp.getData();
			if(data != null){
				final Comment item = getItem(position);
				
				// Only a GOOD action updates the row, taking the like count from the server's
				// number.
				if(data.getActionType() == EUserActionType.GOOD.getType()){ // 点赞
					item.setHasLike(EBooleanType.TRUE.getValue());
					item.setCommentLikeNums(data.getNum());
					getDatas().set(position, item);
					notifyItemChanged(getStart() + position);
					
				}
			}
		}
		
	}
	@Override
	public void showLoading() {
		
	}
	@Override
	public void hideLoading() {
		
	}
}
