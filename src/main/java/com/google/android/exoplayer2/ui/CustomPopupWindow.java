/*
 * Builds a non-focusable popup with a spinning loading image and a live download-speed readout,
 * and also gives screen-coordinate helpers for placing popups. createLoadingWindow connects a
 * NetWorkSpeedUtils meter to a Handler. That Handler writes the speed text for what 100 and shows
 * or hides a low-speed warning for what 101, and dismissing the window stops the meter.
 * calculatePopWindowPos uses getScreenHeight, getScreenWidth and the measured content size to put
 * a popup against the screen's right edge, below or above an anchor. centerPopWindowPos works from
 * the anchor's layout margins instead.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class CustomPopupWindow {

    /**
     * Full-width form: the same as the three-argument call with fullScreen true.
     */
    public static PopupWindow createLoadingWindow(final Context context, final String message) {
        return createLoadingWindow(context, message, true);
    }

    public static PopupWindow createLoadingWindow(final Context context, final String message, boolean fullScreen) {
        View loadView = LayoutInflater.from(context).inflate(R.layout.loading_dialog_ui, null);

        final ImageView imgLoad = (ImageView) loadView.findViewById(R.id.img);
        final TextView tipTextView = (TextView) loadView.findViewById(R.id.tipTextView);
        final TextView warningTextView = (TextView) loadView.findViewById(R.id.warningTextView);

        // 加载动画
        final Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
        imgLoad.startAnimation(loadAnimation);

        // It is built without a Looper argument, so it binds to the calling thread's Looper. The
        // meter's Timer thread sends to it, but the views change on the creating thread, so call
        // this from the UI thread.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) { // 处理信息
                switch (msg.what) {
                    case 100: { // 即为在发送消息时指定的what值  
                        // what 100 carries the speed text built by the meter, for example "2048
                        // kb/s".
                        tipTextView.setText("当前网速： " + msg.obj.toString());
                        break;
                    }
                    case 101: {
                        // Any 101 payload other than "LOW" hides the warning again; the meter
                        // sends "NORMAL" for this.
                        if (msg.obj.toString().equals("LOW")){
                            warningTextView.setVisibility(View.VISIBLE);
                        } else{
                            warningTextView.setVisibility(View.GONE);
                        }
                        break;
                    }
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // The meter's timer starts here and is cancelled when the window is dismissed.
        final NetWorkSpeedUtils netWorkSpeedUtils = new NetWorkSpeedUtils(context, handler);
        netWorkSpeedUtils.startShowNetSpeed();

        // Width follows fullScreen, height wraps the content, and the window is not focusable. It
        // is returned unshown, yet the meter already runs until the window is dismissed.
        final PopupWindow popWindow = new PopupWindow(loadView, fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                netWorkSpeedUtils.stopShowNetSpeed();
            }
        });
        popWindow.setBackgroundDrawable(new BitmapDrawable());

        return popWindow;
    }


    /**
     * Returns screen x/y for contentView, aligned to the screen's right edge. It goes below the
     * anchor unless the space under the anchor is smaller than the content's unconstrained
     * measured height; then it goes above.
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        final int windowPos[] = new int[2];
        int anchorLocation[] = new int[2];

        anchorView.getLocationOnScreen(anchorLocation);
        int anchorHeight = anchorView.getHeight();

        // Get Screen Info
        int screenHeight = getScreenHeight(anchorView.getContext());
        int screenWidth = getScreenWidth(anchorView.getContext());

        // Measure contentView.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentViewHeight = contentView.getMeasuredHeight();
        int contentViewWidth = contentView.getMeasuredWidth();

        // Caculate contentView's Location.
        boolean isNeedShowUp = (screenHeight - anchorLocation[1] - anchorHeight < contentViewHeight);

        // Example: a screen 1080 high with an anchor at y 900 and 100 high leaves 80 px below, so
        // 200 px of content goes to y 700. With screen width 1920 and content width 400, x is
        // 1520.
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - contentViewWidth;
            windowPos[1] = anchorLocation[1] - contentViewHeight;
        } else {
            windowPos[0] = screenWidth - contentViewWidth;
            windowPos[1] = anchorLocation[1] + anchorHeight;
        }

        return windowPos;
    }

    /**
     * Both screen sizes come in pixels from the context's resource DisplayMetrics.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;

    }

    /**
     * Returns the centre of anchorView taken from its margins and layout size (its measured size
     * for MATCH_PARENT or WRAP_CONTENT); requires MarginLayoutParams, otherwise the cast throws.
     */
    public static int[] centerPopWindowPos(View anchorView) {
        final int windowPos[] = new int[2];

        // Measuring first makes the measured sizes valid for the MATCH_PARENT or WRAP_CONTENT
        // fallback below.
        anchorView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) anchorView.getLayoutParams();
        int leftMargin = lp.leftMargin;
        int topMargin = lp.topMargin;
        // Layout width and height may be MATCH_PARENT or WRAP_CONTENT (negative constants); the
        // measured size is taken then.
        int width = lp.width < 0 ? anchorView.getMeasuredWidth() : lp.width;
        int height = lp.height < 0 ? anchorView.getMeasuredHeight() : lp.height;
        Log.i("Testing: ", "x: "+leftMargin + " - y: "+ topMargin+ " - w: "+  width + " - h: "+ height);

        int contentViewHeight = anchorView.getMeasuredHeight();
        int contentViewWidth = anchorView.getMeasuredWidth();
        Log.i("Testing: ", "x: "+anchorView.getLeft() + " - y: "+ anchorView.getTop()+ " - w: "+  contentViewWidth + " - h: "+ contentViewHeight);



        // Caculate contentView's Location.
        windowPos[0] = leftMargin + (width/2);
        // Example: leftMargin 100 and width 400 give x 300, and topMargin 50 and height 200 give y
        // 150.
        windowPos[1] = topMargin + (height/2);

        return windowPos;
    }
}
