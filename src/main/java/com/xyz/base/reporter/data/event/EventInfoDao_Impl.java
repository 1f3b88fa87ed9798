/*
 * Stores, removes and queries EventInfoEntity rows in a SQLite table through the Room library,
 * implementing EventInfoDao over one RoomDatabase. Writes use an insertion adapter, a deletion
 * adapter and two shared statements built in the constructor, and each write runs inside its own
 * begin, mark-successful, end transaction on the calling thread. Reads first take a pooled
 * RoomSQLiteQuery and bind its arguments at call time. Only loadBeforeTime runs at once; the
 * others wrap the query in an RxJava Single or Flowable whose callable runs it inside a
 * transaction each time it executes. List-returning reads all turn cursor rows into entities with
 * the same column-by-column conversion.
 */
package com.xyz.base.reporter.data.event;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every write method here blocks its caller until the transaction ends. Rx-returning reads do no
 * database work when called; the query runs only when the returned Single or Flowable executes its
 * callable, on whatever thread the subscriber arranges. A maintainer changing a column must keep
 * four things in step: the insert column list, the bind indices, the name lookups in every read
 * method and the constructor argument order.
 */
public final class EventInfoDao_Impl implements EventInfoDao {
    /**
     * The one database that every adapter, shared statement and query below is tied to. It
     * supplies the transactions wrapped around each operation and, for the Flowable reads, the
     * table-change notifications that make them run again.
     */
    private final RoomDatabase __db;

    /**
     * Reused for every add call; it binds an entity into a single INSERT statement whose
     * placeholder positions must match the column list in its createQuery.
     */
    private final EntityInsertionAdapter<EventInfoEntity> __insertionAdapterOfEventInfoEntity;

    /**
     * Matches rows by id alone, so any other fields of the entity passed to delete or
     * deleteAllfromList have no effect on which row is removed.
     */
    private final EntityDeletionOrUpdateAdapter<EventInfoEntity> __deletionAdapterOfEventInfoEntity;

