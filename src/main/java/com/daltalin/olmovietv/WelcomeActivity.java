/*
 * Runs the splash screen: it shows a splash ad, fetches the server configuration over HTTP into
 * the shared application object, then either offers an APK update or opens the video list. Control
 * goes from onCreate to createScreenAd, whose ad callbacks start getImgsServerAddressString. That
 * method's OkHttp callbacks run off the main thread and post back to intoMain through
 * runOnUiThread. intoMain compares version codes and either starts DownloadTask, which saves the
 * APK under the external cache and hands it to update() for installation, or launches
 * VideoListActivity. mDialog is assigned in getImgsServerAddressString and dismissed in intoMain,
 * so the fetch must start before intoMain runs.
 */
package com.daltalin.olmovietv;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.daltalin.olmovietv.utils.Constants;
import com.daltalin.olmovietv.utils.DeviceUuidFactory;
import com.daltalin.olmovietv.utils.HttpUtils;
import com.daltalin.olmovietv.utils.MarketUtils;
import com.daltalin.olmovietv.utils.autoUpdate.CommonProgressDialog;
import com.daltalin.olmovietv.widget.CustomProgressDialog;
import com.dangbei.euthenia.manager.DangbeiAdManager;
import com.dangbei.euthenia.manager.OnAdDisplayListenerAdapter;
import com.dangbei.euthenia.ui.IAdContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Splash activity that stays in front until the config fetch, and any update prompt, decide where
 * the user goes next.
 */
public class WelcomeActivity extends Activity{




    /**
     * Carries the welcome fade animation; when it ends, createScreenAd is called again, which the
     * screenAdCreated flag turns into a no-op.
     */
    TextView appName;
    /**
     * Application object shared with later screens: the network callbacks write server addresses
     * and version/APK fields here, and intoMain reads them.
     */
    AppManager app;

    /**
     * Built in the update dialog's positive handler before DownloadTask executes, because the
     * task's onPreExecute, onProgressUpdate and onPostExecute all use it.
     */
    private CommonProgressDialog pBar;
    /**
     * Request code that onActivityResult matches to show the back-from-settings toast.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Loading dialog created when the config fetch starts; intoMain dismisses it unconditionally,
     * so it must already be assigned.
     */
    private Dialog mDialog;

    /**
     * Set as soon as the config fetch starts, so a second ad callback (displaying and failed can
     * both fire) does not start another request.
     */
    private Boolean hasGetLink = false;
    /**
     * Guards createScreenAd so the splash container is created and opened once, even though
     * onCreate, the animation end, initPermission and permission results all call it.
     */
    private boolean screenAdCreated = false;
    private int code = 0 ;

    /**
     * Subfolder of the external cache dir; getFile and update both build the APK path from it, so
     * the downloaded file and the installed file are the same.
     */
    private static final String DOWNLOAD_NAME = "download";

