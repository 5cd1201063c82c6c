/*
 * Asks a remote endpoint for the newest app version and shows the matching dialog. checkUpdate
 * queries at most once per local day unless the caller passes isNewsComport, storing the fetch day
 * and the response JSON through Utils; later calls that day only re-show a cached forced update.
 * aboutCheckUpdate queries on every call. Both hand the result to onSuccess, which compares
 * version codes and opens either UpdateCenterDialog, whose update button starts UpdateService
 * through updateStore, or the up-to-date bottom sheet.
 */
package com.miberen.bbdb.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.dorraro.basemodel.baseutils.GsonUtils;
import com.dorraro.basemodel.baseutils.LogUtils;
import com.dorraro.basemodel.baseutils.PhoneUtils;
import com.dorraro.basemodel.baseutils.ToastUtils;
import com.miberen.bbdb.R;
import com.miberen.bbdb.util.HttpParamUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateAppUtils {
	private static final String TAG = UpdateAppUtils.class.getSimpleName();
	private static final String ENDPOINT = "http://api.example";

	public static void checkUpdate(final Context mContext, final boolean isNewsComport) {
		long updateTime = Utils.getUpdateTimePre(mContext);
		LogUtils.e("-----updateTime=" + updateTime);
		// Query when nothing was stored yet (0), when the stored day start differs from today's,
		// or when the caller forces it; a midnight stored yesterday never equals getTodayTime(),
		// so the first call each day goes to the network.
		if (updateTime == 0 || updateTime != Utils.getTodayTime() || isNewsComport) {
			PhoneUtils.getUid(mContext);
			PhoneUtils.getMid(mContext);
			PhoneUtils.getChannel(mContext);
			PhoneUtils.getYid(mContext);

			ServiceFactory.createServiceFrom(UpdateEngine.class, ENDPOINT).getUpdateInfoGet(HttpParamUtils.initCommonParam(mContext)).enqueue(new Callback<UpdateInfo>() {
				@Override
				public void onResponse(Call<UpdateInfo> call, Response<UpdateInfo> response) {
					Log.e("------", "----------update---" + GsonUtils.toJson(response.body()));
					// onSuccess runs before the null check because it ignores a null body itself;
					// only a non-null body marks today as checked and replaces the cached JSON, so
					// an empty response lets the next call retry.
					onSuccess(mContext, response.body(), isNewsComport);
					if(response.body()!=null){
						Utils.setUpdateTimePre(mContext, Utils.getTodayTime());
						Utils.setUpdatePre(mContext,GsonUtils.toJson(response.body()));
					}
				}

				@Override
				public void onFailure(Call<UpdateInfo> call, Throwable t) {
					// A failure leaves the stored day unchanged, so the next checkUpdate call
					// queries again.
					ToastUtils.showShort(mContext, "请检查网络...");
				}
			});
		} else {
			// 当天已检查过，只对缓存中的强制更新再次提示
			String updatePre = Utils.getUpdatePre(mContext);
			if(updatePre!=null){
				UpdateInfo update = GsonUtils.fromJson(updatePre,UpdateInfo.class);
				// Only a cached forced update (force other than 0) is shown again; optional
				// updates stay silent until the next day's check.
				if(update==null || update.getForce()==0){
					return;
				}
				onSuccess(mContext,update, isNewsComport);
			}
		}

	}



	/**
	 * 关于里面的检测跟新
	 *
	 * @param mContext
	 * @param isNewsComport
	 */
	public static void aboutCheckUpdate(final Context mContext, final boolean isNewsComport) {
		// Skips the once-per-day gate of checkUpdate but still refreshes the stored day and cached
		// JSON when the body is non-null.
		PhoneUtils.getUid(mContext);
		PhoneUtils.getMid(mContext);
		PhoneUtils.getChannel(mContext);
		PhoneUtils.getYid(mContext);

		ServiceFactory.createServiceFrom(UpdateEngine.class, ENDPOINT).getUpdateInfoGet(HttpParamUtils.initCommonParam(mContext)).enqueue(new Callback<UpdateInfo>() {
			@Override
			public void onResponse(Call<UpdateInfo> call, Response<UpdateInfo> response) {
				Log.e("------", "----------update---" + GsonUtils.toJson(response.body()));
				onSuccess(mContext, response.body(), isNewsComport);
				if(response.body()!=null){
					Utils.setUpdateTimePre(mContext, Utils.getTodayTime());
					Utils.setUpdatePre(mContext,GsonUtils.toJson(response.body()));
				}
			}

			@Override
			public void onFailure(Call<UpdateInfo> call, Throwable t) {
				ToastUtils.showShort(mContext, "请检查网络...");
			}
		});
	}

	/**
	 * Ignores a null response or version code 0; shows the download dialog when the installed code
	 * is lower, otherwise the up-to-date sheet only if isNewsComport is true. Example: installed
	 * 12, server 12, isNewsComport false shows nothing.
	 */
	private static void onSuccess(Context context, UpdateInfo updateInfo, boolean isNewsComport) {
		if (updateInfo == null)
			return;
		if (updateInfo.getVersioncode() == 0)
			return;

		final int code = updateInfo.getVersioncode();
		Log.e(TAG, "368 updateInfo code = " + updateInfo.getVersion());
		if (getVersionCode(context) < code) {//有新版本
			showDialog(context, updateInfo);
		} else if (isNewsComport) {
			showDialogNew(context, updateInfo);
		}
	}

	/**
	 * Reads the installed version code from PackageManager; any exception returns -1, so every
	 * positive server code then counts as newer.
	 */
	public static int getVersionCode(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public static void updateStore(final Context context, String str_url) {
		// str_url : 下载地址，"fyd/update" : 存储目录
		UpdateService.Builder.create(str_url).setStoreDir("fyd/update").build(context);
	}

    /**
     * 显示弹窗
     *
     * @param mContext
     */
    public static void showDialog(final Context mContext,final UpdateInfo updateInfo) {
        // The version becomes the dialog title text and force is passed on so the dialog can block
        // closing for forced updates.
        UpdateCenterDialog mUpdataCenterDialog = new UpdateCenterDialog(mContext, String.valueOf(updateInfo.getVersion()), updateInfo.getUpdatecontent(),updateInfo.getForce());
        mUpdataCenterDialog.setListener(new OnUpdateListener() {
            @Override
            public void update() {
				// The download starts only on the user's tap, using the URL from the same
				// response.
				updateStore(mContext,updateInfo.getDownloadurl());
            }
        });
        // createDialog returns a separate dialog instance holding the inflated view, and that
        // instance is the one shown.
        mUpdataCenterDialog.createDialog().show();

    }

	/**
	 * 最新版本提示
	 *
	 * @param context
	 * @param info
	 */
	public static void showDialogNew(Context context, UpdateInfo info) {
		// Shows a fixed up-to-date message, an empty extra title row and a close button; no
		// OkClickListener is set, so the button only dismisses the sheet.
		UpdateBottomDialog bottomDialog = new UpdateBottomDialog(context);
		bottomDialog
				.title(context.getResources().getString(R.string.update_noupdate))
				.addTitle("")
				.setDownBtn("关闭")
				.show();
	}

    /**
     * Same lookup as getVersionCode but returns the version name, or an empty string on failure.
     */
    public static String getVersionSCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Drops everything up to and including the first dot, e.g. "com.example.app" becomes
     * "example.app"; with no dot indexOf gives -1, start becomes 0 and the whole name is returned.
     */
    public static String subPackageName(String packageName) {
        int start = packageName.indexOf(".") + 1;
        return packageName.substring(start, packageName.length());
    }

}
