/*
 * Shows the current configuration's properties in a modal dialog owned by the main frame. The
 * constructor has PropsZC write its properties for the file under data/properties into a byte
 * buffer. It then wraps the long included-files line with adjustDirsIncludedForTA and puts the
 * text in a monospaced text area framed by static borders.
 */
package view.props;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import resources.Consts;

import utils.props.PropsZC;

import view.Borders;
import view.Boxes;
import view.Fonts;
import view.ViewControl;

/**
 * The JDialog displaying the properties for the current configuration.
 * 
 */
public class ShowPropertiesDlg extends JDialog {

	public ShowPropertiesDlg() {
		super(ViewControl.jframe, "Configuration File Properties", true);

		// Display the current configuration's property file

		File propFile = new File("data/properties",
				PropsZC.getPropertyFileName());
		// writeProperties returns the text in memory; toString decodes it with the platform
		// default charset, and closing a ByteArrayOutputStream has no effect.
		ByteArrayOutputStream baos = PropsZC.getProps().writeProperties(
				propFile);
		String props = baos.toString();
		try {
			baos.close();
		} catch (IOException e) {
			// Won't happen
		}

		props = adjustDirsIncludedForTA(props); // looks better on TA
		props += 
				"                   Close Window to Continue" + Consts.NL;

		JTextArea ta = new JTextArea();
		ta.setText(props);

		ta.setFont(new Font("Lucida Sans Typewriter", Font.PLAIN, 14));
		ta.setBorder(taBorder);

		Box ibox = Box.createVerticalBox();
		ibox.add(ta);
		ibox.add(Boxes.cra(5, 15));
		ibox.setBorder(innerBoxBorder);

		Box obox = Box.createHorizontalBox();
		obox.add(ibox);
		obox.setBorder(new EmptyBorder(15, 10, 10, 10));

		this.add(obox);
		this.pack();
	}

	// Split "Files/folders included ..." into multi lines
	// for the TA properties display
	static final Pattern pat = Pattern.compile("Files/folders included\\s+.+");

	/**
	 * Finds the first "Files/folders included" line, where the dot stops at a line end. If that
	 * line has 80 or more characters, its colon-separated parts are rejoined with commas, and a
	 * newline follows the part that brings the running count to 80. The count adds 2 for each
	 * comma. Shorter or absent lines are returned unchanged.
	 */
	private static final String adjustDirsIncludedForTA(String props) {
		Matcher m = pat.matcher(props);
		if (m.find()) {
			String subDirs = m.group();
			int len = subDirs.length();
			if (len < 80) {
				return props;
			}
			StringBuilder ret = new StringBuilder(props.substring(0, m.start()));
			int rowLength = 0;
			String[] split = subDirs.split(":");
			for (int i = 0; i < split.length; i++) {
				ret.append(split[i].trim());
				rowLength += split[i].trim().length();
				if (i < split.length - 1) {
					ret.append(",");
					rowLength += 2;
				}
				if (rowLength >= 80 && i != split.length - 1) {
					ret.append("\n");
					rowLength = 0;
				}
			}

			ret.append(props.substring(m.end()));
			return ret.toString();
		} else {
			return props;
		}
	}

	/**
	 * Static initializers run when the class loads, before any constructor, so these borders are
	 * ready even though they are declared after it.
	 */
	private static final Border taBorder = BorderFactory.createCompoundBorder(
			Borders.BRD_LINE_GRAY, Borders.EMPTY_5);

	private static final Border innerBoxBorder = BorderFactory
			.createCompoundBorder(BorderFactory.createTitledBorder(
					new BevelBorder(BevelBorder.RAISED),
					"Current Configuration", TitledBorder.CENTER,
					TitledBorder.ABOVE_TOP, Fonts.F_ARIAL_16B), Borders.EMPTY_5);

	public static final long serialVersionUID = 9035716743205344218L;
}
