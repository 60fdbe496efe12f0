/*
 * Builds and opens a ShareSDK one-key share dialog for a listing, after first caching the
 * listing's small image as a local PNG. share() starts an async Universal Image Loader load of
 * mHouseSmallIcon into the given ImageView. On completion it switches to the UI thread, where
 * saveInformationBitmap writes the PNG, stores its path in mShareImagePath and calls showShare.
 * initShareSdk has to run before any dialog is built. An empty icon URL or a failed or cancelled
 * load opens no dialog.
 */
package cn.caldetro.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.caldetro.view.R;
import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareSdkUtil {

	private Context mContext = null;
	private String mTitleUrl = "";
	private String mTitle = "";
	private String mDetailDesc = "";
	/**
	 * Starts empty and is only set by saveInformationBitmap, just before that method calls
	 * showShare.
	 */
	private String mShareImagePath = "";
	private String mHouseSmallIcon = "";
	private String mImageUrl = "";
	/**
	 * Target view for the image loader; the image is shown in it while the bitmap is captured for
	 * sharing.
	 */
	private ImageView mVirtualShowView = null;

	/**
	 * The context must be an Activity, because the load callback casts it to Activity to reach
	 * runOnUiThread.
	 */
	public ShareSdkUtil(Context context, String titleUrl , String title, String detailDesc,
			String houseSmallIcon, String imageUrl, ImageView virtualShowView) {
		this.mContext = context;
		this.mTitleUrl = titleUrl; //分享到微信和朋友圈的链接
		this.mTitle = title ; //分享的标题
		this.mDetailDesc = detailDesc ;//分享的详细描述
		this.mHouseSmallIcon = houseSmallIcon;
		this.mImageUrl = imageUrl ; //分享的小图标
		this.mVirtualShowView = virtualShowView;
	}

	/**
	 * Registers CustomPlatform and sets both connect and read timeouts to 20000 ms, which is 20
	 * seconds.
	 */
	public static void initShareSdk(Context context) {
		ShareSDK.initSDK(context);
		ShareSDK.registerPlatform(CustomPlatform.class);
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);
	}

	/**
	 * The only entry point that builds the cached image; it does nothing visible until the async
	 * load completes.
	 */
	public void share() {
		downloadInformationCover();
	}

	/**
	 * Copies the stored fields into a fresh OnekeyShare. setPlatform is called only for a non-null
	 * platform, so null leaves the dialog without a preset platform.
	 */
	public void showShare(boolean silent, String platform,boolean captureView) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitleUrl(mTitleUrl);

		// Only the title differs between the branches. In both, the text is the description plus
		// the share-from suffix, e.g. "3室2厅" becomes "3室2厅(分享自@示例房产网)".
		if (!TextUtils.isEmpty(mTitle)) {
			oks.setTitle(mTitle);
			oks.setText(mDetailDesc + "(分享自@示例房产网)");
		} else {
			oks.setTitle("示例房产网");
			oks.setText(mDetailDesc + "(分享自@示例房产网)");
		}
		oks.setComment(mDetailDesc);
		// Empty if showShare is called directly rather than through saveInformationBitmap.
		oks.setImagePath(mShareImagePath);
		oks.setImageUrl(mImageUrl);
		oks.setInstallUrl("http://apps.wandoujia.com/apps/cn.caldetro.view/download");
		oks.setUrl(mTitleUrl); // 网友点击链接后的跳转网址
		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl("http://m.realty.example/hf");
		oks.setSilent(false);
		oks.setShareFromQQAuthSupport(false);

		String theme = "classic";
		// The theme string here is the fixed "classic", so the comparison with the lowercased
		// SKYBLUE name decides the theme.
		if (theme.equals(OnekeyShareTheme.SKYBLUE.toString().toLowerCase())) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}

		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();

		oks.show(mContext);

	}

	/**
	 * 将图片以bitName为名保存为png，然后弹出分享
	 *
	 * @throws IOException
	 */
	public void saveInformationBitmap(String bitName, Bitmap mBitmap) throws IOException {
		// mkdir creates only the last level, so this depends on the external storage root already
		// existing.
		File caldetroImgCache = new File(Environment.getExternalStorageDirectory() + "/haojuimg/");
		if (!caldetroImgCache.exists()) {
			caldetroImgCache.mkdir();
		}
		File f = new File(Environment.getExternalStorageDirectory() + "/haojuimg/" + bitName + ".png");
		// createNewFile leaves an existing file in place; the stream below then overwrites its
		// contents.
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// PNG is lossless, so the quality value 100 has no effect on the output.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Rebuilt with the same expression as f, so the share reads exactly the file just written.
		mShareImagePath = Environment.getExternalStorageDirectory() + "/haojuimg/" + bitName + ".png";
		showShare(false,null, false);
	}

	/**
	 * 加载房源小图，加载完成后保存到本地并弹出分享
	 */
	public void downloadInformationCover() {
		// Nothing is loaded and no share dialog opens when the icon URL is null or empty.
		if (!TextUtils.isEmpty(mHouseSmallIcon)) {
			ImageLoader.getInstance().displayImage(mHouseSmallIcon, mVirtualShowView, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(final String imageUri, View view, final Bitmap bitmap) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// The file name is the current time in milliseconds, so a value of
								// 12345 writes "/haojuimg/12345.png" and repeated shares get
								// separate files.
								saveInformationBitmap("" + System.currentTimeMillis(), bitmap);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
	}

}
