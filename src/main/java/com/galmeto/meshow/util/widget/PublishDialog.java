/*
 * Builds and runs a full-screen dialog for composing a post. A post is text with a topic chip,
 * plus either images or one video. The constructor registers the instance with HttpMessageDump and
 * starts a fresh UserNews. createDialog then inflates the layout, wires the views through
 * bindViews and requests recommended topics; it must run before show, setTopic and setNews, which
 * redraw the topic through views bound there. Images from the album, the camera or the TuSDK
 * editor land in a PublishMultiSelectAdapter, while a video path reaches setVideo directly or
 * through an AppMsgParser message in onResponse. The publish button hands the news and image files
 * to DynamicPublishManager and dismisses, and the dismiss listener reports the published flag to
 * the callback and calls release.
 */
package com.galmeto.meshow.util.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.cache.ImageCache;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.widget.KeyboardLayout;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.room.sns.httpparser.TopicCommentParser;
import com.galmeto.meshow.room.sns.req.GetRecommendTopicOrCommentReq;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.tusdk.KKCameraOptionUtil;
import com.galmeto.meshow.tusdk.KKFilterGroup;
import com.galmeto.meshow.tusdk.PublishMultiSelectAdapter;
import com.galmeto.meshow.util.ImageSpanCenterVert;
import com.galmeto.meshow.widget.CommentaryFlowNoAddLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.core.utils.image.BitmapHelper;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAlbumMultipleComponent;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

/**
 * Serves as the camera fragment's delegate, the grid adapter's action handler, the HttpMessageDump
 * callback and the dialog's key listener, so all those callbacks run on this one object and share
 * its fields.
 */
public class PublishDialog implements TuCameraFragment.TuCameraFragmentDelegate, PublishMultiSelectAdapter.PublishAction, IHttpCallback<Parser>, DialogInterface.OnKeyListener {
    private Activity activity;
    private Dialog dialog;
    // 1 first step, 2 second step.
    private int mode = 0;
    private View secondStepView;
    private View firstStepView;
    private TextView addTopicView;
    EditText contentEdit;
    private View secondLayout;
    private CommentaryFlowNoAddLayout hotFlowLayout;
    /**
     * Filled by requestTopics and read each time the topic popup opens; null until the reply
     * arrives.
     */
    public List<String> recommendTopics;
    /**
     * Created lazily by openCamera or createEditComponent and then shared by both.
     */
    public TuSdkHelperComponent helperComponent;
    /**
     * Built on the first showTopicPopup call and reused on later opens.
     */
    private PopupWindow topicPopup;
    // use for compat, simulate no first step when camera mode
    private boolean skipStepSwitch;
    /**
     * Set to true only by the publish button, just before it dismisses. The dismiss listener
     * passes it to the callback, so every other way of closing reports false.
     */
    private boolean published = false;
    /**
     * Set when the first deletion at the start of the text redraws the topic chip instead of
     * clearing it; the next such deletion then clears the topic. refreshTopic resets it for a new
     * topic, and while it is true the delayed cursor move in afterTextChanged is skipped.
     */
    boolean topicRemoved = false;
    /**
     * Bound to the activity's main looper; the posted and delayed UI updates here go through it.
     */
    Handler handler;
    private TextView publishButton;
    UserNews news;

    /**
     * Public and static, so changing it affects every dialog. The album picker is given
     * maxImageCount - adapter.getImageCount() as its limit.
     */
    public static int maxImageCount = ReleaseConfig.maxDynamicImages;
    /**
     * Root of the inflated layout. It anchors both popups, and in the first step a tap on it runs
     * confirmClose.
     */
    private View rootView;
    private GridView gridView;
    /**
     * Key returned by registering with HttpMessageDump; release unregisters with it.
     */
    private final String dialogTag;
    /**
     * Receives the published flag when the dialog is dismissed; set through setCallback and
     * dropped in release.
     */
    private Callback1<Boolean> dismissCallback;
    /**
     * Content of the topic popup, created together with it on the first showTopicPopup call.
     */
    private KeyboardLayout keyboardLayout;

    /**
     * The HttpMessageDump registration made here lasts until release, which the dismiss listener
     * calls, so an instance that is never dismissed or released stays registered.
     */
    public PublishDialog(Activity context) {
        activity = context;
        dialogTag = HttpMessageDump.getInstance().register(this, "PublishDialog");
        handler = new Handler(context.getMainLooper());
        news = new UserNews();
        // The news is tied to the current user id; setNews later replaces the whole object, this
        // id included.
        news.userId = MeshowSetting.getInstance().getUserId();
        // Created once per dialog and sent with the close events from confirmClose and onKey.
        actionId = MeshowUtilActionEvent.newActionId("80");
    }

