/*
 * Search screen whose top bar holds a clearable text field and whose body shows one of two
 * fragments in the same container. SearchSelectFragment is added at start, and SearchFragment is
 * added over it with a back-stack entry when the first keyword is chosen. Keywords come from the
 * editor's send or Enter action, from the history dropdown shown when the empty field is tapped,
 * from SearchSelectFragment's callback, or from restored state. Each goes through onSelect, which
 * refreshes an existing SearchFragment instead of adding another. The Back key, the back arrow and
 * clearing the text remove SearchFragment before the activity itself finishes. Day/night colours
 * follow a preference at creation and an EventBus event afterwards.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.data.bean.table.SearchHistory;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.UserLocalDataSource;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.ui.base.WBaseShareTopActivity;
import com.valrilio.kuaibao.android.ui.dialog.SearchHistoryDialog;
import com.valrilio.kuaibao.android.ui.fragment.SearchFragment;
import com.valrilio.kuaibao.android.ui.fragment.SearchSelectFragment;
import com.valrilio.kuaibao.android.ui.widget.daynight.Colorful;
import com.valrilio.kuaibao.android.ui.widget.edittext.ClearableEditText;
import com.valrilio.kuaibao.android.utils.ColorFulUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: SearchActivity
 * @Description: 搜索页
 */
