package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTaskPane;

/**
 * Starts RealShear as a user does, answers its dialogs, and finds its components. Also the main
 * class of the child JVMs that StartupTest runs for the scenarios that end the program.
 */
class ProgramDriver {
	/** The text of every dialog that was answered, in order. */
	static final List<String> dialogs=Collections.synchronizedList(new ArrayList<String>());

	/** Points user.home at a fresh folder; with ini, RealShear.ini holds it before the start. */
	static Path newHome(String ini) throws IOException {
		Path home=Files.createTempDirectory("realshear-home");
		System.setProperty("user.home", home.toString());
		if (ini!=null) {
			Files.createDirectories(home.resolve("Documents/.ExampleVendor"));
			Files.write(home.resolve("Documents/.ExampleVendor/RealShear.ini"), ini.getBytes(StandardCharsets.UTF_8));
		}
		return home;
	}

	/** Answers every option pane with the option (0 is Yes and OK), records and prints its text. */
	static void answerDialogs(final int option) {
		Thread answerer=new Thread(() -> {
			List<JOptionPane> answered=new ArrayList<>();
			while (true) {
				for (Window window : Window.getWindows()) {
					final JOptionPane pane=window instanceof JDialog && window.isShowing() ? find(window, JOptionPane.class, p -> true) : null;
					if (pane!=null && !answered.contains(pane)) {
						answered.add(pane);
						Object message=pane.getMessage();
						String text=message instanceof JEditorPane ? ((JEditorPane)message).getText() : String.valueOf(message);
						dialogs.add(text);
						System.out.println("dialog: "+text.replaceAll("\\s+", " "));
						SwingUtilities.invokeLater(() -> pane.setValue(option));
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		answerer.setDaemon(true);
		answerer.start();
	}

	/** Starts the program through its main and waits until its main window shows. */
	static JFrame start(String... args) throws Exception {
		RealShear.main(args);
		JFrame frame=(JFrame)staticField("mainFrame");
		waitFor(frame::isShowing, 30);
		Thread.sleep(500);
		return frame;
	}

	static Object staticField(String name) throws Exception {
		Field field=RealShear.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		long end=System.currentTimeMillis()+seconds*1000L;
		while (!condition.call()) {
			if (System.currentTimeMillis()>end) {
				throw new AssertionError("timed out after "+seconds+" s");
			}
			Thread.sleep(50);
		}
	}

	static <T> T find(Component root, Class<T> type, Predicate<T> match) {
		if (type.isInstance(root) && match.test(type.cast(root))) {
			return type.cast(root);
		}
		if (root instanceof Container) {
			for (Component child : ((Container)root).getComponents()) {
				T found=find(child, type, match);
				if (found!=null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The button with this text, or else the first whose text starts so. */
	static AbstractButton button(Component root, String textStart) {
		AbstractButton button=find(root, AbstractButton.class, b -> b.getText().equals(textStart));
		if (button==null) {
			button=find(root, AbstractButton.class, b -> b.getText().startsWith(textStart));
		}
		if (button==null) {
			throw new AssertionError("no button "+textStart);
		}
		return button;
	}

	/** The "?" (or Load) button beside the start button whose text starts so. */
	static AbstractButton sibling(Component root, String startText, String text) {
		return button(button(root, startText).getParent(), text);
	}

	/** Clicks as a user does, on the event dispatch thread, without waiting for dialogs. */
	static void click(AbstractButton button) throws Exception {
		SwingUtilities.invokeLater(button::doClick);
		Thread.sleep(300);
	}

	static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/** Runs this class as a child JVM with the same class path, the options, the home and the scenario. */
	static Process child(List<String> options, Path home, String scenario, String... args) throws IOException {
		List<String> command=new ArrayList<>();
		command.add(System.getProperty("java.home")+File.separator+"bin"+File.separator+"java");
		command.addAll(options);
		command.add("-Duser.home="+home);
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(ProgramDriver.class.getName());
		command.add(scenario);
		Collections.addAll(command, args);
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	/**
	 * A scenario that ends the program: "decline" answers No; "close" saves host and port, opens the
	 * analysis window, connects, collapses the Settings pane and closes the main window; "expire" lets the
	 * time limit run out.
	 */
	public static void main(String[] args) throws Exception {
		String scenario=args[0];
		answerDialogs(scenario.equals("decline") ? JOptionPane.NO_OPTION : JOptionPane.YES_OPTION);
		JFrame frame=start();
		if (scenario.equals("close")) {
			find(frame, JTextField.class, f -> f.getText().equals("localhost")).setText("127.0.0.1");
			find(frame, JTextField.class, f -> f.getText().equals("10747")).setText(args[1]);
			click(button(frame, "Save"));
			click(button(frame, "Show Analysis Window"));
			click(button(frame, "PSX Server connection"));
			onEdt(() -> {
				find(frame, JXTaskPane.class, p -> p.getTitle().equals("Settings")).setCollapsed(true);
				frame.setBounds(40, 30, 700, 900);
			});
			Thread.sleep(1500);
			onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		} else if (scenario.equals("expire")) {
			RealShear.demoExpiry=System.currentTimeMillis()/1000-1;
		}
		Thread.sleep(60000);
		System.out.println("still running");
		System.exit(3);
	}
}
