/*
 * Runs two file-cache jobs through the application HTTP future: deleting an old cache folder, and
 * measuring folder size, whose result string goes to the CacheCalView. Both jobs write their
 * handle to the same field, so starting one replaces the reference to the other. destroy cancels
 * only the latest.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.view.CacheCalView;

public class CacheFolderOperatePresenter extends Presenter<CacheCalView> {
    /**
     * Shared by both operations and cleared after cancel, so a second destroy does nothing.
     */
    private AgnettyFuture mCacheFolderOperate;
    private Context mContext;

    public CacheFolderOperatePresenter(Context ctx) {
        this.mContext = ctx;
    }

    public void deleteOldCacheFolder() {
        mCacheFolderOperate = TDNewsApplication.mNewHttpFuture.deleteOldCacheFolder(new TDNewsFutureListener(mContext) {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
            }
        });
    }

    /**
     * The size arrives as a ready-made String attachment and is passed to the view unchanged. On
     * exception the view is not told.
     */
    public void calFolderSize() {
        mCacheFolderOperate = TDNewsApplication.mNewHttpFuture.calFolderSize(new TDNewsFutureListener(mContext) {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                String size = (String) result.getAttach();
                getView().sizeCalComplete(size);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
            }
        });
    }

    @Override
    public void initialize() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        if (mCacheFolderOperate != null) {
            mCacheFolderOperate.cancel();
            mCacheFolderOperate = null;
        }
    }
}
