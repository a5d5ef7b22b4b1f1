package com.galmeto.kkcommon.room;

/** What a room fragment asks of the room activity that hosts it. */
public interface IFrag2MainAction extends ICommonAction {

    /** Loads the room's info again. */
    void refreshRoom();

    /** Leaves the room at once. */
    void exitRoom();

    /** Leaves the room after the user confirms (a pending state such as a mic turn is lost). */
    void requestLeave();

    boolean isLogin();

    void showLogin();

    /** Asks the user to verify the phone number. */
    void showVerify();

    boolean isPanelShowing();

    /** The more panel of the bottom line. */
    void showPanel();

    /** The room panel at the given page. */
    void openRoomPanel(int page, String extra);

    void share(int shareType, String extra);

    void showAnchorInfo();

    void changeOrientation();

    void onRoomClick();

    void onFragmentShown();

    void onVideoShow();

    void onVideoHide();

    void onNewbieTaskGuide();

    /** The room activity. */
    android.app.Activity getHost();

    /** Tells the room that its fragment is a date room, whose seats speak over voice. */
    void setDateRoom(boolean dateRoom);
}
