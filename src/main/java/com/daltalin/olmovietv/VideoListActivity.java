/*
 * Shows a two-level video catalogue for a TV remote: a parent list of sections and a child list of
 * videos. onCreate first fills mDetailInfoList from the list cached in SharedPreferences, or from
 * Constants.videoSampleList, and shows it. It then fetches a fresh list over HTTP, gunzips and
 * parses it, caches it again, and swaps mDetailInfoList on the UI thread. Every refresh goes
 * through mOnDataFinishedListener, which sorts the list for mParentCurrentPosition and rebinds the
 * child adapter. Focusing a parent item filters and sorts the list, clicking a child starts
 * PlayerActivity, and Back opens an exit dialog.
 */
package com.daltalin.olmovietv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalin.olmovietv.ads.ExitDialog;
import com.daltalin.olmovietv.component.detail.ListChildrenAdapter;
import com.daltalin.olmovietv.component.detail.ListParentAdapter;
import com.daltalin.olmovietv.component.detail.VideoListView;
import com.daltalin.olmovietv.component.detail.VideoListViewAdapter;
import com.daltalin.olmovietv.module.ConvertDataToModel;
import com.daltalin.olmovietv.module.VideoInfo;
import com.daltalin.olmovietv.utils.Constants;
import com.daltalin.olmovietv.utils.DensityUtil;
import com.daltalin.olmovietv.utils.GzipUtil;
import com.daltalin.olmovietv.utils.HttpUtils;
import com.daltalin.olmovietv.utils.ImageUtils;
import com.daltalin.olmovietv.widget.CustomProgressDialog;
import com.daltalin.olmovietv.widget.MetroViewBorderImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Holds the catalogue data, the parent position that is currently focused, and the loading dialog;
 * network callbacks and view listeners all read and write these fields.
 */
public class VideoListActivity extends Activity {
    private static final String TAG = VideoListActivity.class.getSimpleName();
    /**
     * Set in onCreate to the activity that was created most recently, so getInstance returns null
     * until one exists.
     */
    private static VideoListActivity instance;
    private String videosUrl;

    private VideoListView mVideoListView;
    /**
     * Index of the parent item that last gained focus, starting at 0. onPerformData uses it to
     * pick the sort order, and the parent focus listener uses it to skip a rebuild when the same
     * item gains focus again.
     */
    private int mParentCurrentPosition;
    private MetroViewBorderImpl mMetroViewBorderImpl;
    private OnDataFinishedListener mOnDataFinishedListener;
    /**
     * Full catalogue. Each refresh replaces it with a new list rather than filling it, and
     * children lists for parent positions 0 and 1 are this same object.
     */
    private ArrayList<VideoInfo> mDetailInfoList;
    private SharedPreferences prefs;

    /**
     * Loaded from prefs and cleared when the stored time is missing or stale; the shown methods
     * that run never read these two values again.
     */
    private String recordMaxVideoId = "";
    private String recordMaxTvId = "";
    protected static final String PREFS_STORED_DATE = "full_store_date";
    protected static final String PREFS_VIDEO_ID = "video_id";
    protected static final String PREFS_TV_ID = "tv_id";
    protected static final String PREFS_CONTENT = "content";

