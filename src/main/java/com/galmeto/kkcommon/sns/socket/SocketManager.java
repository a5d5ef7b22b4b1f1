package com.galmeto.kkcommon.sns.socket;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The room socket: one connection at a time, to the room the user is in. The server's address is
 * the setting "meshow.room.socket" (host:port, a system property). Messages are JSON objects, one
 * per line. connect() logs in with SocketMessagFormer.buildLoginMessage, then hands each message
 * that comes in to the room's RoomMessageListener on the socket's reading thread. Messages are
 * sent in order on a writing thread, so send() may be called from any thread, also before the
 * connection is up.
 */
public class SocketManager {

	private static final String TAG = "SocketManager";
	public static final String ADDRESS_PROPERTY = "meshow.room.socket";

	private static SocketManager current;

	private final long roomId;
	private final RoomMessageListener listener;
	private final ExecutorService writer = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "room-socket-writer");
		thread.setDaemon(true);
		return thread;
	});
	private Socket socket;
	private volatile boolean closed;

	private SocketManager(long roomId, RoomMessageListener listener) {
		this.roomId = roomId;
		this.listener = listener;
	}

	/** Connects to the room, closing the connection to any other room first. */
	public static synchronized SocketManager connect(long roomId, RoomMessageListener listener) {
		if (current != null) {
			current.close();
		}
		current = new SocketManager(roomId, listener);
		current.writer.execute(current::open);
		current.send(SocketMessagFormer.buildLoginMessage(roomId));
		return current;
	}

	/** The connection of the room the user is in, or null. */
	public static synchronized SocketManager getInstance() {
		return current;
	}

	/** Runs action with the current connection; does nothing when there is none. */
	public static void execute(Callback1<SocketManager> action) {
		SocketManager socketManager = getInstance();
		if (socketManager != null) {
			action.invoke(socketManager);
		}
	}

	/** Closes the current connection; its listener hears nothing more. */
	public static synchronized void disconnect() {
		if (current != null) {
			current.close();
			current = null;
		}
	}

	public long getRoomId() {
		return roomId;
	}

	public boolean isConnected() {
		Socket s = socket;
		return !closed && s != null && s.isConnected() && !s.isClosed();
	}

	/** Queues one message (a JSON object's text); false once the connection is closed. */
	public boolean send(final String message) {
		if (closed || message == null) {
			return false;
		}
		try {
			writer.execute(() -> write(message));
		} catch (java.util.concurrent.RejectedExecutionException e) {
			return false;
		}
		return true;
	}

	private void write(String message) {
		Socket s = socket;
		if (s == null || s.isClosed()) {
			return;
		}
		try {
			OutputStream out = s.getOutputStream();
			out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException e) {
			fail(e);
		}
	}

	private void open() {
		String address = System.getProperty(ADDRESS_PROPERTY, "127.0.0.1:0");
		int colon = address.lastIndexOf(':');
		try {
			socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
		} catch (Exception e) {
			fail(e);
			return;
		}
		Thread reader = new Thread(this::readLoop, "room-socket-reader");
		reader.setDaemon(true);
		reader.start();
		if (!closed) {
			listener.onConnected();
		}
	}

	private void readLoop() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			for (String line; !closed && (line = in.readLine()) != null; ) {
				if (line.trim().isEmpty()) {
					continue;
				}
				try {
					JSONObject json = new JSONObject(line);
					if (!closed) {
						listener.onMessage(json);
					}
				} catch (Exception e) {
					// A line that is no JSON object, or a message its listener could not take, is
					// dropped; the next one is read.
					Log.warn(TAG, "message dropped: " + e + ": " + line);
				}
			}
			fail(new IOException("room socket closed by the server"));
		} catch (IOException e) {
			fail(e);
		}
	}

	private void fail(Exception e) {
		if (closed) {
			return;
		}
		close();
		synchronized (SocketManager.class) {
			if (current == this) {
				current = null;
			}
		}
		listener.onError(e);
	}

	/** Takes no more messages; those queued before go out, then the socket closes. */
	private void close() {
		closed = true;
		try {
			writer.execute(this::closeSocket);
		} catch (java.util.concurrent.RejectedExecutionException e) {
			closeSocket();
		}
		writer.shutdown();
	}

	private void closeSocket() {
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}
}
