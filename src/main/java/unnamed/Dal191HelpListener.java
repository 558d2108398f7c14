/*
 * Shows the information of shear event 1 when its "?" button is pressed.
 */
package unnamed;

class Dal191HelpListener extends EventHelpListener {
	Dal191HelpListener(RealShear application) {
		super(application, 1);
	}
}
