/*
 * Checks start-up scenarios, most of them in a child JVM that ProgramDriver.child launches with
 * its own user home and a scenario word. run() collects what the child prints and requires it to
 * end by itself with status 0. The close scenario's saved settings are then read back and restored
 * by an in-process start against the same home. The update test builds a key pair and trust store
 * with keytool and starts VendorServer, so the child's update check reaches it through a hosts
 * file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTaskPane;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The start-up, the licence agreement, the time limit and the settings, each through the program's
 * own start; the scenarios that end the program run in a child JVM.
 */
class StartupTest {

	@Test
	void firstStartOfflineWithoutDocumentsThenCloseSavesWhatTheNextStartRestores() throws Exception {
		try (FakePsx psx=new FakePsx("id=1")) {
			Path home=Files.createTempDirectory("realshear-home");
			// The close scenario connects to the fake and then closes the window, which saves the
			// settings and sends exit.
			String out=run(ProgramDriver.child(Collections.<String>emptyList(), home, "close", String.valueOf(psx.port())));
			assertTrue(out.contains("dialog: No valid license has been found"), out);
			assertTrue(out.contains("agree to the license terms"), out);
			assertTrue(out.contains("dialog: Settings saved to "+home+"/Documents/.ExampleVendor/RealShear.ini"), out);
			ProgramDriver.waitFor(() -> psx.received.contains("exit"), 5);

			JSONObject ini=new JSONObject(new String(Files.readAllBytes(home.resolve("Documents/.ExampleVendor/RealShear.ini")), StandardCharsets.UTF_8));
			assertEquals("127.0.0.1", ini.get("PSX Hostname"));
			assertEquals(psx.port(), ini.get("PSX Port"));
			assertEquals(true, ini.get("PSX NetConn"));
			assertEquals(true, ini.get("LicenseAgreedTo"));
			assertEquals(true, ini.get("SettingsCollapsed"));
			assertEquals(40, ini.get("WindowX"));
			assertEquals(900, ini.get("WindowH"));
			assertTrue(ini.has("AWindowW"));

			// Points the in-process start at the same home, so it reads the file the child saved.
			System.setProperty("user.home", home.toString());
			ProgramDriver.answerDialogs(0);
			JFrame frame=ProgramDriver.start();
			assertEquals(40, frame.getX());
			assertEquals(700, frame.getWidth());
			assertTrue(ProgramDriver.find(frame, JXTaskPane.class, p -> p.getTitle().equals("Settings")).isCollapsed());
			assertTrue(ProgramDriver.find(frame, JTextField.class, f -> f.getText().equals("127.0.0.1"))!=null);
			// The agreement saved by the child must not be asked for again.
			assertFalse(ProgramDriver.dialogs.stream().anyMatch(d -> d.contains("agree to the license terms")), "the agreement is asked once");
			ProgramDriver.waitFor(() -> RealShear.psxNetConn && RealShear.netConnCheckBox.isSelected(), 10);
			// The extra second gives any duplicate connection time to appear before the client
			// count is checked.
			Thread.sleep(1000);
			assertEquals(1, psx.clientCount(), "the box saved on opens the one connection");
		}
	}

	@Test
	void decliningTheAgreementEndsTheProgramAndSavesNothing() throws Exception {
		Path home=Files.createTempDirectory("realshear-home");
		String out=run(ProgramDriver.child(Collections.<String>emptyList(), home, "decline"));
		assertTrue(out.contains("agree to the license terms"), out);
		assertFalse(Files.exists(home.resolve("Documents/.ExampleVendor/RealShear.ini")));
	}

	@Test
	void theWatcherEndsTheProgramOnceTheTimeLimitHasPassed() throws Exception {
		String out=run(ProgramDriver.child(Collections.<String>emptyList(), Files.createTempDirectory("realshear-home"), "expire"));
		assertTrue(out.contains("dialog: Sorry, this license has expired!"), out);
	}

