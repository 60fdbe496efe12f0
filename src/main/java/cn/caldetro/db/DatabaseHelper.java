/*
 * Opens the app's SQLite database through ORMLite and hands out one shared helper, built on the
 * application context, through getHelper. onCreate builds the tables for BaseDictionary,
 * InformationCategory and SearchEntity, and onUpgrade reuses onCreate after dropping them, so both
 * paths produce the same schema. Any SQLException from table work is rethrown as a
 * RuntimeException and reaches whoever opened the database.
 */
package cn.caldetro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.entity.InformationCategory;
import cn.caldetro.entity.SearchEntity;
import cn.caldetro.global.Global;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's database: the filter dictionary, the news categories and the search history. An
 * upgrade drops all three tables and creates them again, so their rows are lost.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * The shared instance; a call that brings a different application context replaces it.
	 */
	private static DatabaseHelper sHelper;

	private Context mContext;

	private DatabaseHelper(Context context) {
		// Name and version come from Global; raising DBVERSION is what makes SQLite call onUpgrade
		// on a database created with an older version.
		super(context, Global.DATABASENAME, null, Global.DBVERSION);
		mContext = context;
	}

	/**
	 * One helper per application, shared by every DAO.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		// Falls back to the given context only when getApplicationContext() returns null, so the
		// helper keeps the long-lived context where there is one.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Compared by reference: while the same application context keeps coming in, the helper is
		// built once, and a different context builds a new one in its place.
		if (sHelper == null || sHelper.mContext != appContext) {
			sHelper = new DatabaseHelper(appContext);
		}
		return sHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, BaseDictionary.class);
			TableUtils.createTable(connectionSource, InformationCategory.class);
			TableUtils.createTable(connectionSource, SearchEntity.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag makes a missing table no error, so an upgrade still runs when one of
			// the three was never created.
			TableUtils.dropTable(connectionSource, BaseDictionary.class, true);
			TableUtils.dropTable(connectionSource, InformationCategory.class, true);
			TableUtils.dropTable(connectionSource, SearchEntity.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
