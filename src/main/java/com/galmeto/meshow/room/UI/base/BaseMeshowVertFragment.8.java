package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CancelFollowReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.sns.socket.parser.ProgRoomChangeParser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.IAction;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.BuyVipDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChangeAccountManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.GoldTaskManager;
import com.galmeto.meshow.room.UI.vert.mgr.GoodsShelvesManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.MovieOrderListManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomEndPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomMatchGameManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKRankBattleSituationManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRechargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertMucEmoManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.VideoCoverLayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.view.BaseTopLineView;
import com.galmeto.meshow.room.UI.vert.mgr.view.IRoomInfoView;
import com.galmeto.meshow.room.UI.vert.mgr.view.MeshowRoomInfoView;
import com.galmeto.meshow.room.poplayout.LiveBuyShareTypePop;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.sns.req.UpdateProfileReq;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.struct.BaseRichUpGift;
import com.galmeto.meshow.room.struct.RichUpBlessingGift;
import com.galmeto.meshow.room.struct.RichUpNormalGift;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.room.widget.KtvTipDialog;

/**
 * Base vertical room fragment. It wires the room managers together, sizes chat and video from the
 * surface size, and handles keyboard, dialog and follow actions.
 */
public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager>
    extends BaseKKFragment<IFrag2MainAction, BaseKKRoom>
    implements BaseActivity.KeyboardListener, IHttpCallback {
  private static final String TAG = BaseMeshowVertFragment.class.getSimpleName();

  protected IChatMessage.ChatClickListener chatClickListener;
  protected T configManager;
  protected VideoCoverLayerManager videoCoverLayerManager;
  /**
   * Set from the visitor flag at construction. checkNeedReinit later sets it from whether a token
   * is present.
   */
  protected boolean loggedIn = !MeshowSetting.getInstance().isVisitor();
  protected RoomInfo roomInfo;
  protected RoomEndPlayerManager endPlayerManager;
  protected BaseRightMenuManager rightMenuManager;
  private VertMucEmoManager mucEmoManager;
  protected BaseRoomInfoManager roomInfoManager;
  protected ChatViewManager chatViewManager;
  protected RoomMatchGameManager matchGameManager;
  protected GoodsShelvesManager goodsShelvesManager;
  protected ChangeAccountManager changeAccountManager;
  protected RoomRechargeManager rechargeManager;
  protected BuyVipDialog.Builder buyVipDialogBuilder;
  protected CustomProgressDialog progressDialog;
  protected RichLevelUpdateManager richLevelUpdateManager;
  protected RoomPKRankBattleSituationManager pkRankBattleManager;
  protected VertRoomGiftManager giftManager;
  protected BottomLineManager bottomLineManager;
  protected GoldTaskManager goldTaskManager;
  protected NameCardPopManager nameCardPopManager;
  protected MovieOrderListManager movieOrderListManager;
  protected Handler handler = new Handler();
  protected boolean chatEnabled = false;
  protected boolean isAnchorRoom = false;
  protected boolean isFullScreen;
  protected int bottomMargin;
  protected int lastStatus;
  protected long currentRoomId = -1;
  protected View rootView;
  private View contentView;
  IAction action = null;
  private int menuIndex = 0;
  private long lastRoomId;
  private Dialog activeDialog;
  private View pendingView;


  public void setEmoLayoutHeight(int height) {
    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
    // leave a 2dp gap
    layoutParams.height = height - (int) (Global.density * 2.0F);
    contentView.setLayoutParams(layoutParams);
    // The emoji manager gets the full height, while the content view is 2dp shorter: with a
    // density of 3, height 600 gives 594.
    mucEmoManager.setEmoHeight(height);
  }

  protected BaseTopLineManager createTopLineManager(View topLine) {
    return new BaseTopLineManager<BaseTopLineView>(topLine, getTopLineClickListener()) {
      @Override protected BaseTopLineView createView() {
        return new BaseTopLineView();
      }
    };
  }

  protected void updatePkRankSituation(long anchorId, int isTop3) {
    if (pkRankBattleManager != null) {
      pkRankBattleManager.updateSituation(anchorId, isTop3);
    }
  }

  private void setActorLevel(int level) {
    roomInfo.actorLevel = level;
  }

  protected void notifyRoomInfoManager(long actorId) {
    KKNullCheck.ifPresent(roomInfoManager, manager -> manager.setActorId(actorId));
  }

  @Override
  public void onSystemUiVisibility(boolean isShowing) {
    Log.d("hsw", "onSystemUiVisibility " + isShowing);
  }

  /**
   * 显示设置管理员弹框
   *
   * @param message
   */
  protected Dialog showSetAdminDialog(final String message) {
    // The message is sent only when the user confirms.
    Dialog dialog = new KKDialog.Builder(getRoom()).setMessage(
        R.string.kk_set_admin_dlg_content).setPositiveButton(R.string.kk_sure,
        dialog1 -> mainAction.sendMessage(message)).create();
    dialog.show();
    return dialog;
  }


  private void openFamilyInfo(long familyId) {
    Intent intent;
    try {
      // The family screen is looked up by class name. If it is not in the build, the exception is
      // printed and nothing opens.
      intent = new Intent(getRoom(),
          Class.forName("com.galmeto.meshow.family.FamilyInfoActivity"));
      Bundle bundle = new Bundle();
      // The id is put as an int, so the long value is narrowed.
      bundle.putInt("familyId", (int) familyId);
      intent.putExtras(bundle);
      startActivity(intent);
    }catch (ClassNotFoundException e) {
      e.printStackTrace();
    }

  }

  private void showProgramChangeDialog(final ProgRoomChangeParser changeParser) {
    if (changeParser == null) return;
    if (getRoom().isFinishing()) return;
    if (roomInfo != null && changeParser.actorId == roomInfo.getUserId()) {
      // 如果主播等于自己转播的频道，忽略这次转播
      return;
    }
    // The dialog and its view are built once and reused. The listeners are set again on each call
    // so the buttons act on the latest change.
    if (activeDialog == null) {
      activeDialog = new Dialog(getRoom(), R.style.Theme_KKDialog);
    }
    // Not cancelable, so the user has to choose between leaving and following the program.
    activeDialog.setCanceledOnTouchOutside(false);
    activeDialog.setCancelable(false);
    if (pendingView == null) {
      pendingView = LayoutInflater.from(getRoom().getBaseContext())
          .inflate(R.layout.kk_room_goto_program_dialog, null);
    }
    final CircleImageView mAnchorImage = (CircleImageView) pendingView.findViewById(R.id.anchor_head);
    final TextView userName = (TextView) pendingView.findViewById(R.id.anchor_name);
    final TextView programRoom = (TextView) pendingView.findViewById(R.id.program_room);
    final TextView mLeaveBtn = (TextView) pendingView.findViewById(R.id.leave_btn);
    final TextView mGotoBtn = (TextView) pendingView.findViewById(R.id.goto_btn);
    String roomName = changeParser.roomName;
    if (roomName != null) {
      programRoom.setText(Html.fromHtml(getString(R.string.kk_room_goto_program_room, roomName)));
    }
    if (roomInfo != null) {
      int defaultImg = (roomInfo.getSex() == 1 ? R.drawable.kk_head_avatar_men
          : R.drawable.kk_head_avatar_women);
      mAnchorImage.setImageResource(defaultImg);
      Glide.d(getContext().getApplicationContext()).a(roomInfo.getPortrait128Url()).f()
          .b_4(defaultImg).a(mAnchorImage);
      userName.setText(roomInfo.getNickName());
    }
    mLeaveBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        getAction().exitRoom();
        activeDialog.dismiss();
        MeshowUtilActionEvent.sendEvent(getRoom(), "314", "31402");
      }
    });

    mGotoBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View arg0) {
        Util.enterRoom(getRoom(), changeParser.roomId, changeParser.actorId, changeParser.roomSource,
            changeParser.screenType, Util.getEnterFrom((String) null, "Room.talent"));
        activeDialog.dismiss();
        MeshowUtilActionEvent.sendEvent(getRoom(), "314", "31401");

      }
    });
    activeDialog.setContentView(pendingView);
    activeDialog.show();
  }

  protected View findChildView(int resId) {
    return rootView.findViewById(resId);
  }

  /**
   * 关注用户
   *
   */
  public void followUser(final Long userId) {
    if (isRoomAvailable()) {
      return;
    }
    HttpTaskManager.getInstance().execute(new FollowReq(getRoom(), userId, getRoomId()));
  }

  /**
   * 取消关注
   *
   */
  public void cancelFollowUser(final Long userId) {
    HttpTaskManager.getInstance().execute(new CancelFollowReq(getRoom(), userId));
  }

  protected void queryRoomUser(long actId, boolean isManager) {
    // The card is shown on the main thread whatever thread the query answers on.
    SocketGetRoomInfoManager.queryUser(new SocketGetRoomInfoManager.QueryUser(actId), member -> runOnMainThread(() -> showUserCardWithFlag(member, isManager)));
  }


  protected void showRoomEndPlayer(String roomEndPlayer, String extraRoomInfo) {
    if (endPlayerManager != null) {
      endPlayerManager.showEndPlayer(roomEndPlayer);
    }
  }


  @Override
  public void release() {
    super.release();
    // Drops tasks queued by runDelayed and runOnMainThread so none of them reach the managers
    // after release.
    handler.removeCallbacksAndMessages(null);
    MeshowVertMgrFather.getInstance().release();
  }


  @Override
  public void onSurfaceViewChanged(int screenWidth, final int height) {
    Log.d("hsw", "onSurfaceViewChanged at onViewCreated= " + isViewCreated());
    final int width = screenWidth;
    final double min = 0.7;
    // Full screen when the video is taller than 70% of the screen's height scaled to the video
    // width. On a 1080x1920 screen with width 1080 the threshold is 1920 * 0.7 = 1344, so a height
    // of 1500 counts as full screen and 810 does not.
    if (height > (width * Global.screenHeight / Global.screenWidth) * min) {
      isFullScreen = true;
    } else {
      isFullScreen = false;
    }
    if (getSurfaceView() != null) {
      lastStatus = ((RelativeLayout.LayoutParams) getSurfaceView().getLayoutParams()).topMargin;
    } else {
      lastStatus = getDefaultTopMargin();
    }
    if (isFullScreen) {
      bottomMargin = 0;
    } else {
      // Space left under the video. On a 1920-high screen with height 810, top margin 150 and
      // status bar 60: 1920 - 810 - 150 - 60 = 900.
      bottomMargin = Global.screenHeight - height - lastStatus - Global.statusBarHeight;
    }
    Log.d("hsw", "onSurfaceViewChanged isFull=" + isFullScreen + ",top=" + lastStatus + ",bottom=" + bottomMargin + ",h=" + height + ",w=" + width);

    // Posted to the handler even with zero delay, so the menu, chat and cover sizes are set on a
    // later main-thread pass, after this callback returns.
    runDelayed(() -> {
      rightMenuManager.setMenus(getRightMenus());
      Log.d("hsw", "0124=== show Video onSurfaceViewChanged");
      MeshowVertMgrFather.getInstance().onSurfaceViewChanged(width, height);
      int chatLayoutY = Global.screenHeight - Util.dp2px(83F) - Global.screenWidth * 3 / 4 - (bottomLineManager.getBottomHeight() == 0 ? Util.dip2px(getRoom(), 50F) : bottomLineManager.getBottomHeight()) - Global.statusBarHeight;

      if (bottomMargin > 0) {
        // The chat fills the gap under the video minus the bottom bar, falling back to 50dp while
        // the bar reports 0. With a gap of 900 and a 150px bar, the chat gets 750.
        int y2 = bottomMargin - (bottomLineManager.getBottomHeight() == 0 ?  Util.dip2px(getRoom(), 50F) : bottomLineManager.getBottomHeight());
        chatViewManager.setChatHeight(y2);
      } else {
        chatViewManager.setChatHeight(chatLayoutY);
      }
      videoCoverLayerManager.updateLayout(width, height, lastStatus);
    }, 0);

  }

  @Override
  public boolean onBackPressed(boolean isPressBackKey) {
    // An open match game is closed first, and that press is consumed.
    if(null != matchGameManager && matchGameManager.isShowing()){
      matchGameManager.dismiss();
      return true;
    }
    return MeshowVertMgrFather.getInstance().onBackPressed(isPressBackKey);
  }

  @Override
  public void onNewIntent(Intent intent, boolean reinit) {
    if (reinit) {
      checkNeedReinit(intent);
    }
    Log.d("hsw", "onNewIntent() reinit = " + reinit);
    // Cleared so info from the previous room is not used for the new intent.
    roomInfo = null;
    MeshowVertMgrFather.getInstance().onNewIntent();
    refreshMsgFilter();
  }

  public boolean checkNeedReinit(Intent intent) {
    // login state changed since the last check
    boolean loginChanged = !TextUtils.isEmpty(MeshowSetting.getInstance().getToken()) != loggedIn;
    if (!loginChanged && getRoomId() == lastRoomId) {
      return false;
    }
    // The room is refreshed in place only when the room is unchanged. A different room id just
    // reports that reinit is needed.
    if (loginChanged && getRoomId() == lastRoomId) {
      getAction().refreshRoom();
    }
    // Caching the room id and login state makes the next call with the same state return false.
    lastRoomId = getRoomId();
    loggedIn = !TextUtils.isEmpty(MeshowSetting.getInstance().getToken());
    return true;
  }

  @Override
  public void onRechargeResult(Object result, long amount, boolean success) {
    rechargeManager.onRechargeResult(result, amount, success);
  }


  @Override
  public void onKeyboardHide() {
    if (!chatEnabled) {
      return;
    }
    // Reset first, so a repeated hide event returns early.
    chatEnabled = false;
    // With the gift panel open, only the content view is hidden and the gift manager takes over.
    // The room state is not restored here.
    if (giftManager!= null && giftManager.isShowing()) {
      contentView.setVisibility(View.GONE);
      giftManager.onKeyboardHide();
      return;
    }
    Log.d("hsw", "onKeyboardHide");
    // Hiding the chat is kept as a deferred action. If the input panel is still open it is left in
    // the action field for a later invoke, and it clears the field once it has run.
    action = new IAction() {
      @Override public void invoke() {
        contentView.setVisibility(View.GONE);
        enterRoomState();
        MeshowVertMgrFather.getInstance().onKeyboardHide();
        if (rootView != null && rootView.findViewById(R.id.video_cover_layer_cleanable) != null) {
          rootView.findViewById(R.id.video_cover_layer_cleanable).setVisibility(View.VISIBLE);
        }
        action = null;
      }
    };
    if (chatViewManager != null && chatViewManager.getInputPanel() != null) {
      if (chatViewManager.getInputPanel().isShowing()) {
        return;
      }
    }

    action.invoke();
  }


  @Override
  public void onKeyboardShow() {
    MeshowVertMgrFather.getInstance().onKeyboardShow();
  }



  private void showNicknameModifyDialog(final Bundle infoBundle) {
    if (infoBundle == null || getRoom().isFinishing()) return;

    // Any dialog from an earlier invite is dismissed before the builder is replaced, so only one
    // is shown.
    if (this.buyVipDialogBuilder != null) {
      if (this.buyVipDialogBuilder.isShowing()) {
        this.buyVipDialogBuilder.dismiss();
      }
    }
    this.buyVipDialogBuilder = new BuyVipDialog.Builder(getRoom());
    this.buyVipDialogBuilder.setTitle(R.string.kk_room_invited_modify_nick_title);
    this.buyVipDialogBuilder.setMessage(getNickModifyMessage(infoBundle));
    this.buyVipDialogBuilder.setPositiveButton(R.string.kk_room_invited_modify_nick_sure,
        (dialog, which) -> {
          // Only the nickname changes. Sex and city are copied from the current settings so the
          // update keeps them.
          UserProfile profile = new UserProfile();
          profile.setNickName(infoBundle.getString("newNickname"));
          profile.setSex(MeshowSetting.getInstance().getSex());
          profile.setCityId(MeshowSetting.getInstance().getCityId());
          HttpTaskManager.getInstance().execute(new UpdateProfileReq(profile));
          // progressDialog must already exist when the user confirms.
          progressDialog.setMessage(getResString(R.string.kk_modifying_nickname));
          progressDialog.show();
          dialog.dismiss();
        });
    this.buyVipDialogBuilder.setNegativeButton(R.string.kk_room_invited_buy_cancel,
        (dialog, which) -> {
          dialog.dismiss();
          mainAction.sendMessage(MeshowSocketMessagFormer.buildMessage(10010318, 1, 0L, ""));
        });
    this.buyVipDialogBuilder.setCancelable(false);
    this.buyVipDialogBuilder.create().show();
  }

  public void showUserInfoWithFlag(final long actorId, boolean isShowAdminDialog) {
    // When the keyboard was open, the first tap only closes it and no card opens.
    if (hideKeyboardIfShown()) return;
    // The own card is built from the local profile without a query, and never with the admin
    // dialog.
    if (MeshowSetting.getInstance().isSelf(actorId)) {
      showUserCardWithFlag(MeshowSetting.getInstance().getSelfProfile(), false);
    } else {
      queryRoomUser(actorId, isShowAdminDialog);
    }
  }

  public void showUserInfo(final long actorId) {
    if (hideKeyboardIfShown()) return;
    if (MeshowSetting.getInstance().isSelf(actorId)) {
      showUserCardWithFlag(MeshowSetting.getInstance().getSelfProfile(), false);
    }else {
      queryRoomUser(actorId, false);
    }
  }

  public void showUserHomepage(long userId, int sex) {
    MeshowUtil.openUserHomepage(getRoom(), userId, sex);
  }

  public void showUserCard(UserProfile userProfile){
    MeshowUtilActionEvent.sendEvent(getContext(), "300", "30011");
    if (userProfile == null) return;
    if (userProfile.getUserId() ==  getRoomId()) {
      nameCardPopManager.showNameCard(userProfile, isAnchorRoom,false);
    } else {
      nameCardPopManager.showNameCard(userProfile, isAnchorRoom,false);
    }
  }

  public void showUserCardWithFlag(UserProfile userProfile, boolean isShowAdminDialog){
    MeshowUtilActionEvent.sendEvent(getContext(), "300", "30011");
    // Unlike showUserCard, userProfile must not be null here.
    if (userProfile.getUserId() == getRoomId()) {
      nameCardPopManager.showNameCard(userProfile, isAnchorRoom,isShowAdminDialog);
    } else {
      nameCardPopManager.showNameCard(userProfile, isAnchorRoom,isShowAdminDialog);
    }
  }


  protected void runOnMainThread(Runnable runnable) {
    // Runs at once on the main thread, otherwise posts to the handler. Results from queryRoomUser
    // can arrive off the main thread.
    if (Util.isMainThread()) {
      runnable.run();
    } else {
      KKNullCheck.ifPresent(handler, handler -> handler.post(runnable));
    }
  }

  protected void runDelayed(Runnable runnable, int delay) {
    KKNullCheck.ifPresent(handler, handler -> handler.postDelayed(runnable, delay));
  }

  protected void refreshRightMenuAfterLoad(RoomNode room, Bitmap bitmap) {
    if (rightMenuManager != null) {
      rightMenuManager.refreshMenusAfterLoad();
    }
  }

  protected void refreshRightMenu(RoomNode room, Bitmap bitmap) {
    if (rightMenuManager != null) {
      rightMenuManager.refreshMenus();
    }
  }


  @Override
  public void updateMenuState(int menuId, boolean follow, long actorId, int position) {
    this.menuIndex = menuId;
    super.updateMenuState(menuId, follow, actorId, position);
  }



  protected void sendRichUpGift(BaseRichUpGift richUpGift) {
    Log.i(TAG, "sendRichUpdateGift gift = " + richUpGift);
    if (richUpGift == null) {
      return;
    }
    // A normal gift is sent with a count of 1. The event is logged only when the gift is present.
    if (richUpGift instanceof RichUpNormalGift) {
      final Gift gift = ((RichUpNormalGift) richUpGift).getGift();
      RoomMember sender = new RoomMember(richUpGift.getUserId(), richUpGift.getNickname());
      giftManager.sendGift(gift, sender, 1, richUpGift.getContent());
      if (gift != null) {
        MeshowUtilActionEvent.sendEventWithParams("300", "30041",
            new String[]{"celebrate_id", String.valueOf(gift.getId())});
      }
    } else if (richUpGift instanceof RichUpBlessingGift && chatViewManager != null) {
      chatViewManager.addBlessingMessage(richUpGift.getContent(), richUpGift.getNickname(), richUpGift.getExtra());
      MeshowUtilActionEvent.sendEventWithParams("300", "30041",
              new String[]{"celebrate_id", "blessing"});
    }
  }

  protected void sendGiftToRoom(long giftId, String giftUrl, String giftType, int giftGroup) {
    getMenuClickListener().dismissMenu();
    giftManager.sendGiftToRoom(giftId, giftUrl, giftType, giftGroup);
  }

  protected BaseRoomInfoManager createRoomInfoManager(View view, RoomListener.RoomInfoClick roomInfoClick, final Context context) {
    return new BaseRoomInfoManager(view,roomInfoClick,context) {
      private KtvTipDialog ktvTipDialog;

      @Override
      public void setRoomInfo(RoomInfo roomInfo) {
        super.setRoomInfo(roomInfo);
        // The tip is created once per manager and shown only when not already visible. A later
        // room info of this source shows it again once it has been closed.
        if (roomInfo != null && roomInfo.getRoomSource() == 32) {
          runInUiThread(() -> {
            if (ktvTipDialog == null) {
              ktvTipDialog = new KtvTipDialog(mContext);
            }
            if (!ktvTipDialog.isShowing()) {
              ktvTipDialog.show();
            }
          });
        }
      }

      @Override
      protected IRoomInfoView createView() {
        return new MeshowRoomInfoView();
      }
    };
  }

  @Override
  protected ShareTypePop createSharePop(int shareAction) {
    // these room types keep the default share pop
    if (getRoomType() != 8 &&
        getRoomType() != 6856 &&
        getRoomType() != 14 &&
        getRoomType() != 17 &&
        getRoomType() != 26 &&
        getRoomType() != 29
        ) {
      // The goods share pop is used only when the shelf has goods. Otherwise the default pop is
      // used.
      if (goodsShelvesManager != null && goodsShelvesManager.hasGoods()) {
        MeshowUtilActionEvent.sendEvent(getRoom(), "300", "30046");
        return new LiveBuyShareTypePop(getRoom(), getRoom().getUserProfile(), 4);
      }
    }
    return super.createSharePop(shareAction);
  }

}
