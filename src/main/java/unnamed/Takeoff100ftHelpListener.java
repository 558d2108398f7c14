/*
 * Shows the information of shear event 11 when its "?" button is pressed.
 */
package unnamed;

class Takeoff100ftHelpListener extends EventHelpListener {
	Takeoff100ftHelpListener(RealShear application) {
		super(application, 11);
	}
}
