/*
 * Gives fragments the same top-bar wrappers as the activity base, built on the view that the
 * parent initBaseViews returns. initBaseViews inflates the fragment's top stub, finds the action
 * bar inside that view and calls the subclass hook initTop before returning, so the wrappers are
 * usable from initTop on. Menus use getActivity() as their context and are tracked in fields:
 * created on the first show and dropped on hide. Default back handling pops the fragment back
 * stack when it has entries and otherwise finishes the host activity.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;

import com.torbeno.android.actionbar.widget.ActionBar;
import com.torbeno.android.actionbar.widget.Menu;
import com.torbeno.android.actionbar.widget.MenuImg;
import com.torbeno.android.actionbar.widget.MenuTxt;
import com.valrilio.kuaibao.android.base.R;
import com.valrilio.kuaibao.android.listener.OnLeftListener;
import com.valrilio.kuaibao.android.listener.OnRightListener;
import com.valrilio.kuaibao.android.listener.OnTitleListener;

public abstract class BaseTopFragment extends BaseFullFragment {
	protected ActionBar mActionBar;
	/**
	 * Last non-null view given to showCustomView(View). It stays null if only the layout overload
	 * is used.
	 */
	protected View mCustomView;
	private MenuTxt mMenuTxt;
	private MenuImg mMenuImg;
	private MenuImg mMenuImg2;

	@Override
	protected View initBaseViews() {
		View view = super.initBaseViews();
		// Searched within the fragment's returned view rather than the activity, so the bar found
		// is the one in this fragment's layout.
		ViewStub topStub = (ViewStub) view
				.findViewById(R.id.fragment_base_id_top);
		topStub.inflate();
		mActionBar = (ActionBar) view.findViewById(R.id.base_top_id_actionbar);
		initTop();
		// The view goes back to the caller with the bar already found and configured by initTop.
		return view;
	}

	protected abstract void initTop();

	// 设置ActionBar的背景
	public void setActionBarBg(int resid) {
		mActionBar.setActionBg(resid);
	}

	public void showTitle(String title) {
		mActionBar.setTitle(title);
	}

	public void showTitle(int txtRes) {

		mActionBar.setTitle(txtRes);
	}
	
	public void showTitleLeftCenter(int txtRes, float fontSize, boolean isBold, int marging){
		mActionBar.setTitleLeftCenter(txtRes, fontSize, isBold, marging);
		
	}

	public void showTitle(int txtRes, boolean isBold, float fontSize,
			int drawableResId, int drawablePadding) {
		Drawable drawable = null;
		if (drawableResId > 0) {
			drawable = getResources().getDrawable(drawableResId);
		}
		// Same rules as the activity version: a resource id of 0 or below gives no drawable, and a
		// fontSize such as -1f is passed as 0.
		mActionBar.setTitle(txtRes, isBold, fontSize > 0 ? fontSize : 0,
				drawablePadding, drawable != null ? drawable : null);

	}

	public void showTitle(String txtRes, boolean isBold, float fontSize,
			int drawableResId, int drawablePadding) {
		Drawable drawable = null;
		if (drawableResId > 0) {
			drawable = getResources().getDrawable(drawableResId);
		}
		// Takes the title as text but applies the same drawable and font-size rules as the
		// resource overload.
		mActionBar.setTitle(txtRes, isBold, fontSize > 0 ? fontSize : 0,
				drawablePadding, drawable != null ? drawable : null);

	}

	public void showTitle(String title, final OnTitleListener listener) {
		mActionBar.setTitle(title);
		mActionBar.setOnTitleListener(new ActionBar.OnTitleListener() {

			public void onTitle() {
				if (listener != null) {
					listener.onTitle();
				}
			}
		});
	}

	public void showTitle(int txtRes, final OnTitleListener listener) {
		mActionBar.setTitle(txtRes);
		mActionBar.setOnTitleListener(new ActionBar.OnTitleListener() {

			public void onTitle() {
				if (listener != null) {
					listener.onTitle();
				}
			}
		});
	}

	public void hideTitle() {
		mActionBar.hideTitle();
	}

	public void setOnTitleListener(final OnTitleListener listener) {
		mActionBar.setOnTitleListener(new ActionBar.OnTitleListener() {

			public void onTitle() {
				if (listener != null) {
					listener.onTitle();
				}
			}
		});
	}

	public void showLeft(int imgRes) {
		mActionBar.setBack(imgRes);
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			public void onBack() {
				// With one entry on the back stack, a tap pops it and the activity stays open.
				// With zero entries, the host activity is finished.
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					getBaseFragmentActivity().finish();
				} else {
					getFragmentManager().popBackStack();
				}
			}
		});

	}

	public void showLeft(int imgRes, int txtRes) {
		mActionBar.setBack(imgRes, txtRes);
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			public void onBack() {
				// Delegates to finishFgt instead of the back-stack check used by the other two
				// overloads that take no listener.
				finishFgt();
			}
		});

	}

	public void showLeft(int imgRes, String title) {
		mActionBar.setBack(imgRes, title);
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			public void onBack() {
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					getBaseFragmentActivity().finish();
				} else {
					getFragmentManager().popBackStack();
				}
			}
		});
	}

	/**
	 * The listener replaces the default back-stack handling entirely, and a null listener makes
	 * the tap do nothing.
	 */
	public void showLeft(int imgRes, final OnLeftListener listener) {
		mActionBar.setBack(imgRes);
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			public void onBack() {
				if (listener != null) {
					listener.onLeft();
				}
			}
		});
	}

	public void showLeft(int imgRes, int txtRes, final OnLeftListener listener) {
		mActionBar.setBack(imgRes, txtRes);
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			public void onBack() {
				if (listener != null) {
					listener.onLeft();
				}
			}
		});
	}

	public void showLeft(int imgRes, String title, final OnLeftListener listener) {
		mActionBar.setBack(imgRes, title);
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			public void onBack() {
				if (listener != null) {
					listener.onLeft();
				}
			}
		});
	}

	public void hideLeft() {
		mActionBar.hideBack();
	}

	/**
	 * Swaps only the click handler. The back image and its text stay as they were.
	 */
	public void setOnLeftListener(final OnLeftListener listener) {
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			public void onBack() {
				if (listener != null) {
					listener.onLeft();
				}
			}
		});
	}

	public void showRightTxt(int txtRes, final OnRightListener listener) {
		if (mMenuTxt == null) {
			// getActivity() supplies the context, so this needs the fragment attached to its
			// activity; the same holds for every other menu created here.
			mMenuTxt = new MenuTxt(getActivity());
			mActionBar.addMenu(mMenuTxt);
		}
		mMenuTxt.setTitle(txtRes);
		mMenuTxt.setOnMenuListener(new Menu.OnMenuListener() {
			public void onItemClick(Menu menu) {
				if (listener != null) {
					listener.onRight();
				}
			}
		});
	}

	public void showRightTxt(String title, final OnRightListener listener) {
		if (mMenuTxt == null) {
			mMenuTxt = new MenuTxt(getActivity());
			mActionBar.addMenu(mMenuTxt);
		}
		mMenuTxt.setTitle(title);
		mMenuTxt.setOnMenuListener(new Menu.OnMenuListener() {
			public void onItemClick(Menu menu) {
				if (listener != null) {
					listener.onRight();
				}
			}
		});
	}

	/**
	 * Clearing the field means the next showRightTxt builds and adds a new menu.
	 */
	public void hideRightTxt() {
		if (mMenuTxt != null) {
			mActionBar.removeMenu(mMenuTxt);
			mMenuTxt = null;
		}
	}

	public void showRightImg(int imgRes, final OnRightListener listener) {
		if (mMenuImg == null) {
			mMenuImg = new MenuImg(getActivity());
			mActionBar.addMenu(mMenuImg);
		}
		mMenuImg.setImage(imgRes);
		mMenuImg.setOnMenuListener(new Menu.OnMenuListener() {
			public void onItemClick(Menu menu) {
				if (listener != null) {
					listener.onRight();
				}
			}
		});
	}

	/**
	 * Reuses the same slot as the int overload, so only one first image menu ever exists at a
	 * time.
	 */
	public void showRightImg(Drawable drawable, final OnRightListener listener) {
		if (mMenuImg == null) {
			mMenuImg = new MenuImg(getActivity());
			mActionBar.addMenu(mMenuImg);
		}

		mMenuImg.setImage(drawable);
		mMenuImg.setOnMenuListener(new Menu.OnMenuListener() {
			public void onItemClick(Menu menu) {
				if (listener != null) {
					listener.onRight();
				}
			}
		});
	}

	public void hideRightImg() {
		if (mMenuImg != null) {
			mActionBar.removeMenu(mMenuImg);
			mMenuImg = null;
		}
	}

	/**
	 * A second image menu, independent of mMenuImg, so two image buttons can be shown together.
	 */
	public void showRightImg2(int imgRes, final OnRightListener listener) {
		if (mMenuImg2 == null) {
			mMenuImg2 = new MenuImg(getActivity());
			mActionBar.addMenu(mMenuImg2);
		}
		mMenuImg2.setImage(imgRes);
		mMenuImg2.setOnMenuListener(new Menu.OnMenuListener() {
			public void onItemClick(Menu menu) {
				if (listener != null) {
					listener.onRight();
				}
			}
		});
	}

	public void showRightImg2(Drawable drawable, final OnRightListener listener) {
		if (mMenuImg2 == null) {
			mMenuImg2 = new MenuImg(getActivity());
			mActionBar.addMenu(mMenuImg2);
		}
		mMenuImg2.setImage(drawable);
		mMenuImg2.setOnMenuListener(new Menu.OnMenuListener() {
			public void onItemClick(Menu menu) {
				if (listener != null) {
					listener.onRight();
				}
			}
		});
	}

	public void hideRightImg2() {
		if (mMenuImg2 != null) {
			mActionBar.removeMenu(mMenuImg2);
			mMenuImg2 = null;
		}
	}

	public void showCustomView(View view) {
		// A null view is still passed to the bar, but it does not overwrite mCustomView, which
		// keeps the previous reference.
		if (view != null) {
			mCustomView = view;
		}
		mActionBar.setCustomView(view);
	}

	/**
	 * This overload leaves mCustomView unchanged, so it still holds whatever view was last passed
	 * to showCustomView(View).
	 */
	public void showCustomView(int layoutRes) {
		mActionBar.setCustomView(layoutRes);
	}

	public void hideCustomView() {
		mActionBar.hideCustomView();
	}

}
