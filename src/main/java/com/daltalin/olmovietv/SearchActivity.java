/*
 * Lists the catalogue from the "content" preference in a 3-column grid and filters it as the user
 * types on a CustomEasyTVKeyboard. The keyboard's text-change callback runs
 * LocalGroupSearch.searchGroup over videoList, shows a toast when nothing matches, and rebuilds
 * the adapter with the result. Empty text restores the full list. When the keyboard has focus and
 * holds text, Back deletes text instead of leaving the screen. Clicking a grid item opens
 * PlayerActivity with that item's fields as extras.
 */
package com.daltalin.olmovietv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.daltalin.olmovietv.component.detail.ListChildrenAdapter;
import com.daltalin.olmovietv.component.search.CustomEasyTVKeyboard;
import com.daltalin.olmovietv.module.ConvertDataToModel;
import com.daltalin.olmovietv.module.VideoInfo;
import com.daltalin.olmovietv.utils.Constants;
import com.daltalin.olmovietv.utils.search.LocalGroupSearch;
import com.daltalin.olmovietv.widget.AutoLayoutManager;
import com.daltalin.olmovietv.widget.MetroViewBorderImpl;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements CustomEasyTVKeyboard.OnMyTextChangedListener {

    private static String TAG = SearchActivity.class.getSimpleName();

    private RecyclerView mSearchView;

    private ListChildrenAdapter mChildrenAdapter;
    private GridLayoutManager mListChildrenLayoutManager;

    private MetroViewBorderImpl mMetroViewBorderImpl;

    private CustomEasyTVKeyboard customEasyTVKeyboard;

    /**
     * Holds the full catalogue; every search runs against it, and it is shown again when the
     * search text is cleared.
     */
    private ArrayList<VideoInfo> videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Log.i("Testing:", "SearchActivity");

        customEasyTVKeyboard = (CustomEasyTVKeyboard)findViewById(R.id.customInputView);

        //设置监听
        customEasyTVKeyboard.setmOnMyTextChangedListener(this);

        SharedPreferences  preferences =getSharedPreferences(Constants.PREFS_FILE,Activity.MODE_PRIVATE);

        String content = preferences.getString("content",null);

        JSONArray array = JSONArray.parseArray(content);

        // The catalogue is the "data" entry of the converted map, cast to ArrayList without a
        // check.
        videoList = (ArrayList<VideoInfo>) ConvertDataToModel.convertDataToModelList(array, ((AppManager)SearchActivity.this.getApplication()).imgsServerAddress).get("data");

        mMetroViewBorderImpl = new MetroViewBorderImpl<VideoInfo>(this);
        mMetroViewBorderImpl.setBackgroundResource(R.drawable.border_color);

        mSearchView = (RecyclerView) findViewById(R.id.ry_search_list);

        int columnCount = 3;

        mListChildrenLayoutManager = new AutoLayoutManager(this, columnCount);
        mListChildrenLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mSearchView.setLayoutManager(mListChildrenLayoutManager);

        loadDataForChildrenAdapter(videoList);
        mSearchView.setItemAnimator(new DefaultItemAnimator());
        mMetroViewBorderImpl.attachTo(mSearchView);
    }

    public void setChildAdapter(List<VideoInfo> mVideoInfoList) {
        mChildrenAdapter = new ListChildrenAdapter(mVideoInfoList);
        mSearchView.setAdapter(mChildrenAdapter);
    }

    /**
     * Each call builds a new adapter and a new click listener bound to the list passed in, so a
     * clicked position indexes the result set currently shown, not videoList.
     */
    private void loadDataForChildrenAdapter(final List<VideoInfo> childDetailInfoList ) {
        Log.i(TAG, "loadDataForChildrenAdapter");

        setChildAdapter(childDetailInfoList);

        mMetroViewBorderImpl.attachTo(mSearchView);

        mChildrenAdapter.setOnItemClickListener(new ListChildrenAdapter.OnItemClickListener() {
            @Override
            public void onEpisodesItemClick(View view, int position) {
                Log.d("Testing: ", "第 " + position + " 视频点击了");
                Intent intent = new Intent();
                intent.setClass(SearchActivity.this, PlayerActivity.class);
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

                SearchActivity.this.startActivity(intent);
            }
        });
    }



    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 输入内容变化时，结果为空则提示
            if(s != null && s.length() > 0) {
                List<VideoInfo> resultSet = LocalGroupSearch.searchGroup(s, videoList);
                if(resultSet == null || resultSet.size() <= 0){
                    Toast.makeText(SearchActivity.this.getApplicationContext(),"搜索为空",Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the keyboard has focus and its text is non-empty. Returning
        // true keeps the activity open, and any other case falls through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && customEasyTVKeyboard.hasFocus())
        {
            String text = customEasyTVKeyboard.getSearchText();
            Log.i(TAG,"-------- onKeyDown ----------text=" + text);
            if(!TextUtils.isEmpty(text))
            {
                customEasyTVKeyboard.deleteSearchText();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextChanged(String text) {

        Log.i(TAG,"-------------SearchActivity onTextChanged------------text =" + text );
        if (text != null && text.length() > 0) {

            // The grid is rebuilt even when the result is empty, so a search with no matches shows
            // no items instead of keeping the previous ones.
            List<VideoInfo> resultSet = LocalGroupSearch.searchGroup(text, videoList);
            if (resultSet == null || resultSet.size() <= 0) {
                Toast.makeText(SearchActivity.this.getApplicationContext(), "搜索为空", Toast.LENGTH_LONG).show();
            }
            loadDataForChildrenAdapter(resultSet);
        }else {
            // Null or empty text puts the full catalogue back into the grid.
            loadDataForChildrenAdapter(videoList);
        }
    }
}
