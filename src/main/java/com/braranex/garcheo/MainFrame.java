/*
 * Builds a Swing window split side by side: a tree of section headings on the left, and stacked
 * collapsible panes of field labels on the right. main creates the frame and shows it. The
 * constructor calls initialize, which sets the frame's size, title and close behaviour, and
 * installs the split pane that getJContentPane builds once and caches in a field. Every tree node
 * and label is static text, with no input fields or listeners.
 */
package com.braranex.garcheo;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.VerticalLayout;

public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Cached split pane. It stays null until the first getJContentPane call fills it.
	 */
	private JSplitPane jContentPane = null;

	public MainFrame() {
		super();
		initialize();
	}

	public static void main(String[] args) {
		new MainFrame().setVisible(true);
	}

	private void initialize() {
		this.setSize(500, 400);
		this.setContentPane(getJContentPane());
		this.setTitle("Applicazione di Prova");
		// Closing the window ends the whole program.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	private JSplitPane getJContentPane() {
		// Builds the pane lazily, so later calls return the same instance instead of rebuilding
		// the tree and panes.
		if (jContentPane == null) {
			
			DefaultMutableTreeNode tempNode;
			// The root gets three children, and the second child holds two children of its own, so
			// the tree is three levels deep.
			DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("SI - Sito");
			
			tempNode = new DefaultMutableTreeNode("OG - Oggetto");
			rootNode.add(tempNode);
			
			tempNode = new DefaultMutableTreeNode("LC - Locazione");
			DefaultMutableTreeNode tempNodeFig = new DefaultMutableTreeNode("Diocesi");
			tempNode.add(tempNodeFig);
			tempNodeFig = new DefaultMutableTreeNode("LC - Luogo");
			tempNode.add(tempNodeFig);
			rootNode.add(tempNode);
			
			tempNode = new DefaultMutableTreeNode("CS - Loc.Catastale");
			rootNode.add(tempNode);
			
			JXTree tree = new JXTree(rootNode);
			
			// Stacks the three task panes vertically. The first keeps the default expanded state
			// and the other two start collapsed.
			JXTaskPaneContainer taskPaneContainer = new JXTaskPaneContainer();
				
			JXTaskPane taskPane = new JXTaskPane() ;
			taskPane.setTitle("OG - Oggetto");
			taskPane.add(new JLabel("OGTD - Definizione:"));
			taskPane.add(new JLabel("OGTC - Categoria:"));
			taskPane.add(new JLabel("OGTF - Funzione:"));
			taskPane.add(new JLabel("OGTN - Denominazione:"));
			taskPane.add(new JLabel("OGTU - Denominazione storica:"));
			taskPaneContainer.add(taskPane);
			
			taskPane = new JXTaskPane();
			taskPane.setExpanded(false);
			taskPane.setTitle("LC - Localizzazione");
			super.setLayout(new VerticalLayout());
			taskPane.add(new JLabel("Stato:"));
			taskPane.add(new JLabel("Regione:"));
			taskPane.add(new JLabel("Provincia:"));
			taskPane.add(new JLabel("Comune:"));
			taskPane.add(new JLabel("Localit\u00e0:"));
			taskPane.add(new JLabel("Altra ripartizione:"));
			taskPane.add(new JLabel("Indirizzo:"));
			taskPane.add(new JLabel("Altre vie di comunicazione:"));
			taskPane.add(new JLabel("Altra localit\u00e0:"));
			
			taskPaneContainer.add(taskPane);

			taskPane = new JXTaskPane();
			taskPane.setExpanded(false);
			taskPane.setTitle("CS - Locazione Catastale");
			super.setLayout(new VerticalLayout());
			taskPane.add(new JLabel("Tipo:"));
			taskPane.add(new JLabel("Foglio:"));
			taskPane.add(new JLabel("Particella:"));
			taskPane.add(new JLabel("Proprietari:"));
			taskPaneContainer.add(taskPane);
			
			// A default JSplitPane places its components side by side. Each side is wrapped in a
			// scroll pane so a tree or label list that outgrows its half can scroll.
			jContentPane = new JSplitPane();
			jContentPane.setLeftComponent(new JScrollPane(tree));
			jContentPane.setRightComponent(new JScrollPane(taskPaneContainer));
		}
		return jContentPane;
	}

}
