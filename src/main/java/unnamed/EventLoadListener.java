package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Load button of one shear event: sends the event's situation to PSX.
 */
class EventLoadListener implements ActionListener {
	private final int eventId;

	EventLoadListener(RealShear application, int eventId) {
		this.eventId=eventId;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		RealShear.loadSituation(eventId);
	}
}
