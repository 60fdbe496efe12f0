package cn.caldetro.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.caldetro.entity.SecondHandCoverEntity;
import cn.caldetro.util.ImageLoadUtils;
import cn.caldetro.view.photoview.PhotoView;

/**
 * One page of the album pagers (SecondHandCoverScaleActivity, NewBuildingCoverScaleActivity): the
 * cover's big picture, or its small one when there is no big one, in a zoomable PhotoView.
 */
public class SecondHandCoverFragment extends Fragment {

	private static final String ARG_COVER_ENTITY = "cover_entity";

	private SecondHandCoverEntity mCoverEntity = null;

	public static SecondHandCoverFragment newInstance(SecondHandCoverEntity coverEntity) {
		SecondHandCoverFragment fragment = new SecondHandCoverFragment();
		// Kept in the arguments so a fragment recreated by the pager still has its picture.
		Bundle args = new Bundle();
		args.putSerializable(ARG_COVER_ENTITY, coverEntity);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mCoverEntity = (SecondHandCoverEntity) getArguments().getSerializable(ARG_COVER_ENTITY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.secondhand_cover_fragment, container, false);
		PhotoView coverView = (PhotoView) rootView.findViewById(R.id.secondhand_cover_photo);
		if (mCoverEntity != null) {
			String url = mCoverEntity.getBigCoverUrl();
			if (TextUtils.isEmpty(url)) {
				url = mCoverEntity.getSmallCoverUrl();
			}
			ImageLoadUtils.displayImage(url, coverView);
		}
		return rootView;
	}
}
