/*
 * Deletes the folder held in TDNewsApplication.oldCacheFile, together with everything in it, on
 * the worker thread.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.local.LocalDefaultHandler;
import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.valrilio.kuaibao.android.TDNewsApplication;

import java.io.File;

/**
 * Deletes the old image cache folder with everything in it.
 */
public class DeleteOldCacheFolderHandler extends LocalDefaultHandler {

    public DeleteOldCacheFolderHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(LocalEvent evt) throws Exception {
        delete(TDNewsApplication.oldCacheFile);
        // Completes with null whether or not the deletions succeeded, because the results of
        // File.delete are ignored.
        evt.getFuture().commitComplete(null);
    }

    /**
     * Works depth-first, deleting children before their parent, since File.delete fails on a
     * directory that is not empty. listFiles returns null for a plain file, so the loop is skipped
     * and the file itself is deleted.
     */
    private void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
