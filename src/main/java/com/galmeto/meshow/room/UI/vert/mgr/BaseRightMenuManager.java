/*
 * Keeps the vertical room's shared bottom "more" menu list (stealth entry, game flag, visitor
 * filtering), the room game list and a timed list of the user's other rooms. Menu edits go through
 * insertMenu, removeMenu and setMenuFlag on the shared menus list, and refreshBottomMenus pushes
 * the list to the popup only while it is on top of the pop stack. The stealth toggle and game-list
 * requests return through onResponse, matched by message type. When setRoomInfo sees a new owner,
 * shouldShowRoomList checks the day's saved show count against recordClick's count, and
 * scheduleRoomList shows the list after 500 ms and hides it after 3 s.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.UserProfileParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserTaskListReq;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomNoblePop;
import com.galmeto.meshow.room.poplayout.VertBottomMorePop;
import com.galmeto.meshow.room.poplayout.VertRoomListPop;
import com.galmeto.meshow.room.roomdata.RoomDataManager;
import com.galmeto.meshow.room.sns.req.GetRoomGameListReq;
import com.galmeto.meshow.room.sns.req.SetStealthReq;
import com.galmeto.meshow.room.sns.req.ViewNameCardReq;
import com.galmeto.meshow.room.struct.RoomGameInfoList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Drives the vertical room's "more" bottom menu, the game list and the stealth switch. It also
 * pops the other-rooms list after enough clicks in a day. Registered with HttpMessageDump so
 * onResponse gets the callback-less requests (game list, stealth) by tag.
 */
public class BaseRightMenuManager extends BaseMeshowVertManager implements IHttpCallback<Parser>, IMeshowVertMgr.IKKState, IMeshowVertMgr.IActivityLifeCycle, IMeshowVertMgr.IGameState {

    /**
     * User id of the current room's owner: 0 at start and after reset. setRoomInfo compares it to
     * detect a room change, and getOtherRooms uses it to leave that room out of the list.
     */
    private long ownerUserId;

    protected RoomListener.BaseRightMenuListener menuListener;

    private VertBottomMorePop bottomMorePop;
    protected Context context2;
    protected RoomNoblePop noblePop;

    /**
     * While false, updateStealthMenu and refreshMoreMenu do nothing, and onResponse does not
     * rebuild the stealth entry after a toggle.
     */
    protected boolean menuEnabled = true;
    protected RoomPopStack popStack;
    /**
     * Tag returned by HttpMessageDump.register; destroy hands it back to unregister.
     */
    public String dumpTag;
    private View anchorView;

    private BaseKKFragment fragment;
    private RoomInfo roomInfo;
    /**
     * -1 means not loaded yet; shouldShowRoomList then reads it from settings. It is incremented
     * and saved each time the room list is shown, so it counts shows today.
     */
    private int clickHour = -1;
    /**
     * Clicks counted by recordClick. Restarts at 1 on a new day and drops to 0 after the room list
     * is shown.
     */
    private int clickCount = 0;
    /**
     * Day of month of the last counted click; 0 means nothing has been counted yet.
     */
    private int lastCountDay = 0;
    private int roomSource;
    private VertRoomListPop roomListPop;
    private CustomProgressDialog progressDialog;

    private IFrag2MainAction mainAction;
    private Runnable showRoomListTask;
    private Runnable hideRoomListTask;
    /**
     * Set just before the list opens, so the dismiss listener calls onRoomListShown(false) once
     * per opening, not on every dismiss.
     */
    private boolean roomListOpened;

    private List<RightMenu> menus;

    private ArrayList<RoomGameInfo> gameInfos;

    private boolean stealthed;
    // 为 true 时不允许切换隐身
    private boolean stealthBlocked = false;

    /**
     * Registers for dumped responses before requesting the game list, so the reply can reach
     * onResponse. menuLoaded is cleared so the first showMenu runs initMenuState.
     */
    public BaseRightMenuManager(BaseKKFragment fragment, View anchor, List<RightMenu> menus, IFrag2MainAction mainAction, RoomPopStack popStack, CustomProgressDialog progressDialog, RoomListener.BaseRightMenuListener menuListener) {
        this.fragment = fragment;
        anchorView = anchor;
        this.popStack = popStack;
        context2 = fragment.getContext();
        dumpTag = HttpMessageDump.getInstance().register(this);
        this.menuListener = menuListener;
        this.progressDialog = progressDialog;
        roomSource = fragment.getRoomSource();
        this.mainAction = mainAction;
        this.menus = menus;
        menuLoaded = false;
        requestRoomGameList();
    }

