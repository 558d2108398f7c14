/*
 * Writes the slider's value into the number in RealShear.shearVelocityLabel.
 */
package unnamed;

class ShearVelocitySliderListener extends SliderLabelListener {
	ShearVelocitySliderListener(RealShear application) {
		super(RealShear.shearVelocityLabel);
	}
}
