/*
 * Arms shear event 3, or aborts the armed or running event.
 */
package unnamed;

class Aal539StartListener extends EventStartListener {
	Aal539StartListener(RealShear application) {
		super(application, 3);
	}
}
