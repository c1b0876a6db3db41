/*
 * These tests launch DocLoader through its main, then poll the AWT window list for the splash, the
 * viewer frame and any error dialog, and compare what they show with the launcher and docsets
 * bundles. start runs main in a fresh class loader that puts a temporary docsets.properties ahead
 * of the shipped one, so each case gets its own docset list and its own copy of DocLoader's
 * statics. find, await and awaitDisposed poll Window.getWindows in 100 ms steps, and helpSet digs
 * the JHelp out of the viewer frame. Real windows are shown, so a display is needed.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.ResourceBundle;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.help.PrintAction;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts DocLoader as main does, under a display, and reads the splash and viewer windows.
 */
public class DocLoaderTest {
    /**
     * Read from the test's own classpath, so expected values come from the shipped bundles.
     */
    static ResourceBundle s_Launcher = ResourceBundle.getBundle("launcher");

    static ResourceBundle s_Docsets = ResourceBundle.getBundle("docsets");

    @Rule
    public TemporaryFolder m_Tmp = new TemporaryFolder();

    @Test
    public void loadsTheShippedSetsIntoTheViewer() throws Exception {
        DocLoader.main(new String[0]);
        // DocLoader is itself a Window, the splash; its size must match the splash image.
        DocLoader splash = (DocLoader) find(DocLoader.class, null);
        ImageIcon image = new ImageIcon(s_Launcher.getString("splash"));
        assertEquals(image.getIconWidth(), splash.getWidth());
        assertEquals(image.getIconHeight(), splash.getHeight());

        // The viewer frame is found by its window listener, the splash.
        JFrame frame = (JFrame) await(JFrame.class, DocLoader.class);
        awaitDisposed(splash);
        // The shipped bundle lists docset.1 and docset.2, and the bar ends full at 2.
        assertEquals(2, splash.m_Progress.getValue());
        assertEquals(2, splash.m_Progress.getMaximum());
        assertEquals(s_Launcher.getString("title"), frame.getTitle());
        assertSame(splash.m_Icon, frame.getIconImage());
        assertTrue(Arrays.asList(frame.getWindowListeners()).contains(splash));

        boolean print = false;
        // Component 0 of the content pane is the JHelp, and component 1 of the JHelp is its
        // toolbar.
        Container help = (Container) frame.getContentPane().getComponent(0);
        // JHelp's toolbar offers printing through a PrintAction.
        Component[] tools = ((Container) help.getComponent(1)).getComponents();
        for (int i = 0; i < tools.length; i++) {
            EventListener[] l = tools[i].getListeners(ActionListener.class);
            for (int j = 0; j < l.length; j++) {
                // VxHelpViewer strips PrintAction buttons unless printing is enabled, so finding
                // one shows DocLoader enabled it.
                print |= l[j] instanceof PrintAction;
            }
        }
        assertTrue(print);

        HelpSet hs = helpSet(frame);
        // The first set becomes the main help set, and the second is merged in as its only sub
        // help set.
        assertEquals(url(s_Docsets.getString("docset.1")), hs.getHelpSetURL());
        Enumeration added = hs.getHelpSets();
        assertEquals(url(s_Docsets.getString("docset.2")), ((HelpSet) added.nextElement()).getHelpSetURL());
        assertFalse(added.hasMoreElements());
    }

    @Test
    public void readsEachSetUnderCurdir() throws Exception {
        Class loader = start("docset.1=guide/guide.hs", "docs");
        // The expected path shows each set path is joined to curdir with a slash.
        assertEquals(url("docs/guide/guide.hs"), helpSet(await(JFrame.class, loader)).getHelpSetURL());
    }

    @Test
    public void stopsAtTheFirstMissingNumber() throws Exception {
        // docset.2 is absent, so the list ends at docset.1 and docset.3 is never read.
        Class loader = start("docset.1=" + s_Docsets.getString("docset.1") + "\ndocset.3="
                + s_Docsets.getString("docset.2"), null);
        HelpSet hs = helpSet(await(JFrame.class, loader));
        assertEquals(url(s_Docsets.getString("docset.1")), hs.getHelpSetURL());
        assertFalse(hs.getHelpSets().hasMoreElements());
    }

    @Test
    public void reportsWhenNoSetIsListed() throws Exception {
        // An empty file still yields a bundle, but it lists no set.
        Class loader = start("", null);
        JDialog dialog = (JDialog) await(JDialog.class, null);
        JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
        assertEquals(s_Launcher.getString("docs.noload"), pane.getMessage());
        // The listener class is this loader's DocLoader, so frames from other tests don't match.
        assertNull(find(JFrame.class, loader));
        dialog.dispose();
    }

