/*
 * Static helpers that act on other apps through PackageManager and ActivityManager. They fire
 * system intents to install an APK or uninstall a package, resolve a package's launcher activity
 * and start it, and test whether a package is installed, at least a given versionCode, or matches
 * a stored MD5 of its installed APK. Others read the package name and versionCode from an APK
 * file, pull a channel suffix from an entry name inside this app's own APK, and scan running tasks
 * or services. Each call stands alone with no shared state, and most failures become false, 0, -1,
 * null or an empty string.
 */
package com.dorraro.basemodel.baseutils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkUtils {
    public static final String TAG = ApkUtils.class.getSimpleName();

    /**
     * 描述:安装应用
     */
    public static void normalInstall(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            //参数1 上下文, 参数2 在AndroidManifest中的android:authorities值, 参数3  共享的文件
            Uri apkUri =
                    FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                            file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        // NEW_TASK is set on both branches so a non-Activity context can start the installer; the
        // call returns before the user answers, and an ActivityNotFoundException is not caught
        // here.
        context.startActivity(intent);
    }

    /**
     * Opens the system uninstall prompt via ACTION_DELETE on a package: URI; the user must
     * confirm, and the method returns at once.
     */
    public static void uninstall(Context context, String pkgName) {
        Uri packageURI = Uri.parse("package:" + pkgName);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Instance method, unlike its static siblings: it reads the package name from the APK with
     * getPackageName and launches it through the two-argument overload, dropping the boolean
     * result.
     */
    public void goStartApplicationWithPackageName(Context context, File file) {
        goStartApplicationWithPackageName(context, getPackageName(context, file.getAbsolutePath()));
    }

    /**
     * 描述:激活应用
     */
    public static boolean goStartApplicationWithPackageName(Context context, String packagename) {
        // An unknown package surfaces as NameNotFoundException and returns false before any intent
        // is built.
        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if (packageinfo == null) {
            return false;
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
        // A package can be installed yet declare no launcher activity, so an empty query result
        // also returns false.
        if (resolveinfoList == null || resolveinfoList.isEmpty()) {
            return false;
        }
        // When several launcher activities match, only the first one returned is started.
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            // The explicit ComponentName skips any chooser and NEW_TASK allows a non-Activity
            // context; true means only that startActivity returned without throwing.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * 描述:激活应用
     */
    public static boolean goStartApplicationWithPackageName(Context context, String packagename, String tag) {
        // Runs the same steps as the two-argument overload: false when the package is missing or
        // has no launcher activity, otherwise the first launcher activity is started and true
        // returned.
        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if (packageinfo == null) {
            return false;
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
        if (resolveinfoList == null || resolveinfoList.isEmpty()) {
            return false;
        }
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * 描述:判断某个包名的应用是否安装在设备上
     */
    public static boolean isAvailable(Context context, String packageName) {
        // Walks the whole installed-package list instead of looking up one name, so cost grows
        // with the number of installed apps.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) { // 用于装载packagename
                pName.add(pinfo.get(i).packageName);
            }
        }
        // 判断packName是否在pName集合中
        return pName.contains(packageName);
    }

    /**
     * 描述:判断应用是否已安装
     */
    public static boolean isAvailableVisible(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an unknown name; that or any other
        // exception, null names included, becomes false.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hashes the installed APK at sourceDir with MD5Utils.md5sum and compares it with md5; a
     * missing package, or a null hash that makes equals throw, lands in the catch and returns
     * false, while a null md5 argument simply compares unequal.
     */
    public static boolean isAvailableMyAppStats(Context context, String packageName, String md5) {
        try {
            boolean res = false;
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            String curmd5 = MD5Utils.md5sum(pInfo.applicationInfo.sourceDir);
            if (curmd5.equals(md5))
                res = true;
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when the package cannot be found or its icon fails to load, so callers must
     * handle null.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return pInfo.applicationInfo.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 描述:判断已安装应用的版本是否不低于versionCode
     */
    public static boolean isAvailableVisible(Context context, String packageName, int versionCode) {
        try {
            PackageManager pm = context.getPackageManager();
            // Compares the integer versionCode, not the version name: installed 12 against 10
            // gives true, 12 against 13 gives false, and an uninstalled package also gives false.
            PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
            return pInfo.versionCode >= versionCode ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 描述:应用是否安装在系统中
     */
    public static boolean isCheckAPP(Context context, String packagename) {
        // Same lookup as isAvailableVisible without the activity flag; every exception counts as
        // not installed and nothing is printed.
        try {
            context.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isTaskCheckAPP(Context context, String packageName, String dbMd5) {
        // Null or empty names return false before PackageManager is touched.
        if (packageName == null || packageName.equals(""))
            return false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            String realPath = pInfo.applicationInfo.sourceDir.toString();
            // A null or empty stored MD5 skips hashing, so any installed package counts as a
            // match; only a non-empty dbMd5 triggers a hash of the installed APK.
            if (dbMd5 != null && !"".equals(dbMd5)) {
                String md5 = MD5Utils.md5sum(realPath);
                return md5.equals(dbMd5);
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("-----package=" + packageName + "" + dbMd5 + "" + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * 描述:检查应用是否安装及md5是否一致 | 0:未安装 1:一致 2:不一致
     */
    public static int getTaskCheckAPP(Context context, String packageName, String dbMd5) {
        LogUtils.e("-----package=" + packageName + "" + dbMd5);
        // Null or empty names give 0, the same code as not installed, so callers cannot tell the
        // two cases apart.
        if (packageName == null || packageName.equals(""))
            return 0;
        LogUtils.e("-----package=" + packageName + "" + dbMd5);
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            String realPath = pInfo.applicationInfo.sourceDir.toString();
            // Trace: installed with empty dbMd5 gives 1; installed with dbMd5 equal to the APK
            // hash gives 1, different gives 2; an uninstalled package throws NameNotFoundException
            // and the catch gives 0.
            if (dbMd5 != null && !"".equals(dbMd5)) {
                String md5 = MD5Utils.md5sum(realPath);
                if (md5.equals(dbMd5))
                    return 1;
                else
                    return 2;
            } else {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("-----package=" + packageName + "" + dbMd5 + "" + e.getLocalizedMessage());
            return 0;
        }
    }

    /**
     * 描述:判断apk对应的应用是否已安装且版本不低于apk
     */
    public static boolean isAvailableName(Context context, File apkFile) {
        // Delegates to isPackageName, so a file that does not parse as an APK gives false.
        String apkPath = apkFile.getAbsolutePath();
        return isPackageName(context, apkPath);
    }

    public static String getPackageName(Context context, String pathName) {
        String name = "";
        try {
            PackageManager pm = context.getPackageManager();
            // Reads the archive without installing it; getPackageArchiveInfo returns null for a
            // missing or unparsable file, leaving the empty string that callers must treat as
            // failure.
            PackageInfo info = pm.getPackageArchiveInfo(pathName, PackageManager.GET_ACTIVITIES);

            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                name = appInfo.packageName; // 得到安装包名
                return name;
            }
        } catch (Exception e) {
        }
        return name;
    }


    public static boolean isPackageName(Context context, String pathName) {
        boolean res = false;
        String name = "";
        // True only if the APK parses and the same package is installed with versionCode at least
        // the APK's: APK 5 with installed 5 gives true, installed 4 gives false. Exceptions from
        // the parse propagate, unlike in getPackageName.
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(pathName, PackageManager.GET_ACTIVITIES);

        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            name = appInfo.packageName; // 得到安装包名
            int versoncode = info.versionCode;
            res = isAvailableVisible(context, name, versoncode);
        }

        return res;
    }

    /**
     * 描述:获取apk文件的版本号
     */
    public static int getFileVersionCode(Context context, String pathName) {
        // 0 is both the default and the failure value, returned when the APK cannot be parsed.
        int appVer = 0;
        PackageManager pm;
        try {
            pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(pathName, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                appVer = info.versionCode;
            }

        } catch (Exception e) {

        }
        return appVer;
    }


    /**
     * 描述:获取apk包中的渠道信息
     */
    public static String getChannelFromApk(Context context, String channelPrefix) {
        // Reads this app's own installed APK as a zip and takes the first entry whose name starts
        // with channelPrefix, so the channel travels in an entry name rather than in file
        // contents.
        ApplicationInfo appInfo = context.getApplicationInfo();
        String apkPath = appInfo.sourceDir;
        String key = channelPrefix + "";
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(apkPath);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // split reads channelPrefix as a regex, while startsWith and substring use it literally.
        // Example: prefix "ch_" and entry "ch_abc" split into "" and "abc", so "abc" is returned;
        // with no matching entry ret stays empty and "" comes back.
        String[] split = ret.split(channelPrefix);
        return split.length >= 2 ? ret.substring(key.length()) : "";
    }


    public static void doStartApplicationWithPackageName(Activity cont, String packagename) {

        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        PackageInfo packageinfo = null;
        // Activity-bound variant that returns nothing: an unknown package only prints the stack
        // trace and returns, and an app without a launcher activity is silently skipped.
        try {
            packageinfo = cont.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = cont.getPackageManager().queryIntentActivities(resolveIntent, 0);

        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cont.startActivity(intent);
        }

    }


    public static boolean isAppRunning(Context context, String packagename) {
        // Matches each of up to 100 running tasks by its base activity's package; since Android
        // 5.0 getRunningTasks returns only the caller's own tasks, so other packages are usually
        // not found.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        if (list.size() <= 0) return false;
        for (ActivityManager.RunningTaskInfo appProcess : list) {
            if (appProcess.baseActivity.getPackageName().equals(packagename)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 描述: 获取应用uid
     */
    public static int getPackageUid(Context context, String packageName) {
        // Returns the uid the system assigned to the installed package, or -1 when the package is
        // missing or lookup fails.
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                return applicationInfo.uid;
            }
        } catch (Exception e) {

        }
        return -1;
    }

    public static boolean isProcessRunning(Context context, int uid) {
        // Scans up to 200 running services and returns true when any runs under the given uid, so
        // an app with no running service gives false; from Android 8.0 this list holds only the
        // caller's own services.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(200);
        if (list.size() > 0) {
            for (ActivityManager.RunningServiceInfo appProcess : list) {
                if (uid == appProcess.uid) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void wchatSetup(Context context) {
        // Starts a fixed launcher activity of a hard-coded package by explicit ComponentName; a
        // null context returns at once, and a missing package or activity throws
        // ActivityNotFoundException, which is caught and printed.
        if (context == null) {
            return;
        }

        try {
            Intent intent = new Intent();
            ComponentName cm = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cm);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void jdSetup(Context context) {
        // Same pattern as wchatSetup with a different hard-coded package and activity.
        if (context == null) {
            return;
        }

        try {
            Intent intent = new Intent();
            ComponentName cm = new ComponentName("com.jingdong.app.mall", "com.jingdong.app.mall.MainFrameActivity");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cm);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
