/*
 * Two text fields take a licensee name and a code, filled in advance with RealShear's current
 * values, and the button checks the pair with RealShear.validateLicense. Only an accepted pair is
 * written as a JSON object with the keys Name and License. The dialog then hides and the program
 * relaunches.
 */
package unnamed;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.json.simple.JSONObject;

/**
 * Licence entry: the licensee's name and the licence code. A pair that validateLicense accepts is
 * saved as RealShear.lic and the program restarts with it.
 */
class LicenseDialog extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;
	private final JTextField nameField=new JTextField(RealShear.licensee, 30);
	private final JTextField codeField=new JTextField(RealShear.licenseCode, 30);

	LicenseDialog() {
		super(RealShear.windowTitle+" License");
		JPanel panel=new JPanel(new GridLayout(0,1));
		panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		panel.add(new JLabel("Licensee name:"));
		panel.add(nameField);
		panel.add(new JLabel("License code:"));
		panel.add(codeField);
		JButton okButton=new JButton("Validate and save license");
		okButton.addActionListener(this);
		panel.add(okButton);
		getContentPane().add(panel);
		pack();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Both values are trimmed, and the trimmed pair is the one that is validated and saved.
		String name=nameField.getText().trim();
		String code=codeField.getText().trim();
		if (!RealShear.validateLicense(name, code)) {
			// A rejected pair leaves the licence file as it was.
			return;
		}
		JSONObject license=new JSONObject();
		license.put("Name", name);
		license.put("License", code);
		// try-with-resources closes the writer. A failed write shows the error and returns before
		// the relaunch, so the program goes on with its current licence.
		try (FileWriter file=new FileWriter(RealShear.settingsDirectory() + "/RealShear.lic")) {
			file.write(license.toString());
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(this, "Unable to save the license:\n"+ex, RealShear.windowTitle, JOptionPane.ERROR_MESSAGE);
			return;
		}
		JOptionPane.showMessageDialog(this, String.format("License saved to %s/RealShear.lic. RealShear restarts now.", RealShear.settingsDirectory()), RealShear.windowTitle, JOptionPane.INFORMATION_MESSAGE);
		setVisible(false);
		RealShear.relaunchApplication();
	}
}
