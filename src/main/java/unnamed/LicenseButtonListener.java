/*
 * Opens the licence entry dialog through RealShear.showLicenseDialog whenever the button it
 * listens to is pressed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LicenseButtonListener implements ActionListener {
	LicenseButtonListener(RealShear application) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		RealShear.showLicenseDialog();
	}
}
