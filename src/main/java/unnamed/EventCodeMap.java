package unnamed;

/**
 * Scenario code of each shear event, indexed by event id - 1. The event id is the place of the
 * event's start button in the order RealShear declares them; showEventInfo, loadSituation and
 * resetEventButtonLabel switch on the code.
 */
class EventCodeMap {
	static final int[] codes={2,3,4,1,5,8,9,21,10,11,12,13,14,15,16,17,18,19,20};
}
