/*
 * Arms shear event 14, or aborts the armed or running event.
 */
package unnamed;

class Landing300ftStartListener extends EventStartListener {
	Landing300ftStartListener(RealShear application) {
		super(application, 14);
	}
}
