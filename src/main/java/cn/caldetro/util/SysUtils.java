/*
 * Gathers static helpers for an Android app. They validate and format phone numbers, emails and
 * other input, and format times, distances and money-style numbers. They read device, network and
 * package facts, open system and app screens, and read or write login and user data in shared
 * preferences. Most methods stand alone. The phone formatters share the precompiled patterns and
 * pass cleaned numbers to formatPhone. isQQ, isTelephone and isNamic go through check. The
 * preference helpers rely on matching file and key names, chiefly the "personinfo" file's uid and
 * projectId and the user keys used by saveUserInfo and getUserInfo.
 */
package cn.caldetro.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ParcelableSpan;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.map.housefinder.IHouseMarkerOption;
import cn.caldetro.util.sharepreference.SharePreferenceUtil;
import cn.caldetro.view.GuideActivity;
import cn.caldetro.view.LoginActivity;
import cn.caldetro.view.MainActivity;
import cn.caldetro.view.R;
import cn.caldetro.view.SimpleWebViewActivity;
import cn.caldetro.view.SplashActivity;
import cn.caldetro.view.UILApplication;
import cn.caldetro.view.widget.dialog.CustomerToast;
import cn.caldetro.view.widget.dialog.iosstyle.IOSMobileAlertDialog;
import cn.caldetro.view.wxapi.WXEntryActivity;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Used only through its static fields and methods; nothing here keeps per-instance state.
 */
public class SysUtils<T> {

    public static final String TAG = "SysUtils";
    /**
     * 固定电话表达式
     */
    private static final String REGEX_FIXEDPHONE = "^(010|02\\d|0[3-9]\\d{2})?\\d{6,8}$";
    /**
     * 手机号码表达式
     */
    private static final String REGEX_MOBILEPHONE = "^0?1[3458]\\d{9}$";
    /**
     * 邮政编码表达式
     */
    private static final String REGEX_ZIPCODE = "^(010|02\\d|0[3-9]\\d{2})\\d{6,8}$";
    /**
     * Set by every call to check and returned from it, so it holds the result of the most recent
     * check call.
     */
    static boolean flag = false;
    static String regex = "";

    /**
     * 不同错误代码相对的提示内容
     */
    public static HashMap<String, String> ERROR_CODE_CONTENT_ARRAY = null;
    /**
     * Compiled once at class load so formatPhone and isPhoneNumberOrFixedNumber reuse them instead
     * of compiling a pattern on every call.
     */
    private static Pattern PATTERN_FIXEDPHONE = Pattern.compile(REGEX_FIXEDPHONE);
    private static Pattern PATTERN_MOBILEPHONE = Pattern.compile(REGEX_MOBILEPHONE);
    private static Pattern PATTERN_ZIPCODE = Pattern.compile(REGEX_ZIPCODE);
    /**
     * These two test only the prefix for formatPhone. The first accepts "010" plus up to 20
     * digits. The second accepts a 02x or 0[3-9]xx area code plus up to 20 digits. They decide
     * where the first split falls, not whether the rest is a full valid number.
     */
    private static final String FIRST_FIXED_PHONE = "^(010)\\d{0,20}$";
    private static final String OTHER_FIXED_PHOPNE = "^(02\\d|0[3-9]\\d{2})\\d{0,20}$";
    private static Pattern FIRST_FIXED_PHONE_PATTERN = Pattern.compile(FIRST_FIXED_PHONE);
    private static Pattern SECOND_FIXED_PHONE_PATTERN = Pattern.compile(OTHER_FIXED_PHOPNE);

    static {
        // Filled once when the class loads; showErrorToast looks server error codes up here.
        // Several codes map to the same text, for example 10003 and 30001 both report a badly
        // formatted phone number.
        ERROR_CODE_CONTENT_ARRAY = new HashMap<String, String>();
        ERROR_CODE_CONTENT_ARRAY.put("20003", "该手机号码对应的用户不允许登录");
        ERROR_CODE_CONTENT_ARRAY.put("50004", "该手机号码已经被别人使用");
        ERROR_CODE_CONTENT_ARRAY.put("10007", "验证码不正确，或者已经失效，请重新发送验证码");
        ERROR_CODE_CONTENT_ARRAY.put("10003", "手机号码格式不正确");
        ERROR_CODE_CONTENT_ARRAY.put("10005", "短信发送请求太频繁，一分钟内只允许请求一次");
        ERROR_CODE_CONTENT_ARRAY.put("30000", "姓名必须填写");
        ERROR_CODE_CONTENT_ARRAY.put("30003", "短信发送请求太频繁，一分钟内只允许请求一次");
        ERROR_CODE_CONTENT_ARRAY.put("30001", "手机号码格式不正确");
        ERROR_CODE_CONTENT_ARRAY.put("30002", "短信发送过于频繁。我们限定，两条短信的发送间隔为60秒");
        ERROR_CODE_CONTENT_ARRAY.put("30004", "验证码填写错误");
        ERROR_CODE_CONTENT_ARRAY.put("30006", "今日只能预约一次");
    }


