/*
 * Stores User rows keyed by "_uid". Before any insert or update, the list fields snsTypes and
 * snsInfos are turned into JSON strings on the same object by the two private helpers. addUser
 * inserts a new user or updates the one with the same uid. clearAndAddUser empties the table and
 * inserts one user inside a single transaction. Database errors are printed and swallowed, so
 * callers see null results or calls that do nothing.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.utils.JsonUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class UserDao extends BaseDao<User> {
    public UserDao(ConnectionSource connectionSource, Class<User> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * The stored row is looked up by uid before serializing. When one is found, its index is
     * copied so that update overwrites that row instead of adding a second row for the same uid.
     */
    public void addUser(User info) {
        if (info != null) {
            try {
                User user = getUser(info.getId());
                setSnsTypeJsonString(info);
                setSnsInfoJsonString(info);
                if (user == null) {
                    // 插入
                    create(info);
                } else {
                    // 更新
                    info.setIndex(user.getIndex());
                    update(info);
                }
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The clear and the create run in one ORMLite transaction. If the create throws, the
     * transaction is rolled back and the old rows stay. The error is then printed.
     */
    public void clearAndAddUser(final User user) {
        if (user != null) {
            try {
                TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        TableUtils.clearTable(getConnectionSource(), User.class);
                        setSnsTypeJsonString(user);
                        setSnsInfoJsonString(user);
                        create(user);
                        return null;
                    }
                });
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first row with this uid. It returns null for a blank uid, when nothing matches,
     * or when the query fails.
     */
    public User getUser(String uid) {
        User userInfo = null;
        if (!StringUtil.isBlank(uid)) {
            List<User> infos = null;
            try {
                QueryBuilder<User, Integer> qb = queryBuilder();
                qb.where().eq("_uid", uid);
                infos = qb.query();
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
            if (ListUtil.isNotEmpty(infos)) {
                userInfo = infos.get(0);
            }
        }
        return userInfo;
    }

    /**
     * Returns null instead of a list when the query fails.
     */
    public List<User> getUsers() {
        List<User> users = null;
        try {
            users = queryForAll();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return users;
    }

    public void deleteUser(User userInfo) {
        if (userInfo != null) {
            try {
                delete(userInfo);
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when loading fails or no users are stored. Otherwise it deletes the loaded rows
     * in one call.
     */
    public void clear() {
        List<User> users = getUsers();
        if (users != null) {
            try {
                if (users.size() > 0)
                    delete(users);
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将类型列表保存成字符串
     * 
     * @param user
     */
    private void setSnsTypeJsonString(User user) {
        // An empty or missing type list leaves the existing snsType string unchanged; it is not
        // cleared.
        if (ListUtil.isNotEmpty(user.getSnsTypes())) {
            user.setSnsType(JsonUtil.listToJsonString(user.getSnsTypes()));
        }
    }

    /**
     * Serializes with fastjson directly, while the type list goes through JsonUtil. An empty info
     * list again leaves the stored snsInfo string as it was.
     */
    private void setSnsInfoJsonString(User user) {
        if (ListUtil.isNotEmpty(user.getSnsInfos())) {
            user.setSnsInfo(JSON.toJSONString(user.getSnsInfos()));
        }
    }
}
