/*
 * Plays a movie or TV series with ExoPlayer in a small preview window beside the title's details,
 * which are read from the launching intent. The preview can be switched to full screen. Each
 * onResume opens the ad SDK's pre-roll container, and its callbacks resolve the stream link before
 * initializePlayer builds or re-prepares the player. A link is either played directly (method "1")
 * or found by fetching a page and pulling an m3u8 URL out of it. For a series, the episode index
 * is fetched first, filtered, sorted and shown as a grouped list. A 10-second timer clicks the
 * player at the mid-point and moves to the next episode near the end. Watch positions are kept as
 * a JSON array in shared preferences, and mostly watched titles are posted to a log server. The
 * main thread, OkHttp callbacks and the timer thread all read and write the same fields: episode
 * index, share link, play method and the requesting flag.
 */
package com.daltalin.olmovietv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.daltalin.olmovietv.episode.TvChildrenAdapter;
import com.daltalin.olmovietv.episode.TvEpisodeListView;
import com.daltalin.olmovietv.episode.TvEpisodeListViewAdapter;
import com.daltalin.olmovietv.utils.Constants;
import com.daltalin.olmovietv.utils.DensityUtil;
import com.daltalin.olmovietv.utils.GzipUtil;
import com.daltalin.olmovietv.utils.HttpUtils;
import com.daltalin.olmovietv.utils.HttpsForAndroid4.NoSSLv3SocketFactory;