    /**
     * Opens a blocking GET to the given URL and hands back the raw response body stream, or null
     * when the request does not succeed.
     */
    public static InputStream retriveInputSteam(String requrl) {
        InputStream is = null;
        try {
            URL url = new URL(requrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Only status 200 yields a stream. The connection is left open in that case because
            // the returned stream reads from it, so the caller must close the stream when done.
            // Any other status disconnects at once.
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
            } else {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * 当当前列表无数据时将显示的字样小放在后边 2/3的屏幕依然靠近上来 距离为0.2
     *
     * @param nodataMsg
     * @param context
     */
    public static void setNodataMarginTop(View nodataMsg, Context context) {
        // Two thirds of the screen height, then 20% of that. Example: 1920 px high gives 1920*2/3
        // = 1280 (integer division), times 0.2 = 256 px top margin.
        int juGao = (int) (SysUtils.getWindowHeigh(context) * (2) / 3 * 0.2);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Only the top margin is derived; the bottom margin is a fixed 40 px and the sides stay 0.
        layoutParam.setMargins(0, juGao, 0, 40);
        nodataMsg.setLayoutParams(layoutParam);
    }

    /**
     * 获取滑动菜单的宽度
     * 这里返回为屏幕宽度的70%
     *
     * @param context
     * @return
     */
    public static int getSlidingMeunWidth(Context context) {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // Example: a 1080 px wide display gives 756 px; the fraction is truncated, not rounded.
        int widthOff = (int) (width * 0.7);
        return widthOff;

    }

    /**
     * 判断SDCard是否可用
     *
     * @return
     */
    public static boolean isSDCardAvailable() {
        // True only for the fully mounted read-write state; read-only or removed storage gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardRoot() {
        // The trailing slash lets callers append a file or folder name directly.
        return Environment.getExternalStorageDirectory().getPath() + "/";
    }

    /**
     * 在屏幕中间显示一个toast信息
     *
     * @param context Android -> ApplicationContext,Activity,Session(servlet)
     * @param info    需要提示显示的信息
     */

    @SuppressWarnings("deprecation")
    public static void showToast(Context context, String info) {
        Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
        // Centres the toast on screen instead of the platform's default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示错误提示信息，错误提示信息的来源是从  HashMap<String, String> ERROR_CODE_CONTENT_ARRAY 取值
     *
     * @param context
     * @param errorCode
     */
    public static void showErrorToast(Context context, String errorCode, String defaultInfo) {
        // A code not in the table, or a null code, yields null here. Example: "30004" finds its
        // message, while "99999" falls back to defaultInfo.
        String info = ERROR_CODE_CONTENT_ARRAY.get(errorCode);
        // An empty mapped message also falls back to defaultInfo, which is shown as given even if
        // it is null.
        if (TextUtils.isEmpty(info)) {
            info = defaultInfo;
        }
        System.out.println("#showErrorToast:" + info);
        CustomerToast toast = CustomerToast.makeText_2(context, info, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 返回手机的IMEI号
     */
    public static String getIMIE(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Activity.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 获取设备标识 IMEI不可用时使用MAC地址MD5的前15位
     *
     * @param context
     * @return
     */
    public static String getDeviceTag(final Context context) {
        String imei = getIMIE(context);
        // The fallback runs when the IMEI comes back empty, null or the literal "0".
        if (TextUtils.isEmpty(imei) || "0".equals(imei)) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            imei = wm.getConnectionInfo().getMacAddress();
            try {
                // If the MAC address is null, replace throws; the catch leaves imei null and that
                // is returned.
                imei = imei.replace(":", "");
                // md5 returns 32 lowercase hex characters; only the first 15 are kept. Colons are
                // stripped first, so the hash covers only the 12 hex digits of the MAC.
                imei = md5(imei).substring(0, 15);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imei;
    }

    /**
     * 获取本地软件版本号
     */
    public static String getVersionName(Context context) {
        // Stays "" when the package lookup fails, so callers never get an exception from this
        // method.
        String version = "";
        try {
            // ---get the package info---
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取到getVersionCode
     *
     * @param context
     * @return int
     */
    public static int getVersionCode(Context context) {
        // Falls back to 1 if the own package cannot be found; the failure is silently ignored.
        int verCode = 1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            verCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verCode;
    }

    /**
     * 网络是否可用 尚未连接上网络时 不提示吐司
     *
     * @param context
     * @return
     */
    public static boolean isNetAvailableOnlyForIndex(Context context) {
        // A null context, a missing service or any thrown exception all end in false.
        boolean netAvailable = false;
        if (context != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo networkinfo = manager.getActiveNetworkInfo();
                    // Requires both an active network and isAvailable(); having an active network
                    // alone is not enough.
                    if (networkinfo != null && networkinfo.isAvailable()) {
                        netAvailable = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return netAvailable;
    }

    /**
     * 网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetAvailable(Context context) {
        // Gives the same result as isNetAvailableOnlyForIndex: true only with an active, available
        // network, and false for a null context or any exception.
        boolean netAvailable = false;
        if (context != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo networkinfo = manager.getActiveNetworkInfo();
                    if (networkinfo == null || !networkinfo.isAvailable()) {
                        boolean fromActivity = context instanceof Activity;
                    } else {
                        netAvailable = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return netAvailable;
    }

    public static boolean isPhoneNum(String num) {
        // Exactly 11 digits starting with 1 and a second digit from 3 to 8. Example: "13812345678"
        // matches and "12812345678" does not. A null num throws NullPointerException.
        Pattern p = Pattern.compile("^[1][3-8]\\d{9}$");
        Matcher m = p.matcher(num);
        return m.matches();
    }

    /**
     * 验证电话号码是否有效
     *
     * @param phone
     * @return
     */
    public static boolean isPhoneNumberOrFixedNumber(String phone) {
        // Both patterns are anchored at both ends, so find() here acts as a full match. A fixed
        // number may omit its area code ("12345678" passes), and a mobile number may carry one
        // leading 0.
        return PATTERN_FIXEDPHONE.matcher(phone).find()
                || PATTERN_MOBILEPHONE.matcher(phone).find();
    }

    /**
     * 验证邮箱地址是否有效
     *
     * @param email
     * @return
     */

    public static boolean isEmail(String email) {
        // Null and empty input return false before the pattern is compiled.
        if (null == email || "".equals(email)) return false;
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");//复杂匹配
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 验证QQ是否有效
     *
     * @param QQ
     * @return
     */
    public static boolean isQQ(String QQ) {
        // A first digit from 1 to 9 followed by 4 to 12 digits, so 5 to 13 digits in all. Example:
        // "10001" passes and "01234" fails.
        String regex = "^[1-9][0-9]{4,12}$";
        return check(QQ, regex);
    }

    /**
     * 验证固定电话是否有效
     *
     * @param telephone
     * @return
     */
    public static boolean isTelephone(String telephone) {
        // One leading 0, 2 or 3 more area digits, an optional hyphen, then 7 or 8 digits. Example:
        // "0571-12345678" and "057112345678" both pass.
        String regex = "[0]{1}[0-9]{2,3}-?[0-9]{7,8}";
        return check(telephone, regex);
    }

    /**
     * 验证数值是否有效
     *
     * @param namic
     * @return
     */
    public static boolean isNamic(String namic) {
        // Digits with at most one dot, and either side may be missing. Example: "12", "12.5", ".5"
        // and "12." all match, while "1.2.3" does not.
        String regex = "^[0-9]*\\.?[0-9]*$";
        return check(namic, regex);
    }

    public static boolean check(String str, String regex) {
        try {
            // A bad regex or a null str throws inside the try and yields false instead of an
            // exception.
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex);
            java.util.regex.Matcher matcher = pattern.matcher(str);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }


    @SuppressLint("SimpleDateFormat")
    public static boolean hideMidNum(String date) {
        boolean dayHasPassed = false;
        // Input must follow "yyyy/MM/dd HH:mm:ss" in the device time zone; text that cannot be
        // parsed makes the method return false.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date d = sf.parse(date);
            long lastly = d.getTime();
            long now = new Date().getTime();
            // 24*60*60*1000 = 86,400,000 ms, so this is true once at least a full day has passed
            // since the given time.
            if (now - lastly >= 24 * 60 * 60 * 1000) {
                dayHasPassed = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayHasPassed;
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean isJust(String data) {
        boolean isJustNow = false;
        SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date d = sf.parse(data);
            long lastly = d.getTime();  //传入时间
            long now = new Date().getTime();   //当前时间

            // A time up to 60,000 ms old counts. Because the difference is not checked for sign,
            // any time in the future also counts as just now.
            if (now - lastly <= 60 * 1000) {  //相差毫秒数
                isJustNow = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isJustNow;
    }


    public static void exit(Context context) {
        // On any API level above 7 the device is first sent to the home screen and then the
        // process is ended with System.exit.
        if (android.os.Build.VERSION.SDK_INT > 7) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startMain);
            System.exit(0);//退出虚拟机
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only reached on API level 7 and below, where the whole package is restarted through
            // ActivityManager instead.
            am.restartPackage(context.getPackageName());
        }
    }


    /**
     * 获取本地软件版本号
     */
    public static String getSelfVerName(Context context) {
        // Same lookup as getVersionName, but falls back to "1.0" instead of "" when the package is
        // not found.
        String verName = "1.0";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            verName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verName;
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean isTime() {//判断当前时间是否在8-18点之间
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String currentDatee = sdf.format(new Date()).toString();
        // Takes the hour before the first colon of the 24-hour time. Both ends are inclusive, so
        // 18:45 gives true and 19:00 gives false.
        int currentHour = Integer.parseInt(currentDatee.substring(0, currentDatee.indexOf(":")));
        if (currentHour >= 8 && currentHour <= 18) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 拨打电话
     */
    public static void call(final Context context, final String num) {
        // Shows a confirmation dialog with the number; no call is placed until the positive button
        // is tapped.
        IOSMobileAlertDialog mIosAlertDialog = new IOSMobileAlertDialog(context).builder().setMsg(String.valueOf(num)).setPositiveButton(context.getString(R.string.setting_dialog_sure), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // ACTION_CALL dials straight away and needs the CALL_PHONE permission. Without it,
                // startActivity throws.
                context.startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + num)));
            }
        }).setNegativeButton(context.getString(R.string.setting_dialog_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });
        mIosAlertDialog.show();
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The context must be an Activity with a focused view; otherwise the cast or
        // getCurrentFocus() leads to an exception.
        imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static int getWindowWidth(Context context) {
        // Reads the size in pixels from the default display's metrics; getWindowHeigh below does
        // the same for height.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        return mScreenWidth;
    }

    public static int getWindowHeigh(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int mScreenHeigh = dm.heightPixels;
        return mScreenHeigh;
    }

    /**
     * 对字符串进行UTF－8编码，转换其中的空格
     *
     * @param str 要编码的字符串
     * @return 编码后的字符串
     */
    public static String getURLencode(String str) {
        try {
            // Encodes as form data, so a space becomes "+" rather than "%20". Example: "a b" gives
            // "a+b". Null input throws NullPointerException, which is not caught here.
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    // 将时间戳转换为时间
    public static String timeStampToTime(long nowtime) {
        Date d;
        // Renders epoch milliseconds as a date only, in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        d = new Date();
        d.setTime(nowtime);
        String time = dateFormat.format(d);
        return time;
    }

    public static String nowTimeString() {
        Date d;
        // A new formatter is built on every call, so these helpers can be called from several
        // threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        d = new Date();
        String time = dateFormat.format(d);
        return time;
    }

    public static String formatetimeString() {
        Date d;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        d = new Date();
        String time = dateFormat.format(d);
        return time;
    }

    // 拼接错误代码
    public static String formatError(String code, String msg) {
        // Example: code "500" and message "fail" give "500--->fail".
        return code + "--->" + msg;
    }


    /**
     * Context 需要传当前上下文
     * * 先取uid 然后取projectid
     *
     * @return String[]
     */
    public static String[] getUidProjectId(Context context) {
        // Index 0 is uid and index 1 is projectId. A missing key gives "" in its slot.
        SharedPreferences personInfoSp = context.getSharedPreferences("personinfo",
                Context.MODE_PRIVATE);
        String uid = personInfoSp.getString("uid", "");
        String projectId = personInfoSp.getString("projectId", "");
        String[] uidProjectId = {uid, projectId};
        return uidProjectId;
    }


    //存储最后一次的操作时间 通过uid 和projectId 来区分
    public static void saveOperateTime(String operateTime, Context context) {
        SharedPreferences logs = context.getSharedPreferences("logs", Activity.MODE_PRIVATE);
        SharedPreferences personInfoSp = context.getSharedPreferences("personinfo",
                Context.MODE_PRIVATE);
        String uid = personInfoSp.getString("uid", "");
        String projectId = personInfoSp.getString("projectId", "");
        SharedPreferences.Editor editor = logs.edit();
        // The key is uid and projectId joined with no separator. Example: uid "12" and projectId
        // "3" store under "123". commit writes the value synchronously.
        editor.putString(uid + projectId, operateTime);
        editor.commit();
    }

    public static String getOperateTime(Context context) {
        SharedPreferences logs = context.getSharedPreferences("logs", Activity.MODE_PRIVATE);
        SharedPreferences personInfoSp = context.getSharedPreferences("personinfo",
                Context.MODE_PRIVATE);
        String uid = personInfoSp.getString("uid", "");
        String projectId = personInfoSp.getString("projectId", "");
        // Reads the same joined key as saveOperateTime and returns "0" when nothing was saved.
        String OperateTime = logs.getString(uid + projectId, "0");
        return OperateTime;
    }


    /**
     * 格式化电话号码 3-4-4 这样的格式
     * 1、11位手机号 按 3-4-4 分隔
     * 2、以010开头的固定电话 按 3-4-其余 分隔
     * 3、其他区号的固定电话 按 4-4-其余 分隔
     * 其他情况原样返回
     *
     * @param phone
     * @return
     */
    public static String formatPhone(String phone) {
        String s;
        // Mobile numbers are split 3-4-4. Example: "13812345678" becomes "138 1234 5678".
        if (phone != null && phone.length() == 11 && PATTERN_MOBILEPHONE.matcher(phone).find()) {
            String pre = phone.substring(0, 3);
            String midele = phone.substring(3, 7);
            String end = phone.substring(7, 11);
            s = pre + " " + midele + " " + end;
        } else {
            // Strings shorter than 11 characters that are not mobile numbers skip the fixed-line
            // cases and come back unchanged.
            if (phone != null && phone.length() >= 11) {
                Log.v("phoneformat", "当前字符串的内容  = " + phone.toString());
                try {
                    String pre;
                    String midele;
                    String end;
                    // A Beijing-style 010 prefix is split 3-4-rest. Example: "01012345678" becomes
                    // "010 1234 5678".
                    if (FIRST_FIXED_PHONE_PATTERN.matcher(phone).find()) {
                        pre = phone.substring(0, 3);
                        midele = phone.substring(3, 7);
                        end = phone.substring(7, phone.length());
                        s = pre + " " + midele + " " + end;
                        return s;
                    } else if (SECOND_FIXED_PHONE_PATTERN.matcher(phone).find()) {
                        // Any other area code is split 4-4-rest. Example: "057112345678" becomes
                        // "0571 1234 5678".
                        pre = phone.substring(0, 4);
                        midele = phone.substring(4, 8);
                        end = phone.substring(8, phone.length());
                        s = pre + " " + midele + " " + end;
                        return s;
                    }
                } catch (Exception e) {
                    // A substring failure returns the input untouched instead of a partly
                    // formatted string.
                    return phone;
                }
            }
            // Also covers null and long strings that match neither pattern; both are returned as
            // given.
            s = phone;
        }
        return s;
    }


    /**
     * 剔除空格后 超过11位时取末尾11位 再进行格式化
     *
     * @param mobile
     * @return
     */
    public static String changePhoneFormat(String mobile) {
        String namePhone;
        // A null mobile throws here. Spaces are removed before the length test, so a number that
        // was already formatted is counted by its digits.
        mobile = mobile.replace(" ", "");
        int length = mobile.length();
        // Keeps the last 11 characters. Example: "+86 138 1234 5678" becomes "+8613812345678" (14
        // characters), then "13812345678", then "138 1234 5678".
        namePhone = length > 11 ? mobile.substring(length - 11, length) : mobile;
        namePhone = formatPhone(namePhone);
        return namePhone;
    }


    public static String processDistance(String distance) {
        if (distance != null) {
            try {
                // Parsed as an integer number of metres, so input such as "12.5" throws and is
                // returned unchanged by the catch.
                double disValue = Integer.valueOf(distance);
                if (disValue >= 0) {
                    if (disValue < 1000) {
                        // Example: "999" becomes "999米".
                        distance = (int) disValue + "米";
                    } else {
                        // Converts to kilometres rounded half-up to one decimal. Example: "1234"
                        // becomes 1.234, then "1.2公里"; "1500" becomes "1.5公里".
                        disValue = new BigDecimal(disValue / 1000).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        distance = disValue + "公里";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return distance;
    }

    /**
     * 检测GPS是否打开
     *
     * @return
     */
    public static boolean isOpenGps(Context context) {
        // Asks the platform's secure settings whether the GPS location provider is enabled.
        boolean gps = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(),
                LocationManager.GPS_PROVIDER);
        return gps;
    }

    /**
     * 剔除空格 超过20位时取末尾20位
     *
     * @param mobile
     * @return
     */
    public static String phoneFormatt(String mobile) {
        String namePhone = null;
        mobile = mobile.replace(" ", "");
        int mobileLength = mobile.length();
        // Example: a 25-character string with no spaces keeps its last 20 characters; anything 20
        // or shorter comes back whole.
        namePhone = mobileLength > 20 ?
                mobile.substring(mobileLength - 20, mobileLength) :
                mobile;
        return namePhone;
    }

    /**
     * 根据长度剔除 +86 或 12520 前缀以及空格
     *
     * @param mobile
     * @return
     */
    public static String phoneFormat(String mobile) {
        // The switch uses the raw length, spaces included, before anything is stripped.
        switch (mobile.length()) {
            case 11:
                return mobile.replace(" ", "");
            case 14:
                if (mobile.startsWith("+86", 0)) {
                    return mobile.substring(3).replace(" ", "");
                }
                break;
            case 16:
                if (mobile.startsWith("12520", 0)) {
                    // Drops the 5-character prefix and spaces, then formats the rest with
                    // formatPhone.
                    return formatPhone(mobile.substring(5).replace(" ", ""));
                }
                break;
            default:
                return mobile.replace(" ", "");
        }
        // Reached only for a 14-character string without "+86" or a 16-character string without
        // "12520"; such input yields "".
        return "";
    }

    public static long getTime(String user_time, String formate) {
        SimpleDateFormat sdf = new SimpleDateFormat(formate);
        long re_time = 0;
        try {
            // The format string is given by the caller. Input that cannot be parsed returns 0, the
            // epoch, rather than throwing.
            Date d = sdf.parse(user_time);
            re_time = d.getTime();
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return re_time;
    }

    public static String getStrTime(long cc_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The long is read as epoch milliseconds and formatted in the device's default time zone.
        String re_StrTime = sdf.format(cc_time);
        return re_StrTime;

    }

    public static final void openGPS(Context context) {
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            // Sends a broadcast built with the explicit component and data above; if the
            // PendingIntent has been cancelled, only a stack trace is printed.
            PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂时保存 侧滑界面 已保存的筛选条件 总个数
     */
    public static void saveSlidingMeunItemNum(SharedPreferences sp, String key, String num) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, num);
        // commit writes synchronously, so the count can be read back right after this call.
        editor.commit();
    }

    /**
     * 正则验证是否是固定电话号码（带区号或不带区号）
     *
     * @param str
     * @return
     */
    public static boolean isPhone(String str) {
        Pattern p1 = null, p2 = null;
        Matcher m = null;
        boolean b = true;
        p1 = Pattern.compile("^[0][1-9]{2,3}-[0-9]{5,10}$"); // 验证带区号的
        // Without an area code the number needs 6 to 9 digits in total and must not start with 0.
        p2 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$"); // 验证没有区号的
        // Strings longer than 9 characters must carry an area code and a hyphen. Example:
        // "0571-1234567" passes, while "05711234567" fails here.
        if (str.length() > 9) {
            m = p1.matcher(str);
            b = m.matches();
        } else {
            m = p2.matcher(str);
            b = m.matches();
        }
        return b;
    }

    public static String formatetime(String times) {
        int time = Integer.parseInt(times);
        // Seconds above 60 become minutes plus leftover seconds. Example: "125" gives "2分钟5".
        // Exactly "60" is returned as "60". A non-numeric string throws NumberFormatException.
        if (time > 60) {
            int second = time % 60;
            int minute = time / 60;
            times = minute + "分钟" + second;
        }
        // Zero or negative input gives "0".
        times = time > 0 ? times : "0";
        return times;
    }

    public static void goNetRest(Context context) {
        Intent intent;
        // API levels above 10 use the standard wireless settings action. Older ones target the
        // settings component directly.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        context.startActivity(intent);
    }

    /**
     * * uid 和 会话id以及 companyid
     *
     * @param context
     * @return
     */
    public static boolean isTrue(Context context) {
        SharedPreferences sp = context.getSharedPreferences("caldetroHeader", Activity.MODE_PRIVATE);
        SharedPreferences mPersonInfoPref = context.getSharedPreferences("personinfo", Context.MODE_PRIVATE);
        String session = sp.getString("Caldetro-SessionId", "");
        // True only when uid and projectId are neither "" nor "0", a session id is stored in the
        // header file, and companyId is non-zero.
        return !(getUidProjectId(context)[0].equals("0")
                || getUidProjectId(context)[0].equals("")
                || getUidProjectId(context)[1].equals("")
                || getUidProjectId(context)[1].equals("0")
                || session.equals("")
                || mPersonInfoPref.getInt("companyId", 0) == 0);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */

    public static int getSpToPx(Context context, float sp) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 14 sp at a
        // scaledDensity of 2.75 is 38.5, plus 0.5 gives 39.
        return (int) (sp * fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int getDpToPx(Context context, float sp) {
        // Despite the parameter name, this uses density, so it converts dp and gives the same
        // result as getPxByDip.
        float fontScale = context.getResources().getDisplayMetrics().density;
        return (int) (sp * fontScale + 0.5f);
    }

    public static String getAndroidDisplayVersion(Context context) {
        String androidDisplay = Build.DISPLAY;
        // Logs Build.DISPLAY, the build display string, at error level before returning it.
        Log.e("SysUtils", "手机新号" + androidDisplay);
        return androidDisplay;
    }

    public static int getPxByDip(float dipValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 数字更换成美化格式
     *
     * @param s
     * @return
     */
    public static String getNumKb(String s) {
        try {
            BigDecimal moneyDecimal = new BigDecimal(s);
            // Adds thousands separators and keeps at most two decimals, dropping trailing zeros.
            // Example: "1234567.891" gives "1,234,567.89" and "1000.50" gives "1,000.5". Text that
            // is not a number is returned unchanged.
            NumberFormat formatter = new DecimalFormat("#,###.##");
            s = formatter.format(moneyDecimal);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 进入系统拨打号码界面
     */
    public static void goSystemDialUI(Context context, String nbr) {
        if (!TextUtils.isEmpty(nbr)) {
            // Spaces and hyphens are removed. ACTION_VIEW on a tel: URI opens the dialer with the
            // number filled in, without calling, so no call permission is needed.
            Uri uri = Uri.parse("tel:" + nbr.replace(" ", "").replace("-", ""));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    public static void goSystemSMSUI(Context context, String smsTo, String smsBody) {
        if (!TextUtils.isEmpty(smsTo)) {
            // Only spaces are removed from the recipient; an empty recipient does nothing at all.
            Uri smsToUri = Uri.parse("smsto:" + smsTo.replace(" ", ""));
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            if (!TextUtils.isEmpty(smsBody)) {
                // The body is attached only when it is non-empty.
                intent.putExtra("sms_body", smsBody);
            }
            context.startActivity(intent);
        }
    }

    public static int[] getScreenSize(Activity mContext) {
        DisplayMetrics metric = new DisplayMetrics();
        // Returns an array with width at index 0 and height at index 1, both in pixels.
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        return new int[]{width, height};
    }

    /**
     * 检测url地址是否可访问
     */

    public static boolean checkURL(String url) {
        HttpURLConnection conn = null;
        boolean value = false;
        URL Url = null;
        try {
            Url = new URL(url);
            conn = (HttpURLConnection) Url.openConnection();
            // Only HTTP 200 counts as reachable; redirects and errors give false. This is a
            // blocking network call.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                value = false;
            } else {
                value = true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnects on every path, since the response body is never needed.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return value;
    }

    public static String getStrTime(long cc_time, String format) {

        // Same as the one-argument getStrTime, but the caller picks the pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String re_StrTime = sdf.format(cc_time);
        sdf.format(System.currentTimeMillis());
        return re_StrTime;
    }

    /**
     * 加载数组到BaseDictionary对象
     * 字符串数组应该严格按 key:value 这样的形式
     *
     * @param res
     * @param arrayId
     * @return
     */
    public static List<BaseDictionary> makeDic(Resources res, int arrayId) {
        List<BaseDictionary> dics = new ArrayList<BaseDictionary>();
        String[] dicArray = res.getStringArray(arrayId);
        String[] dicStr;
        for (String s : dicArray) {
            dicStr = s.split(":");
            // Each entry is split on ":". Example: "1:北京" gives key "1" and value "北京". An entry
            // with no colon throws ArrayIndexOutOfBoundsException, and any text after a second
            // colon is dropped.
            dics.add(new BaseDictionary(dicStr[0], dicStr[1]));
        }
        return dics;
    }

    /**
     * 加载数组到HashMap
     * 字符串数组应该严格按 key:value 这样的形式
     *
     * @param res
     * @param arrayId
     * @return
     */
    public static HashMap<String, String> makeDicMap(Resources res, int arrayId) {
        HashMap<String, String> dicMap = new HashMap<String, String>();
        String[] dicArray = res.getStringArray(arrayId);
        String[] dicStr;
        for (String s : dicArray) {
            dicStr = s.split(":");
            // If two entries share a key, the later one replaces the earlier in the map.
            dicMap.put(dicStr[0], dicStr[1]);
        }
        return dicMap;
    }

    /**
     * Calculates the MD5 of a string base 16 encoded.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            // Hashes the UTF-8 bytes. Both checked exceptions are turned into RuntimeException
            // because the platform always provides MD5 and UTF-8.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads single-digit bytes so each byte always takes two hex characters, giving a fixed
            // 32-character result. Example: byte 0x0a is written as "0a", not "a".
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    public static Context getContext() {
        // Returns the context held by the application class, so helpers such as lostFocus can work
        // without a caller-supplied context.
        return UILApplication.getContext();
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isRunning = false;
        for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Compares fully qualified class names, so callers must pass the full name, not the
            // simple one.
            if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
                isRunning = true;
                System.out.println("#running service:" + runningServiceInfo.service.getClassName());
                break;
            }
        }
        return isRunning;
    }

    /**
     * 当前任务的根activity是否为引导页或闪屏页
     *
     * @param context
     * @return
     */
    public static boolean isAppOpening(Context context) {
        boolean isOpening = false;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Looks only at the top task. An empty list throws inside the try and yields false.
            ActivityManager.RunningTaskInfo taskInfo = activityManager.getRunningTasks(1).get(0);
            List<ComponentName> componentNames = new ArrayList<ComponentName>();
            componentNames.add(new ComponentName(context, GuideActivity.class));
            componentNames.add(new ComponentName(context, SplashActivity.class));
            if (taskInfo != null
                    && context.getPackageName().equals(taskInfo.baseActivity.getPackageName())) {
                Log.e(TAG, "#app opening:" + taskInfo.baseActivity);
                // True only when that task belongs to this package and its root activity is
                // GuideActivity or SplashActivity.
                isOpening = componentNames.contains(taskInfo.baseActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpening;
    }

    /**
     * 首页是否打开
     *
     * @param context
     * @return
     */
    public static boolean isMainRunning(Context context) {
        // Relies on MainActivity's static accessor returning non-null while the main screen
        // exists.
        return null != MainActivity.getFragmentActivity();
    }

    /**
     * 打开web
     *
     * @param url
     * @param activity
     */
    public static void startWebViewActivity(String url, Activity activity, String headerValue) {
        Intent intent = new Intent(activity, SimpleWebViewActivity.class);
        // SimpleWebViewActivity reads the page address and the extra header value under these two
        // keys.
        intent.putExtra("url", url);
        intent.putExtra("extra_header_value", headerValue);
        activity.startActivity(intent);
    }

    /**
     * 保存用户信息
     *
     * @param context
     * @param userInfo
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        // Writes each field under a fixed key; getUserInfo reads the same keys, so a renamed or
        // added field must be changed in both.
        SharePreferenceUtil.saveString("user_name", userInfo.getUserName(), context);
        SharePreferenceUtil.saveString("user_sex", userInfo.getUserSex(), context);
        SharePreferenceUtil.saveString("user_mobile", userInfo.getUserMobile(), context);
        SharePreferenceUtil.saveString("user_avatar", userInfo.getUserAvatar(), context);
        SharePreferenceUtil.saveString("user_nickname", userInfo.getUserNickName(), context);
        SharePreferenceUtil.saveString("user_id", userInfo.getUserId(), context);
        SharePreferenceUtil.saveString("email", userInfo.getEmail(), context);
        SharePreferenceUtil.saveString("telephone", userInfo.getTelephone(), context);
        SharePreferenceUtil.saveString("area_code", userInfo.getAreaCode(), context);
        SharePreferenceUtil.saveBoolean("is_login", userInfo.isLogin(), context);
        SharePreferenceUtil.saveString("voip_account", userInfo.getUserIMLoginUserId(), context);
        SharePreferenceUtil.saveString("voip_password", userInfo.getUserIMLoginPassword(), context);
        SharePreferenceUtil.saveString("connect_token", userInfo.getConnectToken(), context);
        SharePreferenceUtil.saveString("expire", userInfo.getExpire(), context);
    }

    /**
     * 获取用户信息
     *
     * @param context
     */
    public static UserInfo getUserInfo(Context context) {
        UserInfo userInfo = new UserInfo();
        try {
            String name = SharePreferenceUtil.getString("user_name", context);
            String sex = SharePreferenceUtil.getString("user_sex", context);
            String mobile = SharePreferenceUtil.getString("user_mobile", context);
            String avatar = SharePreferenceUtil.getString("user_avatar", context);
            String nickName = SharePreferenceUtil.getString("user_nickname", context);
            String userId = SharePreferenceUtil.getString("user_id", context);
            String email = SharePreferenceUtil.getString("email", context);
            String telephone = SharePreferenceUtil.getString("telephone", context);
            String areaCode = SharePreferenceUtil.getString("area_code", context);
            boolean isLogin = SharePreferenceUtil.getBoolean("is_login", false, context);
            String connectToken = SharePreferenceUtil.getString("connect_token", context);
            String expire = SharePreferenceUtil.getString("expire", context);
            String voipAccount = SharePreferenceUtil.getString("voip_account", context);
            String voipPassword = SharePreferenceUtil.getString("voip_password", context);
            userInfo.setUserId(userId);
            userInfo.setUserName(name);
            userInfo.setUserSex(sex);
            userInfo.setUserMobile(mobile);
            userInfo.setUserAvatar(avatar);
            userInfo.setUserNickName(nickName);
            userInfo.setEmail(email);
            userInfo.setTelephone(telephone);
            userInfo.setAreaCode(areaCode);
            userInfo.setLogin(isLogin);
            userInfo.setConnectToken(connectToken);
            userInfo.setExpire(expire);
            userInfo.setUserIMLoginUserId(voipAccount);
            userInfo.setUserIMLoginPassword(voipPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }


    public static boolean isUserLogin(Context context) {
        // A missing "is_login" key counts as logged out.
        boolean isLogin = SharePreferenceUtil.getBoolean("is_login", false, context);
        System.out.println("#isLogin:" + isLogin);
        return isLogin;
    }

    /**
     * 判断推送是否绑定
     *
     * @param context
     */
    public static boolean isBindXGToken(Context context) {
        String xgToken = SharePreferenceUtil.getString("xg_token", context);
        // Bound means a non-empty "xg_token" string is stored.
        boolean isBound = !TextUtils.isEmpty(xgToken);
        Log.i(TAG, "#isBound:" + isBound);
        return isBound;
    }

    /**
     * 打印hashMap数据
     */
    public static void printHashMap(Map<String, ?> maps) {
        // Null or empty maps produce no output.
        if (maps != null && !maps.isEmpty()) {
            Set<String> keys = maps.keySet();
            for (String key : keys) {
                Log.i(TAG, "#key:" + key + " value:" + maps.get(key));
            }
        }
    }

    public static void startLoginActivity(Activity context, int requestCode) {
        // Passes a null refer, so "ticket_refer" is saved as null.
        startLoginActivity(context, requestCode, null);
    }

    public static void startLoginActivity(Activity context, int requestCode, String refer) {
        // Skips the launch when a fast double tap is detected or the user is already logged in.
        if (!ClickUtil.isFastDoubleClick() && !SysUtils.isUserLogin(context)) {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            context.startActivityForResult(intent, requestCode);
            // Saved after the launch call, but still within this same handler, so it is stored by
            // the time the login screen runs.
            SharePreferenceUtil.saveString("ticket_refer", refer, context);
        }
    }

    public static void startWXActivity(Activity context, int requestCode) {
        if (!SysUtils.isUserLogin(context)) {
            Intent intent = new Intent();
            intent.setClass(context, WXEntryActivity.class);
            // Stores the enum ordinal, so changing the order of the Operation constants changes
            // the stored value.
            SharePreferenceUtil.saveInt("extra_operation", WXEntryActivity.Operation.WX_LOGIN.ordinal(), context);
            context.startActivityForResult(intent, requestCode);
        }
    }

    public static void clearDataForExit(Context context) {
        final SharedPreferences httpSp = context.getSharedPreferences("caldetroHeader", Context.MODE_PRIVATE);
        httpSp.edit().clear().commit();
        SharePreferenceUtil.clear(context);
        // Must follow clear(), which would otherwise remove it; the store is left holding "-1" as
        // its connect token.
        SharePreferenceUtil.saveString("connect_token", "-1", context);
    }

    public static void lostFocus(View... viewArray) {
        for (View view : viewArray) {
            view.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The value 2 is InputMethodManager.HIDE_NOT_ALWAYS. The application context from
            // getContext is used, so views need no Activity of their own.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
    }

    /**
     * 去掉含有'全部'和'不限'字样的值
     *
     * @return
     */
    public static List<BaseDictionary> rejectDefaultDic(List<BaseDictionary> dics) {
        int index = -1;
        // Stops at the first entry whose value is "全部" or "不限". Only that one entry is removed,
        // and the same list is changed in place and returned.
        for (int i = 0, size = dics.size(); i < size; i++) {
            BaseDictionary bd = dics.get(i);
            if (bd.value.equals("全部") || bd.value.equals("不限")) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            dics.remove(index);
        }
        return dics;
    }

    /**
     * 校验字符串是否为空 为空时提示对应的文字
     *
     * @return
     */
    public static boolean validateEmptyWithToast(Context context, String[] validatedStrings, Integer... integers) {
        // The string at index i is paired with message resource integers[i], so integers must be
        // at least as long as validatedStrings. The first empty string shows its message and
        // returns false.
        for (int i = 0; i < validatedStrings.length; i++) {
            if (TextUtils.isEmpty(validatedStrings[i])) {
                CustomerToast.makeText_2(context, context.getString(integers[i]), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 当字体大小不同时,spannableString可根据此方法获取, 注意charSequence不可为{@link SpannableString}
     *
     * @param source
     * @param start
     * @param end
     * @param span
     * @return
     */
    public static SpannableString getSpanString(CharSequence source, int start, int end, ParcelableSpan... span) {
        if (null == source) {
            return null;
        }
        // valueOf hands back the same object when source is already a SpannableString, so the
        // spans would be added to the caller's object.
        SpannableString ss = SpannableString.valueOf(source);
        if (null != span) {
            for (ParcelableSpan sp : span) {
                // Every span covers the same start to end range, which must lie within the text.
                // Text typed at either edge later does not take the span.
                ss.setSpan(sp, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;

    }

    public static <T> int getHouseMarkerIndex(List<IHouseMarkerOption<T>> houseMarkerList, LatLng centerLatLng) {
        // Starts at the largest double so the first marker always wins. An empty list returns -1.
        double minLatLng = Double.MAX_VALUE;
        int minHouseMarkerIndex = -1;

        for (int i = 0; i < houseMarkerList.size(); i++) {
            IHouseMarkerOption<T> curHouseMarkerOption = houseMarkerList.get(i);
            LatLng curHouseLatLng = curHouseMarkerOption.getShowMarkerLatLng();
            // 角度转弧度 (PI / 180)
            double lat1 = curHouseLatLng.latitude * 0.017453292519943295;
            // Multiplying by PI/180 turns degrees into radians for the trigonometric functions.
            double lat2 = centerLatLng.latitude * 0.017453292519943295;
            double lon1 = curHouseLatLng.longitude * 0.017453292519943295;
            double lon2 = centerLatLng.longitude * 0.017453292519943295;
            double R = 6371;
            // Spherical law of cosines with an earth radius of 6371 km, times 1000 for metres.
            // Math.min keeps rounding from pushing the value above 1, which would make acos return
            // NaN. Example: two points one degree of latitude apart are about 111,195 m apart.
            double d = Math.acos(Math.min(1.0, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
                    * Math.cos(lat2) * Math.cos(lon2 - lon1))) * R * 1000;
            // The strict comparison keeps the earlier index when two markers are equally close.
            if (d < minLatLng) {
                minLatLng = d;
                minHouseMarkerIndex = i;
            }
        }
        return minHouseMarkerIndex;
    }
}
