package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * The Save button: takes the PSX host and port from their fields and saves the settings.
 */
class SaveSettingsListener implements ActionListener {
	private final JTextField hostField;
	private final JTextField portField;

	SaveSettingsListener(RealShear application, JTextField hostField, JTextField portField) {
		this.hostField=hostField;
		this.portField=portField;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		RealShear.psxHost=hostField.getText().trim();
		RealShear.psxPort=Integer.parseInt(portField.getText().trim());
		RealShear.saveSettings(RealShear.psxHost, RealShear.psxPort, true);
	}
}
