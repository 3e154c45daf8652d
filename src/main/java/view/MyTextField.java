/*
 * A JTextField whose document is a MyDocument, so its text is also kept in MyDocument's own copy,
 * which can be reached through getMyDocument.
 */
package view;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class MyTextField extends JTextField {

  public  MyTextField() {
    super();
  }

  public  MyTextField(String text) {
    super(text);
  }

  public  MyTextField(int cols) {
    super(cols);
  }

  @Override
  protected Document createDefaultModel() {
    return new MyDocument();
  }

  public     MyDocument getMyDocument()    {
    Document d = super.getDocument();
    return (MyDocument) d;
  }

  public static void mainXXX(String args[]) {

    // Prints the test string, the field's text and MyDocument's copy so the three can be compared.
    MyTextField mtf = new MyTextField(test);
    System.out.println( "test " + test + "\n");
    System.out.println(  "tf " + mtf.getText() + "\n");
    System.out.println("mtf ::" + mtf.getMyDocument().getMyText());
  }

  static String test =  "456\n789";
}
