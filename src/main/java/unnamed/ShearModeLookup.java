package unnamed;

/**
 * Shear profile mode of each shear event, indexed by event id - 1. RealShearNetThread switches on
 * the mode to pick the profile, its activation criteria and its scaling.
 */
class ShearModeLookup {
	static final int[] modeIndex={3,4,5,1,2,6,7,19,8,9,10,11,12,13,14,15,16,17,18};
}
