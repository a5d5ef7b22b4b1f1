package com.galmeto.kkcommon.sns.socket;

import org.json.JSONObject;

/**
 * Receives what the room socket brings (see SocketManager). Each call comes on the socket's own
 * thread; a listener that touches views posts to the main thread itself.
 */
public interface RoomMessageListener {

	/** The socket is connected and the login message has gone out. */
	void onConnected();

	/** One message of the room socket: a JSON object with its "MsgTag" (SocketBaseParser.getMsgTag). */
	void onMessage(JSONObject json);

	/** The connection failed or was lost (not called after SocketManager.disconnect). */
	void onError(Exception e);
}