public class SearchActivity extends WBaseShareTopActivity implements SearchFragment.onEditContent, SearchSelectFragment.OnSelectContent, ClearableEditText.Listener, TextView.OnEditorActionListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Tags used to find each fragment again, including after the FragmentManager restores them on
     * recreation.
     */
    private final String TAG_FRAGMENT_SELECT = "SearchSelectFragment";
    private final String TAG_FRAGMENT_SEARCH = "SearchFragment";

    private ClearableEditText mEdit;
    private Colorful mColorful;
    private View mSearchTop;
    private UserLocalDataSource mLocalSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, so it is in place before any view is
        // inflated.
        boolean isNight = TDNewsApplication.mPrefer.isNight();
        if (isNight) {
            setTheme(R.style.NightTheme);
        } else {
            setTheme(R.style.DayTheme);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mLocalSource = Injection.provideUserDataSource(mAct);
        onEvent(getApplicationContext(), EAnalyticsEvent.SEARCH_SHOW.getEventId(), false);
        // Registered here and unregistered in onDestroy; onEventMainThread receives nothing
        // without it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TDNewsApplication.mPrefer.setItemClickState(true);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initViews() {
        FragmentManager fm = getSupportFragmentManager();
        // Looked up by tag first because a recreated activity already holds the restored fragment,
        // and adding unconditionally would stack a second copy.
        Fragment fragment = fm.findFragmentByTag(TAG_FRAGMENT_SELECT);
        if (fragment == null) {
            fragment = new SearchSelectFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.search_fragment, fragment, TAG_FRAGMENT_SELECT);
            ft.commit();
        }
        // initTheme reads mEdit and mSearchTop, which initTop assigns, so both must already be set
        // here.
        initTheme();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TDNewsUtil.hideSoftKeyPad(mAct);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only action type 52 is handled; its payload is the new night flag, cast to boolean, and a
     * null payload is ignored.
     */
    public void onEventMainThread(HomeItemEvent event) {
        if (event != null) {
            switch (event.getActionType()) {
                case 52:// 切换日夜间主题
                    if (event.getObject() != null) {
                        boolean isNight = (boolean) event.getObject();
                        ColorFulUtil.changeTheme(mColorful, isNight);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initTheme() {
        // Binds the field's text colour and the top bar's background to theme attributes, so
        // ColorFulUtil.changeTheme can switch both when the night flag changes.
        mColorful = new Colorful.Builder(this)
                .textColor(mEdit, R.attr.font_title_color)
                .backgroundColor(mSearchTop, R.attr.view_bg)
                .create();
    }

    @Override
    protected void initTop() {
        // Inflates the custom top bar; the back button, background and field looked up below
        // belong to it.
        showCustomView(R.layout.layout_custom_search_top);
        findViewById(R.id.id_backBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        mSearchTop = findViewById(R.id.search_top_bg);
        mEdit = (ClearableEditText) findViewById(R.id.search_top_edit);
        // Adds the no-suggestions flag only on API 14 through 18; other versions get plain text
        // input.
        mEdit.setInputType(Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT && 19 > Build.VERSION.SDK_INT ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS : InputType.TYPE_CLASS_TEXT);
        mEdit.setListener(this);
        mEdit.setOnEditorActionListener(this);
        mEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger-up over an empty field, shows the history dropdown under the top bar,
                // and choosing an entry searches it through onSelect. Returning false lets the
                // field still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (TextUtils.isEmpty(mEdit.getText())) {
                        SearchHistoryDialog mSearchHistoryDialog = new SearchHistoryDialog(mAct, new SearchHistoryDialog.SearchKeyListener() {
                            @Override
                            public void onSearch(String key) {
                                onSelect(key);
                            }

                        });
                        mSearchHistoryDialog.showAsDropDown(getTopView());
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void didClearText() {
        TDNewsUtil.hideSoftKeyPad(mAct);
        // When results are showing, this pops their back-stack entry and also removes the
        // fragment, returning to SearchSelectFragment; with no results fragment, nothing changes.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG_FRAGMENT_SEARCH);
        if (fragment != null) {
            fm.popBackStack();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 判断actionId为ime的发送类型和event的KEYCODE_ENTER
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            LogUtil.d("-----> setOnEditorActionListener: " + actionId + ",event.getKeyCode(): " + (event != null ? event.getKeyCode() : null));
            if (mEdit != null) {
                String key = mEdit.getText().toString().trim();
                // A non-empty trimmed keyword is sent to analytics, searched, then saved to
                // history with count 1 and the current time; an empty one only shows a toast.
                if (StringUtil.isNotEmpty(key)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("keyword", key);
                    EventUtil.setEventParameter(mAct, EAnalyticsEvent.SEARCH_ACTION.getEventId(), map);
                    onSelect(key);

                    mLocalSource.addSearchContent(new SearchHistory()
                            .setTitle(key)
                            .setTime(System.currentTimeMillis())
                            .setCount(1));
                } else {
                    ToastUtil.toast(mAct, R.string.search_empty);
                }
            }
        }
        // Always false, so the editor's default action handling still runs.
        return false;
    }

    @Override
    public String getEdit() {
        // Returns an empty string while mEdit is not yet set.
        String str = "";
        if (mEdit != null) {
            str = mEdit.getText().toString();
        }
        return str;
    }

    @Override
    public void onSelect(String keyword) {
        // keyword must be non-null; the cursor goes to its end, for example position 5 for hello.
        mEdit.setText(keyword);
        mEdit.setSelection(keyword.length());
        TDNewsUtil.hideSoftKeyPad(mAct);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG_FRAGMENT_SEARCH);
        Log.d(TAG, "onSelect find Fragment=" + fragment);
        // The first keyword adds SearchFragment with slide animations and a back-stack entry, so
        // popping reveals SearchSelectFragment again; later keywords reuse the existing fragment
        // and call its onRefresh.
        if (fragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            fragment = new SearchFragment();
            ft.setCustomAnimations(com.wanews.ctv.imageload.R.anim.common_push_left_in, com.wanews.ctv.imageload.R.anim.common_push_right_out, com.wanews.ctv.imageload.R.anim.common_push_left_in, com.wanews.ctv.imageload.R.anim.common_push_right_out);
            ft.add(R.id.search_fragment, fragment, TAG_FRAGMENT_SEARCH);
            ft.addToBackStack(TAG_FRAGMENT_SEARCH);
            ft.commit();
        } else {
            if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).onRefresh();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSave  key=" + mEdit.getText().toString());
        // Saved under edit_key so onRestoreInstanceState can run the search again.
        outState.putString("edit_key", mEdit.getText().toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String key = savedInstanceState.getString("edit_key");
        Log.d(TAG, "onrestore mEdit=" + mEdit + "  key=" + key);
        // onSelect then finds the SearchFragment that the FragmentManager restored and refreshes
        // it, rather than adding another.
        if (StringUtil.isNotEmpty(key) && mEdit != null) {
            onSelect(key);
        }
    }

    public void onBackPressed() {
        // Pops one back-stack entry if there is one; the activity finishes only when the back
        // stack is empty.
        boolean isShow = hasFragmentShow();
        if (!isShow) {
            finish();
        }

    }

    public void finish() {
        super.finish();
        // After finishing, hides the soft keypad tied to the search field.
        if (mEdit != null) {
            TDNewsUtil.hideSoftKeyPad(this, mEdit);
        }
    }

    private boolean hasFragmentShow() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous, so true is returned before the fragment is actually
            // gone.
            fm.popBackStack();
            return true;
        }
        return false;
    }

    private void onBack() {
        TDNewsUtil.hideSoftKeyPad(this);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG_FRAGMENT_SEARCH);
        if (fragment != null) {
            // Clears the keyword, then pops and removes the results fragment as didClearText does;
            // when no results are showing, the activity finishes instead.
            mEdit.setText("");
            fm.popBackStack();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the Back key and routes it to onBack, so Back first leaves the results page and
        // only a second press closes the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
