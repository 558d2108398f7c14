package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;

/**
 * Start button of one shear event. With no event armed it arms this one; RealShearNetThread then
 * waits for the activation criteria and plays the profile. With an event armed or running it
 * aborts that event.
 */
class EventStartListener implements ActionListener {
	private final int eventId;

	EventStartListener(RealShear application, int eventId) {
		this.eventId=eventId;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (RealShear.statusStep==1) {
			JButton button=(JButton)e.getSource();
			RealShear.selectedEvent=eventId;
			RealShear.startDate=new Date();
			RealShear.abortStatus=4;
			RealShear.statusLabel.setText("Shear event armed: "+button.getText());
			button.setText("Abort event");
			RealShear.statusStep=2;
		} else if (RealShear.statusStep==4) {
			// RealShearNetThread sends the profile's last, calm step and restores the button.
			RealShear.abortStatus=1;
		} else {
			RealShear.resetShearStatus();
			RealShear.resetEventButtonLabel();
		}
	}
}
