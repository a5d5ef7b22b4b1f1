package com.galmeto.kkcommon.pop;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;

/**
 * A pop shown in the room's RoomPopStack. A stackable one goes over the pops already showing (and
 * closing it shows them again); any other one replaces them.
 */
public abstract class RoomPopableWithStack extends RoomPopableWithWindow {

    private RoomPopStack popStack;

    /** The stack showing this pop, or null. */
    public RoomPopStack getPopStack() {
        return popStack;
    }

    public void setPopStack(RoomPopStack popStack) {
        this.popStack = popStack;
    }

    public boolean isStackable() {
        return false;
    }
}
