package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CommitReportV2Req;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/**
 * Reports from the room: the user picks a reason and the report is sent. A report of the room (or
 * of a chat, report(view)) first captures what the user sees, and the dialog shows the capture.
 */
public class ReportCaptureManager extends BaseMeshowVertManager {

    private final Activity activity;
    private AlertDialog dialog;
    private Bitmap capture;

    public ReportCaptureManager(Activity activity) {
        this.activity = activity;
    }

    /** Captures the room as the user sees it, then asks for the reason. */
    public void captureReport(CommitReportV2 report, BaseKKFragment<?, ?> fragment) {
        capture = fragment.getView() == null ? null : captureView(fragment.getView());
        askReason(report);
    }

    /** A report from a pop: the pops go away and the reason is asked for. */
    public void showReport(CommitReportV2 report, BaseKKFragment<?, ?> fragment, RoomPopStack popStack) {
        if (popStack != null && popStack.isShowing()) {
            popStack.dismiss();
        }
        capture = null;
        askReason(report);
    }

    /** A report of the room from what the given view (a chat) shows. */
    public void report(View view) {
        CommitReportV2 report = new CommitReportV2();
        report.setReportType(1);
        if (activity instanceof com.galmeto.kkcommon.room.BaseKKRoom) {
            long roomId = ((com.galmeto.kkcommon.room.BaseKKRoom) activity).getRoomId();
            report.setReportedUserId(roomId);
            report.setRoomId(roomId);
        }
        capture = view == null ? null : captureView(view);
        askReason(report);
    }

    private static Bitmap captureView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void askReason(CommitReportV2 report) {
        if (activity.isFinishing()) {
            return;
        }
        reset();
        String[] reasons = activity.getResources().getStringArray(R.array.kk_report_reasons);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.kk_report_title)
                .setItems(reasons, (d, which) -> {
                    report.setReason(which + 1);
                    report.setContent(reasons[which]);
                    send(report);
                })
                .setNegativeButton(R.string.kk_cancel, null);
        if (capture != null) {
            builder.setIcon(new BitmapDrawable(activity.getResources(), capture));
        }
        dialog = builder.create();
        dialog.show();
    }

    private void send(CommitReportV2 report) {
        HttpTaskManager.getInstance().addTask(new CommitReportV2Req(parser -> {
            if (parser.isSuccess()) {
                Util.recordReport(activity, report.getContent());
                Util.showToast(activity, R.string.kk_user_report_success);
            } else {
                Util.showToast(activity, R.string.kk_report_failed);
            }
        }, report));
    }

    public void reset() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        reset();
        capture = null;
    }
}