    @Test
    public void closesTheSplashWhenNoSetListCanBeRead() throws Exception {
        // With null, findResource hides every docsets resource, so no bundle can be found at all.
        Class loader = start(null, null);
        JDialog dialog = (JDialog) await(JDialog.class, null);
        assertEquals(s_Launcher.getString("docprops.noload"),
                ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
        dialog.dispose();
        // Newest window of this loader's DocLoader class, that is, its splash.
        Window splash = find(loader, null);
        awaitDisposed(splash);
    }

    /**
     * Runs DocLoader's main in a class loader of its own whose first entry holds the given docsets
     * bundle (none at all when docsets is null), with the curdir property set to curdir while
     * DocLoader is created. JavaHelp comes from the test's own loader, since Swing keeps the UI
     * classes it registers first.
     */
    Class start(final String docsets, String curdir) throws Exception {
        File dir = m_Tmp.newFolder();
        FileWriter out = new FileWriter(new File(dir, "docsets.properties"));
        out.write(docsets == null ? "" : docsets);
        out.close();
        // Parenting on the platform loader keeps classpath classes out, so DocLoader loads anew
        // from path, while JavaHelp classes still come from the test's loader.
        ClassLoader help = new ClassLoader(ClassLoader.getPlatformClassLoader()) {
            protected Class findClass(String name) throws ClassNotFoundException {
                if (name.startsWith("javax.help.") || name.startsWith("com.sun.java.help.")) {
                    return HelpSet.class.getClassLoader().loadClass(name);
                }
                return super.findClass(name);
            }
        };
        // The temporary folder comes first, so its docsets.properties shadows the shipped one.
        URL[] path = { dir.toURI().toURL(),
                DocLoader.class.getProtectionDomain().getCodeSource().getLocation() };
        Class loader = new URLClassLoader(path, help) {
            public URL findResource(String name) {
                return docsets == null && name.startsWith("docsets") ? null
                        : super.findResource(name);
            }
        }.loadClass("DocLoader");
        if (curdir != null) {
            // The property is set only while main runs and is cleared in finally, even when main
            // throws, so later tests see no curdir.
            System.setProperty("curdir", curdir);
        }
        try {
            // The cast passes the array as the single argument instead of spreading it as varargs.
            loader.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } finally {
            System.clearProperty("curdir");
        }
        return loader;
    }

    /**
     * Returns the newest window of the given type that has a window listener of the given type, or
     * the newest window of that type when listener is null.
     */
    static Window find(Class type, Class listener) {
        Window[] w = Window.getWindows();
        // Scanning from the end returns the newest match.
        for (int i = w.length - 1; i >= 0; i--) {
            // A null listener type counts as already matched, so only the window type is checked.
            boolean joined = listener == null;
            WindowListener[] l = w[i].getWindowListeners();
            for (int j = 0; j < l.length && !joined; j++) {
                joined = listener.isInstance(l[j]);
            }
            if (joined && type.isInstance(w[i])) {
                return w[i];
            }
        }
        return null;
    }

    /**
     * Waits up to 20 seconds for a showing window as find describes it.
     */
    static Window await(Class type, Class listener) throws InterruptedException {
        // 200 tries of 100 ms give the 20 second limit.
        for (int t = 0; t < 200; t++) {
            Window w = find(type, listener);
            if (w != null && w.isShowing()) {
                return w;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName() + " shown");
    }

    /**
     * Waits up to 10 seconds for the window to be disposed.
     */
    static void awaitDisposed(Window w) throws InterruptedException {
        // 100 tries of 100 ms give the 10 second limit; the assert fails if the window is still
        // displayable.
        for (int t = 0; t < 100 && w.isDisplayable(); t++) {
            Thread.sleep(100);
        }
        assertFalse(w.isDisplayable());
    }

    /**
     * The help set of the viewer frame's JHelp.
     */
    static HelpSet helpSet(Window frame) {
        // Relies on the viewer placing the JHelp as the first component of the frame's content
        // pane.
        return ((JHelp) ((JFrame) frame).getContentPane().getComponent(0)).getModel().getHelpSet();
    }

    static URL url(String path) throws Exception {
        // Relative paths resolve against the working directory, giving an absolute file URL to
        // compare against the help set's URL.
        return new File(path).toURI().toURL();
    }
}
