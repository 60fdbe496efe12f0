/*
 * Shows one web page in a WebView. When the caller passes a webview tag, it also offers sharing
 * that page through ShareSDK's OnekeyShare. resolveIntent reads the share fields, title, url and
 * an optional secondary link from the starting intent, installs the web and chrome clients, and
 * loads the url. Tapping the share image first loads the cover with ImageLoader. On success the
 * bitmap is written as a PNG to external storage and its path is added to the share; on failure,
 * sharing goes ahead with the image url alone. The secondary link opens another instance of this
 * activity.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.caldetro.view.main.BaseWebViewActivity;
import cn.caldetro.view.widget.dialog.LoadingDialog;
import cn.caldetro.view.widget.webview.BaseWebChromeClient;
import cn.caldetro.view.widget.webview.BaseWebViewClient;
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

public class SimpleWebViewActivity extends BaseWebViewActivity {
    
    /**
     * The share fields are filled from intent extras in resolveIntent; mShareImagePath is set only
     * after a cover has been saved.
     */
    public String mShareImageUrl="";
    public String mShareContent="";
    public String mShareWapUrl="";
    public String mWebViewTag="";
    public String mShareImagePath="";
    public String mShareTitle="";
    
    public static final  String INFORMATION_CONTENT_TAG="information_content_tag";
    public static final String INFORMATION_IMAGE_URL_TAG="information_img_url_tag";
    public static final String INFORMATION_WAP_URL_TAG="information_wap_url_tag";
    public static final String INFORMATION_TITLE_TAG="information_title_tag";
    public static final String WAP_WEBVIEW_TAG="wap_webview_tag";
    /**
     * Key for a value handed to BaseWebViewClient; every launch in these files sets it to index.
     */
    public static final String WAP_ORIGION_TAG="extra_header_value";
    
    
        public static final String WAP_WEBVIEW_INFORMATION="information";
        public static final String WAP_WEBVIEW_NEW_BUILDING="new_building";
        public static final String WAP_WEBVIEW_SECONDHAND_HOUSE="secondhand_house";

    /**
     * String resource for the right-hand title; it defaults to interest_rate_table when the intent
     * carries none.
     */
    private int mExtraTitleId;
    private String title;
    private String url;
    private BaseWebViewClient mBaseWebViewClient = null;
    private String mExtraUrl = "";
    private String mExtraHeaderValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_simple);
        setLeftImg(R.drawable.btn_back);
        // ShareSDK is set up here, with a custom platform and 20000 ms (20 s) connect and read
        // timeouts, before any showShare call can run.
        ShareSDK.initSDK(this);
        ShareSDK.registerPlatform(CustomPlatform.class);
        ShareSDK.setConnTimeout(20000);
        ShareSDK.setReadTimeout(20000);

        resolveIntent();
    }

    /**
     * The right-hand image is the share button; a tap starts the cover download, which always ends
     * in showShare except on cancel.
     */
    @Override
    public void clickRightImg2() {
        downloadInformationCover();
    }

    private Intent intent;
    private void resolveIntent() {
        intent = getIntent();
        if(intent!=null){
            mShareImageUrl = intent.getStringExtra(INFORMATION_IMAGE_URL_TAG);
            mShareContent=intent.getStringExtra(INFORMATION_CONTENT_TAG);
            mShareWapUrl=intent.getStringExtra(INFORMATION_WAP_URL_TAG);
            mWebViewTag=intent.getStringExtra(WAP_WEBVIEW_TAG);
            mShareTitle=intent.getStringExtra(INFORMATION_TITLE_TAG);
            mExtraHeaderValue = intent.getStringExtra(WAP_ORIGION_TAG);

            // The client gets a fresh loading dialog, the webView and the extra value, and is then
            // given the title view.
            mBaseWebViewClient = new BaseWebViewClient(new LoadingDialog(this),webView,mExtraHeaderValue);
            mBaseWebViewClient.setTitleTextView((TextView) findViewById(R.id.titleText));
            setWebViewClient(mBaseWebViewClient);
            setWebChromeClient(new BaseWebChromeClient(this));

            Log.v("webdebug","web 的 tag = "+mWebViewTag);

            // The share button appears only when a webview tag was passed.
            if(!TextUtils.isEmpty(mWebViewTag)){
                setRightImg2(R.drawable.share);
            }
            title = intent.getStringExtra("title");
            setTitle(title);
            
            url = intent.getStringExtra("url");
            mExtraUrl = intent.getStringExtra("extra_other");
            mExtraTitleId = intent.getIntExtra("title_extra_other",R.string.interest_rate_table);
            // An explicit extra_other link takes priority. Otherwise a url ending in
            // kanfangricheng gets a fixed link titled by guoqiricheng. Example: SettingActivity's
            // calculator launch passes extra_other, so the right title shows interest_rate_table
            // and opens the rate page.
            if(!TextUtils.isEmpty(mExtraUrl)){
                setRightTilte(mExtraTitleId);
                mRightTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the link in a new instance of this activity with a fixed title.
                        Intent calculatorIntent = new Intent(SimpleWebViewActivity.this, SimpleWebViewActivity.class);
                        calculatorIntent.putExtra("url", mExtraUrl);
                        calculatorIntent.putExtra(WAP_ORIGION_TAG, "index");
                        calculatorIntent.putExtra("title", "利率表");
                        startActivity(calculatorIntent);
                    }
                });
            }else if(!TextUtils.isEmpty(url) && url.endsWith("kanfangricheng")){
                mExtraTitleId = R.string.guoqiricheng;
                mExtraUrl = "http://m.homesite.example/home/guoqiricheng";
                setRightTilte(mExtraTitleId);
                mRightTextView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent calculatorIntent = new Intent(SimpleWebViewActivity.this, SimpleWebViewActivity.class);
                        calculatorIntent.putExtra("url", mExtraUrl);
                        calculatorIntent.putExtra(WAP_ORIGION_TAG, "index");
                        // The new page is titled by the same guoqiricheng resource as the
                        // right-hand text.
                        calculatorIntent.putExtra("title", getString(mExtraTitleId));
                        startActivity(calculatorIntent);
                    }
                });
            }
            
            loadUrl(url);
        }
    }
    
    @Override
    protected int getWebViewId() {
        return R.id.webView;
    }
        
    /**
     * With share content, the title is the page title and the text is the content plus a fixed
     * attribution suffix. Without content, a fixed title is used and the text is the page title
     * plus that suffix. The image path stays empty unless a cover was saved first.
     */
    public void showShare(boolean silent, String platform, boolean captureView) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setTitleUrl(mShareWapUrl);
        if(!TextUtils.isEmpty(mShareContent) ){
            oks.setTitle(mShareTitle);
            oks.setText(mShareContent+"(分享自@示例房产)");
        }else {
            oks.setTitle("示例房产");
            oks.setText(mShareTitle+"(分享自@示例房产)");
        }
        oks.setComment(mShareContent);
        oks.setImagePath(mShareImagePath);
        oks.setImageUrl(mShareImageUrl);
        oks.setInstallUrl("http://apps.wandoujia.com/apps/cn.caldetro.view/download");
        oks.setUrl(mShareWapUrl);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://m.homesite.example");
        oks.setSilent(false);
        
        oks.setShareFromQQAuthSupport(false);
        String theme = "classic";
        // The theme string is fixed, so SKYBLUE is picked only if its lowercased name equals
        // classic.
        if(OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
            oks.setTheme(OnekeyShareTheme.SKYBLUE);
        } else {
            oks.setTheme(OnekeyShareTheme.CLASSIC);
        }
        // Every call in this file passes null, so no platform is preset.
        if(platform!=null)
            oks.setPlatform(platform);
        oks.setDialogMode();
        oks.show(this);
    }
           
    /**
     * Writes the bitmap as a PNG named bitName.png in a haojuimg folder at the external storage
     * root, records that path and opens the share dialog. Quality 100 has no effect on lossless
     * PNG. Only an IOException from createNewFile reaches the caller, which then shares without
     * the image path.
     */
    public void saveInformationBitmap(String bitName, Bitmap mBitmap) throws IOException {
        File caldetroImgCache = new File(Environment.getExternalStorageDirectory() + "/haojuimg/");
        if(!caldetroImgCache.exists()) {
            caldetroImgCache.mkdir();
        }
        File f = new File(Environment.getExternalStorageDirectory() + "/haojuimg/" + bitName+".png");
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
                fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
                e.printStackTrace();
        }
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
        // Built from the same parts as f, so this is the path of the file just written.
        mShareImagePath = Environment.getExternalStorageDirectory() + "/haojuimg/" + bitName+".png";
        showShare(false, null, false);
    }

    /**
     * Loads the cover into rightImg2 through ImageLoader. Each callback sets the right image back
     * to the share icon; failure shares without a picture, and cancel shares nothing.
     */
    public void downloadInformationCover() {
        ImageLoader.getInstance().displayImage(mShareImageUrl, rightImg2, new ImageLoadingListener() {
            
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                setRightImg2(R.drawable.share);
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                setRightImg2(R.drawable.share);
                showShare(false, null, false);
            }
            
            @Override
            public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
                setRightImg2(R.drawable.share);
                // Posted to the UI thread because saving ends in showShare, which opens a dialog.
                SimpleWebViewActivity.this.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // An empty cover address completes without a picture.
                        if (loadedImage == null) {
                            showShare(false, null, false);
                            return;
                        }
                        try {
                            // The file is named after the current time in milliseconds, so each
                            // save gets a new name unless two saves happen in the same
                            // millisecond.
                            saveInformationBitmap(System.currentTimeMillis()+"",loadedImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                            showShare(false, null, false);
                        }
                    }
                    
                });
                
            }
            
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                setRightImg2(R.drawable.share);
            }
        });
    }

}
