package com.galmeto.compservice.kkmeshow;

/** What the app offers the other modules; found through Router under this interface's simple name. */
public interface KKService {

	/** Tells the server the id the push service gave this device. */
	void sendClientId(String clientId);
	/** Opens the picture news with this id. */
	void jumpToDynamicPictureDetail(long newsId);

	/** Opens the video (or audio) news with this id. */
	void jumpToDynamicVideoDetail(long newsId);

	/** Opens the topic with this id. */
	void jumpToTopicActivity(long topicId);

	/**
	 * Asks for the user's identity verification and hands its status to callback (0 not verified,
	 * 1 verified, 2 under review, 3 refused), or null when there is no answer.
	 */
	void reqUserVerifyStatus(android.content.Context context, com.galmeto.kkbasiclib.callbacks.Callback1<Integer> callback);

	/**
	 * Asks for the user's nobility state, keeps whether it lets him go invisible in rooms, and hands
	 * the state ("nobilityLevel", "stealth") to callback; an empty map when there is no answer.
	 */
	void reqNobilityState(android.content.Context context, com.galmeto.kkbasiclib.callbacks.Callback1<java.util.Map<String, Object>> callback);

	/** Opens the gift star rank (the week's gift rank). */
	void jumpToStarRankActivity();
}
