package view.props;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Utilities to create the name of the zip archive, and directories
 * 
 */
public class Utils {
	/**
	 * Derive zip archive name from the root directory
	 * @param rootDirPath
	 * @return zip file name
	 */
	public static final String makeZipNameFromRootDir(String rootDirPath) {
		String nameDir = (new File(rootDirPath)).getName().toLowerCase();
		// The name is the lowercased last path element cut to 8 characters, e.g.
		// "/home/MyDocuments" gives "mydocume.zip".
		return nameDir.substring(0, Math.min(nameDir.length(), 8)) + ".zip";
	}

	/**
	 * 
	 * @param name
	 * @return saved config name cipher directory or archive zip name
	 */
	public static final String makeCipherDir(String name) {
		// Non-word characters are removed before truncation, so "My Cfg-1!" becomes "MyCfg1" and
		// then "MyCfg1_".
		name = name.replaceAll("\\W", ""); // keep word characters only
		int len = Math.min(name.length(), 8);
		final String ret = name.substring(0, len).trim() + "_";
		return ret;
	}

	/**
	 * Document for a JTextField receiving drag-dropped text of a directory or
	 * file.
	 * 
	 * On insert, back slashes are replaced with forward slashes and a space is
	 * added after each forward slash. On get, the spaces after forward
	 * slashes are removed.
	 */
	public static class DragDropDocument extends PlainDocument {
		final JTextField tf;

		// Required so DragDropDocument can message its tf
		public DragDropDocument(JTextField ddTf) {
			tf = ddTf;
		}

		@Override
		public void insertString(int offset, String text, AttributeSet attrs)
				throws BadLocationException {
			// Backslashes become slashes first, so Windows paths also get a space after each
			// separator.
			text = text.replaceAll("\\\\", "/").replaceAll("/", "/ ");
			super.insertString(offset, text, attrs);
			tf.repaint();
		}

		@Override
		public String getText(int offset, int length)
				throws BadLocationException {
			String text = super.getText(offset, length);
			// Spaces following a slash are removed on read, so callers see the path without the
			// display spaces, including any spaces that were really in it.
			text = text.replaceAll("/\\s*", "/");
			return text;
		}
	}

	/**
	 * Append specified name with the current date_time
	 * 
	 * @param name
	 *            name extended with date_time
	 * @return the File
	 */
	public static File addDiroutputTime(String name, File encryptedDir) {
		final Date now = new Date();
		// The timestamp runs from year to second, so two calls within one second produce the same
		// folder name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");

		File fileOut = new File(encryptedDir, name + "_" + sdf.format(now));
		return fileOut;
	}
}
