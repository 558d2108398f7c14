/*
 * Sends the situation of shear event 13 to PSX when pressed.
 */
package unnamed;

class LandingLoadListener extends EventLoadListener {
	LandingLoadListener(RealShear application) {
		super(application, 13);
	}
}
