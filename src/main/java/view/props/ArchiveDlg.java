/*
 * Modal dialog that asks whether to archive or delete a given number of old encrypted files,
 * choosing its wording and icon from the archive policy read from the properties when it is built.
 * The constructor stacks a title, a description of the encrypted output folder and a row of two
 * buttons in a vertical box that paints a gradient line under the title. Both buttons send their
 * events to the dialog itself. The action button runs the archiver before hiding the dialog and
 * shows any returned message, while the other button only hides it.
 */
package view.props;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import utils.Archiver;
import utils.props.PropsZC;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ViewControl;
import view.userMsg.Msg;

@SuppressWarnings("serial")
public class ArchiveDlg extends JDialog implements ActionListener {

	private final Archiver archiver;
	private final Archiver.Policy policy;
	private final Box titleBox;
	private final JButton doItBtn = new JButton();
	private final JButton cancelBtn = new JButton();
	/**
	 * Used as the text color of the title labels and as the background of the dialog's child
	 * components.
	 */
	static private Color BckGrndColor = new Color(245, 235, 235);

	@Override
	public void actionPerformed(final ActionEvent e) {

		// Only the two buttons register this listener, so any other source falls through both
		// branches and is ignored.
		final AbstractButton btn = (AbstractButton) e.getSource();
		if (cancelBtn == btn) {
			this.setVisible(false);
		} else if (doItBtn == btn) {
			// The archiving runs synchronously on the event thread, so the dialog stays visible
			// until it returns.
			final String doneMsg = archiver.doArchiving();
			this.setVisible(false);
			// A null result means no completion message is shown.
			if (doneMsg != null) {
				Msg.info(doneMsg, "Archiving Done");
			}
		}
	}

	public ArchiveDlg(final Archiver arch, final int numDups) {

		super(ViewControl.jframe, "Archive", true);
		// The window's close control does nothing, so only the two buttons can dismiss the dialog.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		archiver = arch;
		// The policy must be set before makeTitle and makeBtnBox are called below, because both
		// read it.
		policy = PropsZC.getProps().getArc_DelPolicy();

		for (final JButton btn : new JButton[] { doItBtn, cancelBtn }) {
			btn.addActionListener(this);
		}

		// The line starts a quarter of the way across and runs to the right edge, 6 pixels below
		// the title box. For a width of 400 it runs from x=100 to x=400, shading from peach to
		// gray.
		final Box dlgBox =  new Box(BoxLayout.Y_AXIS) {
			@Override
			public void paintComponent(Graphics g) {
				
				super.paintComponent(g);
				Graphics2D g2 = (Graphics2D) g;
				GradientPaint gp = new GradientPaint(0, 0, PropDisplayer.PEACH_COLOR, 
						getWidth()-5, 0, Color.gray); 
				g2.setPaint(gp);
				// titleBox is assigned while the box is filled below, which happens before pack,
				// so it is set by the time painting happens.
				final Rectangle r = ArchiveDlg.this.titleBox.getBounds();
				g2.drawLine(getWidth() / 4, r.y + r.height + 6, 
						getWidth(), r.y + r.height + 6);
			}
		};
		dlgBox.add(Boxes.cra(5, 25));
		dlgBox.add(titleBox = makeTitle(numDups));
		dlgBox.add(Boxes.cra(5, 35));
		dlgBox.add(makeCrrntDispBox(numDups));
		dlgBox.add(Boxes.cra(5, 35));
		dlgBox.add(makeBtnBox(numDups));
		dlgBox.add(Boxes.cra(5, 20));
		// Every child is made non-opaque, including the description box that makeCrrntDispBox made
		// opaque, so the gray background of the outer box shows around them.
		for (final Component c : dlgBox.getComponents()) {
			((JComponent) c).setAlignmentX(JComponent.LEFT_ALIGNMENT);
			((JComponent) c).setBackground(BckGrndColor);
			((JComponent) c).setOpaque(false);
		}
		dlgBox.setBackground(Color.gray);
		dlgBox.setOpaque(true);
		
		dlgBox.setBorder(Borders.EMPTY_10_10);
		this.setContentPane(dlgBox);
		this.pack();
	}

