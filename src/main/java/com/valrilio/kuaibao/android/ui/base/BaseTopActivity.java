/*
 * Gives activities a top bar inflated from a stub, with wrappers that set its title, left back
 * control, up to three right-side menus and a custom view. initBaseViews inflates the bar and only
 * then calls the subclass hook initTop, so these wrappers are usable from initTop on, once
 * mActionBar is set. Each listener-taking method wraps the app listener in the bar's own listener
 * type and checks it for null at click time. The text menu and the two image menus live in fields:
 * a show call creates and adds a menu only when its field is null, and a hide call removes it and
 * clears the field.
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

public abstract class BaseTopActivity extends BaseFullActivity {

	/**
	 * Assigned in initBaseViews and null before it, so any show or hide call made earlier would
	 * fail on it.
	 */
	protected ActionBar mActionBar;
	private MenuTxt mMenuTxt;
	private MenuImg mMenuImg;
	private MenuImg mMenuImg2;

	@Override
	protected void initBaseViews() {
		super.initBaseViews();
		ViewStub topStub = (ViewStub) findViewById(R.id.base_id_top);
		// The action bar is looked up only after the stub is inflated, because it is not in the
		// view tree before this.
		topStub.inflate();
		mActionBar = (ActionBar) findViewById(R.id.base_top_id_actionbar);
		// Runs after mActionBar is assigned, so subclasses can configure the bar here.
		initTop();
	}

	protected abstract void initTop();

	public void showTitle(String title) {
		mActionBar.setTitle(title);
	}

	public void showTitle(int txtRes) {
		mActionBar.setTitle(txtRes);
	}

	/**
	 * A null listener still installs a wrapper, and taps on the title then do nothing.
	 */
	public void showTitle(String title, final OnTitleListener listener) {
		mActionBar.setTitle(title);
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

	public void showTitle(int txtRes, boolean isBold, float fontSize,
			int drawableResId, int drawablePadding) {
		// A drawable is loaded only for a positive resource id; 0 or a negative id passes null,
		// and the title shows no image. A non-positive fontSize is clamped to 0, so -2f becomes 0.
		Drawable drawable = null;
		if (drawableResId > 0) {
			drawable = getResources().getDrawable(drawableResId);
		}
		mActionBar.setTitle(txtRes, isBold, fontSize > 0 ? fontSize : 0,
				drawablePadding, drawable != null ? drawable : null);
	}
	
	public void showTitleLeftCenter(int txtRes, float fontSize, boolean isBold, int marging){
		mActionBar.setTitleLeftCenter(txtRes, fontSize, isBold, marging);
		
	}
	
	public void showTitleLeftCenter(String txt, float fontSize, boolean isBold, int marging){
		mActionBar.setTitleLeftCenter(txt, fontSize, isBold, marging);
		
	}
	
	
	public void setTopBackground(int resId){
		// Ids of 0 or below are ignored, and the background stays as it was. The root is found in
		// the activity's layout, so this only works after initBaseViews has inflated the bar.
		if(resId>0){
			View tempView = findViewById(R.id.abb_actionbar_id_root);
			tempView.setBackgroundResource(resId);
		}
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

	/**
	 * Without a listener, tapping the back control finishes this activity. The overloads that take
	 * an OnLeftListener call the listener instead and do not finish.
	 */
	public void showLeft(int imgRes) {
		mActionBar.setBack(imgRes);
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			@Override
			public void onBack() {
				finish();
			}
		});
	}

	public void showLeft(int imgRes, int txtRes) {
		mActionBar.setBack(imgRes, txtRes);
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			@Override
			public void onBack() {
				finish();
			}
		});
	}

	public void showLeft(int imgRes, String title) {
		mActionBar.setBack(imgRes, title);
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			@Override
			public void onBack() {
				finish();
			}
		});
	}

	public void showLeft(int imgRes, final OnLeftListener listener) {
		mActionBar.setBack(imgRes);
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

	public void showLeft(int imgRes, String title, final OnLeftListener listener) {
		mActionBar.setBack(imgRes, title);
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
	

	/**
	 * Replaces whatever back handler was set before, including the finish behaviour from showLeft,
	 * and leaves the back image unchanged.
	 */
	public void setOnLeftListener(final OnLeftListener listener) {
		mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

			@Override
			public void onBack() {
				if (listener != null) {
					listener.onLeft();
				}
			}
		});
	}
	

	public void showRightTxt(int txtRes, final OnRightListener listener) {
		// The text menu is created and added when none is shown. Later calls just update its text
		// and listener. The int and String overloads share this one menu.
		if (mMenuTxt == null) {
			mMenuTxt = new MenuTxt(this);
			mActionBar.addMenu(mMenuTxt);
		}
		mMenuTxt.setTitle(txtRes);
		mMenuTxt.setOnMenuListener(new Menu.OnMenuListener() {
			@Override
			public void onItemClick(Menu menu) {
				if (listener != null) {
					listener.onRight();
				}
			}
		});
	}

	public void showRightTxt(String title, final OnRightListener listener) {
		if (mMenuTxt == null) {
			mMenuTxt = new MenuTxt(this);
			mActionBar.addMenu(mMenuTxt);
		}
		mMenuTxt.setTitle(title);
		mMenuTxt.setOnMenuListener(new Menu.OnMenuListener() {
			@Override
			public void onItemClick(Menu menu) {
				if (listener != null) {
					listener.onRight();
				}
			}
		});
	}

	/**
	 * Clearing the field makes the next showRightTxt create and add a fresh menu instead of
	 * reusing the removed one.
	 */
	public void hideRightTxt() {
		if (mMenuTxt != null) {
			mActionBar.removeMenu(mMenuTxt);
			mMenuTxt = null;
		}
	}

	/**
	 * The image menu is created when none is shown and reused. Each call swaps the image and
	 * replaces the listener.
	 */
	public void showRightImg(int imgRes, final OnRightListener listener) {
		if (mMenuImg == null) {
			mMenuImg = new MenuImg(this);
			mActionBar.addMenu(mMenuImg);
		}
		mMenuImg.setImage(imgRes);
		mMenuImg.setOnMenuListener(new Menu.OnMenuListener() {
			@Override
			public void onItemClick(Menu menu) {
				if (listener != null) {
					listener.onRight();
				}
			}
		});
	}

	/**
	 * Shares mMenuImg with the int overload, so switching between a resource and a drawable swaps
	 * the image in place without adding a second menu.
	 */
	public void showRightImg(Drawable drawable, final OnRightListener listener) {
		if (mMenuImg == null) {
			mMenuImg = new MenuImg(this);
			mActionBar.addMenu(mMenuImg);
		}
		mMenuImg.setImage(drawable);
		mMenuImg.setOnMenuListener(new Menu.OnMenuListener() {
			@Override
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
	 * A second image menu held apart from mMenuImg, so both can be shown at once, and hiding one
	 * leaves the other in place.
	 */
	public void showRightImg2(int imgRes, final OnRightListener listener) {
		if (mMenuImg2 == null) {
			mMenuImg2 = new MenuImg(this);
			mActionBar.addMenu(mMenuImg2);
		}
		mMenuImg2.setImage(imgRes);
		mMenuImg2.setOnMenuListener(new Menu.OnMenuListener() {
			@Override
			public void onItemClick(Menu menu) {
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
			public void onItemClick(Menu menu) {
				if (listener != null) {
					listener.onRight();
				}
			}
		});
	}

	/**
	 * Only this menu is removed. The text menu and the first image menu stay as they are.
	 */
	public void hideRightImg2() {
		if (mMenuImg2 != null) {
			mActionBar.removeMenu(mMenuImg2);
			mMenuImg2 = null;
		}
	}

	public void showCustomView(View view) {
		mActionBar.setCustomView(view);
	}

	public void showCustomView(int layoutRes) {
		mActionBar.setCustomView(layoutRes);
	}

	public void hideCustomView() {
		mActionBar.hideCustomView();
	}

}
