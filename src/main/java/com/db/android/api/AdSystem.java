package com.db.android.api;

import android.content.Context;

import com.dangbei.euthenia.manager.DangbeiAdManager;

/**
 * 广告系统的入口
 *
 * @deprecated 请使用: {@link DangbeiAdManager}
 */
@Deprecated
public final class AdSystem {

    private Context context;

    private static volatile AdSystem instance;

    /**
     * 获取广告系统实例
     *
     * @param context 上下文
     * @return 返回单例
     */
    public static AdSystem getInstance(Context context) {
        // Double-checked locking on the volatile field; only the first caller's context is used,
        // and later arguments are ignored.
        if (instance == null) {
            synchronized (AdSystem.class) {
                if (instance == null) {
                    instance = new AdSystem(context);
                }
            }
        }
        return instance;
    }

    private AdSystem(Context context) {
        // Stores the application context so the singleton never holds onto the caller's activity
        // context.
        this.context = context.getApplicationContext();
        a.a();
    }

    /**
     * 初始化 {@link DangbeiAdManager}
     *
     * @param uspKey uspKey
     * @param uspSec uspSec
     */
    public void init(String uspKey, String uspSec) {
        // Delegates to DangbeiAdManager with an empty string as the final argument; this class
        // adds no state of its own.
        DangbeiAdManager.init(context, uspKey, uspSec, "");
    }

    /**
     * 是否打开log的输出(空实现)
     *
     * @param logState true:开启log输出 ; false:关闭log的输出
     */
    public static void setLogState(boolean logState) {
    }

    /**
     * 多媒体服务是否有超时的限制(空实现)
     *
     * @param timeout
     */
    public static void setTimeout(int timeout) {
    }

    /**
     * 是否清掉焦点(空实现)
     *
     * @param clearFoucus
     */
    public static void setClearFoucus(boolean clearFoucus) {
    }

    /**
     * 是否设置背景全透明(空实现)
     *
     * @param backgoundTransparent
     */
    public static void setBackgroundTransparent(boolean backgoundTransparent) {
    }

    /**
     * 是否阻止Key事件(空实现)
     *
     * @param blocKeyEvent
     */
    public static void setBlocKeyEvent(boolean blocKeyEvent) {
    }
}
