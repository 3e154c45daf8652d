/*
 * Shows a modal black "Initializer Report" dialog that lists, in HTML, the folders an install
 * created, offers a desktop shortcut and closes through one large button. The constructor builds
 * three stacked areas (logo and button on top, a scrolling report in the middle, hints and the
 * shortcut checkbox below), sizes the window and centres it horizontally. Closing by button or by
 * window frame ends in actionPerformed, which creates the shortcut if the box is ticked and hides
 * the dialog. A resize listener hides or shows the logo and bottom area depending on window
 * height.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import resources.Im;

import utils.init.PersonalPgrmInfo;

import view.props.PropDisplayer;
import view.userMsg.Msg;

public class InitNotifyDlg extends JDialog implements ActionListener,
ComponentListener, WindowListener {

	private JLabel logonImg;
	private final Box titleBox;
	private final Box southBox;
	private JButton closeBtn;
	private JCheckBox shrtCtCb;
	/**
	 * Guard so the close path runs at most once, even when the window-closing handler clicks the
	 * button again.
	 */
	private boolean closeBtnClicked = false;
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		// Only the close button is handled here; the checkbox is read at this moment, not when it
		// is toggled.
		if (closeBtn == ae.getSource() && ! closeBtnClicked) {
			closeBtnClicked = true;
			if (shrtCtCb.isSelected()) {
				// The returned text is shown to the user as the shortcut report, whether the
				// shortcut was made or not.
				String msg = PersonalPgrmInfo.putShortCutOnDeskTop();
				Msg.info(msg, "Shortcut Report");
			}
			InitNotifyDlg.this.setVisible(false);
		}	
	}

	/**
	 * ffMadeTxt is HTML inserted into the centre pane inside a div shifted right, so it appears
	 * beside the painted image.
	 */
	public InitNotifyDlg(String ffMadeTxt) {
		setTitle("Initializer Report");
		setModal(true);
		setIconImage(
				BufferedImMaker.getBufferedImage("frameKey.png"));

		JPanel pnl = new JPanel();
		pnl.setLayout(new BorderLayout(0, 10));

		// The NORTH and SOUTH boxes are kept in final fields because componentResized later shows,
		// hides and revalidates them.
		pnl.add(titleBox = makeTitle_CloseBtnBox(), BorderLayout.NORTH);
		pnl.add(makeCenterBox(ffMadeTxt));
		pnl.add(southBox = makeSouth(), BorderLayout.SOUTH);

		pnl.setBackground(Color.black);

		ImageIcon ii = ImageIconMaker.makeImageIcon("Down24.gif", 12, 12);

		// The MatteBorder tiles the 12x12 icon along a 13-pixel strip at the bottom only; the
		// inner EmptyBorder pads the content.
		pnl.setBorder(new CompoundBorder(
				new MatteBorder(0, 0, 13, 0, ii),
				new EmptyBorder(5, 25, 12, 25)));
		setContentPane(pnl);
		Dimension dim = new Dimension(750, 375);
		setSize(dim);
		setPreferredSize(dim);
		setMinimumSize(dim);
		// Maximum height is allowed a little above the 375 starting height.
		setMaximumSize(new Dimension(dim.width, 400));
		// Registered after every field is built, so componentResized never sees a null logonImg,
		// southBox or titleBox.
		addComponentListener(this);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Routes a frame close through the same handler as the button, so a ticked
				// shortcut box still takes effect.
				closeBtn.doClick();
			}
		});
		pack();
		int scrWidth = getGraphicsConfiguration().getBounds().width;
		// Centres horizontally on the dialog's screen and sits 50 pixels from the top; for a
		// 1920-wide screen and 750-wide dialog, x is (1920 - 750) / 2 = 585.
		setLocation((scrWidth - getSize().width) / 2, 50);
	}

	/**
	 * Also assigns the logonImg and closeBtn fields as a side effect; the constructor relies on
	 * this before it wires the listeners.
	 */
	private final Box makeTitle_CloseBtnBox() {

		logonImg = new JLabel(
				ImageIconMaker.makeImageIcon("docryptLogon.png"));

		closeBtn = new JButton(
				"<html><p style='padding:16pt 68pt; font:16pt arial; border: 1px solid gray;'>" +
				
				"<span style='font-size:14pt'>Click to Continue</b>&ensp;");
		closeBtn.addActionListener(this);
		closeBtn.setForeground(Color.WHITE);
		closeBtn.setBackground(Color.BLACK);
		// With no border and no filled content area, only the gray border drawn by the HTML
		// paragraph outlines the button.
		closeBtn.setBorder(null);
		closeBtn.setContentAreaFilled(false);

		Box box = Box.createVerticalBox();
		box.add(Boxes.cra(5, 12));
		box.add(logonImg);
		box.add(closeBtn);
		box.setBackground(Color.BLACK);
		box.setOpaque(true);

		return box;
	}

	/**
	 * Builds the HTML body: the given folder list, then a centred note with an inline caveman
	 * image whose src is the classpath URL of the resource.
	 */
	private static JPanel makeCenterBox(String fldrsMadeHtml) {

		String htmlTxt = new StringBuilder("<div style='margin-left:320pt'>")
		.append(fldrsMadeHtml).append(
				"</div><div style='text-align:center; font-size:18pt'>")
				.toString();

		URL cmURL = Im.class.getResource(
				"/resources/images/cavemanFace.png");

		String caveman = new StringBuilder(
				"<p style='margin:24pt 0pt 0pt;'>Click <img src='")
				.append(cmURL)
				.append("' width='40' height='43' align='bottom'>" +
						" on HomeScreen for more detail</p>").toString();

		htmlTxt = new StringBuilder(htmlTxt)
		.append(caveman)
		.append(
		"<p>(screen appears when a folder above is initially installed " +
				"or remade)</p></div></body></html>").toString();

		final JEditorPane jep = new JEditorPane("text/html", htmlTxt);
		jep.setEditable(false);
		jep.setBackground(Color.white);

		jep.setBorder(new EmptyBorder(20, 0, 10, 15));
		jep.setCaretPosition(0);
		JScrollPane scrl = new JScrollPane(jep,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED) {
			// Draws the scaled picture behind the HTML at x 25, shifting it up by the scroll bar
			// value so it scrolls with the text; at scroll value 30 it is drawn at y 20.
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				int value = getVerticalScrollBar().getValue();
				g.drawImage(BufferedImMaker.getScaledBi(
						"/resources/properties/docInstalled.png", 235, 268),
						25, 50 - value, null);
			}
		};
		// The editor pane and viewport are made transparent so the image painted by the scroll
		// pane shows through; the scroll pane itself stays opaque with the cream fill.
		jep.setOpaque(false);
		
		scrl.getViewport().setOpaque(false);
		scrl.setOpaque(true);
		scrl.setBackground(new Color(251, 250, 226));
		scrl.setViewportBorder(null);
		scrl.setBorder(null);

		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(scrl);
		pnl.setOpaque(false);
		
		// The preferred width is widened by 15 pixels; the height of 0 adds nothing to the
		// preferred height, and the BorderLayout centre then takes whatever height NORTH and SOUTH
		// leave.
		Dimension sdim = scrl.getPreferredSize();
		scrl.setMinimumSize(new Dimension(sdim.width + 15, 0));
		scrl.setPreferredSize(new Dimension(sdim.width + 15, 0));
		scrl.setSize(new Dimension(sdim.width + 15, 0));
		return pnl;
	}
	
	private final Box makeSouth() {
		// Shared opening for both HTML labels; each label appends its own text and closes the
		// paragraph.
		String lblStyle = "<html><p style='margin:6pt 2pt; font:18pt arial'>";
		final
		JLabel seeAdded1 = new JLabel(
				new StringBuilder(lblStyle)
		.append("&ensp;To see&ensp;Folders &amp; Files Installed " +
				"<b>. . . </b>&emsp; click ")
				.append("<img src='")
				.append(Im.class.getResource("/resources/images/cavemanFace.png"))
				.append("' width='45' height='55' align='middle'> " +
						"on home screen </p>")
						.toString());

		JLabel seeAdded2 = new JLabel(
				new StringBuilder(lblStyle)
		.append("&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;" +
				"<span style='font-size:.86em'><i>or</i></span> " +
				"pull down window for brief look</p>")
				.toString());
		
		seeAdded1.setForeground(Color.white);
		seeAdded2.setForeground(Color.white);

		// Its state is read only when the dialog closes, in actionPerformed.
		shrtCtCb = new JCheckBox("on desktop");
		shrtCtCb.setFont(Fonts.F_ARIAL_14);
		shrtCtCb.setHorizontalTextPosition(SwingConstants.LEFT);
		shrtCtCb.setForeground(PropDisplayer.PEACH_COLOR);
		shrtCtCb.setBackground(Color.black);

		JLabel lbl = new JLabel("Check to put shortcut ",
				(ImageIconMaker.makeImageIcon(
						"/resources/launchers/docryptIcon.bmp", 24, 24)),
						SwingConstants.RIGHT);
		lbl.setFont(Fonts.F_ARIAL_14);
		lbl.setHorizontalTextPosition(SwingConstants.LEFT);
		lbl.setForeground(PropDisplayer.PEACH_COLOR);

		Box shrtCtBox = Box.createHorizontalBox();
		shrtCtBox.add(lbl);
		shrtCtBox.add(shrtCtCb);

		Box inbox = Box.createHorizontalBox();
		inbox.add(shrtCtBox);
		inbox.add(Box.createHorizontalGlue());

		Box box = Box.createVerticalBox();
		box.add(seeAdded1);
		box.add(Boxes.cra(5, 10));
		box.add(seeAdded2);
		box.add(Boxes.cra(5, 15));
		box.add(inbox);
		box.setOpaque(true);
		box.setBackground(Color.black);
		box.setBorder(new EmptyBorder(35, 0, 5, 0));

		// Centres every child of the vertical box; the cast requires each child, including what
		// Boxes.cra returns, to be a JComponent.
		for (Component c : box.getComponents())
			((JComponent) c).setAlignmentX(0.5f);

		return box;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Ignores resize events coming from anything other than the dialog itself.
		if (this != e.getSource())
			return;

		// Below 425 pixels tall the logo and bottom area are shown; at 425 or more both are
		// hidden, e.g. a drag to 500 leaves only the button and report.
		if (getSize().height < 425) {
			logonImg.setVisible(true);
			southBox.setVisible(true);
		} else {
			logonImg.setVisible(false);
			southBox.setVisible(false);
		}
		// Heights above 605 are clamped back to 600 at the preferred width, so a drag to 700 ends
		// as 750 x 600 with logo and bottom area hidden.
		if (getSize().height > 605) {
			setSize(new Dimension(getPreferredSize().width, 600));
		}
		// The top box is relaid and repainted because its logo may just have changed visibility.
		titleBox.revalidate();
		titleBox.repaint();
	}

	/**
	 * The remaining ComponentListener and WindowListener methods do nothing; window closing is
	 * handled by the adapter added in the constructor.
	 */
	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}
}
