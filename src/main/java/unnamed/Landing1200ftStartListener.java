/*
 * Arms shear event 13, or aborts the armed or running event.
 */
package unnamed;

class Landing1200ftStartListener extends EventStartListener {
	Landing1200ftStartListener(RealShear application) {
		super(application, 13);
	}
}
