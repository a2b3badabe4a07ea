/*
 * Turns a JSON array of video records into VideoInfo objects and reports the largest numeric id
 * seen for each of two styles. The single static method returns a map holding the list under
 * "data", the largest "dianying" id under "videoId" and the largest "dianshiju" id under "tvId".
 */
package com.daltalin.olmovietv.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvertDataToModel {
    public static Map<String,Object> convertDataToModelList(JSONArray jsonVideos, String mServerAddress){
        Map<String,Object> modelMap = new HashMap<>();
        List<VideoInfo> data = new ArrayList<>();
        // The maxima are kept as strings and compared by parsing each time. Because they start at
        // "0", a style with no records is reported as "0", and ids of 0 or below never replace it.
        String maxId="0";
        String maxTvId="0";
        for (int i = 0; i < jsonVideos.size(); i++) {
            VideoInfo videoInfo = new VideoInfo();

            // Each element must be a JSONObject, or the cast throws ClassCastException.
            JSONObject jsonObjectItem = (JSONObject) jsonVideos.get(i);

            String id = jsonObjectItem.getString("mid");

            // A score without a decimal point gets ".0" added, so a score read as "5" becomes
            // "5.0" while "4.8" is kept as is.
            String score  = jsonObjectItem.getString("mScore");
            if(!score.contains("."))
                score = score+".0";

            String style = jsonObjectItem.getString("mStyle");

            String seasonnumber = jsonObjectItem.getString("mEpisodeName");
            seasonnumber = seasonnumber.trim();

            String episodenumber = jsonObjectItem.getString("mEpisode");
            episodenumber = episodenumber.trim();


            // The text shown with the item defaults to the score. Only "dianshiju" records use the
            // trimmed episode instead.
            String infotext = score;
            if (style.trim().equals("dianshiju")) {
                // A mid that is not numeric makes Integer.valueOf throw NumberFormatException, and
                // the exception leaves the method.
                if(Integer.valueOf(id)>Integer.valueOf(maxTvId))
                    maxTvId = id;
                infotext = episodenumber;

            }else if(style.trim().equals("dianying")){
                if(Integer.valueOf(id)>Integer.valueOf(maxId))
                    maxId = id;
            }

            String picLink = "";
            // For a server address containing "http", the poster path is built from the address,
            // the style and the id. For example, address S with style "dianying" and id "4068"
            // gives S/imgs/dianying4068.jpg. Here the untrimmed style is used, unlike in the
            // comparisons above. Otherwise the record's own mPicLink is used.
            if(mServerAddress.contains("http")){//Is online data url
                picLink  = mServerAddress + "/imgs/"+style+id+".jpg";
            }else
                picLink = jsonObjectItem.getString("mPicLink");

            String mName = jsonObjectItem.getString("mName");

            String shareLink = jsonObjectItem.getString("mBoxPlayLink");

            String playMethod = jsonObjectItem.getString("mLinkPlayMethod");

            String intime = jsonObjectItem.getString("mIntime");

            String intro = jsonObjectItem.getString("mIntro");

            String category = jsonObjectItem.getString("mCategory");

            String showtime = jsonObjectItem.getString("mShowtime");

            String country = jsonObjectItem.getString("mCountry");

            videoInfo.setPoster(picLink);
            videoInfo.setInfotext(infotext);
            videoInfo.setTitle(mName);
            videoInfo.setShareLink(shareLink);
            videoInfo.setLinkPlayMethod(playMethod);
            videoInfo.setId(id);
            videoInfo.setCategory(category);
            videoInfo.setIntime(intime);
            videoInfo.setScore(score);
            videoInfo.setIntro(intro);
            videoInfo.setStyle(style);
            videoInfo.setEpisode(episodenumber);
            videoInfo.setShowTime(showtime);
            videoInfo.setCountry(country);


            data.add(videoInfo);
        }
        // The list keeps the input order, one VideoInfo per array element.
        modelMap.put("data",data);
        modelMap.put("videoId",maxId);
        modelMap.put("tvId",maxTvId);
        return modelMap;
    }
}
