/*
 * Shows the information of shear event 15 when its "?" button is pressed.
 */
package unnamed;

class TakeoffRotationDraftHelpListener extends EventHelpListener {
	TakeoffRotationDraftHelpListener(RealShear application) {
		super(application, 15);
	}
}
