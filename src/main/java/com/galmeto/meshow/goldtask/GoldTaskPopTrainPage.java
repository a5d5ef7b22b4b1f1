/*
 * Builds the train page used inside the room gold-task popup by supplying a BaseTrainUI whose four
 * show methods each swap a train popup into the shared RoomPoper held by popUi. Each popup is
 * created on the first request and gets its listeners then; later requests reuse it, and its back
 * action forwards to popUi.backListener. Every show follows the same order: dismiss the poper, set
 * the new content, install a dismiss listener that also forwards to the back listener, then show
 * it if it is not already showing. The dynamic and steal popups receive the poper itself, and the
 * steal popup re-shows itself when its type changes.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.goldtask.traintask.BaseTrainPage;
import com.galmeto.meshow.goldtask.traintask.BaseTrainUI;
import com.galmeto.meshow.goldtask.traintask.pop.TrainDynamicPop;
import com.galmeto.meshow.goldtask.traintask.pop.TrainInstructionPop;
import com.galmeto.meshow.goldtask.traintask.pop.TrainStealPop;
import com.galmeto.meshow.goldtask.traintask.pop.TrainTaskPop;
import com.galmeto.meshow.room.R;

class GoldTaskPopTrainPage extends BaseTrainPage {

    /**
     * Source of the shared poper, the popup cache and the back listener. Every show method reads
     * it without a null check, so it must be assigned before any of them runs.
     */
    GoldTaskPopUI popUi;

    @Override
    public BaseTrainUI createTrainUi(Context ctx, View v) {
        // inside this class, "context" is the field inherited from BaseTrainUI
        return new BaseTrainUI(ctx, v, MeshowSetting.getInstance().getUserId(), false) {

            @Override
            protected void showTaskPop() {
                // Created once and cached on popUi, so the listeners below are attached only on
                // the first call; later calls reuse the same instance.
                if (popUi.taskPop == null) {
                    popUi.taskPop = new TrainTaskPop(context);
                    popUi.taskPop.setBackListener(() -> {
                        if (popUi.backListener != null) {
                            popUi.backListener.onBack();
                        }
                    });
                    // Clearing the dismiss listener first keeps this close from calling the back
                    // listener, as an ordinary dismissal of the poper would.
                    popUi.taskPop.setCloseListener(() -> {
                        if (popUi.roomPoper != null) {
                            popUi.roomPoper.setOnDismissListener((PopupWindow.OnDismissListener) null);
                            popUi.roomPoper.dismiss();
                        }
                    });
                }
                // Dismissing before the content and listener are replaced means this dismissal
                // cannot fire the listener installed just below.
                popUi.roomPoper.dismiss();
                popUi.roomPoper.setRoomPopable(popUi.taskPop);
                popUi.roomPoper.setOnDismissListener(() -> {
                    if (popUi.backListener != null) {
                        popUi.backListener.onBack();
                    }
                });
                // Guards against showing twice in case the poper still reports itself as showing
                // after the dismiss.
                if (!popUi.roomPoper.isShowing()) {
                    popUi.roomPoper.show();
                }

            }

            @Override
            protected void showDynamicPop() {
                if (popUi.dynamicPop == null) {
                    // Unlike the task and instruction popups, this popup receives the poper
                    // itself.
                    popUi.dynamicPop = new TrainDynamicPop(context, popUi.roomPoper);
                    popUi.dynamicPop.setBackListener(() -> {
                        if (popUi.backListener != null) {
                            popUi.backListener.onBack();
                        }
                    });
                }
                popUi.roomPoper.dismiss();
                popUi.roomPoper.setRoomPopable(popUi.dynamicPop);
                popUi.roomPoper.setOnDismissListener(() -> {
                    if (popUi.backListener != null) {
                        popUi.backListener.onBack();
                    }
                });
                if (!popUi.roomPoper.isShowing()) {
                    popUi.roomPoper.show();
                }
            }

            @Override
            protected void showInstructionPop() {
                if (popUi.instructionPop == null) {
                    popUi.instructionPop = new TrainInstructionPop(context);
                    popUi.instructionPop.setBackListener(() -> {
                        if (popUi.backListener != null) {
                            popUi.backListener.onBack();
                        }
                    });
                }
                popUi.roomPoper.dismiss();
                popUi.roomPoper.setRoomPopable(popUi.instructionPop);
                popUi.roomPoper.setOnDismissListener(() -> {
                    if (popUi.backListener != null) {
                        popUi.backListener.onBack();
                    }
                });
                if (!popUi.roomPoper.isShowing()) {
                    popUi.roomPoper.show();
                }
            }

            @Override
            protected void showStealPop() {
                if (popUi.stealPop == null) {
                    popUi.stealPop = new TrainStealPop(context, popUi.roomPoper);
                    popUi.stealPop.setBackListener(() -> {
                        if (popUi.backListener != null) {
                            popUi.backListener.onBack();
                        }
                    });
                    // A type change re-shows the same steal popup by dismissing, applying the type
                    // and showing again. The dismiss listener is cleared for that dismissal and
                    // installed again before showing. The
                    // argument must be an Integer, or the cast throws.
                    popUi.stealPop.setTypeChangeListener(object -> {
                        if (popUi.roomPoper != null) {
                            popUi.roomPoper.setOnDismissListener((PopupWindow.OnDismissListener) null);
                            popUi.roomPoper.dismiss();
                            popUi.stealPop.setType(((Integer) object).intValue());
                            popUi.roomPoper.setRoomPopable(popUi.stealPop);
                            popUi.roomPoper.setOnDismissListener(() -> {
                                if (popUi.backListener != null) {
                                    popUi.backListener.onBack();
                                }
                            });
                            // No isShowing check is needed here, because the poper was dismissed a
                            // few steps earlier in this same callback.
                            popUi.roomPoper.show();
                        }

                    });
                }
                popUi.roomPoper.dismiss();
                popUi.roomPoper.setRoomPopable(popUi.stealPop);
                popUi.roomPoper.setOnDismissListener(() -> {
                    if (popUi.backListener != null) {
                        popUi.backListener.onBack();
                    }
                });
                if (!popUi.roomPoper.isShowing()) {
                    popUi.roomPoper.show();
                }
            }
        };
    }

    @Override
    public int getLayoutId() {
        // Layout resource inflated as this page's view.
        return R.layout.kk_task_train_half_pop;
    }
}
