/*
 * Plays transparent-background videos over the room, one at a time. On the main thread, playUrl
 * sets the fit mode on a player inflated lazily from a ViewStub and then downloads the file. Each
 * finished download's local path joins pendingUrls, and playNextUrl starts it if nothing is
 * playing. The completion callback clears playing, hides the view and posts playNextUrl, so the
 * queue drains in download-completion order.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.view.View
import android.view.ViewStub
import com.galmeto.basic.util.KKNullCheck
import com.galmeto.kkalphavideo.texture.AlphaVideoPlayer
import com.galmeto.kkalphavideo.texture.VideoTextureSurfaceRenderer
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.db.ConfigMapDatabase
import com.galmeto.kkcommon.sns.filetrans.NewDownloadManager
import com.galmeto.kkcommon.sns.filetrans.NewDownloadTask
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R

/**
 * 透明视频播放。在onRoomInfoUpdated时由kk-ui配置控制。
 */
class RoomAlphaVideoManager(mRoot: View) : BaseMeshowVertManager() {
  private val root: View = mRoot
  private var playing = false
  private var player: AlphaVideoPlayer? = null
  /**
   * Holds local file paths, not remote URLs. Each entry is removed from the front when its
   * playback starts.
   */
  val pendingUrls = ArrayList<String>()

  fun getPlayer(): AlphaVideoPlayer? {
    return player
  }

  private fun playTestVideoDelayed() {
    // The t parameter is whole minutes since the epoch, so the URL and its hashCode cache name
    // change each minute. The setting meshow.server, when given, points it at that host.
    handlerCheck.postDelayed(Runnable {
      play(
        System.getProperty("meshow.server", "http://203.0.113.25:8080") + "/test/file/alpha1.mp4?t=" + System.currentTimeMillis() / 60000
      )
    }, 3000)
  }

  private fun applyFitType(fitOut: Boolean) {
    if (player == null) {
      try {
        // The stub is inflated on the first call and later calls reuse player. If the view is
        // missing, player stays null and queued paths are removed without playing.
        player = root.findViewById<ViewStub>(R.id.room_alpha_video_vs)?.inflate()
          ?.findViewById<AlphaVideoPlayer>(R.id.kk_alpha_video_player)
          ?.apply {
            setCompletionCallback(Runnable {
              playing = false
              this@RoomAlphaVideoManager.getPlayer()?.visibility = View.INVISIBLE
              handlerCheck.post(Runnable {
                playNextUrl()
              })
            })
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    player?.apply {
      if (fitOut) {
        setFitType(VideoTextureSurfaceRenderer.FitType.FIT_OUT)
        setInsect(0f, 0f, 0f)
      } else {
        setFitType(VideoTextureSurfaceRenderer.FitType.FIT_IN)
        // With a screen of 1920x1080, a 60px status bar and 83dp at 249px, the second inset is
        // (930 - 249) / 810 ≈ 0.84.
        setInsect(
          0f, ((Global.screenHeight - Global.statusBarHeight) / 2f - Util.dip2px(
            83f
          )) / (Global.screenWidth * 3f / 4f), 0f
        )
      }
    }
  }

  private fun playNextUrl() {
    // The check runs on the calling thread, while the removal and the playing change run on the
    // main thread.
    if (playing == false && pendingUrls.size != 0) {
      runOnMainThread(Runnable {
        val remove = pendingUrls.removeAt(0)
        playing = true
        player?.play(remove)
      })
    }
  }

  override fun destroy() {
    super.destroy()
    player?.release()
    player = null
  }

  /**
   * info is not read. The kk-ui config value goes to KKNullCheck.ifPresent with a callback that
   * schedules the test video.
   */
  override fun setRoomInfo(info: RoomInfo?) {
    KKNullCheck.ifPresent(
      ConfigMapDatabase.getInstance()
        .getValue("kk-ui"),
      object : Callback1<String> {
        override fun invoke(s: String) {
          playTestVideoDelayed()
        }
      })
  }

  fun play(url: String) {
    playUrl(url, true)
  }

  fun playUrl(url: String, fitOut: Boolean) {
    runOnMainThread(Runnable {
      applyFitType(fitOut)
      downloadUrl(
        url,
        object : Callback1<String> {
          override fun invoke(localPath: String) {
            pendingUrls.add(localPath)
            playNextUrl()
          }
        })
    })
  }

  fun downloadUrl(url: String, callback: Callback1<String>?) {
    NewDownloadManager
      .getInstance()
      .startDownload(
        NewDownloadTask(url, Global.cacheDir + url.hashCode(), object : NewDownloadTask.Callback {
          override fun onStart() {
          }

          override fun onSuccess(file: String) {
            callback?.invoke(file)
          }

          override fun onError(result: Long) {
          }
        })
      )
  }
}
