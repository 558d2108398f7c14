/*
 * Shows the information of shear event 14 when its "?" button is pressed.
 */
package unnamed;

class Landing300ftHelpListener extends EventHelpListener {
	Landing300ftHelpListener(RealShear application) {
		super(application, 14);
	}
}
