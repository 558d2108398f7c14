package unnamed;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Keeps the demo or licence time limit in force: once the clock passes RealShear.demoExpiry
 * (epoch seconds), it shows the expired message and ends the program, when the message is
 * closed or half a minute later at the latest.
 */
class LicenseWatcher extends Thread {
	LicenseWatcher() {
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (System.currentTimeMillis()/1000<=RealShear.demoExpiry) {
				sleep(1000L);
			}
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					JOptionPane.showMessageDialog(null, RealShear.expiredMessage, RealShear.windowTitle, JOptionPane.ERROR_MESSAGE);
					System.exit(0);
				}
			});
			sleep(30000L);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		System.exit(0);
	}
}
