package com.galmeto.stubserver;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app maker's room socket server (not to be had here). Runs on 127.0.0.1 on a
 * free port and sets the system property "meshow.room.socket" to "127.0.0.1:port", which
 * SocketManager connects to. The protocol is one JSON object per line, each with its "MsgTag".
 * A client's first message is the login (MsgTag LOGIN with roomId, userId, token); the server
 * answers it with the login result and then calls each enter handler (each leave handler once its
 * connection closes). Every later message goes to
 * the handler registered for its MsgTag with on(). The server keeps each room's members and a map
 * of values (room.values) that the areas fill with their state (seats, stock, ...).
 * Each area keeps its handlers in its own file with {@code static void registerSocket(RoomSocketServer)}
 * and one line in registerAreas().
 */
public class RoomSocketServer {

	public static final String PROPERTY = "meshow.room.socket";
	public static final int LOGIN = com.galmeto.kkcommon.sns.socket.SocketMessagFormer.LOGIN;

	/** Handles one message of a client in its room. */
	public interface Handler {
		void handle(Room room, Client client, JSONObject message) throws Exception;
	}

	/** Called after a client has logged in to its room. */
	public interface EnterHandler {
		void onEnter(Room room, Client client) throws Exception;
	}

	/** Called after a client has left its room (its connection closed). */
	public interface LeaveHandler {
		void onLeave(Room room, Client client) throws Exception;
	}

	/** A room: its members and the values the areas keep for it. */
	public static final class Room {
		public final long roomId;
		public final List<Client> members = new CopyOnWriteArrayList<>();
		public final Map<String, Object> values = new ConcurrentHashMap<>();

		Room(long roomId) {
			this.roomId = roomId;
		}

		/** Sends the message to every member of the room. */
		public void broadcast(JSONObject message) {
			for (Client member : members) {
				member.send(message);
			}
		}
	}

	/** A connected client, after its login: the user (null for a visitor), its id and name. */
	public static final class Client {
		public long userId;
		public String nickname;
		public CoreApi.User user;
		public Room room;
		private final Socket socket;

		Client(Socket socket) {
			this.socket = socket;
		}

		public synchronized void send(JSONObject message) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write((message.toString() + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static RoomSocketServer instance;

	private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
	private final List<EnterHandler> enterHandlers = new CopyOnWriteArrayList<>();
	private final List<LeaveHandler> leaveHandlers = new CopyOnWriteArrayList<>();
	private final Map<Long, Room> rooms = new ConcurrentHashMap<>();
	private final AtomicInteger connections = new AtomicInteger();
	private ServerSocket serverSocket;

	private static void registerAreas(RoomSocketServer s) {
		GiftApi.registerSocket(s);
		RoomApi.registerSocket(s);
		RoomSocketRoomMessages.registerSocket(s);
	}

	/** Starts the server once per process; returns its address, e.g. 127.0.0.1:41235. */
	public static synchronized String start() {
		if (instance == null) {
			RoomSocketServer s = new RoomSocketServer();
			registerAreas(s);
			try {
				s.serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			} catch (IOException e) {
				throw new IllegalStateException("room socket server", e);
			}
			Thread acceptor = new Thread(s::acceptLoop, "room-socket-server");
			acceptor.setDaemon(true);
			acceptor.start();
			instance = s;
		}
		String address = "127.0.0.1:" + instance.serverSocket.getLocalPort();
		System.setProperty(PROPERTY, address);
		return address;
	}

	public static RoomSocketServer getInstance() {
		return instance;
	}

	/** The connections still open or whose leave is still being handled: 0 once every leave is heard. */
	public int connections() {
		return connections.get();
	}

	public void on(int msgTag, Handler handler) {
		handlers.put(msgTag, handler);
	}

	public void onEnter(EnterHandler handler) {
		enterHandlers.add(handler);
	}

	public void onLeave(LeaveHandler handler) {
		leaveHandlers.add(handler);
	}

	/** The room with this id, made empty on first use. */
	public Room room(long roomId) {
		return rooms.computeIfAbsent(roomId, Room::new);
	}

	/** A message with the given MsgTag, to which the caller adds its fields. */
	public static JSONObject message(int msgTag) {
		try {
			return new JSONObject().put("MsgTag", String.valueOf(msgTag));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				connections.incrementAndGet();
				Thread reader = new Thread(() -> serve(new Client(socket)), "room-socket-client");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Client client) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.socket.getInputStream(), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null; ) {
				if (line.trim().isEmpty()) {
					continue;
				}
				JSONObject message;
				int msgTag;
				try {
					message = new JSONObject(line);
					msgTag = Integer.parseInt(message.optString("MsgTag", "-1"));
				} catch (Exception e) {
					client.send(message(-1).put("TagCode", "00000400").put("error", "not a message: " + line));
					continue;
				}
				if (client.room == null) {
					if (msgTag == LOGIN) {
						login(client, message);
					} else {
						client.send(message(msgTag).put("TagCode", "00000005"));
					}
					continue;
				}
				Handler handler = handlers.get(msgTag);
				if (handler == null) {
					client.send(message(msgTag).put("TagCode", "00000404"));
					continue;
				}
				try {
					handler.handle(client.room, client, message);
				} catch (Exception e) {
					System.err.println("room socket server: " + line + ": " + e);
					client.send(message(msgTag).put("TagCode", "00000500"));
				}
			}
		} catch (Exception ignored) {
			// the client went away
		} finally {
			if (client.room != null) {
				client.room.members.remove(client);
			}
			client.close();
			for (LeaveHandler handler : leaveHandlers) {
				try {
					if (client.room != null) {
						handler.onLeave(client.room, client);
					}
				} catch (Exception e) {
					System.err.println("room socket server: leave: " + e);
				}
			}
			connections.decrementAndGet();
		}
	}

	/** A logged-in user enters as itself; anyone else enters as a visitor under the id it sent. */
	private void login(Client client, JSONObject message) throws Exception {
		CoreApi.User user = CoreApi.userOf(message);
		client.user = user;
		client.userId = user != null ? user.userId : message.optLong("userId");
		client.nickname = user != null ? user.nickname : "Visitor" + client.userId % 100000;
		client.room = room(message.optLong("roomId"));
		client.room.members.add(client);
		client.send(message(LOGIN).put("TagCode", "00000000").put("roomId", client.room.roomId)
				.put("userId", client.userId).put("nickname", client.nickname)
				.put("isVisitor", user == null).put("memberCount", client.room.members.size()));
		for (EnterHandler handler : new ArrayList<>(enterHandlers)) {
			handler.onEnter(client.room, client);
		}
	}
}
