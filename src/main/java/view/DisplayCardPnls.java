/*
 * Shows a help panel of five named cards with tab-like buttons, previous and next image buttons
 * and an Exit button that hides and disposes the owning dialog. Card images come from PNG entries
 * in the running jar whose names end in protect, one digit and png. Card 0 is a single image,
 * cards 1 to 3 each stack two images in a vertical scroll pane, and card 4 is an HTML pane over a
 * background picture. Each button move sets the current button, and renderBtns redraws every
 * button's border to mark it. Activated hyperlinks open in the desktop browser, with an info
 * message if that fails.
 */
package view;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import resources.Consts;
import resources.Im;

import utils.init.JarReader;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public class DisplayCardPnls extends JPanel implements ActionListener,
	    HyperlinkListener {
    
    final JDialog  _parentDlg;
	final JPanel cardsPnl;
    final JPanel[] cardPnlArray;
	final JButton[] btns;
	final JButton previousBtn;
	final JButton nextBtn;
	final JButton exitBtn;
	final CardLayout cardlay = new CardLayout();
	JButton crrntBtn;
	Border nrmlBorder;
	/**
	 * Serves both as the CardLayout key of each card and as the tab button labels; index i ties
	 * btns[i] to the i-th card added to cardsPnl.
	 */
	private static final String[] pnlStrNames = new String[]{
		"OverView",  
		"Trusting Insights",
		"Suggestions",
		"Attacks",
		"Who & Links"
	};
	public static final Dimension cardPnlDim = new Dimension(875, 800);
	
	@Override public Dimension getPreferredSize() { return cardPnlDim; }
	@Override public Dimension getMaximumSize()   { return cardPnlDim; }
	
	@Override public void actionPerformed(ActionEvent e){
		// Tab buttons are matched by identity to find their index, and the return keeps a tab
		// click from reaching the navigation checks below.
		JButton btn = (JButton)e.getSource();
		for( int i = 0; i < btns.length; i++)
			if( btn == btns[i] ){
				cardlay.show(cardsPnl, pnlStrNames[i]);
			    crrntBtn = btn;
			    renderBtns();
			    return;
			}
		if( btn == previousBtn ){
			// CardLayout only moves the card, so setBtn then finds the newly visible card and
			// marks its tab.
			cardlay.previous(cardsPnl);
			setBtn();
		}else if( btn == nextBtn ){
			cardlay.next(cardsPnl);
			setBtn();
		}else if( btn == exitBtn ){
			_parentDlg.setVisible(false);
			_parentDlg.dispose();
		}
	}
	//find the visible card, make its corresponding btn the current btn
	private void setBtn(){
		// This relies on cardsPnl holding its cards in the same order as btns; CardLayout shows
		// one card at a time, so one button is chosen.
		for( int i = 0; i < cardsPnl.getComponentCount(); i++)
			if( cardsPnl.getComponent(i).isVisible()){
				crrntBtn = btns[i];
				renderBtns();
			}
	}
	
	private void renderBtns(){
		// Every button is first reset to the border saved in makeBtns, so only the current one
		// keeps the peach-outside, black-inside 3 px double border.
		for( JButton b : btns ){
			b.setBorder(nrmlBorder);
			if( b == crrntBtn ){
				b.setBorder(new CompoundBorder(
						new LineBorder(PropDisplayer.PEACH_COLOR, 3), new LineBorder(Color.black, 3)));
			}
		}
	}
	@Override public void hyperlinkUpdate(HyperlinkEvent hle) {
        // ENTERED and EXITED events, fired as the mouse moves over a link, are ignored.
        if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
         Desktop desktop = Desktop.getDesktop();
         try {
         // The catch covers a failed URL to URI conversion and a failed browse alike, falling back
         // to a message naming the video page.
         desktop.browse(hle.getURL().toURI());
         } catch (Exception ex) {
         	Msg.info(Consts.NL +
         		"Can't automatically launch browser."+ Consts.NL + Consts.NL + 
         		"Our table of video contents at  <b>www.cipher-tutorials.example/videos.html</b>",
         		"Can't Launch Browser");
         	return;
         }
        }
       }
	
	
	public DisplayCardPnls(final JDialog parentDlg){
		_parentDlg = parentDlg;
		
		// This has to run before the makeScrl calls, which read cardPnlArray; fewer than seven
		// matching PNGs would make index 6 out of range.
		cardPnlArray = makeBiPanels();
		
		cardsPnl = new JPanel(cardlay);
		cardsPnl.add(cardPnlArray[0], pnlStrNames[0]);
		cardsPnl.add(makeScrl(1, 2), 		pnlStrNames[1]);
		cardsPnl.add(makeScrl(3, 4),    	pnlStrNames[2]);
		cardsPnl.add(makeScrl(5, 6),    	pnlStrNames[3]);
		cardsPnl.add(makeLinksBox(this),pnlStrNames[4]);
		 
		previousBtn = new JButton(ImageIconMaker.makeImageIcon("/resources/keystores/info/previousBtn.png"));
		nextBtn     = new JButton(ImageIconMaker.makeImageIcon("/resources/keystores/info/nextBtn.png"));
		
		JButton navBtns[] = new JButton[]{previousBtn, nextBtn};
		for( JButton b : navBtns ){
			// No border and no filled content area, so only the arrow image shows.
			b.setBorder(null);
			b.setContentAreaFilled(false);
			b.addActionListener(this);
		}
		
		exitBtn   = new JButton("<html><center><div style='font-size:14pt; margin:3pt 0pt'>Exit");
		exitBtn.addActionListener(this);
		// makeBtns also sets crrntBtn to the first tab and saves nrmlBorder, which renderBtns
		// needs.
		this.btns = makeBtns();
		
		Box btnBox = makeBtnBox(previousBtn, nextBtn, btns, exitBtn);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(cardsPnl);
		add(btnBox);
		add(Boxes.cra(5,15));
	}
	
	private JScrollPane makeScrl(int firstIdx, int secondIdx){
		Box box = Box.createVerticalBox();
		
		box.add(cardPnlArray[firstIdx]);
		box.add(cardPnlArray[secondIdx]);
		
		// The vertical bar always shows; horizontal scrolling is off, so content wider than the
		// viewport is not scrollable.
		JScrollPane pane = new JScrollPane(
				box,
		        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
		        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		return pane;
	}
	
	
	private static JPanel[] makeBiPanels(){
		List<ZipEntry> jeLst = new ArrayList<>();
		JarFile jf = JarReader.getJarReader().getJarFile();
		// Array index follows the order in which JarFile.entries returns them, not a sort by name.
		Enumeration<JarEntry> eje = jf.entries();
		
		while(eje.hasMoreElements()){
			ZipEntry  ze = eje.nextElement();

			if( ze.getName().matches(".+protect\\d.png") ){
				jeLst.add(ze);
			}
		}
		int numPngs = jeLst.size();
		JPanel[] pnls = new JPanel[numPngs];
		for( int i = 0; i < jeLst.size(); i++){
			final BufferedImage bi =
					BufferedImMaker.getBufferedImage("/"+jeLst.get(i).getName() );
	 		JPanel jpnl = new JPanel(){
				@Override public void paintComponent(Graphics g){
		    		super.paintComponent(g);
		    		g.drawImage(bi, 0,0,bi.getWidth(),bi.getHeight(),null);
		  		}
				@Override public Dimension getPreferredSize(){
					// Width is fixed at 875 while height follows the image, so two 700 px images
					// stacked in makeScrl give 1400 px of scrolled content.
					return new Dimension(cardPnlDim.width, bi.getHeight());
				}
			};
			pnls[i] = jpnl;
		}
			return pnls;
	}
	
	private final static Box makeBtnBox(JButton  prevB, JButton  nextB, 
			                            JButton[] btns, JButton exitBtn){
		final BufferedImage bi = 
				BufferedImMaker.getBufferedImage("/resources/keystores/info/btnBack.png");
		Box boxb = Box.createHorizontalBox();
		boxb.add(prevB);
		boxb.add(Boxes.cra(15, 5));
		// The row reads previous, each tab with a 15 px spacer before it, a spacer, then next;
		// Exit sits below the row.
		for( JButton b : btns ){
			boxb.add(Boxes.cra(15, 5));
			boxb.add(b);
		}
		boxb.add(Boxes.cra(15, 5));
		boxb.add(nextB);
		
		Box box = new Box(BoxLayout.Y_AXIS){
			@Override public void paintComponent(Graphics g){
				super.paintComponent(g);
				g.drawImage(bi, 0,0,bi.getWidth(),bi.getHeight(),null);
				Graphics2D g2d = (Graphics2D)g;
				g2d.setBackground(Color.BLACK);
				g2d.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		box.add(boxb);
		box.add(Boxes.cra(5, 8));
		box.add(exitBtn);
		// Each child of the vertical box is centred horizontally; the cast holds because the rigid
		// areas from Boxes.cra are added as components alongside the buttons.
		for( Component c : box.getComponents() ){
			((JComponent)c).setAlignmentX(CENTER_ALIGNMENT);
		}
		// Lowered bevel outside, then 12 px padding on top and 8 px on the other sides.
		box.setBorder(new CompoundBorder(
				new BevelBorder(BevelBorder.LOWERED), 
				new EmptyBorder(12,8,8,8)));
		return box;
	}
	
	private final static Box makeLinksBox(HyperlinkListener hll){
		final BufferedImage bi = 
				BufferedImMaker.getBufferedImage("/resources/keystores/info/protect8.png");
		JEditorPane jep = null;
		try {
			jep = new JEditorPane(Im.class.getResource("/resources/keystores/info/links.html"));
		} catch (IOException e) {
			// If links.html can't be read, the card shows a one-line HTML notice instead of
			// failing.
			jep = new JEditorPane("text/html", "<p style='font-size:18pt'>Can't load links.html");
		}
		jep.addHyperlinkListener(hll);
		jep.setEditable(false);
		// Non-opaque, so the background image painted by the box shows through.
		jep.setOpaque(false);
		jep.setBackground(new Color(255,255,255,100));
		jep.setBorder(new EmptyBorder(0,100,0,0));
		
		Box box = new Box(BoxLayout.Y_AXIS){
			@Override public void paintComponent(Graphics g){
				super.paintComponent(g);
				g.drawImage(bi, 0,0,bi.getWidth(),bi.getHeight(),null);
			}
			@Override public Dimension getPreferredSize(){
				return new Dimension(860, 641);
			}
		};
		// A 355 px spacer pushes the link text below the upper part of the background image.
		box.add(Boxes.cra(5, 355));
		box.add(jep);
		return box;
	}
	
	private JButton[] makeBtns(){
		JButton[] bs = new JButton[pnlStrNames.length];
		for( int i = 0; i < pnlStrNames.length; i++){
			bs[i] = new JButton("<html><p style='margin:2pt 4pt; font-size:12pt'>"+
					pnlStrNames[i]);
			bs[i].addActionListener(this);
			bs[i].setActionCommand(pnlStrNames[i]);
		}
		crrntBtn   = bs[0];
		// Taken from an untouched button, so it is the look-and-feel default border used to reset
		// the other tabs.
		nrmlBorder = bs[0].getBorder();
		return bs;
	}
	
	public static void mainXXX(String args[])throws Exception{
		JDialog d = new JDialog();
		// Modal, so setVisible blocks until Exit hides the dialog, then the process ends.
		d.setModal(true);
		DisplayCardPnls dcp = new DisplayCardPnls(d);
		d.add(dcp);
		d.pack();
		d.setSize(cardPnlDim);
		d.setVisible(true);
		System.exit(0);
	}
}
