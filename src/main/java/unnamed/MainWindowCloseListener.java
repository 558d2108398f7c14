package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window saves the settings (geometry, pane states, the connection box) and ends
 * the program.
 */
class MainWindowCloseListener extends WindowAdapter {
	MainWindowCloseListener(RealShear application) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		RealShear.saveSettings(RealShear.psxHost, RealShear.psxPort, false);
		System.exit(0);
	}
}
