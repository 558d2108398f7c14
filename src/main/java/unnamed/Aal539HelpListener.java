/*
 * Shows the information of shear event 3 when its "?" button is pressed.
 */
package unnamed;

class Aal539HelpListener extends EventHelpListener {
	Aal539HelpListener(RealShear application) {
		super(application, 3);
	}
}
