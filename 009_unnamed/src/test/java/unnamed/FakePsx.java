package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** A socket that the test serves as PSX: it greets each client, records and answers its lines. */
class FakePsx implements AutoCloseable {
	final List<String> received=new CopyOnWriteArrayList<>();
	private final List<PrintWriter> clients=new CopyOnWriteArrayList<>();
	private final ServerSocket server;

	FakePsx(final String... greeting) throws IOException {
		server=new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread acceptor=new Thread(() -> {
			while (true) {
				try {
					final Socket socket=server.accept();
					PrintWriter writer=new PrintWriter(socket.getOutputStream(), true);
					for (String line : greeting) {
						writer.println(line);
					}
					clients.add(writer);
					Thread reader=new Thread(() -> {
						try (BufferedReader in=new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
							String line;
							while ((line=in.readLine())!=null) {
								received.add(line);
							}
						} catch (IOException e) {
							// the client went away
						}
						clients.remove(writer);
					});
					reader.setDaemon(true);
					reader.start();
				} catch (IOException e) {
					return;
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	int port() {
		return server.getLocalPort();
	}

	int clientCount() {
		return clients.size();
	}

	void send(String line) {
		for (PrintWriter client : clients) {
			client.println(line);
		}
	}

	/**
	 * Sends the aircraft state (Qs121) every 200 ms, as PSX does, until a line that matches arrives
	 * after the lines already received; returns it.
	 */
	String flyUntil(String state, Predicate<String> match, int seconds) throws InterruptedException {
		int from=received.size();
		long end=System.currentTimeMillis()+seconds*1000L;
		while (System.currentTimeMillis()<end) {
			send("Qs121="+state);
			Thread.sleep(200);
			for (String line : received.subList(from, received.size())) {
				if (match.test(line)) {
					return line;
				}
			}
		}
		throw new AssertionError("PSX received no matching line in "+seconds+" s; it received "+received.subList(from, received.size()));
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
