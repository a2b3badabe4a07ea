/*
 * Builds a watch-history grid from two JSON strings kept in SharedPreferences: the catalogue under
 * "content" and play records under "stored_record". Each record with a positive position and
 * duration is matched by style and id against the converted catalogue. The matched VideoInfo gets
 * a progress label and a record time, and is added to historyList. The list is sorted newest first
 * by record time and shown in a vertical grid whose column count depends on screen width. A click
 * sends the chosen item's fields as extras to PlayerActivity. All of this runs in onCreate, and
 * the grid, adapter and border are created only when historyList has entries.
 */
package com.daltalin.olmovietv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalin.olmovietv.component.detail.ListChildrenAdapter;
import com.daltalin.olmovietv.module.ConvertDataToModel;
import com.daltalin.olmovietv.module.VideoInfo;
import com.daltalin.olmovietv.utils.Constants;
import com.daltalin.olmovietv.utils.DensityUtil;
import com.daltalin.olmovietv.widget.AutoLayoutManager;
import com.daltalin.olmovietv.widget.MetroViewBorderImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoryActivity extends Activity {

    private static String TAG = HistoryActivity.class.getSimpleName();

    private RecyclerView mHistoryView;

    private ListChildrenAdapter mChildrenAdapter;
    private GridLayoutManager mListChildrenLayoutManager;

    private MetroViewBorderImpl mMetroViewBorderImpl;
    /**
     * Filled only in onCreate; it holds the catalogue objects themselves, which are changed in
     * place by setProgress and setRecordTime.
     */
    private ArrayList<VideoInfo> historyList = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        Log.i("Testing:", "HistoryActivity");
        SharedPreferences  preferences =getSharedPreferences(Constants.PREFS_FILE,Activity.MODE_PRIVATE);

        String content = preferences.getString("content",null);

        String  playRecord = preferences.getString("stored_record",null);

        // With no "stored_record" entry nothing is built, historyList stays empty, and the grid
        // below is never set up.
        if(playRecord != null){

            JSONArray recordArray = JSONArray.parseArray(playRecord);
            JSONArray recordContent = JSONArray.parseArray(content);
            JSONObject recordObj ;
            // The catalogue list is the "data" entry of the map returned by
            // convertDataToModelList, built with the application's imgsServerAddress; the cast is
            // unchecked.
            List<VideoInfo> localData = (List<VideoInfo>) ConvertDataToModel.convertDataToModelList(recordContent, ((AppManager) HistoryActivity.this.getApplication()).imgsServerAddress).get("data");
            // Both are reset in the else branch on every pass, so a record without
            // "recordPosition" cannot carry over the previous record's values.
            int duration = 0;
            int position = 0 ;

            for(int i = 0 ; i < recordArray.size(); i++){
                recordObj = recordArray.getJSONObject(i);
                // Only "recordPosition" is tested; "recordDuration" is read on the assumption that
                // it travels with it.
                if(recordObj.containsKey("recordPosition")){
                    duration = recordObj.getInteger("recordDuration");
                    position = recordObj.getInteger("recordPosition");
                } else {
                    duration = 0;
                    position = 0;
                }
                String id = recordObj.getString("id");
                String style = recordObj.getString("style");
                String recordTime = recordObj.getString("time");

                // Records with zero progress are dropped here, so a title that was opened but
                // never advanced does not appear in the history.
                if(position > 0 && duration > 0) {
                    // Multiplying before dividing keeps integer precision, e.g. position 1500 and
                    // duration 6000 give 150000 / 6000 = 25, so the label reads "观看至25%".
                    int percent = position * 100 / duration;

                    String progress = "观看至" + percent + "%";
                    if(recordObj.containsKey("tvName")){
                        // An episode name, when present, is put in front of the percentage.
                        progress = recordObj.getString("tvName") + progress;
                    }

                    // The whole catalogue is scanned for each record, and the trim is applied only
                    // to the catalogue side. Every entry whose style and id both match is added,
                    // so duplicate catalogue entries give duplicate rows.
                    for (int j = 0; j < localData.size(); j++) {
                       if(localData.get(j).getStyle().trim().equals(style)){
                           if (localData.get(j).getId().trim().equals(id)) {
                               VideoInfo videoInfo = localData.get(j);
                               videoInfo.setProgress(progress);
                               videoInfo.setRecordTime(recordTime);
                               historyList.add(videoInfo);
                           }
                       }
                    }
                }
            }

        }


        if(historyList.size() > 0) {

            //使用比较器做排序:
            Collections.sort(historyList, new Comparator<VideoInfo>() {
                @Override
                public int compare(VideoInfo lhs, VideoInfo rhs) {
                    // Record times are stored as numeric strings; Long.valueOf throws
                    // NumberFormatException if one is not a number.
                    Long recordTime= Long.valueOf(lhs.getRecordTime().trim());
                    Long compareTime= Long.valueOf(rhs.getRecordTime().trim());
                    // 按照记录时间降序排列
                    if (recordTime.equals(compareTime))
                        return 0;
                    else if (recordTime > compareTime)
                        return -1;
                    else
                        return 1;
                }
            });

            mMetroViewBorderImpl = new MetroViewBorderImpl<VideoInfo>(this);
            mMetroViewBorderImpl.setBackgroundResource(R.drawable.border_color);
            mHistoryView = (RecyclerView) findViewById(R.id.ry_history_list);

            // The default is 5 columns, and 6 are used only when the width in pixels is strictly
            // above 1920, so a 1920-wide screen keeps 5.
            int columnCount = 5;
            float screenWidth = DensityUtil.getWidthInPx(HistoryActivity.this);
            Log.i("Testing:", "screen width: " + screenWidth);
            if (screenWidth > 1920) {
                columnCount = 6;
            }

            mListChildrenLayoutManager = new AutoLayoutManager(this, columnCount);
            mListChildrenLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mHistoryView.setLayoutManager(mListChildrenLayoutManager);

            loadDataForChildrenAdapter(historyList);
            mHistoryView.setItemAnimator(new DefaultItemAnimator());
            mMetroViewBorderImpl.attachTo(mHistoryView);

        }
    }

    /**
     * Each call builds a fresh adapter and replaces the old one. mHistoryView must already have
     * been found, which only happens inside the non-empty branch of onCreate.
     */
    public void setChildAdapter(List<VideoInfo> mVideoInfoList) {
        mChildrenAdapter = new ListChildrenAdapter(mVideoInfoList);
        mHistoryView.setAdapter(mChildrenAdapter);
    }

    /**
     * The click handler reads from childDetailInfoList, so a position maps into the list this
     * adapter was built from.
     */
    private void loadDataForChildrenAdapter(final List<VideoInfo> childDetailInfoList ) {
        Log.i(TAG, "loadDataForChildrenAdapter");

        setChildAdapter(childDetailInfoList);

        mMetroViewBorderImpl.attachTo(mHistoryView);

        // Each extra is read from the clicked position of the list passed in, which here is the
        // sorted historyList.
        mChildrenAdapter.setOnItemClickListener(new ListChildrenAdapter.OnItemClickListener() {
            @Override
            public void onEpisodesItemClick(View view, int position) {
                Log.d("Testing: ", "第 " + position + " 视频点击了");
                Intent intent = new Intent();
                intent.setClass(HistoryActivity.this, PlayerActivity.class);
                intent.putExtra("IDString", childDetailInfoList.get(position).getId());
                intent.putExtra("URLString", childDetailInfoList.get(position).getShareLink());
                intent.putExtra("LINKMETHODString", childDetailInfoList.get(position).getLinkPlayMethod());
                intent.putExtra("INTROString", childDetailInfoList.get(position).getIntro());
                intent.putExtra("NAMEString", childDetailInfoList.get(position).getTitle());
                intent.putExtra("STYLEString", childDetailInfoList.get(position).getStyle());
                intent.putExtra("SCOREString", childDetailInfoList.get(position).getScore());
                intent.putExtra("EPISODEString", childDetailInfoList.get(position).getEpisode());
                intent.putExtra("SHOWTIMEString", childDetailInfoList.get(position).getShowTime());
                intent.putExtra("COUNTRYString", childDetailInfoList.get(position).getCountry());

                HistoryActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        return super.onKeyDown(keyCode, event);
    }
}