    /**
     * Cancels pending show/hide tasks and returns click tracking to its initial values. clickHour
     * becomes -1, so the next shouldShowRoomList reloads it from settings.
     */
    private void resetState() {
        cancelDelayedTasks();
        clickHour = -1;
        clickCount = 0;
        lastCountDay = 0;
    }

    private void cancelDelayedTasks() {
        handlerCheck.removeCallback(showRoomListTask);
        handlerCheck.removeCallback(hideRoomListTask);
    }

    /**
     * reset() must be called before addMenu, because the menus list is only created in reset().
     */
    public static class RightMenuBuilder {
        List<RightMenu> menus;

        public RightMenuBuilder addMenu(RightMenu menu) {
            menus.add(menu);
            return this;
        }

        public RightMenuBuilder reset() {
            menus = new ArrayList<>();
            return this;
        }

        public List<RightMenu> getMenus() {
            return menus;
        }
    }

    /**
     * One menu entry. equals and hashCode use menuId alone, so a freshly built entry, such as a
     * new stealth entry with id 52, matches and can remove the one already in the list.
     */
    public static class RightMenu {
        public int menuId;
        public String title;
        public String subtitle;
        public View.OnClickListener clickListener;
        public int iconRes;
        public boolean checked;
        public boolean active;
        public boolean visible;

        public RightMenu(int menuId, String title, int iconRes, View.OnClickListener clickListener) {
            this.menuId = menuId;
            this.title = title;
            this.iconRes = iconRes;
            this.checked = false;
            this.clickListener = clickListener;
            this.visible = true;
            this.active = false;
        }

        public RightMenu(int menuId, String title, int iconRes, boolean visible, View.OnClickListener clickListener) {
            this.menuId = menuId;
            this.title = title;
            this.iconRes = iconRes;
            this.checked = false;
            this.clickListener = clickListener;
            this.visible = visible;
            this.active = false;
        }

        public String getCategory() {
            // Masks off the hidden bit, then sorts the value into a range. Example: 0x0134 (308)
            // becomes 0x34 = 52, which falls in the second range. A value of 0 or above 102 gets
            // an empty string.
            int val = menuId & ~0x0100;// 去掉隐藏标志位
            if (val >= 1 && val <= 51) {
                return "工具";
            } else if (val >= 52 && val <= 102) {
                return "活动/其他";
            }
            return "";
        }

        public boolean isHidden() {
            // An entry is hidden when bit 0x0100 is set: 0x0105 is hidden, 0x0005 is not.
            // removeVisitorMenus drops hidden entries for visitors.
            return (menuId & 0x0100) == 0x0100;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Needs the exact class, so an instance of a subclass never equals a plain RightMenu.
            if (o == null || RightMenu.class != o.getClass()) {
                return false;
            }
            RightMenu menu = (RightMenu) o;
            return menuId == menu.menuId;
        }

        @Override
        public int hashCode() {
            return menuId;
        }
    }

    protected boolean isBottomMoreShowing() {
        // True only when the top pop is the bottom-more popup and the stack itself is showing.
        return popStack != null && (popStack.getTopPop() instanceof VertBottomMorePop) && popStack.isShowing();
    }

    protected void updateStealthMenu() {
        if (!menuEnabled) {
            return;
        }
        // Rebuilds the entry so its title and icon match the current stealth setting. It removes
        // the old entry by id 52, then puts the new one just before the last entry if that entry's
        // id is 5, otherwise at the end.
        if (MeshowSetting.getInstance().isStealthAllowed()) {
            RightMenu menu = createStealthMenu();
            menu.visible = !stealthed;
            removeMenu(menu);
            insertMenu(menu, 5, true, false);
            refreshBottomMenus();
        }
    }

