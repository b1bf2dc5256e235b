/*
 * Drives an in-app APK upgrade. checkNeedUpgradeApk records the target version code and URL.
 * updateVersion then either installs an already-downloaded newer APK or enqueues a download of
 * that URL with the system DownloadManager. A Timer polls the download once a second, forwards
 * percent progress to window.updateApkProgress on the GL thread, and launches the package
 * installer on success. The download ID, query and timer are instance state shared by these steps,
 * so updateVersion must follow checkNeedUpgradeApk on the same instance.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class UpdateApk {
    /**
     * Request code sent along with the request for the install-packages permission.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;
    String mApkurl;
    private DownloadManager mDownloadManager;
    /**
     * Stays -1 until enqueue returns an ID; the progress query and getDownloadFile both filter on
     * it.
     */
    private long mLastDownloadId = -1;
    private Timer mProgressTimer;
    private String TAG = "CATUP";
    private AppActivity mCtx;
    DownloadManager.Query mQuery;
    int mVercode=0;

    UpdateApk(AppActivity act){
        mCtx = act;
    }

    /**
     * Stores the version and URL for the later download, then compares against
     * AppActivity.apkVercode(). For example, vercode 12 over an installed 10 returns 1, while an
     * equal or lower code returns 0.
     */
    public int checkNeedUpgradeApk(int vercode, String url){
        mVercode = vercode;
        mApkurl = url;
        int code = AppActivity.apkVercode();
        Log.i(TAG, "Version code compare: pkgcode="+code+",vercode="+vercode);
        if(mVercode>code){
            return 1;
        }
        return 0;
    }

    public void updateVersion(){
        // A valid local APK newer than the installed app takes priority over a new download, so an
        // earlier finished download is reused.
        File file = checkLocalUpdate();
        if(file!=null){
            Log.d(TAG, "Install local apk...");
            installApk(file);
        }else{
            Log.d(TAG, "Download apk...");
            downLoadApk();
        }
    }
    private void downLoadApk(){
        try{
            mDownloadManager = (DownloadManager)mCtx.getSystemService(mCtx.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(mApkurl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            //设置下载后文件存放的位置
            request.setDestinationInExternalFilesDir(mCtx, Environment.DIRECTORY_DOWNLOADS, mCtx.getPackageName()+".apk");
            // Same destination as the request above. Removing any existing file or directory there
            // keeps an old copy from staying at the target path.
            File apkFile = mCtx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + File.separator
                    + mCtx.getPackageName()+".apk");
            deleteApkFile(apkFile);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);
            ConnectivityManager connectivityManager = (ConnectivityManager)mCtx.getSystemService(mCtx.CONNECTIVITY_SERVICE);
            if(connectivityManager!=null){
                // Metered networks are allowed only when the active network is itself metered, so
                // a download started on mobile data is not held back waiting for Wi-Fi.
                request.setAllowedOverMetered(connectivityManager.isActiveNetworkMetered());
            }
            request.setTitle("奇妙猫之家");
            request.setDescription("正在下载中...");
            request.setMimeType("application/vnd.android.package-archive");
            // enqueue returns at once; the download runs in the system service and is tracked only
            // through this ID.
            mLastDownloadId = mDownloadManager.enqueue(request);
            Log.i(TAG, "###mLastDownloadId="+mLastDownloadId);
            // 1. 获取下载ID对应的下载记录
            mQuery = new DownloadManager.Query().setFilterById(mLastDownloadId);
            showDownloadProgress();
        }catch (Exception e){
            // Any failure here is only printed; no timer starts and JavaScript receives no
            // progress.
            e.printStackTrace();
        }
    }

    private void showDownloadProgress(){
        // 2. 启动定时器，每隔1秒查询一次下载进度
        mProgressTimer = new Timer();
        // First run after 1 ms, then every 1000 ms on the Timer's own background thread, which is
        // why progress is posted to the GL thread.
        mProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "Timer 1s download progress...");
                try {
                    // 3. 查询下载进度
                    Cursor cursor = mDownloadManager.query(mQuery);
                    if (cursor != null && cursor.moveToNext()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // 获取文件总大小和已下载大小
                        long totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        long bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int progress = 0;
                        if(totalSize>0){
                            // Multiplying before dividing keeps integer precision. For example,
                            // 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
                            // An unknown or zero total reports 0.
                            progress = (int)(100*bytesDownloaded/totalSize);
                        }
                        Log.d(TAG, "PROGRESS=>"+progress);
                        // Sent on every tick, including while the download is paused or pending,
                        // so JavaScript can see the same value repeatedly.
                        noticeJsApkProgress(progress);
                        switch (status) {
                            case DownloadManager.STATUS_PAUSED:
                                // 下载暂停
                                Log.d(TAG, "STATUS_PAUSED");
                                break;
                            case DownloadManager.STATUS_PENDING:
                                // 下载延迟
                                Log.d(TAG, "STATUS_PENDING");
                                break;
                            case DownloadManager.STATUS_RUNNING:
                                // 正在下载
                                break;
                            case DownloadManager.STATUS_SUCCESSFUL:
                                // 下载完成，安装APK
                                Log.d(TAG, "STATUS_SUCCESSFUL");
                                // Cancelling stops further ticks; the current run still goes on to
                                // install.
                                mProgressTimer.cancel();
                                File apkFile = getDownloadFile();
                                installApk(apkFile);
                                break;
                            case DownloadManager.STATUS_FAILED:
                                // 下载失败
                                Log.d(TAG, "STATUS_FAILED");
                                // Polling stops here; nothing beyond the last progress value is
                                // sent to JavaScript.
                                mProgressTimer.cancel();
                                break;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1, 1000);
    }

    private void noticeJsApkProgress(int progress) {
        // The script-engine call is posted to the GL thread instead of being made from the Timer
        // thread.
        mCtx.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // For example, progress 25 yields window.updateApkProgress(25);
                String cmd="window.updateApkProgress("+progress+");";
                Cocos2dxJavascriptJavaBridge.evalString(cmd);
            }
        });
    }

    public void installApk(File file) {
        // A null file falls back to a verified local update; if there is none, nothing is
        // installed.
        if(file == null){
            file = checkLocalUpdate();
        }
        if(file == null){
            return;
        }
        Log.i(TAG, "@@@installApk=>"+file.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mCtx.startActivity(intent);
        }else {
            // android8.0 以上请求安装未知来源应用的权限
            if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O) {
                // On Oreo and later, the install-unknown-apps permission is requested when
                // missing. requestPermissions returns at once, and the intent below is still
                // started in the same call.
                boolean allowInstall = mCtx.getPackageManager().canRequestPackageInstalls();
                if(!allowInstall){
                    ActivityCompat.requestPermissions(mCtx, new String[]{
                            Manifest.permission.REQUEST_INSTALL_PACKAGES,
                    }, INSTALL_PACKAGES_REQUESTCODE);
                    Log.i(TAG, "!!!!!!!allowInstall=#############");
                }
            }
            Log.i(TAG, "$$$$ Do install apk @@@@@@@@@@@@");
            // From Nougat on, the URI is always built from the fixed download path through the
            // FileProvider authority packageName + ".fileProvider", not from the file argument.
            File appFile = new File(mCtx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),mCtx.getPackageName()+".apk");
            Uri fileUri = FileProvider.getUriForFile(mCtx, mCtx.getPackageName()+".fileProvider",
                    appFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mCtx.startActivity(intent);
        }
    }

    /*
     * @param deletedFile: 要删除的目标文件夹或文件
     *@result void
     */
    private void deleteApkFile(File deletedFile) {
        if (!deletedFile.exists()) //不存在直接返回
            return ;
        // Children are deleted first, so the directory is empty when delete is called on it.
        if (deletedFile.isDirectory()) {//如果是一个文件夹则递归查找其内容
            File[] files = deletedFile.listFiles();
            if(files!=null){
                for (File file : files) { //递归删除其中内容
                    deleteApkFile(file);
                }
            }
        }
        //是文件或是空文件夹这是直接删除一级目录
        deletedFile.delete();
    }
    private File checkLocalUpdate(){
        try{
            File apkFile = mCtx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + File.separator+ mCtx.getPackageName()+".apk");
            // Returns the file only when it parses as an APK whose version code is higher than the
            // installed one. For example, an archive with code 13 is returned against an installed
            // 12, but 12 against 12 is not.
            if(apkFile!=null && apkFile.isFile()){
                PackageManager manager = mCtx.getPackageManager();
                PackageInfo info = manager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);

                if(info != null){
                    // 读取安装包的版本号
                    long pkgCode = info.versionCode;
                    // Pie and later read the full 64-bit code, the same form getAppCode uses on
                    // those versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        pkgCode = info.getLongVersionCode();
                    }
                    Log.d(TAG,"Exist apk local and code is new=>apkCode="+pkgCode+",appcode="+getAppCode());
                    if(pkgCode>getAppCode()){
                        return apkFile;
                    }
                }
            }
        }catch (Exception e){
            // Any error is treated as having no local update.
            Log.d(TAG,"checkLocalUpdate:本地目录没有已经下载的新版本");
        }
        return null;
    }

    public File getDownloadFile() {
        DownloadManager.Query query = new DownloadManager.Query();
        // Looks up the record for the last enqueued ID and turns its local file URI into a File.
        // Returns null when the record or its path is missing.
        Cursor cursor = mDownloadManager.query(query.setFilterById(mLastDownloadId));
        if (cursor != null && cursor.moveToFirst()) {
            String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

            Uri uri = Uri.parse(uriString);
            String path = uri.getPath();
            cursor.close();
            if(!TextUtils.isEmpty(path)){
                return new File(path);
            }
        }
        return null;
    }

    public long getAppCode(){
        // Fallback value returned if the package lookup fails.
        long code = 1024;
        PackageManager manager = mCtx.getPackageManager();
        // 使用包管理器获取应用程序信息
        try {
            PackageInfo info = manager.getPackageInfo(mCtx.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                code = info.getLongVersionCode();
            }else{
                code = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }
}
