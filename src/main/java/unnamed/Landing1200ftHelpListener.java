/*
 * Shows the information of shear event 13 when its "?" button is pressed.
 */
package unnamed;

class Landing1200ftHelpListener extends EventHelpListener {
	Landing1200ftHelpListener(RealShear application) {
		super(application, 13);
	}
}
