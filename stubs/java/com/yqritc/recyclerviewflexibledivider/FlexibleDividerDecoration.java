// Stand-in for RecyclerView-FlexibleDivider (com.yqritc.recyclerviewflexibledivider): only the
// VisibilityProvider that the app's adapters implement; the app builds no decoration.
package com.yqritc.recyclerviewflexibledivider;

import android.support.v7.widget.RecyclerView;

public class FlexibleDividerDecoration {

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }
}
