/*
 * Keeps search history as SearchEntity rows, one per keyword and search type. Insert deletes any
 * earlier row with the same keyword and type before creating the new one, so a repeated search is
 * stored again rather than duplicated. Reads return rows in ascending id order, either all of them
 * or those of one search type. delete(int) drops one type's history and clearAll drops everything.
 */
package cn.caldetro.db;

import android.content.Context;

import cn.caldetro.entity.SearchEntity;

import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao extends DbOperator<SearchEntity> {
	private static final String COUNT = "count";
	private static final String KEYWORD = "keyword";
	/**
	 * Column names used in the query builders.
	 */
	private static final String SEARCHTYPE = "search_type";
	private static final String ID = "id";

	public SearchHistoryDao(Context context) {
		super(context, SearchEntity.class);
	}

	@Override
	public int insert(SearchEntity searchEntity) {
		int result = 0;
		try {
			DeleteBuilder<SearchEntity, Integer> delete = mDdaoOpen.deleteBuilder();
			// With a null keyword no WHERE is set, so the delete on the next step runs on the
			// whole table before create.
			if (searchEntity.getKeyword() != null) {
				delete.where().eq(KEYWORD, searchEntity.getKeyword()).and().eq(SEARCHTYPE, searchEntity.getSearchType());
			}
			delete.delete();
			// Returns the count from create, or 0 if the delete or the create threw.
			result = mDdaoOpen.create(searchEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public List<SearchEntity> findAll() {
		List<SearchEntity> results = new ArrayList<SearchEntity>();
		try {
			results = mDdaoOpen.queryBuilder().orderBy(ID, true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results;
	}

	public List<SearchEntity> findAll(int searchType) {
		List<SearchEntity> results = new ArrayList<SearchEntity>();
		try {
			// Same ascending id order as findAll(), limited to one search type.
			results = mDdaoOpen.queryBuilder().orderBy(ID, true).where().eq(SEARCHTYPE, searchType).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results;
	}

	@Override
	public boolean clearAll() {
		try {
			DeleteBuilder<SearchEntity, Integer> delete = mDdaoOpen.deleteBuilder();
			delete.clear();
			// No WHERE after clear(), so every row is deleted; true is returned regardless.
			delete.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * do nothing here.
	 */
	@Override
	public boolean delete(SearchEntity obj) {
		return false;
	}

	/**
	 * Removes every history entry of the given search type.
	 */
	public void delete(int mCurrentType) {
		DeleteBuilder<SearchEntity, Integer> delete = mDdaoOpen.deleteBuilder();
		try {
			delete.where().eq(SEARCHTYPE, mCurrentType);
			delete.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
