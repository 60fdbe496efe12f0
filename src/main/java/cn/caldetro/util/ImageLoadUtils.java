/*
 * Wraps Universal Image Loader for the app. A set of shared DisplayImageOptions each pair a
 * placeholder drawable with memory and disk caching. Static display helpers route each kind of
 * image (general pictures, the two avatar kinds and new-building banners) through the matching
 * options. setImageLoaderConfiguration needs to run on the singleton before any display call,
 * because it initializes the shared ImageLoader that every helper uses. isDownedPicture checks
 * whether the disk cache holds any cached file.
 */
package cn.caldetro.util;

import android.content.Context;
import android.widget.ImageView;

import cn.caldetro.view.R;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class ImageLoadUtils {
    /**
     * Created lazily by getInstance. The instance holds no state; it only gives access to
     * setImageLoaderConfiguration.
     */
    private static ImageLoadUtils sInstance;
    /**
     * Default options: ic_empty is shown while loading, for an empty URI and on failure. Images
     * are cached in memory and on disk, and EXIF orientation is applied.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_empty) // 非空图片的默认图片
            .showImageForEmptyUri(R.drawable.ic_empty) // 如果image parameter没有找到默认显示的图片
            .showImageOnFail(R.drawable.ic_empty) // image loading或者解码失败之后显示的图片
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build(); // 构建完成

    public static DisplayImageOptions normal_user_options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.personal_center_default_avatar)           //设置图片在加载中显示的图片
            .showImageForEmptyUri(R.drawable.personal_center_default_avatar)         //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.personal_center_default_avatar)              //设置图片加载/解码过程错误显示的图片
            .cacheInMemory(true)                                 //设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)                                   //设置下载的图片是否缓存在SD卡中
            .considerExifParams(true)                            //是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build();                                            //构建完成

    public static DisplayImageOptions caldetro_user_options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.personal_center_sellman_avatar)           //设置图片在加载中显示的图片
            .showImageForEmptyUri(R.drawable.personal_center_sellman_avatar)         //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.personal_center_sellman_avatar)              //设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)                                 //设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)                                   //设置下载的图片是否缓存在SD卡中
            .considerExifParams(true)                            //是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build();                                            //构建完成

    /**
     * Not final: displayImageForNewBuildingTopic replaces this shared value whenever it is given a
     * custom placeholder.
     */
    public static DisplayImageOptions caldetro_topic_building_options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_newbuilding_banner)           //设置图片在加载中显示的图片
            .showImageForEmptyUri(R.drawable.default_newbuilding_banner)         //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.default_newbuilding_banner)              //设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)                                 //设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)                                   //设置下载的图片是否缓存在SD卡中
            .considerExifParams(true)                            //是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build();

    /**
     * Captured at class load. ImageLoader.getInstance returns the library singleton, so this is
     * the same object that setImageLoaderConfiguration initializes.
     */
    public static ImageLoader mImageLoader = ImageLoader.getInstance();

    public static ImageLoadUtils getInstance() {
        // The unsynchronized check skips the lock once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (ImageLoadUtils.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoadUtils();
                }
            }
        }
        return sInstance;
    }

    private ImageLoadUtils() {
    }

    public void setImageLoaderConfiguration(Context context) {
        // Loader threads run two steps below normal priority. denyCacheImageMultipleSizesInMemory
        // keeps one decoded size per URL in memory. Disk files are named by the MD5 of their URL
        // and capped at 50 MiB in total. LIFO means the most recently requested image is loaded
        // first.
        ImageLoaderConfiguration mImageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb

                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(mImageLoaderConfig);
    }

    /**
     * 显示图片
     *
     * @param url
     * @param imageView
     */
    public static void displayImage(String url, ImageView imageView) {
        // Each call creates a new AnimateFirstDisplayListener for that request.
        mImageLoader.displayImage(url, imageView, options, new AnimateFirstDisplayListener());
    }

    public static boolean isDownedPicture() {
        boolean isExistsFile = false;
        try {
            // Any exception while reading the cache directory is printed, and the method returns
            // false.
            DiskCache dc = mImageLoader.getDiskCache();
            File cacheDir = dc.getDirectory();
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // The cache's journal file is skipped so that it alone does not count as a
                    // downloaded picture. Subdirectories are not counted either.
                    if ("journal".equals(file.getName())) {
                        continue;
                    }
                    if (file.isFile()) {
                        isExistsFile = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExistsFile;
    }

    /**
     * @param url
     * @param imageView
     * @Description设置各自默认头像的图片显示效果
     */
    public static void displayImageForNormalUser(String url, ImageView imageView) {
        mImageLoader.displayImage(url, imageView, normal_user_options, new AnimateFirstDisplayListener());
    }

    public static void displayImageForHaojulUser(String url, ImageView imageView) {
        mImageLoader.displayImage(url, imageView, caldetro_user_options, new AnimateFirstDisplayListener());
    }

    public static void displayImageForNewBuildingTopic(String url, ImageView imageView, int defaultTopicDrawbable) {
        // A value of 0 or 0xffffffff (-1 as an int) falls back to the default options, so the
        // ic_empty placeholder is used.
        if (defaultTopicDrawbable == 0 || defaultTopicDrawbable == 0xffffffff) {
            displayImage(url, imageView);
        } else {
            // Rebuilt on every call that has a custom drawable and stored in the shared static
            // field, so the last drawable passed stays there for later readers.
            caldetro_topic_building_options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defaultTopicDrawbable)           //设置图片在加载中显示的图片
                    .showImageForEmptyUri(defaultTopicDrawbable)         //设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(defaultTopicDrawbable)              //设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)                                 //设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)                                   //设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)                            //是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .build();
            mImageLoader.displayImage(url, imageView, caldetro_topic_building_options, new AnimateFirstDisplayListener());
        }
    }

    /**
     * A null listener falls back to the two-argument overload and its own display listener.
     * Otherwise the caller's listener is used with the default options.
     */
    public static void displayImage(String url, ImageView imageView, SimpleImageLoadingListener listener) {
        if (listener == null) {
            displayImage(url, imageView);
        } else {
            mImageLoader.displayImage(url, imageView, options, listener);
        }
    }

    /**
     * Same behaviour for any ImageLoadingListener. Java chooses the overload above when the
     * argument's static type is SimpleImageLoadingListener.
     */
    public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        if (listener == null) {
            displayImage(url, imageView);
        } else {
            mImageLoader.displayImage(url, imageView, options, listener);
        }
    }
}
