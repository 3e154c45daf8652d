/*
 * An abstract Swing panel shared by the encryption and decryption screens that switches between an
 * ad hoc mode (a folder entered or dropped by hand plus a secret key alias picked from the key
 * store) and a configuration mode (a saved property file chosen in a combo box). All buttons and
 * the combo box route their events to the single actionPerformed, which branches on the event
 * source. Choosing a configuration reloads PropsZC from that configuration's property file. The
 * panel observes KSDspthr so the key store button's icon follows the store's open or closed state.
 * Each time the panel is shown again, it re-clicks the selected mode button so the displayed state
 * is rebuilt.
 */
package view.props;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import key.KSDspthr;

import utils.RichLbl;
import utils.props.DoCProp;
import utils.props.PropComboBoxModel;
import utils.props.PropsZC;

import view.Borders;
import view.Boxes;
import view.ChooseSecKeyDialog;
import view.Fonts;
import view.ImageIconMaker;

public abstract class PropEncDecDisplayer extends JPanel
    implements PropDisplayer, Observer
  {
    ///////////////////////
    // toggle BUTTONS
    final MyToggleButton adHocBtn;
    final MyToggleButton cnfgBtn;

    ///////////////////////
    // NOTE: this is final
    final MyComboBox comboBox;
    private String previousSelect = "";
    protected String crrntComboBoxSelect = "";

    @Override // implements ActionListener
    public void actionPerformed(final ActionEvent evt)
      {
        final Object obj = evt.getSource();

        if (comboBox == obj)
          {
            comboBox.hidePopup();

            // The selection is read fresh on every combo event so that the configuration branch
            // and componentShown reload from the same name.
            crrntComboBoxSelect = (String) comboBox.getSelectedItem();

            // the props are only reloaded when the selection has changed
            if (previousSelect.equals(crrntComboBoxSelect)) return;

            // For example, picking "config-2" while "config-1" is shown stores "config-2", maps it
            // to its property file and reloads; picking "config-2" again returns early.
            previousSelect = crrntComboBoxSelect;
            String filename = PropComboBoxModel.getPropDefCbModel().getPropFile(crrntComboBoxSelect);
            PropsZC.reSetProps(filename);

            rootDirScrlPane.revalidate();
            repaint();
          }
        else if (keyStoreBtn == obj)
          {
            // A locked store is opened before the dialog is built; if opening fails, no dialog
            // appears.
            if (KSDspthr.KsStatus.LOCKED == KSDspthr.getKsStatus())
              if (!KSDspthr.tryToOpenKeyStore()) return;

            // SecKeyTf is handed to the dialog, which is given the field that shows the chosen
            // alias.
            final JDialog dlg = new ChooseSecKeyDialog(null, SecKeyTf);
            Point point = keyStoreBtn.getLocationOnScreen();
            // Places the dialog 65 pixels right of and 150 pixels above the button's top-left
            // corner on screen.
            point.x += 65; point.y -= 150;
            dlg.setLocation(point);
            dlg.setVisible(true);
          }
        else if (adHocBtn == obj)
          {
            adHocBtn.setSelectFontColorBorder(true);
            // Ad hoc mode shows the drag-and-drop hint and key store button and hides the combo
            // box.
            setRootSkJtf_colorBrd(true);
          }
        else if (cnfgBtn == obj)
          {
            cnfgBtn.setSelectFontColorBorder(true);
            setRootSkJtf_colorBrd(false);
            // Removing the transfer handler stops the root folder field from accepting dropped
            // folders while a configuration is in use.
            RootDirTf.setTransferHandler(null);

            // Reloads the configuration named by the last combo selection, so returning to this
            // mode restores its properties even when the selection did not change.
            String filename = PropComboBoxModel.getPropDefCbModel().getPropFile(crrntComboBoxSelect);
            PropsZC.reSetProps(filename);
          }
      } // ()

    @Override // implements Observer
    public void update(final Observable ksd, final Object ksClosedBool)
      {
        // A true argument means the key store is closed. A non-Boolean argument would throw
        // ClassCastException, and a null one would throw NullPointerException.
        Boolean b = (Boolean) ksClosedBool;
        keyStoreBtn.setIcon(b ? keyStoreClosedIi : keyStoreOpenIi);
      }

    /**
     * Toggles the mode-specific controls and restyles both text fields for the concrete subclass
     * and mode. Ad hoc gives white fields with a pane-specific border, and configuration gives
     * transparent, borderless fields. Each branch ends with continue, so at most one style applies
     * per field. A subclass that is neither pane type only gets the opaque flag set. The panel is
     * then revalidated so visibility changes reflow the layout.
     */
    protected void setRootSkJtf_colorBrd(final boolean isAdHoc)
      {
        OrDragDropLbl.setVisible(isAdHoc);
        keyStoreBtn.setVisible(isAdHoc);

        comboBox.setVisible(!isAdHoc);


        JTextField jtf;

        for (final JTextField jtf_ : new JTextField[]{RootDirTf, SecKeyTf})
          {
            jtf = jtf_;
            // Opaque is set first because the ad hoc branches rely on it to paint their white
            // background; the configuration branches turn it off again.
            jtf.setOpaque(true);

            if ((// encryption pane
                  this instanceof PropEncDisplayer
                 ) && isAdHoc)
              {
                jtf.setForeground(Color.darkGray);
                jtf.setBackground(Color.white);
                jtf.setBorder(JTF_ENC_BORDER);

                continue;
              }

            if ((// encryption pane
                  this instanceof PropEncDisplayer
                 ) && !isAdHoc)
              {
                jtf.setForeground(Color.black);
                jtf.setBackground(NO_COLOR);
                jtf.setOpaque(false);
                jtf.setBorder(JTF_EMPTY_BORDER);

                continue;
              }

            ///////////////////////////////////////////////////////////////////
            ///////////////////////////////////////////////////////////////////

            if ((// decryption pane
                  this instanceof PropDecDisplayer
                 ) && isAdHoc) // DEC-DIR ad hoc
              {
                jtf.setForeground(Color.darkGray);
                jtf.setBackground(Color.white);
                jtf.setBorder(JTF_DEC_BORDER);

                continue;
              }

            if ((
              // decryption pane
                  this instanceof PropDecDisplayer
                 ) && !isAdHoc) // DEC-DIR cnfg
              {
                jtf.setForeground(Color.darkGray);
                jtf.setBackground(NO_COLOR);
                jtf.setOpaque(false);
                jtf.setBorder(JTF_EMPTY_BORDER);

                continue;
              }
          } // for

        this.revalidate();
        this.repaint();
      }


    /**
     * True while the ad hoc mode button is selected.
     */
    public boolean isOnFlySelected() {return adHocBtn.isSelected();}




    ////////////////////////////////////////////////////////////////////////////
    final JButton keyStoreBtn = new JButton(ImageIconMaker.makeImageIcon(keyStoreClosedBi));
    final JButton qMarkBtn = new JButton();
    /**
     * The HTML text stacks "Root" over "Folder" to the right of the icon.
     */
    final JLabel RootImgLbl = new JLabel("<html><center><p style='margin-bottom:4px;'>Root</p><p>Folder", yellowFolderWhitePagesIi, SwingConstants.RIGHT);
    final JLabel OrDragDropLbl = new JLabel("-or-  Drag & Drop a Folder");
    final JLabel SecKeyIconLbl = new JLabel("<html><center><p style='padding-bottom:4pt'>SecretKey</p><p>Alias", secretKeyIi, SwingConstants.RIGHT);
    final RichLbl cnfgStrLbl = new RichLbl("Configuration", Fonts.F_ARIAL_12, SwingConstants.CENTER);

    /**
     * Other code is expected to reference this field, not a cached copy.
     */
    JTextField RootDirTf = new JTextField(); // not final, may be replaced
    JTextField SecKeyTf = new JTextField();

    final JScrollPane rootDirScrlPane;

    /**
     * Shared by all instances; bevBin below is per instance and uses different edge colours.
     */
    protected final static Border bevBout = new BevelBorder(BevelBorder.RAISED, Color.gray, PEACH_COLOR, Color.DARK_GRAY, Color.DARK_GRAY);
    Border bevBin = new BevelBorder(BevelBorder.RAISED, PEACH_COLOR, PEACH_COLOR, Color.DARK_GRAY, Color.gray);


    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    PropEncDecDisplayer()
      {
        super();

        adHocBtn = new MyToggleButton();
        cnfgBtn  = new MyToggleButton();

        // REMEMBER: reciprocal!
        adHocBtn.setOther(cnfgBtn);
        cnfgBtn.setOther(adHocBtn);


        for (JLabel l : new JLabel[]{RootImgLbl, SecKeyIconLbl})
          provisionLbl(l);


        // Both fields are read-only; their text is set by code, the alias dialog or a drop.
        for (JTextField jtf : new JTextField[]{RootDirTf, SecKeyTf})
          {
            jtf.setFont(Fonts.F_ARIAL_18);
            jtf.setOpaque(false);
            jtf.setBackground(NO_COLOR);
            jtf.setEditable(false);
          }

        // comboBox must be created before setRootSkJtf_colorBrd runs below, because that method
        // changes its visibility.
        rootDirScrlPane = makeDecDirTfScrl(RootDirTf);
        comboBox = new MyComboBox();


        keyStoreBtn.addActionListener(this);
        keyStoreBtn.setContentAreaFilled(false);

        // The panel starts in ad hoc mode.
        adHocBtn.setSelectFontColorBorder(true);
        setRootSkJtf_colorBrd(true);

        crrntComboBoxSelect = (String) comboBox.getSelectedItem();


        ////////////////////////////////////////////////////
        keyStoreBtn.setIcon(keyStoreClosedIi);

        // Both OPEN and HIDDEN count as an open store for the icon.
        if ((KSDspthr.KsStatus.OPEN == KSDspthr.getKsStatus()) ||
            (KSDspthr.KsStatus.HIDDEN == KSDspthr.getKsStatus()))
          keyStoreBtn.setIcon(keyStoreOpenIi);

        // After registering, later store changes arrive through update.
        KSDspthr.getKSDspthr().addObserver(this);

        // The other many-files screen may have loaded another configuration into PropsZC, so
        // showing this screen again reloads the mode and configuration it displays.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(final ComponentEvent e)
              {
                crrntComboBoxSelect = (String) comboBox.getSelectedItem();
                (adHocBtn.isSelected() ? adHocBtn : cnfgBtn).doClick();
              }
          });
      } // ()


    /**
     * Horizontal glue pushes the button to the right end of titleBox, with fixed padding after it.
     */
    protected void addQmarkButton(final Box titleBox)
      {
        qMarkBtn.setIcon(ImageIconMaker.makeImageIcon("qMarkSpy.png", 35, 38));
        qMarkBtn.setBorder(Borders.EMPTY);
        qMarkBtn.setContentAreaFilled(false);
        qMarkBtn.addActionListener(this);

        titleBox.add( Box.createHorizontalGlue() );
        titleBox.add(qMarkBtn);
        titleBox.add(Boxes.cra(25, 5)); // padding
      }

    /**
     * Sets the two mode buttons' labels and fonts and installs a GroupLayout on pnl, which the
     * caller fills with groups. The "<html><p>" prefix makes Swing render the labels as HTML. Each
     * call adds this panel as a listener again, so calling it twice would deliver every click
     * twice.
     */
    GroupLayout setupGL_Btns(final JPanel pnl, final String newCnfg,
                             final String cnfgTitle)
      {
        final String htm = "<html><p>";
        adHocBtn.setText(htm + newCnfg);
        cnfgBtn.setText(htm + cnfgTitle);

        // PROVISIONING
        for (JToggleButton b : new JToggleButton[]{adHocBtn, cnfgBtn})
          {
            b.setFont(Fonts.F_ARIAL_16B);
            b.addActionListener(this);
          }


        pnl.setOpaque(false);

        final GroupLayout gl = new GroupLayout(pnl);
        pnl.setLayout(gl);

        return gl;
      } // ()



    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    protected static void provisionLbl(final JLabel l)
      {
        // Places the text to the right of the icon with a 12 pixel gap, both centred vertically.
        l.setHorizontalTextPosition(SwingConstants.RIGHT);
        l.setIconTextGap(12);
        l.setFont(Fonts.F_ARIAL_12B);
        l.setVerticalAlignment(SwingConstants.CENTER);
        l.setVerticalTextPosition(SwingConstants.CENTER);
      }

    /**
     * Wraps the field in a scroll pane with only a horizontal bar, so a long path scrolls instead
     * of widening the layout.
     */
    protected static JScrollPane makeDecDirTfScrl(final JTextField tf)
      {
        // SCROLL BAR IS FOR SHORTING DIRS SIZE
        // the tf is painted smaller than as the txt inside it and keeps growing to the right as needed
        final JScrollPane pane = new JScrollPane(tf,
                                                 JScrollPane.VERTICAL_SCROLLBAR_NEVER,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        pane.setViewportBorder(Borders.EMPTY);
        pane.getViewport().setOpaque(false);
        pane.setOpaque(false);

        pane.setBorder(Borders.EMPTY);

        // Asks look-and-feels that support the sizeVariant client property for a small scroll bar;
        // updateComponentTreeUI makes the property take effect on the bar already created.
        pane.getHorizontalScrollBar().putClientProperty("JComponent.sizeVariant", "small"); // make shorter
        SwingUtilities.updateComponentTreeUI(pane.getHorizontalScrollBar());

        return pane;
      }


    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    class ClearFieldsBtn extends JButton implements ActionListener
      {
        final JTextField _clearThisTfToo;

        @Override
        public void actionPerformed(final ActionEvent e)
          {
            for (JTextField tf : new JTextField[]{RootDirTf, SecKeyTf})
              {
                tf.setText("");
                tf.repaint();
              }

            // The extra field is optional; the no-argument constructor passes null.
            if (_clearThisTfToo != null)
              {
                _clearThisTfToo.setText("");
                _clearThisTfToo.repaint();
              }
          } // actionPerformed

        protected ClearFieldsBtn() {this(null);}

        protected ClearFieldsBtn(final JTextField tf)
          {
            super("Clear Fields");

            if (tf == null) _clearThisTfToo = null;
            else _clearThisTfToo = tf;

            addActionListener(this);
            addActionListener(PropEncDecDisplayer.this);
          }
      } // ClearFieldsBtn

    class MyComboBox extends JComboBox
      {
        public MyComboBox()
          {
            // All instances share one model from PropComboBoxModel, so a selection made in one is
            // visible in the others.
            super(PropComboBoxModel.getPropDefCbModel());

            setFont(Fonts.F_ARIAL_16);
            // The listener is attached before the last saved configuration is selected below.
            addActionListener(PropEncDecDisplayer.this);

            setPreferredSize(new Dimension(300, 45));
            setMaximumSize(new Dimension(300, 45));

            setBackground(Color.white);

            setVisible(false);

            // Falls back to "config-1.prop" when no last configuration has been stored.
            String pp = DoCProp.getProp(DoCProp.DocPropEnum.LAST_CONFIG_KEY, "config-1.prop");
            String cnfgName = PropComboBoxModel.getPropDefCbModel().getCnfgName(pp);

            setSelectedItem(cnfgName);
          } //()

        // NOTE: also remembers the prop file of the selected item as the last config
        @Override
        public void setSelectedItem(final Object anObject)
          {
            // JComboBox also calls this for user selections, so every change of selection persists
            // the chosen item's property file as the last configuration.
            super.setSelectedItem(anObject);

            final String fn = PropComboBoxModel.getPropDefCbModel().getPropFile((String)anObject);
            DoCProp.setProp(DoCProp.DocPropEnum.LAST_CONFIG_KEY, fn);
          }
      }


    /**
     * Returns the first file of a drop, or null if the drop holds no files, does not offer the
     * file-list flavor, or its data cannot be read.
     */
    protected static File getTransferableFile(final TransferHandler.TransferSupport trnsSpprt)
      {
        try
          {
            final Transferable t = trnsSpprt.getTransferable();
            // The unchecked cast relies on javaFileListFlavor data being a List of File.
            final List<File> lst = (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor);

            if (lst.size() < 1) return null;

            return lst.get(0);
          }
        catch (UnsupportedFlavorException ufe) {return null;}
        catch (IOException ex) {return null;}
      }

  } // class PropEncDecDisplayer
