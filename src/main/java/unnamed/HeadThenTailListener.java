/*
 * Arms shear event 18, or aborts the armed or running event.
 */
package unnamed;

class HeadThenTailListener extends EventStartListener {
	HeadThenTailListener(RealShear application) {
		super(application, 18);
	}
}
