/*
 * Backs the manage page with the current user's selling and off-shelf counts, shelf status and
 * whether any discount product exists, and can change the shelf status. Each operation queues one
 * HttpTaskManager request and passes the response to CommodityManageModelCallback. The constructor
 * starts the count and shelf status requests at once, so the callback has to be ready when the
 * model is built; the discount check runs only when called. After detach the callback is null, so
 * responses that come back later are dropped.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.goldtask.BasePageModel;
import com.galmeto.meshow.room.sns.req.GetProjectManagerInfoReq;
import com.galmeto.meshow.room.sns.req.HasDiscountProductReq;
import com.galmeto.meshow.room.sns.req.SetUpShowShelfStatusReq;
import com.galmeto.meshow.room.sns.req.getShowShelfStatusReq;
import com.galmeto.meshow.struct.ProjectManagerInfoBean;

public class CommodityManageModel extends BasePageModel {
    private final static String TAG = CommodityManageModel.class.getSimpleName();

    public interface CommodityManageModelCallback {
        void onShelfStatus(int status);

        void onProjectCount(int sellingProNum, int offShelvesProNum);

        void onSetShelfResult(boolean success);

        void onHasDiscount(boolean hasDiscount);
    }

    private Context context;
    private CommodityManageModelCallback callback;

    public CommodityManageModel(Context context, CommodityManageModelCallback callback) {
        this.context = context;
        this.callback = callback;
        loadProjectManagerInfo();
        loadShelfStatus();
    }

    public void loadProjectManagerInfo() {
        // A failed request or a missing info bean gives no callback at all, so the page keeps its
        // previous counts.
        HttpTaskManager.getInstance().addTask(new GetProjectManagerInfoReq(context, CommonSetting.getInstance().getUserId(), p -> {
            if (p.isSuccess()) {
                ProjectManagerInfoBean projectManagerInfoBean = p.getManagerInfo();
                if (projectManagerInfoBean != null) {
                    if (callback != null) {
                        callback.onProjectCount(projectManagerInfoBean.sellingProjectNum, projectManagerInfoBean.offShelvesProjectNum);
                    }
                }
            }
        }));
    }

    public void loadShelfStatus() {
        Log.info(TAG, "getShelfStatus");
        // Failures are only logged as the request starts; no callback follows, and a success
        // passes the status value on unchanged.
        HttpTaskManager.getInstance().addTask(new getShowShelfStatusReq(context, CommonSetting.getInstance().getUserId(), p -> {
            if (p.isSuccess()) {
                Log.info(TAG, "getShelfStatus onResponse p.getValue() = " + p.getValue() + " mCallback = " + callback);
                int status = p.getValue();
                if (callback != null) {
                    callback.onShelfStatus(status);
                }
            }
        }));
    }

    public void loadHasDiscountProduct() {
        HttpTaskManager.getInstance().addTask(new HasDiscountProductReq(context, CommonSetting.getInstance().getUserId(), p -> {
            // The null check comes before assigning to a boolean, since unboxing a null value
            // would throw.
            if (p.isSuccess() && p.getValue() != null) {
                boolean hasDiscount = p.getValue();
                if (callback != null) {
                    callback.onHasDiscount(hasDiscount);
                }
            }
        }));
    }

    public void setShelfStatus(int showShelfStatus) {
        Log.info(TAG, "setShelfStatus showShelfStatus = " + showShelfStatus);
        // Unlike the loads, this reports both outcomes, true on success and false otherwise; the
        // request sends the status with no user id.
        HttpTaskManager.getInstance().addTask(new SetUpShowShelfStatusReq(context, showShelfStatus, p -> {
            Log.info(TAG, "setShelfStatus onResponse p.isSuccess() = " + p.isSuccess());
            if (p.isSuccess()) {
                if (callback != null) {
                    callback.onSetShelfResult(true);
                }
            } else {
                if (callback != null) {
                    callback.onSetShelfResult(false);
                }
            }
        }));
    }

    @Override
    public void detach() {
        // Dropping the callback stops responses still in flight from reaching a page that has
        // gone.
        super.detach();
        callback = null;
    }
}
