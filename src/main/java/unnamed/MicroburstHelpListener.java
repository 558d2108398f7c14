/*
 * Shows the information of shear event 8 when its "?" button is pressed.
 */
package unnamed;

class MicroburstHelpListener extends EventHelpListener {
	MicroburstHelpListener(RealShear application) {
		super(application, 8);
	}
}
