/*
 * Shows the information of shear event 17 when its "?" button is pressed.
 */
package unnamed;

class TakeoffDownDraftHelpListener extends EventHelpListener {
	TakeoffDownDraftHelpListener(RealShear application) {
		super(application, 17);
	}
}
