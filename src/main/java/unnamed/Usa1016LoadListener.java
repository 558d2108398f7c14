/*
 * Sends the situation of shear event 5 to PSX when pressed.
 */
package unnamed;

class Usa1016LoadListener extends EventLoadListener {
	Usa1016LoadListener(RealShear application) {
		super(application, 5);
	}
}
