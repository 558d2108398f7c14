/*
 * Shows the information of shear event 6 when its "?" button is pressed.
 */
package unnamed;

class Shear198HelpListener extends EventHelpListener {
	Shear198HelpListener(RealShear application) {
		super(application, 6);
	}
}
