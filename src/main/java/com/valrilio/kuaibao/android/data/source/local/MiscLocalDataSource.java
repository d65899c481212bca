/*
 * Keeps a stored list of channel ids and removes stored objects tied to channels, using DAOs from
 * one shared DaoFactory. One instance is built on the first getInstance call and reused after
 * that. save swaps the whole id list inside a single transaction.
 */
package com.valrilio.kuaibao.android.data.source.local;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.table.TableUtils;
import com.valrilio.kuaibao.android.data.bean.ClearChannelBean;
import com.valrilio.kuaibao.android.data.db.DaoFactory;
import com.valrilio.kuaibao.android.data.db.dao.ClearChannelDao;
import com.valrilio.kuaibao.android.data.db.dao.ObjectChannelDao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class MiscLocalDataSource {
    /**
     * Null until the first getInstance call.
     */
    private static MiscLocalDataSource INSTANCE;
    private DaoFactory mDaoFactory;


    private MiscLocalDataSource(@NonNull Context context) {
        mDaoFactory = DaoFactory.getInstance(context);
    }
    /**
     * Only the context from the first call is used; later calls ignore theirs and return the
     * existing instance.
     */
    public static MiscLocalDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new MiscLocalDataSource(context);
        }
        return INSTANCE;
    }

    public boolean hasClearChannel(String channelId){
        return mDaoFactory.getClearChannelDao().hasClearChannel(channelId);
    }

    public void deleteByChannelId(String channelId){
        mDaoFactory.getClearChannelDao().deleteByChannelId(channelId);
    }

    /**
     * Replaces the stored list rather than adding to it: saving [a, b] over [c] leaves [a, b]. SQL
     * errors are printed and swallowed, so the caller gets no sign of failure.
     */
    public void save(final List<String> channelIds){
        try {
            final ClearChannelDao dao = mDaoFactory.getClearChannelDao();
            final ObjectChannelDao objectChannelDao = mDaoFactory.getObjectChannelDao();
            TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // The table is emptied inside the transaction, so a failed insert rolls back
                    // the emptying too and the previous list stays.
                    TableUtils.clearTable(dao.getConnectionSource(), ClearChannelBean.class);
                    for (String channelId : channelIds) {
                        dao.create(new ClearChannelBean().setChannelId(channelId));
                        // Each listed channel also loses its stored objects within the same
                        // transaction.
                        objectChannelDao.delete(channelId);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches any exception, not only SQLException, and just prints it.
     */
    public void deleteObjectChannel(String channelId){
        try {
            mDaoFactory.getObjectChannelDao().delete(channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the single-id overload, nothing is caught, so unchecked exceptions reach the caller.
     */
    public void deleteObjectChannel(List<String> channelIds){
        mDaoFactory.getObjectChannelDao().delete(channelIds);
    }

    public void deleteObjectChannelLimit(final String channelId, final int keepSize){
        try {
            final ObjectChannelDao dao = mDaoFactory.getObjectChannelDao();
            TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    long count = dao.getCount(channelId);
                    if(count-keepSize>0){
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
