/*
 * Arms shear event 6, or aborts the armed or running event.
 */
package unnamed;

class Shear198StartListener extends EventStartListener {
	Shear198StartListener(RealShear application) {
		super(application, 6);
	}
}
