/*
 * Routes a URL string to where it should open: an in-app screen chosen by its kkType query
 * parameter, a pet-pop message, a component URL, a WeChat mini program, a live room or a web page.
 * check tries handleInternalUrl first, and only if that returns false does it pick a handler by
 * prefix, in the order the branches are written. Room links go through jumpToRoom, which requests
 * the room's live state, and anything unmatched or unusable falls back to jumpWeb. With a
 * listener, room ids and web URLs go to it; without one, web URLs open in the top activity.
 */
package com.galmeto.kkcommon.util

import android.content.Context
import android.net.Uri
import com.galmeto.complib.router.Router
import com.galmeto.compservice.kkmeshow.KKService
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkbasiclib.callbacks.Callback3
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.cfg.ReleaseConfig
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserLiveStateReq
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.regex.Pattern

/**
 *
 * 检查url是否是可以跳转的内部地址或插件的url。
 */
object UrlChecker {
  interface UrlCheckerListener {
    /**
     * 返回Room所在的房间id。
     */
    fun onRoomId(roomId: Long)

    /**
     * 返回Room的房间id及vid信息。
     */
    fun onRoomInfo(roomId: Long, hostVid: Int, vid: Int)

    /**
     *
     * 检测到了web地址。
     */
    fun onWebUrl(url: String)
  }

  /**
   * Adapts up to three separate callbacks into one UrlCheckerListener. A null url does nothing,
   * and a null callback drops its event.
   */
  fun checkWithCallbacks(
    url: String?,
    roomInfoCallback: Callback3<Long, Int, Int>?,
    roomIdCallback: Callback1<Long>?,
    webUrlCallback: Callback1<String>?
  ) {
    if (url != null) {
      check(url, object : UrlCheckerListener {
        override fun onRoomId(roomId: Long) {
          roomIdCallback?.invoke(roomId)
        }

        override fun onRoomInfo(roomId: Long, hostVid: Int, vid: Int) {
          roomInfoCallback?.invoke(roomId, hostVid, vid)
        }

        override fun onWebUrl(url: String) {
          webUrlCallback?.invoke(url)
        }
      })
    }
  }
  /**
   * 检查URL，给出Callback进行回调。会引发网络请求。
   */
  fun check(url: String?, callback: UrlCheckerListener?) {
    // Blank input, including whitespace-only input, is ignored and no callback fires.
    if (url == null || url.isBlank()) return

    // 检测是否是内部的地址并进行跳转
    if (handleInternalUrl(url)) return

    url.let {
      if (it.startsWith("KKJump://", true)) {
        handlePetPop(it)
      } else if (it.startsWith("KKComp://", true)) {
        // Component URLs need a Context, so they are opened from the current top activity, with
        // the listener passed through.
        KKCommonApplication.getInstance().withTopActivity(Callback1<Context> { context ->
          Util.openCompUrl(context, url, callback)
        })
      } else if (it.startsWith("pages/miniactivity", true)) {
        // 拉起微信小程序
        launchMiniProgram(it)
      }else if (it.startsWith("http://www.liveroom.example/m/?roomid=",false)
        || it.startsWith("http://www.liveroom.example/m/?roomid=",false)
        || it.startsWith("https://www.liveroom.example/m/?roomid=",false)
        || it.startsWith("https://www.liveroom.example/m/?roomid=",false)
      ) {
        jumpToRoom(it,callback)
      }else if (it.startsWith("http://www.liveroom.example/",false)
        || it.startsWith("http://www.liveroom.example/",false)
        || it.startsWith("https://www.liveroom.example/",false)
        || it.startsWith("https://www.liveroom.example/",false)){
        // Any other page on the room host also goes to jumpToRoom. Without a usable roomid
        // parameter it ends up in jumpWeb.
        jumpToRoom(it,callback)
      }else {
        jumpWeb(url, callback)
      }
    }
  }

  private fun jumpToRoom(url: String, callback: UrlCheckerListener?) {
    val webUrl = Uri.parse(url)
    try {
      // For example, ?roomid=123 gives rid 123 and starts a live-state request. ?roomid=abc makes
      // toLong throw NumberFormatException, and the URL opens as a web page.
      val roomId = webUrl.getQueryParameter("roomid")
      var rid: Long = 0
      // A missing, blank, zero or negative roomid opens the URL as a web page; a non-numeric one
      // is caught below and also opens it as a web page.
      if (roomId != null &&
        roomId.isNotBlank()
      ) {
        rid = roomId.toLong()
      }
      if (rid > 0) {
        val liveRoomId = rid
        //去请求直播状态
        val getUserLiveStateReq = GetUserLiveStateReq(
          rid,
          { callback?.onRoomId(liveRoomId) }
        )
        // The listener's onRoomId is handed to the request as its callback, so it is reached only
        // through HttpTaskManager, not called here.
        HttpTaskManager.getInstance().addTask(getUserLiveStateReq)
      } else {
          jumpWeb(url, callback)
      }
    } catch (e: NumberFormatException) {
      e.printStackTrace()
      jumpWeb(url, callback)
    }
  }


