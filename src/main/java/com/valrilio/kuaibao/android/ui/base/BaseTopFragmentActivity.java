/*
 * Adds a title bar on top of the full-screen base activity. initBaseViews inflates a ViewStub into
 * the top view, finds the ActionBar inside it, then calls the subclass's initTop, so every show
 * and hide method here depends on initBaseViews having run first. The title, left-button and
 * custom-view methods forward to the ActionBar, wrapping the app's listener interfaces in the
 * ActionBar's own listener types behind a null check. On the right side this class manages up to
 * three menu items, one text and two images, each kept in a field. Each show method creates and
 * adds its item only when the field is null, and each hide method removes the item and clears the
 * field.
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

/**
 * 有标题栏的Activity
 */
public abstract class BaseTopFragmentActivity extends BaseFullFragmentActivity {
	/**
	 * Found inside the inflated top layout and null until initBaseViews runs, so any title, left
	 * or right method called earlier throws a NullPointerException.
	 */
	protected ActionBar mActionBar;
	/**
	 * Root view produced by inflating the stub and returned by getTopView.
	 */
	private View mTopView;
	/**
	 * Each menu field is null exactly when its item is not on the bar, and the show methods test
	 * this to decide whether to add a new item.
	 */
	private MenuTxt mMenuTxt;
	private MenuImg mMenuImg;
	private MenuImg mMenuImg2;

	@Override
	protected void initBaseViews() {
		super.initBaseViews();
		
		// The stub must be inflated before the action bar can be found, because its layout only
		// joins the view tree on inflate. A ViewStub can be inflated only once, after which it is
		// removed from its parent.
		ViewStub vs = (ViewStub) findViewById(R.id.base_id_top);
		mTopView =  vs.inflate();
		mActionBar = (ActionBar) findViewById(R.id.base_top_id_actionbar);
		
		// Called last, so subclasses can already use mActionBar and getTopView inside initTop.
		initTop();
	}

	protected abstract void initTop();

	public void setTopBackground(int resId) {
		// Zero or negative ids are ignored and the current background stays.
		if (resId > 0) {
			findViewById(R.id.abb_actionbar_id_root).setBackgroundResource(resId);
		}
	}
	


	public void showTitle(String title) {
		mActionBar.setTitle(title);
	}

	public void showTitle(int txtRes) {
		mActionBar.setTitle(txtRes);
	}
	
	public void showTitle(String title, final OnTitleListener listener) {
		mActionBar.setTitle(title);
		// Replaces any earlier title listener. A null listener still installs a wrapper that does
		// nothing on tap.
		mActionBar.setOnTitleListener(new ActionBar.OnTitleListener() {

			@Override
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

			@Override
			public void onTitle() {
				if (listener != null) {
					listener.onTitle();
				}
			}
			
		});
	}
	
	public void showTitleLeftCenter(int txtRes, float fontSize, boolean isBold, int marging) {
		mActionBar.setTitleLeftCenter(txtRes, fontSize, isBold, marging);
	}
	
	public void showTitleLeftCenter(String txt, float fontSize, boolean isBold, int marging) {
		mActionBar.setTitleLeftCenter(txt, fontSize, isBold, marging);
	}

	public void showTitle(int txtRes, boolean isBold, float fontSize, int resId, int res) {
		// resId names an optional title icon and is loaded only when positive. A non-positive
		// fontSize is passed as 0.0f, so -3f becomes 0.0f, while res is passed through unchanged.
		Drawable icon = null;
		if (resId > 0) {
			icon = getResources().getDrawable(resId);
		}
		mActionBar.setTitle(txtRes, isBold, fontSize > 0.0f ? fontSize : 0.0f, res, icon != null ? icon : null);
	}

	public void showTitle(String title, boolean isBold, float fontSize, int resId, int res) {
		Drawable icon = null;
		if (resId > 0) {
			icon = getResources().getDrawable(resId);
		}
		mActionBar.setTitle(title, isBold, fontSize > 0.0f ? fontSize : 0.0f, res, icon != null ? icon : null);
	}

	public void hideTitle() {
		mActionBar.hideTitle();
	}

	public void setOnTitleListener(final OnTitleListener listener) {
		mActionBar.setOnTitleListener(new ActionBar.OnTitleListener() {

			@Override
			public void onTitle() {
				if (listener != null) {
					listener.onTitle();
				}
			}
			
		});
	}

