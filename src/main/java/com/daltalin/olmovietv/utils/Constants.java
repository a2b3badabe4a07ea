/*
 * Holds app-wide constants: server and status addresses, a built-in sample of video JSON, menu and
 * country label arrays, an address list and a preferences file name. Most members are final.
 * MAIN_SERVER_ADDRESS_URL and videoSampleList are not final, so code can reassign them at runtime.
 */
package com.daltalin.olmovietv.utils;

public class Constants {

    /**
     * Unlike the status addresses below, this field is not final. Any code can replace it, and
     * every reader then sees the new value.
     */
    public static String MAIN_SERVER_ADDRESS_URL = "https://server-list.example/serverAddress.md";
    public static final String STATUS_ROUTE_ADDRESS = "yyonline/serverStats.md";
    /**
     * Built at class load by appending STATUS_ROUTE_ADDRESS to the host, so changing the route
     * constant changes this address too.
     */
    public static final String STATUS_SERVER_ADDRESS_URL = "http://www.status-host.example/"+STATUS_ROUTE_ADDRESS;
    /**
     * A JSON array of five records. They use the keys ConvertDataToModel reads: mid, mScore,
     * mStyle, mEpisodeName, mEpisode, mPicLink, mName, mBoxPlayLink, mIntime, mIntro, mCategory,
     * mShowtime and mCountry, while mLinkPlayMethod is absent. All five have style "dianying",
     * with mid values 4064 through 4068. Converting them therefore yields videoId "4068" and tvId
     * "0". mScore, mid, mCategory, mCountry and mIntime are JSON numbers, not strings, so
     * ConvertDataToModel reads them back through getString. mPicLink is used only when the server
     * address passed to the converter lacks "http". The field is not final, so it can be replaced.
     */
    public static String  videoSampleList  = "[{\"mPicLink\":\"https://www.66tutup.com/2022/1405.jpg\",\"mIntime\":1653937563,\"mEpisode\":\"0\",\"mScore\":4.8,\"mIntro\":\"\u8981\u76f8\u4fe1\uff1a\u71ac\u8fc7\u5f02\u5730\uff0c\u5c31\u662f\u4e00\u751f\u3002\u6545\u4e8b\u56f4\u7ed5\u8d75\u4e00\u4e00\uff08\u4efb\u654f \u9970\uff09\u548c\u8bb8\u5609\u6811\uff08\u8f9b\u4e91\u6765 \u9970\uff09\u5c55\u5f00\uff0c\u9ad8\u8003\u4e4b\u540e\uff0c\u8d75\u4e00\u4e00\u7ec8\u4e8e\u5411\u6697\u604b\u591a\u5e74\u7684\u8bb8\u5609\u6811\u8868\u767d\uff0c\u5374\u9634\u5dee\u9633\u9519\u5f00\u542f\u4e00\u573a\u5f02\u5730\u604b\u3002\u4ed6\u4eec\u575a\u4fe1\uff1a\u71ac\u8fc7\u5f02\u5730\uff0c\u5c31\u662f\u4e00\u751f\u3002\u53ef\u8fdc\u8ddd\u79bb\u604b\u7231\u7684\u5929\u7136\u963b\u788d\u8003\u9a8c\u7740\u4ed6\u4eec\uff0c\u660e\u660e\u76f8\u7231\uff0c\u5374\u4e0d\u65ad\u7f3a\u5e2d\u5bf9\u65b9\u7684\u751f\u6d3b\u3002\u8d5b\u8d6b\uff08\u9648\u5ba5\u7ef4 \u9970\uff09\u7684\u51fa\u73b0\u4ee5\u53ca\u95fa\u871c\u4e54\u4e54\uff08\u5468\u96e8\u5f64 \u9970\uff09\u548c\u674e\u5510\uff08\u674e\u5b5d\u8c26 \u9970\uff09\u4e00\u6ce2\u4e09\u6298\u7684\u7231\u60c5\u90fd\u8ba9\u8d75\u4e00\u4e00\u611f\u89e6\u826f\u591a\u3002\u5f53\u5f02\u5730\u604b\u5347\u7ea7\u4e3a\u5f02\u56fd\u604b\uff0c\u662f\u7ee7\u7eed\u575a\u6301\uff0c\u8fd8\u662f\u4e00\u522b\u4e24\u5bbd\uff0c\",\"mid\":4068,\"mCategory\":7,\"mStyle\":\"dianying\",\"mShowtime\":\"2022-04-28\",\"mEpisodeName\":\"0\",\"mCountry\":1,\"mBoxPlayLink\":\"https://new.iskcd.com/share/HQAFLWEyworO1Uop\",\"mName\":\"\u6211\u662f\u771f\u7684\u8ba8\u538c\u5f02\u5730\u604b\"},{\"mPicLink\":\"https://www.66tutup.com/2022/1413.jpg\",\"mIntime\":1653937530,\"mEpisode\":\"0\",\"mScore\":5.0,\"mIntro\":\"\u62f3\u51fb\u624b\u65af\u56fe\u5c14\u7279\uff08\u9a6c\u514b\u00b7\u6c83\u5c14\u4f2f\u683c \u9970\uff09\u56e0\u53d7\u4f24\u800c\u7ed3\u675f\u4e86\u4ed6\u7684\u804c\u4e1a\u751f\u6daf\u3002\u4ece\u4e00\u573a\u6b7b\u4ea1\u8f66\u7978\u5e78\u5b58\u540e\uff0c\u4ed6\u51b3\u5b9a\u628a\u63e1\u751f\u547d\u7b2c\u4e8c\u6b21\u673a\u4f1a\uff0c\u7acb\u5fd7\u505a\u4e00\u540d\u7267\u5e08\u3002\\r\\n\u6839\u636e\u771f\u5b9e\u4eba\u7269\u6545\u4e8b\u6539\u7f16\u3002\",\"mid\":4067,\"mCategory\":5,\"mStyle\":\"dianying\",\"mShowtime\":\"2022-04-14\",\"mEpisodeName\":\"0\",\"mCountry\":4,\"mBoxPlayLink\":\"https://new.iskcd.com/share/40A7HPUmnvXgxhXX\",\"mName\":\"\u65af\u56fe\u795e\u7236\"},{\"mPicLink\":\"https://www.66tutup.com/2022/1403.jpg\",\"mIntime\":1653937496,\"mEpisode\":\"0\",\"mScore\":5.0,\"mIntro\":\"\u5e73\u51e1\u5c0f\u9547\u6d41\u4f20\u5343\u5e74\u53e4\u5893\u4f20\u8bf4\uff0c\u5893\u4e2d\u4e0d\u4ec5\u73cd\u5b9d\u65e0\u6570\uff0c\u8fd8\u85cf\u6709\u53ef\u6cbb\u767e\u75c5\u7684\u79d8\u836f\uff0c\u7136\u4f17\u591a\u6478\u91d1\u4eba\u63a2\u5bfb\u90fd\u4e0d\u77e5\u53bb\u5904\uff0c\u65e0\u4eba\u5f52\u6765\u3002\u6478\u91d1\u6821\u5c09\u540e\u4eba\u66f9\u987a\uff08\u738b\u73de\u5609 \u9970\uff09\u8d76\u9e2d\u5b50\u4e0a\u67b6\u8bef\u6253\u8bef\u649e\u8dcc\u5165\u53e4\u5893\u3002\u8fd9\u4e2a\u5893\u6709\u70b9\u4e1c\u897f\uff0c\u8fd9\u4e48\u5927\u7684\u9547\u5893\u795e\u517d\u662f\u771f\u7684\u5b58\u5728\u7684\u5417\uff1f\",\"mid\":4066,\"mCategory\":5,\"mStyle\":\"dianying\",\"mShowtime\":\"2022-05-26\",\"mEpisodeName\":\"0\",\"mCountry\":1,\"mBoxPlayLink\":\"https://new.iskcd.com/share/lDE2DFzbX48W2BLh\",\"mName\":\"\u6478\u91d1\u4e4b\u8be1\u68fa\u4f0f\u519b\"},{\"mPicLink\":\"https://www.66tutup.com/2022/1326.jpg\",\"mIntime\":1653937463,\"mEpisode\":\"0\",\"mScore\":5.0,\"mIntro\":\"\u5f71\u7247\u6539\u7f16\u81ea\u540c\u540d\u4eba\u6c14\u6f2b\u753b\u300a\u5144\u5f1f\u540c\u4f53\u300b\u3002\u8bb2\u8ff0\u4e86\u53cc\u80de\u80ce\u5144\u5f1f\u201c\u767d\u864e\u201d\u548c\u201c\u6cf0\u5c71\u201d\u5728\u7ecf\u5386\u4e86\u4e00\u573a\u8f66\u7978\u540e\u5171\u7528\u4e00\u4e2a\u8eab\u4f53\uff0c\u5728\u9047\u5230\u540c\u6821\u5973\u751f\u65b9\u7b50\u7b50\u540e\uff0c\u5144\u5f1f\u4e4b\u95f4\u751f\u6d3b\u7684\u9ed8\u5951\u4e0e\u5171\u5b58\u7684\u89c4\u5219\u88ab\u6162\u6162\u6253\u7834\uff0c\u540c\u65f6\u5bf9\u5973\u4e3b\u4ea7\u751f\u7684\u7231\u604b\u5bfc\u81f4\u4e00\u7cfb\u5217\u51fa\u4eba\u610f\u6599\u7684\u4e8b\u60c5\u53d1\u751f\u7684\u6545\u4e8b\u3002\",\"mid\":4065,\"mCategory\":5,\"mStyle\":\"dianying\",\"mShowtime\":\"2022-05-23\",\"mEpisodeName\":\"0\",\"mCountry\":1,\"mBoxPlayLink\":\"https://hnzy3.hnzyww.com:65/share/oZxDq2rN10alJ9Ju\",\"mName\":\"\u5144\u5f1f\u540c\u4f53\"},{\"mPicLink\":\"https://www.66tutup.com/2022/1406.jpg\",\"mIntime\":1653937429,\"mEpisode\":\"0\",\"mScore\":8.0,\"mIntro\":\"\u5728\u8bc8\u6b3a\u5e08\u4e4b\u95f4\u88ab\u79f0\u4e3a\u300c\u82f1\u96c4\u300d\u7684\u7b2c\u4e09\u4ee3\u69cc\u4e4b\u5b50\u53bb\u4e16\uff0c\u66fe\u7ecf\u5728\u7b2c\u4e09\u4ee3\u69cc\u4e4b\u5b50\u5e95\u4e0b\u63a5\u53d7\u8bad\u7ec3\u7684\u8fbe\u5b50\uff08\u957f\u6cfd\u96c5\u7f8e \u9970\uff09\u3001\u5c0f\u5c11\u7237\uff08\u4e1c\u51fa\u660c\u5927 \u9970\uff09\u548c\u7406\u67e5\uff08\u5c0f\u65e5\u5411\u6587\u4e16 \u9970\uff09\u4e09\u4eba\u4e3a\u4e86\u5f97\u5230\u53ea\u6709\u4e00\u6d41\u8bc8\u6b3a\u5e08\u624d\u80fd\u7ee7\u627f\u7684\u7b2c\u56db\u4ee3\u300c\u69cc\u4e4b\u5b50\u300d\u79f0\u53f7\uff0c\u6765\u5230\u4e16\u754c\u9057\u4ea7\u57ce\u5e02\u9a6c\u5c14\u4ed6\u5c9b\u74e6\u83b1\u5854\u3002\u8fd9\u6b21\u4ed6\u4eec\u8981\u4e89\u593a\u897f\u73ed\u7259\u524d\u9ed1\u9053\u624b\u4e0a\u7684\u79d8\u5b9d\u53e4\u5e0c\u814a\u96d5\u50cf\u300c\u8d77\u821e\u7684\u7ef4\u7eb3\u65af\u300d\u3002\u5f53\u4ed6\u4eec\u5404\u51fa\u5176\u8c0b\u63a5\u8fd1\u76ee\u6807\u65f6\uff0c\u8b66\u5bdf\u548c\u56fd\u9645\u5211\u8b66\u6765\u5230\u5c55\u5f00\u641c\u67e5\u3002\u6700\u5927\u7684\u9a97\u5c40\u6b63\u5f0f\u5f00\u59cb\uff0c\u7a76\u7adf\u771f\u6b63\u7684\u300c\u82f1\u96c4\u300d\u662f\u8c01\uff0c\u6700\",\"mid\":4064,\"mCategory\":4,\"mStyle\":\"dianying\",\"mShowtime\":\"2022-05-30\",\"mEpisodeName\":\"0\",\"mCountry\":14,\"mBoxPlayLink\":\"https://new.iskcd.com/share/fl6bsQg5au1fu5G8\",\"mName\":\"\u884c\u9a97\u5929\u4e0bJP\uff1a\u82f1\u96c4\u7bc7\"}]";
    /**
     * Thirteen menu labels. The array reference is final, but its elements can still be
     * reassigned, so code that changes one entry changes it for every reader.
     */
    public static final String[] MENU_LIST = new String[]{
            "最新更新","最受好评",
            "电影","电视剧",
            "科幻片","战争片","动作片",
            "喜剧片","故事片","恐怖片",
            "爱情片","纪录片","动画片"
    };
    /**
     * Fourteen country labels. As with MENU_LIST, only the reference is final and the entries stay
     * mutable.
     */
    public static final String[] COUNTRY_LIST = new String[]{
            "内地","香港","台湾","美国","韩国","泰国","欧洲","印度","新加坡","澳大利亚","加拿大","俄罗斯","西班牙","其他"
    };
    /**
     * Holds a single address. Code that loops over it sees exactly one entry.
     */
    public static final String[] URL_SSL3_LIST = new String[]{
            "https://www.yxlmbbs.com:65"
    };
    /**
     * Preferences file name. It is separate from DeviceUuidAsync's own "device_id.xml", so the two
     * stores never share keys.
     */
    public static final String PREFS_FILE = "olmovieTv.xml";
}
