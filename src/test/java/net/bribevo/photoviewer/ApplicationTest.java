/*
 * Runs the viewer window through JUnit tests and checks what the user would see. The tests build
 * picture folders on disk and select them in the tree, then press buttons or keys and check the
 * list, button states, shown path and info labels. Swing is only touched on the event thread,
 * through edt(), and private fields are read by name with get(). Results that arrive later are
 * polled with waitFor. open() builds a fresh window before each test, and close() disposes every
 * frame after it.
 */
package net.bribevo.photoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the main window as main() builds it, under a display (Xvfb where there is none).
 */
public class ApplicationTest {
   /**
    * Created inside the build's target folder, so picture files land on the same drive as the
    * build; the rule deletes the folder after each test.
    */
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder(new File("target"));

   /**
    * Set anew by open() before each test, together with the tree panel and list read from the
    * window's private fields.
    */
   private application app;
   private FileTreePanel fileTree;
   private JList list;

   @Before
   public void open() throws Exception {
      // The window is built and shown on the event thread; edt() blocks until it exists, so the
      // fields below can be read at once.
      app = edt(() -> {
         application a = new application();
         a.setVisible(true);
         return a;
      });
      // Read by field name through reflection, so renaming the window's fields breaks these tests
      // with NoSuchFieldException.
      fileTree = get(app, "fileTree");
      list = get(app, "thumbsList");
   }

   @After
   public void close() throws Exception {
      edt(() -> {
         // Disposes every frame, the full-screen one included, so no window carries over into the
         // next test.
         for (Frame f : Frame.getFrames()) f.dispose();
         return null;
      });
   }