    /**
     * Package-private so UpdateImageRunnable can call it. The grid and the video preview are shown
     * one at a time, and showVideoView is its mirror.
     */
    final void showGridView() {
        videoView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    private void showVideoView() {
        videoView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    /**
     * Topic given to setTopic. It stays fixed while news.topic follows the user's choice, so
     * hasUnsavedChanges can ignore an untouched preset topic. The event calls pick "88" when it is
     * set and "90" otherwise.
     */
    private String topic;

    /**
     * Redraws the topic area from news. With no topic and no text, it clears the edit text and
     * shows the add-topic prompt. With text but no topic, it draws a placeholder chip from
     * kk_dynamic_add_topic_1 in front of the text. With a topic, it writes "# topic #" on the
     * prompt view and draws the topic chip with the cursor at the end.
     */
    private void refreshTopic() {
        if (TextUtils.isEmpty(news.topic)) {
            if (TextUtils.isEmpty(news.content)) {
                addTopicView.setText("");
                contentEdit.setText("");
                addTopicView.setVisibility(View.VISIBLE);
            } else {
                showTopic(ResourceUtil.getString(R.string.kk_dynamic_add_topic_1), false);
            }
        } else {
            // A new topic starts out not removed, so the first deletion over its chip again only
            // redraws it.
            this.topicRemoved = false;
            addTopicView.setText("# " + news.topic + " #");
            showTopic(news.topic, false);
        }
    }

    /**
     * In step one a tap on the root runs confirmClose. The first-step view is shown unless camera
     * mode set skipStepSwitch, and the second step is hidden.
     */
    private void showFirstStep() {
        rootView.setOnClickListener(v -> confirmClose());
        // isShown is also false while the view is not attached to a shown window, so before
        // dialog.show the visibilities are set anyway.
        if (!firstStepView.isShown()) {
            if (!skipStepSwitch) {
                firstStepView.setVisibility(View.VISIBLE);
            }
            secondStepView.setVisibility(View.GONE);
        }
    }

    /**
     * Step two clears the root tap listener, so tapping around the editor does not trigger the
     * close check.
     */
    private void showSecondStep() {
        rootView.setOnClickListener(null);
        if (!secondStepView.isShown()) {
            if (!skipStepSwitch) {
                firstStepView.setVisibility(View.GONE);
            }
            secondStepView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by show while mode is still 0, so neither step is visible.
     */
    private void hideSteps() {
        firstStepView.setVisibility(View.GONE);
        secondStepView.setVisibility(View.GONE);
    }

    /**
     * Hides the video preview, the image grid and the hint. bindViews ends with it, and
     * onVideoClick calls it while the picker is open.
     */
    private void hideAll() {
        videoView.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        hitView.setVisibility(View.GONE);
    }

    private void loadTopics() {
        requestTopics();
    }

    /**
     * The close check reports something to lose when the media is valid, when any text exists, or
     * when a topic is set that differs from the preset one. For example, after setTopic("a") with
     * no media and empty content, news.topic equals topic, so the result is false and the dialog
     * closes without asking; with no preset topic, any chosen topic counts.
     */
    private boolean hasUnsavedChanges() {
        boolean unsaved;
        if (TextUtils.isEmpty(topic)) {
            unsaved = !isContentInvalid() || !TextUtils.isEmpty(news.topic) || !TextUtils.isEmpty(news.content);
        } else {
            // && binds before ||, so "set and different from the preset" is one of three
            // alternatives.
            unsaved = !isContentInvalid() || !TextUtils.isEmpty(news.topic) && !news.topic.equals(topic) || !TextUtils.isEmpty(news.content);
        }
        return unsaved;
    }

    /**
     * This can show a toast as a side effect, including when it is called from the close check.
     * When adapter.getImageCount() is 0, only a non-empty video path makes content valid. A null
     * mediaSource throws and counts as invalid.
     */
    private boolean isContentInvalid() {
        if (news.hasVideo()) {
            // File.length returns 0 for a missing file, so a path that does not exist passes the
            // size check.
            long length = new File(news.mediaSource.mediaUrl).length();
            // The limit is 104857600 bytes (100 × 1024 × 1024). A larger video shows the too-big
            // toast and counts as invalid, both for publishing and for the close check.
            if (length > 104857600L) {
                Util.showToast(activity.getString(com.galmeto.bangim.R.string.kk_error_file_too_big));
                return true;
            }
        }
        // Any image makes the content valid, whatever the text or the video state.
        if (adapter.getImageCount() == 0) {
            try {
                return TextUtils.isEmpty(news.mediaSource.mediaUrl);
            } catch (Exception e) {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Asks before discarding when hasUnsavedChanges is true and otherwise dismisses at once.
     * Dismissal fires the listener, which reports published (false here) and calls release; the
     * keyboard is hidden and a close event is sent with the shared actionId.
     */
    private void confirmClose() {
        if (hasUnsavedChanges()) {
            // The confirmation dialog is cancelable, and backing out of it leaves the publish
            // dialog open.
            new KKDialog.Builder(activity).setMessage(R.string.kk_give_up_publish).setPositiveButton(R.string.kk_dynamic_news_dialog_true, dialog1 -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Util.hideSoftInput(activity, contentEdit);
                MeshowUtilActionEvent.sendEvent(TextUtils.isEmpty(topic) ? "90" : "88", actionId, String.valueOf(true), String.valueOf(true));
            }).setCancelable(true).create().show();
        } else {
            if (dialog != null) {
                dialog.dismiss();
                Util.hideSoftInput(activity, contentEdit);
                MeshowUtilActionEvent.sendEvent(TextUtils.isEmpty(topic) ? "90" : "88", actionId, String.valueOf(true), String.valueOf(true));
            }
        }
    }

    /**
     * False for 500 ms after the topic popup opens, so a keyboard-hidden size change in that
     * window does not dismiss it.
     */
    private boolean keyboardReady = false;

    /**
     * Fetches recommended topics into recommendTopics. showTopicPopup reads the list on each open,
     * so a reply that arrives after the first open appears from the next open on; an empty or
     * missing list hides the hot-topic section.
     */
    private void requestTopics() {
        HttpTaskManager.getInstance().addTask(new GetRecommendTopicOrCommentReq(1, 100, (TopicCommentParser parser) -> {
            recommendTopics = parser.topics;
        }));
    }

    /**
     * Shows a full-screen tip popup when the setting flag is set. The flag is cleared before
     * showing, so later calls skip it, and a tap anywhere on the tip dismisses it. Called after
     * images reach the grid.
     */
    private void showImageFirstTip() {
        if (CommonSetting.getInstance().isDynamicImgFirst()) {
            CommonSetting.getInstance().setDynamicImgFirst(false);
            View view = activity.getLayoutInflater().inflate(R.layout.kk_publish_img_first_pop, null);
            PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            view.setOnClickListener(view1 -> {
                if (window.isShowing())
                    window.dismiss();
            });
            window.setTouchable(true);
            window.setOutsideTouchable(true);
            window.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
            window.showAtLocation(rootView, Gravity.TOP, 0, 0);
        }
    }

    /**
     * Does nothing unless topics are enabled. The popup and its fixed listeners are built once and
     * reused. The hot-topic labels and their click listener are refreshed on every open.
     */
    private void showTopicPopup() {
        if (CommonSetting.getInstance().isDynamicTopicEnabled()) {
            if (topicPopup != null && topicPopup.isShowing()) return;
            if (topicPopup == null) {
                keyboardLayout = (KeyboardLayout) LayoutInflater.from(activity).inflate(R.layout.kk_dynamic_keyboard_pop, null);
                keyboardLayout.setBottomView(keyboardLayout.findViewById(R.id.location));
                // Once the keyboard hides after the start-up delay, the popup closes with it.
                keyboardLayout.setOnSizeChangedListener(showing -> {
                    if (!showing && keyboardReady) {
                        topicPopup.dismiss();
                    }
                });
                topicPopup = new PopupWindow(keyboardLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                topicPopup.setOutsideTouchable(true);
                topicPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                topicPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                keyboardLayout.setOnClickListener(view -> topicPopup.dismiss());
                secondLayout = keyboardLayout.findViewById(R.id.second_layout);
                hotFlowLayout = keyboardLayout.findViewById(R.id.dynamic_hot);
                // Hot-topic labels go through Util.formatTopic before display.
                hotFlowLayout.setContentModifyListener(s -> Util.formatTopic(s));
            }
            if (recommendTopics != null && recommendTopics.size() > 0) {
                secondLayout.setVisibility(View.VISIBLE);
                hotFlowLayout.setContentLabelStr(recommendTopics);
                // Tapping the current topic only closes the popup. Any other topic replaces
                // news.topic, and refreshTopic redraws the chip.
                hotFlowLayout.setOnFlowClickListener(commentItem -> {
                    if (news.topic != null && news.topic.equals(commentItem.content)) {
                        topicPopup.dismiss();
                        return;
                    }
                    news.topic = commentItem.content;
                    refreshTopic();
                    topicPopup.dismiss();
                });
            } else {
                secondLayout.setVisibility(View.GONE);
            }
            // Anchored to the bottom of rootView. Before the first layout the content view height
            // is 0, so the first offset is 1.
            topicPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 1 - topicPopup.getContentView().getHeight());
            keyboardReady = false;
            handler.postDelayed(() -> keyboardReady = true,
                    500);
        }
    }

    /**
     * Mode 2 makes show open the second step, restoring a saved video when one exists. setTopic
     * and setNews also end here.
     */
    public PublishDialog useVideoMode() {
        mode = 2;
        return this;
    }

    /**
     * Before createDialog it only returns this. Mode 2 restores the video through setVideo when
     * news has a media path, and otherwise shows step two with the grid. Mode 1 shows step one,
     * and mode 0 hides both steps.
     */
    public PublishDialog show() {
        if (dialog != null) {
            if (mode == 2) {
                if (news.mediaSource != null && !TextUtils.isEmpty(news.mediaSource.mediaUrl)) {
                    setVideo(news.mediaSource.mediaUrl);
                } else {
                    showSecondStep();
                    showGridView();
                }
            } else if (mode == 1) {
                showFirstStep();
            } else {
                hideSteps();
            }
            dialog.show();
            MeshowUtilActionEvent.sendClickEvent(TextUtils.isEmpty(topic) ? "90" : "88", "99");
        }
        return this;
    }

    /**
     * Opens the TuSDK multiple-album picker, limited to the free slots: 3 images with
     * maxImageCount 9 leave 6. A single pick (an imageSqlInfo, a one-item list or an image file)
     * is decoded and opened in the editor through onEditResult. A longer list goes straight into
     * the grid without editing.
     */
    public void openAlbum() {
        MeshowUtilActionEvent.sendClickEvent("90", "9004");

        TuAlbumMultipleComponent albumMultipleCommponent = TuSdkGeeV1.albumMultipleCommponent(activity, new TuSdkComponent.TuSdkComponentDelegate() {
            @Override
            public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                // A null result or any error leaves the dialog unchanged.
                if (result != null && error == null) {
                    showSecondStep();

                    ImageSqlInfo imageSqlInfo = null;
                    File file = null;
                    List<ImageSqlInfo> imageSqlInfoList;
                    if (result.images != null) {
                        imageSqlInfoList = result.images;
                    } else if (result.imageSqlInfo != null) {
                        imageSqlInfo = result.imageSqlInfo;
                        imageSqlInfoList = null;
                    } else {
                        file = result.imageFile;
                        imageSqlInfoList = null;
                    }
                    if (imageSqlInfoList != null && imageSqlInfoList.size() == 1)
                        imageSqlInfo = imageSqlInfoList.get(0);
                    if (imageSqlInfo != null) {
                        int degree = Util.getImageDegree(imageSqlInfo.path);
                        Bitmap bitmap = BitmapHelper.getBitmap(new File(imageSqlInfo.path), true);
                        // The bitmap is rotated only for a positive degree. Degree 0 keeps
                        // the decoded bitmap.
                        if (degree > 0) {
                            Log.debug("hsw", "dynamic pic degree " + degree);
                            bitmap = Util.rotateBitmap(bitmap, degree);
                        }
                        result.image = bitmap;
                        onEditResult(result, error, lastFragment);
                    } else if (file != null) {
                        result.image = BitmapHelper.getBitmap(file);
                        onEditResult(result, error, lastFragment);
                    } else {
                        // Several images are added as picked, without editing, and the first-image
                        // tip may show.
                        gridView.setVisibility(View.VISIBLE);
                        adapter.addImages(result.images);
                        showGridView();
                        adapter.notifyDataSetChanged();
                        showImageFirstTip();
                    }
                }
            }
        }, maxImageCount - adapter.getImageCount());
        // The album's camera option gets the same defaults as openCamera, with the album poster
        // shown.
        TuCameraOption option = albumMultipleCommponent.componentOption().cameraOption();
        option.setDisplayAlbumPoster(true);//开启相册
        KKCameraOptionUtil.applyDefaults(option);
        albumMultipleCommponent.setAutoDismissWhenCompleted(true)
                .showComponent();

    }

    private String actionId;

    /**
     * Consumes both the down and the up of a first back press, so the dialog's own back handling
     * never cancels it; the close check runs on the up only. Repeated events from a held key
     * return false and get default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                confirmClose();
                // Sent after confirmClose whatever the user then chooses, with false where the
                // close paths send true.
                MeshowUtilActionEvent.sendEvent(TextUtils.isEmpty(topic) ? "90" : "88", actionId, String.valueOf(false), String.valueOf(true));
            }
            return true;
        }

        return false;
    }

    /**
     * A captured photo goes into the grid without the editor, then the camera screen is closed at
     * once.
     */
    @Override
    public void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result) {
        showSecondStep();
        adapter.addImage(result.imageSqlInfo);
        showGridView();
        adapter.notifyDataSetChanged();
        fragment.hubDismissRightNow();
        fragment.dismissActivityWithAnim();
    }

    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment tuCameraFragment, TuSdkResult tuSdkResult) {
        return false;
    }

    @Override
    public void onTuAlbumDemand(TuCameraFragment tuCameraFragment) {

    }

    /**
     * Presets the topic for both the close check and news, then redraws the chip and switches to
     * mode 2. Because it touches views, createDialog must have run first.
     */
    public PublishDialog setTopic(String topic) {
        this.topic = topic;
        news.topic = topic;
        refreshTopic();
        return useVideoMode();
    }

    /**
     * Cancels the dialog, which dismisses it if it is showing. It then frees the adapter, drops
     * the callback and unregisters from HttpMessageDump. The dismiss listener also calls it, so it
     * runs after every dismissal.
     */
    public void release() {
        if (dialog != null) {
            dialog.cancel();
        }
        if (adapter != null)
            adapter.release();

        if (dismissCallback != null)
            dismissCallback = null;

        HttpMessageDump.getInstance().unregister(dialogTag);
    }

    /**
     * Must run before show and before the setters that redraw the topic. Touches outside do not
     * close the dialog, and back is handled by onKey.
     */
    public PublishDialog createDialog() {

        dialog = new Dialog(activity, com.galmeto.bangim.R.style.Theme_PublishDialog);

        dialog.setOnKeyListener(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity(activity);
        // Reports published before releasing, since release drops the callback.
        dialog.setOnDismissListener(dialog1 -> {
            if (dismissCallback != null) {
                dismissCallback.invoke(published);
            }
            release();
        });


        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.kk_publish, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bindViews(contentView);
        loadTopics();
        dialog.setContentView(contentView);

        return this;
    }

    /**
     * Mode 1 opens step one on show. skipStepSwitch stops step switching from changing the
     * first-step view's visibility.
     */
    public PublishDialog useCameraMode() {
        skipStepSwitch = true;// hack
        mode = 1;
        return this;
    }

    /**
     * Asks for the camera permission and, once it is granted, opens a TuSDK camera fragment
     * modally with this dialog as delegate, so shots return through onTuCameraFragmentCaptured.
     * Nothing happens without an activity or on denial, and the camera is not opened when
     * CameraHelper.showAlertIfNotSupportCamera returns true.
     */
    public void openCamera() {
        if (activity == null)
            return;
        KKPermissions.with(activity)
                .setOptions(true, false)
                .permission(Manifest.permission.CAMERA).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> permissions, boolean always) {
                MeshowUtilActionEvent.sendClickEvent("90", "9005");
                // 不支持相机的提示
                if (CameraHelper.showAlertIfNotSupportCamera(activity))
                    return;

                // 创建相机组件
                TuCameraOption cameraOption = new TuCameraOption();
                KKCameraOptionUtil.applyDefaults(cameraOption);
                TuCameraFragment cameraFragment = cameraOption.fragment();
                cameraFragment.setDelegate(PublishDialog.this);
                if (helperComponent == null) {
                    helperComponent = new TuSdkHelperComponent(activity);
                }
                helperComponent.presentModalNavigationActivity(cameraFragment, true);
            }

            @Override
            public void noPermission(List<String> permissions) {

            }
        });
    }

    /**
     * 打开相机回调
     */
    @Override
    public void onCameraClick() {
        // The grid is shown right away, behind the camera screen.
        openCamera();
        showGridView();
    }

    private ImageView videoImage;
    private View videoView;
    private View deleteView;
    /**
     * Package-private so UpdateImageRunnable can replace items; created in bindViews.
     */
    PublishMultiSelectAdapter adapter;
    private View hitView;

    public PublishDialog setCallback(Callback1<Boolean> callback) {
        this.dismissCallback = callback;
        return this;
    }

    /**
     * The passed object is kept and edited in place, not copied. A space is prefixed to the content, then
     * the view switches to mode 2.
     */
    public PublishDialog setNews(UserNews news) {
        this.news = news;
        this.news.content = " " + this.news.content;
        // Redrawing uses the bound views, so createDialog must have run first.
        refreshTopic();
        return useVideoMode();
    }

    /**
     * Binds the layout's views and listeners. It is called from createDialog, and the other
     * methods need the view fields it sets.
     */
    public void bindViews(View contentView) {
        rootView = contentView.findViewById(com.galmeto.bangim.R.id.root);
        contentView.findViewById((R.id.kk_dynamic_photo_album)).setOnClickListener(v -> openAlbum());
        contentView.findViewById(R.id.kk_dynamic_take_photo).setOnClickListener(v -> openCamera());
        contentView.findViewById((R.id.kk_dynamic_video)).setOnClickListener(v -> onVideoClick());
        addTopicView = contentView.findViewById(R.id.kk_dynamic_add_topic);
        contentEdit = contentView.findViewById(R.id.kk_dynamic_content);
        // A tap has already placed the cursor; if the cursor sits on the chip span at index 0, the
        // span's onClick opens the topic popup. Otherwise a posted step runs after this click. It
        // moves the cursor to the end when the field lacked focus or holds at most two characters,
        // the chip and a space.
        contentEdit.setOnClickListener(v -> {
            Editable edit = contentEdit.getText();
            int start = contentEdit.getSelectionStart();
            ClickableSpan[] spans = edit.getSpans(start, start, ClickableSpan.class);
            if (spans.length != 0) {
                spans[0].onClick(v);
            } else {
                Log.debug("hsw", "contentview click");
                handler.post(() -> {
                    if (!contentEdit.hasFocus() || contentEdit.length() <= 2) {
                        contentEdit.setSelection(contentEdit.getText().length());
                    }
                    contentEdit.requestFocus();
                });
            }
        });
        // The text is kept as a ',' that carries the chip image, followed by the content. This
        // watcher keeps news in step with the text and handles deletion of the chip.
        contentEdit.addTextChangedListener(new TextWatcher() {
            CharSequence pendingText;
            int changeStart;
            int changeAfter;
            CharSequence lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.debug("hsw", "txtlength before " + start + "," + count + "," + after);
                changeStart = start;
                changeAfter = after;
                pendingText = null;
                // A deletion at index 0 or 1 that inserts nothing is treated as removing the chip.
                // The first time with a topic, the chip is redrawn with doNotMove set and the
                // topic is kept.
                if ((start == 1 || start == 0) && count >= 1 && after == 0
                        && !topicRemoved && !TextUtils.isEmpty(news.topic)) {
                    topicRemoved = true;
                    showTopic(news.topic, true);
                    return;
                } else if ((start == 1 || start == 0) && count >= 1 && after == 0) {
                    news.topic = "";
                    addTopicView.setText("");
                    pendingText = s.subSequence(1, s.length());
                    addTopicView.setVisibility(View.VISIBLE);
                }
                // Only logs when the whole previous text is replaced.
                if (!TextUtils.isEmpty(lastText) && start == 0 && count == lastText.length() && after > 0) {
                    Log.debug("hsw", "txtlength bef " + s);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.debug("hsw", "txtlength onchange " + start + "," + before + "," + count + " " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saved for the full-replace check in beforeTextChanged.
                lastText = s.toString();
                // Replacing the text re-enters this watcher, which then syncs news from the new
                // text.
                if (!TextUtils.isEmpty(pendingText)) {
                    contentEdit.setText(pendingText.toString().trim());
                    return;
                }
                // With a topic, the content is the text without the chip character.
                if (!TextUtils.isEmpty(news.topic) && s.length() >= 1)
                    news.content = s.toString().substring(1);
                else if (TextUtils.isEmpty(news.topic)) {
                    // Without a topic the whole text is the content. Text that does not start with
                    // ',' gets the placeholder chip through showTopic, whose setText re-enters
                    // here and strips the ','. For example, typing "a" in an empty field gives ",
                    // a" on screen and " a" as the content.
                    news.content = s.toString();
                    if (!news.content.startsWith(",")) {
                        String conetnt = ResourceUtil.getString(R.string.kk_dynamic_add_topic_1);
                        showTopic(conetnt, false);
                    } else {
                        news.content = s.toString().substring(1);
                    }
                }
                // When two characters were inserted, the cursor moves after them 50 ms later; an
                // insert at 3 puts it at 5. The move is skipped while topicRemoved is set, and any
                // exception from focus or selection is ignored.
                if (changeAfter == 2)
                    handler.postDelayed(() -> {
                        try {
                            if (topicRemoved)
                                return;
                            contentEdit.requestFocus();
                            contentEdit.setSelection(changeStart + 2);
                        } catch (Exception e) {

                        }
                    }, 50);
            }
        });

        bindVideoViews(contentView);

        gridView = contentView.findViewById(R.id.kk_dynamic_multi_grid);
        // Starts with four columns; the adapter can change the count through onNumColumns.
        gridView.setNumColumns(4);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        adapter = new PublishMultiSelectAdapter(activity);
        // The adapter caps the grid at maxImageCount, and openAlbum also passes the free slots.
        adapter.setMaxCount(maxImageCount);
        // Publish is enabled in orange with at least one image and greyed out at zero. setVideo
        // and the video delete button set the same state for a video.
        adapter.setImageCountChange((PublishMultiSelectAdapter.ImageCountChange) count -> {

            if (count > 0) {
                publishButton.setEnabled(true);
                publishButton.setTextColor(Util.getColor(R.color.kk_text_orange));
            } else {
                publishButton.setEnabled(false);
                publishButton.setTextColor(Util.getColor(com.galmeto.bangim.R.color.kk_cccccc));
            }
        });
        hitView = contentView.findViewById(R.id.kk_dynmic_hit);
        adapter.setHintViewListener(new PublishMultiSelectAdapter.HintViewListener() {
            @Override
            public void hideHint() {
                hitView.setVisibility(View.GONE);
            }

            @Override
            public void showHint() {
                hitView.setVisibility(View.VISIBLE);
            }
        });
        gridView.setAdapter(adapter);
        adapter.setPublishAction(this);
        adapter.setOnNumColumnsListener((PublishMultiSelectAdapter.OnNumClumnsListener) numClumns -> {
            gridView.setNumColumns(numClumns);
        });

        firstStepView = contentView.findViewById(R.id.kk_dynamic_first_step);
        secondStepView = contentView.findViewById(R.id.kk_dynamic_second_step);
        contentView.findViewById(com.galmeto.bangim.R.id.left_bt).setOnClickListener(v -> confirmClose());
        ((TextView) contentView.findViewById(com.galmeto.kkpush.R.id.kk_title_text)).setText(R.string.kk_dynamic_send);
        ((TextView) contentView.findViewById(com.galmeto.bangim.R.id.right_bt_text)).setText(R.string.kk_dynamic_news_submit);

        publishButton = contentView.findViewById(com.galmeto.bangim.R.id.right_bt_text);

        publishButton.setTextColor(Util.getColor(R.color.kk_dynamic_publish_btn));
        // Publishing stays off until an image or a video is set.
        publishButton.setEnabled(false);
        // Validates again, which may show a toast and stop here, then publishes. With images,
        // their ImageSqlInfo paths go along as files. With no images, validation only passes with
        // a video path, so the news is published with its video. Setting published before dismiss
        // lets the callback receive true.
        publishButton.setOnClickListener(v -> {

                    if (isContentInvalid()) return;
                    int count = adapter.getImageCount();
                    if (count > 0) {
                        List<File> imgSrcFiles = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            File mfile = new File(((ImageSqlInfo) adapter.getImages().get(i)).path);
                            imgSrcFiles.add(mfile);
                        }
                        DynamicPublishManager.getInstance().add(news, imgSrcFiles).publish();
                        MeshowUtilActionEvent.sendClickEvent(!TextUtils.isEmpty(topic) ? "88" : "90", "9003");
                    } else {
                        MeshowUtilActionEvent.sendClickEvent(!TextUtils.isEmpty(topic) ? "88" : "90", "9002");
                        DynamicPublishManager.getInstance().add(news).publish();
                    }

                    published = true;
                    dialog.dismiss();
                }
        );

        // The prompt view gets focus before the topic popup opens.
        contentView.findViewById(R.id.kk_dynamic_add_topic).setOnClickListener(e -> {
            e.setFocusable(true);
            e.requestFocus();
            showTopicPopup();
        });

        // The media areas start hidden until a mode, a pick or a video reveals them.
        hideAll();
    }

    /**
     * Binds the video preview. Delete clears the thumbnail and the path but keeps the media
     * source, shows the grid and disables publish; with no images, isContentInvalid then finds the
     * empty path.
     */
    private void bindVideoViews(View contentView) {
        videoView = contentView.findViewById(R.id.kk_video);
        videoImage = videoView.findViewById(com.galmeto.apng.R.id.image);
        // The preview is visible only after setVideo, which creates the media source.
        videoImage.setOnClickListener(v -> MeshowUtil.previewMedia(activity, 0, news.mediaSource.mediaUrl, null, 3));
        deleteView = videoView.findViewById(R.id.del);
        deleteView.setOnClickListener(v -> {
            videoImage.setImageBitmap(null);
            news.mediaSource.mediaUrl = null;
            showGridView();
            publishButton.setEnabled(false);
            publishButton.setTextColor(Util.getColor(com.galmeto.bangim.R.color.kk_cccccc));
        });
    }

    /**
     * The grid's add tile opens the album and shows the grid.
     */
    @Override
    public void onAddClick() {
        openAlbum();
        showGridView();
    }

    @Override
    public void onImageClick(int position) {
        editImage(position);
    }

    /**
     * Opens the editor on the image at position. On success only the edited path is kept, and an
     * UpdateImageRunnable posted to the main looper replaces the grid item at that same position.
     */
    private void editImage(int position) {
        final ImageSqlInfo imageSqlInfo = adapter.getItem(position);
        TuEditMultipleComponent multipleComponent = createEditComponent(null, new TuSdkComponent.TuSdkComponentDelegate() {
            @Override
            public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
                if (result != null && error == null) {
                    showSecondStep();
                    TuSdkResult rs = copyResult(result);
                    new Handler(activity.getMainLooper()).post(new UpdateImageRunnable(PublishDialog.this, position, rs));
                }
            }
        });
        multipleComponent.setImageSqlInfo(imageSqlInfo)
                .setAutoDismissWhenCompleted(true)
                .showComponent();
    }

