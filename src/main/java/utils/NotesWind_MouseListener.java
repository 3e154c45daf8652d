/*
 * Shows HTML notes in an undecorated window owned by a parent window, with an optional
 * white-on-black title row above a read-only notes pane. Every constructor fills the title box and
 * the notes pane, then setUpWindow places the window, adds mouse-exit listeners that hide and
 * dispose it, and uses a Robot to move the mouse pointer to a point worked out from the window's
 * location. This class never calls setVisible(true), so the caller must show the window.
 */
package utils;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import resources.Consts;

import view.Boxes;
import view.userMsg.Msg;

public class NotesWind_MouseListener extends JWindow  {
	
	final Box titleBox;
	final JEditorPane notesJep;
		
	public NotesWind_MouseListener(final Window parentWindow, final String title, final URL htmlUrl, final Point locPt) {
		super(parentWindow);
		// Only this constructor registers the parent as a window listener, and it shows an info
		// message if the parent does not implement WindowListener.
		if (!(parentWindow instanceof WindowListener)) {
			String msg =  Consts.NL + "Assigning this window incorrectly !";
			Msg.info(msg, "Uh oh");
		}
		addWindowListener((WindowListener) parentWindow);
		
		this.titleBox = makeTitle(title);
		JEditorPane nJep = null;
		try {
			nJep = new JEditorPane(htmlUrl);
		} catch (IOException e) {
			nJep = new JEditorPane("text/html", "<br/>IO Error reading Info Help");
		}
		notesJep = nJep;
		setUpWindow(parentWindow, locPt);
	}
	
	public NotesWind_MouseListener(final Window parentWindow, final String title, final String notes, final Point locPt) {
		this(parentWindow, title, new JEditorPane("text/html", notes), locPt);
	}
	
	public NotesWind_MouseListener(final Window parentWindow, final String title, final JEditorPane jep, final Point locPt) {
		super(parentWindow);
		titleBox = makeTitle(title);
		notesJep = jep;
		setUpWindow(parentWindow, locPt);
	}
		
	public NotesWind_MouseListener(final Window parentWindow, final Box tBox, final JEditorPane jep, final Point locPt) {
		super(parentWindow);
		titleBox = tBox;
		notesJep = jep;
		setUpWindow(parentWindow, locPt);
	}
	
	/**
	 * A null title gives a null box, which setUpWindow treats as no title row; the box is not
	 * opaque, so the panel's black background shows behind the white label text.
	 */
	private static Box makeTitle(final String title) {
		JLabel lbl = null;
		if (title != null) {
			lbl = new JLabel("    " + title);
			lbl.setForeground(Color.white);
			lbl.setBackground(Color.black);
			lbl.setAlignmentX(LEFT_ALIGNMENT);
			final Box box = Box.createHorizontalBox();
			box.add(lbl);
			box.add(Box.createHorizontalGlue());
			box.setBackground(Color.black);
			box.setOpaque(false);
			return box;
		} else return null;
	}
	
	private void setUpWindow(Window parentWindow, Point locPt) {
		notesJep.setEditable(false);
		notesJep.setBorder(new CompoundBorder(new LineBorder(Color.black, 4), new LineBorder(Color.LIGHT_GRAY, 1)));
		final JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
		pnl.setBackground(Color.black);
		if (titleBox != null) {
			pnl.add(Boxes.cra(5, 10));
			pnl.add(titleBox);
		}
		pnl.add(notesJep);
		setContentPane(pnl);
	
		pack();
		repaint();
				
		// close this notes window when the mouse leaves any of its components
		for (final Component comp : new Component[]{titleBox,notesJep,pnl,this}) {
			// Each component has its own listener, so leaving any one of them, even into another
			// part of the same window, closes the window.
			if (comp != null) comp.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseExited(MouseEvent e) {
					NotesWind_MouseListener.this.setVisible(false); 
					NotesWind_MouseListener.this.dispose();
				}
			});
		}
		
		Point moveMousePt = null;
		// With no location, the mouse target is offset (310, 275) from the parent's screen corner
		// and the window is centred horizontally on the parent, 175 pixels below that target; a
		// parent at (100, 50), 800 wide, with a window 400 wide gives a target of (410, 325) and a
		// window at (300, 500).
		if (locPt == null) {
			Msg.error("hey loc pt null ", "Fix this");
			Point pt = parentWindow.getLocationOnScreen();
			moveMousePt = new Point(pt.x+310, pt.y+275);
			Rectangle par = parentWindow.getBounds();
			final int xx = par.x + ((par.width - getWidth())/2);
			setLocation(xx, moveMousePt.y+175);
		} else {
			// Otherwise the window's corner goes at locPt and the pointer moves 225 right and 175
			// down from it, so locPt (200, 100) puts the pointer at (425, 275).
			moveMousePt = new Point(locPt.x+225,locPt.y+175);
			setLocation(locPt);
		}

		try {
			Robot bot = new Robot();
			bot.mouseMove(moveMousePt.x,moveMousePt.y);
		} catch (AWTException ate) {
			// If a Robot cannot be created, the user is told to move the mouse into and out of the
			// notes to close them.
			String msg = "Dunno why but can't move mouse inside of notes." + Consts.NL + Consts.NL +
				"Please move mouse into/out of notes to close notes.";
			Msg.error(msg, "Mouse Move Problem");
		}
  	}
}
