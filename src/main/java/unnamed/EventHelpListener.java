package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "?" button of one shear event: shows that event's information.
 */
class EventHelpListener implements ActionListener {
	private final int eventId;

	EventHelpListener(RealShear application, int eventId) {
		this.eventId=eventId;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		RealShear.showEventInfo(eventId);
	}
}
