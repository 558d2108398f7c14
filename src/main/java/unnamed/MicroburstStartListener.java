/*
 * Arms shear event 8, or aborts the armed or running event.
 */
package unnamed;

class MicroburstStartListener extends EventStartListener {
	MicroburstStartListener(RealShear application) {
		super(application, 8);
	}
}
