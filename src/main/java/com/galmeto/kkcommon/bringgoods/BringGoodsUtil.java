/*
 * Opens a WeChat mini program page through the WeChat Open SDK, tagging the path with the current
 * user id and, in one variant, a list position. Each of the three methods does nothing for an
 * empty path or a visitor session. Each one picks the preview or release mini program id and type
 * from ReleaseConfig.isDebug, and sends the request through a fresh IWXAPI built on the
 * application context. launchMiniProgram and launchMiniProgramPath build the same request.
 */
package com.galmeto.kkcommon.bringgoods;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.util.Log;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BringGoodsUtil {
    /**
     * Parameters are joined with '&' only, never '?', so they attach to whatever query the given
     * path already has: "pages/a?id=5" with position 3 and user 42 gives
     * "pages/a?id=5&position=3&t_id=42".
     */
    public static void  launchMiniProgramAtPosition(String miniProgram,int position)
    {
        if(TextUtils.isEmpty(miniProgram))
        {
            return;
        }
        // Visitor sessions are never sent to the mini program; the call silently returns.
        if(CommonSetting.getInstance().isVisitor())
        {
            return ;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(KKCommonApplication.getAppContext(), "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // Debug builds target the preview mini program, and the type chosen below follows the same
        // flag so the id and type always match.
        req.userName = ReleaseConfig.isDebug ? "YOUR_PREVIEW_MINI_PROGRAM_ID" : "YOUR_RELEASE_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = miniProgram+"&position="+position+"&t_id="+CommonSetting.getInstance().getUserId();                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        Log.debug("BringGoodsUtil", "mini_program = " + req.path);
        if (ReleaseConfig.isDebug) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 可选打开 开发版，体验版和正式版
        } else {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        }

        api.sendReq(req);
    }
    /**
     * Same as launchMiniProgramAtPosition without the position: "pages/a?id=5" for user 42 gives
     * "pages/a?id=5&t_id=42".
     */
    public static void  launchMiniProgram(String miniProgram)
    {
        if(TextUtils.isEmpty(miniProgram))
        {
            return;
        }
        if(CommonSetting.getInstance().isVisitor())
        {
            return ;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(KKCommonApplication.getAppContext(), "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ReleaseConfig.isDebug ? "YOUR_PREVIEW_MINI_PROGRAM_ID" : "YOUR_RELEASE_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = miniProgram+"&t_id="+CommonSetting.getInstance().getUserId();                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        Log.debug("BringGoodsUtil", "mini_program = " + req.path);
        if (ReleaseConfig.isDebug) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 可选打开 开发版，体验版和正式版
        } else {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        }

        api.sendReq(req);
    }

    /**
     * Builds exactly the same request as launchMiniProgram.
     */
    public static void  launchMiniProgramPath(String miniProgram)
    {
        if(TextUtils.isEmpty(miniProgram))
        {
            return;
        }
        if(CommonSetting.getInstance().isVisitor())
        {
            return ;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(KKCommonApplication.getAppContext(), "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ReleaseConfig.isDebug ? "YOUR_PREVIEW_MINI_PROGRAM_ID" : "YOUR_RELEASE_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = miniProgram+"&t_id="+CommonSetting.getInstance().getUserId();                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        Log.debug("BringGoodsUtil", "mini_program = " + req.path);
        if (ReleaseConfig.isDebug) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 可选打开 开发版，体验版和正式版
        } else {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        }

        api.sendReq(req);
    }
}