   @Test
   public void startShowsTreeOfRootsAndAllButtonsOff() throws Exception {
      assertTrue(edt(() -> app.isShowing()));
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) fileTree.tree.getModel().getRoot();
      assertEquals("This computer", root.getUserObject());
      File[] roots = File.listRoots();
      // One child per file-system root, each holding its absolute path as a string.
      assertEquals(roots.length, root.getChildCount());
      assertEquals(roots[0].getAbsolutePath(), ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject());
      // The order is start, previous, play, next, end and full screen, as assertButtons lists
      // them.
      assertButtons(false, false, false, false, false, false);
   }

   @Test
   public void folderGetsItsSubfoldersOnce() throws Exception {
      File dir = tmp.newFolder("photos");
      new File(dir, "trip").mkdir();
      new File(dir, "empty").mkdir();
      new File(dir, "notes.txt").createNewFile();
      List<Object> inserted = new ArrayList<>();
      fileTree.model.addTreeModelListener(new TreeModelListener() {
         public void treeNodesInserted(TreeModelEvent e) { inserted.addAll(Arrays.asList(e.getChildren())); }
         public void treeNodesChanged(TreeModelEvent e) { }
         public void treeNodesRemoved(TreeModelEvent e) { }
         public void treeStructureChanged(TreeModelEvent e) { }
      });
      // Selecting the folder, then a subfolder, then the folder again checks that a second visit
      // adds no duplicate children: exactly two names must remain, and the text file is left out.
      DefaultMutableTreeNode node = selectFolder(dir);
      selectFolder(new File(dir, "trip"));
      selectFolder(dir);
      String[] names = new String[node.getChildCount()];
      for (int i = 0; i < names.length; i++) {
         names[i] = (String) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject();
      }
      assertEquals(Arrays.asList("empty", "trip"), sorted(names));
      // Collects the nodes reported by insert events, so adding children without telling the model
      // fails here.
      assertTrue("the tree is told of the subfolders", inserted.contains(node.getFirstChild()) && inserted.contains(node.getLastChild()));
      TreePath last = new TreePath(((DefaultMutableTreeNode) node.getLastChild()).getPath());
      edt(() -> { fileTree.tree.expandPath(new TreePath(node.getPath())); return null; });
      // After expanding, the last child must sit two rows below its folder, so both subfolders are
      // shown as rows.
      assertEquals(2, (int) edt(() -> fileTree.tree.getRowForPath(last) - fileTree.tree.getRowForPath(new TreePath(node.getPath()))));
   }

   @Test
   public void folderListsItsJpegsInAnyCaseOnly() throws Exception {
      File dir = tmp.newFolder("photos");
      jpeg(dir, "a.jpg", 40, 30);
      jpeg(dir, "B.JPG", 50, 30);
      jpeg(dir, "c.jpeg", 60, 30);
      ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "notes.png"));
      // A file named just jpg has no dot, so it has no extension and must not be listed; the PNG
      // and the subfolder must not be listed either.
      new File(dir, "jpg").createNewFile();
      File sub = new File(dir, "sub");
      sub.mkdir();
      selectFolder(dir);
      // Natural String order puts upper case first, so B.JPG sorts before a.jpg.
      assertEquals(Arrays.asList("B.JPG", "a.jpg", "c.jpeg"), sorted(names()));
      assertEquals(0, (int) edt(() -> list.getSelectedIndex()));
      // With the first picture selected, start and previous are off and the rest are on.
      assertButtons(false, false, true, true, true, true);
      selectFolder(sub);
      assertEquals(0, names().length);
      assertButtons(false, false, false, false, false, false);
   }

   @Test
   public void largePictureIsFittedToTheViewAndAgainAfterResize() throws Exception {
      File dir = tmp.newFolder("photos");
      jpeg(dir, "big.jpg", 2000, 1500);
      PhotoView view = get(app, "photoView");
      boolean[] offEdt = { false };
      // Sets the flag if any icon change happens off the event thread.
      view.imgLabel.addPropertyChangeListener("icon", e -> offEdt[0] |= !EventQueue.isDispatchThread());
      selectFolder(dir);
      // The 2000 x 1500 picture must come out inside the label, and also wider than 100 pixels.
      waitFor("a fitted picture", () -> fits(view) && view.imgLabel.getIcon().getIconWidth() > 100);
      int before = edt(() -> view.imgLabel.getIcon().getIconWidth());
      // Enlarging the window by 300 x 200 must give a wider fitted icon than before.
      edt(() -> { app.setSize(app.getWidth() + 300, app.getHeight() + 200); return null; });
      waitFor("the picture fitted again", () -> fits(view) && view.imgLabel.getIcon().getIconWidth() > before);
      assertFalse("icon set off the event thread", offEdt[0]);
   }

   @Test
   public void infoLinesShowPositionSizeAndExifAndNothingForAFakeJpeg() throws Exception {
      File dir = tmp.newFolder("photos");
      try (InputStream in = getClass().getResourceAsStream("/exif.jpg")) {
         Files.copy(in, new File(dir, "exif.jpg").toPath());
      }
      // PNG data under a .jpg name: it is listed by its extension but should give empty info
      // lines.
      ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "z_fake.jpg"));
      JLabel infoList = get(app, "infoList");
      JLabel infoImage = get(app, "infoImage");
      JLabel infoEXIF = get(app, "infoEXIF");
      selectFolder(dir);
      // The position depends on the list's order, so it is looked up rather than fixed.
      int good = Arrays.asList(names()).indexOf("exif.jpg");
      edt(() -> { list.setSelectedIndex(good); return null; });
      // The list line is the 1-based position over the count, then the name: with good = 0 it
      // reads " 1/2   exif.jpg".
      waitFor("the EXIF lines", () -> (" " + (good+1) + "/2   exif.jpg").equals(infoList.getText())
            && " 1/250 s,  F/5.6,  ISO 200,  f=35.46 mm,  Flash: yes".equals(infoEXIF.getText()));
      assertEquals(" 1.31 kB   1600 x 1200   14.7.2024 9:05:03 ", edt(() -> infoImage.getText()));
      // With two entries, 1 - good selects the other one.
      edt(() -> { list.setSelectedIndex(1 - good); return null; });
      waitFor("empty lines for the fake", () -> infoList.getText().endsWith("z_fake.jpg")
            && empty(infoImage.getText()) && empty(infoEXIF.getText()));
   }

   @Test
   public void navigationButtonsMoveAndTurnOffAtTheEnds() throws Exception {
      File dir = threePictures();
      PhotoView view = get(app, "photoView");
      selectFolder(dir);
      click("nextButton");
      assertShown(view, 1);
      assertButtons(true, true, true, true, true, true);
      click("endButton");
      assertShown(view, 2);
      // At the last of three pictures, next and end turn off.
      assertButtons(true, true, true, false, false, true);
      click("prevButton");
      assertShown(view, 1);
      click("startButton");
      assertShown(view, 0);
      assertButtons(false, false, true, true, true, true);
      // Selecting directly in the list must also move the shown picture.
      edt(() -> { list.setSelectedIndex(2); return null; });
      assertShown(view, 2);
   }

   @Test
   public void slideshowStepsAtTheSettingsIntervalAndStopsAtTheLast() throws Exception {
      File dir = tmp.newFolder("photos");
      jpeg(dir, "a.jpg", 40, 30);
      jpeg(dir, "b.jpg", 50, 30);
      JButton play = get(app, "playButton");
      Timer timer = get(app, "playTimer");
      // Delay and initial delay are both 2500 ms, so the first step also waits a full interval.
      assertEquals(2500, timer.getDelay());
      assertEquals(2500, timer.getInitialDelay());
      selectFolder(dir);
      click("playButton");
      // The play button reads "ll" while playing and ">" when stopped.
      assertEquals("ll", play.getText());
      waitFor("the second picture", () -> list.getSelectedIndex() == 1);
      waitFor("the slideshow to stop", () -> ">".equals(play.getText()) && !timer.isRunning());
      assertEquals(1, (int) edt(() -> list.getSelectedIndex()));
      click("playButton");
      // Pressing start during a slideshow must stop it.
      click("startButton");
      assertEquals(">", play.getText());
      assertFalse(timer.isRunning());
   }

   @Test
   public void fullScreenStepsWithItsKeysAndTheMainListFollows() throws Exception {
      File dir = threePictures();
      selectFolder(dir);
      click("playButton");
      boolean[] offEdt = { false };
      AWTEventListener added = e -> offEdt[0] |= !EventQueue.isDispatchThread();
      // Sees every component added to a container; one added off the event thread sets the flag.
      Toolkit.getDefaultToolkit().addAWTEventListener(added, AWTEvent.CONTAINER_EVENT_MASK);
      click("fullScreenButton");
      assertEquals(">", ((JButton) get(app, "playButton")).getText());
      assertFalse(((Timer) get(app, "playTimer")).isRunning());
      waitFor("the full-screen frame", () -> fullScreen() != null);
      // Removed before the check so the listener does not outlive this test.
      Toolkit.getDefaultToolkit().removeAWTEventListener(added);
      assertFalse("full-screen frame built off the event thread", offEdt[0]);
      application.FullScreen fs = fullScreen();
      PhotoView view = get(fs, "photoViewFS");
      Timer timer = get(fs, "playTimerFS");
      assertShown(view, 0);
      assertTrue(timer.isRunning());
      // RIGHT steps forward and also pauses the full-screen timer; SPACE toggles it.
      key(fs, "RIGHT");
      assertShown(view, 1);
      assertFalse(timer.isRunning());
      key(fs, "LEFT");
      assertShown(view, 0);
      key(fs, "SPACE");
      assertTrue(timer.isRunning());
      key(fs, "SPACE");
      assertFalse(timer.isRunning());
      key(fs, "RIGHT");
      key(fs, "RIGHT");
      assertShown(view, 2);
      key(fs, "ESCAPE");
      assertFalse(fs.isDisplayable());
      // After ESCAPE the main list stays on the picture last shown full screen.
      assertEquals(2, (int) edt(() -> list.getSelectedIndex()));
   }

   private File threePictures() throws Exception {
      File dir = tmp.newFolder("photos");
      jpeg(dir, "a.jpg", 40, 30);
      jpeg(dir, "b.jpg", 50, 30);
      jpeg(dir, "c.jpg", 60, 30);
      return dir;
   }

   /** Selects each folder of the path in the tree, from the file-system root down, as a user would. */
   private DefaultMutableTreeNode selectFolder(File dir) throws Exception {
      return edt(() -> {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) fileTree.tree.getModel().getRoot();
         // Always starts from the first root, so the folder must lie under it.
         node = (DefaultMutableTreeNode) node.getChildAt(0);
         fileTree.tree.setSelectionPath(new TreePath(node.getPath()));
         // Iterating an absolute path gives its names below the root: /home/u/target/x gives home,
         // u, target, x.
         for (Path name : dir.getAbsoluteFile().toPath()) {
            DefaultMutableTreeNode parent = node;
            for (int i = 0; i < parent.getChildCount(); i++) {
               DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
               // Selecting the parent on the previous pass fills in its subfolders, so this level
               // can be searched.
               if (name.toString().equals(child.getUserObject())) node = child;
            }
            // The node is unchanged when no child matched the name.
            assertTrue("no tree node for " + name, node != parent);
            fileTree.tree.setSelectionPath(new TreePath(node.getPath()));
         }
         return node;
      });
   }

   private void assertButtons(boolean... enabled) throws Exception {
      String[] names = { "startButton", "prevButton", "playButton", "nextButton", "endButton", "fullScreenButton" };
      for (int i = 0; i < names.length; i++) {
         JButton b = get(app, names[i]);
         assertEquals(names[i], enabled[i], edt(() -> b.isEnabled()));
      }
   }

   private void assertShown(PhotoView view, int index) throws Exception {
      String name = edt(() -> (String) list.getModel().getElementAt(index));
      waitFor(name + " shown", () -> {
         String path = get(view, "curPath");
         // The separator stops a.jpg from matching a path ending in ba.jpg.
         return path != null && path.endsWith(File.separator + name);
      });
      assertEquals(index, (int) get(app, "curImgIndex"));
   }

   /** One pixel of slack: the list's new names can move the view's edge after the picture was fitted. */
   private boolean fits(PhotoView view) {
      Icon icon = view.imgLabel.getIcon();
      return icon != null && icon.getIconWidth() <= view.imgLabel.getWidth() + 1
            && icon.getIconHeight() <= view.imgLabel.getHeight() + 1;
   }

   private String[] names() throws Exception {
      return edt(() -> {
         String[] names = new String[list.getModel().getSize()];
         for (int i = 0; i < names.length; i++) names[i] = (String) list.getModel().getElementAt(i);
         return names;
      });
   }

   private application.FullScreen fullScreen() {
      for (Frame f : Frame.getFrames()) {
         // Disposed frames can still be returned by getFrames, so only displayable ones count.
         if (f instanceof application.FullScreen && f.isDisplayable()) return (application.FullScreen) f;
      }
      return null;
   }

   private void click(String button) throws Exception {
      JButton b = get(app, button);
      edt(() -> { b.doClick(); return null; });
   }

   private void key(application.FullScreen fs, String action) throws Exception {
      // Runs the action bound under that name in the root pane's action map, with no event.
      edt(() -> { fs.getRootPane().getActionMap().get(action).actionPerformed(null); return null; });
   }

   /**
    * Sorts the given array in place.
    */
   private static List<String> sorted(String[] names) {
      Arrays.sort(names);
      return Arrays.asList(names);
   }

   private static boolean empty(String text) {
      return text == null || text.isEmpty();
   }

   private static void jpeg(File dir, String name, int w, int h) throws Exception {
      ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, name));
   }

   @SuppressWarnings("unchecked")
   private static <T> T get(Object o, String field) throws Exception {
      // Finds fields declared by the object's own class only, not inherited ones.
      Field f = o.getClass().getDeclaredField(field);
      f.setAccessible(true);
      return (T) f.get(o);
   }

   private static <T> T edt(Callable<T> c) throws Exception {
      // get() blocks until the task has run on the event thread and rethrows its failure wrapped;
      // calling this from the event thread would wait forever.
      FutureTask<T> task = new FutureTask<>(c);
      SwingUtilities.invokeLater(task);
      return task.get();
   }

   private static void waitFor(String what, Callable<Boolean> cond) throws Exception {
      // Gives up after ten seconds, checking the condition on the event thread every 50 ms.
      long end = System.currentTimeMillis() + 10000;
      while (!edt(cond)) {
         assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
         Thread.sleep(50);
      }
   }
}