	public void showLeft(int imgRes) {
		mActionBar.setBack(imgRes);
		// Default back behaviour: with an empty fragment back stack the activity finishes,
		// otherwise only the top entry is popped. For example, with two entries one tap leaves one
		// entry and the activity stays open.
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			@Override
			public void onBack() {
				if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
					finish();
				} else {
					getSupportFragmentManager().popBackStack();
				}
			}
			
		});
	}

	public void showLeft(int imgRes, int txtRes) {
		mActionBar.setBack(imgRes, txtRes);
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			@Override
			public void onBack() {
				if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
					finish();
				} else {
					getSupportFragmentManager().popBackStack();
				}
			}
			
		});
	}

	public void showLeft(int imgRes, String txt) {
		mActionBar.setBack(imgRes, txt);
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			@Override
			public void onBack() {
				if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
					finish();
				} else {
					getSupportFragmentManager().popBackStack();
				}
			}
			
		});
	}

	public void showLeft(int imgRes, final OnLeftListener listener) {
		mActionBar.setBack(imgRes);
		// With a listener, a tap calls only onLeft, and neither finish nor popBackStack runs
		// unless the listener does it.
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			@Override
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

			@Override
			public void onBack() {
				if (listener != null) {
					listener.onLeft();
				}
			}
			
		});
	}

	public void showLeft(int imgRes, String txt, final OnLeftListener listener) {
		mActionBar.setBack(imgRes, txt);
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			@Override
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

	public void setOnLeftListener(final OnLeftListener listener) {
		// Replaces whatever back behaviour a showLeft call installed, without changing the icon or
		// text.
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			@Override
			public void onBack() {
				if (listener != null) {
					listener.onLeft();
				}
			}
			
		});
	}

	/**
	 * The text menu is created and added when none is shown. Later calls reuse it and replace just
	 * its title and listener, so repeated calls never add a second text item.
	 */
	public void showRightTxt(int txtRes, final OnRightListener listener) {
		// The item is added to the bar only on first use. Later calls replace only its title and
		// listener.
		if (mMenuTxt == null) {
			mMenuTxt = new MenuTxt(this);
			mActionBar.addMenu(mMenuTxt);
		}
		mMenuTxt.setTitle(txtRes);
		mMenuTxt.setOnMenuListener(new Menu.OnMenuListener() {

			@Override
			public void onItemClick(Menu item) {
				if (listener != null) {
					listener.onRight();
				}
			}
			
		});
		
	}
	
	public void showRightTxt(String txt, final OnRightListener listener) {
		if (mMenuTxt == null) {
			mMenuTxt = new MenuTxt(this);
			mActionBar.addMenu(mMenuTxt);
		}
		mMenuTxt.setTitle(txt);
		mMenuTxt.setOnMenuListener(new Menu.OnMenuListener() {

			@Override
			public void onItemClick(Menu item) {
				if (listener != null) {
					listener.onRight();
				}
			}
			
		});
	}

	public void hideRightTxt() {
		if (mMenuTxt != null) {
			// Removing the item and nulling the field means the next showRightTxt builds and adds
			// a fresh MenuTxt.
			mActionBar.removeMenu(mMenuTxt);
			mMenuTxt = null;
		}
	}

	public void showRightImg(int imgRes, final OnRightListener listener) {
		// Follows the same lazy create-and-add rule as the text menu. The int and Drawable
		// overloads share the same item.
		if (mMenuImg == null) {
			mMenuImg = new MenuImg(this);
			mActionBar.addMenu(mMenuImg);
		}
		mMenuImg.setImage(imgRes);
		mMenuImg.setOnMenuListener(new Menu.OnMenuListener() {

			@Override
			public void onItemClick(Menu item) {
				if (listener != null) {
					listener.onRight();
				}
			}
			
		});
	}
	
	public void showRightImg(Drawable drawable, final OnRightListener listener) {
		if (mMenuImg == null) {
			mMenuImg = new MenuImg(this);
			mActionBar.addMenu(mMenuImg);
		}
		mMenuImg.setImage(drawable);
		mMenuImg.setOnMenuListener(new Menu.OnMenuListener() {

			@Override
			public void onItemClick(Menu item) {
				if (listener != null) {
					listener.onRight();
				}
			}
			
		});
		
	}

	public void hideRightImg() {
		// Clears the field, so the next showRightImg adds a new MenuImg. getMenuImg then returns
		// null.
		if (mMenuImg != null) {
			mActionBar.removeMenu(mMenuImg);
			mMenuImg = null;
		}
	}

	/**
	 * A MenuImg separate from mMenuImg, so two image buttons can be shown at once. Each is created
	 * when it is not shown.
	 */
	public void showRightImg2(int imgRes, final OnRightListener listener) {
		if (mMenuImg2 == null) {
			mMenuImg2 = new MenuImg(this);
			mActionBar.addMenu(mMenuImg2);
		}
		mMenuImg2.setImage(imgRes);
		mMenuImg2.setOnMenuListener(new Menu.OnMenuListener() {

			@Override
			public void onItemClick(Menu item) {
				if (listener != null) {
					listener.onRight();
				}
			}
			
		});
	}
	
	public void showRightImg2(Drawable drawable, final OnRightListener listener) {
		if (mMenuImg2 == null) {
			mMenuImg2 = new MenuImg(this);
			mActionBar.addMenu(mMenuImg2);
		}
		mMenuImg2.setImage(drawable);
		mMenuImg2.setOnMenuListener(new Menu.OnMenuListener() {

			@Override
			public void onItemClick(Menu item) {
				if (listener != null) {
					listener.onRight();
				}
			}
			
		});
	}

	public void hideRightImg2() {
		// Affects only the second image. The first image item stays on the bar.
		if (mMenuImg2 != null) {
			mActionBar.removeMenu(mMenuImg2);
			mMenuImg2 = null;
		}
	}

	public void showCustomView(View view) {
		mActionBar.setCustomView(view);
	}

	public void showCustomView(int resId) {
		mActionBar.setCustomView(resId);
	}

	public void hideCustomView() {
		mActionBar.hideCustomView();
	}
	
	public View getTopView() {
		// Null until initBaseViews has inflated the stub.
		return mTopView;
	}

	/**
	 * Null until showRightImg has been called, and again after hideRightImg.
	 */
	public MenuImg getMenuImg() {
		return mMenuImg;
	}
	
}
