/*
 * A menu entry showing one line of text: the constructor inflates its layout once and keeps the
 * TextView, the setters return this so calls can be chained, and getView always hands back that
 * same inflated view, which is what Menu requires.
 */
package com.torbeno.android.actionbar.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valrilio.kuaibao.android.base.R;

/** 
* @ClassName: MenuTxt 
* @Description: 文本菜单 
*  
*/
public class MenuTxt extends Menu {

    /**
     * Root of the inflated layout, created once in the constructor and returned by every getView()
     * call.
     */
    private View              mViewMenu;
    private TextView          mTvTitle;
    private OnMenuListener mListener;

    public MenuTxt(Context context) {
        super(context);

        // With a null parent the inflated root gets no layout params from a container; whatever
        // adds this view supplies them.
        mViewMenu = getMenuInflater().inflate(R.layout.abb_layout_menu_txt, null);
        mTvTitle = (TextView) mViewMenu.findViewById(R.id.abb_actionbar_menu_id_txt);
    }

    @Override
    public View getView() {
        return mViewMenu;
    }

    /**
     * Takes a string resource id; setText resolves it through the view's resources.
     */
    public MenuTxt setTitle(int txtRes) {
        mTvTitle.setText(txtRes);

        return this;
    }

    public MenuTxt setTitle(String title) {
        mTvTitle.setText(title);

        return this;
    }

    /**
     * Stored only; getOnMenuListener hands it back, and a null listener is returned as null.
     */
    public MenuTxt setOnMenuListener(OnMenuListener listener) {
        mListener = listener;

        return this;
    }

    @Override
    public OnMenuListener getOnMenuListener() {
        return mListener;
    }
}
