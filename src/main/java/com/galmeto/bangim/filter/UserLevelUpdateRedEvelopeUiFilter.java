/*
 * Shows the level-up red-envelope notice from the filter's current custom message at most once per
 * history id. It reads the parsed model from customMessage, compares its history id with the one
 * kept in CommonSetting, records the new id, and then hands the model to HttpMessageDump under a
 * fixed dispatch code.
 */
package com.galmeto.bangim.filter;

import android.content.Context;

import com.galmeto.bangim.frame.model.CustomMessage;
import com.galmeto.bangim.frame.model.IMUserLevelUpdateRedEvelopeModel;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;

public class UserLevelUpdateRedEvelopeUiFilter extends CommonUiFilter {
    private static final String TAG = "UserLevelUpdateRedEvelopeUiFilter";


    @Override
    public void showUI(Context topContext) {
        Log.info(TAG, "UserLevelUpdateRedEvelopeUiFilter showUI topContext = " + topContext);
        IMUserLevelUpdateRedEvelopeModel userUpdate = null;
        if (customMessage != null) {
            userUpdate = customMessage.levelUpdateRedEnvelopeModel;
        }
        // The model is set only when CustomMessage parsed a pushMsgType of
        // "UserLevelUpdateRedEvelope", so any other message, or a missing one, ends here.
        if (userUpdate == null) {
            return;
        }
        //升级红包的标示
        int lastHistId = userUpdate.getUserLevelHistId();
        Log.info(TAG, "UserLevelUpdateRedEvelopeUiFilter  userUpdate = " +userUpdate.toString() );
        if (CommonSetting.getInstance().getLastResultHistId() == lastHistId) {
            //同一个历史id 只显示一次
            return;
        }
        // The id is stored before the dispatch, so a second call with the same id returns at the
        // check above. Only the latest id is kept, so an older id that comes after a newer one
        // shows again.
        CommonSetting.getInstance().setLastResultHistId(lastHistId);

        HttpMessageDump.getInstance().dispatch(-65417, userUpdate);

    }

    @Override
    public void onDestroy() {

    }
}