    // 网络线程上读取配置失败时，在主线程进入 Main of App
    private final Runnable intoMainOnUi = new Runnable() {
        @Override
        public void run() {
            intoMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createScreenAd();
        app = (AppManager)getApplication();
        setContentView(R.layout.activity_welcome);
        TextView vName = (TextView) findViewById(R.id.tv_versionName);
        // Shows the version name from MarketUtils after a fixed label.
        vName.setText("Ver.："+MarketUtils.getVersionName(this));

        appName = (TextView) findViewById(R.id.appName);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.welcome_alpha);
        appName.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // By the time the animation ends, onCreate has already set screenAdCreated, so
                // this call normally returns at once.
                createScreenAd();
            }
        });
    }

    /**
     * Picks between the update prompt and the main screen by comparing integer version codes. A
     * null latestVersion falls back to the installed code, so the two are equal and no prompt
     * appears. For example, installed "12" and latest "13" gives 13 > 12, and the dialog is shown.
     * A non-numeric string makes Integer.valueOf throw NumberFormatException.
     */
    private void intoMain(){
        mDialog.dismiss();
        String thisVersionCode = MarketUtils.getVersionCode(WelcomeActivity.this);
        Log.i("Testing: ","thisVersionCode: "+thisVersionCode+" / app.latestVersion:"+app.latestVersion);
        Log.i("Testing: ","latestApkUrl : "+app.latestApkUrl);
        Log.i("Testing: ","BKLatestApkUrl : "+app.BKLatestApkUrl);

        // The fallback config paths store "99" here, so any installed code below 99 leads to the
        // update prompt.
        Integer latestVersionInt = app.latestVersion!=null?Integer.valueOf(app.latestVersion):Integer.valueOf(thisVersionCode);
        Integer thisVersionInt = Integer.valueOf(thisVersionCode);
        // Strictly greater: an equal version goes straight to the main screen.
        if (latestVersionInt > thisVersionInt ){
            AlertDialog.Builder alert = new AlertDialog.Builder(WelcomeActivity.this);
            alert.setTitle("新版本发布")
                    .setMessage("是否更新到最新版？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pBar = new CommonProgressDialog(WelcomeActivity.this);
                    pBar.setCanceledOnTouchOutside(false);
                    pBar.setTitle("正在下载");
                    View titleContent = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.title_dialog, null);
                    pBar.setCustomTitle(titleContent);
                    pBar.setMessage("正在下载");
                    // Stays indeterminate until the first progress update, which only comes when
                    // the server reports a content length.
                    pBar.setIndeterminate(true);//设置进度条是否不明确
                    pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pBar.setCancelable(true);//设置进度条是否可以按退回键取消

                    // 传入主下载地址和备用下载地址
                    final DownloadTask downloadTask = new DownloadTask(WelcomeActivity.this);
                    // Passes the primary and the backup APK URL; doInBackground switches to the
                    // second one when the first does not answer 200.
                    downloadTask.execute(app.latestApkUrl, app.BKLatestApkUrl);
                    // The back key cancels the dialog and, through this listener, the task. The
                    // download loop checks isCancelled, and onCancelled then returns to intoMain.
                    pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            downloadTask.cancel(true);
                        }
                    });

                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //进入Main of App
                    DeviceUuidFactory factory = new DeviceUuidFactory(WelcomeActivity.this);
                    app.uuid = String.valueOf(factory.getDeviceUuid());
                    Intent mainIntent = new Intent(WelcomeActivity.this,VideoListActivity.class);
                    startActivity(mainIntent);
                    overridePendingTransition(R.anim.in_anim, R.anim.out_anim);  // 加入动画
                    WelcomeActivity.this.finish(); //归还资源
                }
            });
            AlertDialog aDialog = alert.show();
            // Window attributes are changed after show(), once the dialog window exists; the width
            // is in pixels.
            android.view.WindowManager.LayoutParams p = aDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = 500;   //宽度设为500
            aDialog.getWindow().setAttributes(p);     //设置生效
        }else{
            //进入Main of App
            DeviceUuidFactory factory = new DeviceUuidFactory(WelcomeActivity.this);
            app.uuid = String.valueOf(factory.getDeviceUuid());
            Intent mainIntent = new Intent(WelcomeActivity.this,VideoListActivity.class);
            startActivity(mainIntent);
            overridePendingTransition(R.anim.in_anim, R.anim.out_anim);  // 加入动画
            WelcomeActivity.this.finish(); //归还资源
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Creates the splash ad container once. If the ad manager returns null, no listener is
     * attached, and this method does not start the config fetch.
     */
    private void createScreenAd(){
    if (screenAdCreated) return;
    screenAdCreated = true;
    final IAdContainer splashAdContainer = DangbeiAdManager.getInstance().createSplashAdContainer(this);
    if (splashAdContainer != null) {
        splashAdContainer.setOnAdDisplayListener(new OnAdDisplayListenerAdapter() {
            @Override
            public void onDisplaying() {
                super.onDisplaying();
                // Starts the config fetch only while the image address is still unknown and no
                // request has begun.
                if (app.getImgsServerAddress() == null && ! hasGetLink)
                    getImgsServerAddressString();
            }

            @Override
            public void onFailed(final Throwable throwable) {
                super.onFailed(throwable);
                Log.e("Testing: ", "onFailed--------all" + System.currentTimeMillis() + "\r\nthrowable = " + throwable.getMessage());
                // A failed ad also starts the fetch, so startup continues without an ad.
                if (app.getImgsServerAddress() == null && ! hasGetLink)
                    getImgsServerAddressString();
            }

            @Override
            public void onFinished() {
                // The remaining ad callbacks only log; navigation depends solely on the config
                // fetch.
                Log.i("Testing:", "AD onFinished");
            }

            @Override
            public void onClosed() {
                Log.i("Testing:", "AD onClosed");
            }

            @Override
            public void onTerminated() {
                Log.i("Testing:", "AD onTerminated");
            }

            @Override
            public void onSkipped() {
                Log.i("Testing:", "AD onSkipped");
            }

            @Override
            public void onTriggered() {
                Log.i("Testing:", "AD onTriggered");
            }
        });
        //显示开屏广告
        splashAdContainer.open();
    }
}

    /**
     * Fetches the server configuration. A 2xx response whose body contains "videos_address" fills
     * the app fields and goes to intoMain. A 2xx response without it shows an exit dialog. A
     * non-2xx response containing "Retried3" falls back to a static config file; any other non-2xx
     * response or network failure goes straight to intoMain with whatever the app object already
     * holds.
     */
    private void getImgsServerAddressString() {
        // Set before the dialog and request, so ad callbacks arriving meanwhile see it and skip.
        hasGetLink = true;
        mDialog = CustomProgressDialog.createLoadingDialog(this, "初始化...");
        mDialog.setCancelable(true);
        mDialog.show();
        // Send http request to get the address of catalogue directories
        HttpUtils.asyncGet(Constants.MAIN_SERVER_ADDRESS_URL, new Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Testing: ", ">> onFailure : e"+e.getMessage());
                // Network failure: no address fields are written, so intoMain usually sees a null
                // latestVersion and skips the update prompt.
                runOnUiThread(intoMainOnUi);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.i("Testing: ", "!response.isSuccessful()");
                    // The error body is read to look for the literal marker that selects the
                    // static fallback.
                    String string = response.body().string();
                    if (string.contains("Retried3")){
                        // 主地址不可用时，从静态地址获取服务器信息
                        Log.d("Testing:", "STATIC_SERVER_ADDRESS_URL:http://config.static-server.example/app/serverStats.md");
                        HttpUtils.asyncGet("http://config.static-server.example/app/serverStats.md", new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.d("Testing: ", ">>STATIC_SERVER_ADDRESS_URL onFailure : " + e.getMessage());
                                runOnUiThread(intoMainOnUi);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String string = response.body().string();
                                // Final URL of the response after any redirects OkHttp followed;
                                // comparing it with the requested address shows whether the
                                // request was redirected.
                                String request = response.request().url().toString();
                                Log.i("Testing:","R:"+request);
                                if (!response.isSuccessful()) {
                                    Log.i("Testing: ", "STATIC_SERVER_ADDRESS_URL response.isSuccessful()"+string);
                                    runOnUiThread(intoMainOnUi);
                                }else{
                                    // Not redirected: the body itself is the JSON config.
                                    if("http://config.static-server.example/app/serverStats.md".equals(request))
                                    {
                                        JSONObject jObject = JSONObject.parseObject(string);
                                        String MAIN_ADDRESS = jObject.getString("MAIN_ADDRESS");
                                        Log.i("Testing:","--> Constants.MAIN_SERVER_ADDRESS_URL:"+Constants.MAIN_SERVER_ADDRESS_URL);
                                        // When MAIN_ADDRESS differs from the built-in address, the
                                        // APK URLs are stored and latestVersion is forced to "99",
                                        // so intoMain offers the update (e.g. installed 20 < 99).
                                        // When they match, nothing is stored and intoMain normally
                                        // goes straight to the list.
                                        if (! (Constants.MAIN_SERVER_ADDRESS_URL.equals(MAIN_ADDRESS))){
                                            app.latestApkUrl = jObject.getString("APK_ADDRESS");
                                            app.BKLatestApkUrl = jObject.getString("BK_APK_ADDRESS");
                                            app.latestVersion = "99";
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                intoMain();
                                            }
                                        });
                                    }else{
                                    // 请求被重定向时，从新地址获取服务器信息
                                    String newRequestUrl = request + Constants.STATUS_ROUTE_ADDRESS;
                                    Log.i("Testing:", "newRequestUrl:" + newRequestUrl);
                                    HttpUtils.asyncGet(newRequestUrl, new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            Log.d("Testing: ", ">>newRequestUrl onFailure : " + e.getMessage());
                                            runOnUiThread(intoMainOnUi);
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            // The body is read before the success check because an
                                            // OkHttp body can be consumed only once and is also
                                            // logged on failure.
                                            String string = response.body().string();
                                            if (!response.isSuccessful()) {
                                                Log.i("Testing: ", "newRequestUrl !response.isSuccessful()"+string);
                                                runOnUiThread(intoMainOnUi);
                                            } else {
                                                // Same handling as the non-redirected static config.
                                                JSONObject jObject = JSONObject.parseObject(string);
                                                String MAIN_ADDRESS = jObject.getString("MAIN_ADDRESS");
                                                Log.i("Testing:", "--> Constants.MAIN_SERVER_ADDRESS_URL:" + Constants.MAIN_SERVER_ADDRESS_URL);
                                                if (!(Constants.MAIN_SERVER_ADDRESS_URL.equals(MAIN_ADDRESS))) {
                                                    app.latestApkUrl = jObject.getString("APK_ADDRESS");
                                                    app.BKLatestApkUrl = jObject.getString("BK_APK_ADDRESS");
                                                    app.latestVersion = "99";
                                                }
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        intoMain();
                                                    }
                                                });

                                            }
                                        }
                                    });
                                }
                                }
                            }
                        });
                    } else {
                        // Non-2xx without the marker: proceed with the current app state.
                        runOnUiThread(intoMainOnUi);
                    }
                }else{
                    String serverAddressString ="";
                    try {
                        // Dismissed early on success; intoMain dismisses it again.
                        if(mDialog.isShowing())
                            mDialog.dismiss();
                        serverAddressString = response.body().string();
                        // The presence of the "videos_address" key is taken as the sign of a
                        // usable config.
                        if (serverAddressString != null && serverAddressString != "" && serverAddressString.contains("videos_address")){
                            JSONObject jObject = JSONObject.parseObject(serverAddressString);
                            // fastjson's getString returns null for absent keys, so missing
                            // entries leave null fields; latest_version then drives the update
                            // check in intoMain.
                            app.imgsServerAddress = jObject.getString("imgs_address");
                            app.videosServerAddress = jObject.getString("videos_address");
                            app.tvsServerAddress = jObject.getString("tvs_address");
                            app.adImgAddress = jObject.getString("adImg_address");
                            app.accessLogAddress = jObject.getString("accessLog_address");
                            app.latestVersion = jObject.getString("latest_version");
                            app.latestApkUrl = jObject.getString("latest_apkurl");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    intoMain();
                                }
                            });
                        }else{
                            // A 2xx body without the key never reaches intoMain: its only way out
                            // is the button that ends the process with System.exit(0).
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(WelcomeActivity.this);
                                    alert.setTitle("客户端异常：")
                                            .setMessage(" 您的客户端设备异常，请确认您的网络状况！").setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.i("Testing: ","ok clicked");
                                            System.exit(0);
                                        }
                                    });
                                    AlertDialog aDialog = alert.show();
                                    android.view.WindowManager.LayoutParams p = aDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                                    p.width = 800;   //宽度设为800
                                    aDialog.getWindow().setAttributes(p);     //设置生效
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i("Testing:","IOException: "+e);
                        runOnUiThread(intoMainOnUi);
                    }
                }
            }
        });
    }


    /**
     * Collects every listed permission not yet granted and requests them in a single call with
     * code 123. Each granted permission triggers createScreenAd, which does nothing after its
     * first call. It is reached from onPostExecute when a download ends with an error.
     */
    private void initPermission() {
        String permissions[] = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                //进入到这里代表没有权限.
            }else{
                createScreenAd();
            }
        }
        // The array is sized to the list, so toArray fills it in place instead of allocating
        // another.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        createScreenAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SETTING) {
            Toast.makeText(this, R.string.message_setting_back, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads the APK on a background thread. It takes the primary and the backup URL, and
     * returns null on success or an error text on failure. onPostExecute installs on null, and
     * otherwise returns to intoMain.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        /**
         * Records which URL actually served the file, so update() rebuilds the same cache path
         * that getFile wrote to.
         */
        private String dwUrl = null;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                Log.i("Testing:","sUrl[0]:"+sUrl[0]);
                Log.i("Testing:","sUrl-length:"+sUrl.length);
                Log.i("Testing:","sUrl[1]:"+sUrl[1]);
                dwUrl = sUrl[0];
                URL url = new URL(dwUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.d("Testing: ", "latestApkUrl:" + "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage());
                    // The primary failed, so the same steps are repeated against the backup URL.
                    connection.disconnect();
                    dwUrl = sUrl[1];
                    url = new URL(dwUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // Both URLs failed; the non-null result sends onPostExecute to intoMain
                        // instead of installing.
                        return "BKLatestApkUrl" + "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage();
                    }

                }
                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // download the file with receiving percentage.
                File file = getFile(dwUrl);
                Log.i("Testing:","file:"+file.getAbsolutePath());
                input = connection.getInputStream();
                output = new FileOutputStream(file);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }


            } catch (Exception e) {
                // Any failure, including a bad URL or an I/O error, becomes the returned error
                // text.
                System.out.println(e.toString());
                return e.toString();
            } finally {
                // Streams are closed and the connection is dropped on every path, including the
                // early returns.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // null signals a completed download to onPostExecute.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            pBar.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // if we get here, length is known, now set indeterminate to false
            pBar.setIndeterminate(false);
            pBar.setMax(100);
            pBar.setProgress(progress[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            // The wake lock is released and the dialog dismissed before either branch: an error
            // goes back to the normal startup path, success opens the installer.
            mWakeLock.release();
            pBar.dismiss();
            if (result != null) {
                initPermission();
                intoMain();
            } else {
                update(context, dwUrl);
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation releases the wake lock and continues to the main screen without
            // installing.
            mWakeLock.release();
            intoMain();
        }

    }

    /**
     * Opens the system installer for the downloaded APK. On Android N and later, a FileProvider
     * content URI is used with read/write grants; the authority string must match a provider the
     * app declares. Older versions use a plain file URI.
     */
    private void update(Context context,String url) {
        Log.i("Testing:  update->",  "update");
        File file = new File(getExternalCacheDir(), DOWNLOAD_NAME);
        File apkFile = new File(file, getFilePath(url));
        Log.i("Testing:","apkFile:"+apkFile.getAbsolutePath());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // 执行动作
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // 执行的数据类型
        if (context == null) {
            // A null context throws instead of building the installer URI.
            Log.i("Testing:  update->", "null.");
            throw new NullPointerException();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
                Log.d("Testing:", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT +" |  Build.VERSION_CODES.N:"+Build.VERSION_CODES.N);
                Uri apkUri = FileProvider.getUriForFile(context.getApplicationContext(), "com.daltalin.olmovietv.fileProvider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                Log.i("Testing:  update->", ">>>==Build.VERSION_CODES.N");
            } else {
                Uri uri = Uri.fromFile(apkFile);
                intent.setDataAndType(uri,
                        "application/vnd.android.package-archive");
                Log.i("Testing:  update->", "<<<<<  Build.VERSION_CODES.N");
            }
            Log.i("Testing:  update->", "start installation");
            // The splash activity is not finished here, so it stays behind the installer.
            startActivity(intent);
        }
    }

    /**
     * Creates the download folder under the external cache if needed and returns the target file
     * for a URL.
     */
    private File getFile(String downUrl){
        File file = new File(getExternalCacheDir(), DOWNLOAD_NAME);
        if (!file.exists())
            file.mkdir();
        return new File(file, getFilePath(downUrl));
    }

    private String getFilePath(String downUrl){
        // Keeps the last slash: ".../apk/tv.apk" gives "/tv.apk", and new File(parent, "/tv.apk")
        // still resolves inside parent. A URL with no slash makes lastIndexOf return -1, so
        // substring throws.
        return downUrl.substring(downUrl.lastIndexOf("/"), downUrl.length());
    }

}