    public static VideoListActivity getInstance() {
        return instance;
    }
    private AppManager app;
    /**
     * Order matters here: the cached list is parsed before the views exist, and both adapters are
     * bound before onPerformData uses them. The layout listener is registered before
     * loadVideoList, which creates mDialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        mDetailInfoList = new ArrayList<VideoInfo>();
        app = (AppManager) getApplication();
        // The ad image lives on the application object so that the loading dialog and the exit
        // dialog can reuse the same view. Its size is 576 by 315 dp, converted to pixels.
        app.adImageView = new ImageView(VideoListActivity.this);
        app.adImageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(VideoListActivity.this, 576.0F), DensityUtil.dip2px(VideoListActivity.this, 315.0F)));
        ImageUtils.displayImage(app.adImageView, app.adImgAddress);
        Log.i("Testing:", "app.adImageView: "+ app.getAdImageView());
        prefs = getSharedPreferences(Constants.PREFS_FILE, MODE_PRIVATE);
        recordMaxVideoId = prefs.getString(PREFS_VIDEO_ID, "");
        recordMaxTvId = prefs.getString(PREFS_TV_ID, "");
        // Reads 0 when no time was ever stored, which the check below treats as expired.
        long timeStamp = prefs.getLong(PREFS_STORED_DATE, 0);
        // cached ids expire after one week
        if(timeStamp < 1 || (System.currentTimeMillis() - timeStamp > 1000L*60*60*24*7)) {
            recordMaxVideoId = "";
            recordMaxTvId = "";
        }
        String content = prefs.getString(PREFS_CONTENT, "");
        // An empty or one-character stored value, such as the default "", falls back to the
        // bundled sample list.
        content = content.length() < 2 ?  Constants.videoSampleList:content;
        JSONArray contentJsonA = JSONArray.parseArray(content);
        mDetailInfoList.clear();
        // The converter returns a map, and its "data" entry holds the VideoInfo list; the second
        // argument is the base address used for this conversion.
        mDetailInfoList = (ArrayList<VideoInfo>)ConvertDataToModel.convertDataToModelList(contentJsonA,"http://static-host.example/OlmovieTV").get("data");
        videosUrl = app.videosServerAddress;

        setContentView(R.layout.activity_videolist);
        mVideoListView = (VideoListView) findViewById(R.id.videolistview);
        mMetroViewBorderImpl = new MetroViewBorderImpl<>(VideoListActivity.this);
        mMetroViewBorderImpl.setBackgroundResource(R.drawable.border_color);
        loadDataForParentAdapter();
        // The children adapter starts with a null list until onPerformData supplies the real one.
        loadDataForChildrenAdapter(null);

        // Sorts mDetailInfoList in place for the current parent position and rebinds the children
        // to it. It also clears FLAG_NOT_FOCUSABLE so the window can take key focus.
        mOnDataFinishedListener = new OnDataFinishedListener() {
            @Override
            public void onPerformData() {
                Log.i("Testing: ", "mOnDataFinishedListener onPerformData() - mParentCurrentPosition: "+ mParentCurrentPosition);
                List<VideoInfo> childList = mDetailInfoList;
                detailInfoListSort(childList, mParentCurrentPosition);
                loadDataForChildrenAdapter(childList);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        };
        // Called once here so the cached or sample list is on screen before the network reply
        // arrives.
        mOnDataFinishedListener.onPerformData();

        // This listener is registered before loadVideoList() shows mDialog at the end of onCreate.
        // It runs on later layout passes, after mDialog has been assigned.
        mVideoListView.mChildrenView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e(TAG, "onGlobalLayout: ");
                // Acts only while a loading dialog is up, so the work below runs once per load
                // rather than on every layout pass.
                if(mDialog.isShowing()){
                    mDialog.dismiss();
                    Log.i("Testing:", "mParentCurrentPosition:"+ mParentCurrentPosition);
                    // Parent focus is restored only when the first section is current; otherwise
                    // the focus stays where the user left it.
                    if(mParentCurrentPosition == 0)
                        mVideoListView.mParentView.requestFocus();
                    // The header buttons become focusable and clickable only once the first load
                    // has laid out. The listeners are set again on each later dismissal, which
                    // replaces the earlier ones.
                    mVideoListView.mHeaderSearchButton.setFocusable(true); mVideoListView.mHeaderHistoryButton.setFocusable(true);
                    mVideoListView.mHeaderSearchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG, "Search Button Click");
                            Intent it = new Intent();
                            it.setClass(VideoListActivity.this, SearchActivity.class);
                            startActivity(it);
                        }
                    });
                    mVideoListView.mHeaderHistoryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG, "History Button Click");
                            Intent it = new Intent();
                            it.setClass(VideoListActivity.this, HistoryActivity.class);
                            startActivity(it);
                        }
                    });

                }
            }
        });
        // The network load comes last, so its reply always finds the listener and both adapters in
        // place.
        loadVideoList(videosUrl);
        mVideoListView.requestFocus();
        Log.i("Testing:", "mVideoListView.requestFocus():");
    }
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by every loadVideoList call; the layout and failure callbacks always check the
     * newest dialog.
     */
    private Dialog mDialog;
    /**
     * Shows a cancelable loading dialog with the ad image, then requests the list asynchronously.
     * With a null url the dialog is shown and no request is made, so it stays until cancelled or
     * closed by a layout pass.
     */
    public void loadVideoList(String url){
        mDialog = CustomProgressDialog.createLoadingDialog(this, "正在加载中...", app.adImageView);
        mDialog.setCancelable(true);
        mDialog.show();
        if(url == null) return;

        // Routes the decoded body to parseJson.
        final StrProcessor parser = new StrProcessor() {
            @Override
            public void OnParserJsonString(String content) {
                parseJson(content);
            }
        };
        // The Callback methods are not on the UI thread, so onFailure posts its dialog work
        // through runOnUiThread.
        HttpUtils.asyncGet(url, new Callback(){

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Testing: ", ">> onFailure : e"+e.getMessage());
                VideoListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mDialog.isShowing())
                            mDialog.dismiss();
                        // The single positive button retries with the same url, which creates and
                        // shows a fresh loading dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(VideoListActivity.this);
                        builder.setTitle("警告").setMessage("是不是没有升级到最新版？或者您的网络有问题！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.i("Testing: ", "ok clicked");
                                        loadVideoList(url);
                                    }
                                });
                        AlertDialog ad = builder.show();
                        // Only the width is changed, to 500 pixels; the other window attributes
                        // are kept.
                        WindowManager.LayoutParams p = ad.getWindow().getAttributes();  //获取对话框当前的参数值
                   p.width = 500;
                        ad.getWindow().setAttributes(p);

                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                // A non-2xx reply closes the response and leaves the loading dialog up; no error
                // dialog is shown.
                if (!response.isSuccessful()) {
                    Log.i("Testing:", "!response.isSuccessful()");
                    response.close();
                    return;
                }
                String content = response.body().string();
                // A body shorter than two characters holds no list. It is treated like a non-2xx
                // reply.
                if (content.length() < 2) return;
                // The body may arrive wrapped as b'…'. In that case the first two characters and
                // the last one are removed, for example "b'abc'" becomes "abc".
                content = content.substring(0, 2).equals("b'") ? content.substring(2, content.length()-1) : content;
                // The body, after any b'…' wrapper has been removed, is a gzip payload that is
                // decompressed into the JSON text.
                content = GzipUtil.decompressForGzip(content);
                Log.d("Testing: ", "detailInfo : content"+1+" - "+content);
                parser.OnParserJsonString(content);
            }

        });

    }


    /**
     * Callback that receives the decompressed JSON text of a list reply.
     */
    public interface StrProcessor {
        public void OnParserJsonString(String content);
    }

    /**
     * Runs on the OkHttp thread. It stores the raw items plus the returned ids and the current
     * time, and then replaces mDetailInfoList and refreshes the UI on the UI thread.
     */
    private void parseJson(String content) {
        {
            // Expects an object whose "items" array holds the videos; conversion uses the image
            // server address as the base.
            JSONObject contentJsonO = JSONObject.parseObject(content);
            JSONArray items = contentJsonO.getJSONArray("items");
            JSONArray items2 = new JSONArray();
            // Stays "0" when the reply has no items, and that value is then stored as the id.
            String videoId = "0";
            String tvId = "0";
            int size = items.size();
            if(size >0) {
                Map<String, Object> mModelMap = ConvertDataToModel.convertDataToModelList(items, app.imgsServerAddress);
                videoId = (String) mModelMap.get("videoId");
                tvId = (String) mModelMap.get("tvId");
            } else items = items2;
            final Map<String, Object> mModelMap = ConvertDataToModel.convertDataToModelList(items, app.imgsServerAddress);
            // Four separate commits, each a synchronous write on this background thread; the
            // stored time restarts the one-week expiry checked in onCreate.
            prefs.edit().putString(PREFS_VIDEO_ID, videoId).commit();
            prefs.edit().putString(PREFS_TV_ID, tvId).commit();
            prefs.edit().putString(PREFS_CONTENT, items.toString()).commit();
            prefs.edit().putLong(PREFS_STORED_DATE, System.currentTimeMillis()).commit();
            // The shown list and onPerformData's views belong to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDetailInfoList.clear();
                    mDetailInfoList = (ArrayList<VideoInfo>) mModelMap.get("data");
                    Log.d("Testing: ", ">> performData");
                    mOnDataFinishedListener.onPerformData();

                }});
        }
    }

    private void parseJsonOri(String content) {
        JSONObject contentJsonO = JSONObject.parseObject(content);
        JSONArray items = contentJsonO.getJSONArray("items");
        mDetailInfoList.clear();
        final List<VideoInfo> childList = new ArrayList<VideoInfo>();
        JSONArray items2 = new JSONArray();
        String videoId = "0";
        String tvId = "0";
        if(items.size() >0) {
            Map<String, Object> mModelMap = ConvertDataToModel.convertDataToModelList(items, app.imgsServerAddress);
            videoId = (String) mModelMap.get("videoId");
            tvId = (String) mModelMap.get("tvId");
        } else items = items2;
        String content2 = prefs.getString(PREFS_CONTENT, null);
        Map<String, Object> mModelMap;
        if(recordMaxVideoId == "" && recordMaxTvId == "") {
            mModelMap = ConvertDataToModel.convertDataToModelList(items, app.imgsServerAddress);
            mDetailInfoList = (ArrayList<VideoInfo>) mModelMap.get("data");
            prefs.edit().putString(PREFS_VIDEO_ID, videoId).commit();
            prefs.edit().putString(PREFS_TV_ID, tvId).commit();
            prefs.edit().putString(PREFS_CONTENT, items.toString()).commit();
            prefs.edit().putLong(PREFS_STORED_DATE, System.currentTimeMillis()).commit();
        }else{
            items2 = JSONArray.parseArray(content2);
            if(videoId == "0" && tvId == "0" && items2 != null) {
                mModelMap = ConvertDataToModel.convertDataToModelList(items2, app.imgsServerAddress);
                mDetailInfoList = (ArrayList<VideoInfo>) mModelMap.get("data");
            }else {
                if (Integer.valueOf(videoId) > Integer.valueOf(recordMaxVideoId))
                    prefs.edit().putString(PREFS_VIDEO_ID, videoId).commit();
                if (Integer.valueOf(tvId) > Integer.valueOf(recordMaxTvId))
                    prefs.edit().putString(PREFS_TV_ID, tvId).commit();
                if (Integer.valueOf(videoId) > Integer.valueOf(recordMaxVideoId) || Integer.valueOf(tvId) > Integer.valueOf(recordMaxTvId)) {
                    items.addAll(items2);
                    mModelMap = ConvertDataToModel.convertDataToModelList(items, app.imgsServerAddress);
                    mDetailInfoList = (ArrayList<VideoInfo>) mModelMap.get("data");
                    prefs.edit().putString(PREFS_CONTENT, items.toString()).commit();
                }
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("Testing: ", ">> performData");
                mOnDataFinishedListener.onPerformData();

            }});
    }

    /**
     * The parent list maps a position to position / 5, so positions 0–4 give 0 and 7 gives 1. It
     * has no children list of its own and only drives filtering through focus.
     */
    private void loadDataForParentAdapter() {
        VideoListViewAdapter p = new VideoListViewAdapter<String>() {

            @Override
            public int getParentPosition(int position) {
                return position / 5;
            }

            @Override
            public List<VideoInfo> getChildrenList() {
                return null;
            }

            @Override
            public int getChildrenPosition(int position) {
                return 0;
            }

        };
        mVideoListView.setParentAdapter(p);
        // The focus border follows items in the parent list.
        mMetroViewBorderImpl.attachTo(mVideoListView.mParentView);
        mVideoListView.setParentFocusChangeListener(new ListParentAdapter.OnItemFocusListener() {
            @Override
            public void onGroupItemFocus(View view, int position, boolean hasFocus) {
                // Only focus gains matter; losing focus changes nothing.
                if (hasFocus) {
                    if(position != mParentCurrentPosition) {
                        Log.i("Testing: ", " position: " + position + " --- view: " + view);
                        List<VideoInfo> childList;
                        if (mDetailInfoList.size() > 0) {
                            // Positions 0 and 1 show the whole catalogue, and later positions show
                            // a filtered copy. Sorting position 0 or 1 therefore reorders
                            // mDetailInfoList itself.
                            childList = position <= 1 ? mDetailInfoList : detailInfoListFilter(mDetailInfoList, position);
                            detailInfoListSort(childList, position);
                            loadDataForChildrenAdapter(childList);
                        } else {
                            Log.i("Testing:", "mDetailInfoList.size() <= 0");
                                loadVideoList(videosUrl);
                        }
                    }
                    // Updated even when the position is unchanged, so a repeat focus does nothing.
                    mParentCurrentPosition = position;
                }
            }
        });
        Log.i("Testing: ", "loadDataForParentAdapter");
    }

    /**
     * The click listener captures the same list the adapter shows, so a clicked position indexes
     * the item that is on screen.
     */
    private void loadDataForChildrenAdapter(final List<VideoInfo> childDetailInfoList) {

        VideoListViewAdapter c = new VideoListViewAdapter<String>() {

            @Override
            public int getParentPosition(int position) {
                Log.i("Testing: ", "episodesPosition:" + position);
                // For example, position 12 gives 2.
                return position / 5;
            }

            @Override
            public int getChildrenPosition(int position) {
                return position * 10;
            }

            @Override
            public List<VideoInfo> getChildrenList() {
                return childDetailInfoList;
            }

        };
        mVideoListView.setChildAdapter(c);
        // Reattaching the border moves its tracking to the children list.
        mMetroViewBorderImpl.attachTo(mVideoListView.mChildrenView);
        mVideoListView.setChildrenItemClickListener(new ListChildrenAdapter.OnItemClickListener() {

            @Override
            public void onEpisodesItemClick(View view, int position) {
                Log.d("Testing: ", "第 " + (position) + " 视频点击了");
                Intent it = new Intent();
                it.setClass(VideoListActivity.this, PlayerActivity.class);
                // Each extra is read from the clicked item; PlayerActivity receives them under
                // these fixed keys.
                it.putExtra("IDString", childDetailInfoList.get(position).getId());
                it.putExtra("URLString", childDetailInfoList.get(position).getShareLink());
                it.putExtra("LINKMETHODString", childDetailInfoList.get(position).getLinkPlayMethod());
                it.putExtra("INTROString", childDetailInfoList.get(position).getIntro());
                it.putExtra("NAMEString", childDetailInfoList.get(position).getTitle());
                it.putExtra("STYLEString", childDetailInfoList.get(position).getStyle());
                it.putExtra("SCOREString", childDetailInfoList.get(position).getScore());
                it.putExtra("EPISODEString", childDetailInfoList.get(position).getEpisode());
                it.putExtra("SHOWTIMEString", childDetailInfoList.get(position).getShowTime());
                it.putExtra("COUNTRYString", childDetailInfoList.get(position).getCountry());
                startActivity(it);
            }
        });
    }

    /**
     * Position 2 keeps items whose trimmed style is "dianying", and position 3 keeps those with
     * "dianshiju". Position 4 and above keeps items whose trimmed category equals position minus 3
     * as text, so position 5 matches category "2". An empty input gives an empty new list.
     */
    private List<VideoInfo> detailInfoListFilter(List<VideoInfo> detailInfoList,
                                                 int position) {
        List<VideoInfo> filteredDetailInfoList = new ArrayList<VideoInfo>();

        // Computed for every position but compared only when position is 4 or more.
        String category = String.valueOf(position - 3);
        for(int i=0; i<detailInfoList.size(); i++) {
            if (position <= 3) {
                switch (position) {
                    case 2: {
                        if (detailInfoList.get(i).getStyle().trim().equals("dianying"))
                            filteredDetailInfoList.add(detailInfoList.get(i));
                        break;
                    }
                    case 3: {
                        if (detailInfoList.get(i).getStyle().trim().equals("dianshiju"))
                            filteredDetailInfoList.add(detailInfoList.get(i));
                        break;
                    }
                    default: {
                        // Positions 1 and below return the input list itself, not a copy; the
                        // shown callers never reach this branch.
                        filteredDetailInfoList = detailInfoList;
                        break;
                    }
                }
            } else {
                if (detailInfoList.get(i).getCategory().trim().equals(category))
                    filteredDetailInfoList.add(detailInfoList.get(i));
            }
        }

        return filteredDetailInfoList;
    }

    /**
     * Sorts the given list in place. Index 1 orders by score from highest down, using the score's
     * own compareTo. Every index then breaks ties by intime parsed as an integer, largest first.
     * For example, intimes "20" and "5" give -1, so 20 comes before 5, where a string compare
     * would put "5" first.
     */
    private void detailInfoListSort(List<VideoInfo> detailInfoList, final int sortIndex) {

        Collections.sort(detailInfoList, new Comparator<VideoInfo>() {
            // Overwritten on every compare call, so its starting value never affects the result.
            int compareOther = -9999;
            @Override
            public int compare(VideoInfo detailInfo1, VideoInfo detailInfo2) {
                switch (sortIndex) {
                    case 1: {
                        compareOther =  -1 * detailInfo1.getScore().compareTo(detailInfo2.getScore());
                        break;
                    }
                    case 0: {
                        compareOther =  0;
                        break;
                    }
                    default: {
                        compareOther =  0;
                        break;
                    }
                }
                // ties fall back to newest intime first
                return (compareOther != 0) ? compareOther  : (Integer.parseInt(detailInfo1.getIntime()) != Integer.parseInt(detailInfo2.getIntime())) ? 
                		(Integer.parseInt(detailInfo1.getIntime()) > Integer.parseInt(detailInfo2.getIntime()) ? -1 : 1) : 0;
            }
        });
    }

    /**
     * Back opens the exit dialog sized to the display width. Super is not called and false is
     * returned, so the default back handling is not started from this key press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            final ExitDialog exitDialog = new ExitDialog(VideoListActivity.this, app.adImageView);
            exitDialog.setListener(new ExitDialog.OnExitClickListener() {
                @Override
                public void cancel() {
                    // Cancel only closes the dialog and leaves the activity running.
                    exitDialog.dismiss();
                }

                @Override
                public void exit() {
                    // Exit finishes the activity, which leads to onDestroy.
                    finish();
                }
            });
            exitDialog.show();

            Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = exitDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = d.getWidth();
            exitDialog.getWindow().setAttributes(p);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called after the catalogue is set, to sort it and rebind the children list.
     */
    public interface OnDataFinishedListener {
        public void onPerformData();
    }

    /**
     * Removes this activity from the utils AppManager stack, which is a different class from the
     * AppManager type of the app field. System.exit(0) then ends the whole process, so nothing
     * runs after it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.daltalin.olmovietv.utils.AppManager.getAppManager().finishActivity(this);
        System.exit(0);
    }
}
