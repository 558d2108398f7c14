/*
 * Shows the information of shear event 2 when its "?" button is pressed.
 */
package unnamed;

class Coa63HelpListener extends EventHelpListener {
	Coa63HelpListener(RealShear application) {
		super(application, 2);
	}
}
