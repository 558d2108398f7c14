/*
 * Shows the information of shear event 7 when its "?" button is pressed.
 */
package unnamed;

class ShakedownHelpListener extends EventHelpListener {
	ShakedownHelpListener(RealShear application) {
		super(application, 7);
	}
}
