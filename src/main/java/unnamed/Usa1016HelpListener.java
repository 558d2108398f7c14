/*
 * Shows the information of shear event 5 when its "?" button is pressed.
 */
package unnamed;

class Usa1016HelpListener extends EventHelpListener {
	Usa1016HelpListener(RealShear application) {
		super(application, 5);
	}
}
