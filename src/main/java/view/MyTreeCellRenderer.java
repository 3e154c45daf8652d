/*
 * Renders ForDNode tree nodes, choosing font and icon from the kind of node and its state. The
 * root row, whose path has length one, keeps the default label with no icon. Top-level
 * directories, top-level files, nested directories and nested files each get their own font size.
 * _override picks between two icon rules: when false, icons follow the inclusion and clear-date
 * flags; when true, they follow whether the node was set in the to-be-encrypted dialog.
 */
package view;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import utils.DirNode;
import utils.ForDNode;
import utils.TopLevel;

import view.userMsg.Msg;

@SuppressWarnings("serial")
public class MyTreeCellRenderer extends DefaultTreeCellRenderer {
   
  private boolean _override;  // pass true for "to be encrypted", else false
  
  
  MyTreeCellRenderer(boolean override) {
      _override = override;
  }
  
  /**
   * After construction the override can only be turned on, never back off.
   */
  public void setOverrideOn() { _override = true; }
  
  @Override
  public Component getTreeCellRendererComponent
                                      ( JTree tree,
                                        Object value,
                                        boolean isSel, 
                                        boolean expanded,
                                        boolean leaf,
                                        int row,
                                        boolean hasFoc) {
        
      final JLabel lbl = (JLabel) super.getTreeCellRendererComponent(
                                          tree, value, isSel, expanded, leaf, row, hasFoc );
      // Clears the icon the default renderer set, so only the icons chosen below are shown.
      lbl.setIcon( null);
      
      final ForDNode ford = (ForDNode) value;
      if (ford.getPath().length < 2) return lbl;
      
      if (  ford instanceof TopLevel 
                && ford.fORd().isDirectory() ) {
        final TopLevel tl = (TopLevel) ford;
        lbl.setIcon( ForDNode.dirIcon);
        lbl.setFont( Fonts.F_ARIAL_18 );
        if (!_override) {
          if ( tl.isTopLevelIncluded_WithFileExt())
              lbl.setIcon(tl.setChosenDirIcon());
          // The check icon is set after the chosen icon, so it wins when both conditions hold.
          if (tl.hasClearDateGtChildren()) 
              lbl.setIcon(tl.setDirCheckIcon());
        }
        else if ( _override && tl.hasSetInToBeDlg()) {
          lbl.setIcon(tl.setDirCheckIcon());
        }
        return lbl;
      }
      
      else if (ford instanceof TopLevel 
                  && ford.fORd().isFile()) {
        lbl.setFont( Fonts.F_ARIAL_14);
        if (
            (!_override && ((TopLevel) ford).isTopLevelIncluded_WithFileExt() && ford.isClearDtGtEnc()) ||
            (_override && ford.isSetInFilesToEncDlg())  
            )
          lbl.setIcon( ForDNode.aFileChecked);
        return lbl;
      }
      
      else if (ford.fORd().isDirectory())   {
        
        // Component 1 of the path is the root's child that this directory sits under; if it is not
        // a TopLevel, an error message is shown and the label is returned with no icon.
        final ForDNode test =  (ForDNode) (new TreePath(
                                              ford.getPath())).getPathComponent(1);
        
        if ( !(test instanceof TopLevel)) {
          Msg.error( "Expected TopLevel element but got: " + test.fORd().getName(), "Node Error");
          return lbl;
        }
        lbl.setIcon( ForDNode.dirIcon);
        lbl.setFont( Fonts.F_ARIAL_16 );
        if (!_override) {
          if (ford.isTopLevelIncluded())
            lbl.setIcon( ForDNode.chosenDirIcon);
          if (((DirNode)ford).hasClearDateGtChildren())
            lbl.setIcon( ForDNode.dirChecked);
        }
        else  if (_override &&  ((ford instanceof DirNode)
                                              && ((DirNode) ford).hasSetInToBeDlg())) {
          lbl.setIcon(ForDNode.dirChecked);
        }
        return lbl;
      }
      else {
        lbl.setFont( Fonts.F_ARIAL_14);
        // Nested files are bold and can get the checked icon only when both their top level and
        // their file extension are included; otherwise they are marked only under override, with
        // the not-chosen checked icon.
        if (   ford.isTopLevelIncluded()
                 && ford.isFileExtensionIncluded() ) {
          lbl.setFont(Fonts.F_ARIAL_14B);
          if (
              (!_override && ford.isClearDtGtEnc()) ||
              (_override && ford.isSetInFilesToEncDlg())  
             )
              lbl.setIcon(ForDNode.aFileChecked);
          return lbl;
        }
        else {
          if ( _override && ford.isSetInFilesToEncDlg())
          lbl.setIcon(ForDNode.aFileNotChosenChecked);
          return lbl;
        }
      }
    }
  }