    /**
     * Keeps only the edited image path, in a fresh ImageSqlInfo; every other field of the result
     * is dropped.
     */
    private TuSdkResult copyResult(TuSdkResult result) {
        TuSdkResult rs = new TuSdkResult();
        rs.imageSqlInfo = new ImageSqlInfo();
        rs.imageSqlInfo.path = new String(result.imageSqlInfo.path);
        return rs;
    }

    @Override
    public void onImageDelete(int position) {
        adapter.removeImage(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAlbumClick() {
        openAlbum();
    }

    public boolean isEditing() {
        return false;
    }

    /**
     * The chip covers index 0 only. A null content becomes "". Text without a leading ',' is prefixed
     * with ", ", and a blank content gives just ", ". A ',' text shorter than 2 gets a space, so
     * setSelection(2) stays in range, for example "," becomes ", ".
     */
    private void showTopic(String txt, boolean doNotMove) {
        addTopicView.setVisibility(View.GONE);
        if (news.content == null)
            news.content = "";
        SpannableString span;
        if (!news.content.startsWith(","))
            span = new SpannableString(", " + (TextUtils.isEmpty(news.content.trim()) ? "" : news.content));
        else
            span = new SpannableString(news.content.length() < 2 ? news.content + " " : news.content);
        // Errors from bitmap creation are only printed. With no bitmap the text and cursor stay as
        // they were, though the prompt is already hidden and a null content has already become "".
        Bitmap bitmap = null;
        try {
            bitmap = Util.createTextBitmap(activity, Util.formatTopic(txt), "#7C55F9", 14, doNotMove);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            // Three spans share index 0. The image draws the chip. The ClickableSpan is what the
            // edit text's tap handler finds and runs to open the popup. NoUnderlineSpan turns off
            // the underline a ClickableSpan draws by default.
            span.setSpan(new ImageSpanCenterVert(activity, bitmap), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.debug("hsw", "contentview topic click");
                    showTopicPopup();
                }
            }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new NoUnderlineSpan(), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentEdit.setText(span);
            // doNotMove puts the cursor at 2, after the chip and the character that follows it;
            // otherwise the cursor goes to the end.
            if (doNotMove) {
                contentEdit.setSelection(2);
            } else {
                contentEdit.setSelection(contentEdit.length());
            }
            contentEdit.requestFocus();
        }
    }

    /**
     * Builds the multiple-image editor, from the helper's activity when there is no fragment and
     * from the given fragment otherwise (onEditResult passes the album's last fragment). Several
     * edit modules are turned off, and the filter group and cutter ratio are set on every editor
     * it builds.
     */
    private TuEditMultipleComponent createEditComponent(TuFragment fragment, TuSdkComponent.TuSdkComponentDelegate componentDelegate) {
        TuEditMultipleComponent multipleComponent;
        if (fragment == null) {
            if (helperComponent == null) {
                helperComponent = new TuSdkHelperComponent(activity);
            }
            multipleComponent = TuSdkGeeV1.editMultipleCommponent(helperComponent.activity(),
                    componentDelegate);
        } else {
            multipleComponent = TuSdkGeeV1.editMultipleCommponent(fragment,
                    componentDelegate);
        }

        TuEditMultipleOption option = multipleComponent.componentOption().editMultipleOption();
        option.disableModule(TuEditActionType.TypeSticker);//贴纸
        option.disableModule(TuEditActionType.TypeAperture);//虚化
        option.disableModule(TuEditActionType.TypeAdjust);//调节
        option.disableModule(TuEditActionType.TypeHolyLight);//光效
        option.disableModule(TuEditActionType.TypeSharpness);//锐化
        option.disableModule(TuEditActionType.TypeSmudge);//涂抹
        option.disableModule(TuEditActionType.TypeUnknow);
        option.disableModule(TuEditActionType.TypeWipeFilter);
        option.disableModule(TuEditActionType.TypeVignette);//晕影
        // Skin editing is disabled only when the SDK level is at least M (API 23).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            option.disableModule(TuEditActionType.TypeSkin);//美肤
        }

        KKFilterGroup filterGroup = KKFilterGroup.create();
        multipleComponent.componentOption()
                .editFilterOption()
                .setFilterGroup(filterGroup);

        multipleComponent.componentOption()
                .editCuterOption()
                .setRatioType(15);//裁剪

        return multipleComponent;
    }

