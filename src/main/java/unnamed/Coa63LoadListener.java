/*
 * Sends the situation of shear event 2 to PSX when pressed.
 */
package unnamed;

class Coa63LoadListener extends EventLoadListener {
	Coa63LoadListener(RealShear application) {
		super(application, 2);
	}
}
