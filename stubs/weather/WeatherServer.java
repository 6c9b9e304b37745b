/*
 * Stand-in for the weather server that UploadConn.getWeather asks
 * (GET /wtr-v2/weather?cityId=N): answers from its own data file (weather.csv here, rows
 * cityId,weather,temp,aqi after a header) with {"realtime":{"weather":..,"temp":..},"aqi":{"aqi":..}};
 * an unknown city id gets 404. It listens on loopback; a run points the code's host name there
 * with the hosts file next to this class (-Djdk.net.hosts.file=stubs/weather/hosts).
 */
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

public class WeatherServer {
	private static HttpServer sServer;

	/**
	 * Usage: WeatherServer [port] [data file]; defaults 80 and stubs/weather/weather.csv (from the
	 * project directory). Runs until the process is stopped.
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		String file = args.length > 1 ? args[1] : "stubs/weather/weather.csv";
		start(port, file);
		System.out.println("weather server on 127.0.0.1:" + port + " from " + file);
	}

	/** Starts the server on loopback, reading the data file once. */
	public static void start(int port, String file) throws IOException {
		// json per city id
		final HashMap<String, String> weather = new HashMap<String, String>();
		List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
		for (String line : lines.subList(1, lines.size())) {
			String[] f = line.split(",");
			if (f.length == 4) {
				weather.put(f[0], "{\"realtime\":{\"weather\":\"" + f[1] + "\",\"temp\":\"" + f[2]
						+ "\"},\"aqi\":{\"aqi\":\"" + f[3] + "\"}}");
			}
		}
		sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		sServer.createContext("/wtr-v2/weather", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getQuery();
				String json = null;
				if (query != null && query.startsWith("cityId=")) {
					json = weather.get(query.substring("cityId=".length()));
				}
				if (json == null) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					byte[] body = json.getBytes(StandardCharsets.UTF_8);
					exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
				exchange.close();
			}
		});
		sServer.start();
	}

	public static void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
		}
	}
}
