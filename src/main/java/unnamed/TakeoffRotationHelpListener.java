/*
 * Shows the information of shear event 10 when its "?" button is pressed.
 */
package unnamed;

class TakeoffRotationHelpListener extends EventHelpListener {
	TakeoffRotationHelpListener(RealShear application) {
		super(application, 10);
	}
}
