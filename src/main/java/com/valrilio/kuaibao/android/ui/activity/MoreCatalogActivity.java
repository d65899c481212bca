/*
 * Shows a grid of news categories handed over by the calling screen and returns the one the user
 * taps as this activity's result. The list arrives as a serializable extra under "data" in init,
 * is copied into the adapter once the grid exists in initViews, and a tap sends the chosen
 * NewsTitle back under the same "data" key with RESULT_OK before closing.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.data.bean.NewsTitle;
import com.valrilio.kuaibao.android.listener.OnLeftListener;
import com.valrilio.kuaibao.android.ui.adapter.MoreCatalogAdapter;
import com.valrilio.kuaibao.android.ui.base.BaseTopActivity;
import com.wanews.ctv.imageload.R;

import java.util.ArrayList;

/**
 * 类说明 更多类别页面
 *
 */
public class MoreCatalogActivity extends BaseTopActivity implements AdapterView.OnItemClickListener {
    /** 数据 **/
    private ArrayList<NewsTitle> mDatas                               = new ArrayList<NewsTitle>();
    /** 所有分类 **/
    private GridView             mGridView;
    private MoreCatalogAdapter   mAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The extra replaces the initial empty list and is null if the caller sent no "data"
        // extra.
        super.init(savedInstanceState);
        // 获取传过来的数据
        mDatas = (ArrayList<NewsTitle>) getIntent().getSerializableExtra("data");
    }

    @Override
    public void initTop() {
        showTitle("\u66f4\u591a\u5206\u7c7b");
        showLeft(R.drawable.common_back_arrow);
    }

    @Override
    public void initLayout() {
        setContentView(com.valrilio.kuaibao.android.v2.R.layout.activity_more_catalog);
        setOnLeftListener(new OnLeftListener() {

            @Override
            public void onLeft() {
                // The back arrow closes without calling setResult, so the caller gets Android's
                // default canceled result and no category.
                finish();
            }

        });
    }

    @Override
    public void initViews() {
        mGridView = (GridView) findViewById(com.valrilio.kuaibao.android.v2.R.id.more_catalog_gv);
        mAdapter = new MoreCatalogAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        initData();
    }

    private void initData() {
        // Only a non-empty list reaches the adapter; otherwise the grid stays empty.
        if (ListUtil.isNotEmpty(mDatas)) {
            mAdapter.add(mDatas);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
        // The item is read back through the adapter, and a null item leaves the page open with no
        // result set.
        NewsTitle item = (NewsTitle) adapter.getItemAtPosition(pos);
        if (item != null) {
            // 返回选中的分类
            Intent intent = new Intent();
            intent.putExtra("data", item);
            // The result uses the same "data" key that the list arrived under.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
