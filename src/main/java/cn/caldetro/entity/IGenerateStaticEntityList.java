/*
 * Contract for filling a caller's list of T from the resource array named by arrayId.
 */
package cn.caldetro.entity;

import android.content.Context;

import java.util.List;

/**
 * 生成实体list
 *
 */
public interface IGenerateStaticEntityList<T> {
	public void generateStaticEntityList(Context context, int arrayId, List<T> loanTypeList);
}
