/*
 * Builds a modal dialog that generates a random password from character types the user ticks. Each
 * Sym constant owns one check box created when the enum is initialised, so every instance of this
 * dialog shares those boxes and their ticked state. A click on Create turns the ticked types into
 * a character pool through makeSymMap and addLetter, then createPw draws the password from that
 * pool. Save and Cancel only hide the dialog, and the caller then reads the result through getPw.
 * The up and down buttons step the length field within 6 to 20.
 */
package logOn.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import logOn.model.LpsUtils;

import view.Boxes;
import view.Fonts;
import view.userMsg.Msg;

public class PwDlg_CompMade extends JDialog implements ActionListener,
		MouseMotionListener {

	/**
	 * Selectable character classes. The declared order matters, because the two EnumSet.range
	 * fields below split the constants at Numbers and Plus, and makeSymMap builds the pool in this
	 * order.
	 */
	enum Sym {
		Upper("A-Z"), Lower("a-z"), Numbers("0-9"), Plus("+"), Minus("-"), Bang("!"), $("$"), Pound(
				"#"), Colon(":"), And("&"), Pct("%"), Asterisk("*"), Lt("<"), Equal(
				"="), Gt(">"), Question("?"), At("@"), Caret("^"), Under("_"), Slash(
				"/"), LeftBrack("["), ;

		/**
		 * Text shown on the check box; for the single-symbol constants its first character is the
		 * symbol that is added to the pool.
		 */
		String lbl;
		JCheckBox cb;

		Sym(String label) {
			lbl = label;
			cb = new JCheckBox(lbl);
		}

		/**
		 * The font is set each time the box is fetched, so a box reached directly through cb keeps
		 * the default font until this is called.
		 */
		public JCheckBox getSymCb() {
			cb.setFont(Fonts.F_ARIAL_20);
			return cb;
		}
	}

	/**
	 * Upper, Lower and Numbers. They are ticked by default in the constructor and shown on the
	 * first row.
	 */
	private final static EnumSet<Sym> lettersNumbers = EnumSet.range(Sym.Upper,
			Sym.Numbers);
	/**
	 * The single-character symbols, Plus through LeftBrack.
	 */
	private static final EnumSet<Sym> singleSym = EnumSet.range(Sym.Plus,
			Sym.LeftBrack);

	private final JTextField lengthTf; // length of password
	private final JTextField passwordTf;
	private final JPanel createPnl;
	private final JButton createBtn = new JButton("Create Password");
	private final JButton upBtn = new JButton();
	private final JButton downBtn = new JButton();
	private final JButton saveBtn = new JButton("Save & Close");
	private final JButton cancelBtn = new JButton("Cancel");
	/**
	 * Only uppercase 'O' and digit '0' are affected by this box; lowercase 'o' is always kept when
	 * a-z is ticked.
	 */
	private final JCheckBox includeO = new JCheckBox(
			"Letter 'O' and Number '0' are excluded. Check to include:");
	/**
	 * The password field uses a monospaced face so that look-alike characters are easier to tell
	 * apart.
	 */
	final static Font Mono14 = new Font("Monospaced", Font.PLAIN, 28);

	public PwDlg_CompMade(JDialog owner) {
		super(owner, "Create Password", true);
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		// password Panel
		includeO.setFont(Fonts.F_ARIAL_14);
		includeO.setHorizontalTextPosition(SwingConstants.LEFT);
		includeO.setIconTextGap(10);
		includeO.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.lengthTf = new JTextField(2);
		lengthTf.setText("12");
		lengthTf.setFont(Fonts.F_ARIAL_18);
		lengthTf.setMaximumSize(new Dimension(35, 40));
		this.passwordTf = new JTextField(20);
		passwordTf.setEditable(false);
		passwordTf.setFont(Mono14);
		passwordTf.setBorder(BorderFactory.createCompoundBorder(
				new EtchedBorder(EtchedBorder.LOWERED), new EmptyBorder(3, 5,
						3, 5)));
		passwordTf.setPreferredSize(new Dimension(575, 50));
		passwordTf.setMaximumSize(new Dimension(575, 60));

		// BUTTONS
		createBtn.setFont(Fonts.F_ARIAL_22);
		createBtn.addActionListener(this);
		upBtn.addActionListener(this);
		downBtn.addActionListener(this);
		saveBtn.addActionListener(this);
		cancelBtn.addActionListener(this);

		// lettersNumPnl

		GridLayout gl = new GridLayout(1, 3);
		gl.setHgap(25);
		JPanel lnSymPnl = new JPanel(gl);
		for (Sym sym : lettersNumbers) {
			sym.cb.setSelected(true);
			lnSymPnl.add(sym.getSymCb());
		}
		Box lblNumBox = Box.createHorizontalBox();
		lblNumBox.add(Box.createHorizontalGlue());
		lblNumBox.add(lnSymPnl);
		lblNumBox.add(Box.createHorizontalGlue());
		Box OBox = Box.createHorizontalBox();
		OBox.add(Box.createHorizontalGlue());
		OBox.add(includeO);
		OBox.add(Box.createHorizontalGlue());
		final BorderLayout bl = new BorderLayout();
		bl.setVgap(10);
		JPanel lettersNumPnl = new JPanel(bl);
		lettersNumPnl.add(lblNumBox, BorderLayout.CENTER);
		lettersNumPnl.add(OBox, BorderLayout.SOUTH);

		// single
		JPanel singleSymPnl = new JPanel(new GridLayout(2, 9));
		for (Sym sym : singleSym)
			singleSymPnl.add(sym.getSymCb());

		this.createPnl = makeCreatePnl();
		Box btnBox = makeBtnBox();

		JLabel title = new JLabel("Computer Created Password");
		title.setFont(Fonts.F_ARIAL_24);
		title.setAlignmentX(Component.LEFT_ALIGNMENT);

		Box box = Box.createVerticalBox();
		box.add(title);
		box.add(Boxes.cra(5, 25));
		box.add(lettersNumPnl);
		box.add(Boxes.cra(5, 25));
		box.add(singleSymPnl);
		box.add(Boxes.cra(5, 30));
		box.add(createPnl);
		box.add(Boxes.cra(5, 25));
		box.add(btnBox);

		// Each child of the vertical box is centred, overriding the LEFT_ALIGNMENT set on the
		// title.
		for (Component c : box.getComponents())
			((JComponent) c).setAlignmentX(0.5f);

		this.add(box);
		this.pack();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		LogonCntrl.setLastTimerTime();
		Object btn = evt.getSource();

		// Cancel empties the password field, so getPw gives the caller null.
		if (cancelBtn == btn) {
			passwordTf.setText("");
			this.setVisible(false);
			return;
		}
		// Save only hides the dialog; the caller reads the password through getPw.
		if (saveBtn == btn) {
			this.setVisible(false);
			return;
		}

		// The length is checked before any button is dispatched, so up and down do nothing but
		// show the message when the field holds text that is not a valid length. For example, "5"
		// passes the digit pattern but fails the range check.
		String lenText = lengthTf.getText();
		int lenPwInt = 0;
		// The pattern accepts one or two digits only. This rejects signs, spaces and longer
		// numbers before parseInt runs, so parseInt cannot throw here.
		if (!lenText.matches("\\d\\d?")) {
			Msg.info("Length must a number between 6-20", "Bad Length");
			return;
		} else {
			lenPwInt = Integer.parseInt(lenText);
			if (lenPwInt < 6 || lenPwInt > 20) {
				Msg.info("Length must a number between 6-20", "Bad Length");
				return;
			}
		}

		if (createBtn == btn) {
			List<PosSym> posSymList = makeSymMap();
			if (posSymList.isEmpty()) {
				Msg.info("Select at least one character type", "No Characters");
				return;
			}
			String pw = createPw(posSymList, lenPwInt);
			passwordTf.setText(pw);
			passwordTf.setCaretPosition(0);
		} else if (upBtn == btn) {
			// Stepping stops at the bounds, so pressing up at 20 leaves the field at 20.
			if (lenPwInt < 20)
				lengthTf.setText(Integer.toString(lenPwInt + 1));
		} else if (downBtn == btn) {
			if (lenPwInt > 6)
				lengthTf.setText(Integer.toString(lenPwInt - 1));
		}
	}

	/**
	 * Returns null for the empty field left by Cancel or by a dialog closed before anything was
	 * created, and for any text outside 6 to 20 characters.
	 */
	String getPw() {
		String pw = passwordTf.getText();
		if (pw.length() >= 6 && pw.length() < 21)
			return pw;
		return null;
	}

	/**
	 * Builds the pool of allowed characters from the ticked boxes, in enum order. Each PosSym gets
	 * a running position. For example, with A-Z and 0-9 ticked and the O box clear, A-Z adds 25
	 * entries at positions 0 to 24, and 0-9 adds 9 entries at positions 25 to 33, giving a pool of
	 * 34.
	 */
	private List<PosSym> makeSymMap() {
		List<Sym> useList = new ArrayList<Sym>();
		for (Sym sym : Sym.values())
			if (sym.cb.isSelected())
				useList.add(sym);

		List<PosSym> posSymList = new ArrayList<PosSym>();
		Character startChar = null;
		int count = 0;
		int currentAdded = 0;
		for (Sym sym : useList) {
			if (Sym.Upper.equals(sym)) {
				startChar = 'A';
				count = 26;
				currentAdded += addLetter(posSymList, startChar, count,
						currentAdded);
			} else if (Sym.Lower.equals(sym)) {
				startChar = 'a';
				count = 26;
				currentAdded += addLetter(posSymList, startChar, count,
						currentAdded);
			} else if (Sym.Numbers.equals(sym)) {
				startChar = '0';
				count = 10;
				currentAdded += addLetter(posSymList, startChar, count,
						currentAdded);
			} else if (singleSym.contains(sym)) {
				addOneSymbol(posSymList, sym.lbl.charAt(0), currentAdded);
				currentAdded++;
			}
		}
		return posSymList;
	}

	/**
	 * Adds numToAdd consecutive characters starting at startChar, and skips 'O' and '0' unless
	 * includeO is ticked. It returns the count actually added, so the caller's running position
	 * stays continuous across the skipped character.
	 */
	private int addLetter(List<PosSym> posSymList, Character startChar,
			int numToAdd, int numSymAlreadyAdded) {
		int included = 0;
		for (int i = 0; i < numToAdd; i++) {
			char symbol = (char) (startChar + i);
			if (symbol == 'O' || symbol == '0') {
				if (!includeO.isSelected())
					continue;
			}
			posSymList.add(new PosSym(included + numSymAlreadyAdded, symbol));
			included++;
		}
		return included;
	}

	private static void addOneSymbol(List<PosSym> posSymList,
			Character aSymbol, int numSymAlreadyAdded) {
		posSymList.add(new PosSym(numSymAlreadyAdded, aSymbol));
	}

	/**
	 * Each character is drawn independently and uniformly from the pool using SecureRandom, so
	 * characters can repeat. The caller passes a pool only when at least one check box is selected,
	 * as an empty pool makes nextInt(0) throw IllegalArgumentException.
	 */
	private static String createPw(List<PosSym> posSymList, int numPwSym) {
		int listSize = posSymList.size();
		final char[] pw = new char[numPwSym];
		final SecureRandom random = new SecureRandom();
		for (int i = 0; i < numPwSym; i++) {
			// The bound is exclusive, so the index always falls within 0 to listSize-1.
			int index = random.nextInt(listSize);
			pw[i] = posSymList.get(index).sym;
		}
		return new String(pw);
	}

	private JPanel makeCreatePnl() {
		JLabel lbl = new JLabel("<html>Password<br/> Length</html>");
		upBtn.setIcon(LpsUtils.upBtn);
		downBtn.setIcon(LpsUtils.downBtn);
		Box arrowBox = Box.createVerticalBox();
		arrowBox.add(upBtn);
		arrowBox.add(Boxes.cra(5, 3));
		arrowBox.add(downBtn);

		Box lenBox = Box.createHorizontalBox();
		lenBox.add(lbl);
		lenBox.add(Boxes.cra(10, 5));
		lenBox.add(lengthTf);
		lenBox.add(Boxes.cra(8, 5));
		lenBox.add(arrowBox);
		lenBox.add(Boxes.cra(10, 5));
		lenBox.add(passwordTf);
		lenBox.add(Box.createHorizontalGlue());
		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(lenBox);
		return pnl;
	}

	private Box makeBtnBox() {
		Box box = Box.createHorizontalBox();
		box.add(createBtn);
		box.add(Boxes.cra(10, 5));
		box.add(saveBtn);
		box.add(Boxes.cra(10, 5));
		box.add(cancelBtn);
		box.setBorder(BorderFactory.createCompoundBorder(new BevelBorder(
				BevelBorder.LOWERED), new EmptyBorder(5, 10, 5, 10)));
		return box;
	}

	/**
	 * A pool entry: a character together with its running position in the list built by
	 * makeSymMap.
	 */
	static class PosSym {
		int pos;
		char sym;

		PosSym(int p, char c) {
			pos = p;
			sym = c;
		}

		@Override
		public String toString() {
			return pos + ", " + sym;
		}

	}

	public static void mainXXX(String[] args) {
		PwDlg_CompMade pw = new PwDlg_CompMade(null);
		pw.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
}
