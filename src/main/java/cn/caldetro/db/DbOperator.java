/*
 * Base class for ORMLite data access on entity type T with Integer ids. The constructor gets a
 * helper from DatabaseHelper and asks it for the Dao of the entity class; subclasses then supply
 * insert, delete, clearAll and findAll. The base also offers map-driven query and delete methods.
 * These build one WHERE clause by passing a Where through makeLikeWhere and makeEqWhere, which AND
 * one condition per non-null map entry. SQL failures are printed and swallowed, so callers get an
 * empty list or an unchanged table.
 */
package cn.caldetro.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * database operator utils.
 * 
 */
public abstract class DbOperator<T> {
	public OrmLiteSqliteOpenHelper helper;
	/**
	 * Stays null if getDao throws, because the constructor only prints the exception.
	 */
	public Dao<T, Integer> mDdaoOpen;

	public Context mConTxt;

	public DbOperator(Context context, Class<T> entityClass) {
		this.mConTxt = context;
		helper = DatabaseHelper.getHelper(mConTxt);
		try {
			mDdaoOpen = helper.getDao(entityClass);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public abstract int insert(T obj);

	public abstract boolean delete(T obj);

	public abstract boolean clearAll();

	public abstract List<T> findAll();

	/**
	 * Unlike the other queries, this one lets SQLException reach the caller; each raw row is
	 * turned into T by rowMap.
	 */
	public GenericRawResults<T> findAll(String sql, RawRowMapper<T> rowMap) throws SQLException {
		return mDdaoOpen.queryRaw(sql, rowMap);
	}

	/**
	 * Like conditions come first, then equality, all joined by AND. For example, maps {houseType:
	 * h} with likeMaps {type: "0755%"} gives WHERE type LIKE '0755%' AND houseType = h.
	 */
	public List<T> findAll(Map<String, Object> maps, Map<String, Object> likeMaps) {
		List<T> list = new ArrayList<T>();
		try {
			QueryBuilder<T, Integer> qb = mDdaoOpen.queryBuilder();
			Where<T, Integer> where = null;
			where = makeLikeWhere(qb, where, likeMaps);
			// The Where from the like step is passed in so equality conditions join it; if no like
			// condition was added it is still null and the first equality opens the clause.
			makeEqWhere(qb, where, maps);
			// With no condition added, qb has no WHERE and the query returns every row.
			list = qb.query();
		} catch (SQLException | IllegalStateException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * If both maps are null or hold only null values, no WHERE is set and delete() removes every
	 * row of the table.
	 */
	public void clearAll(Map<String, Object> maps, Map<String, Object> likeMaps) {
		try {
			DeleteBuilder<T, Integer> qb = mDdaoOpen.deleteBuilder();
			Where<T, Integer> where = null;
			where = makeEqWhere(qb, where, maps);
			where = makeLikeWhere(qb, where, likeMaps);
			qb.delete();
		} catch (SQLException | IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * make equals clause.
	 */
	public Where<T, Integer> makeEqWhere(StatementBuilder<T, Integer> qb, Where<T, Integer> where,
			Map<String, Object> maps) {
		// A null map returns null, not the Where passed in.
		if (maps == null) {
			return null;
		}
		Set<Map.Entry<String, Object>> set = maps.entrySet();
		try {
			for (Map.Entry<String, Object> entry : set) {
				// A key mapped to null adds no condition.
				if (entry.getValue() != null) {
					// The first condition opens the clause with qb.where(); each later one is
					// added with AND.
					if (where == null) {
						where = qb.where().eq(entry.getKey(), entry.getValue());
					} else {
						where.and().eq(entry.getKey(), entry.getValue());
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// Rethrown unchecked so the two map-driven callers can catch it beside SQL errors.
			throw new IllegalStateException(e);
		}
		return where;
	}

	/**
	 * make like clause.
	 */
	public Where<T, Integer> makeLikeWhere(StatementBuilder<T, Integer> qb, Where<T, Integer> where,
			Map<String, Object> likeMap) {
		// As in makeEqWhere, a null map returns null rather than the incoming Where.
		if (likeMap == null) {
			return null;
		}
		Set<Map.Entry<String, Object>> set = likeMap.entrySet();
		try {
			for (Map.Entry<String, Object> entry : set) {
				// Values are used as LIKE patterns unchanged, so callers add the wildcard
				// themselves, e.g. "0755%".
				if (entry.getValue() != null) {
					if (where == null) {
						where = qb.where().like(entry.getKey(), entry.getValue());
					} else {
						where.and().like(entry.getKey(), entry.getValue());
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		return where;
	}

}
