/*
 * Shows the information of shear event 18 when its "?" button is pressed.
 */
package unnamed;

class HeadThenTailHelpListener extends EventHelpListener {
	HeadThenTailHelpListener(RealShear application) {
		super(application, 18);
	}
}
