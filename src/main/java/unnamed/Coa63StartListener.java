/*
 * Arms shear event 2, or aborts the armed or running event.
 */
package unnamed;

class Coa63StartListener extends EventStartListener {
	Coa63StartListener(RealShear application) {
		super(application, 2);
	}
}
