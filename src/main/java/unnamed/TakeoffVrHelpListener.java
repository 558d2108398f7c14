/*
 * Shows the information of shear event 9 when its "?" button is pressed.
 */
package unnamed;

class TakeoffVrHelpListener extends EventHelpListener {
	TakeoffVrHelpListener(RealShear application) {
		super(application, 9);
	}
}