    public void hideAllPopups() {
        if (isBottomMoreShowing()) {
            popStack.dismiss();
        }
        dismissRoomList();
        if (handlerCheck != null) {
            // Clears every pending post on handlerCheck, not just the room-list tasks. The delayed
            // nobility request from onLogin is cancelled too.
            handlerCheck.removeCallbacksAndMessages(null);
        }
    }

    public void dismissRoomList() {
        if (isRoomListShowing()) {
            roomListPop.dismiss();
        }
    }

    private int getDayOfMonth() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        return c.get(Calendar.DAY_OF_MONTH);
    }

    private List<RoomNode> getOtherRooms() {
        List<RoomNode> list = RoomDataManager.getInstance().getRoomList();
        // Returns null when the room list is null or empty. If every node is the owner's room, it
        // returns an empty list instead.
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<RoomNode> otherRooms = new ArrayList<>();
        for (RoomNode node : list) {
            if (node.roomId != ownerUserId) {
                otherRooms.add(node);
            }
        }
        return otherRooms;
    }

    /**
     * 保存的时间若是今天，返回其小时数，否则返回 0
     */
    private int getLastStealthHour() {
        // saveClickHour stores today's show count in the 12-hour HOUR field, so reading HOUR back
        // gives that count. For example, after one show today this returns 1. A stored time of 0,
        // or one from another day, gives 0.
        long stealthTime = MeshowSetting.getInstance().getRoomListShowTime();
        if (stealthTime > 0) {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(stealthTime));
            int lastYear = c.get(Calendar.YEAR);
            int lastMonth = c.get(Calendar.MONTH) + 1;
            int lastDay = c.get(Calendar.DAY_OF_MONTH);
            int lastHour = c.get(Calendar.HOUR);
            c.setTime(new Date(System.currentTimeMillis()));
            int nowYear = c.get(Calendar.YEAR);
            int nowMonth = c.get(Calendar.MONTH) + 1;
            if (lastDay == c.get(Calendar.DAY_OF_MONTH) && lastMonth == nowMonth && lastYear == nowYear) {
                return lastHour;
            }
        }
        return 0;
    }

    protected void refreshBottomMenus() {
        // When the popup is hidden, nothing is pushed here; showBottomMore hands over the current
        // list the next time it opens.
        if (bottomMorePop != null && isBottomMoreShowing()) {
            bottomMorePop.setMenus(menus);
        }
    }

    public boolean showRoomList() {
        // Returns false, so nothing is recorded, when the list is already open, the room source is
        // not one of the five listed values, or there is no other room. Returns true only when the
        // popup was shown.
        if (isRoomListShowing()) {
            return false;
        }
        if (roomSource != 1 &&
                roomSource != 11 &&
                roomSource != 9 &&
                roomSource != 17 &&
                roomSource != 2) {
            return false;
        }
        List<RoomNode> otherRooms = getOtherRooms();
        if (otherRooms == null || otherRooms.isEmpty()) {
            return false;
        }
        roomListOpened = true;
        // The popup and its listeners are created once and reused. The first listener cancels the
        // pending show and auto-hide tasks, so touching the list keeps it open. The second
        // listener closes it.
        if (roomListPop == null) {
            roomListPop = new VertRoomListPop(context2);
            roomListPop.setOnDismissListener(() -> {
                if (roomListOpened) {
                    menuListener.onRoomListShown(false);
                    roomListOpened = false;
                }
            });
            roomListPop.setListeners(v -> {
                cancelDelayedTasks();
            }, v -> {
                dismissRoomList();
            });
        }
        // Passes 0 as the current room id when no room info is set yet.
        roomListPop.setData(otherRooms, roomInfo == null ? 0 : roomInfo.roomId, ownerUserId);
        roomListPop.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        return true;
    }

    private boolean isRoomListShowing() {
        return roomListPop != null && roomListPop.isShowing();
    }

    public void recordClick() {
        // The first call only records the day. On a later call from a different day, the count
        // restarts at 1; for example, three clicks on the 5th followed by one on the 6th leave
        // clickCount at 1.
        clickCount++;
        if (lastCountDay == 0) {
            lastCountDay = getDayOfMonth();
        } else {
            int currDay = getDayOfMonth();
            if (lastCountDay != currDay) {
                clickCount = 1;
                lastCountDay = currDay;
            }
        }
    }

    public void resetClickCount() {
        clickCount = 0;
    }

    public void requestNameCard() {
        // Skipped for visitors. On a successful profile reply, the stealth entry is rebuilt.
        if (CommonSetting.getInstance().isVisitor()) {
            return;
        }
        HttpTaskManager.getInstance().addTask(new ViewNameCardReq(context2, Long.valueOf(CommonSetting.getInstance().getUserId()), true, new IHttpCallback<UserProfileParser>() {
            @Override
            public void onResponse(UserProfileParser parser) throws Exception {
                if (parser.isSuccess()) {
                    updateStealthMenu();
                }
            }
        }));
    }

    @Override
    public void destroy() {
        // After unregistering, dumped responses stop arriving in onResponse. The stealth block is
        // cleared as well.
        super.destroy();
        if (dumpTag != null) {
            HttpMessageDump.getInstance().unregister(dumpTag);
        }
        stealthBlocked = false;
    }

    /**
     * 显示底部更多
     *
     * @param showGameArea 为 true 时显示游戏列表，否则显示菜单和游戏
     */
    protected void showBottomMore(boolean showGameArea) {
        // Built once and reused. It is pushed onto the stack on every call, and showMenu then
        // shows the stack.
        if (bottomMorePop == null) {
            bottomMorePop = new VertBottomMorePop(context2, popStack, menuListener);
        }
        popStack.push(bottomMorePop);

        bottomMorePop.setShowGame(showGameArea);
        bottomMorePop.setStealth(MeshowSetting.getInstance().isStealth());
        // The game-only view gets just the games; the full view gets both the menu list and the
        // games.
        if (showGameArea) {
            bottomMorePop.setGames(gameInfos);

        } else {
            bottomMorePop.setMenus(menus);
            bottomMorePop.setGames(gameInfos);
        }
    }

    /**
     * 设置游戏菜单项的状态并刷新
     */
    protected void updateMenuFlag(boolean checked) {
        // Sets the active flag of the entry with id 53, then refreshes the popup if it is showing.
        setMenuFlag(menus, checked);
        refreshBottomMenus();
    }

    public void refreshMoreMenu() {
        if (!menuEnabled) {
            return;
        }
        refreshBottomMenus();
    }

    public void setMenus(final List<RightMenu> menus) {
        // The flag is read from the current list before it is replaced, so the new list keeps the
        // id-53 state. The popup refresh is posted to the main thread.
        setMenuFlag(menus, isGameMenuEnabled());
        this.menus = menus;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateStealthMenu();
                refreshMoreMenu();
                refreshBottomMenus();
            }
        });
    }

    /**
     * False until the first showMenu; initMenuState then runs once for this manager.
     */
    private boolean menuLoaded;

    private void initMenuState() {
        requestNameCard();
        menuLoaded = true;
    }

    /**
     * @param showGameArea 如果显示游戏View，则为 true；如果显示更多菜单，则为 false
     */
    public void showMenu(boolean showGameArea) {
        // Order: one-time init, then removal of hidden entries for visitors, then push and show.
        // The task request is sent only for the full menu view.
        if (!menuLoaded) {
            initMenuState();
        }
        removeVisitorMenus();
        if (popStack != null) {
            showBottomMore(showGameArea);
            popStack.show(Gravity.BOTTOM);
        }
        if (!showGameArea) {
            requestUserTasks();
        }
    }

    private void requestRoomGameList() {
        HttpTaskManager.getInstance().addTask(new GetRoomGameListReq(context2));
    }

    protected boolean isGameMenuEnabled() {
        // Returns the active flag of the first entry with id 53, or false when the list is null or
        // empty or has no such entry.
        if (menus != null && !menus.isEmpty()) {
            for (RightMenu menu : menus) {
                if (menu != null && menu.menuId == 53) {
                    return menu.active;
                }
            }
        }
        return false;
    }

    /**
     * 请求用户贵族状态
     */
    private void requestNobilityState(Context context) {
        // Looks up the service by its simple class name and does nothing if none is registered.
        // The callback is empty, so the result is not used here.
        KKService ks = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (ks == null) {
            return;
        }
        ks.reqNobilityState(context, map -> {
        });
    }

    private void requestUserTasks() {
        // Skipped when tasks are closed, there is no user profile, or the gold-task switch is not
        // 1. The reply sets entry 53 active only if some task has status 1. A failed or empty
        // reply clears the flag.
        if (MeshowSetting.getInstance().isTaskClosed() || MeshowSetting.getInstance().getUserProfile() == null || AppConfig.getInstance().getConfig().getGoldTaskSwitch() != 1) {
            return;
        }
        HttpTaskManager.getInstance().addTask(new GetUserTaskListReq(context2, new IHttpCallback<GetUserTaskListParser>() {
            @Override
            public void onResponse(GetUserTaskListParser parser) throws Exception {
                boolean hasTask = false;
                if (parser.isSuccess() && parser.taskList != null && parser.taskList.size() > 0) {
                    for (GoldTaskInfo value : parser.taskList) {
                        if (value.status == 1) {
                            hasTask = true;
                            break;
                        }
                    }
                }
                updateMenuFlag(hasTask);
            }
        }));
    }

    @Override
    public void onResume() {
        updateStealthMenu();
        refreshMoreMenu();
        // The noble popup gets onResume only while it is still on the pop stack.
        if (noblePop != null && popStack.contains(new RoomPopable[]{noblePop})) {
            noblePop.onResume();
        }
    }

    @Override
    public void onFollowChanged(boolean follow, long userId) {
    }

    public void scheduleRoomList() {
        // The show task is created once and reused. Removing it before posting means repeated
        // calls within 500 ms produce one show.
        if (showRoomListTask == null) {
            showRoomListTask = () -> {
                if (showRoomList()) {
                    // A successful show raises and saves the day's show count and clears the
                    // clicks. The list then closes after 3000 ms unless a touch cancels the task.
                    saveClickHour(++clickHour);
                    clickCount = 0;
                    if (hideRoomListTask == null) {
                        hideRoomListTask = () -> {
                            dismissRoomList();
                        };
                    }
                    handlerCheck.removeCallback(hideRoomListTask);
                    handlerCheck.postDelayed(hideRoomListTask, 3000L);

                    // 通知房间列表已显示
                    if (menuListener != null) {
                        menuListener.onRoomListShown(true);
                    }
                }
            };
        }
        handlerCheck.removeCallback(showRoomListTask);
        handlerCheck.postDelayed(showRoomListTask, 500L);
    }

    /**
     * 根据当天保存的小时数和点击次数判断是否显示房间列表
     */
    private boolean shouldShowRoomList() {
        // Returns false when the host cannot show a dialog. Otherwise it uses the number of shows
        // today: with 0, the third click is needed (clickCount > 2); with 1, the tenth (clickCount
        // > 9); with 2 or more, never.
        if (Util.canShowDialog(mainAction.getHost())) {
            if (clickHour < 0) {
                clickHour = getLastStealthHour();
            }
            if (clickHour > 1) {
                return false;
            }
            if (clickHour == 1) {
                return clickCount > 9;
            } else if (clickHour == 0) {
                return clickCount > 2;
            }
        } else {
            return false;
        }
        return false;
    }

    private void saveClickHour(int hour) {
        // Keeps the current date and time but replaces the 12-hour HOUR field with the show count,
        // so getLastStealthHour can read it back today.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        c.set(Calendar.HOUR, hour);
        MeshowSetting.getInstance().setRoomListShowTime(c.getTimeInMillis());
    }

    @Override
    public void release() {
        // Unlike destroy, this keeps the HttpMessageDump registration. It clears the stealth block
        // and cancels pending room-list tasks.
        super.release();
        stealthBlocked = false;
        cancelDelayedTasks();
    }

    protected void removeVisitorMenus() {
        // Removes entries in place from the shared list through the iterator, so they stay gone
        // for this list.
        if (CommonSetting.getInstance().isVisitor()) {
            Iterator<RightMenu> it = menus.iterator();
            while (it.hasNext()) {
                if (it.next().isHidden()) {
                    it.remove();
                }
            }
        }
    }

    public void setStealthBlocked(boolean stealthBlocked) {
        // While true, a click on the stealth entry shows a toast instead of sending the toggle
        // request.
        this.stealthBlocked = stealthBlocked;
    }

    /**
     * 更新游戏列表，底部更多弹窗显示时同步刷新
     */
    public void setGameInfos(List<RoomGameInfo> gameInfos) {
        // Keeps a single list instance and copies the given items into it, so the caller's list is
        // not held. A null or empty argument leaves the list empty, and the same instance is
        // pushed to the popup if it is showing.
        if (this.gameInfos == null) {
            this.gameInfos = new ArrayList<>();
        } else {
            this.gameInfos.clear();
        }
        if (gameInfos != null && gameInfos.size() > 0) {
            this.gameInfos.addAll(gameInfos);
        }
        if (bottomMorePop != null && isBottomMoreShowing()) {
            bottomMorePop.setGames(this.gameInfos);
        }
    }

    @Override
    public void onResponse(Parser parser) throws Exception {
        // Reply to the stealth toggle. The dialog is closed first, then the toast is chosen from
        // the current stealth setting.
        if (parser.getMsgType() == 10005057) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (parser.getErrorCode() == 0) {
                if (!MeshowSetting.getInstance().isStealth()) {
                    Util.showToast(R.string.kk_make_visible_text);
                } else if (fragment.isFragmentActive()) {
                    Util.showToast(R.string.kk_make_invisible_text);
                    // 首次设置隐身显示置顶Tip
                    if (MeshowSetting.getInstance().getStealthFirst()) {
                        // If setSpan throws, for example because the tip string is shorter than 14
                        // characters, the exception is swallowed. The first-time flag then stays
                        // set, so the tip is tried again on the next toggle.
                        try {
                            String stealthStr = fragment.getString(R.string.kk_stealth_switch_tip);
                            SpannableStringBuilder sp = new SpannableStringBuilder(stealthStr);
                            ForegroundColorSpan foreColorSpan = new ForegroundColorSpan(0xff60b8ea); // 浅蓝色
                            sp.setSpan(foreColorSpan, 10,
                                    14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            Util.showTopTip(context2, sp);
                            MeshowSetting.getInstance().setStealthFirst(false);
                        } catch (Exception ex) {
                        }
                    }
                }

                // Rebuilds the stealth entry so its title and icon switch to the new state.
                if (menuEnabled) {
                    RightMenu menu = createStealthMenu();
                    removeMenu(menu);
                    insertMenu(menu, 5, true, false);
                    refreshBottomMenus();
                }
                if (context2 != null) {
                    // ownerUserId starts at 0, so the room is refreshed unless the stored owner id
                    // is negative.
                    if (ownerUserId >= 0 && mainAction != null)
                        mainAction.refreshRoom();
                }
            } else {
                Util.showToast(R.string.kk_stealth_switch_faild);
            }
        } else if (parser.getMsgType() == 51140110) {
            if (parser.isSuccess()) {
                ObjectValueParser<RoomGameInfoList> objParser = (ObjectValueParser<RoomGameInfoList>) parser;
                ArrayList<RoomGameInfo> gameInfos = objParser.getValue() == null ? null : (ArrayList<RoomGameInfo>) objParser.getValue().treasureBoxDTOList;
                if (gameInfos != null && gameInfos.size() > 0) {
                    for (RoomGameInfo gameInfo : gameInfos) {
                        if (gameInfo != null) {
                            gameInfo.gameType = 2;
                        }
                    }
                }
                setGameInfos(gameInfos);
            }
        }
    }

    @Override
    public void onActivityResult(long flag, int resultCode, Intent data) {
        super.onActivityResult(flag, resultCode, data);
        // Flag 1 triggers a new nobility state request.
        if (flag == 1) {
            requestNobilityState(context2);
        }
    }

    public void updateNobleState(int nobilityId, boolean vip) {
        // Forwarded only while the noble popup is on the pop stack.
        if (noblePop != null && popStack.contains(new RoomPopable[]{noblePop})) {
            noblePop.updateNobleState(nobilityId, vip);
        }
    }

    @Override
    public void reset() {
        // Setting ownerUserId to 0 makes the next setRoomInfo with a real owner count as a room
        // change.
        resetState();
        ownerUserId = 0;
    }


    @Override
    public void onLogin() {
        requestRoomGameList();
        requestNameCard();
        // The nobility request runs 500 ms later on handlerCheck, so hideAllPopups can cancel it.
        handlerCheck.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestNobilityState(context2);
            }
        }, 500L);
    }

    @Override
    public void onLogout() {
        requestRoomGameList();
        // The stealth entry is removed and entry 53 cleared, since both depend on a logged-in
        // user.
        removeMenu(createStealthMenu());
        updateMenuFlag(false);
        refreshBottomMenus();
    }

    protected void insertMenu(RightMenu menu, int index, boolean insertAtBack, boolean recommendFirst) {
        // index is a menuId to insert before, not a list position. Without insertAtBack, the entry
        // goes before the first match. With insertAtBack, only the last entry is checked. If there
        // is no match, it goes first when recommendFirst is set, otherwise last. Example: ids
        // [1,3,5] with (m,5,true,false) give [1,3,m,5]; ids [1,3] give [1,3,m]. Nothing happens
        // when menus is null.
        if (menus != null) {
            if (menus.size() > 0) {
                boolean insert = false;
                if (!insertAtBack) {
                    for (int i = 0; i < menus.size(); i++) {
                        if (menus.get(i) != null && menus.get(i).menuId == index) {
                            menus.add(i, menu);
                            insert = true;
                            break;
                        }
                    }
                } else if (menus.get(menus.size() - 1).menuId == index) {
                    menus.add(menus.size() - 1, menu);
                    insert = true;
                }
                if (!insert) {
                    menus.add(recommendFirst ? 0 : menus.size(), menu);
                }
            } else {
                menus.add(menu);
            }
        }
    }

    private RightMenu createStealthMenu() {
        String title;
        int icon;
        // Builds a new entry with id 52 on each call. Its title and icon show the action that the
        // current stealth setting allows.
        if (MeshowSetting.getInstance().isStealth()) {
            title = fragment.getString(R.string.kk_room_menutitle_out_hider);
            icon = R.drawable.kk_room_menu_out_hider_selector;
        } else {
            title = fragment.getString(R.string.kk_room_menutitle_hider);
            icon = R.drawable.kk_room_menu_hider_selector;
        }
        return new RightMenu(52, title, icon, v -> {
            // A click is ignored while the listener intercepts or stealth is blocked. Otherwise
            // the dialog is shown and the toggle request is sent; the result comes back through
            // onResponse.
            if (menuListener.shouldIntercept()) {
                return;
            }
            if (stealthBlocked) {
                Util.showToast(R.string.matchgame_steath_can_no_game);
                return;
            }
            if (progressDialog != null) {
                progressDialog.setMessage(fragment.getString(R.string.kk_stealth_switch));
                progressDialog.show();
            }
            HttpTaskManager.getInstance().addTask(new SetStealthReq(context2));
        });
    }

    protected void removeMenu(RightMenu menu) {
        if (menus != null && menus.size() > 0) {
            // Stops at the first entry with the same id. The break also ends the for-each right
            // after the removal, before the iterator is used again.
            for (RightMenu rm : menus) {
                if (rm != null && menu.equals(rm)) {
                    menus.remove(rm);
                    break;
                }
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // The old owner is compared before it is overwritten, so the room list is considered only
        // when the owner changes. A null room info is stored, and nobility is still requested.
        if (roomInfo != null) {
            if (roomInfo.getUserId() != ownerUserId) {
                if (shouldShowRoomList()) {
                    scheduleRoomList();
                }
            }
            ownerUserId = roomInfo.getUserId();
            roomSource = roomInfo.getRoomSource();
        }
        requestNobilityState(context2);
    }

    /**
     * 设置游戏开关是否打开
     */
    private void setMenuFlag(List<RightMenu> menus, boolean flag) {
        // Only the first entry with id 53 is changed.
        if (menus != null) {
            for (RightMenu menu : menus) {
                if (menu != null && menu.menuId == 53) {
                    if (menu.active != flag) {
                        menu.active = flag;
                    }
                    break;
                }
            }
        }
    }
}
