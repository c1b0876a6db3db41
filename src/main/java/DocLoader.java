/*
 * Shows a centered splash window with a progress bar while a background thread loads documentation
 * sets into a help viewer. The constructor reads image paths and strings from the "launcher"
 * resource bundle, waits for both images, sizes the window to the splash image and starts
 * LauncherThread. The thread reads numbered docset keys from the "docsets" bundle, initializes the
 * viewer with the first set, adds the rest, advances the bar after each, then disposes the splash.
 * The splash is handed to the viewer as its window listener, and its close handlers exit the JVM.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.UIManager;

import vrts.help.api.IVxHelp;
import vrts.help.viewer.VxHelpViewer;

public class DocLoader extends JWindow implements WindowListener {
    Image m_Image = null;

    Image m_Icon = null;

    JProgressBar m_Progress = new JProgressBar();

    JLabel m_Label = new JLabel();

    IVxHelp helpviewer = VxHelpViewer.getInstance();

    /**
     * When this property is set, it is prefixed to every docset path collected in run.
     */
    String curdir = System.getProperty("curdir");

    ResourceBundle strbundle = null;

    static {
        // Runs once when the class loads, before any window is built, so all components get the
        // system look and feel; on failure the default look stays.
        try {
            UIManager.setLookAndFeel(UIManager
                    .getSystemLookAndFeelClassName());
        } catch (Exception e) {
            System.out.println("Caught exception");
        }
    }

    public DocLoader() {
        try {
            strbundle = ResourceBundle.getBundle("launcher", Locale.getDefault());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,
                    "FATAL : Could not load resources.");
            // Returning here leaves the window unsized and invisible and starts no thread, so the
            // program shows nothing further.
            return;
        }
        MediaTracker mt = new MediaTracker(this);
        m_Image = Toolkit.getDefaultToolkit().getImage(
                strbundle.getString("splash"));
        m_Icon = Toolkit.getDefaultToolkit().getImage(
                strbundle.getString("icon"));
        mt.addImage(m_Image, 0);
        mt.addImage(m_Icon, 1);

        try {
            // Waiting matters because getWidth and getHeight return -1 until the image has loaded,
            // which would give a bad window size below.
            mt.waitForID(0);
            mt.waitForID(1);
        } catch (InterruptedException e) {
            return;
        }
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(m_Image.getWidth(null), m_Image.getHeight(null));
        // Centers the window: on a 1920x1080 screen with a 400x300 image it lands at (760, 390).
        setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);
        // A null layout is needed for the explicit setLocation and setSize calls on the progress
        // bar to take effect.
        getContentPane().setLayout(null);
        getContentPane().setBackground(Color.WHITE);
        getContentPane().add(m_Progress);
        // Integer division: with height 300, 300/3*2 = 200, plus 22 gives y = 222, just below the
        // text baseline that paint draws at 215.
        m_Progress.setLocation(50, (getHeight() / 3 * 2) + 22);
        // Leaves a 50-pixel margin on each side, so a 400-pixel window gets a 300-pixel bar.
        m_Progress.setSize(getWidth() - 100, 15);
        setVisible(true);
        // The same window is passed as both arguments, so owner and m_Parent refer to one object.
        new LauncherThread(this, this).start();
    }

    /**
     * Our paint method will paint the figure we want to show and
     * additionally some text describing the current process.
     */
    public void paint(Graphics g) {
        g.drawImage(m_Image, 0, 0, null);
        g.setColor(Color.BLACK);
        // Uses the same two-thirds height as the progress bar, minus 7 pixels, so the text sits
        // directly above it.
        g.drawString(strbundle.getString("launchtxt"), 50,
                (getHeight() / 3 * 2) + 15);
    }

    public static void main(String args[]) {
        new DocLoader();
    }

    /**
     * Thread class that initializes the helpviewer.
     */
    static class LauncherThread extends Thread {
        DocLoader m_Parent;
        final DocLoader owner;


        public LauncherThread(DocLoader loader, DocLoader parent) {
            owner = loader;
            m_Parent = parent;
        }

        public void run() {
            owner.helpviewer.enablePrinting(true);

            owner.helpviewer.setTitle(owner.strbundle.getString("title"));

            owner.helpviewer.setIcon(new ImageIcon(owner.m_Icon));
            
            ResourceBundle bundle;
            //Loads the doc set bundle
            try {
            	bundle = ResourceBundle.getBundle("docsets",
                    Locale.getDefault());
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, owner.strbundle
                        .getString("docprops.noload"));
                m_Parent.setVisible(false);
                m_Parent.dispose();
                return;
            }
            boolean initialized = false;
            Vector docSets=new Vector();
            // Numbering starts at 1 and stops at the first missing key, so with docset.1 and
            // docset.3 only docset.1 is read.
            int i=1;
            // Collects docset.1, docset.2, ... until the first missing key
            while (true)
            {
                String set;

                try
                {
                    set= bundle.getString("docset." + Integer.toString(i));
                }                
                catch (Exception e)
                {
                    break;
                }
                // With curdir "/opt/docs" and set "a.hs", the stored path is "/opt/docs/a.hs" on a
                // system whose separator is "/".
                if (owner.curdir!=null)
                {
                    docSets.addElement(owner.curdir+File.separator+set);
                }
                else
                {
                    docSets.addElement(set);
                }
                i++;
            }
            
            //Initializes help sets, sets the progress bar and displays the content.
            m_Parent.m_Progress.setMaximum(docSets.size());
            m_Parent.m_Progress.setMinimum(0);
            m_Parent.m_Progress.setValue(0);                                              
            
            for (i=0;i<docSets.size();i++)
            {
                String set=(String)docSets.elementAt(i);
                
                // The first set goes through initializeHelp; every later set is added with
                // addHelpSet.
                if (i==0)
                {
                    owner.helpviewer.initializeHelp(set);
                    initialized=true;
                }
                else
                {
                    owner.helpviewer.addHelpSet(set);
                }                                
                // Using i+1 makes the bar reach its maximum after the last set; with three sets it
                // shows 1, 2, then 3.
                m_Parent.m_Progress.setValue(i+1);
            }               
            owner.helpviewer.setApplnWindowListener(m_Parent);
            if (initialized) {
                owner.helpviewer.displayHelpContent();
            } else {
                // Reached only when no docset.1 key exists, since any collected set sets
                // initialized.
                JOptionPane.showMessageDialog(null, owner.strbundle
                        .getString("docs.noload"));
            }
            m_Parent.setVisible(false);
            m_Parent.dispose();
            return;
        }

    }

    /**
     * Handles the windowActivated event
     */
    public void windowActivated(WindowEvent e) {
    }

    /**
     * Handles the windowClosed event
     */
    public void windowClosed(WindowEvent e) {
        // Exiting here ends the JVM once a window this listener is attached to has closed.
        System.exit(0);
    }

    /**
     * Handles the windowClosing event
     */
    public void windowClosing(WindowEvent e) {
        System.exit(0);
    }

    /**
     * Handles the windowDeactivated event
     */
    public void windowDeactivated(WindowEvent e) {
    }

    /**
     * Handles the windowDeiconified event
     */
    public void windowDeiconified(WindowEvent e) {
    }

    /**
     * Handles the windowIconified event
     */
    public void windowIconified(WindowEvent e) {
    }

    /**
     * Handles the windowOpened event
     */
    public void windowOpened(WindowEvent e) {
    }

}
