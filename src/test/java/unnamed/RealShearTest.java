/*
 * Drives the program's main window end to end against one FakePsx server that is started before
 * the program. The fake answers the program's connection, is flown to aircraft states with
 * flyUntil, and records every line the program sends in psx.received. All tests share one frame,
 * one server and one captured console. Each test therefore either calls connected() to get a live
 * connection back or needs none, and ends with its event idle again. Only the start-up test
 * carries @Order(1), so it runs before the rest and sees the connection the start opened by
 * itself.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.ProgramDriver.button;
import static unnamed.ProgramDriver.click;
import static unnamed.ProgramDriver.dialogs;
import static unnamed.ProgramDriver.find;
import static unnamed.ProgramDriver.onEdt;
import static unnamed.ProgramDriver.sibling;
import static unnamed.ProgramDriver.waitFor;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.ui.Layer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * What the main window does, run from the program's start in debug mode, against a socket that the
 * test serves as PSX and a real RealShearNetThread.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RealShearTest {
	/**
	 * Qs328 as the fake first holds it; the event test later expects the program to send this
	 * string back with one field changed.
	 */
	private static final String zone="0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0000000;0";
	/**
	 * Copy of everything printed to System.out, filled by the tee set up in start(); the program's
	 * threads write to it while the debug test reads it, so both sides lock on it.
	 */
	private static final ByteArrayOutputStream console=new ByteArrayOutputStream();
	private static FakePsx psx;
	/**
	 * A port bound and released at once, so no server holds it; connecting there provokes the
	 * connection error.
	 */
	private static int deadPort;
	private static Path home;
	private static JFrame frame;

	@BeforeAll
	static void start() throws Exception {
		// Each client is greeted with its id, the version, the L lines naming variables and these
		// initial values; Li232 named PFDVr together with Qi232=140 is what the debug test expects
		// to see printed as "PFDVr = 140".
		psx=new FakePsx("id=1", "version=test", "Ls121(E)=PiBaHeAlTas", "Ls444(E)=Runway", "Li232(E)=PFDVr",
				"Lh170(E)=GearLever", "Qi232=140", "Qi240=0", "Qs328="+zone, "Qs444=18R;181;10000;748;35.22;-80.94;KCLT");
		try (ServerSocket closed=new ServerSocket(0)) {
			deadPort=closed.getLocalPort();
		}
		// The settings name the fake's loopback port, so every connection the program makes
		// reaches psx.
		home=ProgramDriver.newHome("{\"PSX Hostname\":\"127.0.0.1\",\"PSX Port\":"+psx.port()+",\"PSX NetConn\":false,\"LicenseAgreedTo\":true}");
		final PrintStream out=System.out;
		// System.out is replaced before the program starts so that its debug output goes both to
		// the real stream and into console; the PrintStream flushes automatically.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				synchronized (console) {
					console.write(b);
				}
			}
		}, true));
		// Set before start so that it already covers dialogs raised during start-up.
		ProgramDriver.answerDialogs(0);
		// Debug mode is what makes the program print its protocol traffic for
		// debugModePrintsTheProtocolTraffic.
		frame=ProgramDriver.start("debug");
	}

	/** Saves the port as a user does and ticks the connection box, unless connected already. */
	private static void connect(int port) throws Exception {
		// The port field is found as the 20-column field holding only digits; after a dead-port
		// attempt it still holds digits, so later calls find it again.
		find(frame, JTextField.class, f -> f.getColumns()==20 && f.getText().matches("\\d+")).setText(String.valueOf(port));
		click(button(frame, "Save"));
		// The box toggles, so clicking it while already connected to the fake would disconnect;
		// this return keeps connect() repeatable for the live port, while for any other port the
		// caller must leave the box unticked.
		if (port==psx.port() && psx.clientCount()>0 && RealShear.netConnCheckBox.isSelected()) {
			return;
		}
		click(RealShear.netConnCheckBox);
	}

	private static void connected() throws Exception {
		connect(psx.port());
		// psx.received only grows, so once demand=Qs483 has arrived it stays true; in later calls
		// the single-client check is what proves the connection is back.
		waitFor(() -> psx.clientCount()==1 && psx.received.contains("demand=Qs483"), 10);
	}

	private static XYPlot chart(String title) {
		// Charts are told apart by title; the analysis window must already be open.
		return find(RealShear.analysisWindow, ChartPanel.class, p -> p.getChart().getTitle().getText().equals(title)).getChart().getXYPlot();
	}

	/**
	 * Returns the first dialog raised since the caller counted `before` dialogs; for example, with
	 * before=3 it waits for a fourth and returns dialogs.get(3).
	 */
	private static String newDialog(int before) throws Exception {
		waitFor(() -> dialogs.size()>before, 10);
		return dialogs.get(before);
	}

	@Test
	void theConnectionBoxConnectsDisconnectsAndClearsItselfWhenNothingListens() throws Exception {
		connected();
		assertTrue(RealShear.psxNetConn);
		click(RealShear.netConnCheckBox);
		// Unticking must make the program send exit and close its socket.
		waitFor(() -> psx.received.contains("exit") && psx.clientCount()==0, 10);

		int before=dialogs.size();
		connect(deadPort);
		// The connection error is expected as the second new dialog, not the first.
		assertTrue(newDialog(before+1).startsWith("Connection error. Is the PSX server running?"));
		// The program clears both the box and its psxNetConn flag by itself after the failed
		// attempt.
		waitFor(() -> !RealShear.netConnCheckBox.isSelected() && !RealShear.psxNetConn, 5);
		// Leaves the shared program connected to the fake again.
		connected();
	}

	@Test
	void anArmedEventWaitsForItsCriteriaThenPlaysItsProfileRecordsItAndCompletes() throws Exception {
		connected();
		click(button(frame, "Show Analysis Window"));
		AbstractButton start=RealShear.paa759StartButton;
		String label=start.getText();
		// Only lines sent after this index are checked for profile steps.
		int armed=psx.received.size();
		click(start);
		assertEquals("Abort event", start.getText());

		// This state leaves the TAS criterion unmet, so the event stays armed and shows its
		// waiting text.
		psx.flyUntil("5000;-3000;1.7454;752000;100000", () -> RealShear.statusLabel.getText().startsWith("Waiting for activation criteria to be met: TAS greater than 128"), 5);
		// One more pass with an always-true condition lets the program see the unmet state again
		// before the check that nothing was played.
		psx.flyUntil("5000;-3000;1.7454;752000;100000", () -> true, 1);
		assertFalse(psx.received.subList(armed, psx.received.size()).stream().anyMatch(l -> l.startsWith("Qs475")), "nothing plays before the criteria are met");

		// This state differs only in its last field and meets the criterion, which must make the
		// program send the changed Qs328.
		psx.flyUntil("5000;-3000;1.7454;752000;130000", psx.receives("Qs328=0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0010000;0"), 5);
		List<String> received=psx.received;
		int first=received.indexOf("Qs475=L5;0");
		// The first profile step must be framed exactly: Qi139=0 just before it, then two Qi141=0
		// and the changed Qs328 after it.
		assertEquals(received.subList(first-1, first+4), Arrays.asList("Qi139=0", "Qs475=L5;0", "Qi141=0", "Qi141=0", "Qs328=0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0010000;0"));
		psx.flyUntil("5000;-3000;1.7454;752000;130000", () -> RealShear.progressBar.getValue()>20, 10);
		// Once the event is past 20 %, the fake sets the gear lever; this is what puts the single
		// "Gear" marker on the charts checked below.
		psx.send("Qh170=1");

		psx.flyUntil("5000;-3000;1.7454;752000;130000", () -> RealShear.statusLabel.getText().equals("Shear event completed"), 40);
		List<String> played=received.subList(armed, received.size()).stream().filter(l -> l.startsWith("Qs475")).collect(Collectors.toList());
		// Twelve Qs475 lines, one per profile step, and the last step is L0;0.
		assertEquals(12, played.size(), "each step of the profile arrives once: "+played);
		assertEquals("Qs475=L0;0", played.get(11));
		assertEquals(label, start.getText());
		// Status step 1 is the idle state that completion, aborts and disarming all return to.
		assertEquals(1, RealShear.statusStep);

		XYPlot pitch=chart("Pitch");
		int samples=pitch.getDataset().getItemCount(0);
		// At one sample a second, an event that runs past 15 seconds gives more than 15 points.
		assertTrue(samples>15, "one sample a second while the event runs: "+samples);
		// Qs121's pitch and bank in degrees, and its altitude above the threshold (Qs444: 748 ft)
		String[][] recorded={{"Pitch", "2.8648"}, {"Bank", "-1.7189"}, {"Altitude AGL", "4"}};
		for (String[] value : recorded) {
			XYPlot plot=chart(value[0]);
			assertEquals(Double.parseDouble(value[1]), plot.getDataset().getYValue(0, plot.getDataset().getItemCount(0)-1), 0.0001, value[0]);
		}
		for (XYPlot plot : Arrays.asList(chart("Engine power"), pitch)) {
			Collection<?> markers=plot.getDomainMarkers(Layer.FOREGROUND);
			assertEquals(1, markers.size());
			assertEquals("Gear", ((Marker)markers.iterator().next()).getLabel());
		}
		// After 2.5 idle seconds the pitch series must not have grown.
		Thread.sleep(2500);
		assertEquals(samples, pitch.getDataset().getItemCount(0), "the recording stops with the event");
	}

	@Test
	void theAnalysisWindowsTimeSpanIsNeverShorterThan20Seconds() throws Exception {
		click(button(frame, "Show Analysis Window"));
		XYPlot plot=find(RealShear.analysisWindow, ChartPanel.class, p -> true).getChart().getXYPlot();
		// Four steps down must stop at the 20-second floor whatever the starting span; one step up
		// from there gives 40.
		for (int i=0;i<4;i++) {
			click(button(RealShear.analysisWindow, "- Time"));
		}
		assertEquals(20.0, plot.getDomainAxis().getFixedAutoRange());
		click(button(RealShear.analysisWindow, "+ Time"));
		assertEquals(40.0, plot.getDomainAxis().getFixedAutoRange());
	}

	@Test
	void eachEventWaitsForTheCriteriaOfItsMode() throws Exception {
		connected();
		String[][] events={
			{"coa63StartButton", "TAS greater than 30"},
			{"paa759StartButton", "TAS greater than 128"},
			{"usa1016StartButton", "RA less than 600"},
			{"takeoffVrStartButton", "TAS greater than 132"},
			{"takeoffRotationStartButton", "Pitch greater than 5"},
			{"takeoff100ftStartButton", "RA greater than 100"},
			{"takeoff200ftStartButton", "RA greater than 200"},
			{"landing1200ftStartButton", "RA less than 1200"},
			{"landing300ftStartButton", "RA less than 300"},
			{"takeoffRotationDraftStartButton", "Pitch greater than 5"},
			{"takeoffDraftsStartButton", "Pitch greater than 5"},
			{"takeoffDownDraftStartButton", "Pitch greater than 5"},
			{"headThenTailStartButton", "RA less than 800"},
			{"tailwindStartButton", "RA less than 800"},
		};
		for (String[] event : events) {
			AbstractButton start=(AbstractButton)ProgramDriver.staticField(event[0]);
			click(start);
			// The two states are chosen so that each mode's criterion stays unmet and the label
			// keeps its Waiting text.
			String state=event[1].startsWith("RA less") ? "0;0;3.1590;5748000;0" : "0;0;3.1590;798000;0";
			psx.flyUntil(state, () -> RealShear.statusLabel.getText().startsWith("Waiting"), 5);
			assertEquals("Waiting for activation criteria to be met: "+event[1], RealShear.statusLabel.getText(), event[0]);
			// The second click disarms, putting the status back to 1 so that the next event in the
			// list can be armed.
			click(start);
			assertEquals(1, RealShear.statusStep);
		}
	}

	@Test
	void pressingAgainAbortsTheEventArmedOrPlaying() throws Exception {
		connected();
		AbstractButton start=button(frame, "Start USA1016");
		String label=start.getText();
		// Armed and aborted at once, before any step is played.
		click(start);
		click(start);
		assertEquals("Shear event aborted", RealShear.statusLabel.getText());
		assertEquals(label, start.getText());
		assertEquals(1, RealShear.statusStep);

		click(start);
		// Armed again and flown until the step L10;0 arrives, so this abort hits an event that is
		// already playing.
		psx.flyUntil("0;0;3.1590;1248000;140000", psx.receives("Qs475=L10;0"), 5);
		click(start);
		psx.flyUntil("0;0;3.1590;1248000;140000", () -> RealShear.statusLabel.getText().equals("Shear event aborted"), 10);
		List<String> received=psx.received;
		// The last Qs475 sent must be the calm step L0;0, so no shear is left active after an
		// abort.
		assertEquals("Qs475=L0;0", received.stream().filter(l -> l.startsWith("Qs475")).reduce((a, b) -> b).get(), "the calm step ends it");
		assertEquals(label, start.getText());
	}

	@Test
	void eachHelpButtonShowsItsOwnEventAndTheShakedownButtonArmsIt() throws Exception {
		String[][] expected={
			{"Slow buildup to 198kt", "slow onset of a 99 kts headwind"},
			{"The 10 minute ride", "10 minutes of the worst turbulence"},
			{"Tailwind increasing to X kts, triggered at T/O rotation", "When rotating through 5 degrees pitch this event activates"},
			{"Tailwind increasing to X kts, plus up/down drafts through 100ft", "When passing 100ft AGL"},
			{"Start USA1016", "Charlotte, NC"},
		};
		for (String[] event : expected) {
			int before=dialogs.size();
			click(sibling(frame, event[0], "?"));
			// Whitespace is collapsed so that line breaks in the dialog text cannot split the
			// phrases looked for.
			String info=newDialog(before).replaceAll("\\s+", " ");
			assertTrue(info.contains(event[1]), event[0]+": "+info);
		}
		AbstractButton shakedown=button(frame, "The 10 minute ride");
		int before=dialogs.size();
		click(shakedown);
		// This button arms its event at once, moving the status to 2 without a dialog; a second
		// press disarms it.
		assertEquals(2, RealShear.statusStep);
		assertEquals(before, dialogs.size());
		click(shakedown);
		assertEquals(1, RealShear.statusStep);
	}

	@Test
	@Order(1)
	void theStartConnectsOnceSoLoadSendsTheSituationFileToPsx() throws Exception {
		// Runs first, before any test has clicked the box, so the tick and the demand must come
		// from the start itself.
		waitFor(() -> RealShear.netConnCheckBox.isSelected() && psx.received.contains("demand=Qs483"), 10);
		assertEquals(1, psx.clientCount());
		int from=psx.received.size();
		click(sibling(frame, "Start USA1016", "Load"));
		waitFor(() -> psx.received.subList(from, psx.received.size()).contains("load3"), 10);
		List<String> sent=psx.received.subList(from, psx.received.size());
		// The Load traffic is cut out between load1 and load3, and the situation values in between
		// must arrive in this order.
		assertEquals(Arrays.asList("load1", "load2", "Qi232=125", "Qh170=1", "Qs121=0;0;3.1590;2348000;140000",
				"Qs444=18R;181;10000;748;35.22;-80.94;KCLT", "load3"), sent.subList(sent.indexOf("load1"), sent.indexOf("load3")+1));
	}

	@Test
	void theSlidersMoveTheirLabelsScaleTheGenericEventsAndTheDirectionBoxPrefixesThePredictiveOnes() throws Exception {
		connected();
		// Slider and combo changes are made on the event thread, where the program updates its
		// labels.
		onEdt(() -> {
			RealShear.shearVelocitySlider.setValue(50);
			RealShear.verticalShearSlider.setValue(2000);
			RealShear.shearDirectionCombo.setSelectedItem("Right");
		});
		assertEquals("Peak shear velocity X: 50 kts", RealShear.shearVelocityLabel.getText());
		assertEquals("Peak vertical shear magnitude Z: 2000 fpm", RealShear.verticalShearLabel.getText());

		AbstractButton microburst=button(frame, "Single Microburst");
		click(microburst);
		// The generic microburst keeps its N prefix; the expected numbers depend on the 50 kt and
		// 2000 fpm settings above.
		psx.flyUntil("0;0;3.0369;3096000;160000", psx.receives("Qs475=N5;100"), 8);
		click(microburst);
		psx.flyUntil("0;0;3.0369;3096000;160000", () -> RealShear.statusStep==1, 8);

		AbstractButton drafts=button(frame, "Tailwind increasing to X kts, plus up/down drafts");
		click(drafts);
		psx.flyUntil("0;0;3.0369;596000;100000", () -> RealShear.statusLabel.getText().contains("Pitch greater than 5"), 5);
		// Once the pitch criterion is met, the predictive event's steps must carry the R prefix
		// chosen in the direction box.
		psx.flyUntil("12000;0;3.0369;596000;140000", psx.receives("Qs475=R0;0"), 5);
		psx.flyUntil("12000;0;3.0369;596000;140000", psx.receives("Qs475=R-25;-500"), 5);
		click(drafts);
		psx.flyUntil("12000;0;3.0369;596000;140000", () -> RealShear.statusStep==1, 8);
		// Set back to 41 and 1500 so that events started later on the shared program do not run
		// with this test's settings.
		onEdt(() -> {
			RealShear.shearVelocitySlider.setValue(41);
			RealShear.verticalShearSlider.setValue(1500);
		});
	}

	@Test
	void aWrongLicenceCodeIsRefusedAndNothingIsSaved() throws Exception {
		click(button(frame, "License"));
		LicenseDialog dialog=(LicenseDialog)Arrays.stream(Window.getWindows()).filter(w -> w instanceof LicenseDialog && w.isShowing()).findFirst().get();
		assertTrue(dialog.getWidth()>100 && dialog.getHeight()>100);
		List<JTextField> fields=new ArrayList<>();
		// add always returns true, so the predicate never matches; find visits every field and
		// collects them in order, name first and code second.
		find(dialog, JTextField.class, f -> !fields.add(f));
		String title=frame.getTitle();
		// The dashed code must be refused with a checksum dialog; for the other code only the
		// missing licence file and the unchanged title are checked.
		for (String code : new String[]{"1234-ABCD-5678-EFGH", "12345678"}) {
			int before=dialogs.size();
			onEdt(() -> {
				fields.get(0).setText("Test Pilot");
				fields.get(1).setText(code);
			});
			click(button(dialog, "Validate"));
			if (code.contains("-")) {
				assertTrue(newDialog(before).startsWith("The checksum is invalid."));
			}
			assertFalse(Files.exists(home.resolve("Documents/.ExampleVendor/RealShear.lic")));
			assertEquals(title, frame.getTitle());
		}
	}

	@Test
	void debugModePrintsTheProtocolTraffic() throws Exception {
		connected();
		String printed;
		// Read under the same lock the tee writes under, so no byte is half-written while the text
		// is copied.
		synchronized (console) {
			printed=console.toString("UTF-8");
		}
		assertTrue(printed.contains("Debug mode ON"));
		assertTrue(printed.contains("Sending: demand=Qs481"));
		assertTrue(printed.contains("PFDVr = 140"));
	}
}
