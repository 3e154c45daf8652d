/*
 * Builds a modal dialog owned by ViewControl.jframe that shows a title, a read-only one-line field
 * listing the included file extensions from PropsZC, and an HTML editor pane that starts empty.
 * The parts are stacked top to bottom in one BoxLayout panel with spacer boxes between them, and
 * pack() sizes the dialog from that panel's preferred size.
 */
package utils;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import utils.props.PropsZC;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ViewControl;

public class NotesModalDialog extends JDialog {
	
	private final JLabel titleLbl; 
    /**
     * Package-visible, so code in the same package can put HTML into the pane after construction.
     */
    final JEditorPane jePane;
	
	private NotesModalDialog(String title) {
		super(ViewControl.jframe, true);
		// Clicking the window's close button does nothing, so the dialog must be hidden or
		// disposed by code.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		titleLbl = new JLabel(title);
		jePane = new JEditorPane("text/html", "");
		
		Dimension lblD = new Dimension(500, 60);
		Dimension jepaneD = new Dimension(500, 175);
		Dimension pnlD = new Dimension(500, 250);
		Dimension dlgD = new Dimension(500, 300);
		
		titleLbl.setFont(Fonts.F_ARIAL_18);
		titleLbl.setSize(lblD);
		titleLbl.setAlignmentX(LEFT_ALIGNMENT);
		
		final JLabel extLbl = new JLabel("Chosen (included) file extensions"); 
		final String exts = PropsZC.getProps().getExtensionsIncluded();
		final JTextField tfExt = new JTextField(exts);
		tfExt.setEditable(false);
		// The extension list stays on one line and scrolls sideways only when it is wider than the
		// 400-pixel preferred width.
		final JScrollPane scrlPane = new JScrollPane(tfExt, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrlPane.setPreferredSize(new Dimension(400, 60));	
		
		jePane.setBackground(new Color(245, 235, 235));
		jePane.setBorder(new CompoundBorder(Borders.BRD_LINE_GRAY, new EmptyBorder(2,2,2,2)));
		jePane.setAlignmentX(LEFT_ALIGNMENT);
		jePane.setSize(jepaneD);
		
		final JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(titleLbl);
		pnl.add(Boxes.cra(5, 25));
		pnl.add(extLbl);
		pnl.add(Boxes.cra(5, 10));
		pnl.add(scrlPane);
		pnl.add(Boxes.cra(5, 15));
		pnl.add(jePane);
		pnl.add(Boxes.cra(5, 15));
		pnl.setBackground(new Color(245, 235, 235));
		pnl.setBorder(new EmptyBorder(20,20,20,20));
		pnl.setMinimumSize(pnlD);
		pnl.setPreferredSize(pnlD);
		pnl.setSize(pnlD);
	
		add(pnl);
		
		getContentPane().setSize(dlgD);
		// pack() sizes the dialog from the panel's 500x250 preferred size, and the layout then
		// sets the children's sizes, so the setSize calls above do not decide the final sizes.
		pack();
	}
}
