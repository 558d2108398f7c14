package de.javasoft.plaf.synthetica;

import java.text.ParseException;

import javax.swing.plaf.synth.SynthLookAndFeel;

/**
 * Base class of the Synthetica themes: a Synth look and feel whose styles come from the theme's
 * Synth XML file, a resource path relative to this class.
 */
public class SyntheticaLookAndFeel extends SynthLookAndFeel {

	public SyntheticaLookAndFeel(String xmlFile) {
		try {
			load(SyntheticaLookAndFeel.class.getResourceAsStream(xmlFile), SyntheticaLookAndFeel.class);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Unable to load the theme " + xmlFile, e);
		}
	}

}
