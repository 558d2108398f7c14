// Stand-in for PSX, the flight simulator that RealShear connects to (a host program, not rebuilt
// here). It holds variables (Q<op><n>=value) and a lexicon (L lines) loaded from psx.txt beside it,
// speaks the line protocol that RealShearNetThread reads and writes, and lets the person at its
// console fly the aircraft by typing Q lines.
// Run: java stubs/psx/PsxServer.java [port]   (10747 by default, loopback only)

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PsxServer {
	private static final Map<String, String> variables = new LinkedHashMap<>();
	private static final List<String> lexicon = new ArrayList<>();
	private static final Map<Integer, PrintWriter> clients = new LinkedHashMap<>();
	private static int nextId = 1;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 10747;
		Path data = Paths.get(System.getProperty("jdk.launcher.sourcefile", "stubs/psx/PsxServer.java")).resolveSibling("psx.txt");
		for (String line : Files.readAllLines(data)) {
			if (line.startsWith("L")) {
				lexicon.add(line);
			} else if (line.startsWith("Q")) {
				set(line);
			}
		}
		ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
		System.out.println("PSX stand-in listening on " + port + ". Type Q<op><n>=value to set a variable.");
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					new Thread(() -> serve(socket)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
		Thread clock = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
				send(0, "Qs121=" + get("Qs121"));
			}
		});
		clock.setDaemon(true);
		clock.start();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = console.readLine()) != null) {
			if (line.startsWith("Q") && line.indexOf('=') > 0) {
				set(line);
				send(0, line);
			}
		}
		// Without a console (started in the background) the server keeps serving until killed.
		Thread.currentThread().join();
	}

	private static synchronized void set(String line) {
		int idx = line.indexOf('=');
		variables.put(line.substring(0, idx), line.substring(idx + 1));
	}

	private static synchronized String get(String name) {
		return variables.get(name);
	}

	/** Sends the line to every client but the sender (0 sends to all). */
	private static synchronized void send(int sender, String line) {
		for (Map.Entry<Integer, PrintWriter> client : clients.entrySet()) {
			if (client.getKey() != sender) {
				client.getValue().println(line);
			}
		}
	}

	private static void serve(Socket socket) {
		int id;
		try (Socket s = socket;
				BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream()));
				PrintWriter writer = new PrintWriter(s.getOutputStream(), true)) {
			synchronized (PsxServer.class) {
				id = nextId++;
				writer.println("id=" + id);
				writer.println("version=stand-in");
				lexicon.forEach(writer::println);
				variables.forEach((name, value) -> writer.println(name + "=" + value));
				clients.put(id, writer);
			}
			System.out.println("client " + id + " connected");
			String line;
			while ((line = reader.readLine()) != null) {
				System.out.println("client " + id + ": " + line);
				if (line.equals("exit")) {
					break;
				} else if (line.startsWith("demand=")) {
					String name = line.substring(7);
					writer.println(name + "=" + get(name));
				} else if (line.startsWith("Q") && line.indexOf('=') > 0) {
					set(line);
					send(id, line);
				}
			}
		} catch (IOException e) {
			System.out.println("client error: " + e);
			return;
		}
		synchronized (PsxServer.class) {
			clients.remove(id);
		}
		System.out.println("client " + id + " left");
	}
}
