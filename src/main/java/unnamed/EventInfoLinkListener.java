package unnamed;

import java.awt.Desktop;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens an activated link in the desktop's browser. It serves the event information dialogs and,
 * through its subclasses, the update, agreement and instructions panes.
 */
class EventInfoLinkListener implements HyperlinkListener {
	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType()==HyperlinkEvent.EventType.ACTIVATED) {
			try {
				Desktop.getDesktop().browse(e.getURL().toURI());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
