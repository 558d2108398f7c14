/*
 * Installs each of six Synthetica themes through UIManager by class name. For every theme it
 * checks the ID and name, the background of a new panel, the foreground of a new label and the
 * Label.font. Components are created after each install so they take that theme's defaults.
 */
package de.javasoft.plaf.synthetica;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class ThemesTest {

	@Test
	void eachThemeInstallsByClassNameKeepsItsIdAndNameColoursTheComponentsAndGivesItsLabelFont() throws Exception {
		// Each row holds the theme name, then the panel background and the label foreground in the
		// #RRGGBB form that Color.decode reads.
		String[][] themes={
			{"BlackMoon", "#101018", "#D8D8E8"},
			{"BlackStar", "#0A0A0A", "#F0E68C"},
			{"BlueMoon", "#C8D8F0", "#10203C"},
			{"GreenDream", "#D0EDD0", "#0F3C14"},
			{"MauveMetallic", "#D8C8DC", "#3C1E46"},
			{"OrangeMetallic", "#F0D8B8", "#4A2800"},
		};
		for (String[] theme : themes) {
			UIManager.setLookAndFeel("de.javasoft.plaf.synthetica.Synthetica"+theme[0]+"LookAndFeel");
			assertEquals("Synthetica"+theme[0]+"LookAndFeel", UIManager.getLookAndFeel().getID());
			assertEquals("Synthetica "+theme[0]+" Look and Feel", UIManager.getLookAndFeel().getName());
			assertEquals(Color.decode(theme[1]), new JPanel().getBackground(), theme[0]);
			assertEquals(Color.decode(theme[2]), new JLabel("x").getForeground(), theme[0]);
			assertEquals(new Font("Dialog", Font.PLAIN, 12), UIManager.getFont("Label.font"), theme[0]);
		}
	}
}
