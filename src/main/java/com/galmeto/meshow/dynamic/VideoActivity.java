/*
 * Plays a feed of short video and audio news items in one activity: the user swipes vertically
 * between items, and taps or double-taps to pause, resume or like the current one. onCreate calls
 * setupData, which copies the passed list, clones the opening item and binds views through
 * initViews; initData then calls setCurrentNews, which drives updatePlayer and updateViews and
 * keeps newsIndex in step with newsList. HTTP replies and app-wide messages all arrive through
 * onResponse, which switches on the parser's message type and updates currentNews and the widgets.
 * A java.util.Timer posts progress updates to the shared handler every 50 ms, and the player
 * status listener starts and stops that timer and shows the poster and controls. Swipe, keyboard
 * and tap callbacks also pass through handler, so releaseResources clearing it in onDestroy stops
 * any late work.
 */
package com.galmeto.meshow.dynamic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.ijkplayer.FloatVideoManager;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.room.online.AudioManagerHelper;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CommitReportV2Req;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKLottieView;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.kkcommon.widget.SwipeBackLayout;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.room.sns.httpparser.AddPraiseParser;
import com.galmeto.meshow.room.sns.httpparser.UserNewParser;
import com.galmeto.meshow.room.sns.req.AddNewsPraiseReq;
import com.galmeto.meshow.room.sns.req.CancelNewsPraiseReq;
import com.galmeto.meshow.room.sns.req.CheckReportReq;
import com.galmeto.meshow.room.sns.req.DeleteNewsReq;
import com.galmeto.meshow.room.sns.req.GetHotNewsReq;
import com.galmeto.meshow.room.sns.req.GetNewsInfoByNewsIdReq;
import com.galmeto.meshow.room.widget.ReportRuleDialog;
import com.galmeto.meshow.widget.ZanView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.KkIMediaPlayer;

/**
 * 小视频播放页
 */
public class VideoActivity extends BaseActivity implements IHttpCallback<Parser>, BaseActivity.KeyboardListener {
    public static final String TAG = VideoActivity.class.getSimpleName();
    private RelativeLayout videoRoot;
    private TextureVideoPlayer videoPlayer;

    /**
     * Items the user swipes through. setupData fills it with a copy of the caller's list,
     * loadHotNews appends each new page, and releaseResources sets it to null, so later callbacks
     * check for null before use.
     */
    private List<UserNews> newsList;
    /**
     * Position of currentNews in newsList. It starts at -1, is set by findNewsIndex in
     * setCurrentNews, and becomes -1 again when switchNews moves past either end.
     */
    private int newsIndex = -1;
    /**
     * Created in setupData on the thread that runs onCreate. Timer ticks, swipe ends and keyboard
     * events are posted to it so that they run on that thread. It is set to null in
     * releaseResources, and callbacks wrapped in KKNullCheck.ifPresent then do nothing.
     */
    private Handler handler;
    private RelativeLayout baseLayout;
    /**
     * Start offset for the next hot-news page. It begins at the key_total extra and grows by the
     * size of each page's news list and broad list.
     */
    private int totalCount;
    private RelativeLayout infoLayout;
    private CircleImageView avatarView;
    private TextView nameText;
    private TextView contentText;
    private ImageView posterView;
    private ImageView bigPlayBtn;
    private SeekBar progressBar;
    /**
     * Both are rebuilt on every startProgressTimer call and dropped on every cancelProgressTimer
     * call, so at most one progress schedule runs at a time.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    private SwipeBackLayout swipeLayout;
    /**
     * Number of loop restarts of the current item. onCompletion adds one per loop, and switchNews
     * and onDestroy reset it to 0. onDestroy uses it to compute the total played time it reports.
     */
    private int playCount;
    private ImageView onlineHeadView;
    private ImageView onlineWaveView;
    private TextView onlineStatusText;
    private KKLottieView followBtn;
    private KKLottieView praiseBtn;
    private TextView praiseCountText;
    private RelativeLayout avatarLayout;
    private ValueAnimator avatarAnimator;

    private ImageView horiButton;
    private ImageView reportBtn;
    private RelativeLayout videoInfoLayout;
    private TextView videoTimeText;

    private TextView commentText;
    private TextView shareText;

    RoomPoper poper;// 评论、分享 用

    private DynamicCommentPop commentPop;

    private String messageDumpId;

    /**
     * Set from the CheckReportReq reply before the report menu appears. A value of 1 makes
     * checkReportAllowed block every report reason.
     */
    private int reportState = 0;

    private UserNews currentNews;
    private TextView horiTimeText;
    private RelativeLayout progressLayout;
    private LinearLayout horiPlayLayout;
    private ImageView horiPlayBtn;
    private ImageView exitBtn;
    private ZanView zanView;
    /**
     * Set only inside posted keyboard callbacks, so repeated shown or hidden events act once.
     * setCurrentNews also resets it to false.
     */
    private boolean keyboardShown = false;
    /**
     * Cleared only in onResume in this class. While it is true, both keyboard callbacks return
     * before posting anything.
     */
    private boolean keyboardLocked;
    /**
     * Set by updateViews to true when the media source is taller than it is wide. It picks the
     * full-size poster layout and the player's full-screen mode.
     */
    private boolean isLandscape = true;

    /**
     * Set by the "minimize" menu item just before finish(). onDestroy reads it to keep audio
     * playing in the background instead of releasing the player.
     */
    private boolean exitAfterStop;

    /**
     * True from the moment a hot-news request is sent until its reply arrives, so switchNews never
     * sends a second page request while one is in flight.
     */
    private boolean loadingHotNews;

    /**
     * Time of the last tap that could start a double tap. It is 0 when no tap is pending, and both
     * a detected double tap and singleTapRunnable set it back to 0.
     */
    private long lastTapTime = 0;
    /**
     * Time of the second tap in the latest tap check. onVideoTap compares it with the next tap
     * time to decide whether to schedule a single tap.
     */
    private long previousTapTime = 0;

    /**
     * A cancelled java.util.Timer or TimerTask cannot be scheduled again, so both are cancelled
     * and set to null. startProgressTimer then builds fresh ones. Calling this when neither exists
     * does nothing.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * Returns true after opening the login page when the user must log in, so callers such as
     * praiseNews and the comment pop stop at once. Returns false when the user may go on.
     */
    final boolean checkLogin() {
        if (MeshowSetting.getInstance().needLogin()) {
            UserLogin.start(this, intent -> intent.putExtra(UserLogin.EXTRA_FROM, TAG));
            return true;
        }
        return false;
    }

    private void fetchNewsInfo() {
        // The id is captured before the request is sent. If the user swipes to another item before
        // the reply arrives, the reply's id no longer matches currentNews.newsId and it is dropped
        // instead of replacing the new item.
        final long requestedNewsId = currentNews.newsId;
        HttpTaskManager.getInstance().execute(new GetNewsInfoByNewsIdReq(this, currentNews.newsId, new IHttpCallback<UserNewParser>() {
            @Override
            public void onResponse(UserNewParser parser) {
                if (parser.getErrorCode() == 0 && currentNews != null && currentNews.newsId == requestedNewsId) {
                    UserNews news = parser.userNews;
                    setCurrentNews(news);
                }
            }
        }));
    }

    private void hideControls() {
        // Fades out only when all four controls are fully visible. If any one is already hidden,
        // nothing happens.
        if (exitBtn != null && exitBtn.getVisibility() == View.VISIBLE && progressLayout != null && progressLayout.getVisibility() == View.VISIBLE
                && horiPlayBtn != null && horiPlayBtn.getVisibility() == View.VISIBLE && horiTimeText != null && horiTimeText.getVisibility() == View.VISIBLE) {
            ObjectAnimator exitBtnAnimation = ObjectAnimator.ofFloat(exitBtn, "alpha", new float[] { 1f, 0f });
            ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(progressLayout, "alpha", new float[] { 1f, 0f });
            ObjectAnimator horiPlayBtnAnimation = ObjectAnimator.ofFloat(horiPlayBtn, "alpha", new float[] { 1f, 0f });
            ObjectAnimator horiTimeAnimation = ObjectAnimator.ofFloat(horiTimeText, "alpha", new float[] { 1f, 0f });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.playTogether(exitBtnAnimation, progressAnimation, horiPlayBtnAnimation, horiTimeAnimation);
            animatorSet.start();
            // The listener is attached after start(), but the end callback fires 500 ms later on
            // the same thread, so it is still called. It sets the views to GONE, which
            // showControls checks for.
            animatorSet.addListener(new AniEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    exitBtn.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    horiPlayBtn.setVisibility(View.GONE);
                    horiTimeText.setVisibility(View.GONE);
                }
            });

