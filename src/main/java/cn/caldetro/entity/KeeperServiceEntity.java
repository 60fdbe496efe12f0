/*
 * Describes one service item by name, explanation and drawable id, and KeeperServiceGroup collects
 * items into lists. loadData turns a string-array resource into groups. Each array item becomes
 * one group, its colon-separated parts become entities, and each part's semicolon-separated fields
 * fill the name, the explanation and the icon.
 */
package cn.caldetro.entity;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务类型的实体 仅作一级分类
 * 
 * @Title KeeperServiceEntity
 * 
 */
public class KeeperServiceEntity {
	private String name;
	private String explain;

	private int iconId = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	// 每项格式: 名称;说明;图标名, 各项以冒号分隔
	public static List<KeeperServiceGroup> loadData(Context context, int arrayId) {
		String[] array = context.getResources().getStringArray(arrayId);

		List<KeeperServiceGroup> groupList = new ArrayList<KeeperServiceEntity.KeeperServiceGroup>();

		String[] groups = null;

		for (int i = 0; i < array.length; i++) {
			groups = array[i].split(":");

			KeeperServiceGroup group = new KeeperServiceGroup();
			KeeperServiceEntity entity = null;
			for (int j = 0; j < groups.length; j++) {
				entity = new KeeperServiceEntity();
				String[] names = groups[j].split(";");
				if (names.length > 0) {
					entity.setName(names[0]);
				}

				if (names.length > 1) {
					entity.setExplain(names[1]);
				}
				
				if(names.length > 2){
					// getIdentifier returns 0 when no drawable has that name, which is the same as
					// the iconId default. Example: "Loan;Quick;ic_loan:Transfer" yields two
					// entities, and the second has only a name.
					entity.setIconId(context.getResources().getIdentifier(names[2], "drawable", context.getPackageName()));
				}
				group.getList().add(entity);
			}
			
			groupList.add(group);
		}

		return groupList;
	}

	public static class KeeperServiceGroup {
		private List<KeeperServiceEntity> list;

		public List<KeeperServiceEntity> getList() {
			// Created lazily, so getList never returns null, even after setList(null).
			if (list == null) {
				list = new ArrayList<KeeperServiceEntity>();
			}

			return list;
		}

		public void setList(List<KeeperServiceEntity> list) {
			this.list = list;
		}
	}
}
