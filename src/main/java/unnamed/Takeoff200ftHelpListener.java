/*
 * Shows the information of shear event 12 when its "?" button is pressed.
 */
package unnamed;

class Takeoff200ftHelpListener extends EventHelpListener {
	Takeoff200ftHelpListener(RealShear application) {
		super(application, 12);
	}
}
