/*
 * Shows a directory path with a space after each separator, and turns the shown text back into a
 * plain slash-separated path ending in "/".
 */
package view;

import javax.swing.JLabel;

@SuppressWarnings("serial")
public final class GuiJLabel extends JLabel {

  static final String DOS_SEP = "\\\\";
  static final String DIR_SEP = "/";
  static final String DIR_SHOW = "/ ";

  public GuiJLabel(String text) {
    super(text);
  }

  public GuiJLabel() {
    super("");
  }

  @Override
  public void setText(String text) {
    super.setText(setDelimitedText(text));
  }

  public String getNrmlText() {
    String t = super.getText();
    t = t.replaceAll(DIR_SHOW, DIR_SEP);
    if (!t.endsWith(DIR_SEP)) {
      t += DIR_SEP;
    }
    return t;
  }

  /**
   * Backslashes become "/", then every "/" becomes "/ ", and one trailing "/ " is trimmed;
   * "C:\a\b\" shows as "C:/ a/ b", and getNrmlText returns "C:/a/b/".
   */
  private static String setDelimitedText(String text) {
    String t = text.replaceAll(DOS_SEP, DIR_SEP);
    t = t.replaceAll(DIR_SEP, DIR_SHOW);
    if (t.endsWith(DIR_SHOW)) {
      t = t.substring(0, t.length() - DIR_SHOW.length());
    }
    return t;
  }
}
