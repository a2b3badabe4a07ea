/*
 * Samples received bytes once a second on a Timer thread, turns the change into KB per second and
 * posts one Handler message each tick. That message is what 100 with the speed text, or what 101
 * with "LOW" or "NORMAL". startShowNetSpeed sets the baseline and schedules the task, while
 * stopShowNetSpeed cancels the Timer, which cannot be rescheduled, so each instance runs once.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class NetWorkSpeedUtils {
    private Context context = null;
    private Handler mHandler = null;

    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    /**
     * Net balance of slow samples over fast ones; each fast sample lowers it, with no floor.
     */
    private int lowRateCount = 0;
    private Boolean lowRate = false;
    private Boolean startCount = false;
    /**
     * Ticks counted from a LOW report; when it reaches 5 a NORMAL report is sent.
     */
    private int count = 0;
    private Timer timer = new Timer();

    public NetWorkSpeedUtils(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
    }

    public void startShowNetSpeed() {
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        timer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次
    }

    public void stopShowNetSpeed() {
        timer.cancel();
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            showNetSpeed();
        }
    };

    private long getTotalRxBytes() {
        // Returns 0 when per-app counting is unsupported, otherwise device-wide received bytes in
        // KB.
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    private void showNetSpeed() {

        long totalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // Example: 2048 KB more after 1000 ms gives 2048, and after 2000 ms gives 1024.
        long speed = ((totalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换

        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = totalRxBytes;

        if(speed < 100){
            lowRateCount ++;
        } else{
            lowRateCount --;
        }

        // Eleven net slow samples, each under 100 KB/s, trigger LOW, and the balance restarts at
        // 0.
        if(lowRateCount > 10){
            lowRate = true;
            startCount = true;
            lowRateCount = 0;
        }

        if(startCount){
            count +=1;
        }

        Message message = mHandler.obtainMessage(); // 获得消息对象  
        if(lowRate){
            message.what = 101;
            message.obj = "LOW";
            lowRate = false;
        } else {
            // count includes the LOW tick, so NORMAL comes four ticks later, and no speed text is
            // sent on either of those two ticks.
            if(count == 5){
                message.what = 101;
                message.obj = "NORMAL";
                count = 0;
                startCount = false;
            } else {
                message.what = 100;
                message.obj = speed + " kb/s";
            }
        }
        mHandler.sendMessage(message); // Handler发送消息  
    }
}
