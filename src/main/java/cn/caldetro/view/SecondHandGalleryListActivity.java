/*
 * Lists the photos of one house in a multi-column grid and opens the full-screen pager when one is
 * tapped. onCreate binds the list view and calls getCoverList. That method takes the house entity
 * from the intent and posts its house id, with a photo type, to the album endpoint. The response
 * builds one cover entity per image into mCoverList, and only then is the adapter created over
 * that list. A tap passes the same list and the tapped position to SecondHandCoverScaleActivity.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.caldetro.entity.SecondHandCoverEntity;
import cn.caldetro.entity.SecondHandDetailEntity;
import cn.caldetro.view.adapter.SecondHandGalleryListAdapter;
import cn.caldetro.view.main.BaseActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.ArrayList;

/**
 * @desc: 房源相册列表界面
 */

public class SecondHandGalleryListActivity extends BaseActivity implements VolleyEncapsulation.IVolleyEncapsulationListener, PLA_AdapterView.OnItemClickListener {

	/**
	 * Intent extra key for the serialized house entity; getCoverList reads the house id from it,
	 * so the extra is required.
	 */
	public static final String TAG_HOUSE_ENTITY = "entity";
	private static final String TAG_HOUSE_ID = "houseId";
	private static final String TAG_PHOTO_TYPE = "type";
	private MultiColumnListView mHousePictureListView = null;
	private SecondHandDetailEntity mSecondHandDetailEntity = null;
	private SecondHandGalleryListAdapter mSecondHandGalleryAdapter = null;
	/**
	 * The adapter and the tap handler share this list, so the pager sees photos in the same order
	 * the grid shows them.
	 */
	private ArrayList<SecondHandCoverEntity> mCoverList = new ArrayList<SecondHandCoverEntity>();
	/**
	 * Photo type sent with every album request; nothing in this class changes it.
	 */
	private String mDefaultPhotoType = "0";
	private VolleyEncapsulation mEncapsulation;
	private VolleySocketEncapsulation mSocketEncapsulation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secondhand_gallery_list);
		setTitle("房源相册");
		setLeftImg(R.drawable.btn_back);
		mHousePictureListView = (MultiColumnListView) findViewById(R.id.picturelist);
		mHousePictureListView.setOnItemClickListener(this);

		getCoverList();
	}
	
	public void getCoverList(){
		mSecondHandDetailEntity = (SecondHandDetailEntity) this.getIntent().getSerializableExtra(TAG_HOUSE_ENTITY);
		mSocketEncapsulation = new VolleySocketEncapsulation("http://portal.api.listings.example/api/tiger/resold-house/album/get-list", true);
		mSocketEncapsulation.putSingleData(TAG_HOUSE_ID, mSecondHandDetailEntity.getHouseId());
		mSocketEncapsulation.putSingleData(TAG_PHOTO_TYPE, mDefaultPhotoType);
		mEncapsulation = new VolleyEncapsulation(SecondHandGalleryListActivity.this, mSocketEncapsulation, Request.Method.POST);
		mEncapsulation.setIVolleyEncapsulationListener(SecondHandGalleryListActivity.this);
		mEncapsulation.postVolleyParam();
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int id) {
		Log.v("appdebug", "返回相册的内容  = " + jsonObject.toJSONString());
		JSONObject dataJson = jsonObject.getJSONObject("data");
		JSONArray coverJsonArray = dataJson.getJSONArray("imgList");
		// A missing or empty image list returns before any adapter is set, which leaves the grid
		// empty.
		if (coverJsonArray == null || coverJsonArray.size() <= 0) {
			return;
		}
		for (int i = 0; i < coverJsonArray.size(); i++) {
			JSONObject coverJson = coverJsonArray.getJSONObject(i);
			SecondHandCoverEntity cover = new SecondHandCoverEntity();
			cover.setSmallCoverUrl(coverJson.getString("smallUrl"));
			// Each cover records its zero-based position and the batch size: with 5 images, the
			// third gets index 2 and total 5.
			cover.setIndex(i);
			cover.setTotalCounter(coverJsonArray.size());
			cover.setBigCoverUrl(coverJson.getString("bigUrl"));
			mCoverList.add(cover);
		}
		// The adapter is built only after the whole list has been filled.
		mSecondHandGalleryAdapter = new SecondHandGalleryListAdapter(SecondHandGalleryListActivity.this, mCoverList);
		mHousePictureListView.setSelector(R.drawable.transparent);
		mHousePictureListView.setAdapter(mSecondHandGalleryAdapter);
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
		Intent gotoGalleryIntent = new Intent(SecondHandGalleryListActivity.this, SecondHandCoverScaleActivity.class);
		gotoGalleryIntent.putExtra(SecondHandCoverScaleActivity.TAG_COVER_ENTITY_LIST, mCoverList);
		// The grid position is used directly as the pager's start index.
		gotoGalleryIntent.putExtra(SecondHandCoverScaleActivity.TAG_COVER_ENTITY_INDEX, position);
		startActivity(gotoGalleryIntent);
	}
}
