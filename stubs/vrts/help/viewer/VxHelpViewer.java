/*
 * Stands in for the maker's help viewer library, which can't be had: hands the work on to JavaHelp.
 */
package vrts.help.viewer;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.EventListener;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.help.PrintAction;
import javax.help.PrintSetupAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JToolBar;

import vrts.help.api.IVxHelp;

/**
 * One shared viewer: a frame holding a JHelp on the help sets loaded into it.
 */
public class VxHelpViewer implements IVxHelp {
    static VxHelpViewer m_Instance = new VxHelpViewer();

    boolean m_Printing = false;

    String m_Title = null;

    ImageIcon m_Icon = null;

    HelpSet m_HelpSet = null;

    WindowListener m_Listener = null;

    public static IVxHelp getInstance() {
        return m_Instance;
    }

    public void enablePrinting(boolean enable) {
        m_Printing = enable;
    }

    public void setTitle(String title) {
        m_Title = title;
    }

    public void setIcon(ImageIcon icon) {
        m_Icon = icon;
    }

    public void initializeHelp(String path) {
        m_HelpSet = load(path);
    }

    public void addHelpSet(String path) {
        HelpSet hs = load(path);
        if (m_HelpSet == null) {
            m_HelpSet = hs;
        } else if (hs != null) {
            m_HelpSet.add(hs);
        }
    }

    public void setApplnWindowListener(WindowListener listener) {
        m_Listener = listener;
    }

    public void displayHelpContent() {
        JHelp help = new JHelp(m_HelpSet);
        if (!m_Printing) {
            // JHelp's toolbar offers print and page setup; they go when printing is not enabled.
            JToolBar bar = (JToolBar) help.getComponent(1);
            Component[] b = bar.getComponents();
            for (int i = 0; i < b.length; i++) {
                EventListener[] l = b[i].getListeners(ActionListener.class);
                if (l.length > 0 && (l[0] instanceof PrintAction || l[0] instanceof PrintSetupAction)) {
                    bar.remove(b[i]);
                }
            }
        }
        JFrame frame = new JFrame(m_Title);
        frame.setIconImage(m_Icon.getImage());
        frame.addWindowListener(m_Listener);
        frame.getContentPane().add(help);
        frame.setSize(700, 500);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Reads the help set file at path, or reports it on standard error and returns null.
     */
    static HelpSet load(String path) {
        try {
            return new HelpSet(null, new File(path).toURI().toURL());
        } catch (Exception e) {
            System.err.println("Could not load help set " + path + ": " + e);
            return null;
        }
    }
}
