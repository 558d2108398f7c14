/*
 * Shows the information of shear event 4 when its "?" button is pressed.
 */
package unnamed;

class Paa759HelpListener extends EventHelpListener {
	Paa759HelpListener(RealShear application) {
		super(application, 4);
	}
}
