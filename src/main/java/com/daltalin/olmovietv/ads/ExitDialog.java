/*
 * Builds a full-screen exit confirmation dialog with exit and cancel buttons, a QR image and an ad
 * area. Every constructor calls init right after super, which inflates the layout, wires both
 * buttons to onClick and opens an ad container inside the layout's ad holder. If the ad fails, the
 * holder gets a translucent background and, when an ImageView was passed in, that image is placed
 * at its right side. Button clicks only call the OnExitClickListener given to setListener; the
 * dialog does not dismiss itself, so the listener decides what happens next.
 */
package com.daltalin.olmovietv.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltalin.olmovietv.R;
import com.daltalin.olmovietv.VideoListActivity;
import com.daltalin.olmovietv.utils.DensityUtil;
import com.dangbei.euthenia.manager.DangbeiAdManager;
import com.dangbei.euthenia.manager.OnAdDisplayListenerAdapter;
import com.dangbei.euthenia.ui.IAdContainer;
import com.dangbei.gonzalez.view.GonImageView;
import com.dangbei.gonzalez.view.GonTextView;

public class ExitDialog extends Dialog implements View.OnClickListener {
    private static String TAG = ExitDialog.class.getSimpleName();
    private GonTextView exitTv;			//退出
    private GonTextView cancleTv;			//取消
    private GonImageView qrIv;				//二维码图片
    private ImageView adImageView;
    private OnExitClickListener listener;

    /**
     * Called once from each constructor, after super, so the window exists before its features and
     * content are set.
     */
    private void init() {
        // dialog背景透明
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the full-screen layout define the whole look.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature above must come before this call, because Android rejects feature
        // requests once content has been added.
        setContentView(R.layout.dialog_exit_full);
        //relativeLayout为全屏的广告位容器
        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.activity_exit_view_ad_container_rl);

        exitTv = (GonTextView) findViewById(R.id.exit_bt_tv);
        exitTv.setClickable(true);
        exitTv.setOnClickListener(this);
        exitTv.setFocusable(true);
        exitTv.setBackgroundResource(R.drawable.select_exit_button_bg);

        cancleTv = (GonTextView) findViewById(R.id.cancle_bt_tv);
        cancleTv.setClickable(true);
        cancleTv.setOnClickListener(this);
        cancleTv.setFocusable(true);
        cancleTv.setBackgroundResource(R.drawable.select_exit_button_bg);

        qrIv = (GonImageView) findViewById(R.id.qr_bt_iv);
        qrIv.setImageResource(R.drawable.qr_pic);
        // Exit gets focus first so key navigation starts on it.
        exitTv.requestFocus();


        // The container is built with the activity instance from VideoListActivity rather than the
        // dialog's own context, and with a fixed color.
        IAdContainer adContainer = DangbeiAdManager.getInstance()
                .createExitAdFullContainer(VideoListActivity.getInstance(), Color.parseColor("#FF00A4B2"));
        // The ad is drawn into the holder from the layout, which is also where the fallback image
        // goes on failure.
        adContainer.setParentView(relativeLayout);
        adContainer.setOnAdDisplayListener(new OnAdDisplayListenerAdapter() {
            @Override
            public void onFetch() {
                super.onFetch();
                Log.e(TAG, "onFetch");
            }

            @Override
            public void onDisplaying() {
                super.onDisplaying();
                Log.e(TAG, "onDisplaying");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                Log.e(TAG, "onFinished");
            }

            // Falls back to the local ad image. Only the (Context, ImageView) constructor sets
            // adImageView; with the other constructors there is no image to show.
            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                // 广告加载失败时，改为显示本地的广告图片
                Log.e("Testing: ", "throwable:" + throwable.getMessage());
                relativeLayout.setBackgroundColor(Color.parseColor("#80FFFFFF"));
                if (adImageView == null) return;

                // A view that already has a parent cannot be added again, so the image's current
                // parent is emptied first; this also removes any other children of that parent.
                ViewGroup p = (ViewGroup) adImageView.getParent();
                if (p != null && p instanceof ViewGroup) {
                    p.removeAllViews();
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                layoutParams.rightMargin = 50;
                layoutParams.alignWithParent = true;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
                // Height and width are given in dp (315 by 576) and turned into pixels by
                // DensityUtil for the current screen.
                layoutParams.height = DensityUtil.dip2px(getContext(), 315);
                layoutParams.width = DensityUtil.dip2px(getContext(), 576);

                relativeLayout.addView(adImageView, layoutParams);
                // Adding the image can move focus, so exit is focused again.
                exitTv.requestFocus();
            }
        });

        // Starts loading the ad; the listener above reports fetch, display, finish or failure
        // afterwards.
        adContainer.open();
    }

    /**
     * The image is stored before init, and the failure callback reads the field only when it runs.
     */
    public ExitDialog(Context context, ImageView imageView) {
        super(context);
        this.adImageView = imageView;
        init();
    }

    public ExitDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    protected ExitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context,cancelable,cancelListener);
        init();
    }

    /**
     * Must be called before either button is clicked, since onClick calls the listener without a
     * null check.
     */
    public void setListener(OnExitClickListener l) {
        listener = l;
    }

    public interface OnExitClickListener {
        public void exit();
        public void cancel();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks from any other view are ignored.
        switch (v.getId())
        {
            case R.id.exit_bt_tv:
                listener.exit();
                break;
            case R.id.cancle_bt_tv:
                listener.cancel();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
