/*
 * Shows second-hand cover images, one ImageView per row, loading each entry's small cover URL
 * through ImageLoadUtils. Rows reuse a ViewHolder kept in the view tag, so the ImageView is looked
 * up only once per inflated row. When a load completes, the listener sets the ImageView's height
 * so the image keeps its aspect ratio at the width given by the x300 dimension.
 */
package cn.caldetro.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.caldetro.entity.SecondHandCoverEntity;
import cn.caldetro.util.ImageLoadUtils;
import cn.caldetro.view.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class SecondHandGalleryListAdapter extends BaseAdapter {

    private Context mContext = null;
    private ArrayList<SecondHandCoverEntity> mConverList = null;
    private LayoutInflater mLayoutInflater = null;

    public SecondHandGalleryListAdapter(Context mContext,
                                        ArrayList<SecondHandCoverEntity> coverList) {
        this.mContext = mContext;
        this.mConverList = coverList;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return mConverList.size();
    }

    @Override
    public Object getItem(int position) {
        return mConverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder coverViewHolder = null;

        // 获取当前位置的封面信息
        SecondHandCoverEntity coverEntity = mConverList.get(position);

        if (convertView == null) {
            // 建立楼栋相册显示View
            convertView = mLayoutInflater.inflate(R.layout.cover_item_layout,
                    null);
            coverViewHolder = new ViewHolder();
            coverViewHolder.mHouseCoverView = (ImageView) convertView
                    .findViewById(R.id.cover_item);
            // Stored so that the else branch can reuse the found ImageView without another lookup.
            convertView.setTag(coverViewHolder);
        } else {
            coverViewHolder = (ViewHolder) convertView.getTag();
        }

        // Captured as final so the load callback can change the height of this row's ImageView.
        final ImageView imageView = coverViewHolder.mHouseCoverView;
        ImageLoadUtils.displayImage(coverEntity.getSmallCoverUrl(), coverViewHolder.mHouseCoverView,
                new ImageLoadingListener() {

                    // The start, failure and cancel callbacks do nothing. In those cases the row
                    // keeps whatever height its view already had, including a height set for an
                    // earlier item when the row was recycled.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                        try {

                            // A null bitmap or a zero width is skipped. Without this guard the
                            // scale below could be zero and the height division would not give a
                            // usable number.
                            if (loadedImage != null && loadedImage.getWidth() > 0) {
                                //获取图片宽高
                                float width = loadedImage.getWidth();
                                float height = loadedImage.getHeight();
                                //获得图片显示的宽度
                                float curWidth = mContext.getResources().getDimension(R.dimen.x300);
                                //获得宽度比例
                                float scale = width / curWidth;
                                //根据比例计算图片显示的高度为
                                float curHeight = height / scale;
                                // For example, a 600x400 bitmap with an x300 dimension of 300 px
                                // gives scale 2 and height 200. Only the layout params' height is
                                // changed. Any exception in this block is caught and ignored.
                                imageView.getLayoutParams().height = (int) curHeight;
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        return convertView;
    }

    /**
     * Holds the single cover ImageView of one row.
     */
    public static class ViewHolder {
        // 相册
        public ImageView mHouseCoverView = null;
    }

}
