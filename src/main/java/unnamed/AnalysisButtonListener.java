/*
 * Opens the analysis window through RealShear.showAnalysisWindow whenever the button it listens to
 * is pressed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnalysisButtonListener implements ActionListener {
	AnalysisButtonListener(RealShear application) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		RealShear.showAnalysisWindow();
	}
}
