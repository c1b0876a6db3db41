/*
 * Stands in for the maker's help viewer library, which can't be had: VxHelpViewer hands the work
 * on to JavaHelp.
 */
package vrts.help.api;

import java.awt.event.WindowListener;

import javax.swing.ImageIcon;

/**
 * The help viewer as DocLoader drives it.
 */
public interface IVxHelp {
    public void enablePrinting(boolean enable);

    public void setTitle(String title);

    public void setIcon(ImageIcon icon);

    /** Loads the help set file (.hs) at path as the viewer's help set. */
    public void initializeHelp(String path);

    /** Merges the help set file (.hs) at path into the viewer's help set. */
    public void addHelpSet(String path);

    public void setApplnWindowListener(WindowListener listener);

    /** Opens the viewer frame on the merged help set. */
    public void displayHelpContent();
}
