/*
 * Arms shear event 1, or aborts the armed or running event.
 */
package unnamed;

class Dal191StartListener extends EventStartListener {
	Dal191StartListener(RealShear application) {
		super(application, 1);
	}
}
