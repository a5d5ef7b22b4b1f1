package com.galmeto.kkcommon.pop.newpop;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.IParentReshowFresh;
import com.galmeto.kkcommon.pop.IPopAutoDissmissParent;
import com.galmeto.kkcommon.pop.RoomPopableWithStack;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.RoomPoper;

import java.util.ArrayDeque;

/**
 * The room's pops, one over another: the top one shows in the room's pop window.
 */
public class RoomPopStack {

    private final RoomPoper poper;
    private final ArrayDeque<RoomPopable> stack = new ArrayDeque<>();
    private int gravity = Gravity.BOTTOM;

    public RoomPopStack(View parent) {
        poper = new RoomPoper(parent);
    }

    /**
     * Puts a pop on top; it shows at the next show(). A RoomPopableWithStack that is not stackable
     * replaces the pops there are. A pop with a window gets one that takes it off the stack.
     */
    public void push(RoomPopable popable) {
        if (popable instanceof RoomPopableWithStack && !((RoomPopableWithStack) popable).isStackable()) {
            dismiss();
        }
        stack.push(popable);
        poper.setRoomPopable(popable);
        if (popable instanceof RoomPopableWithStack) {
            ((RoomPopableWithStack) popable).setPopStack(this);
        }
        if (popable instanceof RoomPopableWithWindow) {
            ((RoomPopableWithWindow) popable).setPopWindow(() -> {
                if (stack.peek() == popable) {
                    back();
                }
            });
        }
    }

    /** Replaces every pop with this one. */
    public RoomPopStack set(RoomPopable popable) {
        dismiss();
        push(popable);
        return this;
    }

    /** The gravity back() shows the pop under the top one with. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /** How the pop window meets the keyboard (WindowManager.LayoutParams.SOFT_INPUT_*), from its next show on. */
    public void setSoftInputMode(int mode) {
        poper.setSoftInputMode(mode);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        poper.setOnDismissListener(listener);
    }

    /** The pop on top, or null. */
    public RoomPopable getTopPop() {
        return stack.peek();
    }

    /** True when any of the pops is on the stack. */
    public boolean contains(RoomPopable... popables) {
        for (RoomPopable popable : popables) {
            if (stack.contains(popable)) {
                return true;
            }
        }
        return false;
    }

    public void show(int gravity) {
        this.gravity = gravity;
        poper.show(gravity);
    }

    public boolean isShowing() {
        return poper.isShowing();
    }

    /** Takes the top pop off and shows the one under it; with none left the window stays down. */
    public void back() {
        if (stack.isEmpty()) {
            return;
        }
        poper.dismiss();
        RoomPopable top = stack.pop();
        top.release();
        // A pop such as a finished purchase closes the pop it was opened over too.
        if (top instanceof IPopAutoDissmissParent && ((IPopAutoDissmissParent) top).shouldDismissParent()) {
            dismiss();
        } else if (!stack.isEmpty()) {
            poper.setRoomPopable(stack.peek());
            poper.show(gravity);
            if (stack.peek() instanceof IParentReshowFresh) {
                ((IParentReshowFresh) stack.peek()).onRefresh();
            }
        }
    }

    /** The room is left: the window goes down and every pop is released. */
    public void release() {
        dismiss();
    }

    /** Takes the window down; the pops are released. */
    public void dismiss() {
        poper.dismiss();
        while (!stack.isEmpty()) {
            stack.pop().release();
        }
    }
}
