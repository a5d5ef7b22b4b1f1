package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.bangim.app.meshow.IMMessageCounter;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.sns.http.parser.GetRewardParser;
import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserTaskListReq;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.AnimationFactory;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.animator.KKAnimatorFactory;
import com.galmeto.kkcommon.util.animator.KKAnimatorFormula;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomCouponTipPop;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;

/**
 * 竖屏房间 底部操作栏管理类<br>
 * 包含：聊天按钮、礼物按钮、更多按钮
 */

public class BottomLineManager extends BaseMeshowVertManager implements IHttpCallback<Parser>,
        IMMessageCounter.CounterChangeListener,
        IMeshowVertMgr.IRoomState, IMeshowVertMgr.IGameState, IMeshowVertMgr.IKKState, IMeshowVertMgr.IActivityLifeCycle {
    private final View bottomLayout;
    protected View publicChatButton;
    protected final ImageView privateChatButton;
    private final ImageView moreButton;
    private final View moreCanReceiveView;
    private ImageView stockGiftRedIcon;
    private SVGAImageView giftButton;
    private final View flower1;
    private final View flower2;
    private final View flower3;
    private TextView chatNumText;
    /** The gift button's badge: the count that the room's send-count callback last gave. */
    private TextView sendCountText;
    protected boolean animateOnClick;
    // 听播房 切换上下麦按钮
    private ImageView micSwitchButton;
    // 商品架
    protected final ImageView goodsShelvesButton;
    // 首充按钮
    protected final SVGAImageView firstRechargeView;
    // 带货按钮
    private ImageView bringGoodsButton;

    private RoomCouponTipPop couponTipPop;

    // 表情布局
    private View emoLayout;
    // 礼物按钮抖动动画
    private RotateAnimation shakeAnimation;

    protected long userId;
    RoomListener.OnBottomLineClickListener listener;
    protected final View rootView;
    protected final Context context4;
    private int roomType;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_public_chat) {
                if (listener.isPublicChatAllowed()) {
                    if (animateOnClick) {
                        animateHide(new AniEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (listener != null) {
                                    listener.onPublicChatClick();
                                }
                            }
                        });
                    } else if (listener != null) listener.onPublicChatClick();
                }
            } else if (view.getId() == R.id.btn_private_chat) {
                if (listener.isActionAllowed()) {
                    if (animateOnClick) {
                        animateHide(new AniEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (listener != null) {
                                    listener.onPrivateChatClick();
                                }
                            }
                        });
                    } else if (listener != null) listener.onPrivateChatClick();
                }
            } else if (view.getId() == R.id.btn_more) {
                listener.onMoreClick();
            } else if (view.getId() == R.id.btn_gift) {
                if (animateOnClick) {
                    animateHide(new AniEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (listener != null) {
                                listener.onGiftClick();
                            }
                            cancelPendingTasks();
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onGiftClick();
                    }
                    cancelPendingTasks();
                }
            } else if (view.getId() == R.id.btn_audio_mic_switch) {
                listener.onMicSwitchClick();
            } else if (view.getId() == R.id.btn_goods_shelves) {
                listener.onGoodsShelvesClick();
            } else if (view.getId() == R.id.btn_first_recharge) {
                if (listener.isActionAllowed()) {
                    if (roomType == 1) {
                        listener.onMovieOrderClick();
                    } else {
                        listener.onFirstChargeClick();
                    }
                } else {
                    if (roomType == 1) {
                        MeshowUtilActionEvent.sendClickEvent("300", "30069");
                    } else {
                        MeshowUtilActionEvent.sendClickEvent("300", "69306");
                    }
                }
            } else if (view.getId() == R.id.btn_bring_goods) {
                if (listener != null) listener.onBringGoodsClick();
            }
        }
    };

    public BottomLineManager(Context context, View bottomLine, RoomListener.OnBottomLineClickListener listener) {
        super();
        if (messageDumpKey == null)
            messageDumpKey = HttpMessageDump.getInstance().register(this);

        this.context4 = context;
        this.registerCounterListener();

        this.listener = listener;
        this.rootView = bottomLine;
        this.bottomLayout = rootView.findViewById(R.id.bottom_layout);
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截底部栏容器控件的事件分发，只响应控件的事件
            }
        });

        this.publicChatButton = bottomLine.findViewById(R.id.btn_public_chat);
        publicChatButton.setOnClickListener(clickListener);
        privateChatButton = (ImageView) bottomLine.findViewById(R.id.btn_private_chat);
        privateChatButton.setOnClickListener(clickListener);
        moreButton = (ImageView) bottomLine.findViewById(R.id.btn_more);
        moreButton.setOnClickListener(clickListener);
        moreCanReceiveView = bottomLine.findViewById(R.id.kk_more_can_receive);
        bottomLine.findViewById(R.id.kk_more_red_icon);
        this.stockGiftRedIcon = bottomLine.findViewById(R.id.kk_stock_gift_red_icon);
        giftButton = (SVGAImageView) bottomLine.findViewById(R.id.btn_gift);
        giftButton.setOnClickListener(clickListener);
        flower1 = bottomLine.findViewById(R.id.kk_gift_flower1);
        flower2 = bottomLine.findViewById(R.id.kk_gift_flower2);
        flower3 = bottomLine.findViewById(R.id.kk_gift_flower3);

        chatNumText = (TextView) bottomLine.findViewById(R.id.chat_num);
        sendCountText = (TextView) bottomLine.findViewById(R.id.kk_gift_send_count);

        this.micSwitchButton = bottomLine.findViewById(R.id.btn_audio_mic_switch);
        if (null != micSwitchButton) {
            micSwitchButton.setOnClickListener(clickListener);
        }
        this.updateChatBadge(IMMessageCounter.getInstance().getUnreadCount());
        bottomLine.findViewById(R.id.bottom_line);
        // 商品架按钮
        goodsShelvesButton = bottomLine.findViewById(R.id.btn_goods_shelves);
        goodsShelvesButton.setOnClickListener(clickListener);
        // 首充按钮
        firstRechargeView = bottomLine.findViewById(R.id.btn_first_recharge);
        firstRechargeView.setVisibility(View.GONE);
        firstRechargeView.setOnClickListener(clickListener);
        // 带货按钮
        bringGoodsButton = bottomLine.findViewById(R.id.btn_bring_goods);
        bringGoodsButton.setOnClickListener(clickListener);
        bringGoodsButton.setVisibility(View.GONE);
        refreshRechargeEntry();
    }

    private void shakeGiftButton() {
        shakeAnimation = AnimationFactory.createRotateAnimation(200, -10f, 10f, 0.5f, 0.5f);
        shakeAnimation.setInterpolator(new LinearInterpolator());
        shakeAnimation.setRepeatCount(1);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        giftButton.startAnimation(shakeAnimation);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateFlower(flower1, 0f, 2f, 300);
                animateFlower(flower2, 0f, -2f, 600);
                animateFlower(flower3, 0f, -2f, 900);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    private void dismissCouponTip() {
        if (couponTipPop != null && couponTipPop.isShowing()) couponTipPop.dismiss();
    }

    private boolean isEmoLayoutVisible() {
        if (emoLayout == null) {
            emoLayout = rootView.findViewById(R.id.muc_emo_layout);
        }
        return emoLayout != null && emoLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 请求任务列表，有可领取的任务时显示提示
     */
    protected void requestGoldTasks() {
        if (moreCanReceiveView != null && !MeshowSetting.getInstance().isVisitor() && MeshowSetting.getInstance().getUserProfile() != null && AppConfig.getInstance().getConfig().getGoldTaskSwitch() == 1) {
            HttpTaskManager.getInstance().addTask(new GetUserTaskListReq(context4,
                    new IHttpCallback<GetUserTaskListParser>() {
                        @Override
                        public void onResponse(GetUserTaskListParser parser) throws Exception {
                            boolean hasTask = false;
                            boolean isAutoTask = false;
                            if (parser.isSuccess() && parser.taskList != null
                                    && parser.taskList.size() > 0) {
                                for (GoldTaskInfo task : parser.taskList) {
                                    if (task.status == 1) {
                                        hasTask = true;
                                        break;
                                    }
                                }
                                for (GoldTaskInfo task : parser.taskList) {
                                    // 判断自动领取
                                    if (task.taskId == 10000027
                                            && task.status == 1) {
                                        isAutoTask = true;
                                        break;
                                    }
                                }
                            }
                            if (listener != null && isAutoTask && CommonSetting.getInstance().isGoldTaskAutoUp() && !com.galmeto.kkcommon.protect.TeenagerManager.isTeenagerMode()) {
                                handlerCheck.postDelayed(() -> {
                                    listener.onGoldTaskAutoUp(parser);
                                }, 1000L);
                            }
                            setCanReceiveVisible(hasTask);
                        }
                    }));
        }
    }

    /**
     * 底部操作栏消失
     */
    public void hide() {
        if (!paused)
            bottomLayout.setVisibility(View.GONE);
    }

    public void makeInvisible() {
        bottomLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 取消待执行的抖动消息和任务
     */
    public void cancelPendingTasks() {
        handlerCheck.removeCallbacksAndMessages(null);
    }

    /**
     * 设置首充按钮和商品架按钮等的显示状态
     */
    public void refreshRechargeEntry() {
        // 房间类型为1时使用电影入口图标
        if (roomType == 1) {
            firstRechargeView.setImageResource(R.drawable.kk_vert_bottom_movie_selector);
            firstRechargeView.setBackgroundResource(R.color.transparent);
            firstRechargeView.setVisibility(View.GONE);
            goodsShelvesButton.setVisibility(View.GONE);
        } else {
            if (MeshowSetting.getInstance().isVisitor()
                    || MeshowSetting.getInstance().getUserProfile() == null
                    || CommonSetting.getInstance().getPayMode() == 0) {
                firstRechargeView.setBackgroundResource(R.drawable.kk_38000000_31_rectangle);
                playFirstRechargeSvga("kk_first_charge_icon.svga");
            } else {
                KKNullCheck.ifPresent(readyCallback, Callback0::invoke);
            }
        }
    }

    /**
     * 底部操作栏出现
     */
    public void show() {
        if (!paused)
            bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * fade in 渐显出现
     */
    public void fadeIn() {
        if (bottomLayout.getAlpha() == 1f) return;
        bottomLayout.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                bottomLayout.setAlpha(value);
                bottomLayout.setTranslationY((1 - value) * Util.dip2px(context4, 50));
            }
        });
        animator.start();
    }

    public void startTimer() {
        handlerCheck.removeMessages(1);
        handlerCheck.sendEmptyMessageDelayed(1, 60000);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (IMMessageCounter.getInstance() != null) {
            IMMessageCounter.getInstance().removeCounterListener(this);
        }
        handlerCheck.removeCallbacksAndMessages(null);

        HttpMessageDump.getInstance().unregister(messageDumpKey);
        // 停止首充svga
        KKNullCheck.ifPresent(firstRechargeView, view -> {
            view.stopAnimation();
            view.setImageDrawable(null);
        });
        // 停止礼物按钮svga
        KKNullCheck.ifPresent(giftButton, view -> {
            view.stopAnimation();
            view.setImageDrawable(null);
        });
    }


    /**
     * 商品架存在未领取的优惠券
     */
    public void showCouponTip(int count) {
        if (count <= 0) {
            dismissCouponTip();
            return;
        }
        if (!isVisible()) return;
        if (context4 == null || rootView == null) return;
        if (goodsShelvesButton == null || goodsShelvesButton.getVisibility() != View.VISIBLE)
            return;
        if (couponTipPop == null) {
            couponTipPop = new RoomCouponTipPop(context4, view -> {
                if (listener != null) listener.onGoodsShelvesClick();
                dismissCouponTip();
                MeshowUtilActionEvent.sendClickEvent("300", "30053");
            });
        }
        couponTipPop.show(goodsShelvesButton, count, Util.dip2px(35), -Util.dip2px(25));
        MeshowUtilActionEvent.sendClickEvent("300", "30052");
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
        refreshRechargeEntry();
    }

    boolean paused = false;

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void onResume() {
        paused = false;
        if (bottomLayout == null) {
            return;
        }
        if (!bottomLayout.isShown()) {
            if (!isEmoLayoutVisible()) {
                show();
                Util.hideSoftInput(context4, rootView);
            }
        }
    }


    @NonNull
    @Override
    protected Handler createHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        shakeGiftButton();
                        sendEmptyMessageDelayed(2, 2700);
                        break;
                    case 2:
                        shakeGiftButton();
                        break;
                }
            }
        };
    }

    private String messageDumpKey;

    protected void registerCounterListener() {
        IMMessageCounter.getInstance().addCounterListener(this);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * 获取底部栏的高度
     */
    public int getBottomLayoutHeight() {
        return bottomLayout.getHeight();
    }

    @Override
    public void onOnline() {
        refreshRechargeEntry();
        requestGoldTasks();
    }

    @Override
    public void onRoomStatus(boolean isHideRoom, long toUserId) {

    }

    @Override
    public void onOffline() {
        setCanReceiveVisible(false);
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        userId = null == roomInfo ? 0 : roomInfo.getUserId();
        roomType = 0;
        if (IMMessageCounter.getInstance() != null) {
            IMMessageCounter.getInstance().removeCounterListener(this);
        }
        registerCounterListener();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateChatBadge(IMMessageCounter.getInstance().getUnreadCount());
                dismissCouponTip();
            }
        });
        requestGoldTasks();
    }

    public boolean isAnimateOnClick() {
        return animateOnClick;
    }

    /**
     * 更新未读消息数
     */
    protected void updateChatBadge(int count) {
        if (count > 0) {
            chatNumText.setVisibility(View.VISIBLE);
            if (count < 10) {
                chatNumText.setBackgroundResource(R.drawable.kk_sunshine_red_bg);

                String strCount = String.valueOf(count);
                chatNumText.setText(strCount);
            } else if (count >= 10) {
                chatNumText.setBackgroundResource(R.drawable.kk_sunshine_red_ten_bg);
            }

            String strCount;
            if (count > 99) {
                strCount = "99" + "+";
            } else {
                strCount = String.valueOf(count);
            }
            chatNumText.setText(strCount);
        } else {
            chatNumText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKKStateChanged() {
        cancelPendingTasks();
    }

    /**
     * 听播房 更新录音开关图标
     */
    public void updateRecordIcon(final boolean isPlayRecord) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                micSwitchButton.setImageResource(isPlayRecord ?
                        R.drawable.kk_date_open_record :
                        R.drawable.kk_date_close_record);
            }
        });
    }

    @Override
    public void onActivityResume() {
        startTimer();
    }

    public void setGoodsShelvesVisible(boolean isShowShelves) {
        if (goodsShelvesButton != null) {
            goodsShelvesButton.setVisibility(isShowShelves && roomType != 1 ? View.VISIBLE : View.GONE);
            firstRechargeView.setVisibility(View.GONE);
        }
    }

    public void setCanReceiveVisible(boolean isVisible) {
        if (moreCanReceiveView == null) {
            return;
        }

        if (isVisible) {
            moreCanReceiveView.setVisibility(View.VISIBLE);
        } else {
            moreCanReceiveView.setVisibility(View.GONE);
        }
    }

    /** Shows the count on the gift button's badge; hidden for 0 or less. */
    public void updateSendCount(int count) {
        runOnMainThread(() -> {
            if (sendCountText != null) {
                sendCountText.setText(String.valueOf(count));
                sendCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onChatCountChanged(int count) {
        updateChatBadge(count);
    }

    @Override
    public void onGameChanged(int type) {

    }

    public void setBringGoodsVisibility(int visibility) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (bringGoodsButton != null)
                    bringGoodsButton.setVisibility(visibility);
            }
        });
    }

    public void setMicSwitchVisible(boolean isOpenMic) {
        if (isOpenMic) {
            micSwitchButton.setVisibility(View.VISIBLE);
        } else {
            micSwitchButton.setVisibility(View.GONE);
        }
    }

    private void animateFlower(final View flower, final float from, final float to, long delay) {
        ValueAnimator animator = KKAnimatorFactory.createAnimator(flower, from, to, new KKAnimatorFormula() {

            @Override
            public int getHorizontalRange() {
                return Util.dip2px(KKCommonApplication.getInstance(), 6);
            }

            @Override
            public int getVerticalRange() {
                return Util.dip2px(KKCommonApplication.getInstance(), 15);
            }

            @Override
            public float compute(float x) {
                float a;
                if (x > 0) a = x - 1;
                else a = x + 1;
                float abs = Math.abs(a * a - 1);
                return abs;
            }

            @Override
            public void onUpdate(Float result) {
                float distance = Math.abs(to - from);
                float alpha = distance - 0.7f * result;
                float alphaPercent = alpha / distance;
                flower.setAlpha(alphaPercent);
            }
        });
        animator.setDuration(800);
        animator.setStartDelay(delay);
        animator.addListener(new AniEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flower.setAlpha(0f);
            }
        });
        animator.start();
    }

    @Override
    public void onResume2() {
        roomType = 0;
        dismissCouponTip();
        cancelPendingTasks();
        super.onResume2();
    }

    public void setStockGiftIconVisible(boolean isVisible) {
        if (stockGiftRedIcon == null) {
            return;
        }

        if (isVisible) {
            stockGiftRedIcon.setVisibility(View.VISIBLE);
        } else {
            stockGiftRedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(Parser parser) throws Exception {
        if (parser.getMsgType() == 51010303 && parser instanceof GetRewardParser && parser.isSuccess()) {
            boolean isDone = false;
            GetRewardParser getTaskRewardTask = (GetRewardParser) parser;
            ArrayList<GoldTaskInfo> taskInfos = getTaskRewardTask.taskList;
            if (taskInfos != null && taskInfos.size() > 0) {
                for (GoldTaskInfo taskInfo : taskInfos) {
                    if (taskInfo.status == 1) {
                        isDone = true;
                        break;
                    }
                }
            }
            if (!isDone) {
                setCanReceiveVisible(isDone);
            }
        }
    }

    public void startTimerWithDelay(long time) {
        handlerCheck.removeMessages(1);
        handlerCheck.sendEmptyMessageDelayed(1, time);
    }

    Callback0 readyCallback;

    private void playFirstRechargeSvga(String svgaFileName) {
        if (firstRechargeView != null) {
            SVGAParser svgaParser = new SVGAParser(firstRechargeView.getContext());
            svgaParser.parse(svgaFileName, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    if (firstRechargeView != null) {
                        firstRechargeView.setImageDrawable(drawable);
                        firstRechargeView.startAnimation();
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    protected void animateHide(final AniEndListener listener) {
        if (bottomLayout.getAlpha() == 0f) return;
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                bottomLayout.setAlpha(value);
                bottomLayout.setTranslationY((1 - value) * Util.dip2px(context4, 50));
            }
        });
        animator.addListener(listener);
        animator.start();
    }
}
