/*
 * Builds the content of the one shared, non-modal help dialog: an overview page and a learn-more
 * page in two editor panes, a scroll pane that shows one of them at a time, and a header row with
 * a title and three buttons. Each constructor registers the instance as a component listener on
 * the dialog and records the main frame's location, so hiding the dialog moves the frame back
 * there. Button clicks swap the viewport's view and set a static current-card field, which
 * hyperlinkUpdate reads so that only links on the learn-more page open in the desktop browser. The
 * panes must exist before commonSetup runs, since it wraps overViewJep.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import resources.Consts;
import resources.Im;

import view.props.PropDisplayer;
import view.userMsg.Msg;

/**
 * Base for help content: an overview pane, a learn-more pane and an exit
 * button, all shown in the shared {@link #helpDlg}.
 */
public abstract class AbsHelpListener implements ActionListener, HyperlinkListener, ComponentListener {

	/* The two panes the scroll pane switches between. */
	protected JEditorPane 		overViewJep;
	protected JEditorPane      	learnMoreJep;
	
	private   JScrollPane      scrlPane;
	
	/**
	 * Captured once, at construction; componentHidden moves the frame back to this point.
	 */
	private final Point jfPt;		// Point of top Jframe when event occurs

	protected final JButton helpContextBtn, learnMoreBtn;
	protected final JButton
	 exitBtn = new JButton("Exit"); ///btn to press to hide the help dialog
	
	/**
	 * Fixed order of overview, learn more, exit; the header lays the buttons out in this order,
	 * and border highlighting walks the same list.
	 */
	private final List<JButton> btnsList;
	
	private static String HELP 		  = "HelpOverview";
	/**
	 * Static, so it is shared by all instances and holds the pane chosen by the last pane button
	 * pressed in any of them.
	 */
	private static String crrntCard	  = HELP;
	private static String LEARN_MORE  = "LearnMore";
	