            // Cleared at once rather than at the end of the fade. A tap during the fade therefore
            // calls showControls, which changes nothing until all four views are GONE.
            controlsVisible = false;
        }
    }

    /**
     * 清空新闻状态
     */
    private void clearNewsState() {
        // Resets the seek offset and empties the item list. When a list exists, swiping is also
        // turned off, because there is nothing left to swipe to.
        seekPosition = 0;
        if (newsList != null) {
            newsList.clear();
            if (swipeLayout != null) {
                // 结束滑动
                swipeLayout.setEnablePullToBack(false);
            }
        }
    }

    private boolean isCommentPopShowing() {
        // True only when the pop exists, the shared poper currently holds a DynamicCommentPop and
        // the poper is on screen. Comment and keyboard updates are sent to the pop only then.
        return commentPop != null && poper != null && poper.getRoomPopable() instanceof DynamicCommentPop && poper.isShowing();
    }

    private boolean isLandscapeOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void showReportMenu() {
        // Builds a menu with four report reasons. Each item passes reason code 1 to 4 to
        // commitReport, and only when checkReportAllowed returns false. A blocked item leaves the
        // menu open after the check has shown its tip.
        final ReportContextMenu reportMenu = new ReportContextMenu(this);
        reportMenu.addItem(com.galmeto.bangim.R.string.kk_user_report_red, v -> {
            if (!checkReportAllowed()) {
                commitReport(1);
                reportMenu.dismiss();
            }
        });

        reportMenu.addItem(com.galmeto.bangim.R.string.kk_user_report_yellow, v -> {
            if (!checkReportAllowed()) {
                commitReport(2);
                reportMenu.dismiss();
            }
        });

        reportMenu.addItem(com.galmeto.bangim.R.string.kk_user_report_green, v -> {
            if (!checkReportAllowed()) {
                commitReport(3);
                reportMenu.dismiss();
            }
        });

        reportMenu.addItem(com.galmeto.bangim.R.string.kk_user_report_other, v -> {
            if (!checkReportAllowed()) {
                commitReport(4);
                reportMenu.dismiss();
            }
        });

        // The menu is shown only after CheckReportReq replies. reportState is stored first, so the
        // item checks use the fresh value.
        HttpTaskManager.getInstance().execute(new CheckReportReq(this, parser1 -> {
            reportState = parser1.getValue().intValue();
            reportMenu.prepare();
            reportMenu.show();
            reportMenu.setStyle(1);
        }));
    }

    /**
     * Tells single taps from double taps using a 400 ms window. Example: a tap at t=1000 finds
     * lastTapTime at 0, records 1000 and posts singleTapRunnable for t=1400. A second tap at
     * t=1250 finds a 250 ms gap, runs handleDoubleTap, removes the pending single tap and clears
     * lastTapTime.
     */
    private void onVideoTap() {
        if (lastTapTime > 0) {
            previousTapTime = System.currentTimeMillis();
            if (previousTapTime - lastTapTime < 400) {
                handleDoubleTap();
                lastTapTime = 0;
                isDoubleTap = true;
                if (handler != null) {
                    handler.removeCallbacks(singleTapRunnable); // 双击时移除延迟的单击任务
                }
                return;
            }
        }
        lastTapTime = System.currentTimeMillis();
        isDoubleTap = false;
        // Once a double tap has set previousTapTime, a third tap within 400 ms records its time
        // but posts no single tap. Example: a double tap ends at t=1250 and a tap follows at
        // t=1500, a gap of 250 ms, so it only starts a new double-tap window.
        if (handler != null && lastTapTime - previousTapTime >= 400) {
            // 延迟单击事件，需要手动移除
            handler.postDelayed(singleTapRunnable, 400);
        }
    }

    /**
     * Refreshes every widget from currentNews: poster, name, avatar, live ring, follow button,
     * praise icon and count, text and comment count. currentNews must not be null.
     */
    private void updateViews() {
        NewsMediaSource source = currentNews.mediaSource;
        if (source != null) {
            // true when the source is taller than it is wide. Without a media source, the previous
            // value is kept.
            isLandscape = (source.height > source.width);
        }
        if (source != null && !TextUtils.isEmpty(source.imageUrl)) {
            Glide.with(KKCommonApplication.getInstance())
                .load(source.imageUrl)
                .asBitmap()
                .into(posterView);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) posterView.getLayoutParams();
            // -1 is the value of RelativeLayout.TRUE, so the poster is always centred.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            if (isLandscape) {
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                // In the other case, the poster is fitted to the screen width and keeps the
                // source's aspect ratio. Example: a 1280x720 source on a 1080-wide screen gives a
                // height of 720 / 1280 * 1080 = 607.
                int width = Global.screenWidth;
                int height = (int) (source.height * 1.0f / source.width * width);
                layoutParams.width = width;
                layoutParams.height = height;
            }
            posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            posterView.setLayoutParams(layoutParams);

            // When the player is not yet playing, a video poster is shown only after a 1000 ms
            // delay. State 3 removes that delayed task, so a video that starts within a second
            // never flashes the poster. Audio items show the poster at once.
            if (videoPlayer != null) {
                if (!videoPlayer.isPlaying()) {
                    if (!Util.isAudioNews(currentNews)) {
                        KKNullCheck.ifPresent(handler, h -> {
                            Log.debug("lzy", "refreshHead---postDelayed(visiblePoster");
                            h.removeCallbacks(showPosterRunnable);
                            h.postDelayed(showPosterRunnable, 1000);
                        });
                    } else {
                        posterView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // The nickname is shortened by Util.cutString with a limit of 8. A null nickname becomes
        // an empty string.
        nameText.setText(getString(com.galmeto.bangim.R.string.kk_name_creat, currentNews.nickname == null ? "" : Util.cutString(currentNews.nickname, 8)));
        GlideUtil.loadAvatar(this, currentNews.gender, Util.dip2px(32.0f), currentNews.portrait, avatarView);

        // A liveState of exactly 1 turns on the coloured ring, the wave image and the pulsing
        // avatar. Any other value resets the avatar scale to 1 and stops the animator.
        if (currentNews.liveState == 1) {
            onlineStatusText.setVisibility(View.VISIBLE);
            onlineHeadView.setBackgroundResource(R.drawable.kk_circle_stroke_1_5_ff267f);
            onlineWaveView.setVisibility(View.VISIBLE);
            startAvatarAnimation();
        } else {
            avatarLayout.setScaleX(1.0f);
            avatarLayout.setScaleY(1.0f);
            onlineStatusText.setVisibility(View.GONE);
            onlineHeadView.setBackgroundResource(R.drawable.kk_circle_stroke_1_5_ffffff);
            onlineWaveView.setVisibility(View.GONE);
            stopAvatarAnimation();
        }

        // The follow state is recomputed from the locally cached follow list on every refresh, and
        // that replaces whatever value the item arrived with.
        currentNews.followState = CommonSetting.getInstance().hasInFollows(currentNews.userId) ? 1 : 0;
        // INVISIBLE keeps the button's space in the layout. The button is also hidden when the
        // author is the logged-in user.
        followBtn.setVisibility((currentNews.followState == 1 || currentNews.userId == CommonSetting.getInstance().getUserId()) ? View.INVISIBLE : View.VISIBLE);

        // A praised item shows the static icon. Otherwise resource 0 clears the image and the
        // Lottie animation is loaded, ready for refreshPraiseState to play it.
        if (currentNews.isPraised) {
            praiseBtn.setImageResource(R.drawable.kk_short_video_praise_icon);
        } else {
            praiseBtn.setImageResource(0);
            praiseBtn.setAnimation("kktv/anim/kk_short_video_zan_anim.json");
        }

        // A count of 0 or below shows the plain "zan" string instead of a number.
        if (currentNews.praiseCount > 0) {
            praiseCountText.setText(Util.formatCount(currentNews.praiseCount));
        } else {
            praiseCountText.setText(getString(R.string.zan));
        }
        // contentText scrolls through ScrollingMovementMethod, so the scroll is reset. Otherwise a
        // long previous text would leave the new text scrolled partway down.
        contentText.scrollTo(0, 0);
        contentText.setText(currentNews.content);

        if (currentNews.commentCount > 0) {
            commentText.setText(String.valueOf(currentNews.commentCount));
        } else {
            commentText.setText(getString(R.string.comment));
        }
    }

    /**
     * Points the player at currentNews's media URL and starts it from seekPosition. It returns
     * without doing anything when there is no player or the item has no media source.
     */
    private void updatePlayer() {
        if (videoPlayer == null) {
            return;
        }
        if (currentNews.mediaSource == null) {
            return;
        }

        videoPlayer.setUserNews(currentNews);

        if (isLandscape) {
            videoPlayer.setPlayerFullScreen(true);
        } else {
            videoPlayer.setPlayerFullScreen(false);
        }
        // A player holding a different URL is released before it plays the new item's source.
        if (videoPlayer.getUrl() != null && !videoPlayer.getUrl().equals(currentNews.mediaSource.mediaUrl)) {
            videoPlayer.release();
        }
        int idSign = 0L < currentNews.newsId ? -1 : 0L == currentNews.newsId ? 0 : 1;

        // When videoRoot has no child player, a new TextureVideoPlayer is built. It is added at
        // index 0 so it draws beneath the root's other children. Creating it also starts the
        // progress timer.
        if (videoRoot.getChildCount() == 0) {
            videoPlayer = new TextureVideoPlayer(this);
            videoPlayer.setPlayerFullScreen(isLandscape);

            videoPlayer.setVolumeOpen(true);
            videoPlayer.initPlayer();
            videoPlayer.setVideoPlayerStatusListener(playerStatusListener);
            startProgressTimer();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoRoot.addView(videoPlayer, 0, layoutParams);
        }

        // The offset is set before play(), so playback begins there. switchNews sets it to 0 for
        // each new item.
        videoPlayer.setSeekPosition(seekPosition);
        videoPlayer.play(currentNews.mediaSource.mediaUrl, null);

    }

    /**
     * Replays or resets the praise animation after a praise or un-praise reply has already updated
     * currentNews. It then tells other listeners about the change.
     */
    private void refreshPraiseState() {
        if (currentNews == null) {
            return;
        }

        // Any running animation is cancelled and rewound first, so a second reply restarts it from
        // frame 0. The end listener set in initViews then swaps in the static praised icon.
        if (currentNews.isPraised) {
            if (praiseBtn.isAnimating()) {
                praiseBtn.cancelAnimation();
                praiseBtn.setProgress(0f);
            }
            praiseBtn.playAnimation();
        } else {
            if (praiseBtn.isAnimating()) {
                praiseBtn.cancelAnimation();
                praiseBtn.setProgress(0f);
            }
            praiseBtn.setAnimation("kktv/anim/kk_short_video_zan_anim.json");
        }

        if (currentNews.praiseCount > 0) {
            praiseCountText.setText(Util.formatCount(currentNews.praiseCount));
        } else {
            praiseCountText.setText(getString(R.string.zan));
        }
        // A UserNewsComment carries the newsId and the praise flag to every listener registered
        // with HttpMessageDump under message type -65481. onResponse here has no branch for that
        // type.
        final UserNewsComment comment = new UserNewsComment();
        UserNews news = currentNews;
        if (news != null) {
            comment.newsId = news.newsId;
            comment.isPraised = news.isPraised;
        }
        AppMsgReq msgReq = new AppMsgReq() {
            @Override
            public AppMsgParser getParser() {
                AppMsgParser parser = new AppMsgParser();
                parser.setObjectParam(comment);
                return parser;
            }

            @Override
            public int getMsgType() {
                return -65481;
            }
        };
        HttpMessageDump.getInstance().dispatch(msgReq);
    }

    /**
     * Final teardown, called from onDestroy. It resets the audio helper, drops the list and the
     * current item, sets key views and poper to null and stops both animators' sources.
     * removeCallbacksAndMessages(null) clears every pending poster, swipe, keyboard and progress
     * post on the handler.
     */
    private void releaseResources() {
        AudioManagerHelper.getInstance().reset();
        if (newsList != null) {
            newsList.clear();
            newsList = null;
        }
        newsIndex = 0;
        currentNews = null;

        swipeLayout = null;
        seekPosition = 0;
        nameText = null;
        avatarView = null;
        followBtn = null;
        exitBtn = null;
        poper = null;
        exitAfterStop = false;
        cancelProgressTimer();
        stopAvatarAnimation();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    private void showDeleteDialog() {
        // A newsType of 3 selects the video wording of the confirmation. Confirming sends
        // DeleteNewsReq with this activity as the callback, so the reply reaches onResponse.
        new KKDialog.Builder(this).setMessage((currentNews.newsType == 3) ? getString(R.string.kk_dynamic_video_dialog_delete) : getString(R.string.kk_dynamic_news_dialog_delete))
                .setPositiveButton(com.galmeto.bangim.R.string.kk_delete, kkDialog -> HttpTaskManager.getInstance().execute(new DeleteNewsReq(this, currentNews.newsId)))
                .create()
                .show();
    }

    /**
     * Shows the report rules dialog and clears the setting right away, so checkReportAllowed shows
     * the rules only once and then moves on to its other checks.
     */
    private void showReportRule() {
        ReportRuleDialog reportDialog = new ReportRuleDialog(this);
        reportDialog.show();
        MeshowSetting.getInstance().setShowReportRule(false);

    }

    private void showControls() {
        // Acts only when all four controls are GONE. They are made visible first, then fade in
        // from alpha 0 over 500 ms.
        if (exitBtn != null && exitBtn.getVisibility() == View.GONE && progressLayout != null && progressLayout.getVisibility() == View.GONE
                && horiPlayBtn != null && horiPlayBtn.getVisibility() == View.GONE && horiTimeText != null && horiTimeText.getVisibility() == View.GONE) {
            exitBtn.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            horiPlayBtn.setVisibility(View.VISIBLE);
            horiTimeText.setVisibility(View.VISIBLE);
            controlsVisible = true;

            ObjectAnimator exitBtnAnimation = ObjectAnimator.ofFloat(exitBtn, "alpha", new float[] { 0f, 1f });
            ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(progressLayout, "alpha", new float[] { 0f, 1f });
            ObjectAnimator horiPlayBtnAnimation = ObjectAnimator.ofFloat(horiPlayBtn, "alpha", new float[] { 0f, 1f });
            ObjectAnimator horiTimeAnimation = ObjectAnimator.ofFloat(horiTimeText, "alpha", new float[] { 0f, 1f });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.playTogether(exitBtnAnimation, progressAnimation, horiPlayBtnAnimation, horiTimeAnimation);
            animatorSet.start();
        }
    }

    /**
     * The author of the item gets only a delete entry. Other users get a report entry, plus a
     * minimize entry for audio items.
     */
    private void showMoreMenu() {
        boolean isSelf = currentNews.userId == MeshowSetting.getInstance().getUserId();
        final ReportContextMenu moreMenu = new ReportContextMenu(this);

        if (isSelf) {
            moreMenu.addColorItem(com.galmeto.bangim.R.string.kk_delete, com.galmeto.bangim.R.color.kk_ffb300, v -> {
                showDeleteDialog();
                moreMenu.dismiss();
            }, R.id.dynamic_list_item_delete);
        } else {

            if (Util.isAudioNews(currentNews)) {
                // 最小化
                moreMenu.addColorItem(R.string.kk_room_menutitle_min, com.galmeto.bangim.R.color.kk_333333, v -> {
                    // In player states 4 and 7, minimizing is refused with a warning toast. In any
                    // other state, exitAfterStop is set before finish(), so onDestroy keeps the
                    // audio playing instead of releasing the player.
                    if (videoPlayer.getCurrentState() != 4 && videoPlayer.getCurrentState() != 7) {
                        exitAfterStop = true;
                        moreMenu.dismiss();
                        finish();
                    } else {
                        moreMenu.dismiss();
                        Util.showToast(getString(R.string.kk_audio_backplay_warning));
                    }
                }, R.id.dynamic_list_item_min);
            }

            // 举报
            moreMenu.addColorItem(R.string.kk_user_report_title, com.galmeto.bangim.R.color.kk_333333, v -> {
                // Visitors get a login tip instead of the report reasons.
                if (CommonSetting.getInstance().isVisitor()) {
                    Util.showLoginTip(VideoActivity.this);
                    moreMenu.dismiss();
                    return;
                }
                showReportMenu();
                moreMenu.dismiss();
            }, R.id.dynamic_list_item_report);
        }
        moreMenu.show();
    }

    private void showShareDialog() {
        // Returns early when a ShareTypePop is already on screen or there is no current item.
        // After that it uses poper, which initViews sets and releaseResources clears.
        boolean isShareTypePopVisible = poper != null && poper.isShowing() && poper.getRoomPopable() instanceof ShareTypePop;
        if (isShareTypePopVisible || currentNews == null) {
            return;
        }

        // Replaces the dismiss listener set in initViews with one that also restores full window
        // alpha.
        poper.setOnDismissListener(() -> {
            Util.setBackgroundAlpha(this, 1.0f);
        });

        // The window is dimmed to alpha 0.5 after the share pop opens, and the dismiss listener
        // brings it back to 1.0.
        Util.shareNews(this, poper, currentNews, 11);
        Util.setBackgroundAlpha(this, 0.5f);
    }

    /**
     * Pulses the avatar and the wave ring while the author is live. The animator is built once and
     * then reused until stopAvatarAnimation drops it.
     */
    private void startAvatarAnimation() {
        if (avatarAnimator == null) {
            // Counts from 0 to 76 over 760 ms, which is one unit per 10 ms, and restarts from 0
            // forever.
            avatarAnimator = ValueAnimator.ofInt(0, 76);
            avatarAnimator.setDuration(760);
            avatarAnimator.setInterpolator(new LinearInterpolator());
            avatarAnimator.setRepeatCount(ValueAnimator.INFINITE);
            avatarAnimator.setRepeatMode(ValueAnimator.RESTART);
            avatarAnimator.addUpdateListener(animation -> {
                int long_value = (int) animation.getAnimatedValue();
                // Avatar scale timeline: 1.02 for 0-11, shrinking to 0.88 over 12-39, holding at
                // 0.88 for 40-51, growing back toward 1.0 over 52-75, and exactly 1.0 at 76.
                // Example: value 26 gives 1.02 - (14 / 28) * 0.14 = 0.95, and value 64 gives 0.88
                // + (12 / 24) * 0.12 = 0.94.
                if (long_value < 12) {
                    avatarLayout.setScaleX(1.02f);
                    avatarLayout.setScaleY(1.02f);
                } else if (long_value < 40) {
                    avatarLayout.setScaleX(1.02f - ((long_value - 12) / 28f) * 0.14f);
                    avatarLayout.setScaleY(1.02f - ((long_value - 12) / 28f) * 0.14f);
                } else if (long_value < 52) {
                    avatarLayout.setScaleX(0.88f);
                    avatarLayout.setScaleY(0.88f);
                } else if (long_value < 76) {
                    avatarLayout.setScaleX(0.88f + ((long_value - 52) / 24f) * 0.12f);
                    avatarLayout.setScaleY(0.88f + ((long_value - 52) / 24f) * 0.12f);
                } else if (long_value == 76) {
                    avatarLayout.setScaleX(1.0f);
                    avatarLayout.setScaleY(1.0f);
                }
                // The wave stays at scale 1 and full alpha for 0-31, then grows and fades until
                // 76. Example: value 54 gives scale 1 + 22 * 0.2 / 44 = 1.1 and alpha 1 - 22 / 44
                // = 0.5.
                if (long_value < 32) {
                    onlineWaveView.setScaleX(1.0f);
                    onlineWaveView.setScaleY(1.0f);
                    onlineWaveView.setAlpha(1);
                } else if (long_value <= 76) {
                    onlineWaveView.setScaleX(1.0f + (long_value - 32) * 0.2f / 44f);
                    onlineWaveView.setScaleY(1.0f + (long_value - 32) * 0.2f / 44f);
                    onlineWaveView.setAlpha(1f - (long_value - 32) * 1f / 44f);
                }
            });
        }

        // A running animator is left alone, so refreshing the views does not restart the pulse in
        // mid-cycle.
        if (!avatarAnimator.isRunning()) {
            avatarAnimator.start();
        }
    }

    private void cancelHideControls() {
        // The hide task is posted on exitBtn, so it is removed there as well. exitBtn must be
        // non-null, and releaseResources sets it to null.
        exitBtn.removeCallbacks(hideControlsRunnable);
    }

    /**
     * Cancels the animator and drops it, so the next startAvatarAnimation builds a fresh one.
     */
    private void stopAvatarAnimation() {
        if (avatarAnimator != null) {
            avatarAnimator.cancel();
            avatarAnimator = null;
        }
    }

    /**
     * Runs on the handler's thread every 50 ms while the timer is active. It is skipped while the
     * user drags the bar, so timer updates never fight the drag.
     */
    private void updateProgress() {
        if (videoPlayer != null && progressBar != null && !isSeeking) {
            long position = videoPlayer.getCurrentPosition();
            long duration = videoPlayer.getDuration();
            Log.debug(TAG, "positionl time =" + Util.formatDuration(position));
            // The bar works in percent. Example: position 3000 and duration 12000 give 25. The
            // division is done in float, so a zero duration does not throw.
            progressBar.setProgress((int) (position * 100f / duration));
            horiTimeText.setText(Util.formatDuration(position) + " / " + Util.formatDuration(duration));
        }
    }

    /**
     * Returns true when a report must be blocked, after showing why. First it shows the rules
     * dialog if it has not been seen yet, then the already-reported tip when reportState is 1,
     * then a balance tip when getMoney() is below 1000. It returns false only when all three
     * checks pass.
     */
    private boolean checkReportAllowed() {
        if (MeshowSetting.getInstance().isShowReportRule()) {
            showReportRule();
            return true;
        }

        if (reportState == 1) {
            Util.showToast(R.string.kk_report_tip);
            return true;
        }

        if (MeshowSetting.getInstance().getMoney() < 1000) {
            Util.showToast(R.string.kk_money_tip);
            return true;
        }
        return false;
    }

    /**
     * In portrait, a double tap praises an item that is not yet praised and never un-praises. In
     * landscape it only toggles pause and resume.
     */
    private void handleDoubleTap() {
        if (currentNews != null) {
            if (!currentNews.isPraised) {
                if (!isLandscapeOrientation()) { // 竖屏点赞，横屏只做暂停或继续
                    praiseNews(true);
                }
            }
        }

        if (isLandscapeOrientation()) {
            togglePlayPause();
        }
    }

    /**
     * Buffering counts as playing or paused, so a tap during buffering still pauses or resumes.
     */
    private void togglePlayPause() {

        if (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying()) {
            videoPlayer.pause();
            // Pausing in landscape brings back hidden controls and cancels their auto-hide, so
            // they stay on screen while paused.
            if (isLandscapeOrientation() && !controlsVisible) {
                cancelHideControls();
                showControls();
            }
        } else {
            if (videoPlayer.isPaused()
                    || videoPlayer.isBufferingPaused()) {
                videoPlayer.resume();
                // Resuming in landscape with controls visible restarts the 3000 ms hide timer.
                if (isLandscapeOrientation() && controlsVisible) {
                    scheduleHideControls();
                }
            }
        }
    }

    @Override
    public int getStatusBarColor() {
        return Color.BLACK;
    }

    /**
     * 重置进度
     */
    public void resetProgress() {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(0);
    }

    /**
     * Does nothing until setupData has set currentNews. It registers once with HttpMessageDump,
     * keeping the id for onDestroy, shows the item, fetches fresh item data, takes audio focus and
     * closes any floating video.
     */
    public void initData() {
        // 通知别人自己正在新闻视屏页面
        if (currentNews == null) {
            return;
        }

        if (TextUtils.isEmpty(messageDumpId)) {
            messageDumpId = HttpMessageDump.getInstance().register(this);
        }

        setCurrentNews(currentNews);
        fetchNewsInfo();

        AudioManagerHelper.getInstance().requestFocus();
        FloatVideoManager.getInstance().dismiss();
    }

    /**
     * Called when a new player is created, from onPrepared and on state 2. Each call cancels the
     * old schedule first, so one 50 ms schedule runs at a time, or about 20 progress updates per
     * second.
     */
    public void startProgressTimer() {
        cancelProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer thread only posts to handler, so updateProgress touches views on
                    // the handler's thread. After releaseResources, handler is null and ticks are
                    // dropped.
                    KKNullCheck.ifPresent(handler, h -> {
                        h.post(() -> updateProgress());
                    });
                }
            };
        }
        progressTimer.schedule(progressTask, 0, 50);
        // The bar is shown only when the player's duration is above 15000. This check is repeated
        // on every call, including the calls from onPrepared and state 2.
        progressBar.setVisibility(videoPlayer.getDuration() > 15000 ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns drag positions into a seek offset. It swaps in larger bar drawables while the user
     * drags and applies the seek only when the finger lifts.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.info("hsw", "short video progress +" + progress);
            if (isSeeking) {
                // Computed only while dragging, so setProgress calls from the timer never change
                // the offset. Example: duration 60000 and progress 25 give 60000 * 25 / 100 =
                // 15000.
                seekPosition = videoPlayer.getDuration() * progress / 100;
                if (isLandscapeOrientation()) {
                    horiVideoTimeText.setText(Util.formatDuration(videoPlayer.getDuration() * progress / 100) + " / "
                            + Util.formatDuration(videoPlayer.getDuration()));
                } else {
                    videoTimeText.setText(Util.formatDuration(videoPlayer.getDuration() * progress / 100) + " / "
                            + Util.formatDuration(videoPlayer.getDuration()));
                }

                // In landscape, each drag step restarts the 3000 ms hide timer, so the controls
                // stay up while the user drags.
                if (isLandscapeOrientation() && controlsVisible) scheduleHideControls();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // In portrait, the info views are hidden so the time text can take their place. In
            // landscape, only the landscape time text appears.
            isSeeking = true;
            if (isLandscapeOrientation()) {
                horiVideoTimeText.setVisibility(View.VISIBLE);
            } else {
                infoLayout.setVisibility(View.INVISIBLE);
                videoInfoLayout.setVisibility(View.INVISIBLE);
                contentText.setVisibility(View.INVISIBLE);
                videoTimeText.setVisibility(View.VISIBLE);
            }
            // The old drawable's bounds are copied onto the new one, so the larger bar draws at
            // the same size right away.
            Rect bounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.kk_video_progress_large_bar));
            progressBar.getProgressDrawable().setBounds(bounds);

            Drawable drawable = getResources().getDrawable(R.drawable.kk_video_large_thumb);
            progressBar.setThumb(drawable);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The player seeks only here, to the last offset computed during the drag.
            isSeeking = false;
            Log.info(TAG, "seekTime = " + Util.formatDuration(seekPosition));
            videoPlayer.seekTo(seekPosition);
            if (isLandscapeOrientation()) {
                horiVideoTimeText.setVisibility(View.GONE);
            } else {
                infoLayout.setVisibility(View.VISIBLE);
                videoInfoLayout.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                videoTimeText.setVisibility(View.GONE);
            }

            Rect bounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.kk_video_progress_bar));
            progressBar.getProgressDrawable().setBounds(bounds);

            Drawable drawable = getResources().getDrawable(R.drawable.kk_video_thumb);
            progressBar.setThumb(drawable);
        }
    };
    /**
     * Start offset for the next play() call. setupData sets it (0 from onCreate), dragging changes
     * it, and switchNews, clearNewsState and releaseResources reset it to 0.
     */
    private long seekPosition;
    boolean isSeeking = false;
    /**
     * Delay, 3000, before landscape controls hide after scheduleHideControls.
     */
    private int hideDelay = 3000;
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * Posted with a 1000 ms delay by updateViews and for states 0 and 1, and removed on state 3.
     */
    Runnable showPosterRunnable = () -> posterView.setVisibility(View.VISIBLE);
    /**
     * Runs 400 ms after a tap unless a double tap removed it. In landscape it either shows the
     * controls or restarts their hide timer; in portrait it toggles pause and resume. Any
     * exception is caught and printed, so a failed tap does not end the activity.
     */
    private Runnable singleTapRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Cleared first, so the next tap starts a new double-tap window.
                lastTapTime = 0; // 重置点击时间，阻止从双击进来的单击
                if (isDoubleTap) {
                    // 双击事件拦截不执行单击事件
                    return;
                }
                if (isLandscapeOrientation()) {
                    if (controlsVisible) {
                        scheduleHideControls();
                    } else {
                        showControls();
                    }
                } else {
                    togglePlayPause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Set by onVideoTap. It also stops a single-tap task that was already queued from acting after
     * a double tap.
     */
    private boolean isDoubleTap;

    /**
     * Reacts to player events: it locks or unlocks orientation, starts and stops the progress
     * timer, switches poster and play-button visibility, and loops finished videos.
     */
    private TextureVideoPlayer.VideoPlayerStatusListener playerStatusListener = new TextureVideoPlayer.VideoPlayerStatusListener() {
        @Override
        public void onScreenModeChanged() {
            // 更改横竖屏
            if (videoPlayer.isHorizontal()) {
                if (!isLandscapeOrientation()) {
                    horiButton.setVisibility(View.VISIBLE);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            } else {
                horiButton.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        @Override
        public void onPrepared() {
            startProgressTimer();
        }

        @Override
        public void onPlayStart() {
        }

        @Override
        public void onStateChanged(int code, int state) {
            // Player state codes: -1 and 7 stop the timer. 0 and 1 schedule the poster and zero
            // the bar. 2 zeroes the bar and restarts the timer. 3 hides the poster and the big
            // play button. 4 and 6 show play buttons and keep controls up. 5 hides the big play
            // button. The log texts name 0/1 as preparing and 3 as playing.
            switch (state) {
                case -1:
                case 7:
                    cancelProgressTimer();
                    break;
                case 0:
                case 1:
                    // The same delayed-poster rule as in updateViews: videos wait 1000 ms so a
                    // quick start shows no poster, and audio shows it at once.
                    if (!Util.isAudioNews(currentNews)) {
                        KKNullCheck.ifPresent(handler, h -> {
                            Log.debug("lzy", "STATE_PREPARING---postDelayed(visiblePoster");
                            handler.removeCallbacks(showPosterRunnable);
                            handler.postDelayed(showPosterRunnable, 1000);
                        });
                    } else {
                        posterView.setVisibility(View.VISIBLE);
                    }
                    resetProgress();
                    break;
                case 2:
                    resetProgress();
                    startProgressTimer();
                    break;
                case 3:
                    Log.debug("lzy", "STATE_PLAYING---removeCallbacks(visiblePoster)");
                    KKNullCheck.ifPresent(handler, h -> {
                        h.removeCallbacks(showPosterRunnable);
                    });
                    if (!Util.isAudioNews(currentNews)) {
                        posterView.setVisibility(View.GONE);
                    }

                    bigPlayBtn.setVisibility(View.GONE);
                    horiPlayBtn.setImageResource(R.drawable.kk_video_hori_stop);
                    break;
                case 4:
                case 6:
                    bigPlayBtn.setVisibility(View.VISIBLE);
                    horiPlayBtn.setImageResource(R.drawable.kk_video_hori_play);
                    // In states 4 and 6, visible controls have their auto-hide cancelled and
                    // hidden ones are brought back, so controls stay on screen while stopped.
                    if (controlsVisible) {
                        cancelHideControls();
                    } else {
                        showControls();
                    }
                    break;
                case 5:
                    bigPlayBtn.setVisibility(View.GONE);
                    horiPlayBtn.setImageResource(R.drawable.kk_video_hori_stop);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onCompletion(KkIMediaPlayer mp) {
            // Audio completion goes to AudioBackPlayControl. A video restarts from the top only
            // when it has a URL and Util.canLoopPlay() allows looping, and each restart adds one
            // to playCount.
            if (Util.isAudioNews(currentNews)) {
                AudioBackPlayControl.onPlayComplete();
            } else {
                if (videoPlayer != null) {
                    // 循环播放
                    if (!TextUtils.isEmpty(videoPlayer.getUrl()) && Util.canLoopPlay()) {
                        playCount++;
                        videoPlayer.release();
                        videoPlayer.start();
                    }
                }
            }
        }
    };
    /**
     * Whether the landscape controls count as shown. showControls and onConfigurationChanged set
     * it to true; hideControls sets it to false when the fade starts.
     */
    private boolean controlsVisible;
    private TextView horiVideoTimeText;
    /**
     * Posted 500 ms after every setCurrentNews to turn swiping back on. After releaseResources
     * sets swipeLayout to null, it does nothing.
     */
    private Runnable enablePullRunnable = new Runnable() {
        @Override
        public void run() {
            if (swipeLayout != null) {
                swipeLayout.setEnablePullToBack(true);
            }
        }
    };

    /**
     * Looks up and wires every widget. It must run after setContentView, and it runs inside
     * setupData once swipeLayout is found.
     */
    private void initViews() {
        baseLayout = (RelativeLayout) findViewById(R.id.video_base);
        // Taps on the base layout go through the single- and double-tap check, not straight to
        // play or pause.
        baseLayout.setOnClickListener(v -> onVideoTap());

        videoRoot = (RelativeLayout) findViewById(R.id.dynamic_video_root);
        // The layout's own player. updatePlayer builds a new one only when videoRoot has no
        // children.
        videoPlayer = (TextureVideoPlayer) findViewById(com.galmeto.bangim.R.id.dynamic_video);
        videoPlayer.setController(new BaseDynamicVideoPlayerController(this));
        videoPlayer.setVideoPlayerStatusListener(playerStatusListener);
        videoPlayer.setVolumeOpen(true);

        posterView = (ImageView) findViewById(R.id.poster);
        bigPlayBtn = (ImageView) findViewById(R.id.big_videoplay);
        bigPlayBtn.setVisibility(View.GONE);
        nameText = (TextView) findViewById(com.galmeto.bangim.R.id.name_tv);
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        avatarView.setDrawBackground(false); // 不绘制圈内背景
        // A liveState other than 0 enters the author's room; otherwise the author's user space
        // opens. Either way a click event is sent.
        avatarView.setOnClickListener(v -> {
            // 头像
            if (currentNews != null
                    && currentNews.liveState != 0) {
                Global.enterType = 9;
                Util.enterRoom(VideoActivity.this, currentNews.userId, currentNews.userId,
                        currentNews.roomSource, currentNews.screenType, EnterFromManager.FromItem.Dynamic_Video_Spec.getValue());
                MeshowUtilActionEvent.sendEvent("703", "70302",
                        String.valueOf(currentNews.userId), null);
            } else {
                Util.openUserSpace(VideoActivity.this, currentNews.userId,
                        false, false, currentNews.gender, currentNews.getEnterFrom());

                MeshowUtilActionEvent.sendClickEvent("703", "70302");
            }
        });
        onlineStatusText = (TextView) findViewById(R.id.online_status);
        onlineStatusText.setVisibility(View.GONE);
        onlineHeadView = (ImageView) findViewById(R.id.online_head_iv);
        onlineHeadView.setVisibility(View.VISIBLE);
        onlineHeadView.setBackgroundResource(R.drawable.kk_circle_stroke_1_5_ffffff);
        avatarLayout = (RelativeLayout) findViewById(R.id.avatar_rl);
        onlineWaveView = (ImageView) findViewById(R.id.online_head_wave_iv);
        onlineWaveView.setVisibility(View.GONE);

        // 点赞
        praiseBtn = (KKLottieView) findViewById(R.id.praise_iv);
        praiseBtn.setAnimation("kktv/anim/kk_short_video_zan_anim.json");
        // Each click asks for the opposite of the current praise state. The reply in onResponse
        // updates the item and the icon.
        praiseBtn.setOnClickListener(v -> praiseNews(!currentNews.isPraised));
        praiseBtn.addAnimatorListener(new AniEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                praiseBtn.cancelAnimation();
                praiseBtn.setProgress(0);
                // When an animation ends, the view is rewound, and the static icon appears only if
                // the item is praised at that moment.
                KKNullCheck.check(currentNews).filter(news -> news.isPraised).ifTrue(news -> {
                    praiseBtn.setImageResource(R.drawable.kk_short_video_praise_icon);
                });
            }
        });
        praiseCountText = (TextView) findViewById(R.id.praise_number);
        praiseCountText.setText(getString(R.string.zan));

        // 关注
        followBtn = (KKLottieView) findViewById(R.id.follow);
        followBtn.setAnimation("kktv/anim/kk_short_video_attention_anim.json");
        // Sends a follow request for the author, or opens login, and records a click event.
        followBtn.setOnClickListener(v -> {
            followUser(currentNews.userId);
            MeshowUtilActionEvent.sendClickEvent("197", "19701");
        });
        followBtn.addAnimatorListener(new AniEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                followBtn.cancelAnimation();
                followBtn.setProgress(0);

                if (currentNews == null) {
                    followBtn.setVisibility(View.INVISIBLE);
                } else {
                    // After the follow animation ends, the button is hidden with GONE once the
                    // author is followed or is the user. updateViews uses INVISIBLE for the same
                    // case.
                    followBtn.setVisibility((currentNews.followState == 1 || currentNews.userId == CommonSetting.getInstance().getUserId()) ? View.GONE : View.VISIBLE);
                }
            }
        });

        // 关闭
        exitBtn = (ImageView) findViewById(R.id.btn_exit);
        exitBtn.setOnClickListener(v -> {
            // In landscape, the close button returns to portrait instead of closing the page.
            if (isLandscapeOrientation()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
            }
        });

        // 更多
        reportBtn = (ImageView) findViewById(R.id.btn_report);
        reportBtn.setOnClickListener(v -> showMoreMenu());
        // 描述
        contentText = (TextView) findViewById(com.galmeto.bangim.R.id.content_tv);
        //内容滚动
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // While a finger is down or moving on the text, the parent is told not to intercept. The
        // text then scrolls instead of the swipe layout changing items, and the block is lifted on
        // ACTION_UP.
        contentText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the TextView's own scrolling still handle the event.
                return false;
            }
        });
        contentText.setText("");

        infoLayout = (RelativeLayout) findViewById(R.id.rl_info);
        videoInfoLayout = (RelativeLayout) findViewById(R.id.rl_video_info);
        videoTimeText = (TextView) findViewById(R.id.tv_video_time);
        // 横竖屏
        horiButton = (ImageView) findViewById(R.id.iv_hori);
        // Forcing landscape triggers onConfigurationChanged, which rearranges the layout for full
        // screen.
        horiButton.setOnClickListener(v -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));

        horiPlayLayout = (LinearLayout) findViewById(R.id.ll_hori_play);
        horiPlayBtn = (ImageView) findViewById(R.id.iv_hori_play);
        horiTimeText = (TextView) findViewById(R.id.tv_hori_time);
        horiVideoTimeText = (TextView) findViewById(R.id.tv_video_hori_time);
        horiPlayBtn.setOnClickListener(v -> togglePlayPause());

        zanView = (ZanView) findViewById(R.id.zv_zan);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);

        // One popup host, anchored to the base layout, is shared by the comment pop and the share
        // pop. Its dismiss listener restores full window alpha.
        poper = new RoomPoper(baseLayout);
        poper.setOnDismissListener(() -> Util.setBackgroundAlpha(VideoActivity.this, 1.0f));

        shareText = (TextView) findViewById(R.id.share_tv);
        shareText.setOnClickListener(v -> showShareDialog());

        commentText = (TextView) findViewById(R.id.comment_tv);
        commentText.setText(getText(R.string.kk_dynamic_comment));
        commentText.setOnClickListener(v -> {
            // The comment pop is created on first use and then reused. Its login check and dismiss
            // calls are sent back to this activity.
            if (commentPop == null) {
                commentPop = new DynamicCommentPop(this, new DynamicCommentPop.IDynamicCommentPopListener() {
                    @Override
                    public boolean checkLogin() {
                        return VideoActivity.this.checkLogin();
                    }

                    @Override
                    public void dismiss() {
                        if (poper != null) {
                            poper.dismiss();
                        }
                    }
                });
            }

            if (poper != null) {
                // The current item is set on every open, so the pop follows the item after swipes.
                commentPop.setNews(currentNews);
                poper.setRoomPopable(commentPop);
                poper.setAnimStyle(1);
                poper.setSoftInputMode(32);
                poper.show();
            }
        });
        progressBar = (SeekBar) findViewById(R.id.video_progress);
        progressBar.setProgress(0);
        progressBar.setOnSeekBarChangeListener(seekListener);
    }

    /**
     * Any pending hide is removed first, so only one hide task waits on exitBtn at a time.
     */
    private void scheduleHideControls() {
        cancelHideControls();
        exitBtn.postDelayed(hideControlsRunnable, hideDelay);
    }

    /**
     * Rearranges the UI after a rotation, which this activity handles itself instead of being
     * recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape turns off swiping, hides the portrait-only views, goes full screen, marks the
        // controls visible and schedules their hide.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (swipeLayout != null) {
                swipeLayout.setEnablePullToBack(false);
            }
            zanView.setHori(true);
            horiButton.setVisibility(View.GONE);
            reportBtn.setVisibility(View.GONE);
            videoInfoLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            horiPlayLayout.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            controlsVisible = true;
            scheduleHideControls();
        } else {
            // Swiping comes back only when there are items to swipe to.
            if (swipeLayout != null && newsList != null && newsList.size() > 0) {
                swipeLayout.setEnablePullToBack(true);
            }
            // For a horizontal video, the lock is lifted again, so the user can rotate back after
            // the close button forced portrait.
            if (videoPlayer.isHorizontal()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
            cancelHideControls();
            showControls();

            zanView.setHori(false);
            horiButton.setVisibility(View.VISIBLE);
            reportBtn.setVisibility(View.VISIBLE);
            videoInfoLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.VISIBLE);
            horiPlayLayout.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_short_video_activity);
        // Reads the total count, the item list and the opening item from the intent extras. The
        // start offset is always 0 here.
        totalCount = getIntent().getIntExtra("key_total", 0);
        ArrayList<UserNews> list = (ArrayList<UserNews>) getIntent().getSerializableExtra("key_list");
        UserNews news = (UserNews) getIntent().getSerializableExtra("key_user");
        long position = 0;
        // setupData must run before initData: it binds the views and sets currentNews, and
        // initData returns early without currentNews.
        setupData(list, news, position);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Reports the item id, the loop count and the seconds played. Example: playCount 2,
        // duration 10000 and position 3000 give (2 * 10000 + 3000) / 1000 = 23.0.
        if (currentNews != null) {
            if (currentNews.mediaSource != null) {
                if (videoPlayer != null) {
                    MeshowUtilActionEvent.sendEvent(
                            "701",
                            "70101",
                            currentNews.userId + "", currentNews.newsId + "," + playCount + ","
                            + (playCount * videoPlayer.getDuration() + videoPlayer.getCurrentPosition()) / 1000f);
                }
            }
        }
        playCount = 0;

        FixAndroidBugUtil.fixOnDestroy();
        if (messageDumpId != null) {
            HttpMessageDump.getInstance().unregister(messageDumpId);
            messageDumpId = null;
        }

        // Audio minimized through the menu keeps playing in the background. All other cases give
        // up audio focus and release the player.
        if (Util.isAudioNews(currentNews)) {
            if (exitAfterStop) {
                if (videoPlayer != null) {
                    videoPlayer.keepBackgroundPlay();
                }
                exitAfterStop = false;
            } else {
                AudioManagerHelper.getInstance().abandonFocus();
                if (videoPlayer != null) {
                    videoPlayer.release();
                }
            }
        } else {
            if (videoPlayer != null) {
                videoPlayer.pause();
                videoPlayer.release();
            }
            AudioManagerHelper.getInstance().abandonFocus();
        }

        // clearNewsState runs before releaseResources, which then drops the list and every view
        // reference.
        clearNewsState();
        releaseResources();
    }

    /**
     * Work is posted to handler, so shown and hidden events are applied in order on one thread.
     * keyboardShown makes repeated shown events act once.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        if (keyboardLocked) {
            return;
        }

        handler.post(() -> {
            if (keyboardShown) {
                // 已经是弹出键盘状态了
                return;
            }
            keyboardShown = true;
            if (swipeLayout != null) {
                swipeLayout.setEnablePullToBack(false);
            }

            // The keyboard height goes to the comment pop only while it is on screen.
            if (isCommentPopShowing()) {
                commentPop.onKeyboardShown(keyboardHeight);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming lifts the keyboard lock and resumes the player.
        keyboardLocked = false; // 解除锁定
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }

    /**
     * The mirror of onKeyboardShown. It acts only when the keyboard was marked shown, and turns
     * swiping back on only when there are items.
     */
    @Override
    public void onKeyboardHidden() {
        if (keyboardLocked) {
            return;
        }
        KKNullCheck.ifPresent(handler, h -> {
            h.post(() -> {
                if (!keyboardShown) {
                    // 未弹出键盘
                    return;
                }
                keyboardShown = false;
                if (swipeLayout != null && newsList != null && newsList.size() > 0) {
                    swipeLayout.setEnablePullToBack(true);
                }

                if (isCommentPopShowing()) {
                    commentPop.onKeyboardHidden();
                }
            });
        });
    }

    /**
     * Binds the data before initData runs. It reuses or creates handler and newsList, copies the
     * passed items, clones the opening item, wires the swipe layout, calls initViews and stores
     * the start offset.
     */
    public void setupData(ArrayList<UserNews> list, UserNews news, long position) {
        if (handler == null) {
            handler = new Handler();
        }

        if (newsList == null) {
            newsList = new ArrayList<>();
        }
        newsList.clear();
        if (list != null && list.size() > 0) {
            // Collections.copy needs a destination at least as long as the source, so the list is
            // first filled with nulls. Example: a list of 5 adds 5 nulls, which are then
            // overwritten in order.
            Collections.addAll(newsList, new UserNews[list.size()]);
            Collections.copy(newsList, list);
        }

        try {
            // The page works on the clone returned by UserNews.clone(). If cloning throws,
            // currentNews keeps its previous value, which is null on the first call, and initData
            // then returns early.
            currentNews = (UserNews) news.clone();
        } catch (CloneNotSupportedException e) {
        }

        swipeLayout = (SwipeBackLayout) findViewById(R.id.swipe_layout);
        // Swiping starts switched off when there is nothing in the list.
        if (newsList.size() == 0) {
            swipeLayout.setEnablePullToBack(false);
        }

        swipeLayout.setDragDirectMode(SwipeBackLayout.DragDirectMode.VERTICAL);
        swipeLayout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {

            @Override
            public void onViewPositionChanged(float fractionAnchor, float fractionScreen, SwipeBackLayout.DragEdge swipeBackEdge) {
                // Swiping is turned back on at each move, then turned off again at the ends. At
                // the first item (or -1) a TOP drag is refused, and at the last item a BOTTOM drag
                // is refused.
                swipeLayout.setSwipeEnabled(true);

                if (newsList == null || newsList.size() == 0) {
                    return;
                }

                if (newsIndex <= 0 && swipeBackEdge == SwipeBackLayout.DragEdge.TOP) {
                    swipeLayout.setSwipeEnabled(false);
                }

                if (newsIndex >= newsList.size() - 1 && swipeBackEdge == SwipeBackLayout.DragEdge.BOTTOM) {
                    swipeLayout.setSwipeEnabled(false);
                }

            }

            @Override
            public void onViewSwipeFinished(SwipeBackLayout.DragEdge swipeBackEdge) {
                // A finished swipe is posted, so switchNews runs after the layout callback
                // returns.
                KKNullCheck.ifPresent(handler, h -> {
                    h.post(() -> switchNews(swipeBackEdge));
                });
            }
        });

        // Views are bound after swipeLayout is found, and the start offset is stored last.
        initViews();
        seekPosition = position;

    }

    /**
     * Sends a report with report type 3 and the chosen reason code. The user id and nickname are
     * set only when they are positive or non-empty. On success, the report is recorded and a toast
     * is shown.
     */
    private void commitReport(int type) {
        final CommitReportV2 report = new CommitReportV2();
        report.setReportType(3);
        if (currentNews.userId > 0) {
            report.setReportedUserId(currentNews.userId);
        }
        if (!TextUtils.isEmpty(currentNews.nickname)) {
            report.setReportedNickName(currentNews.nickname);
        }

        report.setNewsId(currentNews.newsId);
        report.setReason(type);

        HttpTaskManager.getInstance().execute(new CommitReportV2Req(rsp -> {
            if (rsp.isSuccess()) {
                Util.recordReport(this, report.getContent());
                Util.showToast(com.galmeto.bangim.R.string.kk_user_report_success);
            }
        }, report));
    }

    /**
     * Returns the position of the first item with the same newsId. A null item or an id that is
     * not in the list gives 0. Example: ids [7, 9, 12] and item 9 give 1; item 15 gives 0.
     */
    private int findNewsIndex(UserNews news) {
        int index = 0;
        if (news != null) {
            UserNews checking = null;
            for (int i = 0; i < newsList.size(); i++) {
                checking = newsList.get(i);
                if (news.newsId == checking.newsId) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Sends an add or cancel praise request, with a click event, unless login is needed first. The
     * item itself changes only when the reply reaches onResponse.
     */
    private void praiseNews(boolean praise) {
        Log.info(TAG, "zan boolean = " + praise);
        if (checkLogin()) {
            return;
        }
        if (praise) {
            HttpTaskManager.getInstance().execute(new AddNewsPraiseReq(this, currentNews.newsId));
            MeshowUtilActionEvent.sendClickEvent("197", "19702");
        } else {
            HttpTaskManager.getInstance().execute(new CancelNewsPraiseReq(this, currentNews.newsId));
            MeshowUtilActionEvent.sendClickEvent("197", "19708");
        }
    }

    /**
     * Sends the follow request only when no login is needed and a token exists; otherwise it opens
     * login.
     */
    private void followUser(Long userId) {
        if (!MeshowSetting.getInstance().needLogin() && MeshowSetting.getInstance().getToken() != null) {
            HttpTaskManager.getInstance().execute(new FollowReq(this, userId, userId));
        } else {
            UserLogin.start(this, intent -> intent.putExtra(UserLogin.EXTRA_FROM, TAG));
        }
    }

    /**
     * Requests a page of hot news starting at start. The flag is set before sending and cleared
     * when the reply arrives, whether or not it succeeded.
     */
    public void loadHotNews(int start, int count) {
        GetHotNewsReq hotNewReq = GetHotNewsReq.create(this, start, count, parser -> {
            loadingHotNews = false;
            if (parser.getErrorCode() == 0) {
                List newsList = parser.getNewsList();
                List broadPublish = parser.getBroadList();
                // After releaseResources has set this.newsList to null, a late reply adds nothing.
                if (newsList != null && this.newsList != null) {
                    this.newsList.addAll(newsList);
                    // The next start offset grows by both list sizes. Example: totalCount 30, 20
                    // news and 2 broad items give 52.
                    totalCount += newsList.size();

                    if (this.newsList.size() > 0 && swipeLayout != null) {
                        swipeLayout.setEnablePullToBack(true);
                    }
                }
                if (broadPublish != null) {
                    totalCount += broadPublish.size();
                }
            }
        });

        loadingHotNews = true;
        HttpTaskManager.getInstance().execute(hotNewReq);
    }

    /**
     * Receives every HTTP reply sent with this activity as the callback, plus every
     * HttpMessageDump message once initData has registered. It branches on the message type.
     */
    @Override
    public void onResponse(Parser httpParser) throws Exception {

        // On success, this branch reads the newsId extra, removes that item from
        // DynamicPublishManager and closes the page. On failure, it shows a toast.
        if (httpParser.getMsgType() == 20006003) {
            if (httpParser.getErrorCode() == 0) {
                long newsId = (Long) httpParser.getExtra("newsId");
                DynamicPublishManager.getInstance().removeNews(Long.valueOf(newsId));
                Util.showToast(R.string.kk_news_delete_success);
                finish();
                MeshowUtilActionEvent.sendClickEvent("84", "9102");
            } else {
                Util.showToast(R.string.kk_news_deltet_fail);
            }
        } else if (httpParser.getMsgType() == -65519) {
            // Type -65519 carries a UserNewsComment. Its comment is added to the pop only when the
            // pop is on screen; the keyboard is hidden whenever a pop exists. The count text is
            // rebuilt from currentNews.commentCount, which this branch does not change.
            if (httpParser instanceof AppMsgParser) {
                if (isCommentPopShowing()) {
                    commentPop.addComment(((UserNewsComment) ((AppMsgParser) httpParser).getObjectParam()).comment);
                    commentPop.refresh();

                }
                if (commentPop != null) {
                    Util.hideSoftInput(this, commentPop.getInputView());
                }
                if (currentNews.commentCount > 0) {
                    commentText.setText(String.valueOf(currentNews.commentCount));
                } else {
                    commentText.setText(getString(R.string.comment));
                }
                MeshowUtilActionEvent.sendClickEvent("197", "19709");
            }
        } else if (httpParser.getMsgType() == 20006006) {
            if (httpParser.getErrorCode() == 0) {
                // A reply to a comment is added to the on-screen pop. The count text is then
                // rebuilt, as in the branch above.
                NewsComment comment = (NewsComment) httpParser.getExtra("NewsComment");
                if (isCommentPopShowing()) {
                    commentPop.addReply(comment);
                }
                if (currentNews.commentCount > 0) {
                    commentText.setText(String.valueOf(currentNews.commentCount));
                } else {
                    commentText.setText(getString(R.string.comment));
                }
            }
        } else if (httpParser.getMsgType() == 20006005) {
            // 无需处理
        } else if (httpParser.getMsgType() == 20006026) {
            // 处理点赞返回结果
            if (httpParser.isSuccess()) {
                // The local item is marked praised and its count raised by one before the icon and
                // the listeners are refreshed.
                Log.info(TAG, "zan on res true");
                currentNews.isPraised = true;
                currentNews.praiseCount++;
                onZanUpdated();
                refreshPraiseState();
            } else {
                Util.showToast(getString(R.string.zan_failed));
            }
        } else if (httpParser.getMsgType() == 20006027) {
            // 处理取消点赞返回结果
            if (httpParser.isSuccess()) {
                Log.info(TAG, "zan on res false");
                // The local count drops by one and the icon goes back to the animation state.
                currentNews.isPraised = false;
                currentNews.praiseCount--;
                refreshPraiseState();
            } else {
                Util.showToast(getString(R.string.unzan_failed));
            }
        } else if (httpParser.getMsgType() == 20006028) {
            // Error code 0 and 6190002 are both handled the same way here. A clone of the returned
            // comment gets praiseState 0 and one less praise, and is passed to the on-screen pop.
            if (httpParser.getErrorCode() == 0 || httpParser.getErrorCode() == 6190002L) {
                NewsComment comment = (NewsComment) ((AddPraiseParser) httpParser).comment.clone();
                comment.praiseState = 0;
                comment.praiseCount--;
                if (isCommentPopShowing()) {
                    commentPop.updateComment(comment);
                }
            }

        } else if (httpParser.getMsgType() == 20006019) {
            long errorCode = httpParser.getErrorCode();
            // The same two error codes count as handled. A clone gets praiseState 1 and one more
            // praise. The click event code is 8009 for 6190002 and 8008 for 0.
            if (errorCode == 0 || errorCode == 6190002L) {
                NewsComment comment = (NewsComment) ((AddPraiseParser) httpParser).comment.clone();
                comment.praiseState = 1;
                comment.praiseCount++;
                if (isCommentPopShowing()) {
                    commentPop.updateComment(comment);
                    commentPop.refresh();
                }
                if (commentPop != null) {
                    Util.hideSoftInput(this, commentPop.getInputView());
                }
                MeshowUtilActionEvent.sendClickEvent("84",
                        (errorCode == 6190002L) ? "8009" : "8008");
            }

        } else if (httpParser.getMsgType() == 10003001) {
            // 关注
            if (httpParser.isSuccess() && httpParser instanceof FollowParser) {
                Util.showToast(R.string.kk_follow_success);
                long userId = ((FollowParser) httpParser).getUserId();
                // The follow animation plays only when the reply is for the current author. It is
                // rewound first, so it always starts from the beginning.
                if (currentNews.userId == userId) {
                    currentNews.followState = 1;
                    if (followBtn != null) {
                        if (followBtn.isAnimating()) {
                            followBtn.cancelAnimation();
                            followBtn.setProgress(0);
                        }
                        followBtn.playAnimation();
                    }
                }
            }
        } else if (httpParser.getMsgType() == 10003002) {
            // 取消关注
            if (httpParser.isSuccess() && httpParser instanceof CancelFollowParser) {
                long userId = ((CancelFollowParser) httpParser).getUserId();
                // Un-following the current author shows the follow button again, unless the author
                // is the user.
                if (currentNews.userId == userId) {
                    currentNews.followState = 0;
                    if (followBtn != null) {
                        followBtn.setVisibility((currentNews.followState == 1 || currentNews.userId == CommonSetting.getInstance()
                                .getUserId()) ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            }
        } else if (httpParser.getMsgType() == -65501) {
            // Type -65501 refetches the current item from the server.
            fetchNewsInfo();
        } else if (httpParser instanceof AppMsgParser) {
            AppMsgParser parser = (AppMsgParser) httpParser;
            // Type -65514 with int parameter 1 pauses the player, except in states 4 and 7. Type
            // -65511 always pauses, and type -65416 resumes only for audio items.
            if (httpParser.getMsgType() == -65514) {
                if (parser.getIntParam() == 1) {
                    if (videoPlayer != null) {
                        if (videoPlayer.getCurrentState() != 4 && videoPlayer.getCurrentState() != 7) {
                            videoPlayer.pause();
                        }
                    }
                }
            } else if (httpParser.getMsgType() == -65511) {
                if (videoPlayer != null) {
                    videoPlayer.pause();
                }
            } else if (httpParser.getMsgType() == -65416) {
                if (videoPlayer != null && Util.isAudioNews(currentNews)) {
                    // 恢复播放
                    videoPlayer.resume();
                }
            }
        }
    }

    /**
     * Makes the given item current and refreshes the player and views. A null item does nothing.
     */
    public void setCurrentNews(UserNews news) {
        if (news == null) {
            return;
        }
        keyboardShown = false;
        // If handler exists, swiping ends up off right after this call, and enablePullRunnable
        // turns it back on 500 ms later. Without handler, swiping is left on when the list is not
        // empty.
        if ((swipeLayout != null) && newsList != null && newsList.size() > 0) {
            swipeLayout.setEnablePullToBack(true);
        }

        if (handler != null) {
            if (swipeLayout != null) {
                swipeLayout.setEnablePullToBack(false);
            }
            handler.removeCallbacks(enablePullRunnable);
            handler.postDelayed(enablePullRunnable, 500);
        }

        currentNews = news;
        // The index is looked up by newsId, so an item refetched by fetchNewsInfo still maps to
        // its slot, and an unknown item maps to 0.
        newsIndex = findNewsIndex(currentNews);

        // The player is updated before the views.
        updatePlayer();
        updateViews();

        if (commentPop != null) {
            commentPop.setNews(currentNews);
        }

        // 用户 id 无效时重新获取动态信息
        if (this.currentNews.userId <= 0) {
            fetchNewsInfo();
        }

        Log.info(TAG, "item = " + news);
    }

    /**
     * Moves one item forward on a BOTTOM swipe and one back on a TOP swipe. An empty list only
     * shows the no-more toast.
     */
    private void switchNews(SwipeBackLayout.DragEdge swipeBackEdge) {
        if (newsList == null || newsList.size() == 0) {
            Util.showToast(getString(com.galmeto.bangim.R.string.kk_no_more));
            return;
        }

        // The next page is requested once the index is within 5 of the end. Example: 20 items and
        // index 15 give 15 >= 15, so loadHotNews(totalCount, 20) is sent.
        if (newsIndex >= newsList.size() - 5 && !loadingHotNews) {
            loadHotNews(totalCount, 20);
        }

        if (swipeBackEdge == SwipeBackLayout.DragEdge.BOTTOM) {
            newsIndex = newsIndex + 1;
        } else if (swipeBackEdge == SwipeBackLayout.DragEdge.TOP) {
            newsIndex = newsIndex - 1;
        }

        // Moving past either end sets the index to -1 and shows the no-more toast, and the current
        // item stays on screen.
        if (newsIndex >= newsList.size() || newsIndex < 0) {
            newsIndex = -1;
            Util.showToast(getString(com.galmeto.bangim.R.string.kk_no_more));
            return;
        }

        // Each new item starts from the beginning with a zero loop count.
        seekPosition = 0;
        playCount = 0;

        // setCurrentNews looks the index up again from the item's newsId, and fetchNewsInfo then
        // loads fresh data for it.
        setCurrentNews(newsList.get(newsIndex));

        fetchNewsInfo();

        if (swipeBackEdge == SwipeBackLayout.DragEdge.BOTTOM) {
            MeshowUtilActionEvent.sendClickEvent("197", "19713");
        } else if (swipeBackEdge == SwipeBackLayout.DragEdge.TOP) {
            MeshowUtilActionEvent.sendClickEvent("197", "19714");
        }
    }

    private void onZanUpdated() {
    }
}
