/*
 * Writes the slider's value into the number in RealShear.verticalShearLabel.
 */
package unnamed;

class VerticalShearSliderListener extends SliderLabelListener {
	VerticalShearSliderListener(RealShear application) {
		super(RealShear.verticalShearLabel);
	}
}
