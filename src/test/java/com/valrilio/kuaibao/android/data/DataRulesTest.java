/*
 * Robolectric tests of the local data layer: the user and channel sources from Injection,
 * DataHelper's upgrade, search history and TDNewsPreferences. Each test writes through the app's
 * own sources and reads the result back. They check that a new user replaces the stored one, that
 * channels keep their order and stay separate per user, and that collect and delete work. They
 * also check an upgrade from 38 to 46 on a bare database, the counting of repeated searches, and
 * that night mode and font size persist across preference instances. The helpers build users and
 * channels from ids and pull the ids back out.
 */
package com.valrilio.kuaibao.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.bean.table.SearchHistory;
import com.valrilio.kuaibao.android.data.db.DataHelper;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.ChannelLocalDataSource;
import com.valrilio.kuaibao.android.data.source.local.UserLocalDataSource;
import com.valrilio.kuaibao.android.prefenerce.TDNewsPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the app's local store and preferences keep, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    private Context mContext;
    private UserLocalDataSource mUsers;
    private ChannelLocalDataSource mChannels;

    @Before
    public void setUp() {
        // mUser is a static field, so it is reset here before every test.
        TDNewsApplication.mUser = null;
        mContext = RuntimeEnvironment.getApplication();
        mUsers = Injection.provideUserDataSource(mContext);
        mChannels = Injection.provideChannelDataSource(mContext);
    }

    @Test
    public void newLoginReplacesTheStoredUser() {
        mUsers.clearAndAddUser(user("u1"));
        mUsers.clearAndAddUser(user("u2"));
        // Two clearAndAddUser calls leave a single row in the user table, because the second call
        // clears the first.
        assertEquals(1, TDNewsApplication.mDaoFactory.getUserDao().getUsers().size());
        // Nulled again before reading, so the check doesn't depend on a value left in the static
        // field.
        TDNewsApplication.mUser = null;
        assertEquals("u2", mUsers.getUser().getId());
    }

    @Test
    public void channelsKeepTheOrderTheyWereSavedIn() {
        // clearChannel replaces u1's list, and the order read back must be the saved order b, a,
        // c, not the sorted a, b, c.
        mChannels.clearChannel(channels("b", "a", "c"), "u1");
        assertEquals(Arrays.asList("b", "a", "c"), ids(mChannels.getChannels("u1")));
        mChannels.clearChannel(channels("c", "b", "a"), "u1");
        assertEquals(Arrays.asList("c", "b", "a"), ids(mChannels.getChannels("u1")));
    }

    @Test
    public void channelsAreListedOnlyForTheirUser() {
        mChannels.clearChannel(channels("b", "a"), "u1");
        // u2 gets its channel through a different call, and u1's list must still read b, a.
        mChannels.addSucribeChannel(new Channel().setChannelId("c"), "u2");
        assertEquals(Arrays.asList("b", "a"), ids(mChannels.getChannels("u1")));
        assertEquals(Arrays.asList("c"), ids(mChannels.getChannels("u2")));
    }

    @Test
    public void collectedItemIsListedUntilDeleted() {
        mChannels.saveCollect(Arrays.asList(new ContentPreview().setId("n1").setTitle("Kept").setCreatedAt(1000L)), "u1");
        // The collect is saved through the channel source but read and deleted through the user
        // source.
        List<ContentPreview> kept = mUsers.queryCollectByChannel("u1", 0, 10);
        assertEquals(1, kept.size());
        assertEquals("Kept", kept.get(0).getTitle());
        mUsers.deleteCollect("u1", Arrays.asList("n1"));
        assertTrue(mUsers.queryCollectByChannel("u1", 0, 10).isEmpty());
    }

    @Test
    public void upgradeFromBeforeVersion39RunsToTheEnd() {
        // A null path gives an in-memory database, which here holds only a minimal tbl_user table.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE `tbl_user` (`_id` INTEGER PRIMARY KEY)");
        // Runs the whole upgrade from 38 to 46 on that bare database, and the check is that
        // tbl_channel_redpoint exists in sqlite_master afterwards.
        new DataHelper(mContext).onUpgrade(db, new AndroidConnectionSource(db), 38, 46);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = ?", new String[] {"tbl_channel_redpoint"}));
        db.close();
    }

    @Test
    public void repeatedSearchesCountOnOneRow() {
        mUsers.clearSearchHistorys();
        // rain three times and snow once must give 2 rows, with rain's count reaching 3 from three
        // adds of count 1.
        for (String key : new String[] {"rain", "snow", "rain", "rain"}) {
            mUsers.addSearchContent(new SearchHistory().setTitle(key).setTime(System.currentTimeMillis()).setCount(1));
        }
        assertEquals(2, mUsers.getSearchHistorys().size());
        SearchHistory top = mUsers.getTopHotSearchHistorys().get(0);
        assertEquals("rain", top.getTitle());
        assertEquals(3, top.getCount());
    }

    @Test
    public void preferencesKeepNightModeAndFontSize() {
        TDNewsPreferences prefer = new TDNewsPreferences(mContext);
        // Fresh defaults are day mode and font size 2.
        assertFalse(prefer.isNight());
        assertEquals(2, prefer.getWebViewFontSize());
        prefer.setDayNight(true);
        prefer.setWebViewFontSize(4);
        // A second instance on the same context must read back the saved values.
        TDNewsPreferences again = new TDNewsPreferences(mContext);
        assertTrue(again.isNight());
        assertEquals(4, again.getWebViewFontSize());
    }

    private static User user(String id) {
        User user = new User();
        user.setId(id);
        return user;
    }

    /**
     * Channels carry only their ids, in argument order.
     */
    private static List<Channel> channels(String... ids) {
        List<Channel> list = new ArrayList<Channel>();
        for (String id : ids) {
            list.add(new Channel().setChannelId(id));
        }
        return list;
    }

    /**
     * Maps back to ids in list order, so the order-sensitive list equality above can be asserted.
     */
    private static List<String> ids(List<Channel> channels) {
        List<String> out = new ArrayList<String>();
        for (Channel channel : channels) {
            out.add(channel.getChannelId());
        }
        return out;
    }
}
