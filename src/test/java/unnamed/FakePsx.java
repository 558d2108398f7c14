/*
 * Listens on a free loopback port. Each connecting client is sent the greeting lines, then a
 * daemon thread reads that client's lines into received. send writes a line to every connected
 * client. Tests call receives before an action to mark the current end of received, then poll the
 * check it returns, for instance through flyUntil, which keeps sending a state until the check
 * passes or the time runs out. Closing the server socket makes accept fail, which ends the
 * acceptor thread.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** A socket that the test serves as PSX: it greets each client, records and answers its lines. */
class FakePsx implements AutoCloseable {
	final List<String> received=new CopyOnWriteArrayList<>();
	private final List<PrintWriter> clients=new CopyOnWriteArrayList<>();
	private final ServerSocket server;

	FakePsx(final String... greeting) throws IOException {
		// Port 0 lets the system pick a free port, which port() reports; 10 is the queue length
		// for pending connections.
		server=new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread acceptor=new Thread(() -> {
			while (true) {
				try {
					final Socket socket=server.accept();
					PrintWriter writer=new PrintWriter(socket.getOutputStream(), true);
					for (String line : greeting) {
						writer.println(line);
					}
					// The writer joins clients only after the greeting, so broadcasts from send
					// start after the greeting lines.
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
						// Removing the writer when the client's stream ends makes clientCount drop
						// once a client disconnects.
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

	/** Whether the line arrives after the lines already received. */
	Callable<Boolean> receives(final String line) {
		// With 5 lines already received, only lines from index 5 on are searched, so an earlier
		// identical line does not count.
		final int from=received.size();
		return () -> received.subList(from, received.size()).contains(line);
	}

	/** Sends the aircraft state (Qs121) every 200 ms, as PSX does, until the condition holds. */
	void flyUntil(String state, Callable<Boolean> condition, int seconds) throws Exception {
		// A limit of 10 seconds gives a deadline 10 000 ms ahead; the do-while sends the state at
		// least once even if that deadline has already passed.
		long end=System.currentTimeMillis()+seconds*1000L;
		do {
			send("Qs121="+state);
			Thread.sleep(200);
			if (condition.call()) {
				return;
			}
		} while (System.currentTimeMillis()<end);
		throw new AssertionError("not met in "+seconds+" s; PSX received "+received);
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
