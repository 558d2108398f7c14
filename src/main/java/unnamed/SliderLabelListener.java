package unnamed;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps a slider's label in step with its value: the number in the label's text becomes the
 * slider's value.
 */
class SliderLabelListener implements ChangeListener {
	private final JLabel label;

	SliderLabelListener(JLabel label) {
		this.label=label;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		int value=((JSlider)e.getSource()).getValue();
		label.setText(label.getText().replaceFirst("\\d+", String.valueOf(value)));
	}
}
