/*
 * Shows the information of shear event 16 when its "?" button is pressed.
 */
package unnamed;

class TakeoffDraftsHelpListener extends EventHelpListener {
	TakeoffDraftsHelpListener(RealShear application) {
		super(application, 16);
	}
}