	private Box makeTitle( final int numDups ) {

		// DELETE swaps only the verb. The count is then appended in a span at 1.1 times the font
		// size.
		String lstr = "<html><p><i>A</i>rc<i>H</i>ive";
		if (Archiver.Policy.DELETE == policy) {
			lstr = "<html><p><i>D</i>elete";
		}
		lstr +=  "&ensp;<span style='font-size:1.1em'>" + numDups + " </span>";
		final JLabel l1 = new JLabel(lstr, policy.getIcon(), SwingConstants.RIGHT);
		l1.setHorizontalTextPosition(SwingConstants.RIGHT);
		l1.setIconTextGap(18);
		final JLabel l2 = new JLabel("<html>Old Encrypted Files <b>?");
		l1.setForeground(BckGrndColor);
		l1.setFont(Fonts.F_ARIAL_28);
		l2.setForeground(BckGrndColor);
		l2.setFont(Fonts.F_ARIAL_26);


		final Box box = Box.createHorizontalBox();
		box.add(l1);
		box.add(Boxes.cra(8,5));
		box.add(l2);
		box.add(Box.createHorizontalGlue());
		// Bottom alignment keeps the two labels, which use different font sizes, level at their
		// lower edges.
		for (final Component c : box.getComponents()) {
			((JComponent) c).setAlignmentY(JComponent.BOTTOM_ALIGNMENT);
		}
		return box;
	}

	private static Box makeCrrntDispBox( final int dups ) {
		// .replaceAll("/","/ ") to help it display

		final JLabel ls1 = new JLabel (" &emsp; <b>" + PropsZC.getProps().getEncOutputDir().replaceAll("/","/ ") + "</b>" );
		final JLabel ls2 = new JLabel (" &emsp; &ensp;has <b>" + dups + "</b> old encrypted files" );

		// The html prefix is added after construction so that both texts are parsed as HTML, which
		// makes the entities and bold tags render. Putting a space after each slash in the folder
		// path gives the label points where the path can wrap.
		for (final JLabel l : new JLabel[] {ls1, ls2})  {
			l.setText("<html>" + l.getText());
			l.setFont(Fonts.F_ARIAL_18);
			l.setForeground(PropDisplayer.PEACH_COLOR);
		}

		final Box box = Box.createVerticalBox(); 
		box.add(ls1);
		box.add(Boxes.cra(5, 12));
		box.add(ls2);
		box.setBackground(BckGrndColor); 
		box.setOpaque(true);

		for (final Component c : box.getComponents()) {
			((JComponent) c).setBackground(BckGrndColor); 
		}
		return box;
	}

	private Box makeBtnBox( final int numDups) {

		// The move wording uses two paragraphs. Under DELETE the whole string is replaced by one
		// paragraph with larger margins, so the button keeps a similar height.
		String doItStr = "<html><center><p style='margin:8pt 0pt 0pt; font-size:16pt'>Move <b>" + numDups + "</b> Files</p>";
		doItStr += "<p style='margin:6pt 12pt 8pt;font-size:14pt'>&emsp;to Archive Folder&emsp;";
		if (Archiver.Policy.DELETE == policy) {
			doItStr = "<html><center><p style='margin:20pt 24pt; font-size:16pt'>Delete " + numDups + " Files</p>";
		}
		doItBtn.setText(doItStr);
		cancelBtn.setText( "<html><div><center><p style='margin-top:12pt;font-size:16pt'>Do Nothing</p>" +
				"<p style='margin-bottom:8pt; font-size:14pt'>&emsp;Leave All Files As Is&emsp;");

		final Box scB = Boxes.makeButtonBox("", new JComponent[] { doItBtn, cancelBtn });

		scB.setBackground(Color.darkGray);
		final Border b = new CompoundBorder(new BevelBorder(BevelBorder.LOWERED, 
				Color.lightGray, Color.darkGray), new EmptyBorder(15, 20, 15, 20));
		scB.setBorder(b);

		// Rigid areas and glue on both sides keep the button box centered while always leaving at
		// least 40 pixels at each edge.
		final Box box = Box.createHorizontalBox();
		box.add( Boxes.cra(40,5));
		box.add( Box.createHorizontalGlue());
		box.add( Boxes.cra(50,5));
		box.add( scB);
		box.add( Box.createHorizontalGlue());
		box.add( Boxes.cra(40,5));
		return box;
	}

	/**
	 * Tester. Presenting a "dialog style" presence.
	 */
	public static void mainXXX(final String[] args) throws Exception {

		// Tries the Nimbus look and feel first. A failure is only printed, and the default look
		// stays in place.
		try {
			for (final UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// Properties must be loaded before the dialog is built, because the constructor reads the
		// policy and the output folder from them.
		PropsZC.reSetProps("config-1.prop");
		
		final Archiver archiver = new Archiver();
		// count the old encrypted files
		final int dups =  archiver.makeSortedDocEncFiles();

		final JDialog dlg = new ArchiveDlg(archiver, dups);
		dlg.setLocation(200, 30); 
		dlg.setVisible(true);
		// setVisible on a modal dialog blocks until the dialog is hidden, so the program exits
		// only after a button has been pressed.
		System.exit(-1);
	}
	
}
