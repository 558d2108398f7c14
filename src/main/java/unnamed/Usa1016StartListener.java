/*
 * Arms shear event 5, or aborts the armed or running event.
 */
package unnamed;

class Usa1016StartListener extends EventStartListener {
	Usa1016StartListener(RealShear application) {
		super(application, 5);
	}
}
