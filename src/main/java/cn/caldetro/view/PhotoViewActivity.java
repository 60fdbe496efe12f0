/*
 * Shows one image, passed in as a serialized PhotoViewEntity, in a zoomable PhotoView.
 * resolveIntent reads the entity and title. refreshUi then compares photoType with the PhotoType
 * ordinals and either sets the bitmap directly or loads the URL through ImageLoadUtils.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.caldetro.util.ImageLoadUtils;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.photoview.PhotoView;

import java.io.Serializable;

public class PhotoViewActivity extends BaseActivity {
	public final static String EXTRA_PHOTO_ENTITY = "entity";
	
	public final static String EXTRA_PHOTO_TYPE = "type";

	private PhotoViewEntity entity;
	private int photoType;
	private String title;
	private PhotoView mGestureImageView = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview_main);

		this.setLeftImg(R.drawable.btn_back);
		mGestureImageView = ((PhotoView) findViewById(R.id.scale_cover));

		resolveIntent();
		refreshUi();
	}

	private void resolveIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			entity = (PhotoViewEntity) intent
					.getSerializableExtra(PhotoViewActivity.EXTRA_PHOTO_ENTITY);
			photoType = entity.photoType;
			title = intent.getStringExtra("title");

			// String.valueOf turns an absent title extra into the text "null", which then gets the
			// suffix.
			setTitle(new StringBuilder(String.valueOf(title)).append(" 图片").toString());
		}
	}

	public void refreshUi() {
		// photoType holds an enum ordinal, so URL is 0 and BITMAP is 1. Any other value leaves the
		// view without an image.
		if (photoType == PhotoViewEntity.PhotoType.BITMAP.ordinal()) {
			mGestureImageView.setImageBitmap(entity.bitmap);
		} else if (photoType == PhotoViewEntity.PhotoType.URL.ordinal()) {
			ImageLoadUtils.displayImage(entity.url, mGestureImageView);
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
	}
	

	public static class PhotoViewEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Holds PhotoType.ordinal() rather than the enum itself; refreshUi compares it against
		 * those ordinals.
		 */
		public int photoType;
		public String url;
		public Bitmap bitmap;

		public enum PhotoType {
			URL, BITMAP
		}
	}

}
