package com.galmeto.kkcommon.pop;

/**
 * A pop shown in the room's RoomPopStack. A stackable one goes over the pops already showing (and
 * closing it shows them again); any other one replaces them.
 */
public abstract class RoomPopableWithStack extends RoomPopableWithWindow {

    public boolean isStackable() {
        return false;
    }
}
