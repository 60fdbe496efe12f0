/*
 * Stores InformationCategory rows with one row per categoryId. Insert replaces any row sharing the
 * new row's categoryId. findAll returns rows in ascending categoryId order, and clearAll empties
 * the table. delete(obj) removes nothing and returns false.
 */
package cn.caldetro.db;

import android.content.Context;

import cn.caldetro.entity.InformationCategory;

import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class InfoCategoryFilterDao extends DbOperator<InformationCategory> {

	public InfoCategoryFilterDao(Context context) {
		super(context, InformationCategory.class);
	}

	@Override
	public int insert(InformationCategory searchEntity) {
		int result = 0;
		try {
			// The old row is removed first so a category inserted twice ends up stored once.
			DeleteBuilder<InformationCategory, Integer> delete = mDdaoOpen.deleteBuilder();
			delete.where().eq("categoryId", searchEntity.categoryId);
			delete.delete();
			result = mDdaoOpen.create(searchEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public List<InformationCategory> findAll() {
		List<InformationCategory> results = new ArrayList<InformationCategory>();
		try {
			results = mDdaoOpen.queryBuilder().orderBy("categoryId", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results;
	}

	@Override
	public boolean clearAll() {
		try {
			DeleteBuilder<InformationCategory, Integer> delete = mDdaoOpen.deleteBuilder();
			// With the builder cleared the delete has no WHERE; true is returned even if it threw.
			delete.clear();
			delete.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean delete(InformationCategory obj) {
		return false;
	}

}
