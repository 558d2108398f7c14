/*
 * Opens activated links in the desktop browser, through its inherited hyperlinkUpdate.
 */
package unnamed;

class EulaLinkListener extends EventInfoLinkListener {
	EulaLinkListener(RealShear application) {
	}
}