    /**
     * Starts the system chooser for any video with request code 123, and the result is not read
     * here. setVideo, called from show and onResponse, applies a path. The media areas hide at
     * once, and step two shows after 500 ms.
     */
    @Override
    public void onVideoClick() {
        MeshowUtilActionEvent.sendClickEvent("90", "9006");
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, 123);
        hideAll();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSecondStep();
            }
        }, 500);
    }

    public void setVideo(String videoPath) {
        // An empty path is ignored, so the publish state does not change. The media source is
        // created if missing.
        if (TextUtils.isEmpty(videoPath)) return;
        publishButton.setEnabled(true);
        publishButton.setTextColor(Util.getColor(R.color.kk_text_orange));

        showSecondStep();
        showVideoView();
        // The thumbnail is cached under the video path in ImageCache, and the preview also shows a
        // thumbnail for that path.
        Bitmap bitmap = Util.getVideoThumbnail(videoPath);
        ImageCache imageCache = ImageCache.getInstance(activity);
        imageCache.put(videoPath, bitmap);
        videoImage.setImageBitmap(Util.getVideoThumbnail(videoPath));
        if (news.mediaSource == null) {
            news.mediaSource = new NewsMediaSource();
        }
        news.mediaSource.mediaUrl = videoPath;
    }

    @Override
    public void onResponse(Parser parser) {
        if (parser instanceof AppMsgParser) {
            if (parser.getMsgType() == -65520) {
                final String path = ((AppMsgParser) parser).getStringParam();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path == null) {
                            publishButton.setEnabled(false);
                            publishButton.setTextColor(Util.getColor(com.galmeto.bangim.R.color.kk_cccccc));
                            showSecondStep();
                            showGridView();
                        } else {
                            setVideo(path);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {
    }

    /**
     * Opens the editor for one picked image, started from the album's last fragment with its
     * bitmap, info and temp file. On success the edited path is copied and added to the grid on
     * the main looper, and the first-image tip may show.
     */
    private void onEditResult(TuSdkResult result, Error error, TuFragment lastFragment) {
        if (result != null && error == null) {
            showGridView();
            showSecondStep();
            TuEditMultipleComponent multipleComponent = createEditComponent(lastFragment, (result1, error1, fragment) -> {
                TLog.d("onEditMultipleComponentReaded: %s | %s", result1, error1);
                if (result1 != null && error1 == null) {
                    showSecondStep();
                    TuSdkResult rs = copyResult(result1);
                    new Handler(activity.getMainLooper()).post(() -> {
                        adapter.addImage(rs.imageSqlInfo);
                        showGridView();
                        adapter.notifyDataSetChanged();
                        showImageFirstTip();
                    });
                }
            });
            multipleComponent.setImage(result.image)
                    .setImageSqlInfo(result.imageSqlInfo)
                    .setTempFilePath(result.imageFile)
                    .setAutoDismissWhenCompleted(true)
                    .showComponent();
        }
    }

    /**
     * Lets the chip stay clickable without the default ClickableSpan underline.
     */
    class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setUnderlineText(false);
        }
    }
}