import com.google.android.exoplayer2.ui.CustomPopupWindow;
import com.dangbei.euthenia.manager.DangbeiAdManager;
import com.dangbei.euthenia.manager.OnAdDisplayListenerAdapter;
import com.dangbei.euthenia.ui.IAdContainer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DebugTextViewHelper;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/** An activity that plays media using {@link SimpleExoPlayer}. */
public class PlayerActivity extends Activity
        implements View.OnClickListener, Player.EventListener, PlaybackControlView.VisibilityListener {

  /**
   * Intent extra keys that initializePlayer reads to build a DRM session manager; the scheme extra
   * must be a UUID string, since UUID.fromString throws on anything else.
   */
  public static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";
  public static final String DRM_LICENSE_URL = "drm_license_url";
  public static final String DRM_KEY_REQUEST_PROPERTIES = "drm_key_request_properties";
  public static final String PREFER_EXTENSION_DECODERS = "prefer_extension_decoders";

  /**
   * Action meaning one URI in the intent data. requestPlayM3u8Link and handlingM3u8String set it
   * before calling initializePlayer, so resolved links always take this branch.
   */
  public static final String ACTION_VIEW = "com.daltalin.olmovietv.action.VIEW";
  public static final String EXTENSION_EXTRA = "extension";

  /**
   * Action for a playlist: URIs come from URI_LIST_EXTRA, and if EXTENSION_LIST_EXTRA is absent
   * every extension is null, so each type is inferred from its URI.
   */
  public static final String ACTION_VIEW_LIST = "com.daltalin.olmovietv.action.VIEW_LIST";
  public static final String URI_LIST_EXTRA = "uri_list";
  public static final String EXTENSION_LIST_EXTRA = "extension_list";

  /**
   * When this extra is present, initializePlayer wraps the media source in the IMA ads source,
   * which is reached through reflection.
   */
  public static final String AD_TAG_URI_EXTRA = "ad_tag_uri";

  private static final String TAG = "PlayActivitiy";
  /**
   * Static, so it is shared by every instance; the data source factory and the adaptive track
   * selection factory both use it, so measured bandwidth feeds quality switching.
   */
  private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
  /**
   * Installed as the process-wide CookieHandler in initPlayerView, unless it is already the
   * default.
   */
  private static final CookieManager DEFAULT_COOKIE_MANAGER;
  
  static {
    // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the host that sent them.
    DEFAULT_COOKIE_MANAGER = new CookieManager();
    DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }

  /**
   * Application object; supplies the series index and log server addresses, the uuid put in every
   * record, a shared ad image view and the data source factories.
   */
  private AppManager app;
  private ImageView playPauseDisplayIconView;
  private Dialog mDialog;
  /**
   * Loading popup. It is created when the window first gains focus and replaced on each buffering
   * state. onSwitchPageType, onPlayerStateChanged and showRetryDialog call isShowing on it
   * directly, so it must exist before they run.
   */
  private PopupWindow mPopupWindow;
  private LinearLayout adFL;

  private SimpleExoPlayerView simpleExoPlayerView;
  private LinearLayout debugRootView;
  private TextView initTextView;
  private TextView debugTextView;
  private Button retryButton;

  private DataSource.Factory mediaDataSourceFactory;
  private SimpleExoPlayer player;
  private DefaultTrackSelector trackSelector;
  private TrackSelectionHelper trackSelectionHelper;
  private DebugTextViewHelper debugViewHelper;
  /**
   * Compared by reference in onTracksChanged, so the unsupported-track toasts appear once per new
   * track set, not on every track event.
   */
  private TrackGroupArray lastSeenTrackGroupArray;

  /**
   * playWhenReady given to a newly built player; releasePlayer saves the player's current flag
   * here, so a rebuilt player resumes in the same paused or playing state.
   */
  private boolean shouldAutoPlay;
  /**
   * True from onPlayerError until the next successful initializePlayer; onPositionDiscontinuity
   * then keeps the resume position current.
   */
  private boolean inErrorState;
  /**
   * C.INDEX_UNSET means there is no resume point; any other value makes initializePlayer seek to
   * this window and resumePosition before prepare.
   */
  private int resumeWindow;
  private long resumePosition;

  /**
   * Typed as Object because the loader class is only reached by reflection; it is non-null from
   * the first createAdsMediaSource until releaseAdsLoader.
   */
  private Object imaAdsLoader;
  private Uri loadedAdTagUri;
  private ViewGroup adOverlayViewGroup;

  //TvEpisodeListView
  private LinearLayout mContentPanel;  
  private TvEpisodeListView mTvEpisodeListView;
  private String intro;
  private View mFullScreenBtnView, mSelectEpisodeBtnView;
  private String videoName;
  /**
   * Parallel arrays indexed by episode position, filled from the sorted tvData in
   * initEpisodeListView; the timer thread and the item click listener both index them with
   * currTvEpisodePosition.
   */
  private String episodes[], episodeShareLinks[], episodeLinkPlayMethod[];
  /**
   * Seeded from the same URLString extra as the share and m3u8 links.
   */
  private String mVideoBoxLink;
  /**
   * "1" means mVideoShareLink is a stream URL to play as is; any other value means it is a page to
   * fetch and scan for an m3u8 URL.
   */
  private String mLinkPlayMethod;
  /**
   * URL for the current item. For a series it starts as the intent URL and is replaced per
   * episode. An empty string makes initPlayM3u8Link fetch the episode list instead of a stream.
   */
  private String mVideoShareLink;
  private String mVideoM3u8Link;
  private TextView mIntroView;
  private int TIME = 3000000;
  private DisplayMetrics mMetrics;
  private ViewGroup.MarginLayoutParams marginParams;
  /**
   * Preview window geometry in pixels; onPageTypeChanged restores these values when leaving full
   * screen, and adjustScreen positions the details panel from heightVideo.
   */
  private Integer leftMargin, topMargin, widthVideo, heightVideo;
  private FrameLayout mRootFL;
  private View rootView;
  private ImageView mPlayerWindowBackImage;

  /**
   * Series index URL, copied from the application in onCreate before any request can use it.
   */
  private String TvUrl; 
  /**
   * Keys of the intent extras that carry the title's details; the same keys are read again in
   * onDestroy and initializePlayer.
   */
  private String INTROString = "INTROString";
  private String NAMEString = "NAMEString";
  private String SCOREString = "SCOREString";
  private String STYLEString = "STYLEString";
  
  private String IDString = "IDString";
  private String EPISODEString = "EPISODEString";
  private String SHOWTIMEString = "SHOWTIMEString";
  private String COUNTRYString = "COUNTRYString";
  /**
   * Episodes per list group; for example, 23 episodes give groups for indices 0-9, 10-19 and
   * 20-22.
   */
  private static final int EPISODES_COLUMN_COUNT = 10;
  /**
   * Episodes of this series only, sorted by mEpisodeName; replaced on each index fetch and read by
   * initEpisodeListView on the UI thread.
   */
  private JSONArray tvData;

  private Handler mainHandler;
  private EventLogger eventLogger;
  private SharedPreferences prefs;
  private Timer timer;
  private TimerTask timerTask;
  /**
   * Stored position in milliseconds for this title; initializePlayer seeks to it only when
   * currRecordExisted is true, which requires a positive value.
   */
  int recordPos = 0;
  Boolean currRecordExisted = false;
  /**
   * Index of the playing episode. It is restored from the stored record and then changed by the
   * timer thread, the list click listener and the handler's highlight code.
   */
  private int currTvEpisodePosition = 0;
  private String currTvEpisodeName = "";
  /**
   * True while an episode page is being fetched; the timer's auto-advance waits until it is
   * cleared on the UI thread just before initializePlayer.
   */
  private Boolean requestingM3u8 = false;
  /**
   * Once set, the timer stops sending the mid-point click message for the rest of this activity.
   */
  private Boolean middleAdPlayed = false;

  // what 0: the next episode started playing automatically; what 1: the middle of the video is reached in full screen
  private Handler tvsHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Message 0 comes from the timer after an auto-advance. The highlight moves only if the new
      // episode's row is currently laid out, and the row just before it is deselected because the
      // timer advances by exactly one.
      if (msg.what == 0) {
        initTextView.setText(videoName + " " + currTvEpisodeName);
        initTextView.setVisibility(View.VISIBLE);
        if (mTvEpisodeListView.mChildrenView.getLayoutManager().findViewByPosition(currTvEpisodePosition) != null) {
          mTvEpisodeListView.mEpisodeListAdapter.setChildSelectedPosition(currTvEpisodePosition);
          Log.i("Testing: ", "Ts-in: " + mTvEpisodeListView.mChildrenView.getLayoutManager().findViewByPosition(currTvEpisodePosition));
          View previousEpisodeView = mTvEpisodeListView.mChildrenView.getLayoutManager().findViewByPosition(currTvEpisodePosition - 1);
          if (previousEpisodeView != null) {
            previousEpisodeView.setSelected(false);
          }
          mTvEpisodeListView.mChildrenView.getLayoutManager().findViewByPosition(currTvEpisodePosition).setSelected(true);
        }
      } else if (msg.what == 1) {
        // Runs on the main thread for the timer. In full-screen mode this click reaches onClick's
        // play/pause branch, so playback pauses and the ad panel appears.
        simpleExoPlayerView.callOnClick();
        middleAdPlayed = true;
      }
    }
  };

  // Activity lifecycle

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Order matters: initPlayerView sets the content view, initVideoInfoShowView needs those views
    // and computes mMetrics and heightVideo, and adjustScreen depends on both.
    super.onCreate(savedInstanceState);
    app = (AppManager)this.getApplication();
    TvUrl = app.tvsServerAddress;
    initPlayerView();
    initVideoInfoShowView();
    adjustScreen();
  }
  
  /**
   * The loading popup is created once, when focus first arrives, and later code assumes it is
   * non-null.
   */
  public void onWindowFocusChanged(final boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus && mPopupWindow == null) {
      mPopupWindow = CustomPopupWindow.createLoadingWindow(this, "正在缓存中。。。", false);
    }
  }

  /**
   * Needs mMetrics and heightVideo from initVideoInfoShowView, so it must run after that method.
   */
  private void adjustScreen() {
    Log.i("Testing: ", "mMetrics.widthPixels: " + mMetrics.widthPixels + " - metrics.heightPixels : " + mMetrics.heightPixels);
    FrameLayout infoFL = (FrameLayout) findViewById(R.id.info_FL);    
    FrameLayout introFL = (FrameLayout) findViewById(R.id.intro_FL);
    ViewGroup.MarginLayoutParams infoMarginParams = (ViewGroup.MarginLayoutParams) infoFL.getLayoutParams();
    // Places the details panel at the horizontal centre, raised by the preview height from the
    // vertical centre; on a 1920x1080 screen with heightVideo 371 the margins are left 960, top
    // 169.
    infoMarginParams.setMargins(mMetrics.widthPixels / 2, mMetrics.heightPixels / 2 - heightVideo, 0, 0);
    infoFL.setLayoutParams(infoMarginParams);
    ViewGroup.MarginLayoutParams introMarginParams = (ViewGroup.MarginLayoutParams) introFL.getLayoutParams();
    // The intro panel starts at the vertical middle of the screen, under the preview window.
    introMarginParams.setMargins(0, mMetrics.heightPixels / 2, 0, 0);
    introFL.setLayoutParams(introMarginParams);
  }

  // simpleExoPlayerView initialization, initialize the GUI, leave the video play later  
  public void initPlayerView() {    
    // Start from a clean state: autoplay on, no resume point, and one data source factory reused
    // for every media source.
    shouldAutoPlay = true;
    clearResumePosition();
    mediaDataSourceFactory = buildDataSourceFactory(true);
    mainHandler = new Handler();
    // Sets the cookie manager only if another handler is installed, so repeated activity starts do
    // not reinstall it.
    if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
      CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
    }    

    // View initialization
    setContentView(R.layout.activity_player);
    rootView = findViewById(R.id.root);
    rootView.setOnClickListener(this);    
    playPauseDisplayIconView = (ImageView) findViewById(R.id.icon_video_status);
    adFL = (LinearLayout) findViewById(R.id.ad_FL);
    // app.adImageView is one view shared by every instance of this activity, and a view may have
    // only one parent; the old parent is emptied before the view is added here.
    ViewGroup parent = (ViewGroup) app.adImageView.getParent();
    if(parent != null  && parent instanceof ViewGroup){
      parent.removeAllViews();
    }

    adFL.addView(app.adImageView);

    debugRootView = findViewById(R.id.controls_root);
    
    debugTextView = findViewById(R.id.debug_text_view);

    // The debug text stays hidden, although debugViewHelper still updates it once a player exists.
    debugTextView.setVisibility(View.GONE);
    retryButton = findViewById(R.id.retry_button);
    retryButton.setOnClickListener(this);    
    simpleExoPlayerView = findViewById(R.id.player_view);
    simpleExoPlayerView.setControllerVisibilityListener(this);
    simpleExoPlayerView.setOnClickListener(this);
  }

  // Info view group initialization  
  public void initVideoInfoShowView() {
    mFullScreenBtnView = findViewById(R.id.fullScreen_btn);
    mFullScreenBtnView.setOnClickListener(this);
    mSelectEpisodeBtnView = findViewById(R.id.selectEpisode_btn);
    // The episode button is not focusable until the style is known; initVideoInfoShowView enables
    // it only for "dianshiju" titles.
    mSelectEpisodeBtnView.setFocusable(false);
    mSelectEpisodeBtnView.setOnClickListener(this);
    // The player view calls back here for the expand/shrink toggle and for the sharpness button.
    simpleExoPlayerView.setVideoPlayCallback(mVideoPlayCallback);
    mIntroView = (TextView) findViewById(R.id.intro_tv);
    mMetrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    marginParams = (ViewGroup.MarginLayoutParams) simpleExoPlayerView.getLayoutParams();
    leftMargin = topMargin = 200;
    // Preview width is half the screen width minus 300 px, and its height keeps 16:9; on a 1920 px
    // wide screen this gives 660 x 371.
    widthVideo = (int) DensityUtil.getWidthInPx(this) / 2 - 300;
    heightVideo = widthVideo * 9 / 16;
    Log.i("Testing: ", "l: " + leftMargin + " - t: " + topMargin + " - w: " + widthVideo + " - h: " + heightVideo);
    marginParams.leftMargin = leftMargin;
    marginParams.topMargin = topMargin;
    marginParams.width = widthVideo;
    marginParams.height = heightVideo;
    simpleExoPlayerView.setLayoutParams(marginParams);

    initTextView = (TextView) findViewById(R.id.init_tv);
    // The title overlay is given the same MarginLayoutParams object as the player view, so it
    // takes the preview geometry.
    initTextView.setLayoutParams(marginParams);

    mPlayerWindowBackImage = (ImageView) findViewById(R.id.player_window_backImage);
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPlayerWindowBackImage.getLayoutParams();
    // The frame image sits 2 px outside the preview on every side, so it is 4 px wider and taller.
    layoutParams.leftMargin = leftMargin - 2;
    layoutParams.topMargin = topMargin - 2;
    layoutParams.width = widthVideo + 4;
    layoutParams.height = heightVideo + 4;
    mPlayerWindowBackImage.setLayoutParams(layoutParams);

    // Leading spaces indent the first line of the intro text.
    intro = "        " + this.getIntent().getStringExtra(INTROString);
    String id = this.getIntent().getStringExtra(IDString);
    videoName = this.getIntent().getStringExtra(NAMEString);
    String score = this.getIntent().getStringExtra(SCOREString);
    String style = this.getIntent().getStringExtra(STYLEString);
    String showTimeDateString = this.getIntent().getStringExtra(SHOWTIMEString);
    String country = this.getIntent().getStringExtra(COUNTRYString);
    
    TextView videoNameTextView = (TextView)findViewById(R.id.videoName_tv);
    TextView videoScoreTextView = (TextView)findViewById(R.id.videoScore1_tv);
    TextView videoScoreTextView1 = (TextView)findViewById(R.id.videoScore2_tv);
    TextView videoShowTimeTextView = (TextView)findViewById(R.id.videoShowTime_tv);
    TextView videoCountryTextView = (TextView)findViewById(R.id.videoCountry_tv);

    mIntroView.setText(intro);
    videoNameTextView.setText(videoName);
    // A three-character score such as "7.8" is split into "7" and "8" for the two score views;
    // scores of any other length leave those views unchanged.
    if(score.length() == 3) {
      videoScoreTextView.setText(score.substring(0,1));
      videoScoreTextView1.setText(score.substring(2));        
    }
    // Dates of two characters or fewer are replaced by the "uncertain" release-date label.
    if(showTimeDateString.length() > 2) {
      showTimeDateString = "上映日期：" + showTimeDateString;
      Log.i("Testing: ", "showTimeDateString:" + showTimeDateString);
    } else {
      showTimeDateString = "上映日期：不确定";
    }
    videoShowTimeTextView.setText(showTimeDateString);
    Log.i("Testing: ", "country:" + country);
    // The country extra is a 1-based index into Constants.COUNTRY_LIST, so "3" reads element 2; an
    // empty value shows the "other" label.
    if (country.length() > 0) {
      int countryInt = Integer.parseInt(country);
      country = "产        地：" + Constants.COUNTRY_LIST[countryInt - 1];
      Log.i("Testing: ", "countryConvert:" + country);
    } else {
      country = "产        地：其他";
    }
    videoCountryTextView.setText(country);

    // All three links start as the intent URL; for a series, initEpisodeListView later overwrites
    // the share link and play method with the chosen episode's values.
    mVideoBoxLink = this.getIntent().getStringExtra("URLString").trim();
    mVideoM3u8Link = this.getIntent().getStringExtra("URLString").trim();
    mVideoShareLink = this.getIntent().getStringExtra("URLString").trim();
    mLinkPlayMethod = this.getIntent().getStringExtra("LINKMETHODString").trim();
    Log.i("Testing: ", "mLinkPlayMethod: " + mLinkPlayMethod + " - mVideoBoxLink =" + mVideoBoxLink);

    // Style "dianshiju" marks a series: the score area becomes a series label, and the episode
    // button can take focus.
    if (style.trim().equals("dianshiju")) {      
        videoScoreTextView.setText("");
        videoScoreTextView1.setText("电视剧集");
        TextView videoScoreTextView2 = (TextView)findViewById(R.id.videoScore3_tv);
        videoScoreTextView2.setText("");     
      mSelectEpisodeBtnView.setFocusable(true);
    }

    // The same preferences file holds the "stored_record" JSON array that storeRecord rewrites.
    prefs = getSharedPreferences(Constants.PREFS_FILE, Context.MODE_PRIVATE);
    
    String storedRecord = prefs.getString("stored_record", null);
    JSONArray updatedRecordJSONArray = new JSONArray();
    // First run: storeRecord writes a record for this title with no position, while
    // updatedRecordJSONArray stays empty, so the loop below restores nothing.
    if(storedRecord == null) {
      storeRecord(style, id, 0, "", 0, 0);
    } else {
      updatedRecordJSONArray = JSONArray.parseArray(storedRecord);
    }

    // Restores the episode index and position from the record matching both id and style; if
    // several match, the last one wins.
    for(int i = 0; i < updatedRecordJSONArray.size(); i++) {
      JSONObject jsonObj = updatedRecordJSONArray.getJSONObject(i);      
      if(jsonObj.getString("id").equals(id) && jsonObj.getString("style").equals(style)) {
        if(style.equals("dianshiju")) {
          currTvEpisodePosition = jsonObj.getInteger("tvPosition");
        } 
        // recordPosition is only present in records saved with a positive position; zero is
        // written as a number but leaves currRecordExisted false.
        if (jsonObj.containsKey("recordPosition")) {
          recordPos = jsonObj.getInteger("recordPosition");
          if (recordPos > 0) {
            currRecordExisted = true;
          }
        }
      }
    }

    // Initial focus goes to the full-screen button, so the first centre press enlarges the
    // preview.
    mFullScreenBtnView.requestFocus();
  }

  // Logic to store the video play records  
  private void storeRecord(String videoType, String videoId, int tvPosition, String tvEpisodeName, long recordPos, long duration) {
    // Negative values are clamped, so an unknown duration (C.TIME_UNSET is negative) is stored as
    // 0.
    if (recordPos <= 0) {
      recordPos = 0;
    }
    if (duration <= 0) {
      duration = 0;
    }
    String currRecordString = "";
    // With a position, the record also carries recordPosition and recordDuration; any style other
    // than "dianying" adds tvPosition and tvName. Values are string-typed in these templates.
    if (recordPos > 0) {
      if(videoType.equals("dianying")) {
        currRecordString = "{\"uuid\":\""+ app.uuid +"\", \"style\":\""+ videoType +"\", \"id\":\""+ videoId + "\", \"recordPosition\":\"" + recordPos + "\", \"recordDuration\":\"" + duration + "\", \"time\":\"" + System.currentTimeMillis() +"\"}";      
      } else {
        currRecordString = "{\"uuid\":\""+ app.uuid +"\", \"style\":\""+ videoType +"\", \"id\":\""+ videoId + "\", \"tvPosition\":\"" + tvPosition + "\", \"tvName\":\"" + tvEpisodeName + "\", \"recordPosition\":\"" + recordPos + "\", \"recordDuration\":\"" + duration + "\", \"time\":\"" + System.currentTimeMillis() +"\"}";      
      }
    } else {
      if(videoType.equals("dianying")) {
        currRecordString = "{\"uuid\":\""+ app.uuid +"\", \"style\":\""+ videoType +"\", \"id\":\""+ videoId + "\", \"time\":\"" + System.currentTimeMillis() +"\"}";      
      } else {
        currRecordString = "{\"uuid\":\""+ app.uuid +"\", \"style\":\""+ videoType +"\", \"id\":\""+ videoId + "\", \"tvPosition\":\"" + tvPosition + "\", \"tvName\":\"" + tvEpisodeName + "\", \"time\":\"" + System.currentTimeMillis() +"\"}";      
      }
    }
    // Parsed so it can be appended to the array as an object instead of a string.
    JSONObject currRecordJSONObject = JSONObject.parseObject(currRecordString);
    
    String storedRecord = prefs.getString("stored_record", null);
    JSONArray orgRecordJSONArray = new JSONArray();
    // Without a stored array the loop below does nothing, and the new record becomes the only
    // entry.
    if(storedRecord != null) {
      orgRecordJSONArray = JSONArray.parseArray(storedRecord);
    }

    Boolean toModify = false;
    JSONArray updatedRecordJSONArray = new JSONArray();   
    String recordForPost = "";
    // A record matching id and style is updated in place, and every record keeps its position in
    // the array; when there is no match, the new record is appended at the end.
    for(int i = 0; i < orgRecordJSONArray.size(); i++) {
      JSONObject jsonObj = orgRecordJSONArray.getJSONObject(i);      
      if(jsonObj.getString("id").equals(videoId) && jsonObj.getString("style").equals(videoType)) {
        if(videoType.equals("dianshiju")) {
          jsonObj.put("tvPosition", tvPosition);
          jsonObj.put("tvName", tvEpisodeName);
        }        
        jsonObj.put("recordPosition", recordPos);
        jsonObj.put("recordDuration", duration);
        jsonObj.put("time", System.currentTimeMillis() + "");
        recordForPost = jsonObj.toString();
        toModify = true;
      }
      updatedRecordJSONArray.add(jsonObj);
    }
    // recordForPost holds whichever record was written, ready for upload below.
    if(!toModify) {
      updatedRecordJSONArray.add(currRecordJSONObject);
      recordForPost = currRecordJSONObject.toString();
    }

    // commit writes synchronously, so the array is saved before onDestroy goes on to release the
    // player.
    prefs.edit().putString("stored_record", updatedRecordJSONArray.toString()).commit();
    
    // Uploads only titles watched to at least 90%: 5,400,000 of 6,000,000 ms gives 90 and is
    // posted. For a series the upload body leaves out the episode fields.
    if (duration > 0 && (int)(100 * recordPos / duration) >= 90) {
      if(videoType.equals("dianshiju")) {
        recordForPost = "{\"uuid\":\""+ app.uuid +"\", \"style\":\""+ videoType +"\", \"id\":\""+ videoId + "\", \"recordPosition\":\"" + recordPos + "\", \"recordDuration\":\"" + duration + "\", \"time\":\"" + System.currentTimeMillis() +"\"}";
        uploadRecord(recordForPost);
      } else {
        uploadRecord(recordForPost);
      }
    }  
  }

  /**
   * Posts a record to the log server as one gzip-compressed form field named "record"; failures
   * are only logged, and nothing is retried.
   */
  private void uploadRecord(String recordForPost) {       
    String url = app.accessLogAddress;
    // GzipUtil turns the JSON into its compressed string form before it goes into the form body.
    recordForPost = GzipUtil.compressForGzip(recordForPost);
    HttpUtils.asyncPost(url, new FormBody.Builder()
                .add("record", recordForPost)
                .build(), new okhttp3.Callback() {
        public void onFailure(Call call, IOException e) {
            Log.d(TAG, ">> onFailure : e" + e.getMessage());            
        }
        public void onResponse(Call call, Response response) throws IOException {
            // The response is closed first; its status code is still readable afterwards.
            response.close();
            if(!response.isSuccessful()) {
                return;
            }
            Log.i("Testing:", "post successfully.");
        }    
    });
  }  

  /**
   * Fetches the whole series index and hands it to handlingTvsInfoString on the OkHttp thread. A
   * network failure retries at once, recursively, until the activity is finishing.
   */
  private void asyncEpisodeTvs(final String id) {    
    final StrProcessor parser = new StrProcessor() {
            @Override
            public void OnHandlingString(final String s) {
              handlingTvsInfoString(s, id); 
            }
        };
    // A non-success response returns without retrying, so the episode list is not built.
    HttpUtils.asyncGet(TvUrl, new okhttp3.Callback() {
        public void onFailure(Call call, IOException e) {
            Log.d(TAG, ">> onFailure : e" + e.getMessage());
            if (!isFinishing()) {
                asyncEpisodeTvs(id);
            }
        }
        public void onResponse(Call call, Response response) throws IOException {
            if(!response.isSuccessful()) {
                return;
            }
            try {
                String responseG = response.body().string();
                // A body wrapped as b'...' loses its first two characters and its last one before
                // decompression; "b'XYZ'" becomes "XYZ".
                if (responseG.substring(0,2).equals("b'")) {
                  responseG = responseG.substring(2, responseG.length() - 1);
                }
                responseG = GzipUtil.decompressForGzip(responseG);
                parser.OnHandlingString(responseG);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    });
  } 

  /**
   * Keeps the index items whose trimmed mEpisode equals this title's id, sorts them by name, then
   * builds the list or shows a dialog on the UI thread.
   */
  private void handlingTvsInfoString(final String s, final String id) {
    tvData = new JSONArray();
    JSONObject allTvsJSONObj = JSONObject.parseObject(s);
    JSONArray oneTvsJSONObjArray = allTvsJSONObj.getJSONArray("item");
    
    // Throws if the index has no "item" array, since oneTvsJSONObjArray would be null.
    for (int i = 0; i < oneTvsJSONObjArray.size(); i++) { 
      JSONObject oneTvJSONObj = (JSONObject) oneTvsJSONObjArray.get(i);
      if (oneTvJSONObj.getString("mEpisode").trim().equals(id)) {
        tvData.add(oneTvsJSONObjArray.get(i));
      }
    }  
    if(tvData.size() > 0) {
      // The items go through a List so Collections.sort can order them, and are then converted
      // back into a JSONArray.
      List<JSONObject> jsonObjs = JSONObject.parseArray(tvData.toJSONString(), JSONObject.class);
      Collections.sort(jsonObjs, new Comparator<JSONObject>() {  
        private final String KEY_NAME = "mEpisodeName";
        @Override  
        public int compare(JSONObject a, JSONObject b) {  
          String valA = "";  
          String valB = ""; 
          try {  
            valA = a.getString(KEY_NAME);  
            valB = b.getString(KEY_NAME);  
          } catch (JSONException e) { 
            e.printStackTrace();  
          }
          // -valB.compareTo(valA) has the same sign as valA.compareTo(valB), so names sort in
          // ascending character order; "Ep01" comes before "Ep02".
          return -valB.compareTo(valA);
        }
      });
      tvData = JSONArray.parseArray(JSON.toJSONString(jsonObjs));
    }
    // Views may only be touched on the UI thread. When no episode matched, the OK button finishes
    // the activity.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Log.d("Testing: ", ">> requestPlayBoxLink ");
        if (tvData.size() > 0) {
          initEpisodeListView();
        } else {
          AlertDialog.Builder build = new AlertDialog.Builder(PlayerActivity.this);
          build.setTitle("提示：").setMessage("本电视剧已经删除，请欣赏其他电视剧！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  Log.i("Testing: ", "ok clicked");
                  finish();
                }
          });
          build.show();        
        }
      }
    });
  }

  // Initialization of episodeListView 
  private void initEpisodeListView() {
    // Builds the parallel arrays, picks the current episode from the restored index, then fills
    // the grouped list and starts the first request.
    mContentPanel = findViewById(R.id.container);
    mTvEpisodeListView = (TvEpisodeListView)findViewById(R.id.tvepisodelistview);

    int episodeTotalNum = tvData.size();
    episodes = new String[episodeTotalNum];
    episodeShareLinks = new String[episodeTotalNum];
    episodeLinkPlayMethod = new String[episodeTotalNum];
    for(int i = 0; i < episodes.length; i++){
      JSONObject jsonEachOne = (JSONObject) tvData.get(i);
      episodes[i] = jsonEachOne.getString("mEpisodeName");
      episodeShareLinks[i] = jsonEachOne.getString("mBoxPlayLink");
      episodeLinkPlayMethod[i] = jsonEachOne.getString("mLinkPlayMethod"); 
    }
    // currTvEpisodePosition comes from the stored record and must be below the episode count.
    mVideoShareLink = episodeShareLinks[currTvEpisodePosition];
    mLinkPlayMethod = episodeLinkPlayMethod[currTvEpisodePosition];
    currTvEpisodeName = episodes[currTvEpisodePosition];
    
    // Group count: 23 episodes give 2, so three groups; 20 give 2, reduced to 1, so two groups and
    // no empty trailing group.
    int parentNum = episodeTotalNum / EPISODES_COLUMN_COUNT;
    if(episodeTotalNum % EPISODES_COLUMN_COUNT == 0 && episodeTotalNum > 0) {
      parentNum--;
    }
    final String episodesParent[] = new String[parentNum + 1];
    for(int i = 0; i <= parentNum; i++) {
      int startNum = i * EPISODES_COLUMN_COUNT;
      int endNum = startNum+EPISODES_COLUMN_COUNT-1;
      // The last group ends at the final episode; for 23 episodes group 2 covers indices 20-22.
      if(endNum >= (episodes.length-1)){
        endNum = episodes.length-1;
      }
      // endNum is at most 0 only when there is a single episode, so that group is labelled with
      // its one name.
      if(endNum <=0) {
        episodesParent[i]=episodes[startNum];
      } else {
        episodesParent[i]=episodes[startNum]+"-"+episodes[endNum];
        }
    }

    // Positions map by integer division: episode index 22 is in group 2, and group 2 starts at
    // child 20.
    final TvEpisodeListViewAdapter adapter = new TvEpisodeListViewAdapter<String >() {

      @Override
      public List<String> getChildrenList() {
        return Arrays.asList(episodes);
      }

      @Override
      public List<String> getParentList() {
        return Arrays.asList(episodesParent);
      }

      // Must match the grouping used for the labels above, so both depend on
      // EPISODES_COLUMN_COUNT.
      @Override
      public int getParentPosition(int childrenPosition) {
        return childrenPosition/EPISODES_COLUMN_COUNT;
      }

      @Override
      public int getChildrenPosition(int parentPosition) {
        return parentPosition * EPISODES_COLUMN_COUNT;
      }
    };

    mTvEpisodeListView.setAdapter(adapter);    
    adapter.setChildSelectedPosition(currTvEpisodePosition);

    mTvEpisodeListView.setChildrenItemClickListener(new TvChildrenAdapter.OnItemClickListener() {
        @Override
        public void onEpisodesItemClick(View v, int episodePosition) {          
          // Refreshes the old group row and the new one, then moves the group highlight to the
          // clicked episode's group.
          adapter.getGroupAdapter().notifyItemChanged(adapter.getGroupAdapter().getCurrentPosition());
          Log.i("Testing: ", "onEpisodesItemClick - end：" + adapter.getParentPosition(episodePosition));
          adapter.getGroupAdapter().notifyItemChanged(adapter.getParentPosition(episodePosition));
          adapter.getGroupAdapter().setCurrentPosition(adapter.getParentPosition(episodePosition));      
          mVideoShareLink = episodeShareLinks[episodePosition];
          mLinkPlayMethod = episodeLinkPlayMethod[episodePosition];
          Log.i("Testing: ", "onEpisodesItemClick - mVideoShareLink：" + mVideoShareLink);
          currTvEpisodePosition = episodePosition;
          currTvEpisodeName = episodes[episodePosition];
          // Clearing the flag makes the new episode ignore the stored position and fall back to
          // the two-minute start in initializePlayer.
          currRecordExisted = false;
          initTextView.setText(videoName + " " + currTvEpisodeName);
          initTextView.setVisibility(View.VISIBLE);
          initPlayM3u8Link();
        }
    });
    Log.i("Testing: ", "mTvEpisodeListView.setChildrenItemClickListener" + mVideoShareLink);
    // Starts the first request for the restored episode; it runs again on each click and on each
    // auto-advance.
    initPlayM3u8Link();   
  }

  /**
   * Opens the ad SDK's pre-roll over the player view. Displaying or failing the ad starts the link
   * request, and skipping builds the player from whatever intent data is already set.
   */
  private void createVideoPlayerPreAd() {
    IAdContainer adContainer = DangbeiAdManager.getInstance().createVideoPreAdContainer(this);     
    if (adContainer != null) {
        adContainer.setParentView(simpleExoPlayerView);
        adContainer.setOnAdDisplayListener(new OnAdDisplayListenerAdapter() {
            @Override
            public void onDisplaying() {
                super.onDisplaying();
                initPlayM3u8Link();
            }
 
            // Skips the link request; with no ACTION_VIEW data yet, initializePlayer takes its
            // unexpected-action branch and shows a toast.
            @Override
            public void onSkipped() {
                initializePlayer();
            }
 
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                initPlayM3u8Link();
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
        adContainer.open();   
    } else {
        // With no ad container, the link is requested at once.
        initPlayM3u8Link();
    }
 }  

  @Override
  public void onNewIntent(Intent intent) {    
    // The current player is released and the resume point cleared; the new intent replaces
    // getIntent for the next initializePlayer.
    releasePlayer();
    shouldAutoPlay = true;
    clearResumePosition();
    setIntent(intent);
  }

  @Override
  public void onStart() {
    super.onStart();
    Log.i("Testing: ", "onStart");
    // Only logs; on newer APIs player creation happens in onResume.
    if (Util.SDK_INT > Build.VERSION_CODES.M) {
      return;
    }    
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.i("Testing: ", "onResume");
    // On API M and below onPause released the player, so it is always rebuilt; on newer APIs only
    // when onStop released it. Each time the pre-roll ad and the link request run again.
    if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) {
      createVideoPlayerPreAd();
    }    
  }

  @Override
  public void onPause() {
    super.onPause();
    // On API M and below the player is released as soon as the activity pauses.
    if (Util.SDK_INT <= Build.VERSION_CODES.M) {
      releasePlayer();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // On newer APIs the activity stays visible while paused, so release waits until onStop.
    if (Util.SDK_INT > Build.VERSION_CODES.M) {
      releasePlayer();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    long recordPosition ;
    long duration ;
    // Reads the position through the controller's player reference; with no player attached, 0 and
    // 0 are passed, and storeRecord keeps a record without a position.
    if (simpleExoPlayerView.controller.getPlayer() != null) {
      recordPosition = simpleExoPlayerView.controller.getPlayer().getCurrentPosition();
      duration = simpleExoPlayerView.controller.getPlayer().getDuration();
    } else {
      recordPosition = 0;
      duration = 0;
    }

    // Movies ("dianying") are stored without episode fields; every other style stores the current
    // episode index and name.
    String videoId = this.getIntent().getStringExtra(IDString);
    String videoType = this.getIntent().getStringExtra(STYLEString);
    if(videoType.equals("dianying")) {
      storeRecord(videoType, videoId, 0, "", recordPosition, duration);
    } else {
      storeRecord(videoType, videoId, currTvEpisodePosition, currTvEpisodeName, recordPosition, duration);
    }
    releasePlayer();
    releaseAdsLoader();
    adFL.removeAllViews();
    // Posted runnables from link requests check this field for null and skip initializePlayer
    // after destruction.
    simpleExoPlayerView = null;    
    
    // Remove this activity from the activity manager
    com.daltalin.olmovietv.utils.AppManager.getAppManager().finishActivity(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // initializePlayer returned early to ask for storage permission; granting it runs
    // initializePlayer again, and denial closes the activity.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      initializePlayer();
    } else {
      showToast(R.string.storage_permission_denied);
      finish();
    }
  }

  // Activity input
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // See whether the player view wants to handle media or DPAD keys events.
    return super.dispatchKeyEvent(event) || simpleExoPlayerView.dispatchKeyEvent(event);
  } 

  /**
   * Opens the track dialog for renderer 0, but only once the player has mapped its tracks.
   */
  private void showSharpnessDialog(View v) {
    if (trackSelector.getCurrentMappedTrackInfo() != null) {
      trackSelectionHelper.showSelectionDialog(
              this, v,
              trackSelector.getCurrentMappedTrackInfo(), 0);
    }
  }
  /**
   * Expand/shrink flips the page type and applies the layout in onPageTypeChanged; the loading
   * popup is dismissed first, so it must already exist.
   */
  private SimpleExoPlayerView.VideoPlayCallbackImpl mVideoPlayCallback = new SimpleExoPlayerView.VideoPlayCallbackImpl() {
    @Override
    public void onSwitchPageType() {
      Log.i("Testing", "Expand/Shrink clicked");
      if (mPopupWindow.isShowing()) {
        mPopupWindow.dismiss();
      }
      if (simpleExoPlayerView.getMCurrPageType() == PlaybackControlView.PageType.EXPAND) {
        simpleExoPlayerView.setPageType(PlaybackControlView.PageType.SHRINK);
      } else {
        simpleExoPlayerView.setPageType(PlaybackControlView.PageType.EXPAND);
      }      
      onPageTypeChanged(simpleExoPlayerView.getMCurrPageType());
    }

    @Override
    public void onPlayerViewClick(View v) {
      // The view is cast to TextView for the log, so callers must pass a TextView such as the
      // sharpness button.
      showSharpnessDialog(v);
      Log.i("Testing: ", "PlayerActivity - view: " + ((TextView) v).getText());
    }
  };

  /**
   * Applies the layout for a page type: full screen on a black background, or the stored preview
   * geometry over the main background.
   */
  private void onPageTypeChanged(PlaybackControlView.PageType pageType) {
    if (pageType == PlaybackControlView.PageType.EXPAND) {
      rootView.setBackgroundColor(Color.BLACK);
      
      float widthPixel = DensityUtil.getWidthInPx(this);
      float heightPixel = DensityUtil.getHeightInPx(this);
      marginParams.setMargins(0, 0, 0, 0);
      marginParams.height = (int)heightPixel;
      marginParams.width = (int)widthPixel;
      simpleExoPlayerView.setLayoutParams(marginParams);
      simpleExoPlayerView.requestFocus();
      // The page type is already EXPAND when this click reaches onClick, so it runs the play/pause
      // branch there.
      simpleExoPlayerView.callOnClick();
    } else if (pageType == PlaybackControlView.PageType.SHRINK) {
      rootView.setBackgroundResource(R.drawable.main_bg);
      
      // Restores the preview values computed in initVideoInfoShowView; the shared marginParams
      // object was enlarged in place on expand.
      marginParams.leftMargin = leftMargin;
      marginParams.topMargin = topMargin;
      marginParams.width = widthVideo;
      marginParams.height = heightVideo;

      simpleExoPlayerView.setLayoutParams(marginParams);
      if (simpleExoPlayerView.controller.isVisible()) {
        simpleExoPlayerView.hideController();
      }    
    }
  }

  @Override
  public void onClick(View view) {
    // Swaps the intro for the episode list and moves focus into it; the player view and both
    // buttons are made non-focusable until Back restores them in onKeyDown.
    if (view == mSelectEpisodeBtnView) {
      
      mIntroView.setVisibility(View.GONE);
      mContentPanel.setVisibility(View.VISIBLE);
      mTvEpisodeListView.requestFocus();
      if (mTvEpisodeListView.mChildrenView.getLayoutManager().findViewByPosition(currTvEpisodePosition) != null) {
        mTvEpisodeListView.mEpisodeListAdapter.setChildSelectedPosition(currTvEpisodePosition);
        Log.i("Testing: ", "Ts: " + mTvEpisodeListView.mChildrenView.getLayoutManager().findViewByPosition(currTvEpisodePosition));
        View previousEpisodeView = mTvEpisodeListView.mChildrenView.getLayoutManager().findViewByPosition(currTvEpisodePosition - 1);
        if (previousEpisodeView != null) {
          previousEpisodeView.setSelected(false);
        }
        mTvEpisodeListView.mChildrenView.getLayoutManager().findViewByPosition(currTvEpisodePosition).setSelected(true);
      }
      // Keeps D-pad focus from leaving the list; the Back branch in onKeyDown turns focusability
      // back on.
      simpleExoPlayerView.setFocusable(false);
      mFullScreenBtnView.setFocusable(false);
      mSelectEpisodeBtnView.setFocusable(false);
      
    } else 
    if (view.getParent() == debugRootView) {
      if (trackSelector.getCurrentMappedTrackInfo() != null) {
        trackSelectionHelper.showSelectionDialog(this, view, trackSelector.getCurrentMappedTrackInfo(), (Integer) view.getTag());
      }
    } else
    if ((view == mFullScreenBtnView || view != mTvEpisodeListView) && simpleExoPlayerView.getMCurrPageType() == PlaybackControlView.PageType.SHRINK) {
      View v = findViewById(R.id.expand);
      if (v != null) {
        v.callOnClick();
      }      
      simpleExoPlayerView.requestFocus();
    } else 
    if (simpleExoPlayerView.getMCurrPageType() == PlaybackControlView.PageType.EXPAND) {
      Log.i("Testing", "onClicked View -- else: " + view);
      Boolean playing = simpleExoPlayerView.getPlayer().getPlayWhenReady();
      Log.i("Testing", "simpleExoPlayerView.getPlayer().getPlayWhenReady():" + playing);
      simpleExoPlayerView.getPlayer().setPlayWhenReady(!playing);
      if(simpleExoPlayerView.getPlayer().getPlayWhenReady()) {
        playPauseDisplayIconView.setBackgroundResource(R.drawable.play_icon);
        adFL.setVisibility(View.GONE);
      } else {
        playPauseDisplayIconView.setBackgroundResource(R.drawable.pause_icon);
        adFL.setVisibility(View.VISIBLE);
      }
    }

  } 

  // PlaybackControlView.VisibilityListener implementation  
  @Override
  public void onVisibilityChange(int visibility) {
    debugRootView.setVisibility(visibility);
  } 

  // Internal methods
  private void initPlayM3u8Link() {
    // An empty share link means the series list has not been built; asyncEpisodeTvs builds it, and
    // initEpisodeListView then calls this again with an episode link set.
    if (mVideoShareLink.equals("")) {
      asyncEpisodeTvs(this.getIntent().getStringExtra(IDString));
    } else {
      requestPlayM3u8Link(); 
    }  
  }
  /**
   * Runs on the UI thread or on the timer thread; both paths end by posting initializePlayer to
   * the UI thread.
   */
  public void requestPlayM3u8Link() {    
    String shareLink = mVideoShareLink;
    Log.i("Testing:", "PlayerActivity.java/requestPlayM3u8Link.shareLink:" + shareLink);
    Log.i("Testing:", "PlayerActivity.java/requestPlayM3u8Link.linkPLayMethod:" + mLinkPlayMethod);
    
    // A direct link becomes the intent data with ACTION_VIEW and an empty extension, so
    // buildMediaSource infers the type from the URI.
    if (mLinkPlayMethod.equals("1")) {
      Intent intent = getIntent();
      Log.i("Testing:", shareLink);
      intent.setData(Uri.parse(shareLink));
        intent.putExtra(EXTENSION_EXTRA, "");
        intent.setAction(ACTION_VIEW);
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.d(TAG, ">> performData");
          if (simpleExoPlayerView != null) {
            requestingM3u8 = false;
            initializePlayer();
          }
        }
      });    
    } else {      
      // A page link is fetched with the flag set; a network failure retries recursively while the
      // activity is alive, and a non-success response returns without clearing the flag.
      requestingM3u8 = true;
      final StrProcessor parser = new StrProcessor() {
            @Override
            public void OnHandlingString(String s) {
                handlingM3u8String(s);
            }
        };
    
      HttpUtils.asyncGet(shareLink, new okhttp3.Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
              Log.d(TAG, ">> onFailure : e" + e.getMessage());
              if (!isFinishing()) {
                  requestPlayM3u8Link();
              }
          }
    
          @Override
          public void onResponse(Call call, Response response) throws IOException {
              if(!response.isSuccessful()) {
                Log.i("Testing: Response: ", response.toString());
                return;
              }
              try {
                String s = response.body().string();
                Log.i("Testing", "detailInfo : content" + s);
                parser.OnHandlingString(s);
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
      });          
    }      
  }  
  
  private String getM3u8Link(String html) {
    Pattern pRedirectUrl = Pattern.compile("var redirecturl = \"(.*?)\";");
    Matcher mRedirectUrl = pRedirectUrl.matcher(html);
    String redirectUrl = "";
    while (mRedirectUrl.find()) {
      redirectUrl = mRedirectUrl.group(1);
    } 
    if (!mVideoShareLink.contains(redirectUrl)) {
      String[] temp = mVideoShareLink.split("/");
      redirectUrl = temp[0] + "//" +temp[2]; 
    }

    Pattern pMain = Pattern.compile("var main = \"(.*?)\";");
    Matcher mMain = pMain.matcher(html);
    String main = "";
    while (mMain.find()) {
      main = mMain.group(1);
    }
    
    return redirectUrl + main;
  }
  
  private String getHDM3u8Link(String html) {
    String hdm3u8Link = "";
    String m3u8Url;
    if (html.contains("var playlist =")) {
    Pattern playRegex = Pattern.compile("var playlist = '\\[\\{\"url\":\"(.*?)\"\\}\\]';");
    Matcher playMatch = playRegex.matcher(html);
    String playUrl = "";
    while (playMatch.find()) {
      playUrl = playMatch.group(1);
    } 
    hdm3u8Link = playUrl;
    if (!playUrl.contains("https://") && playUrl.length() > 2) {
      String[] temp = mVideoShareLink.split("/");
      hdm3u8Link = temp[0] + "//" +temp[2] + playUrl; 
    }
    m3u8Url = playUrl;
    } else {
      // Second form: the last "url: '...'," inside a page that contains "video: {".
      if (html.contains("video: {")) {
        Pattern videoRegex = Pattern.compile("url: '(.*?)',");
        Matcher videoMatch = videoRegex.matcher(html);
        while (videoMatch.find()) {
          Log.i("Testing:", videoMatch.group(1));
          hdm3u8Link = videoMatch.group(1);
        }
      }
      m3u8Url = hdm3u8Link;
    }
    // Fallback when the link so far lacks "m3u8": the capture runs from just after "let m3u8Url"
    // to the closing "';", so it includes the " = '" prefix.
    if ( !hdm3u8Link.contains("m3u8") && html.contains("let m3u8Url")){
      Pattern videoRegex = Pattern.compile("let m3u8Url(.*?)';");
      Matcher videoMatch = videoRegex.matcher(html);
      while (videoMatch.find()) {
        m3u8Url = videoMatch.group(1);
      }
      // " = '/p/i.m3u8" splits on the quote, leaving "/p/i.m3u8"; if nothing matched at all, the
      // method returns "".
      if (m3u8Url.contains("'")) {
        hdm3u8Link = m3u8Url.split("\\'")[1];
      } else {
        hdm3u8Link = m3u8Url;
      }
      // Same origin prefixing as for the playlist form.
      if (!hdm3u8Link.contains("https://") && hdm3u8Link.length() > 2) {
        String[] temp = mVideoShareLink.split("/");
        hdm3u8Link = temp[0] + "//" +temp[2] + hdm3u8Link; 
      }
    }

    return hdm3u8Link;
  }

  /**
   * Runs on the OkHttp thread, where the intent is updated; the player work is posted to the UI
   * thread.
   */
  private void handlingM3u8String(final String html) {
    
    String url = this.getHDM3u8Link(html);
    
    Intent intent = getIntent();
    Log.i("Testing: ", "PlayerActivity.java/handlingM3u8String().url: " + url);
    intent.setData(Uri.parse(url));
    intent.putExtra(EXTENSION_EXTRA, "");
    intent.setAction(ACTION_VIEW);    
    
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Log.d(TAG, ">> performData");
        if (simpleExoPlayerView != null) {
          requestingM3u8 = false;
          initializePlayer();
        }
      }
    });    
  }  

  // Play activity initialization
  private void initializePlayer() {
    // A player is built only when none exists; otherwise the same player is re-prepared with the
    // new intent data, which is how episode switches reuse it.
    Intent intent = getIntent();
    boolean needNewPlayer = player == null;
    if (needNewPlayer) {
      AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory =
              new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
      trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
      trackSelectionHelper = new TrackSelectionHelper(trackSelector, adaptiveTrackSelectionFactory);      
      lastSeenTrackGroupArray = null;
      eventLogger = new EventLogger(trackSelector);
      
      // Stays null unless a DRM scheme extra is given, and then the renderers run without DRM.
      DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
      if (intent.hasExtra(DRM_SCHEME_UUID_EXTRA)) {
        UUID drmSchemeUuid = UUID.fromString(intent.getStringExtra(DRM_SCHEME_UUID_EXTRA));
        if (drmSchemeUuid != null) {
          String drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL);
          String[] keyRequestPropertiesArray = intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES);
          int errorStringId = R.string.error_drm_unknown;
          if (Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            errorStringId = R.string.error_drm_not_supported;
          } else {
            try {
              drmSessionManager = buildDrmSessionManagerV18(
                      drmSchemeUuid, drmLicenseUrl, keyRequestPropertiesArray);
            } catch (UnsupportedDrmException e) {
              errorStringId = e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                      ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown;
            }
          }
          // If the DRM setup failed, the player is not created, and the method returns after the
          // toast.
          if (drmSessionManager == null) {
            showToast(errorStringId);
            return;
          }
        }
      }

      // Extension decoders are off unless the application enables them; the intent extra then
      // picks between preferring them and merely allowing them.
      boolean preferExtensionDecoders = intent.getBooleanExtra(PREFER_EXTENSION_DECODERS, false);
      @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode =
              ((AppManager) getApplication()).useExtensionRenderers()
                      ? (preferExtensionDecoders ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                      : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                      : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
      DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this,
              drmSessionManager, extensionRendererMode);
      // trimOnReset true lets the allocator free its memory when the player resets.
      DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);      
      DefaultLoadControl loadControl = new DefaultLoadControl(allocator);
      
      player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
      player.addListener(this);
      player.addListener(eventLogger);
      player.setAudioDebugListener(eventLogger);
      player.setVideoDebugListener(eventLogger);
      player.setMetadataOutput(eventLogger);

      simpleExoPlayerView.setPlayer(player);
      player.setPlayWhenReady(shouldAutoPlay);
      debugViewHelper = new DebugTextViewHelper(player, debugTextView);
      debugViewHelper.start();

      // The style is captured once for the timer; only "dianshiju" titles auto-advance.
      final String style = this.getIntent().getStringExtra(STYLEString);  
      // One timer per new player, running every 10 s on its own thread from now; releasePlayer
      // cancels it.
      timer = new Timer(); 
      timerTask = new TimerTask() {  
        @Override  
        public void run() {   
          long currPosition = player.getCurrentPosition();
          long duration = player.getDuration();
          // Fires once, in full screen, after the duration is known; with a 6,000,000 ms duration,
          // the first tick at or past 3,000,000 ms sends the click.
          if ((!middleAdPlayed) && (duration != C.TIME_UNSET) && (currPosition >= duration / 2) 
              && (simpleExoPlayerView.getMCurrPageType() == PlaybackControlView.PageType.EXPAND)) {
            Message msg = new Message();
            msg.what = 1;
            tvsHandler.sendMessage(msg);
          }
          // Integer percentage above 95: for 2,700,000 ms this first holds at 2,592,000 ms (96%).
          // An unknown duration is a huge negative number, so the result is 0.
          if (style.equals("dianshiju") && (100 * currPosition / duration) > 95) { 
            if (!requestingM3u8) {
              int currTvEpisodePositionTemp = currTvEpisodePosition + 1;
              // The last episode has no successor, so playback just runs to its end.
              if (currTvEpisodePositionTemp < episodeShareLinks.length) {
                currTvEpisodePosition = currTvEpisodePositionTemp;
                mVideoShareLink = episodeShareLinks[currTvEpisodePosition];
                mLinkPlayMethod = episodeLinkPlayMethod[currTvEpisodePosition];
                currTvEpisodeName = episodes[currTvEpisodePosition];
                currRecordExisted = false;
                // The list highlight goes through the handler because the timer thread cannot
                // touch views; initPlayM3u8Link posts its own player work.
                Message msg = new Message();
                msg.what = 0;
                tvsHandler.sendMessage(msg);
                initPlayM3u8Link();
              }
            } 
          }
        }  
      };
      if (timer != null) {  
        // Ticks start immediately (delay 0), then repeat every 10,000 ms.
        timer.schedule(timerTask, 0, 10000); 
      } 
    }

    String action = intent.getAction();
    Uri[] uris;
    String[] extensions;
    // Resolved links always set ACTION_VIEW; any other action shows a toast and returns without
    // preparing.
    if (ACTION_VIEW.equals(action)) {
      uris = new Uri[]{intent.getData()};
      extensions = new String[]{intent.getStringExtra(EXTENSION_EXTRA)};
    } else if (ACTION_VIEW_LIST.equals(action)) {
      String[] uriStrings = intent.getStringArrayExtra(URI_LIST_EXTRA);
      uris = new Uri[uriStrings.length];
      for (int i = 0; i < uriStrings.length; i++) {
        uris[i] = Uri.parse(uriStrings[i]);
      }
      // Extensions are matched to URIs by index, so a supplied array must be at least as long as
      // the URI list.
      extensions = intent.getStringArrayExtra(EXTENSION_LIST_EXTRA);
      if (extensions == null) {
        extensions = new String[uriStrings.length];
      }
    } else {
      showToast(getString(R.string.unexpected_intent_action, action));
      return;
    }
    // Returns while a storage permission request is pending; onRequestPermissionsResult calls this
    // method again.
    if (Util.maybeRequestReadExternalStoragePermission(this, uris)) {
      // The player will be reinitialized if the permission is granted.
      return;
    }

    MediaSource[] mediaSources = new MediaSource[uris.length];
    for (int i = 0; i < uris.length; i++) {
      mediaSources[i] = buildMediaSource(uris[i], extensions[i]);
    }
    // A single source is used as is; several are played back to back in one timeline.
    MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
            : new ConcatenatingMediaSource(mediaSources);
    
    String adTagUriString = intent.getStringExtra(AD_TAG_URI_EXTRA);
    // A new tag releases the old loader, so the next createAdsMediaSource builds one for the new
    // tag.
    if (adTagUriString != null) {
      Uri adTagUri = Uri.parse(adTagUriString);
      if (!adTagUri.equals(loadedAdTagUri)) {
        releaseAdsLoader();
        loadedAdTagUri = adTagUri;
      }
      try {
        mediaSource = createAdsMediaSource(mediaSource, Uri.parse(adTagUriString));
      } catch (Exception e) {
        showToast(R.string.ima_not_loaded);
      }
    } else {
      releaseAdsLoader();
    }

    // A saved resume point is sought before prepare, and prepare is then told not to reset the
    // position.
    boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
    if (haveResumePosition) {
      player.seekTo(resumeWindow, resumePosition);
    }    
    player.prepare(mediaSource, !haveResumePosition, false);
    // A stored position overrides the resume point; otherwise series episodes (name longer than
    // one character) start 120,000 ms, two minutes, in.
    if (currRecordExisted) {
      Log.i("Testing: ", "seekTo: " + recordPos);
      player.seekTo(recordPos);
    } else {
      Log.i("Testing: ", "seekTo: 120000");
      // Movies keep currTvEpisodeName as "", so they start wherever prepare left them.
      if (currTvEpisodeName.length() > 1) {
        Log.i("Testing: ", "seekTo: 片头");
        player.seekTo(120000L);
      }
    }
    inErrorState = false;  
    updateButtonVisibilities();
  }  

  private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
    Log.i("Testing: ", "i:  uri: " + uri.toString()); 
    SSLContext sslContext = null;
    try {
      sslContext = SSLContext.getInstance("TLSv1");
      sslContext.init(null, null, new SecureRandom());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (KeyManagementException e) {
      e.printStackTrace();
    }

    // Each call installs a new default SSL socket factory for every HttpsURLConnection in the
    // process, built on a TLSv1 context.
    HttpsURLConnection.setDefaultSSLSocketFactory(new NoSSLv3SocketFactory(sslContext.getSocketFactory())); 
    // An empty extension means the type comes from the URI path; otherwise a dummy "." plus the
    // extension is classified instead.
    int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
            : Util.inferContentType("." + overrideExtension);

    switch (type) {
      case C.TYPE_HLS:
        return new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, eventLogger);
      case C.TYPE_OTHER:
        return new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(),
                mainHandler, eventLogger);
      // Only HLS and plain progressive files are built; DASH or SmoothStreaming URIs throw from
      // initializePlayer.
      default: {
        throw new IllegalStateException("Unsupported type: " + type);
      }
    }
  }

  /**
   * License requests go to licenseUrl through an HTTP factory without the bandwidth meter, and DRM
   * events go to eventLogger.
   */
  private DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManagerV18(UUID uuid,
                                                                            String licenseUrl, String[] keyRequestPropertiesArray)
          throws UnsupportedDrmException {
    HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl,
            buildHttpDataSourceFactory(false));
    if (keyRequestPropertiesArray != null) {
      // Properties come as key/value pairs, and an odd trailing element is ignored; ["A", "1",
      // "B"] sets only A.
      for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
        drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i],
                keyRequestPropertiesArray[i + 1]);
      }
    }
    return new DefaultDrmSessionManager<>(uuid,
            FrameworkMediaDrm.newInstance(uuid), drmCallback, null, mainHandler, eventLogger);
  }

  /**
   * Does nothing without a player; otherwise it saves state, releases the player and stops the
   * timer, and the next initializePlayer then builds everything again.
   */
  private void releasePlayer() {
    if (player != null) {
      debugViewHelper.stop();
      debugViewHelper = null;
      // The play state and position are saved before release, because they can no longer be read
      // afterwards.
      shouldAutoPlay = player.getPlayWhenReady();
      updateResumePosition();      
      player.release();      
      player = null;
      trackSelector = null;
      trackSelectionHelper = null;
      eventLogger = null;
      // The timer is only cancelled; initializePlayer creates a fresh one, since a cancelled Timer
      // cannot schedule again.
      if(timer != null) {
        timer.cancel();
      }      
    }
  }

  private void updateResumePosition() {
    resumeWindow = player.getCurrentWindowIndex();
    // Negative content positions are stored as 0.
    resumePosition = Math.max(0, player.getContentPosition());
  }

  private void clearResumePosition() {
    resumeWindow = C.INDEX_UNSET;
    resumePosition = C.TIME_UNSET;
  }

  /** Returns a new DataSource factory. */
  private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
    // Passing the shared meter lets this data source's downloads update the bandwidth estimate;
    // null leaves it out.
    return ((AppManager) getApplication())
            .buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
  }

  /** Returns a new HttpDataSource factory. */
  private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
    return ((AppManager) getApplication())
            .buildHttpDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
  }

  /**
   * Returns an ads media source, reusing the ads loader if one exists.
   *
   * @throws Exception Thrown if IMA SDK is unavailable.
   */
  private MediaSource createAdsMediaSource(MediaSource mediaSource, Uri adTagUri) throws Exception {
    // The IMA extension classes are loaded by reflection; the ads loader is reused across playbacks.
    Class<?> loaderClass = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsLoader");
    // The loader and its overlay frame are built once and reused until releaseAdsLoader; adTagUri
    // is used only at this construction.
    if (imaAdsLoader == null) {
      imaAdsLoader = loaderClass.getConstructor(Context.class, Uri.class).newInstance(this, adTagUri);
      adOverlayViewGroup = new FrameLayout(this);
      simpleExoPlayerView.getOverlayFrameLayout().addView(adOverlayViewGroup);
    }
    Class<?> sourceClass =
            Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsMediaSource");
    Constructor<?> constructor = sourceClass.getConstructor(MediaSource.class,
                    DataSource.Factory.class,
                    loaderClass,
                    ViewGroup.class);
    return (MediaSource) constructor.newInstance(mediaSource, mediaDataSourceFactory, imaAdsLoader, adOverlayViewGroup);
  }

  /**
   * Releases the reflected loader, clears its tag and empties the overlay frame, so the next ads
   * source starts fresh.
   */
  private void releaseAdsLoader() {
    if (imaAdsLoader != null) {
      try {
        Class<?> loaderClass = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsLoader");
        Method releaseMethod = loaderClass.getMethod("release");
        releaseMethod.invoke(imaAdsLoader);
      } catch (Exception e) {
        // A reflection failure here becomes an unchecked exception, and the fields below are then
        // left set.
        throw new IllegalStateException(e);
      }
      imaAdsLoader = null;
      loadedAdTagUri = null;
      simpleExoPlayerView.getOverlayFrameLayout().removeAllViews();
    }
  }

  // Player.EventListener implementation

  @Override
  public void onTimelineChanged(Timeline timeline, Object manifest) {
    // Do nothing.
  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    // Do nothing.
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
    // Do nothing.
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    Log.i("Testing", "PlaybackState: " + playbackState);
    // Ended playback shows the controls row; ready dismisses the loading popup and gives the
    // player focus.
    if (playbackState == Player.STATE_ENDED) {
      showControls();
    } else if (playbackState == Player.STATE_READY) {  // The state of player buffered and ready
      if (mPopupWindow.isShowing()) {
        mPopupWindow.dismiss();
      }
      simpleExoPlayerView.requestFocus(); 
      Log.i("Testing", "PlaybackState: " + playbackState);
    } else if (playbackState == Player.STATE_BUFFERING) { // The state of player is buffering(depends on the video source)
      if (mPopupWindow == null || !mPopupWindow.isShowing()) { 
        if (simpleExoPlayerView.getMCurrPageType() == PlaybackControlView.PageType.EXPAND) {
          mPopupWindow = CustomPopupWindow.createLoadingWindow(this, "正在缓存中。。。", true);
        } else if (simpleExoPlayerView.getMCurrPageType() == PlaybackControlView.PageType.SHRINK) {
          mPopupWindow = CustomPopupWindow.createLoadingWindow(this, "正在缓存中。。。", false);
        }
        if (simpleExoPlayerView.getPlayer() != null) {
          showDialog(mPopupWindow, simpleExoPlayerView);
          initTextView.setText(videoName + " " + currTvEpisodeName);
        }
      }
    }
    updateButtonVisibilities();
  }

  /**
   * Centres the popup on the view: the content is measured first, then half its size is subtracted
   * from the centre point.
   */
  private void showDialog(PopupWindow popupWindow, View view) {
    popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    int[] location = CustomPopupWindow.centerPopWindowPos(view);
    int width = popupWindow.getContentView().getMeasuredWidth() / 2;
    int height = popupWindow.getContentView().getMeasuredHeight() / 2;
    Log.i("Testing: ", "xOff: " + width + " - yOff: " + height);
    // With the centre at (960, 540) and content measuring 300 x 100, the popup's top-left is (810,
    // 490).
    location[0] -= width;
    location[1] -= height;
    if (popupWindow.getContentView() != null) {
      popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, location[0], location[1]);
    }
  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {
    // Do nothing.
  }

  @Override
  public void onPositionDiscontinuity() {
    if (inErrorState) {
      // This will only occur if the user has performed a seek whilst in the error state. Update the
      // resume position so that if the user then retries, playback resumes from the position to
      // which they seeked.
      updateResumePosition();
    }
  }
  // Get the detail error information
  public static String getErrorInfoFromException(Exception e) {
    try {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      return "\r\n" + sw.toString() + "\r\n";
    } catch (Exception e2) {
      return "bad getErrorInfoFromException";
    }
  }

  @Override
  public void onPlayerError(ExoPlaybackException e) {
    Log.i("Testing", "Player Error: ");
    String errorString = null;
    final String errorInfo = getErrorInfoFromException(e);
    Log.i("Testing", errorInfo);
    // Only decoder initialization failures get a specific message; the other errors still go on to
    // the resume handling below.
    if (e.type == ExoPlaybackException.TYPE_RENDERER) {
      Exception cause = e.getRendererException();
      if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
        // Special case for decoder initialization failures.
        MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                (MediaCodecRenderer.DecoderInitializationException) cause;
        if (decoderInitializationException.decoderName == null) {
          if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
            errorString = getString(R.string.error_querying_decoders);
          } else if (decoderInitializationException.secureDecoderRequired) {
            errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
          } else {
            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
          }
        } else {
          errorString = getString(R.string.error_instantiating_decoder,
                  decoderInitializationException.decoderName);
        }
      }
    }
    if (errorString != null) {
      showToast(errorString);
    }
    inErrorState = true;
    // Falling behind a live window clears the resume point and re-prepares at the live edge; other
    // errors save the position for a retry.
    if (isBehindLiveWindow(e)) {
      clearResumePosition();
      initializePlayer();
    } else {
      updateResumePosition();
      updateButtonVisibilities();
      showControls();
      // The search covers the whole trace, causes included, so any IllegalStateException anywhere
      // in it opens the retry dialog.
      if (errorInfo.indexOf("java.lang.IllegalStateException") != -1) {
        showRetryDialog();
      }
    }
  }

  @Override
  @SuppressWarnings("ReferenceEquality")
  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    updateButtonVisibilities();
    // A new track set is checked once, and toasts appear when video or audio renderers cannot play
    // the tracks.
    if (trackGroups != lastSeenTrackGroupArray) {
      MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
      if (mappedTrackInfo != null) {
        if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO)
                == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
          showToast(R.string.error_unsupported_video);
        }
        if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO)
                == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
          showToast(R.string.error_unsupported_audio);
        }
      }
      lastSeenTrackGroupArray = trackGroups;
    }
  }   

  /**
   * Dismisses the loading popup, then offers a dialog whose OK resets renderer 0 to its default
   * sharpness and re-prepares the current player.
   */
  private void showRetryDialog() {
    Log.i("Testing: ", "run into showRetryDialog");
    if (mPopupWindow.isShowing()) {
      mPopupWindow.dismiss();
    }
    AlertDialog.Builder build = new AlertDialog.Builder(PlayerActivity.this);
    build.setTitle("提示").setMessage("您的TV不支持高清播放解码，为您返回流畅播放模式！")
        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                        Log.i("Testing: ", "ok clicked");
                        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                        TextView v = simpleExoPlayerView.controller.sharpnessButton;                  
                        if (mappedTrackInfo != null) {                
                          // Skipped when no tracks are mapped; initializePlayer still runs.
                          trackSelectionHelper.setDefaultSharpness(v, trackSelector.getCurrentMappedTrackInfo(), 0);
                        }
                        initializePlayer();
                      }
                  }
        ).create();

    AlertDialog alertDialog = build.show();
    WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
    // Width in pixels, applied after show because the dialog window's attributes are set then.
    lp.width= 500;  //设置窗口宽度  
    alertDialog.getWindow().setAttributes(lp); 
  }

  @SuppressWarnings("ResourceType")
  private void updateButtonVisibilities() {
    // Rebuilds the row on each call: the retry button goes in first, and every track button is
    // inserted before it, so retry stays last.
    debugRootView.removeAllViews();
    
    retryButton.setVisibility(inErrorState ? View.VISIBLE : View.GONE);
    retryButton.setVisibility(View.GONE);
    debugRootView.addView(retryButton);

    if (player == null) {
      return;
    }

    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
    if (mappedTrackInfo == null) {
      return;
    }

    // One hidden button per audio, video or text renderer that has tracks, tagged with the
    // renderer index for onClick; other renderer types are skipped.
    for (int i = 0; i < mappedTrackInfo.length; i++) {
      TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
      if (trackGroups.length != 0) {
        Button button = new Button(this);
        int label;
        switch (player.getRendererType(i)) {
          case C.TRACK_TYPE_AUDIO:
            label = R.string.audio;
            break;
          case C.TRACK_TYPE_VIDEO:
            label = R.string.video;
            break;
          case C.TRACK_TYPE_TEXT:
            label = R.string.text;
            break;
          default:
            continue;
        }
        button.setText(label);
        button.setVisibility(View.GONE);
        button.setTag(i);
        button.setOnClickListener(this);        
        // Inserting at childCount - 1 places each button just before the retry button.
        debugRootView.addView(button, debugRootView.getChildCount() - 1);
      }
    }
  }

  private void showControls() {
    debugRootView.setVisibility(View.VISIBLE);
  }

  private void showToast(int messageId) {
    showToast(getString(messageId));
  }

  private void showToast(String message) {
    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
  }

  /**
   * Walks the source exception's cause chain looking for BehindLiveWindowException; renderer and
   * unexpected errors return false.
   */
  private static boolean isBehindLiveWindow(ExoPlaybackException e) {
    if (e.type != ExoPlaybackException.TYPE_SOURCE) {
      return false;
    }
    Throwable cause = e.getSourceException();
    while (cause != null) {
      if (cause instanceof BehindLiveWindowException) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }
  
  /**
   * One-method callback that hands a response body from an HTTP callback to a parsing method,
   * which runs on the same OkHttp thread.
   */
  public interface StrProcessor {
    void OnHandlingString(String s);
  }

 @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    Log.i("1Testing: ", "KeyDown - keyCode: " + keyCode);
    // Logging apart, each case falls through to super unless it returns early.
    switch (keyCode) {      
      case KeyEvent.KEYCODE_DPAD_UP:
        Log.i("1Testing: ", "KeyDown - keyCode: " + keyCode + " 你按下上方向键");
        break;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        Log.i("1Testing: ", "KeyDown - keyCode: " + keyCode + " 你按下下方向键");
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
        Log.i("1Testing: ", "KeyDown - keyCode: " + keyCode + " 你按下左方向键");        
        // Left and right in full screen show the ad panel and move focus to the controller.
        if (simpleExoPlayerView.getMCurrPageType() == PlaybackControlView.PageType.EXPAND) {
          if (adFL.getVisibility() == View.GONE) {
            adFL.setVisibility(View.VISIBLE);
          }
          simpleExoPlayerView.controller.requestFocus();
        }
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        Log.i("1Testing: ", "KeyDown - keyCode: " + keyCode + " 你按下右方向键");        
        if (simpleExoPlayerView.getMCurrPageType() == PlaybackControlView.PageType.EXPAND) {
          if (adFL.getVisibility() == View.GONE) {
            adFL.setVisibility(View.VISIBLE);
          }
          simpleExoPlayerView.controller.requestFocus();
        }
        break;
      case KeyEvent.KEYCODE_DPAD_CENTER:
        Log.i("1Testing: ", "KeyDown - keyCode: " + keyCode + " 你按下中间键");
        simpleExoPlayerView.callOnClick();        
        break;
      case KeyEvent.KEYCODE_ENTER:
        Log.i("1Testing: ", "KeyDown - keyCode: " + keyCode + " 你按下中间键");
        simpleExoPlayerView.callOnClick();        
        break;
      case KeyEvent.KEYCODE_BACK:
        Log.i("1Testing: ", "KeyDown - keyCode: " + keyCode + " 你按下返回键");
        // In full screen, Back resumes if paused (ad panel visible) or else shrinks; returning
        // false skips super.onKeyDown, so the default Back handling does not start.
        if (simpleExoPlayerView.getMCurrPageType() == PlaybackControlView.PageType.EXPAND) {
          if (adFL.getVisibility() == View.VISIBLE) {
            simpleExoPlayerView.callOnClick();
            // The click toggles play state through onClick, so a paused video resumes and the ad
            // panel hides.
            return false;
          } else {
            View v = findViewById(R.id.shrink);
            if (v != null) {
              v.callOnClick();
            }
          }
          mFullScreenBtnView.requestFocus();   
          return false;
        } else if (mTvEpisodeListView != null) {
          if (simpleExoPlayerView.getMCurrPageType() == PlaybackControlView.PageType.SHRINK) {
            if (mTvEpisodeListView.hasFocus()) {
              mContentPanel.setVisibility(View.GONE);
              mIntroView.setVisibility(View.VISIBLE);
              simpleExoPlayerView.setFocusable(true);
              mFullScreenBtnView.setFocusable(true);
              mSelectEpisodeBtnView.setFocusable(true);
              mSelectEpisodeBtnView.requestFocus();           
              return false;
            }
          }
        }
        break;
      case KeyEvent.KEYCODE_MENU:
        Log.i("1Testing: ", "KeyDown - keyCode: " + keyCode + " 你按下菜单键");
        // Menu opens the track dialog anchored to the controller's sharpness button.
        showSharpnessDialog(simpleExoPlayerView.controller.sharpnessButton);
        break;
      default:
        break;
    }
    return super.onKeyDown(keyCode, event);
  } 

}