    /**
     * Shared statement with no arguments, acquired and released around each deleteAll call so that
     * the compiled statement is reused rather than rebuilt.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Shared statement with one argument; deleteBeforeTime rebinds it on every call, so the value
     * from an earlier call never carries over into a later delete.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBeforeTime;

    /**
     * Only builds the adapter and statement objects; each one compiles its SQL against the
     * database when it is first acquired, not here. The same database must be passed to every one
     * of them so that the transactions they rely on are the ones begun on __db.
     */
    public EventInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        __insertionAdapterOfEventInfoEntity = new EntityInsertionAdapter<EventInfoEntity>(__db) {
            // The 27 columns listed here are numbered 1 to 27 in this exact order, and bind below
            // fills placeholders by those numbers. Adding, removing or reordering a column here
            // without renumbering every bind call would silently write values into the wrong
            // columns.
            @Override
            public String createQuery() {
                // An id of 0 is stored as NULL so that SQLite assigns a new row id
                return "INSERT OR ABORT INTO `EventInfoEntity` (`businessId`,`mac`,`sn`,`triggeringTime`,`packageName`,`appversion`,`systemLanguage`,`tag`,`tagTime`,`hardware`,`software`,`businessData`,`realTimeSend`,`sendToServer`,`andVersion`,`isp`,`areaCode`,`model`,`netWorkType`,`ip`,`countryCode`,`isProxy`,`isVpn`,`userType`,`appVersionCode`,`id`,`extend`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?)";
            }

            // Fills all 27 placeholders for one entity. Nullable strings become SQL NULL when
            // absent, the two boolean flags become 1 or 0, and every other numeric field is bound
            // directly as a long, so a read can recover the same values.
            @Override
            public void bind(SupportSQLiteStatement stmt, EventInfoEntity value) {
                // businessId is a primitive with no null case; it is also the column
                // loadAllBetweenTimeAndBid filters on.
                stmt.bindLong(1, value.getBusinessId());
                // The string columns use this same pattern: a null getter result binds NULL, which
                // the read methods turn back into null through their isNull checks.
                if (value.getMac() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMac());
                }
                if (value.getSn() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSn());
                }
                // triggeringTime is the column every time-range read and deleteBeforeTime compare
                // against, so the unit used here must match the unit callers pass to those
                // methods.
                stmt.bindLong(4, value.getTriggeringTime());
                if (value.getPackageName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPackageName());
                }
                if (value.getAppversion() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAppversion());
                }
                if (value.getSystemLanguage() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSystemLanguage());
                }
                if (value.getTag() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getTag());
                }
                // tagTime is stored as a plain long and is not used by any query in this class.
                stmt.bindLong(9, value.getTagTime());
                if (value.getHardware() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getHardware());
                }
                if (value.getSoftware() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSoftware());
                }
                if (value.getBusinessData() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getBusinessData());
                }
                // SQLite has no boolean type, so realTimeSend is stored as 1 for true and 0 for
                // false. loadAllByRealTimeSend binds its argument with the same encoding, and the
                // reads decode it as nonzero means true.
                final int _tmp;
                _tmp = value.getRealTimeSend() ? 1 : 0;
                stmt.bindLong(13, _tmp);
                // sendToServer uses the same 1 or 0 encoding; loadNumBetweenTime and
                // loadBetweenTime filter on it by binding their own boolean as 1 or 0.
                final int _tmp_1;
                _tmp_1 = value.getSendToServer() ? 1 : 0;
                stmt.bindLong(14, _tmp_1);
                if (value.getAndVersion() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getAndVersion());
                }
                if (value.getIsp() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getIsp());
                }
                if (value.getAreaCode() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getAreaCode());
                }
                if (value.getModel() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getModel());
                }
                if (value.getNetWorkType() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getNetWorkType());
                }
                if (value.getIp() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getIp());
                }
                if (value.getCountryCode() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getCountryCode());
                }
                // isProxy and isVpn are bound as numbers rather than booleans, and the reads fetch
                // them back with getInt, so whatever integer values the entity carries are stored
                // and returned unchanged.
                stmt.bindLong(22, value.isProxy());
                stmt.bindLong(23, value.isVpn());
                stmt.bindLong(24, value.getUserType());
                // appVersionCode is read back with getLong, so the full long range round-trips.
                stmt.bindLong(25, value.getAppVersionCode());
                // Slot 26 is the one wrapped in nullif in the SQL. For example, an id of 0 is
                // replaced as described there, while an id of 42 is inserted as 42 and will fail
                // the INSERT OR ABORT if it violates a constraint on that column.
                stmt.bindLong(26, value.getId());
                // extend is bound last, in slot 27, matching its last place in the column list
                // even though the entity constructor takes it earlier.
                if (value.getExtend() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getExtend());
                }
            }
        };
        // Used by delete and deleteAllfromList; it compiles one DELETE statement and binds the id
        // of each entity passed to it.
        this.__deletionAdapterOfEventInfoEntity = new EntityDeletionOrUpdateAdapter<EventInfoEntity>(__db) {
            @Override
            public String createQuery() {
                // Only the id identifies the row. For example, an entity added with id 0 and never
                // read back still has id 0 in memory, so passing it to delete matches no row,
                // because the stored row received a SQLite-assigned id.
                return "DELETE FROM `EventInfoEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventInfoEntity value) {
                // The id is bound as a long into the single placeholder of the DELETE.
                stmt.bindLong(1, value.getId());
            }
        };
        // Removes every row in the table in one statement; no arguments are bound.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM EventInfoEntity";
                return _query;
            }
        };
        // Deletes rows strictly older than the bound time; a row whose triggeringTime equals the
        // argument is kept.
        this.__preparedStmtOfDeleteBeforeTime = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from EventInfoEntity where EventInfoEntity.triggeringTime <?";
                return _query;
            }
        };
    }

    /**
     * Inserts one entity and blocks until committed. The row id chosen by SQLite is not returned
     * and is not written back into eventInfo, so the caller's object still holds its original id
     * afterwards.
     */
    @Override
    public void add(final EventInfoEntity eventInfo) {
        // Room's guard against running this blocking call inside a suspending coroutine
        // transaction; it throws instead of proceeding.
        __db.assertNotSuspendingTransaction();
        // Beginning the transaction before the insert and ending it in the finally block means the
        // write is committed only if setTransactionSuccessful is reached. If the insert throws,
        // for example on a constraint failure from INSERT OR ABORT, the transaction ends unmarked
        // and nothing is kept.
        __db.beginTransaction();
        try {
            __insertionAdapterOfEventInfoEntity.insert(eventInfo);
            // Marking success must come after the insert and before endTransaction; without this
            // line the insert would be rolled back when the transaction ends.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on both success and failure so the database lock is always released and the
            // transaction count stays balanced.
            __db.endTransaction();
        }
    }

    /**
     * Removes the single row whose id equals eventInfo's id; if no row has that id, nothing
     * changes and no error is raised.
     */
    @Override
    public void delete(final EventInfoEntity eventInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The number of deleted rows returned by handle is discarded, so callers cannot tell a
            // matched delete from a miss.
            __deletionAdapterOfEventInfoEntity.handle(eventInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes all the listed entities by id inside one transaction, so either every matching row
     * is removed or, if any delete throws, none are. An empty list runs no deletes and commits an
     * empty transaction.
     */
    @Override
    public void deleteAllfromList(final List<? extends EventInfoEntity> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Binds and executes the DELETE once per element, reusing one compiled statement for
            // the whole list.
            __deletionAdapterOfEventInfoEntity.handleMultiple(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Empties the table in a single transaction on the calling thread.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released after it ends, so another
        // caller cannot take the same compiled statement while this delete is still running.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the removed row count, which is discarded here.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Releasing in the finally block returns the statement even if the delete throws;
            // otherwise later deleteAll calls would compile new statements instead of reusing this
            // one.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Deletes every row with triggeringTime below time. For example, with rows at 999, 1000 and
     * 1001 and time = 1000, only the row at 999 is removed.
     */
    @Override
    public void deleteBeforeTime(final long time) {
        __db.assertNotSuspendingTransaction();
        // Acquiring returns the shared compiled statement, whose previous binding is replaced by
        // the bind on the next line.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBeforeTime.acquire();
        int _argIndex = 1;
        // The argument is bound before the transaction begins, so the statement is fully prepared
        // before any lock is taken.
        _stmt.bindLong(_argIndex, time);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release follows endTransaction so the statement is not handed to another caller
            // while it might still be executing.
            __preparedStmtOfDeleteBeforeTime.release(_stmt);
        }
    }

    /**
     * Returns a Flowable that emits the current row count and emits again whenever Room reports a
     * change to EventInfoEntity, such as after add or any delete above.
     */
    @Override
    public Flowable<Integer> getCount() {
        // count(*) yields exactly one row with one integer column, read at column index 0 below.
        final String _sql = "select count(*) from EventInfoEntity";
        // Zero bind arguments; the query object is kept for the Flowable's lifetime and
        // re-executed on every emission.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The true argument asks RxRoom to treat the query as transactional, and the table-name
        // array lists the tables whose changes trigger a re-run of the callable.
        return RxRoom.createFlowable(__db, true, new String[]{"EventInfoEntity"}, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The count is read inside a transaction so it is taken from one consistent state
                // of the table.
                __db.beginTransaction();
                try {
                    final Integer _result;
                    // The false argument asks for no in-memory copy of the cursor, and the null
                    // cancellation signal means the query cannot be cancelled midway.
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        // A count query always returns a row, but moveToFirst is still checked so
                        // an empty cursor yields null instead of an exception.
                        if (_cursor.moveToFirst()) {
                            final Integer _tmp;
                            // A NULL in column 0 maps to a null Integer rather than 0.
                            if (_cursor.isNull(0)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getInt(0);
                            }
                            _result = _tmp;
                        } else {
                            _result = null;
                        }
                        // Marks the read-only transaction successful so endTransaction finishes it
                        // normally instead of rolling it back.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // The cursor is closed before the transaction ends because the finally
                        // blocks nest inside out.
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // The pooled query is returned to Room's pool only when this callable is
            // garbage-collected, because the Flowable may run the callable many times and needs
            // the query for each run.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns a Single that, on each subscription, reads the whole table into a new list; calling
     * loadAll itself does not touch the database.
     */
    @Override
    public Single<List<EventInfoEntity>> loadAll() {
        final String _sql = "select * from EventInfoEntity";
        // The query has no arguments; the same object is reused by every subscription to the
        // returned Single.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // createSingle runs the callable once per subscription and emits its list; an exception
        // thrown inside the callable reaches the subscriber as an error.
        return RxRoom.createSingle(new Callable<List<EventInfoEntity>>() {
            @Override
            public List<EventInfoEntity> call() throws Exception {
                // Reading inside a transaction keeps every row of the result from one consistent
                // state of the table even while other threads write.
                __db.beginTransaction();
                try {
                    // DBUtil.query runs the SELECT against __db and returns a live cursor over the
                    // result rows.
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        // Columns are found by name once, before the loop, so the mapping does not
                        // depend on the order SELECT * returns them in.
                        // CursorUtil.getColumnIndexOrThrow throws if a name is absent, so a
                        // renamed column fails loudly here rather than reading the wrong data.
                        final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "businessId");
                        final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
                        final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                        final int _cursorIndexOfTriggeringTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggeringTime");
                        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                        final int _cursorIndexOfAppversion = CursorUtil.getColumnIndexOrThrow(_cursor, "appversion");
                        final int _cursorIndexOfSystemLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "systemLanguage");
                        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
                        final int _cursorIndexOfTagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tagTime");
                        final int _cursorIndexOfHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware");
                        final int _cursorIndexOfSoftware = CursorUtil.getColumnIndexOrThrow(_cursor, "software");
                        final int _cursorIndexOfBusinessData = CursorUtil.getColumnIndexOrThrow(_cursor, "businessData");
                        final int _cursorIndexOfRealTimeSend = CursorUtil.getColumnIndexOrThrow(_cursor, "realTimeSend");
                        final int _cursorIndexOfSendToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sendToServer");
                        final int _cursorIndexOfAndVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "andVersion");
                        final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
                        final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "areaCode");
                        final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
                        final int _cursorIndexOfNetWorkType = CursorUtil.getColumnIndexOrThrow(_cursor, "netWorkType");
                        final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
                        final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
                        final int _cursorIndexOfIsProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "isProxy");
                        final int _cursorIndexOfIsVpn = CursorUtil.getColumnIndexOrThrow(_cursor, "isVpn");
                        final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
                        final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
                        // The id index is looked up like the others even though id is not a
                        // constructor argument; it is applied with setId after construction.
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
                        // The list is sized to the cursor's row count so no resizing happens while
                        // rows are added; for an empty table this is a list of capacity 0.
                        final List<EventInfoEntity> _result = new ArrayList<EventInfoEntity>(_cursor.getCount());
                        // moveToNext starts before the first row, so the loop visits every row
                        // once and does not run at all when the result is empty.
                        while (_cursor.moveToNext()) {
                            final EventInfoEntity _item;
                            final int _tmpBusinessId;
                            // businessId is read as an int with no null check because the entity
                            // field is a primitive.
                            _tmpBusinessId = _cursor.getInt(_cursorIndexOfBusinessId);
                            final String _tmpMac;
                            // Every nullable string column is checked with isNull first, so SQL
                            // NULL becomes Java null rather than whatever getString would return
                            // for a NULL value.
                            if (_cursor.isNull(_cursorIndexOfMac)) {
                                _tmpMac = null;
                            } else {
                                _tmpMac = _cursor.getString(_cursorIndexOfMac);
                            }
                            final String _tmpSn;
                            if (_cursor.isNull(_cursorIndexOfSn)) {
                                _tmpSn = null;
                            } else {
                                _tmpSn = _cursor.getString(_cursorIndexOfSn);
                            }
                            final long _tmpTriggeringTime;
                            // triggeringTime is read as a long to match the bindLong used when
                            // inserting.
                            _tmpTriggeringTime = _cursor.getLong(_cursorIndexOfTriggeringTime);
                            final String _tmpPackageName;
                            if (_cursor.isNull(_cursorIndexOfPackageName)) {
                                _tmpPackageName = null;
                            } else {
                                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                            }
                            final String _tmpAppversion;
                            if (_cursor.isNull(_cursorIndexOfAppversion)) {
                                _tmpAppversion = null;
                            } else {
                                _tmpAppversion = _cursor.getString(_cursorIndexOfAppversion);
                            }
                            final String _tmpSystemLanguage;
                            if (_cursor.isNull(_cursorIndexOfSystemLanguage)) {
                                _tmpSystemLanguage = null;
                            } else {
                                _tmpSystemLanguage = _cursor.getString(_cursorIndexOfSystemLanguage);
                            }
                            final String _tmpTag;
                            if (_cursor.isNull(_cursorIndexOfTag)) {
                                _tmpTag = null;
                            } else {
                                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                            }
                            final long _tmpTagTime;
                            // tagTime is read back as a long, mirroring its bindLong on insert.
                            _tmpTagTime = _cursor.getLong(_cursorIndexOfTagTime);
                            final String _tmpHardware;
                            if (_cursor.isNull(_cursorIndexOfHardware)) {
                                _tmpHardware = null;
                            } else {
                                _tmpHardware = _cursor.getString(_cursorIndexOfHardware);
                            }
                            final String _tmpSoftware;
                            if (_cursor.isNull(_cursorIndexOfSoftware)) {
                                _tmpSoftware = null;
                            } else {
                                _tmpSoftware = _cursor.getString(_cursorIndexOfSoftware);
                            }
                            final String _tmpBusinessData;
                            if (_cursor.isNull(_cursorIndexOfBusinessData)) {
                                _tmpBusinessData = null;
                            } else {
                                _tmpBusinessData = _cursor.getString(_cursorIndexOfBusinessData);
                            }
                            // Decoding uses nonzero means true, so a stored 1 gives true, 0 gives
                            // false, and any other nonzero integer also gives true.
                            final boolean _tmpRealTimeSend;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfRealTimeSend);
                            _tmpRealTimeSend = _tmp != 0;
                            final boolean _tmpSendToServer;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfSendToServer);
                            _tmpSendToServer = _tmp_1 != 0;
                            final String _tmpAndVersion;
                            if (_cursor.isNull(_cursorIndexOfAndVersion)) {
                                _tmpAndVersion = null;
                            } else {
                                _tmpAndVersion = _cursor.getString(_cursorIndexOfAndVersion);
                            }
                            final String _tmpIsp;
                            if (_cursor.isNull(_cursorIndexOfIsp)) {
                                _tmpIsp = null;
                            } else {
                                _tmpIsp = _cursor.getString(_cursorIndexOfIsp);
                            }
                            final String _tmpAreaCode;
                            if (_cursor.isNull(_cursorIndexOfAreaCode)) {
                                _tmpAreaCode = null;
                            } else {
                                _tmpAreaCode = _cursor.getString(_cursorIndexOfAreaCode);
                            }
                            final String _tmpModel;
                            if (_cursor.isNull(_cursorIndexOfModel)) {
                                _tmpModel = null;
                            } else {
                                _tmpModel = _cursor.getString(_cursorIndexOfModel);
                            }
                            final String _tmpNetWorkType;
                            if (_cursor.isNull(_cursorIndexOfNetWorkType)) {
                                _tmpNetWorkType = null;
                            } else {
                                _tmpNetWorkType = _cursor.getString(_cursorIndexOfNetWorkType);
                            }
                            final String _tmpIp;
                            if (_cursor.isNull(_cursorIndexOfIp)) {
                                _tmpIp = null;
                            } else {
                                _tmpIp = _cursor.getString(_cursorIndexOfIp);
                            }
                            final String _tmpCountryCode;
                            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                                _tmpCountryCode = null;
                            } else {
                                _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
                            }
                            // isProxy and isVpn come back as the raw integers stored, not as
                            // booleans, matching how they were bound.
                            final int _tmpIsProxy;
                            _tmpIsProxy = _cursor.getInt(_cursorIndexOfIsProxy);
                            final int _tmpIsVpn;
                            _tmpIsVpn = _cursor.getInt(_cursorIndexOfIsVpn);
                            final int _tmpUserType;
                            _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                            // appVersionCode is a long column, so getLong keeps its full range.
                            final long _tmpAppVersionCode;
                            _tmpAppVersionCode = _cursor.getLong(_cursorIndexOfAppVersionCode);
                            final String _tmpExtend;
                            if (_cursor.isNull(_cursorIndexOfExtend)) {
                                _tmpExtend = null;
                            } else {
                                _tmpExtend = _cursor.getString(_cursorIndexOfExtend);
                            }
                            // The constructor takes extend as its 13th argument, right after
                            // businessData, while in the table extend is the last column. For
                            // example, swapping _tmpExtend and _tmpBusinessData here would
                            // compile, since both are strings, but would silently exchange the two
                            // fields in every loaded entity.
                            _item = new EventInfoEntity(_tmpBusinessId,_tmpMac,_tmpSn,_tmpTriggeringTime,_tmpPackageName,_tmpAppversion,_tmpSystemLanguage,_tmpTag,_tmpTagTime,_tmpHardware,_tmpSoftware,_tmpBusinessData,_tmpExtend,_tmpRealTimeSend,_tmpSendToServer,_tmpAndVersion,_tmpIsp,_tmpAreaCode,_tmpModel,_tmpNetWorkType,_tmpIp,_tmpCountryCode,_tmpIsProxy,_tmpIsVpn,_tmpUserType,_tmpAppVersionCode);
                            // id is not a constructor parameter, so it is set afterwards; without
                            // setId every loaded entity would keep the entity's default id and
                            // delete would no longer find its row.
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _item.setId(_tmpId);
                            _result.add(_item);
                        }
                        // Marks the read transaction successful before returning so endTransaction
                        // completes it normally.
                        __db.setTransactionSuccessful();
                        // The list is returned from inside the try, and the finally blocks still
                        // close the cursor and end the transaction before the Single emits it.
                        return _result;
                    } finally {
                        // Closing here releases the cursor on both the success and the exception
                        // path.
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // Returns the pooled query when the callable is collected, since every subscription to
            // the Single reuses it until then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns a Single with at most num rows, newest triggeringTime first, re-read on each
     * subscription.
     */
    @Override
    public Single<List<EventInfoEntity>> loadNum(final int num) {
        // Rows are sorted newest first before LIMIT applies, so the newest num are kept. For
        // example, with times 10, 20, 30 and num = 2 the result holds 30 and 20. A num of 0 gives
        // an empty list, and in SQLite a negative LIMIT means no limit, so num = -1 returns all
        // rows.
        final String _sql = " SELECT * FROM EventInfoEntity ORDER BY triggeringTime DESC limit (?);";
        // One bind slot, matching the single placeholder in the LIMIT clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // num is bound when loadNum is called, so every subscription to the returned Single uses
        // that same value.
        _statement.bindLong(_argIndex, num);
        // The callable below reuses the bound query each time the Single is subscribed to.
        return RxRoom.createSingle(new Callable<List<EventInfoEntity>>() {
            @Override
            public List<EventInfoEntity> call() throws Exception {
                // As in loadAll, the read runs in its own transaction so the result reflects one
                // consistent state.
                __db.beginTransaction();
                try {
                    // The false and null arguments again mean no cursor copy and no cancellation.
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        // Name-based index lookup keeps the mapping independent of column order; a
                        // missing column throws here.
                        final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "businessId");
                        final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
                        final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                        final int _cursorIndexOfTriggeringTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggeringTime");
                        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                        final int _cursorIndexOfAppversion = CursorUtil.getColumnIndexOrThrow(_cursor, "appversion");
                        final int _cursorIndexOfSystemLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "systemLanguage");
                        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
                        final int _cursorIndexOfTagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tagTime");
                        final int _cursorIndexOfHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware");
                        final int _cursorIndexOfSoftware = CursorUtil.getColumnIndexOrThrow(_cursor, "software");
                        final int _cursorIndexOfBusinessData = CursorUtil.getColumnIndexOrThrow(_cursor, "businessData");
                        final int _cursorIndexOfRealTimeSend = CursorUtil.getColumnIndexOrThrow(_cursor, "realTimeSend");
                        final int _cursorIndexOfSendToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sendToServer");
                        final int _cursorIndexOfAndVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "andVersion");
                        final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
                        final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "areaCode");
                        final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
                        final int _cursorIndexOfNetWorkType = CursorUtil.getColumnIndexOrThrow(_cursor, "netWorkType");
                        final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
                        final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
                        final int _cursorIndexOfIsProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "isProxy");
                        final int _cursorIndexOfIsVpn = CursorUtil.getColumnIndexOrThrow(_cursor, "isVpn");
                        final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
                        final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
                        // Capacity equals the rows returned, which is at most num.
                        final List<EventInfoEntity> _result = new ArrayList<EventInfoEntity>(_cursor.getCount());
                        // Each row becomes one entity in the list, in the DESC order produced by
                        // the query.
                        while (_cursor.moveToNext()) {
                            final EventInfoEntity _item;
                            final int _tmpBusinessId;
                            _tmpBusinessId = _cursor.getInt(_cursorIndexOfBusinessId);
                            final String _tmpMac;
                            if (_cursor.isNull(_cursorIndexOfMac)) {
                                _tmpMac = null;
                            } else {
                                _tmpMac = _cursor.getString(_cursorIndexOfMac);
                            }
                            final String _tmpSn;
                            if (_cursor.isNull(_cursorIndexOfSn)) {
                                _tmpSn = null;
                            } else {
                                _tmpSn = _cursor.getString(_cursorIndexOfSn);
                            }
                            final long _tmpTriggeringTime;
                            _tmpTriggeringTime = _cursor.getLong(_cursorIndexOfTriggeringTime);
                            final String _tmpPackageName;
                            if (_cursor.isNull(_cursorIndexOfPackageName)) {
                                _tmpPackageName = null;
                            } else {
                                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                            }
                            final String _tmpAppversion;
                            if (_cursor.isNull(_cursorIndexOfAppversion)) {
                                _tmpAppversion = null;
                            } else {
                                _tmpAppversion = _cursor.getString(_cursorIndexOfAppversion);
                            }
                            final String _tmpSystemLanguage;
                            if (_cursor.isNull(_cursorIndexOfSystemLanguage)) {
                                _tmpSystemLanguage = null;
                            } else {
                                _tmpSystemLanguage = _cursor.getString(_cursorIndexOfSystemLanguage);
                            }
                            final String _tmpTag;
                            if (_cursor.isNull(_cursorIndexOfTag)) {
                                _tmpTag = null;
                            } else {
                                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                            }
                            final long _tmpTagTime;
                            _tmpTagTime = _cursor.getLong(_cursorIndexOfTagTime);
                            final String _tmpHardware;
                            if (_cursor.isNull(_cursorIndexOfHardware)) {
                                _tmpHardware = null;
                            } else {
                                _tmpHardware = _cursor.getString(_cursorIndexOfHardware);
                            }
                            final String _tmpSoftware;
                            if (_cursor.isNull(_cursorIndexOfSoftware)) {
                                _tmpSoftware = null;
                            } else {
                                _tmpSoftware = _cursor.getString(_cursorIndexOfSoftware);
                            }
                            final String _tmpBusinessData;
                            if (_cursor.isNull(_cursorIndexOfBusinessData)) {
                                _tmpBusinessData = null;
                            } else {
                                _tmpBusinessData = _cursor.getString(_cursorIndexOfBusinessData);
                            }
                            // Same decoding as loadAll: nonzero in the stored column means true.
                            final boolean _tmpRealTimeSend;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfRealTimeSend);
                            _tmpRealTimeSend = _tmp != 0;
                            final boolean _tmpSendToServer;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfSendToServer);
                            _tmpSendToServer = _tmp_1 != 0;
                            final String _tmpAndVersion;
                            if (_cursor.isNull(_cursorIndexOfAndVersion)) {
                                _tmpAndVersion = null;
                            } else {
                                _tmpAndVersion = _cursor.getString(_cursorIndexOfAndVersion);
                            }
                            final String _tmpIsp;
                            if (_cursor.isNull(_cursorIndexOfIsp)) {
                                _tmpIsp = null;
                            } else {
                                _tmpIsp = _cursor.getString(_cursorIndexOfIsp);
                            }
                            final String _tmpAreaCode;
                            if (_cursor.isNull(_cursorIndexOfAreaCode)) {
                                _tmpAreaCode = null;
                            } else {
                                _tmpAreaCode = _cursor.getString(_cursorIndexOfAreaCode);
                            }
                            final String _tmpModel;
                            if (_cursor.isNull(_cursorIndexOfModel)) {
                                _tmpModel = null;
                            } else {
                                _tmpModel = _cursor.getString(_cursorIndexOfModel);
                            }
                            final String _tmpNetWorkType;
                            if (_cursor.isNull(_cursorIndexOfNetWorkType)) {
                                _tmpNetWorkType = null;
                            } else {
                                _tmpNetWorkType = _cursor.getString(_cursorIndexOfNetWorkType);
                            }
                            final String _tmpIp;
                            if (_cursor.isNull(_cursorIndexOfIp)) {
                                _tmpIp = null;
                            } else {
                                _tmpIp = _cursor.getString(_cursorIndexOfIp);
                            }
                            final String _tmpCountryCode;
                            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                                _tmpCountryCode = null;
                            } else {
                                _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
                            }
                            final int _tmpIsProxy;
                            _tmpIsProxy = _cursor.getInt(_cursorIndexOfIsProxy);
                            final int _tmpIsVpn;
                            _tmpIsVpn = _cursor.getInt(_cursorIndexOfIsVpn);
                            final int _tmpUserType;
                            _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                            final long _tmpAppVersionCode;
                            _tmpAppVersionCode = _cursor.getLong(_cursorIndexOfAppVersionCode);
                            final String _tmpExtend;
                            if (_cursor.isNull(_cursorIndexOfExtend)) {
                                _tmpExtend = null;
                            } else {
                                _tmpExtend = _cursor.getString(_cursorIndexOfExtend);
                            }
                            // Argument order is the same as in loadAll, with extend 13th; any
                            // change to the entity constructor must be mirrored in every read
                            // method.
                            _item = new EventInfoEntity(_tmpBusinessId,_tmpMac,_tmpSn,_tmpTriggeringTime,_tmpPackageName,_tmpAppversion,_tmpSystemLanguage,_tmpTag,_tmpTagTime,_tmpHardware,_tmpSoftware,_tmpBusinessData,_tmpExtend,_tmpRealTimeSend,_tmpSendToServer,_tmpAndVersion,_tmpIsp,_tmpAreaCode,_tmpModel,_tmpNetWorkType,_tmpIp,_tmpCountryCode,_tmpIsProxy,_tmpIsVpn,_tmpUserType,_tmpAppVersionCode);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            // id is applied after construction, as in every other list read here.
                            _item.setId(_tmpId);
                            _result.add(_item);
                        }
                        // The transaction is marked successful only after every row has been
                        // converted.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // The pooled query is released only when this callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns a Single with at most num rows whose sendToServer flag equals the argument and whose
     * triggeringTime lies in the inclusive range startTime to endTime, newest first.
     */
    @Override
    public Single<List<EventInfoEntity>> loadNumBetweenTime(final long startTime, final long endTime,
            final boolean sendToServer, final int num) {
        // BETWEEN includes both ends, so startTime = 100 and endTime = 200 match rows at 100, 150
        // and 200 but not 201. If startTime is greater than endTime no row can match and the list
        // is empty. The limit applies after filtering and sorting.
        final String _sql = " SELECT * FROM EventInfoEntity WHERE sendToServer=? AND triggeringTime BETWEEN (?) AND (?) ORDER BY triggeringTime DESC limit (?)";
        // Four slots, filled in the order the placeholders appear: flag, start, end, limit.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        // The boolean is encoded as 1 or 0 to match how sendToServer was stored by the insert
        // adapter.
        final int _tmp;
        _tmp = sendToServer ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        // Each index is set explicitly before its bind; swapping startTime and endTime here would
        // turn a valid range into an empty one.
        _argIndex = 2;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endTime);
        _argIndex = 4;
        // The limit is bound last because its placeholder is last in the SQL.
        _statement.bindLong(_argIndex, num);
        return RxRoom.createSingle(new Callable<List<EventInfoEntity>>() {
            @Override
            public List<EventInfoEntity> call() throws Exception {
                // The filtered read runs inside its own transaction, as in the other reads.
                __db.beginTransaction();
                try {
                    // The query uses the four values bound when loadNumBetweenTime was called, on
                    // every subscription.
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        // Column lookups by name, done once per execution before iterating rows.
                        final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "businessId");
                        final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
                        final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                        final int _cursorIndexOfTriggeringTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggeringTime");
                        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                        final int _cursorIndexOfAppversion = CursorUtil.getColumnIndexOrThrow(_cursor, "appversion");
                        final int _cursorIndexOfSystemLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "systemLanguage");
                        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
                        final int _cursorIndexOfTagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tagTime");
                        final int _cursorIndexOfHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware");
                        final int _cursorIndexOfSoftware = CursorUtil.getColumnIndexOrThrow(_cursor, "software");
                        final int _cursorIndexOfBusinessData = CursorUtil.getColumnIndexOrThrow(_cursor, "businessData");
                        final int _cursorIndexOfRealTimeSend = CursorUtil.getColumnIndexOrThrow(_cursor, "realTimeSend");
                        final int _cursorIndexOfSendToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sendToServer");
                        final int _cursorIndexOfAndVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "andVersion");
                        final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
                        final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "areaCode");
                        final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
                        final int _cursorIndexOfNetWorkType = CursorUtil.getColumnIndexOrThrow(_cursor, "netWorkType");
                        final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
                        final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
                        final int _cursorIndexOfIsProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "isProxy");
                        final int _cursorIndexOfIsVpn = CursorUtil.getColumnIndexOrThrow(_cursor, "isVpn");
                        final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
                        final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
                        // Capacity is the filtered row count, never more than num when num is
                        // positive.
                        final List<EventInfoEntity> _result = new ArrayList<EventInfoEntity>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final EventInfoEntity _item;
                            final int _tmpBusinessId;
                            _tmpBusinessId = _cursor.getInt(_cursorIndexOfBusinessId);
                            final String _tmpMac;
                            if (_cursor.isNull(_cursorIndexOfMac)) {
                                _tmpMac = null;
                            } else {
                                _tmpMac = _cursor.getString(_cursorIndexOfMac);
                            }
                            final String _tmpSn;
                            if (_cursor.isNull(_cursorIndexOfSn)) {
                                _tmpSn = null;
                            } else {
                                _tmpSn = _cursor.getString(_cursorIndexOfSn);
                            }
                            final long _tmpTriggeringTime;
                            _tmpTriggeringTime = _cursor.getLong(_cursorIndexOfTriggeringTime);
                            final String _tmpPackageName;
                            if (_cursor.isNull(_cursorIndexOfPackageName)) {
                                _tmpPackageName = null;
                            } else {
                                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                            }
                            final String _tmpAppversion;
                            if (_cursor.isNull(_cursorIndexOfAppversion)) {
                                _tmpAppversion = null;
                            } else {
                                _tmpAppversion = _cursor.getString(_cursorIndexOfAppversion);
                            }
                            final String _tmpSystemLanguage;
                            if (_cursor.isNull(_cursorIndexOfSystemLanguage)) {
                                _tmpSystemLanguage = null;
                            } else {
                                _tmpSystemLanguage = _cursor.getString(_cursorIndexOfSystemLanguage);
                            }
                            final String _tmpTag;
                            if (_cursor.isNull(_cursorIndexOfTag)) {
                                _tmpTag = null;
                            } else {
                                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                            }
                            final long _tmpTagTime;
                            _tmpTagTime = _cursor.getLong(_cursorIndexOfTagTime);
                            final String _tmpHardware;
                            if (_cursor.isNull(_cursorIndexOfHardware)) {
                                _tmpHardware = null;
                            } else {
                                _tmpHardware = _cursor.getString(_cursorIndexOfHardware);
                            }
                            final String _tmpSoftware;
                            if (_cursor.isNull(_cursorIndexOfSoftware)) {
                                _tmpSoftware = null;
                            } else {
                                _tmpSoftware = _cursor.getString(_cursorIndexOfSoftware);
                            }
                            final String _tmpBusinessData;
                            if (_cursor.isNull(_cursorIndexOfBusinessData)) {
                                _tmpBusinessData = null;
                            } else {
                                _tmpBusinessData = _cursor.getString(_cursorIndexOfBusinessData);
                            }
                            // _tmp already holds the bound flag in the outer method, so the row
                            // decoding here uses _tmp_1 and _tmp_2; the decoding rule is still
                            // nonzero means true.
                            final boolean _tmpRealTimeSend;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfRealTimeSend);
                            _tmpRealTimeSend = _tmp_1 != 0;
                            // Every row returned here has this flag equal to the sendToServer
                            // argument, because the WHERE clause filters on it.
                            final boolean _tmpSendToServer;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfSendToServer);
                            _tmpSendToServer = _tmp_2 != 0;
                            final String _tmpAndVersion;
                            if (_cursor.isNull(_cursorIndexOfAndVersion)) {
                                _tmpAndVersion = null;
                            } else {
                                _tmpAndVersion = _cursor.getString(_cursorIndexOfAndVersion);
                            }
                            final String _tmpIsp;
                            if (_cursor.isNull(_cursorIndexOfIsp)) {
                                _tmpIsp = null;
                            } else {
                                _tmpIsp = _cursor.getString(_cursorIndexOfIsp);
                            }
                            final String _tmpAreaCode;
                            if (_cursor.isNull(_cursorIndexOfAreaCode)) {
                                _tmpAreaCode = null;
                            } else {
                                _tmpAreaCode = _cursor.getString(_cursorIndexOfAreaCode);
                            }
                            final String _tmpModel;
                            if (_cursor.isNull(_cursorIndexOfModel)) {
                                _tmpModel = null;
                            } else {
                                _tmpModel = _cursor.getString(_cursorIndexOfModel);
                            }
                            final String _tmpNetWorkType;
                            if (_cursor.isNull(_cursorIndexOfNetWorkType)) {
                                _tmpNetWorkType = null;
                            } else {
                                _tmpNetWorkType = _cursor.getString(_cursorIndexOfNetWorkType);
                            }
                            final String _tmpIp;
                            if (_cursor.isNull(_cursorIndexOfIp)) {
                                _tmpIp = null;
                            } else {
                                _tmpIp = _cursor.getString(_cursorIndexOfIp);
                            }
                            final String _tmpCountryCode;
                            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                                _tmpCountryCode = null;
                            } else {
                                _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
                            }
                            final int _tmpIsProxy;
                            _tmpIsProxy = _cursor.getInt(_cursorIndexOfIsProxy);
                            final int _tmpIsVpn;
                            _tmpIsVpn = _cursor.getInt(_cursorIndexOfIsVpn);
                            final int _tmpUserType;
                            _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                            final long _tmpAppVersionCode;
                            _tmpAppVersionCode = _cursor.getLong(_cursorIndexOfAppVersionCode);
                            final String _tmpExtend;
                            if (_cursor.isNull(_cursorIndexOfExtend)) {
                                _tmpExtend = null;
                            } else {
                                _tmpExtend = _cursor.getString(_cursorIndexOfExtend);
                            }
                            // Same constructor order as the other reads: extend follows
                            // businessData.
                            _item = new EventInfoEntity(_tmpBusinessId,_tmpMac,_tmpSn,_tmpTriggeringTime,_tmpPackageName,_tmpAppversion,_tmpSystemLanguage,_tmpTag,_tmpTagTime,_tmpHardware,_tmpSoftware,_tmpBusinessData,_tmpExtend,_tmpRealTimeSend,_tmpSendToServer,_tmpAndVersion,_tmpIsp,_tmpAreaCode,_tmpModel,_tmpNetWorkType,_tmpIp,_tmpCountryCode,_tmpIsProxy,_tmpIsVpn,_tmpUserType,_tmpAppVersionCode);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            // The stored id is restored onto the entity so it can later be passed
                            // to delete.
                            _item.setId(_tmpId);
                            _result.add(_item);
                        }
                        // The transaction is committed only after all rows are converted without
                        // error.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // The bound query stays alive until this callable is collected, then goes back to the
            // pool.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Like loadNumBetweenTime but with no row limit: every row matching the flag and the inclusive
     * time range, newest first.
     */
    @Override
    public Single<List<EventInfoEntity>> loadBetweenTime(final long startTime, final long endTime,
            final boolean sendToServer) {
        // BETWEEN is inclusive at both ends; without a LIMIT the whole matching set is returned,
        // which can be large for a wide range.
        final String _sql = " SELECT * FROM EventInfoEntity WHERE sendToServer=? AND triggeringTime BETWEEN (?) AND (?) ORDER BY triggeringTime DESC ";
        // Three slots, filled in placeholder order: flag, start, end.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        final int _tmp;
        // The same 1 or 0 encoding as the stored sendToServer column.
        _tmp = sendToServer ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // startTime must be the lower bound; for example, startTime = 500 with endTime = 100
        // matches nothing.
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endTime);
        // A new list is built on each subscription; nothing is cached between runs.
        return RxRoom.createSingle(new Callable<List<EventInfoEntity>>() {
            @Override
            public List<EventInfoEntity> call() throws Exception {
                // The read is wrapped in a transaction for a consistent result, as elsewhere.
                __db.beginTransaction();
                try {
                    // Runs the filtered query using the three values bound when loadBetweenTime
                    // was called.
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        // Name-based lookups make the row mapping independent of the SELECT *
                        // column order.
                        final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "businessId");
                        final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
                        final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                        final int _cursorIndexOfTriggeringTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggeringTime");
                        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                        final int _cursorIndexOfAppversion = CursorUtil.getColumnIndexOrThrow(_cursor, "appversion");
                        final int _cursorIndexOfSystemLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "systemLanguage");
                        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
                        final int _cursorIndexOfTagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tagTime");
                        final int _cursorIndexOfHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware");
                        final int _cursorIndexOfSoftware = CursorUtil.getColumnIndexOrThrow(_cursor, "software");
                        final int _cursorIndexOfBusinessData = CursorUtil.getColumnIndexOrThrow(_cursor, "businessData");
                        final int _cursorIndexOfRealTimeSend = CursorUtil.getColumnIndexOrThrow(_cursor, "realTimeSend");
                        final int _cursorIndexOfSendToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sendToServer");
                        final int _cursorIndexOfAndVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "andVersion");
                        final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
                        final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "areaCode");
                        final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
                        final int _cursorIndexOfNetWorkType = CursorUtil.getColumnIndexOrThrow(_cursor, "netWorkType");
                        final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
                        final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
                        final int _cursorIndexOfIsProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "isProxy");
                        final int _cursorIndexOfIsVpn = CursorUtil.getColumnIndexOrThrow(_cursor, "isVpn");
                        final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
                        final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
                        // Capacity equals the number of rows that matched the filter.
                        final List<EventInfoEntity> _result = new ArrayList<EventInfoEntity>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final EventInfoEntity _item;
                            final int _tmpBusinessId;
                            _tmpBusinessId = _cursor.getInt(_cursorIndexOfBusinessId);
                            final String _tmpMac;
                            if (_cursor.isNull(_cursorIndexOfMac)) {
                                _tmpMac = null;
                            } else {
                                _tmpMac = _cursor.getString(_cursorIndexOfMac);
                            }
                            final String _tmpSn;
                            if (_cursor.isNull(_cursorIndexOfSn)) {
                                _tmpSn = null;
                            } else {
                                _tmpSn = _cursor.getString(_cursorIndexOfSn);
                            }
                            final long _tmpTriggeringTime;
                            _tmpTriggeringTime = _cursor.getLong(_cursorIndexOfTriggeringTime);
                            final String _tmpPackageName;
                            if (_cursor.isNull(_cursorIndexOfPackageName)) {
                                _tmpPackageName = null;
                            } else {
                                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                            }
                            final String _tmpAppversion;
                            if (_cursor.isNull(_cursorIndexOfAppversion)) {
                                _tmpAppversion = null;
                            } else {
                                _tmpAppversion = _cursor.getString(_cursorIndexOfAppversion);
                            }
                            final String _tmpSystemLanguage;
                            if (_cursor.isNull(_cursorIndexOfSystemLanguage)) {
                                _tmpSystemLanguage = null;
                            } else {
                                _tmpSystemLanguage = _cursor.getString(_cursorIndexOfSystemLanguage);
                            }
                            final String _tmpTag;
                            if (_cursor.isNull(_cursorIndexOfTag)) {
                                _tmpTag = null;
                            } else {
                                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                            }
                            final long _tmpTagTime;
                            _tmpTagTime = _cursor.getLong(_cursorIndexOfTagTime);
                            final String _tmpHardware;
                            if (_cursor.isNull(_cursorIndexOfHardware)) {
                                _tmpHardware = null;
                            } else {
                                _tmpHardware = _cursor.getString(_cursorIndexOfHardware);
                            }
                            final String _tmpSoftware;
                            if (_cursor.isNull(_cursorIndexOfSoftware)) {
                                _tmpSoftware = null;
                            } else {
                                _tmpSoftware = _cursor.getString(_cursorIndexOfSoftware);
                            }
                            final String _tmpBusinessData;
                            if (_cursor.isNull(_cursorIndexOfBusinessData)) {
                                _tmpBusinessData = null;
                            } else {
                                _tmpBusinessData = _cursor.getString(_cursorIndexOfBusinessData);
                            }
                            // Decoded as nonzero means true; _tmp is taken by the bound flag,
                            // hence the suffixed names.
                            final boolean _tmpRealTimeSend;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfRealTimeSend);
                            _tmpRealTimeSend = _tmp_1 != 0;
                            final boolean _tmpSendToServer;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfSendToServer);
                            _tmpSendToServer = _tmp_2 != 0;
                            final String _tmpAndVersion;
                            if (_cursor.isNull(_cursorIndexOfAndVersion)) {
                                _tmpAndVersion = null;
                            } else {
                                _tmpAndVersion = _cursor.getString(_cursorIndexOfAndVersion);
                            }
                            final String _tmpIsp;
                            if (_cursor.isNull(_cursorIndexOfIsp)) {
                                _tmpIsp = null;
                            } else {
                                _tmpIsp = _cursor.getString(_cursorIndexOfIsp);
                            }
                            final String _tmpAreaCode;
                            if (_cursor.isNull(_cursorIndexOfAreaCode)) {
                                _tmpAreaCode = null;
                            } else {
                                _tmpAreaCode = _cursor.getString(_cursorIndexOfAreaCode);
                            }
                            final String _tmpModel;
                            if (_cursor.isNull(_cursorIndexOfModel)) {
                                _tmpModel = null;
                            } else {
                                _tmpModel = _cursor.getString(_cursorIndexOfModel);
                            }
                            final String _tmpNetWorkType;
                            if (_cursor.isNull(_cursorIndexOfNetWorkType)) {
                                _tmpNetWorkType = null;
                            } else {
                                _tmpNetWorkType = _cursor.getString(_cursorIndexOfNetWorkType);
                            }
                            final String _tmpIp;
                            if (_cursor.isNull(_cursorIndexOfIp)) {
                                _tmpIp = null;
                            } else {
                                _tmpIp = _cursor.getString(_cursorIndexOfIp);
                            }
                            final String _tmpCountryCode;
                            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                                _tmpCountryCode = null;
                            } else {
                                _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
                            }
                            final int _tmpIsProxy;
                            _tmpIsProxy = _cursor.getInt(_cursorIndexOfIsProxy);
                            final int _tmpIsVpn;
                            _tmpIsVpn = _cursor.getInt(_cursorIndexOfIsVpn);
                            final int _tmpUserType;
                            _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                            final long _tmpAppVersionCode;
                            _tmpAppVersionCode = _cursor.getLong(_cursorIndexOfAppVersionCode);
                            final String _tmpExtend;
                            if (_cursor.isNull(_cursorIndexOfExtend)) {
                                _tmpExtend = null;
                            } else {
                                _tmpExtend = _cursor.getString(_cursorIndexOfExtend);
                            }
                            // extend is again the 13th constructor argument, not the last.
                            _item = new EventInfoEntity(_tmpBusinessId,_tmpMac,_tmpSn,_tmpTriggeringTime,_tmpPackageName,_tmpAppversion,_tmpSystemLanguage,_tmpTag,_tmpTagTime,_tmpHardware,_tmpSoftware,_tmpBusinessData,_tmpExtend,_tmpRealTimeSend,_tmpSendToServer,_tmpAndVersion,_tmpIsp,_tmpAreaCode,_tmpModel,_tmpNetWorkType,_tmpIp,_tmpCountryCode,_tmpIsProxy,_tmpIsVpn,_tmpUserType,_tmpAppVersionCode);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            // Restores the database id so the entity can be deleted later by id.
                            _item.setId(_tmpId);
                            _result.add(_item);
                        }
                        // Success is marked after conversion finishes, before the transaction
                        // ends.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // Releases the pooled query once the callable is no longer reachable.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Unlike the other reads, runs immediately on the calling thread and returns the list
     * directly, blocking until the query and conversion finish.
     */
    @Override
    public List<EventInfoEntity> loadBeforeTime(final long time) {
        // Uses the same strict less-than test as deleteBeforeTime, so for a given time and no
        // writes in between it selects exactly the rows that delete would remove. For example,
        // time = 1000 returns rows at 999 and below but not 1000.
        final String _sql = "Select * from EventInfoEntity  where EventInfoEntity.triggeringTime <?";
        // One slot for the time bound; this query is released at the end of the method, not left
        // to finalization.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, time);
        // The same guard as the write methods, because this read also blocks and opens its own
        // transaction.
        __db.assertNotSuspendingTransaction();
        // The transaction keeps the read consistent; it is ended in the outer finally whatever
        // happens inside.
        __db.beginTransaction();
        try {
            // Executes immediately with the bound time; the cursor is closed in the inner finally.
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                // Column indices are resolved by name before the loop, as in every other list
                // read.
                final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "businessId");
                final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
                final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                final int _cursorIndexOfTriggeringTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggeringTime");
                final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                final int _cursorIndexOfAppversion = CursorUtil.getColumnIndexOrThrow(_cursor, "appversion");
                final int _cursorIndexOfSystemLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "systemLanguage");
                final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
                final int _cursorIndexOfTagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tagTime");
                final int _cursorIndexOfHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware");
                final int _cursorIndexOfSoftware = CursorUtil.getColumnIndexOrThrow(_cursor, "software");
                final int _cursorIndexOfBusinessData = CursorUtil.getColumnIndexOrThrow(_cursor, "businessData");
                final int _cursorIndexOfRealTimeSend = CursorUtil.getColumnIndexOrThrow(_cursor, "realTimeSend");
                final int _cursorIndexOfSendToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sendToServer");
                final int _cursorIndexOfAndVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "andVersion");
                final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
                final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "areaCode");
                final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
                final int _cursorIndexOfNetWorkType = CursorUtil.getColumnIndexOrThrow(_cursor, "netWorkType");
                final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
                final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
                final int _cursorIndexOfIsProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "isProxy");
                final int _cursorIndexOfIsVpn = CursorUtil.getColumnIndexOrThrow(_cursor, "isVpn");
                final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
                final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
                // Capacity equals the number of rows older than the bound time.
                final List<EventInfoEntity> _result = new ArrayList<EventInfoEntity>(_cursor.getCount());
                // Walks every row older than time, in whatever order SQLite returns them, since
                // this query has no ORDER BY.
                while (_cursor.moveToNext()) {
                    final EventInfoEntity _item;
                    final int _tmpBusinessId;
                    _tmpBusinessId = _cursor.getInt(_cursorIndexOfBusinessId);
                    final String _tmpMac;
                    if (_cursor.isNull(_cursorIndexOfMac)) {
                        _tmpMac = null;
                    } else {
                        _tmpMac = _cursor.getString(_cursorIndexOfMac);
                    }
                    final String _tmpSn;
                    if (_cursor.isNull(_cursorIndexOfSn)) {
                        _tmpSn = null;
                    } else {
                        _tmpSn = _cursor.getString(_cursorIndexOfSn);
                    }
                    final long _tmpTriggeringTime;
                    _tmpTriggeringTime = _cursor.getLong(_cursorIndexOfTriggeringTime);
                    final String _tmpPackageName;
                    if (_cursor.isNull(_cursorIndexOfPackageName)) {
                        _tmpPackageName = null;
                    } else {
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                    }
                    final String _tmpAppversion;
                    if (_cursor.isNull(_cursorIndexOfAppversion)) {
                        _tmpAppversion = null;
                    } else {
                        _tmpAppversion = _cursor.getString(_cursorIndexOfAppversion);
                    }
                    final String _tmpSystemLanguage;
                    if (_cursor.isNull(_cursorIndexOfSystemLanguage)) {
                        _tmpSystemLanguage = null;
                    } else {
                        _tmpSystemLanguage = _cursor.getString(_cursorIndexOfSystemLanguage);
                    }
                    final String _tmpTag;
                    if (_cursor.isNull(_cursorIndexOfTag)) {
                        _tmpTag = null;
                    } else {
                        _tmpTag = _cursor.getString(_cursorIndexOfTag);
                    }
                    final long _tmpTagTime;
                    _tmpTagTime = _cursor.getLong(_cursorIndexOfTagTime);
                    final String _tmpHardware;
                    if (_cursor.isNull(_cursorIndexOfHardware)) {
                        _tmpHardware = null;
                    } else {
                        _tmpHardware = _cursor.getString(_cursorIndexOfHardware);
                    }
                    final String _tmpSoftware;
                    if (_cursor.isNull(_cursorIndexOfSoftware)) {
                        _tmpSoftware = null;
                    } else {
                        _tmpSoftware = _cursor.getString(_cursorIndexOfSoftware);
                    }
                    final String _tmpBusinessData;
                    if (_cursor.isNull(_cursorIndexOfBusinessData)) {
                        _tmpBusinessData = null;
                    } else {
                        _tmpBusinessData = _cursor.getString(_cursorIndexOfBusinessData);
                    }
                    // realTimeSend and sendToServer are decoded as nonzero means true.
                    final boolean _tmpRealTimeSend;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfRealTimeSend);
                    _tmpRealTimeSend = _tmp != 0;
                    final boolean _tmpSendToServer;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfSendToServer);
                    _tmpSendToServer = _tmp_1 != 0;
                    final String _tmpAndVersion;
                    if (_cursor.isNull(_cursorIndexOfAndVersion)) {
                        _tmpAndVersion = null;
                    } else {
                        _tmpAndVersion = _cursor.getString(_cursorIndexOfAndVersion);
                    }
                    final String _tmpIsp;
                    if (_cursor.isNull(_cursorIndexOfIsp)) {
                        _tmpIsp = null;
                    } else {
                        _tmpIsp = _cursor.getString(_cursorIndexOfIsp);
                    }
                    final String _tmpAreaCode;
                    if (_cursor.isNull(_cursorIndexOfAreaCode)) {
                        _tmpAreaCode = null;
                    } else {
                        _tmpAreaCode = _cursor.getString(_cursorIndexOfAreaCode);
                    }
                    final String _tmpModel;
                    if (_cursor.isNull(_cursorIndexOfModel)) {
                        _tmpModel = null;
                    } else {
                        _tmpModel = _cursor.getString(_cursorIndexOfModel);
                    }
                    final String _tmpNetWorkType;
                    if (_cursor.isNull(_cursorIndexOfNetWorkType)) {
                        _tmpNetWorkType = null;
                    } else {
                        _tmpNetWorkType = _cursor.getString(_cursorIndexOfNetWorkType);
                    }
                    final String _tmpIp;
                    if (_cursor.isNull(_cursorIndexOfIp)) {
                        _tmpIp = null;
                    } else {
                        _tmpIp = _cursor.getString(_cursorIndexOfIp);
                    }
                    final String _tmpCountryCode;
                    if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                        _tmpCountryCode = null;
                    } else {
                        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
                    }
                    final int _tmpIsProxy;
                    _tmpIsProxy = _cursor.getInt(_cursorIndexOfIsProxy);
                    final int _tmpIsVpn;
                    _tmpIsVpn = _cursor.getInt(_cursorIndexOfIsVpn);
                    final int _tmpUserType;
                    _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                    final long _tmpAppVersionCode;
                    _tmpAppVersionCode = _cursor.getLong(_cursorIndexOfAppVersionCode);
                    final String _tmpExtend;
                    if (_cursor.isNull(_cursorIndexOfExtend)) {
                        _tmpExtend = null;
                    } else {
                        _tmpExtend = _cursor.getString(_cursorIndexOfExtend);
                    }
                    // Same constructor order with extend 13th; the loop body matches the other
                    // list reads.
                    _item = new EventInfoEntity(_tmpBusinessId,_tmpMac,_tmpSn,_tmpTriggeringTime,_tmpPackageName,_tmpAppversion,_tmpSystemLanguage,_tmpTag,_tmpTagTime,_tmpHardware,_tmpSoftware,_tmpBusinessData,_tmpExtend,_tmpRealTimeSend,_tmpSendToServer,_tmpAndVersion,_tmpIsp,_tmpAreaCode,_tmpModel,_tmpNetWorkType,_tmpIp,_tmpCountryCode,_tmpIsProxy,_tmpIsVpn,_tmpUserType,_tmpAppVersionCode);
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    // The id is set so these entities can be passed straight to deleteAllfromList.
                    _item.setId(_tmpId);
                    _result.add(_item);
                }
                // Marks the read transaction successful before the finally blocks run.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                // Released right after the cursor closes, because nothing else holds this query
                // once the list is built.
                _statement.release();
            }
        } finally {
            // Ends the transaction last, after the cursor and query are released.
            __db.endTransaction();
        }
    }

    /**
     * Returns a Flowable of all rows whose realTimeSend flag equals sendBoolean, emitting a fresh
     * list whenever Room reports a change to the table.
     */
    @Override
    public Flowable<List<EventInfoEntity>> loadAllByRealTimeSend(final boolean sendBoolean) {
        // The table name is written in upper case here; SQLite resolves table names without regard
        // to case, so this is the same EventInfoEntity table.
        final String _sql = "Select * from EVENTINFOENTITY where realTimeSend=? ";
        // One slot for the encoded flag.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        // sendBoolean is encoded as 1 or 0, matching how realTimeSend was stored.
        _tmp = sendBoolean ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        // Unlike createSingle, this re-runs the callable after each reported change to the listed
        // table, so subscribers keep receiving updated lists until they cancel.
        return RxRoom.createFlowable(__db, true, new String[]{"EVENTINFOENTITY"}, new Callable<List<EventInfoEntity>>() {
            @Override
            public List<EventInfoEntity> call() throws Exception {
                // Each emission is read in its own transaction so a list never mixes rows from
                // before and after a write.
                __db.beginTransaction();
                try {
                    // Reuses the same bound query for every re-run triggered by a table change.
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        // Column lookups by name happen once per emission, before the row loop.
                        final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "businessId");
                        final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
                        final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                        final int _cursorIndexOfTriggeringTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggeringTime");
                        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                        final int _cursorIndexOfAppversion = CursorUtil.getColumnIndexOrThrow(_cursor, "appversion");
                        final int _cursorIndexOfSystemLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "systemLanguage");
                        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
                        final int _cursorIndexOfTagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tagTime");
                        final int _cursorIndexOfHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware");
                        final int _cursorIndexOfSoftware = CursorUtil.getColumnIndexOrThrow(_cursor, "software");
                        final int _cursorIndexOfBusinessData = CursorUtil.getColumnIndexOrThrow(_cursor, "businessData");
                        final int _cursorIndexOfRealTimeSend = CursorUtil.getColumnIndexOrThrow(_cursor, "realTimeSend");
                        final int _cursorIndexOfSendToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sendToServer");
                        final int _cursorIndexOfAndVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "andVersion");
                        final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
                        final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "areaCode");
                        final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
                        final int _cursorIndexOfNetWorkType = CursorUtil.getColumnIndexOrThrow(_cursor, "netWorkType");
                        final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
                        final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
                        final int _cursorIndexOfIsProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "isProxy");
                        final int _cursorIndexOfIsVpn = CursorUtil.getColumnIndexOrThrow(_cursor, "isVpn");
                        final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
                        final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
                        // Capacity is the number of rows with the matching flag.
                        final List<EventInfoEntity> _result = new ArrayList<EventInfoEntity>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final EventInfoEntity _item;
                            final int _tmpBusinessId;
                            _tmpBusinessId = _cursor.getInt(_cursorIndexOfBusinessId);
                            final String _tmpMac;
                            if (_cursor.isNull(_cursorIndexOfMac)) {
                                _tmpMac = null;
                            } else {
                                _tmpMac = _cursor.getString(_cursorIndexOfMac);
                            }
                            final String _tmpSn;
                            if (_cursor.isNull(_cursorIndexOfSn)) {
                                _tmpSn = null;
                            } else {
                                _tmpSn = _cursor.getString(_cursorIndexOfSn);
                            }
                            final long _tmpTriggeringTime;
                            _tmpTriggeringTime = _cursor.getLong(_cursorIndexOfTriggeringTime);
                            final String _tmpPackageName;
                            if (_cursor.isNull(_cursorIndexOfPackageName)) {
                                _tmpPackageName = null;
                            } else {
                                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                            }
                            final String _tmpAppversion;
                            if (_cursor.isNull(_cursorIndexOfAppversion)) {
                                _tmpAppversion = null;
                            } else {
                                _tmpAppversion = _cursor.getString(_cursorIndexOfAppversion);
                            }
                            final String _tmpSystemLanguage;
                            if (_cursor.isNull(_cursorIndexOfSystemLanguage)) {
                                _tmpSystemLanguage = null;
                            } else {
                                _tmpSystemLanguage = _cursor.getString(_cursorIndexOfSystemLanguage);
                            }
                            final String _tmpTag;
                            if (_cursor.isNull(_cursorIndexOfTag)) {
                                _tmpTag = null;
                            } else {
                                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                            }
                            final long _tmpTagTime;
                            _tmpTagTime = _cursor.getLong(_cursorIndexOfTagTime);
                            final String _tmpHardware;
                            if (_cursor.isNull(_cursorIndexOfHardware)) {
                                _tmpHardware = null;
                            } else {
                                _tmpHardware = _cursor.getString(_cursorIndexOfHardware);
                            }
                            final String _tmpSoftware;
                            if (_cursor.isNull(_cursorIndexOfSoftware)) {
                                _tmpSoftware = null;
                            } else {
                                _tmpSoftware = _cursor.getString(_cursorIndexOfSoftware);
                            }
                            final String _tmpBusinessData;
                            if (_cursor.isNull(_cursorIndexOfBusinessData)) {
                                _tmpBusinessData = null;
                            } else {
                                _tmpBusinessData = _cursor.getString(_cursorIndexOfBusinessData);
                            }
                            final boolean _tmpRealTimeSend;
                            // _tmp holds the encoded argument in the outer method, so row decoding
                            // uses _tmp_1 and _tmp_2; nonzero still means true.
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfRealTimeSend);
                            _tmpRealTimeSend = _tmp_1 != 0;
                            // sendToServer is decoded independently of the realTimeSend filter
                            // applied by the query.
                            final boolean _tmpSendToServer;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfSendToServer);
                            _tmpSendToServer = _tmp_2 != 0;
                            final String _tmpAndVersion;
                            if (_cursor.isNull(_cursorIndexOfAndVersion)) {
                                _tmpAndVersion = null;
                            } else {
                                _tmpAndVersion = _cursor.getString(_cursorIndexOfAndVersion);
                            }
                            final String _tmpIsp;
                            if (_cursor.isNull(_cursorIndexOfIsp)) {
                                _tmpIsp = null;
                            } else {
                                _tmpIsp = _cursor.getString(_cursorIndexOfIsp);
                            }
                            final String _tmpAreaCode;
                            if (_cursor.isNull(_cursorIndexOfAreaCode)) {
                                _tmpAreaCode = null;
                            } else {
                                _tmpAreaCode = _cursor.getString(_cursorIndexOfAreaCode);
                            }
                            final String _tmpModel;
                            if (_cursor.isNull(_cursorIndexOfModel)) {
                                _tmpModel = null;
                            } else {
                                _tmpModel = _cursor.getString(_cursorIndexOfModel);
                            }
                            final String _tmpNetWorkType;
                            if (_cursor.isNull(_cursorIndexOfNetWorkType)) {
                                _tmpNetWorkType = null;
                            } else {
                                _tmpNetWorkType = _cursor.getString(_cursorIndexOfNetWorkType);
                            }
                            final String _tmpIp;
                            if (_cursor.isNull(_cursorIndexOfIp)) {
                                _tmpIp = null;
                            } else {
                                _tmpIp = _cursor.getString(_cursorIndexOfIp);
                            }
                            final String _tmpCountryCode;
                            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                                _tmpCountryCode = null;
                            } else {
                                _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
                            }
                            final int _tmpIsProxy;
                            _tmpIsProxy = _cursor.getInt(_cursorIndexOfIsProxy);
                            final int _tmpIsVpn;
                            _tmpIsVpn = _cursor.getInt(_cursorIndexOfIsVpn);
                            final int _tmpUserType;
                            _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                            final long _tmpAppVersionCode;
                            _tmpAppVersionCode = _cursor.getLong(_cursorIndexOfAppVersionCode);
                            final String _tmpExtend;
                            if (_cursor.isNull(_cursorIndexOfExtend)) {
                                _tmpExtend = null;
                            } else {
                                _tmpExtend = _cursor.getString(_cursorIndexOfExtend);
                            }
                            // extend is passed 13th, after businessData, as in every list read.
                            _item = new EventInfoEntity(_tmpBusinessId,_tmpMac,_tmpSn,_tmpTriggeringTime,_tmpPackageName,_tmpAppversion,_tmpSystemLanguage,_tmpTag,_tmpTagTime,_tmpHardware,_tmpSoftware,_tmpBusinessData,_tmpExtend,_tmpRealTimeSend,_tmpSendToServer,_tmpAndVersion,_tmpIsp,_tmpAreaCode,_tmpModel,_tmpNetWorkType,_tmpIp,_tmpCountryCode,_tmpIsProxy,_tmpIsVpn,_tmpUserType,_tmpAppVersionCode);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            // The stored id is restored so emitted entities can be deleted by id.
                            _item.setId(_tmpId);
                            _result.add(_item);
                        }
                        // Marks success only after the whole list is built.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // The query lives as long as the Flowable's callable, which is reused for every
            // emission, and is released only when that callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns a Single of all rows in the inclusive time range, newest first, regardless of either
     * boolean flag.
     */
    @Override
    public Single<List<EventInfoEntity>> loadAllBetweenTime(final long startTime, final long endTime) {
        // No flag filter appears in this query, so rows with either sendToServer or realTimeSend
        // value are included. BETWEEN is inclusive: startTime = 100 and endTime = 200 include rows
        // at exactly 100 and 200.
        final String _sql = "SELECT * FROM EVENTINFOENTITY where triggeringTime BETWEEN ? AND ?  Order by triggeringTime DESC";
        // Two slots, start then end, in placeholder order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // startTime fills the lower bound; swapping the two binds would give an empty result
        // whenever startTime is less than endTime.
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        // Each subscription builds a fresh list from the current table contents.
        return RxRoom.createSingle(new Callable<List<EventInfoEntity>>() {
            @Override
            public List<EventInfoEntity> call() throws Exception {
                // Read in its own transaction for a consistent snapshot.
                __db.beginTransaction();
                try {
                    // Runs the range query with the bounds captured when loadAllBetweenTime was
                    // called.
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        // Indices are looked up by column name; a missing column throws before any
                        // row is read.
                        final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "businessId");
                        final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
                        final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                        final int _cursorIndexOfTriggeringTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggeringTime");
                        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                        final int _cursorIndexOfAppversion = CursorUtil.getColumnIndexOrThrow(_cursor, "appversion");
                        final int _cursorIndexOfSystemLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "systemLanguage");
                        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
                        final int _cursorIndexOfTagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tagTime");
                        final int _cursorIndexOfHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware");
                        final int _cursorIndexOfSoftware = CursorUtil.getColumnIndexOrThrow(_cursor, "software");
                        final int _cursorIndexOfBusinessData = CursorUtil.getColumnIndexOrThrow(_cursor, "businessData");
                        final int _cursorIndexOfRealTimeSend = CursorUtil.getColumnIndexOrThrow(_cursor, "realTimeSend");
                        final int _cursorIndexOfSendToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sendToServer");
                        final int _cursorIndexOfAndVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "andVersion");
                        final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
                        final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "areaCode");
                        final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
                        final int _cursorIndexOfNetWorkType = CursorUtil.getColumnIndexOrThrow(_cursor, "netWorkType");
                        final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
                        final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
                        final int _cursorIndexOfIsProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "isProxy");
                        final int _cursorIndexOfIsVpn = CursorUtil.getColumnIndexOrThrow(_cursor, "isVpn");
                        final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
                        final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
                        // Capacity equals the number of rows in the range.
                        final List<EventInfoEntity> _result = new ArrayList<EventInfoEntity>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final EventInfoEntity _item;
                            final int _tmpBusinessId;
                            _tmpBusinessId = _cursor.getInt(_cursorIndexOfBusinessId);
                            final String _tmpMac;
                            if (_cursor.isNull(_cursorIndexOfMac)) {
                                _tmpMac = null;
                            } else {
                                _tmpMac = _cursor.getString(_cursorIndexOfMac);
                            }
                            final String _tmpSn;
                            if (_cursor.isNull(_cursorIndexOfSn)) {
                                _tmpSn = null;
                            } else {
                                _tmpSn = _cursor.getString(_cursorIndexOfSn);
                            }
                            final long _tmpTriggeringTime;
                            _tmpTriggeringTime = _cursor.getLong(_cursorIndexOfTriggeringTime);
                            final String _tmpPackageName;
                            if (_cursor.isNull(_cursorIndexOfPackageName)) {
                                _tmpPackageName = null;
                            } else {
                                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                            }
                            final String _tmpAppversion;
                            if (_cursor.isNull(_cursorIndexOfAppversion)) {
                                _tmpAppversion = null;
                            } else {
                                _tmpAppversion = _cursor.getString(_cursorIndexOfAppversion);
                            }
                            final String _tmpSystemLanguage;
                            if (_cursor.isNull(_cursorIndexOfSystemLanguage)) {
                                _tmpSystemLanguage = null;
                            } else {
                                _tmpSystemLanguage = _cursor.getString(_cursorIndexOfSystemLanguage);
                            }
                            final String _tmpTag;
                            if (_cursor.isNull(_cursorIndexOfTag)) {
                                _tmpTag = null;
                            } else {
                                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                            }
                            final long _tmpTagTime;
                            _tmpTagTime = _cursor.getLong(_cursorIndexOfTagTime);
                            final String _tmpHardware;
                            if (_cursor.isNull(_cursorIndexOfHardware)) {
                                _tmpHardware = null;
                            } else {
                                _tmpHardware = _cursor.getString(_cursorIndexOfHardware);
                            }
                            final String _tmpSoftware;
                            if (_cursor.isNull(_cursorIndexOfSoftware)) {
                                _tmpSoftware = null;
                            } else {
                                _tmpSoftware = _cursor.getString(_cursorIndexOfSoftware);
                            }
                            final String _tmpBusinessData;
                            if (_cursor.isNull(_cursorIndexOfBusinessData)) {
                                _tmpBusinessData = null;
                            } else {
                                _tmpBusinessData = _cursor.getString(_cursorIndexOfBusinessData);
                            }
                            // Booleans are decoded as nonzero means true; here _tmp is free, so
                            // the first decode uses it directly.
                            final boolean _tmpRealTimeSend;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfRealTimeSend);
                            _tmpRealTimeSend = _tmp != 0;
                            final boolean _tmpSendToServer;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfSendToServer);
                            _tmpSendToServer = _tmp_1 != 0;
                            final String _tmpAndVersion;
                            if (_cursor.isNull(_cursorIndexOfAndVersion)) {
                                _tmpAndVersion = null;
                            } else {
                                _tmpAndVersion = _cursor.getString(_cursorIndexOfAndVersion);
                            }
                            final String _tmpIsp;
                            if (_cursor.isNull(_cursorIndexOfIsp)) {
                                _tmpIsp = null;
                            } else {
                                _tmpIsp = _cursor.getString(_cursorIndexOfIsp);
                            }
                            final String _tmpAreaCode;
                            if (_cursor.isNull(_cursorIndexOfAreaCode)) {
                                _tmpAreaCode = null;
                            } else {
                                _tmpAreaCode = _cursor.getString(_cursorIndexOfAreaCode);
                            }
                            final String _tmpModel;
                            if (_cursor.isNull(_cursorIndexOfModel)) {
                                _tmpModel = null;
                            } else {
                                _tmpModel = _cursor.getString(_cursorIndexOfModel);
                            }
                            final String _tmpNetWorkType;
                            if (_cursor.isNull(_cursorIndexOfNetWorkType)) {
                                _tmpNetWorkType = null;
                            } else {
                                _tmpNetWorkType = _cursor.getString(_cursorIndexOfNetWorkType);
                            }
                            final String _tmpIp;
                            if (_cursor.isNull(_cursorIndexOfIp)) {
                                _tmpIp = null;
                            } else {
                                _tmpIp = _cursor.getString(_cursorIndexOfIp);
                            }
                            final String _tmpCountryCode;
                            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                                _tmpCountryCode = null;
                            } else {
                                _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
                            }
                            final int _tmpIsProxy;
                            _tmpIsProxy = _cursor.getInt(_cursorIndexOfIsProxy);
                            final int _tmpIsVpn;
                            _tmpIsVpn = _cursor.getInt(_cursorIndexOfIsVpn);
                            final int _tmpUserType;
                            _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                            final long _tmpAppVersionCode;
                            _tmpAppVersionCode = _cursor.getLong(_cursorIndexOfAppVersionCode);
                            final String _tmpExtend;
                            if (_cursor.isNull(_cursorIndexOfExtend)) {
                                _tmpExtend = null;
                            } else {
                                _tmpExtend = _cursor.getString(_cursorIndexOfExtend);
                            }
                            // Same argument order as the other reads, with extend 13th.
                            _item = new EventInfoEntity(_tmpBusinessId,_tmpMac,_tmpSn,_tmpTriggeringTime,_tmpPackageName,_tmpAppversion,_tmpSystemLanguage,_tmpTag,_tmpTagTime,_tmpHardware,_tmpSoftware,_tmpBusinessData,_tmpExtend,_tmpRealTimeSend,_tmpSendToServer,_tmpAndVersion,_tmpIsp,_tmpAreaCode,_tmpModel,_tmpNetWorkType,_tmpIp,_tmpCountryCode,_tmpIsProxy,_tmpIsVpn,_tmpUserType,_tmpAppVersionCode);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            // The stored id is restored onto each entity.
                            _item.setId(_tmpId);
                            _result.add(_item);
                        }
                        // Success is marked after the last row is converted.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // Returns the pooled query once this callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns a Single of rows with the given businessId and a triggeringTime in the inclusive
     * range, newest first, with no flag filter.
     */
    @Override
    public Single<List<EventInfoEntity>> loadAllBetweenTimeAndBid(final long startTime, final long endTime,
            final int businessId) {
        // businessId is the first placeholder, ahead of the two time bounds. For example,
        // businessId = 7, startTime = 100 and endTime = 200 return only rows with businessId 7
        // timed from 100 to 200 inclusive.
        final String _sql = "SELECT * FROM EVENTINFOENTITY where  businessId=? and triggeringTime BETWEEN ? AND ?  Order by triggeringTime DESC";
        // Three slots, filled as business id, start, end.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // The int businessId is widened to a long for binding; SQLite compares it with the stored
        // integer column.
        _statement.bindLong(_argIndex, businessId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endTime);
        // The query runs only on subscription, using the values bound above.
        return RxRoom.createSingle(new Callable<List<EventInfoEntity>>() {
            @Override
            public List<EventInfoEntity> call() throws Exception {
                // As elsewhere, the read runs inside a transaction.
                __db.beginTransaction();
                try {
                    // Executes the filtered query against __db with no cursor copy and no
                    // cancellation signal.
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        // Name-based lookups, done once before iterating.
                        final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "businessId");
                        final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
                        final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                        final int _cursorIndexOfTriggeringTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggeringTime");
                        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                        final int _cursorIndexOfAppversion = CursorUtil.getColumnIndexOrThrow(_cursor, "appversion");
                        final int _cursorIndexOfSystemLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "systemLanguage");
                        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
                        final int _cursorIndexOfTagTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tagTime");
                        final int _cursorIndexOfHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware");
                        final int _cursorIndexOfSoftware = CursorUtil.getColumnIndexOrThrow(_cursor, "software");
                        final int _cursorIndexOfBusinessData = CursorUtil.getColumnIndexOrThrow(_cursor, "businessData");
                        final int _cursorIndexOfRealTimeSend = CursorUtil.getColumnIndexOrThrow(_cursor, "realTimeSend");
                        final int _cursorIndexOfSendToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sendToServer");
                        final int _cursorIndexOfAndVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "andVersion");
                        final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
                        final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "areaCode");
                        final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
                        final int _cursorIndexOfNetWorkType = CursorUtil.getColumnIndexOrThrow(_cursor, "netWorkType");
                        final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
                        final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
                        final int _cursorIndexOfIsProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "isProxy");
                        final int _cursorIndexOfIsVpn = CursorUtil.getColumnIndexOrThrow(_cursor, "isVpn");
                        final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
                        final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionCode");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
                        // Capacity equals the rows matching both the business id and the time
                        // range.
                        final List<EventInfoEntity> _result = new ArrayList<EventInfoEntity>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final EventInfoEntity _item;
                            final int _tmpBusinessId;
                            _tmpBusinessId = _cursor.getInt(_cursorIndexOfBusinessId);
                            final String _tmpMac;
                            if (_cursor.isNull(_cursorIndexOfMac)) {
                                _tmpMac = null;
                            } else {
                                _tmpMac = _cursor.getString(_cursorIndexOfMac);
                            }
                            final String _tmpSn;
                            if (_cursor.isNull(_cursorIndexOfSn)) {
                                _tmpSn = null;
                            } else {
                                _tmpSn = _cursor.getString(_cursorIndexOfSn);
                            }
                            final long _tmpTriggeringTime;
                            _tmpTriggeringTime = _cursor.getLong(_cursorIndexOfTriggeringTime);
                            final String _tmpPackageName;
                            if (_cursor.isNull(_cursorIndexOfPackageName)) {
                                _tmpPackageName = null;
                            } else {
                                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                            }
                            final String _tmpAppversion;
                            if (_cursor.isNull(_cursorIndexOfAppversion)) {
                                _tmpAppversion = null;
                            } else {
                                _tmpAppversion = _cursor.getString(_cursorIndexOfAppversion);
                            }
                            final String _tmpSystemLanguage;
                            if (_cursor.isNull(_cursorIndexOfSystemLanguage)) {
                                _tmpSystemLanguage = null;
                            } else {
                                _tmpSystemLanguage = _cursor.getString(_cursorIndexOfSystemLanguage);
                            }
                            final String _tmpTag;
                            if (_cursor.isNull(_cursorIndexOfTag)) {
                                _tmpTag = null;
                            } else {
                                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                            }
                            final long _tmpTagTime;
                            _tmpTagTime = _cursor.getLong(_cursorIndexOfTagTime);
                            final String _tmpHardware;
                            if (_cursor.isNull(_cursorIndexOfHardware)) {
                                _tmpHardware = null;
                            } else {
                                _tmpHardware = _cursor.getString(_cursorIndexOfHardware);
                            }
                            final String _tmpSoftware;
                            if (_cursor.isNull(_cursorIndexOfSoftware)) {
                                _tmpSoftware = null;
                            } else {
                                _tmpSoftware = _cursor.getString(_cursorIndexOfSoftware);
                            }
                            final String _tmpBusinessData;
                            if (_cursor.isNull(_cursorIndexOfBusinessData)) {
                                _tmpBusinessData = null;
                            } else {
                                _tmpBusinessData = _cursor.getString(_cursorIndexOfBusinessData);
                            }
                            // Decoded as nonzero means true for both boolean flags.
                            final boolean _tmpRealTimeSend;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfRealTimeSend);
                            _tmpRealTimeSend = _tmp != 0;
                            final boolean _tmpSendToServer;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfSendToServer);
                            _tmpSendToServer = _tmp_1 != 0;
                            final String _tmpAndVersion;
                            if (_cursor.isNull(_cursorIndexOfAndVersion)) {
                                _tmpAndVersion = null;
                            } else {
                                _tmpAndVersion = _cursor.getString(_cursorIndexOfAndVersion);
                            }
                            final String _tmpIsp;
                            if (_cursor.isNull(_cursorIndexOfIsp)) {
                                _tmpIsp = null;
                            } else {
                                _tmpIsp = _cursor.getString(_cursorIndexOfIsp);
                            }
                            final String _tmpAreaCode;
                            if (_cursor.isNull(_cursorIndexOfAreaCode)) {
                                _tmpAreaCode = null;
                            } else {
                                _tmpAreaCode = _cursor.getString(_cursorIndexOfAreaCode);
                            }
                            final String _tmpModel;
                            if (_cursor.isNull(_cursorIndexOfModel)) {
                                _tmpModel = null;
                            } else {
                                _tmpModel = _cursor.getString(_cursorIndexOfModel);
                            }
                            final String _tmpNetWorkType;
                            if (_cursor.isNull(_cursorIndexOfNetWorkType)) {
                                _tmpNetWorkType = null;
                            } else {
                                _tmpNetWorkType = _cursor.getString(_cursorIndexOfNetWorkType);
                            }
                            final String _tmpIp;
                            if (_cursor.isNull(_cursorIndexOfIp)) {
                                _tmpIp = null;
                            } else {
                                _tmpIp = _cursor.getString(_cursorIndexOfIp);
                            }
                            final String _tmpCountryCode;
                            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                                _tmpCountryCode = null;
                            } else {
                                _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
                            }
                            final int _tmpIsProxy;
                            _tmpIsProxy = _cursor.getInt(_cursorIndexOfIsProxy);
                            final int _tmpIsVpn;
                            _tmpIsVpn = _cursor.getInt(_cursorIndexOfIsVpn);
                            final int _tmpUserType;
                            _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                            final long _tmpAppVersionCode;
                            _tmpAppVersionCode = _cursor.getLong(_cursorIndexOfAppVersionCode);
                            final String _tmpExtend;
                            if (_cursor.isNull(_cursorIndexOfExtend)) {
                                _tmpExtend = null;
                            } else {
                                _tmpExtend = _cursor.getString(_cursorIndexOfExtend);
                            }
                            // extend is passed 13th, immediately after businessData, matching the
                            // entity constructor used throughout.
                            _item = new EventInfoEntity(_tmpBusinessId,_tmpMac,_tmpSn,_tmpTriggeringTime,_tmpPackageName,_tmpAppversion,_tmpSystemLanguage,_tmpTag,_tmpTagTime,_tmpHardware,_tmpSoftware,_tmpBusinessData,_tmpExtend,_tmpRealTimeSend,_tmpSendToServer,_tmpAndVersion,_tmpIsp,_tmpAreaCode,_tmpModel,_tmpNetWorkType,_tmpIp,_tmpCountryCode,_tmpIsProxy,_tmpIsVpn,_tmpUserType,_tmpAppVersionCode);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            // The id is set after construction so returned entities can be deleted
                            // by id.
                            _item.setId(_tmpId);
                            _result.add(_item);
                        }
                        // Commits the read transaction only after every matching row is converted.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // The bound query is released once the callable is collected, ending its reuse across
            // subscriptions.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Empty because every column maps directly to a string, an int, a long or a boolean stored as
     * 1 or 0, so no type converter is involved in any read or write above.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