	@Test
	void anotherPublishedVersionGetsTheUpdateNotice() throws Exception {
		Path vendor=Files.createTempDirectory("vendor");
		// The server runs from a copy of its source, serving the www folder beside it; the hosts
		// file maps both vendor names to loopback.
		Files.copy(Paths.get("stubs/vendor/VendorServer.java"), vendor.resolve("VendorServer.java"));
		Files.createDirectories(vendor.resolve("www/vc"));
		Files.write(vendor.resolve("www/vc/RealShear.txt"), "1.0.6\n".getBytes(StandardCharsets.UTF_8));
		Files.write(vendor.resolve("hosts"), "127.0.0.1 www.vendor.example secure.vendor.example\n".getBytes(StandardCharsets.UTF_8));
		String bin=System.getProperty("java.home")+"/bin/";
		String store=vendor+"/vendor.p12";
		String trust=vendor+"/trust.p12";
		String cer=vendor+"/vendor.cer";
		// A key pair for both names goes into the server's key store, and its exported certificate
		// into a separate trust store that only the child is given.
		exec(bin+"keytool", "-genkeypair", "-alias", "vendor", "-keyalg", "RSA", "-dname", "CN=www.vendor.example",
				"-ext", "SAN=dns:www.vendor.example,dns:secure.vendor.example", "-keystore", store, "-storetype", "PKCS12", "-storepass", "changeit");
		exec(bin+"keytool", "-exportcert", "-alias", "vendor", "-keystore", store, "-storepass", "changeit", "-file", cer);
		exec(bin+"keytool", "-importcert", "-noprompt", "-alias", "vendor", "-file", cer, "-keystore", trust, "-storetype", "PKCS12", "-storepass", "changeit");
		Process server=new ProcessBuilder(bin+"java", vendor+"/VendorServer.java", store, "changeit").inheritIO().start();
		try {
			// Polls for up to 30 seconds until port 443 accepts, so the child does not start
			// before the server listens.
			ProgramDriver.waitFor(() -> {
				try (Socket socket=new Socket("127.0.0.1", 443)) {
					return true;
				} catch (IOException e) {
					return false;
				}
			}, 30);
			String out=run(ProgramDriver.child(Arrays.asList("-Djdk.net.hosts.file="+vendor+"/hosts", "-Djavax.net.ssl.trustStore="+trust,
					"-Djavax.net.ssl.trustStorePassword=changeit"), Files.createTempDirectory("realshear-home"), "decline"));
			assertTrue(out.contains("Looks like an updated version is available. Please go to <a href=\"https://www.vendor.example/ss/RealShear/\">"), out);
			// The server answers every POST with a refusal, which the child must report as a
			// registration error.
			assertTrue(out.contains("Registration error. Disregarding for now."), out);
		} finally {
			// Stopped even when an assertion fails, so it never keeps port 443 after the test.
			server.destroy();
		}
	}

	private static void exec(String... command) throws Exception {
		// Each keytool step must succeed, or the later TLS setup would fail with a less clear
		// error.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	/** Waits for the child to end by itself with status 0 and returns what it printed. */
	private static String run(Process child) throws Exception {
		final ByteArrayOutputStream output=new ByteArrayOutputStream();
		final InputStream in=child.getInputStream();
		// The output is drained on its own thread while the child runs, so the child cannot stall
		// on a full pipe.
		Thread reader=new Thread(() -> {
			byte[] buffer=new byte[8192];
			int n;
			try {
				while ((n=in.read(buffer))>0) {
					output.write(buffer, 0, n);
				}
			} catch (IOException e) {
				// the child ended
			}
		});
		reader.start();
		// A child that has not ended after 50 seconds is killed, and the assertion below fails
		// with its output.
		boolean ended=child.waitFor(50, TimeUnit.SECONDS);
		if (!ended) {
			child.destroyForcibly();
		}
		// Joined only after the child has ended, when the stream reaches its end, so all of its
		// output is collected before the checks.
		reader.join();
		String out=new String(output.toByteArray(), StandardCharsets.UTF_8);
		assertTrue(ended, out);
		assertEquals(0, child.exitValue(), out);
		return out;
	}
}
