/*
 * Shows up to six related gallery recommendations in a two-column grid whose height and top offset
 * depend on how many items there are. newInstance packs the list, a header height and a channel id
 * into the arguments. onCreate reads them and derives item sizes from the screen width,
 * onCreateView builds the grid and adapter, and onActivityCreated sizes the RecyclerView and
 * attaches the adapter and spacing. A tapped item is turned into a ContentPreview and opened in
 * the gallery screen.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.utils.LogUtils;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.Recommend;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.adapter.RecommendAdapter;
import com.valrilio.kuaibao.android.utils.DensityUtil;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.io.Serializable;
import java.util.List;

/**
 * 图集:相关推荐页面
 */
public class GalleryRecommendFragment extends Fragment implements
		BaseRecyclerAdapter.OnItemClickListener {

	private RecyclerView mRecyclerView;

	/**
	 * Ratio of image height to item width; onCreate truncates the product to whole pixels.
	 */
	private static final double IMG_SCALE = 0.64705882;

	private int mScreenW;

	private int mItemW;

	private int mItemImgH;

	private int mMarginV;

	private List<Recommend> mRecommendList;

	private RecommendAdapter mAdapter;

	/**
	 * Header height in pixels from the caller; it is the base top margin when the grid has one or
	 * two rows.
	 */
	private int mTopViewHgt;

	private String mChannelId;

	public static GalleryRecommendFragment newInstance(
			List<Recommend> recommends, int hgt, String channelId) {
		GalleryRecommendFragment fragment = new GalleryRecommendFragment();
		Bundle bundle = new Bundle();
		// The list must be a Serializable implementation, or this cast throws ClassCastException.
		bundle.putSerializable("data", (Serializable) recommends);
		// hgt is boxed to an Integer so it can be stored as a Serializable, and onCreate unboxes
		// it again.
		bundle.putSerializable("data_detail", (Serializable) hgt);
		bundle.putSerializable("channel_id", (Serializable) channelId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mScreenW = DeviceUtil.getDevice(getActivity()).getWidth();
		// Three 5dp gaps: the horizontal space that the two columns cannot use.
		mMarginV = DensityUtil.dip2px(getActivity(), 5) * 3;

		// Example: on a 1080px wide screen where 5dp is 15px, mMarginV is 45 and mItemW is (1080 -
		// 45) / 2 = 517 after integer division.
		mItemW = (mScreenW - mMarginV) / 2;
		mItemImgH = (int) (mItemW * IMG_SCALE);

		mTopViewHgt = (Integer) getArguments().getSerializable("data_detail");
		mChannelId = getArguments().getString("channel_id");

		// A null or missing "data" argument would make the size check below throw.
		mRecommendList = (List<Recommend>) getArguments().getSerializable(
				"data");

		// 最多展示3行共6个推荐
		if (mRecommendList.size() > 6) {
			// subList returns a view of the first six elements of the argument list, not a copy.
			mRecommendList = mRecommendList.subList(0, 6);
		}

		EventUtil.setEventParameter(getActivity(),
				EAnalyticsEvent.ATLAS_RECOMMEND_PAGE.getEventId());

		LogUtils.d("图集:相关推荐集合长度 = " + mRecommendList.size() + "-->头部高度 = "
				+ mTopViewHgt);

	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gallery_recommend,
				container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs here and not in onCreate because it needs mRecyclerView from onCreateView and
		// mItemImgH from onCreate.
		caclRvHgt();

		mRecyclerView.setAdapter(mAdapter);

		int spacingInPixels = DensityUtil.dip2px(getActivity(), 5);
		mRecyclerView.addItemDecoration(new SpacesItemDecoration(
				spacingInPixels));

	}

	/**
	 * 计算RecyclerView的高度以及margin-top：
	 * <p>
	 * 1.当只有1-2个图集的时候，推荐列表占一行，顶部距离top = 头部高度 + 自定义的间距；
	 * 2.当只有3-4个图集的时候，同1，只是推荐列表占两行；
	 * 3.当有4个以上的时候，推荐列表占三行，竖直居中对齐。
	 * </p>
	 */
	private void caclRvHgt() {

		// The cast requires the RecyclerView's parent in the layout to be a RelativeLayout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
		final int size = mRecommendList.size();

		// After the cap in onCreate, size is 0 to 6; 0, 5 and 6 all fall to the three-row default,
		// which centers vertically instead of setting a top margin.
		switch (size) {
		case 1:
		case 2:
			lp.height = mItemImgH + getResources()
					.getDimensionPixelOffset(R.dimen.tj_desc_hgt);

			lp.topMargin = mTopViewHgt + DensityUtil.dip2px(getActivity(), 10);
			break;
		case 3:
		case 4:
			// Example: with mItemImgH 334, a 60px description height and 10dp = 30px, two rows
			// give (334 + 60) * 2 + 30 = 818px; the 30px is the gap between the rows.
			lp.height = (mItemImgH + getResources().getDimensionPixelOffset(
							R.dimen.tj_desc_hgt))
					* 2 + DensityUtil.dip2px(getActivity(), 10);
			lp.topMargin = mTopViewHgt + DensityUtil.dip2px(getActivity(), 10);
			break;
		default:
			lp.height = (mItemImgH + getResources().getDimensionPixelOffset(
							R.dimen.tj_desc_hgt))
					* 3 + (DensityUtil.dip2px(getActivity(), 10) * 2);
			// topMargin is left unchanged in this case; the centering rule alone positions the
			// list.
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			break;
		}

		mRecyclerView.setLayoutParams(lp);
	}

	private void initViews(View view) {
		mRecyclerView = (RecyclerView) view.findViewById(R.id.id_tjRv);

		mRecyclerView.setHasFixedSize(true);
		// With two spans, even adapter positions land in the left column and odd ones in the
		// right, which SpacesItemDecoration relies on.
		mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		mAdapter = new RecommendAdapter(getActivity(), mRecommendList);
		mAdapter.setOnItemClickListener(this);

	}

	@Override
	public void setOnItemClick(BaseRecyclerAdapter adapter, View v) {
		int vPos = mRecyclerView.getChildAdapterPosition(v);

		// Adapter positions include the offset that getStart reports. Subtracting it gives the
		// index into the data list, and a negative result (a tap before the data items) is
		// ignored.
		int hPos = mAdapter.getStart();

		if ((vPos - hPos) >= 0) {
			int position = vPos - hPos;

			Recommend rmd = (Recommend) adapter.getItem(position);
			LogUtils.d("图集:title = " + rmd.getTitle() + "-->objId = "
					+ rmd.getId());
			ContentPreview cp = new ContentPreview();
			cp.setId(rmd.getId());
			cp.setTitle(rmd.getTitle());
			cp.setCooperateStatus(rmd.getCooperateStatus());
			cp.setCommentNum(rmd.getCommentNum());
			cp.setSrcUrl(rmd.getSrcUrl());
			cp.setDetailUrl(rmd.getDetailUrl());
			cp.setWebName(rmd.getWebName());
			// The channel id comes from the fragment arguments, not from the Recommend.
			cp.setChannelId(mChannelId);

			DispatchManager.goGalleryActivity(getActivity(), cp);

			EventUtil.setEventParameter(
					getActivity(),
					EAnalyticsEvent.ATLAS_RECOMMEND_PAGE_ITEM_CLK
							.getEventId());
		}

	}

	/**
	 * Adds spacing for the two-column grid. Rows after the first get a top gap of twice the space,
	 * and each column gives up half the space on its inner side.
	 */
	public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private int space;

		public SpacesItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
								   RecyclerView parent, RecyclerView.State state) {
			int itemPos = parent.getChildPosition(view);

			// Positions 0 and 1 form the first row, so they get no top gap.
			if (itemPos != 0 && itemPos != 1) {
				outRect.top = space * 2;
			}

			switch (itemPos) {
			case 0:
			case 2:
			case 4:

				// Positions 0, 2 and 4 are the left column. With space 15, the inner gap is 15 / 2
				// = 7px on each side by integer division.
				outRect.right = space/2;
				break;
			default:

				// Every other position, including any beyond 5, is treated as the right column.
				outRect.left = space/2;
				break;
			}
		}
	}

}
