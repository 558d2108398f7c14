/*
 * Shows the information of shear event 19 when its "?" button is pressed.
 */
package unnamed;

class TailwindHelpListener extends EventHelpListener {
	TailwindHelpListener(RealShear application) {
		super(application, 19);
	}
}
