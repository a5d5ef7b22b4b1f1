/*
 * Implements the KKService calls either as server requests queued on HttpTaskManager or as screen
 * starts on the top activity through KKCommonApplication.withTopActivity. Requests are anonymous
 * HttpTask subclasses, each returning a request type number and a plain Parser, and their
 * callbacks pass results on to the caller or to MeshowSetting. Screens are started by class or
 * class name, with the extras they read.
 */
package com.galmeto.meshow;

import android.text.TextUtils;

import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;

/** The app's KKService, registered with Router by MeshowApp.init. */
public class MeshowKKService implements KKService {

	@Override
	public void sendClientId(String clientId) {
		// A null or empty id sends nothing.
		if (TextUtils.isEmpty(clientId)) {
			return;
		}
		HttpTaskManager.getInstance().addTask(new HttpTask<Parser>() {
			{
				// The instance initializer adds clientId as a request parameter when the task is
				// built.
				param("clientId", clientId);
			}

			@Override
			public int getRequestType() {
				return 10006;
			}

			@Override
			public Parser getParser() {
				return new Parser();
			}
		});
	}
	@Override
	public void jumpToDynamicPictureDetail(long newsId) {
		openNews(newsId);
	}

	@Override
	public void jumpToDynamicVideoDetail(long newsId) {
		openNews(newsId);
	}

	/** The news screen shows the news with this id (key_user). */
	private void openNews(long newsId) {
		// Only newsId is filled in, so picture news and video news both open the same screen with
		// a bare UserNews under key_user.
		com.galmeto.kkcommon.struct.UserNews news = new com.galmeto.kkcommon.struct.UserNews();
		news.newsId = newsId;
		com.galmeto.kkcommon.KKCommonApplication.getInstance().withTopActivity(activity -> activity.startActivity(
				new android.content.Intent().setClassName(activity, "com.galmeto.meshow.dynamic.VideoActivity")
						.putExtra("key_user", news)));
	}

	/** The topic page (ShortCommentActivity) of the recommended topic with this id; none for an unknown id. */
	@Override
	public void jumpToTopicActivity(long topicId) {
		// Fetches the recommended topics with arguments 1 and 100 and scans them for the id; each
		// match starts the topic screen, so an id missing from that result opens nothing.
		HttpTaskManager.getInstance().addTask(new com.galmeto.meshow.room.sns.req.GetRecommendTopicOrCommentReq(1, 100, parser -> {
			for (com.galmeto.kkcommon.struct.NewsComment topic : parser.topicComments) {
				if (topic.commentId == topicId) {
					com.galmeto.kkcommon.KKCommonApplication.getInstance().withTopActivity(activity -> activity.startActivity(
							new android.content.Intent(activity, com.galmeto.meshow.dynamic.ShortCommentActivity.class)
									.putExtra("key_data", topic)));
				}
			}
		}));
	}

	@Override
	public void reqNobilityState(android.content.Context context, com.galmeto.kkbasiclib.callbacks.Callback1<java.util.Map<String, Object>> callback) {
		HttpTaskManager.getInstance().addTask(new HttpTask<Parser>(context, parser -> {
			java.util.Map<String, Object> state = new java.util.HashMap<>();
			// On failure the callback still runs, with an empty map.
			if (parser.isSuccess()) {
				boolean stealth = parser.getJson().optBoolean("stealth");
				// The stealth right is stored in MeshowSetting before the caller gets the map.
				MeshowSetting.getInstance().setStealthAllowed(stealth);
				state.put("nobilityLevel", parser.getJson().optInt("nobilityLevel"));
				state.put("stealth", stealth);
			}
			callback.invoke(state);
		}) {
			@Override
			public int getRequestType() {
				return 13301;
			}

			@Override
			public Parser getParser() {
				return new Parser();
			}
		});
	}

	@Override
	public void reqUserVerifyStatus(android.content.Context context, com.galmeto.kkbasiclib.callbacks.Callback1<Integer> callback) {
		// The callback gets the status number, or null when the request failed.
		HttpTaskManager.getInstance().addTask(new HttpTask<Parser>(context, parser -> callback.invoke(
				parser.isSuccess() ? parser.getJson().optInt("status") : null)) {
			@Override
			public int getRequestType() {
				return 14021;
			}

			@Override
			public Parser getParser() {
				return new Parser();
			}
		});
	}

	@Override
	public void jumpToStarRankActivity() {
		com.galmeto.kkcommon.KKCommonApplication.getInstance().withTopActivity(activity -> activity.startActivity(
				new android.content.Intent().setClassName(activity, "com.galmeto.meshow.main.rank.PreRankActivity")
						.putExtra("rank_type", 1)));
	}
}
