package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "PSX Server connection" box: ticked, it connects to PSX at the saved host and port;
 * unticked, it closes that connection.
 */
class NetConnListener implements ActionListener {
	NetConnListener(RealShear application) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (RealShear.netConnCheckBox.isSelected()) {
			RealShear.serverConnection=new RealShearNetThread(RealShear.psxHost, RealShear.psxPort, false);
			RealShear.serverConnection.start();
		} else {
			RealShear.psxNetConn=false;
			if (RealShear.serverConnection!=null) {
				RealShear.serverConnection.closeConnection();
			}
		}
	}
}
