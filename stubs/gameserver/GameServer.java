/*
 * Plain stand-in for the game's server, which can't be had here. It listens on localhost and answers
 * the game's URLs (strings url_more_btn, url_set, url_get) and CheckVersion's update info:
 *   /switch  the server switch, "0" unless started with "1"
 *   /set     records a submitted score, keeping the best one for each id
 *   /get     the scores as a plain HTML page, in the order and page asked
 *   /update  the update info (version and description given at start; by default the constant
 *            GAME_VERSION, "1.0", the same as the game's versionName, so no update is offered)
 * Start: java stubs/gameserver/GameServer.java [port [switch [version [description]]]]
 */
package gameserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer extends Thread {
	public static final int PORT = 18080;
	public static final String GAME_VERSION = "1.0";

	private final ServerSocket socket;
	private final String switchValue;
	private final String version;
	private final String description;
	private final Map<String, String[]> best = new HashMap<String, String[]>();

	public GameServer(int port, String switchValue, String version, String description) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.switchValue = switchValue;
		this.version = version;
		this.description = description;
		setDaemon(true);
	}

	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT,
				args.length > 1 ? args[1] : "0", args.length > 2 ? args[2] : GAME_VERSION,
				args.length > 3 ? args[3] : "");
		System.out.println("game server stand-in on http://localhost:" + server.socket.getLocalPort());
		server.run();
	}

	public void close() throws IOException {
		socket.close();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
				String[] request = in.readLine().split(" ");
				for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
				}
				String[] target = request[1].split("\\?", 2);
				Map<String, String> query = new HashMap<String, String>();
				if (target.length > 1) {
					for (String pair : target[1].split("&")) {
						String[] kv = pair.split("=", 2);
						query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
					}
				}
				byte[] body = answer(target[0], query).getBytes(StandardCharsets.UTF_8);
				OutputStream out = client.getOutputStream();
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + body.length
						+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(body);
			} catch (IOException | RuntimeException e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private synchronized String answer(String path, Map<String, String> query) {
		if (path.equals("/switch")) {
			return switchValue + "\n";
		} else if (path.equals("/set")) {
			String[] old = best.get(query.get("id"));
			if (old == null || Integer.parseInt(old[1]) < Integer.parseInt(query.get("score"))) {
				best.put(query.get("id"), new String[] { query.get("name"), query.get("score") });
			}
			return "ok\n";
		} else if (path.equals("/get")) {
			List<Map.Entry<String, String[]>> rows = new ArrayList<Map.Entry<String, String[]>>(best.entrySet());
			final int sign = "asc".equals(query.get("sort")) ? 1 : -1;
			rows.sort((a, b) -> sign * Integer.compare(Integer.parseInt(a.getValue()[1]), Integer.parseInt(b.getValue()[1])));
			int display = Integer.parseInt(query.getOrDefault("display", "100"));
			int first = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * display;
			StringBuilder html = new StringBuilder("<html><body><table>\n");
			for (int i = first; i < rows.size() && i < first + display; i++) {
				String[] row = rows.get(i).getValue();
				String self = rows.get(i).getKey().equals(query.get("id")) ? " class=\"self\"" : "";
				html.append("<tr").append(self).append("><td>").append(i + 1).append("</td><td>")
						.append(escape(row[0])).append("</td><td>").append(row[1])
						.append("</td></tr>\n");
			}
			return html.append("</table></body></html>\n").toString();
		} else if (path.equals("/update")) {
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update><nowVersionNumber>" + escape(version)
					+ "</nowVersionNumber><status>1</status><description>" + escape(description) + "</description></update>\n";
		}
		return "\n";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;");
	}
}
