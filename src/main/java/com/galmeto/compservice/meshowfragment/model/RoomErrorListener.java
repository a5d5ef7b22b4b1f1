package com.galmeto.compservice.meshowfragment.model;

/** What the room's error handling asks of the room fragment. */
public interface RoomErrorListener {

    /** Checks whether the user may act in the room (asks a visitor to log in). */
    void onCheckRoom();

    void onShowLogin();

    /** Asks the user to verify the phone number. */
    void onShowVerify();

    /** The user's money is not enough: the recharge opens. */
    void onCharge();
}