  private fun jumpWeb(url: String, callback: UrlCheckerListener?) {
    // With a listener, the caller decides how to show the page and nothing is opened here.
    if (callback != null) {
      callback.onWebUrl(url)
    } else {
      KKCommonApplication.getInstance().withTopActivity(Callback1<Context> { context ->
        Util.openWebUrl(context, url)
      })
    }
  }

  /**
   * 检查URL，不带回调。
   */
  fun check(url: String?) {
    check(url, null)
  }

  /**
   * 处理KKJump://开头的特殊URL
   */
  private fun handlePetPop(url: String) {
    // Only URLs containing "petPop" (case-sensitive) send a message. Other KKJump URLs do nothing.
    if (url.contains("petPop")) {
      HttpMessageDump.getInstance().sendKeyedMessage("goldTask", -65399)
    }
  }

  /**
   * Returns true only when the URL was consumed: newsPicture, newsVideo, newsAudio or newsTopic
   * with a numeric id, or webPop. A known type with no id returns false. A non-numeric id throws
   * in toLong and becomes false in the outer catch, so check moves on to the prefix handlers.
   */
  private fun handleInternalUrl(url: String): Boolean {
    return try {
      val uri = Uri.parse(url)
      val kkType = uri.getQueryParameter("kkType")
      if (kkType?.isNotEmpty() == true) {
        if ("newsPicture" == kkType) {
          val newsId = uri.getQueryParameter("newsId")?.toLong()
          if (newsId != null) {
            (Router.getInstance()
              .getService(KKService::class.java.simpleName) as KKService).jumpToDynamicPictureDetail(
              newsId
            )
            return true
          }
        } else if ("newsVideo" == kkType || "newsAudio" == kkType) {
          val newsId = uri.getQueryParameter("newsId")?.toLong()
          if (newsId != null) {
            (Router.getInstance()
              .getService(KKService::class.java.simpleName) as KKService).jumpToDynamicVideoDetail(
              newsId
            )
            return true
          }
        } else if ("newsTopic" == kkType) {
          val topicId = uri.getQueryParameter("topicId")?.toLong()
          if (topicId != null) {
            (Router.getInstance()
              .getService(KKService::class.java.simpleName) as KKService).jumpToTopicActivity(
              topicId
            )
            return true
          }
        }
        else if("webPop" == kkType){
          // webPop returns true even when a size fails to parse, because that exception is
          // swallowed here.
          try {
            val popWidth = uri.getQueryParameter("popWidth")?.toInt()
            val popHeight = uri.getQueryParameter("popHeight")?.toInt()
            Log.debug("dev", "webPop url=" + url + ",w=" + popWidth)
            if (popHeight != null) {
              // The third argument is width as a percentage of height. For example, popWidth=300
              // and popHeight=400 give 300*100/400 = 75, with integer division. A missing width
              // with a height present sends null.
              HttpMessageDump.getInstance().sendMessage(-10,url,popWidth?.times(100)?.div(popHeight))
            }else{
              HttpMessageDump.getInstance().sendMessage(-10,url,77)
            }
          } catch (e: Exception) {
          }
          return true
        }
      }
      false
    }catch (e:Exception){
      false
    }
  }

  /**
   * 用于拉起微信小程序
   */
  private fun launchMiniProgram(url: String) {
    // The lazy group stops at the first slash. "pages/miniactivity_buy/index?a=1" yields "buy",
    // and the path becomes "pages/miniactivity_buy/index?a=1&fromApp=1".
    val action = Pattern.compile("pages/miniactivity_(.*?)/").matcher(url)
    if (action.find()) {
      val strTaskType = action.group(1)
      val realUrl = StringBuilder()
      if (url.contains("?")) {
        realUrl.append(url).append("&fromApp=1")
      } else {
        realUrl.append(url).append("?fromApp=1")
      }
      // Only the "buy" type launches a mini program. Any other matched type does nothing.
      if ("buy" == strTaskType) {
        val api =
          WXAPIFactory.createWXAPI(KKCommonApplication.getInstance(), "YOUR_WECHAT_APP_ID")
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID"
        req.path = realUrl.toString()

        //可选打开 开发版，体验版和正式版
        if (ReleaseConfig.isDebug) {
          req.miniprogramType = 2
        } else {
          req.miniprogramType = 0
        }
        api.sendReq(req)
      }
    }
  }
}