	/**
	 * This is the Singleton help content dialog you always see. No one is allowed
	 * their own - they all just update this one.
	 */
	public final static JDialog helpDlg = new JDialog(ViewControl.jframe, "Help", false);	
		static { helpDlg.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE); }

	/**
	 * Every change to the content is because a button was pushed.
	 */
	@Override public void actionPerformed(ActionEvent evt) {
		// The cast holds because this listener is only added to the three buttons in btnsList.
		JButton btn = (JButton) evt.getSource();
		if (helpContextBtn == btn) {
			crrntCard = HELP;
			// setCaretPosition throws if the overview document holds fewer than 10 characters.
			overViewJep.setCaretPosition(10);
			scrlPane.getViewport().setView(overViewJep);
			HelpStatics.setBtnBorders(btnsList, btn);
			return;
		}
		if(learnMoreBtn == btn) {
			crrntCard = LEARN_MORE;
			scrlPane.getViewport().setView(learnMoreJep);
			learnMoreJep.scrollRectToVisible(new Rectangle(0,0,10,10));
			HelpStatics.setBtnBorders(btnsList, btn);
			return;
		}
		if(exitBtn == btn) {
			helpDlg.setVisible(false);
			return;
		}
	}
	@Override public void hyperlinkUpdate(HyperlinkEvent hle) {
		if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
			// Activated links on the overview page fall through and do nothing.
			if(LEARN_MORE.equals(crrntCard)) {		// Link activated on the learnMore jep: open it in the browser
				Desktop desktop = Desktop.getDesktop();
				try {
					// Any failure here, such as an unsupported desktop or an unconvertible URL, is
					// caught below and reported to the user instead.
					desktop.browse(hle.getURL().toURI());
				} catch (Exception ex) {
					Msg.info("Can't automatically launch browser."+Consts.NL+Consts.NL
							+ "Go to www.videohelp.example/videos", "Can't Launch Browser");
				}
				return;
			} else {
				return;
			}
		} else { // it's not an ACTivation, do nothing
			return;
		}
	}
	
	/**
	 * For componentHidden(ComponentEvent e) reposition the top JFrame
	 * just the way it was when user came to the help.
	 */
	@Override public void componentHidden(ComponentEvent e) { 
		// Since helpDlg is shared, each instance unregisters itself on the first hide, so later
		// hides no longer restore this instance's stored point.
		helpDlg.removeComponentListener(this);
		ViewControl.jframe.setLocation(jfPt);
	}
	@Override public void componentMoved(ComponentEvent e) {}
	@Override public void componentResized(ComponentEvent e) {}
	@Override public void componentShown(ComponentEvent e) {}
	
	/**
	 * Fills the help dialog with the overview and learn-more pages and shows it.
	 * @param msgOrFile title shown above the buttons
	 * @param helpHtml overview page resource
	 * @param learnMoreHtml learn-more page resource
	 */
	public AbsHelpListener(String msgOrFile, String helpHtml, String learnMoreHtml) {
		// Registered before anything is shown, so the next hide restores the frame location
		// captured on the following line.
		helpDlg.addComponentListener(this);
		jfPt 	 			= ViewControl.jframe.getLocation();

		helpContextBtn 		= new JButton("<html>Overview");
		learnMoreBtn   		= new JButton(ImageIconMaker.makeImageIcon("learnMore.png", 93, 23));
		
		btnsList =  Arrays.asList(helpContextBtn, learnMoreBtn, exitBtn);
		for( JButton b : btnsList) { b.addActionListener(this); }
		// Overview starts highlighted, matching the overview pane that commonSetup places in the
		// viewport.
		HelpStatics.setBtnBorders(btnsList, helpContextBtn);
		
			overViewJep = makeJEditorPane(helpHtml, this);
		     learnMoreJep = makeJEditorPane(learnMoreHtml, this);

		// Must follow the pane creation above, because commonSetup hands overViewJep to the scroll
		// pane.
		helpDlg.setContentPane(commonSetup(msgOrFile));

		Utils.setSizeLocation(helpDlg);

		// Unlike the one-argument constructor, this one shows the dialog immediately.
		helpDlg.setVisible(true);
	}
	
	/**
	 * Fills the help dialog with the overview page and a learn-more pane
	 * supplied by {@link #makeAndModifyEazWhereAndIdFraud()}; doesn't show it.
	 */
	public AbsHelpListener(String helpHtml) {
		helpDlg.addComponentListener(this);
		jfPt 	 			= ViewControl.jframe.getLocation();

		helpContextBtn 		= new JButton("<html>Overview");
		learnMoreBtn   		= new JButton(ImageIconMaker.makeImageIcon("learnMore.png", 93, 23));
		
		btnsList =  Arrays.asList(helpContextBtn, learnMoreBtn, exitBtn);
		for( JButton b : btnsList) { b.addActionListener(this); }
		HelpStatics.setBtnBorders(btnsList, helpContextBtn);
		
			overViewJep = makeJEditorPane(helpHtml, this);
		     // The learn-more pane comes from the overridable factory below rather than from a
		     // resource.
		     learnMoreJep = makeAndModifyEazWhereAndIdFraud();

		String span = "<span style='font-size:.86em'>", spanEnd = "</span>";
		// Header title: each capital letter is followed by the rest of its word in a smaller-font
		// span, and the string ends with a paragraph tag.
		final String Eaz = "E"+span+"ncrypt"+spanEnd+" A"+span+"rchive"+spanEnd+" Z"+span+"ip"+spanEnd+"<p>";
		
		helpDlg.setContentPane(commonSetup(Eaz));
		// The dialog is sized and placed but left hidden.
		Utils.setSizeLocation(helpDlg);
	}

	/**
	 * Returns null here; the one-argument constructor takes whatever an override returns as the
	 * learn-more pane.
	 */
	protected JEditorPane makeAndModifyEazWhereAndIdFraud() {
		return null;
	}
	
	private JPanel commonSetup(String msgOrFileOrEaz) {
		
		scrlPane = new JScrollPane(overViewJep, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			// Each scroll-arrow step moves 48 pixels.
			scrlPane.getVerticalScrollBar().setUnitIncrement(48);
			scrlPane.setAlignmentX(Component.LEFT_ALIGNMENT);
			// Frames the viewport in a 20-pixel peach border, while the scroll pane itself has
			// none.
			scrlPane.setViewportBorder(new LineBorder(PropDisplayer.PEACH_COLOR, 20));
			scrlPane.setBorder(Borders.EMPTY);
		
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(makeBtnBox(msgOrFileOrEaz), BorderLayout.NORTH);
			pnl.add(scrlPane);
		pnl.setBorder(new EmptyBorder(0,0,0,0));

		return pnl;
	}
	
	/**
	 * Places the given dialog 50 pixels right of and 20 pixels below the help dialog;
	 * getLocationOnScreen requires the help dialog to be showing, or it throws.
	 */
	protected static void launchDlg(JDialog dlg) {
		dlg.pack();
		dlg.setLocation(helpDlg.getLocationOnScreen().x+50, helpDlg.getLocationOnScreen().y+20);
		dlg.setVisible(true);
	}
	
	/**
	 * Loads the resource relative to the Im class; a missing resource or a read failure lands in
	 * the catch and shows an error page naming it.
	 */
	protected static JEditorPane makeJEditorPane(String htmlName, AbsHelpListener pchl) {
		JEditorPane jep = null;
		try {
			jep = new JEditorPane(Im.class.getResource(htmlName));
		} catch (Exception e) {
			String errorHtml = "<p style='margin:30pt; font-size:22pt'>I/O error reading '"+htmlName+"'";
			jep = new JEditorPane("text/html", errorHtml);
		}
		jep.setEditable(false);
		// Links in either pane are routed to this listener's hyperlinkUpdate.
		jep.addHyperlinkListener(pchl);
		jep.setAlignmentX(Component.LEFT_ALIGNMENT);
		jep.setBorder(Borders.EMPTY);
		return jep;
	}
	private Box makeBtnBox(String msgOrFileOrEaz) {
		int height = 40;
		Dimension dim  = new Dimension(140,height);
		
		Box btnBx = Box.createHorizontalBox();
		
		// Each button gets a 15 by 5 spacer before it and a fixed 140 by 40 size, so the box
		// layout neither stretches nor shrinks it.
		for(JButton b : btnsList) {
			btnBx.add(Boxes.cra(15, 5));
			btnBx.add(b);
			b.setMinimumSize(dim); b.setPreferredSize(dim); b.setMaximumSize(dim);
		}
		
		// Paints a vertical gradient, white at the top to peach at the bottom, over its full
		// height before the children are drawn.
		Box box = new Box(BoxLayout.X_AXIS) {
			@Override public void paintComponent(Graphics g){
				super.paintComponent(g);
				Graphics2D g2 = (Graphics2D) g;
				Rectangle rect = this.getBounds();
				int h = rect.height;
				int w = rect.width;
				GradientPaint gp = new GradientPaint(0f,0f, Color.white, 0, h, PropDisplayer.PEACH_COLOR);			
				g2.setPaint(gp);
				g2.fillRect(0,0, w, h);
			}
		};
		
		JLabel l = new JLabel("<html><body><p style='font:bold 22pt arial; color:rgb(64,64,16)'>"
				+"&emsp;"+msgOrFileOrEaz+"</p></body></html>");
		Box lbox = Box.createHorizontalBox();
		lbox.add(l);
		
		box.add(Boxes.cra(20, 5)); box.add(l);
		box.add(Boxes.cra(5,  5)); box.add(btnBx);
		box.add(Boxes.cra(35, 5));
		box.add(Box.createHorizontalGlue());
		
		// Vertically centres the label, spacers and button row within the header.
		for(Component c : box.getComponents()) { ((JComponent)c).setAlignmentY(Component.CENTER_ALIGNMENT); }
		
		return box;
	}
	
	
	
	/**
	 * Prints the width and height of each screen's display mode, moves the help dialog to x 2000,
	 * prints the bounds of its graphics configuration, then exits with status -1.
	 */
	public static void mainXXX(String [] args) throws Exception {
		UIManager.setLookAndFeel(
				"com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		for(GraphicsDevice gd : ge.getScreenDevices()) {
			System.out.println("w: "+gd.getDisplayMode().getWidth()
					+ "  h: "+gd.getDisplayMode().getHeight());
		}

		AbsHelpListener.helpDlg.setLocation(2000,0);
		GraphicsConfiguration gc = AbsHelpListener.helpDlg.getGraphicsConfiguration();
		System.out.println("gc x/y :  "+gc.getBounds().x+", "+gc.getBounds().y+" -to- "+gc.getBounds().width+", "+gc.getBounds().height);		
		System.exit(-1);
		
	}
}
