/*
 * Builds a MainFrame and checks its layout by walking the component tree. The content pane is a
 * split pane whose left side scrolls a tree of sections and whose right side scrolls a container
 * of three task panes. The test checks the root's label, the labels of the root's children and of
 * its second child, and that only the first task pane is expanded. children lists the toString
 * texts of a node's direct children in order, so the expected strings depend on that order.
 */
package com.braranex.garcheo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.TreeNode;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.JXTree;
import org.junit.jupiter.api.Test;

class MainFrameTest {

	@Test
	void theWindowShowsTheSectionTreeAndTheLabelGroupsWithOnlyTheFirstExpanded() throws Exception {
		MainFrame frame=new MainFrame();
		JSplitPane split=(JSplitPane)frame.getContentPane();
		JXTree tree=(JXTree)((JScrollPane)split.getLeftComponent()).getViewport().getView();
		TreeNode root=(TreeNode)tree.getModel().getRoot();
		assertEquals("SI - Sito", root.toString());
		assertEquals("[OG - Oggetto, LC - Locazione, CS - Loc.Catastale]", children(root).toString());
		assertEquals("[Diocesi, LC - Luogo]", children(root.getChildAt(1)).toString());

		JXTaskPaneContainer container=(JXTaskPaneContainer)((JScrollPane)split.getRightComponent()).getViewport().getView();
		assertEquals(3, container.getComponentCount());
		JXTaskPane first=(JXTaskPane)container.getComponent(0);
		assertEquals("OG - Oggetto", first.getTitle());
		assertTrue(first.isExpanded());
		assertFalse(((JXTaskPane)container.getComponent(1)).isExpanded());
		assertFalse(((JXTaskPane)container.getComponent(2)).isExpanded());
		// Disposing releases the window's native resources so later tests start without it.
		frame.dispose();
	}

	private static List<String> children(TreeNode node) {
		List<String> names=new ArrayList<>();
		for (int i=0;i<node.getChildCount();i++) {
			names.add(node.getChildAt(i).toString());
		}
		return names;
	}
}
