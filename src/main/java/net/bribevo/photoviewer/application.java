/*
 * Runs a JPEG photo viewer window: choosing a folder in the file tree lists its .jpg and .jpeg
 * files in a thumbnail column, and selecting an entry there loads it into the main photo view and
 * refreshes the info labels. The navigation buttons and the Swing timer slideshow all work by
 * changing the list selection. That makes thumbsListValueChanged the one path that records the
 * current index, sets the button states and loads the picture. A full-screen frame shares the
 * outer fields curDir, curImgNameList and curImgIndex, moves the index itself while it is open,
 * and hands it back to the list when Escape closes it. The code shown here touches the shared
 * fields only from the Swing event dispatch thread, timers included.
 */
package net.bribevo.photoviewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Main frame. The cur* fields form the selection state: curImgNameList is null until a folder is
 * read, and stays null if File.list fails. curImgIndex points into that array and is also advanced
 * by FullScreen. playInterval is fixed once, in the constructor.
 */
public class application extends javax.swing.JFrame {
   /** Holds the current directory. */
   private File curDir;
   /** Holds the names of the pictures in the directory. */
   private String[] curImgNameList;
   /** Holds the index of the current picture. */
   private int curImgIndex;
   /** Holds the interval of the slideshow. */
   private int playInterval;
   
   /** Creates new form application. */
   public application() {
      // initComponents must run first because every statement below uses the widgets it creates.
      // playTimer and supportedImageFilter already exist at this point, because field initializers
      // run before the constructor body even though they are written after it.
      initComponents();

      try {
         // If the platform look and feel cannot be loaded, the failure is only reported and the
         // frame keeps its default look.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch (Exception e) {
         System.err.println("System look and feel unavailable.");
      }
      // Uses the same dark blue as the frame background. It is applied to the content pane, which
      // shows behind the panels that initComponents made non-opaque.
      getContentPane().setBackground(new Color(25, 25, 46));
      
      String prop = Utils.readProperty("view.interval");
      int interval = 0;
      if (prop != null) {
         // The property must hold a decimal integer; parseInt throws NumberFormatException for any
         // other text.
         interval = Integer.parseInt(prop);
      }
      // Intervals above 2000 ms are kept as given. Anything else, including a missing property
      // (interval stays 0), falls back to 5000 ms. For example, view.interval=3000 gives a 3 s
      // slideshow, while 1500 or 2000 gives 5 s.
      if (interval > 2000) {
          playInterval = interval;
      } else {
          playInterval = 5000;
      }
      
      // The timer was built while playInterval was still 0, so both the first delay and the repeat
      // delay are set here.
      playTimer.setInitialDelay(playInterval);
      playTimer.setDelay(playInterval);
      
      // Wires the selection chain: a tree selection fills the list, a list selection loads the
      // image, a change of the image label's icon refreshes the info text, and a frame resize
      // reloads the image.
      fileTree.tree.addTreeSelectionListener( new FileTreeSelectionListener() );
      photoView.imgLabel.addPropertyChangeListener(new ImageLabelPropertyChange());
      addComponentListener(new FrameComponentListener());
      thumbsList.setCellRenderer(new ThumbCellRenderer());
   }
   
   /** Times the slideshow is changing the picture; its delay is set in the constructor. */
   private Timer playTimer = new Timer( playInterval, new PlayTimerActionListener() );

   /** The FilenameFilter used for filtering the file list. */
   private FilenameFilter supportedImageFilter = new FilenameFilter() {
       public boolean accept(File dir, String name) {
           File f = new File( dir.getPath() + File.separator + name);
           String ext = Utils.getExtension(f);
           if ( (ext!= null) && ((ext.equals("jpg")) || (ext.equals("jpeg")))) {
               return true;
           } else {
               return false;
           }
       }
   };

   
   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents() {//GEN-BEGIN:initComponents
      // Creates every widget before any of them is configured, since the group layouts below refer
      // to all of them together.
      navigationGroup = new javax.swing.ButtonGroup();
      photoView = new net.bribevo.photoviewer.PhotoView();
      viewPanel = new javax.swing.JScrollPane();
      thumbsList = new javax.swing.JList();
      fileTree = new net.bribevo.photoviewer.FileTreePanel();
      navigationPanel = new javax.swing.JPanel();
      startButton = new javax.swing.JButton();
      prevButton = new javax.swing.JButton();
      playButton = new javax.swing.JButton();
      nextButton = new javax.swing.JButton();
      endButton = new javax.swing.JButton();
      fullScreenButton = new javax.swing.JButton();
      infoPanel = new javax.swing.JPanel();
      infoList = new javax.swing.JLabel();
      infoEXIF = new javax.swing.JLabel();
      infoImage = new javax.swing.JLabel();

      // Closing this main frame exits the JVM. The zero bounds set just below are replaced by pack
      // at the end of this method.
      setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
      setTitle("DoserPhotoviewer");
      setBackground(new java.awt.Color(25, 25, 46));
      setBounds(new java.awt.Rectangle(0, 0, 0, 0));
      setForeground(new java.awt.Color(0, 0, 51));
      // The frame cannot be made smaller than 700 x 525.
      setMinimumSize(new java.awt.Dimension(700, 525));
      photoView.setBackground(new java.awt.Color(25, 25, 46));
      photoView.setForeground(new java.awt.Color(0, 0, 51));
      photoView.setDebugGraphicsOptions(javax.swing.DebugGraphics.BUFFERED_OPTION);
      photoView.setMinimumSize(new java.awt.Dimension(300, 300));
      photoView.setOpaque(false);

      viewPanel.setBackground(new java.awt.Color(25, 25, 46));
      viewPanel.setBorder(null);
      viewPanel.setAutoscrolls(true);
      viewPanel.setDoubleBuffered(true);
      viewPanel.setOpaque(false);

      thumbsList.setBackground(new java.awt.Color(25, 25, 46));
      thumbsList.setForeground(new java.awt.Color(204, 204, 204));
      thumbsList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
      thumbsList.setDoubleBuffered(true);
      // The thumbnail column is capped at 150 pixels wide and has no preferred size, so its width
      // comes from the cell contents within that cap.
      thumbsList.setMaximumSize(new java.awt.Dimension(150, 32000));
      thumbsList.setMinimumSize(new java.awt.Dimension(150, 100));
      thumbsList.setPreferredSize(null);
      thumbsList.setSelectionBackground(new java.awt.Color(65, 72, 78));
      // Every selection change, whether from a click, a navigation button, the slideshow timer or
      // the tree listener, goes through thumbsListValueChanged.
      thumbsList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
         public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
            thumbsListValueChanged(evt);
         }
      });

      viewPanel.setViewportView(thumbsList);

      fileTree.setBackground(new java.awt.Color(25, 25, 46));
      fileTree.setForeground(new java.awt.Color(204, 204, 204));
      fileTree.setAutoscrolls(true);
      fileTree.setMaximumSize(new java.awt.Dimension(150, 300));
      fileTree.setMinimumSize(new java.awt.Dimension(150, 100));
      fileTree.setName("");
      fileTree.setOpaque(false);
      fileTree.setPreferredSize(null);

      navigationPanel.setBackground(new java.awt.Color(0, 0, 51));
      navigationPanel.setForeground(new java.awt.Color(255, 255, 255));
      navigationPanel.setOpaque(false);

      startButton.setBackground(new java.awt.Color(153, 153, 153));
      startButton.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 17));
      startButton.setForeground(new java.awt.Color(25, 25, 46));
      startButton.setText("l<");
      startButton.setToolTipText("First photo");
      startButton.setBorder(null);
      startButton.setBorderPainted(false);
      navigationGroup.add(startButton);
      // All six navigation buttons start disabled. They are enabled only once a folder that holds
      // images is selected.
      startButton.setEnabled(false);
      startButton.setOpaque(false);
      startButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            startButtonActionPerformed(evt);
         }
      });

      prevButton.setBackground(new java.awt.Color(153, 153, 153));
      prevButton.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 17));
      prevButton.setForeground(new java.awt.Color(25, 25, 46));
      prevButton.setText("<<");
      prevButton.setToolTipText("Previous photo");
      prevButton.setBorder(null);
      prevButton.setBorderPainted(false);
      navigationGroup.add(prevButton);
      prevButton.setEnabled(false);
      prevButton.setOpaque(false);
      prevButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            prevButtonActionPerformed(evt);
         }
      });

      playButton.setBackground(new java.awt.Color(25, 25, 46));
      playButton.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 17));
      playButton.setForeground(new java.awt.Color(25, 25, 46));
      playButton.setText(">");
      playButton.setToolTipText("Play");
      playButton.setBorder(null);
      playButton.setBorderPainted(false);
      navigationGroup.add(playButton);
      playButton.setEnabled(false);
      playButton.setOpaque(false);
      playButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            playButtonActionPerformed(evt);
         }
      });

      nextButton.setBackground(new java.awt.Color(153, 153, 153));
      nextButton.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 17));
      nextButton.setForeground(new java.awt.Color(25, 25, 46));
      nextButton.setText(">>");
      nextButton.setToolTipText("Next photo");
      nextButton.setBorder(null);
      nextButton.setBorderPainted(false);
      navigationGroup.add(nextButton);
      nextButton.setEnabled(false);
      nextButton.setMargin(new java.awt.Insets(0, 14, 0, 14));
      nextButton.setOpaque(false);
      nextButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            nextButtonActionPerformed(evt);
         }
      });

      endButton.setBackground(new java.awt.Color(153, 153, 153));
      endButton.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 17));
      endButton.setForeground(new java.awt.Color(25, 25, 46));
      endButton.setText(">l");
      endButton.setToolTipText("Last photo");
      endButton.setBorder(null);
      endButton.setBorderPainted(false);
      navigationGroup.add(endButton);
      endButton.setEnabled(false);
      endButton.setOpaque(false);
      endButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            endButtonActionPerformed(evt);
         }
      });

      fullScreenButton.setBackground(new java.awt.Color(153, 153, 153));
      fullScreenButton.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 17));
      fullScreenButton.setForeground(new java.awt.Color(25, 25, 46));
      fullScreenButton.setText("l<>l");
      fullScreenButton.setToolTipText("Fullscreen slideshow");
      fullScreenButton.setBorder(null);
      fullScreenButton.setBorderPainted(false);
      navigationGroup.add(fullScreenButton);
      fullScreenButton.setEnabled(false);
      fullScreenButton.setOpaque(false);
      fullScreenButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            fullScreenButtonActionPerformed(evt);
         }
      });

      javax.swing.GroupLayout navigationPanelLayout = new javax.swing.GroupLayout(navigationPanel);
      navigationPanel.setLayout(navigationPanelLayout);
      // Five 50-pixel buttons sit on the left. The 395-pixel gap may stretch up to
      // Short.MAX_VALUE, which keeps the full-screen button pinned to the right edge as the frame
      // widens.
      navigationPanelLayout.setHorizontalGroup(
         navigationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(navigationPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(startButton, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(prevButton, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(playButton, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(nextButton, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(endButton, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 395, Short.MAX_VALUE)
            .addComponent(fullScreenButton, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addContainerGap())
      );
      // All six buttons share one baseline row with a fixed height of 19 pixels.
      navigationPanelLayout.setVerticalGroup(
         navigationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(navigationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
            .addComponent(startButton, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(prevButton, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(playButton, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(nextButton, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(endButton, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(fullScreenButton, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE))
      );

      infoPanel.setBackground(new java.awt.Color(0, 0, 51));
      infoPanel.setOpaque(false);

      infoList.setForeground(new java.awt.Color(204, 204, 204));

      infoEXIF.setForeground(new java.awt.Color(204, 204, 204));

      infoImage.setForeground(new java.awt.Color(204, 204, 204));
      infoImage.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

      javax.swing.GroupLayout infoPanelLayout = new javax.swing.GroupLayout(infoPanel);
      infoPanel.setLayout(infoPanelLayout);
      // infoList (a fixed 285 px) and the right-aligned infoImage share the top row, with
      // infoImage taking the spare width. infoEXIF spans the full width on the row below.
      infoPanelLayout.setHorizontalGroup(
         infoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(infoPanelLayout.createSequentialGroup()
            .addComponent(infoList, javax.swing.GroupLayout.PREFERRED_SIZE, 285, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(infoImage, javax.swing.GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE))
         .addComponent(infoEXIF, javax.swing.GroupLayout.DEFAULT_SIZE, 567, Short.MAX_VALUE)
      );
      infoPanelLayout.setVerticalGroup(
         infoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(infoPanelLayout.createSequentialGroup()
            .addGroup(infoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addComponent(infoList, javax.swing.GroupLayout.DEFAULT_SIZE, 16, Short.MAX_VALUE)
               .addComponent(infoImage, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 16, Short.MAX_VALUE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(infoEXIF, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
      );

      javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      // The photo view and info panel fill the left column, which grows. The tree and the
      // thumbnail scroll pane on the right form a non-resizable group, so extra width goes to the
      // photo. The navigation bar spans the whole width.
      layout.setHorizontalGroup(
         layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
               .addComponent(photoView, javax.swing.GroupLayout.DEFAULT_SIZE, 567, Short.MAX_VALUE)
               .addComponent(infoPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
               .addComponent(viewPanel, 0, 0, Short.MAX_VALUE)
               .addComponent(fileTree, javax.swing.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)))
         .addComponent(navigationPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      );
      // The navigation bar sits on top at its preferred height. Below it, the photo view stretches
      // above the info panel. On the right, the tree keeps a fixed height of 138 pixels and the
      // thumbnail scroll pane takes the remaining height.
      layout.setVerticalGroup(
         layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addComponent(navigationPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(photoView, javax.swing.GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(infoPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
               .addGroup(layout.createSequentialGroup()
                  .addComponent(fileTree, javax.swing.GroupLayout.PREFERRED_SIZE, 138, javax.swing.GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(viewPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)))
         )
      );

      // pack sizes the frame from these layouts, replacing the zero bounds set earlier.
      pack();
   }//GEN-END:initComponents

   private void fullScreenButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fullScreenButtonActionPerformed
       // The main slideshow is stopped and its button label reset before the full-screen frame
       // takes over, because that frame starts a timer of its own.
       playTimer.stop();
       playButton.setText(">");
       // The frame shows itself from its own constructor, here on the event thread.
       new FullScreen();
   }//GEN-LAST:event_fullScreenButtonActionPerformed

   private void playButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_playButtonActionPerformed
      // Toggles the slideshow. The label shows what the next click will do: '>' while stopped and
      // 'll' while running.
      if (playTimer.isRunning()) {
         playTimer.stop();
         playButton.setText(">");
      } else {
         playTimer.start();
         playButton.setText("ll");
      }
   }//GEN-LAST:event_playButtonActionPerformed

   /**
    * Any manual navigation first stops a running slideshow. The last index is taken from the name
    * array, which is the array FileTreeSelectionListener filled the list from.
    */
   private void endButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_endButtonActionPerformed
      if (playTimer.isRunning()) {
         playTimer.stop();
         playButton.setText(">");
      }
      if (thumbsList.getModel().getSize()>0) {
         thumbsList.setSelectedIndex(curImgNameList.length-1);
      }
   }//GEN-LAST:event_endButtonActionPerformed

   private void startButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startButtonActionPerformed
      if (playTimer.isRunning()) {
         playTimer.stop();
         playButton.setText(">");
      }
      // An empty list leaves the selection unchanged.
      if (thumbsList.getModel().getSize()>0) {
         thumbsList.setSelectedIndex(0);
      }
   }//GEN-LAST:event_startButtonActionPerformed

   private void prevButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_prevButtonActionPerformed
      if (playTimer.isRunning()) {
         playTimer.stop();
         playButton.setText(">");
      }
      // curImgIndex was set by thumbsListValueChanged. At index 3 this selects 2, and the
      // resulting selection event loads that picture and updates curImgIndex. At index 0 the click
      // does nothing.
      if (curImgIndex>0) {
         thumbsList.setSelectedIndex(curImgIndex-1);
      }
   }//GEN-LAST:event_prevButtonActionPerformed

   private void nextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nextButtonActionPerformed
      if (playTimer.isRunning()) {
         playTimer.stop();
         playButton.setText(">");
      }
      // Steps forward only while a later entry exists. With 5 names, index 3 moves to 4, and index
      // 4 stays where it is.
      if ((curImgNameList.length-1)>curImgIndex) {
         thumbsList.setSelectedIndex(curImgIndex+1);
      }
   }//GEN-LAST:event_nextButtonActionPerformed

   /** <p>Automatically steps to the next element
    * if the slideshow mode is on.</p> */
   private class PlayTimerActionListener implements ActionListener {
      /**
       * Advances by changing the list selection, so thumbsListValueChanged updates curImgIndex
       * before the next tick reads it. At the last entry the timer stops itself and the play
       * button goes back to '>'.
       */
      public void actionPerformed(ActionEvent e) {
         if ((curImgNameList.length-1)>curImgIndex) {
             thumbsList.setSelectedIndex(curImgIndex+1);
         } else {
            playTimer.stop();
            playButton.setText(">");
         }
      }
   }
   
   
   private class FileTreeSelectionListener implements TreeSelectionListener {
      public void valueChanged(TreeSelectionEvent e) {
         // When fileTree.getCurDir returns null for the new path, curDir, the name list and the
         // index are all left as they were.
         String dir = fileTree.getCurDir(e.getNewLeadSelectionPath());
         if ( dir!= null ) {
            curDir = new File(dir);
            // File.list returns null when curDir is not a directory or cannot be read, and an
            // empty array for a folder with no matching files. Either way the index restarts at 0.
            curImgNameList = curDir.list( supportedImageFilter );
            curImgIndex = 0;
         }
         if (curImgNameList != null ) {
            // Selecting index 0 immediately fires thumbsListValueChanged, which loads the first
            // picture. On an empty array, JList ignores the out-of-range index.
            thumbsList.setListData( curImgNameList );
            thumbsList.setSelectedIndex(0);
         }
         // setting the navigator buttons
         if ((curImgNameList != null) && (curImgNameList.length>0)) {
                startButton.setEnabled(false);
                prevButton.setEnabled(false);
                playButton.setEnabled(true);
                nextButton.setEnabled(true);
                endButton.setEnabled(true);
                fullScreenButton.setEnabled(true);
         } else {
                startButton.setEnabled(false);
                prevButton.setEnabled(false);
                playButton.setEnabled(false);
                nextButton.setEnabled(false);
                endButton.setEnabled(false);
                fullScreenButton.setEnabled(false);
         }
      }
   }
   
   /**
    * Handles every selection change. It records the selected index, which is -1 when nothing is
    * selected, enables or disables the step buttons at the two ends, and then loads the picture.
    * With 5 names, index 4 disables next and end, index 0 disables start and prev, and index 2
    * enables all four.
    */
   private void thumbsListValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_thumbsListValueChanged
      curImgIndex = thumbsList.getSelectedIndex();
      int len = (curImgNameList != null) ? curImgNameList.length : 0;
      if (curImgNameList != null) {
         if (curImgIndex>=(len-1)) {
            endButton.setEnabled(false);
            nextButton.setEnabled(false);
         } else {
            endButton.setEnabled(true);
            nextButton.setEnabled(true);
         }
         if (curImgIndex<=0) {
            startButton.setEnabled(false);
            prevButton.setEnabled(false);
         } else {
            startButton.setEnabled(true);
            prevButton.setEnabled(true);
         }
      } else {
         // Without a name list, every navigation button except full-screen is switched off.
         endButton.setEnabled(false);
         nextButton.setEnabled(false);
         playButton.setEnabled(false);
         startButton.setEnabled(false);
         prevButton.setEnabled(false);
      }
      // The path is rebuilt from curDir and the selected name. isFile skips loading when that path
      // is not a regular file.
      File f = new File(curDir.getAbsolutePath() + File.separator + thumbsList.getSelectedValue());
      if (f.isFile()) photoView.loadImage(f.getPath());
   }//GEN-LAST:event_thumbsListValueChanged

   /**
    * Shows each file name as centred text. The call to super first applies the list's colours and
    * selection highlight, then the alignment and text are set.
    */
   private class ThumbCellRenderer extends DefaultListCellRenderer {
     public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
        super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus);
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setVerticalAlignment(SwingConstants.CENTER);
        this.setText(value.toString());
        return this;
     }
    
     private void resizeIcon( Object value ) {
        ImageIcon tmpImg = new ImageIcon(curDir+File.separator+value.toString());
        int newWidth = 150;
        int newHeight = 100;
                    
        if ( tmpImg.getIconWidth() > newWidth )
            tmpImg = new ImageIcon(
                tmpImg.getImage().getScaledInstance(newWidth,
                    -1, java.awt.Image.SCALE_DEFAULT) );
        if ( tmpImg.getIconHeight() > newHeight )
            tmpImg = new ImageIcon(
                tmpImg.getImage().getScaledInstance(-1,
                    newHeight, java.awt.Image.SCALE_DEFAULT) );
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setVerticalAlignment(SwingConstants.CENTER);
        this.setIcon(tmpImg);
        this.setText(null);
     }
   }

   /**
    * Second frame that shows the same folder on the first screen device, in exclusive full-screen
    * mode when the device supports it. It reads and writes the outer curImgIndex directly and
    * leaves the thumbnail list untouched until Escape copies the index back. Each instance builds
    * its own PhotoView and timer, and the timer starts when the constructor finishes.
    */
   public class FullScreen extends javax.swing.JFrame {
       private GraphicsDevice graphicsDevice;
       private DisplayMode origDisplayMode;
       private net.bribevo.photoviewer.PhotoView photoViewFS;
       /**
        * Created when FullScreen is constructed, after the outer constructor has fixed
        * playInterval. Its initial and repeat delays therefore both equal the main slideshow
        * interval.
        */
       private Timer playTimerFS = new Timer( playInterval, new PlayTimerFSActionListener() );

       /**
        * Escape action.
        */
       class escapeKeyAction extends AbstractAction {
           /**
            * Stops the slideshow and selects, in the main list, the index reached here, so the
            * main view moves to the same picture. Then it closes this frame.
            */
           public void actionPerformed(ActionEvent e) {
               if (playTimerFS.isRunning()) {
                  playTimerFS.stop();
               }
               thumbsList.setSelectedIndex(curImgIndex);
               dispose();
           }
       }

       /**
        * Starts or stops the slideshow.
        */
       private class spaceKeyAction extends AbstractAction {
           /**
            * Space toggles the slideshow. Unlike the main frame, there is no button label to
            * update.
            */
           public void actionPerformed(ActionEvent e) {
               if (playTimerFS.isRunning()) {
                  playTimerFS.stop();
               } else {
                  playTimerFS.start();
               } 
           }
       }

       /**
        * Previous action.
        */
       private class leftKeyAction extends AbstractAction {
           public void actionPerformed(ActionEvent e) {
               if (playTimerFS.isRunning()) {
                  playTimerFS.stop();
               } 
               // The pre-decrement moves the shared index and shows the picture in one step. At
               // index 3 it becomes 2 and picture 2 is loaded; at 0 nothing happens.
               if (curImgIndex>0) {
                  setImage(--curImgIndex);
               }
           }
       }

       /**
        * Next action.
        */
       private class rightKeyAction extends AbstractAction {
           public void actionPerformed(ActionEvent e) {
               if (playTimerFS.isRunning()) {
                  playTimerFS.stop();
               } 
               // Forward step within bounds. With 5 names, index 3 becomes 4 and that picture is
               // shown; at index 4 the key is ignored.
               if ((curImgNameList.length-1)>curImgIndex) {
                  setImage(++curImgIndex);
               }
           }
       }
       
       public FullScreen() {
           GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
           GraphicsDevice[] devices = graphicsEnvironment.getScreenDevices();
           // Uses the first screen device the environment reports.
           graphicsDevice = devices[0];
           setTitle("Fullscreen");
           // The current display mode is read only for its width and height. They size the window
           // when full-screen mode is unavailable.
           origDisplayMode = graphicsDevice.getDisplayMode();

           photoViewFS = new net.bribevo.photoviewer.PhotoView();
           photoViewFS.setBackground(new java.awt.Color(0, 0, 0));
           photoViewFS.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 0) );
           photoViewFS.setForeground(new java.awt.Color(0, 0, 0));
           photoViewFS.setDebugGraphicsOptions(javax.swing.DebugGraphics.BUFFERED_OPTION);
           // The picture view is the only content of this frame.
           add(photoViewFS);

           KeyStroke escape = KeyStroke.getKeyStroke(
                   KeyEvent.VK_ESCAPE, 0);
           KeyStroke spaceKey = KeyStroke.getKeyStroke(
                   KeyEvent.VK_SPACE, 0);
           KeyStroke leftKey = KeyStroke.getKeyStroke(
                   KeyEvent.VK_LEFT, 0);
           KeyStroke rightKey = KeyStroke.getKeyStroke(
                   KeyEvent.VK_RIGHT, 0);
           Action escapeAction = new escapeKeyAction();
           Action spaceAction = new spaceKeyAction();
           Action leftAction = new leftKeyAction();
           Action rightAction = new rightKeyAction();
           // Each key is bound through the root pane's input map and action map under a name. The
           // same string must appear in both maps for the key to reach its action.
           getRootPane().getInputMap().put(escape, "ESCAPE");
           getRootPane().getActionMap().put("ESCAPE", escapeAction);
           getRootPane().getInputMap().put(spaceKey, "SPACE");
           getRootPane().getActionMap().put("SPACE", spaceAction);
           getRootPane().getInputMap().put(leftKey, "LEFT");
           getRootPane().getActionMap().put("LEFT", leftAction);
           getRootPane().getInputMap().put(rightKey, "RIGHT");
           getRootPane().getActionMap().put("RIGHT", rightAction);

           // Without full-screen support the frame stays decorated and is shown as a window of the
           // screen's size.
           if (graphicsDevice.isFullScreenSupported()) {
               setUndecorated(true);
               setResizable(false);
               // setFullScreenWindow makes this frame the full-screen window. setUndecorated has
               // to come before it, because a frame can only change its decoration while it is not
               // displayable.
               graphicsDevice.setFullScreenWindow(this);
               validate();
           } else {
               System.out.println("Full-screen mode not supported");
               setSize(origDisplayMode.getWidth(), origDisplayMode.getHeight());
               setVisible(true);
           }
           // Starts at the picture selected in the main frame and then starts the slideshow at
           // once. The first automatic step comes after one interval.
           setImage(curImgIndex);
           playTimerFS.start();
       }

       private void setImage(int index) {
           // Builds the path from the shared folder and name array. If the name does not resolve
           // to a regular file, loadImage is not called and the view keeps its previous picture.
           File f = new File(curDir.getAbsolutePath() + File.separator + curImgNameList[index]);
           if (f.isFile()) photoViewFS.loadImage(f.getPath());
       }

       /**
        * <p>Automatically steps to the next element
        * if the slideshow mode is on.</p>
        */
       private class PlayTimerFSActionListener implements ActionListener {
          public void actionPerformed(ActionEvent e) {
             // Unlike the main slideshow, this one changes curImgIndex itself and loads the
             // picture directly rather than going through the thumbnail list. At the last picture
             // the timer stops and the frame stays open.
             if ((curImgNameList.length-1)>curImgIndex) {
                setImage(++curImgIndex);
             } else {
                playTimerFS.stop();
             }
          }
       }
   }

   /**
    * Listens on the main view's image label and reacts only to its "icon" property, so the info
    * line is rebuilt each time that label gets a new icon.
    */
   class ImageLabelPropertyChange implements PropertyChangeListener  {
      public void propertyChange(java.beans.PropertyChangeEvent evt) {
         // EXIF infoStrings
         if ( evt.getPropertyName().equals("icon") ) {
            // The EXIF text is read from the file named by the current list selection. If that is
            // not a regular file, infoStrings stays null.
            File f = new File(curDir.getAbsolutePath() + File.separator + thumbsList.getSelectedValue()); 
            String[] infoStrings = null;
            if (f.isFile()) infoStrings = photoView.getEXIFInfo(f.getPath());
            String infoL;
            // Builds the counter text from the zero-based index. For example, curImgIndex 0 in a
            // list of 5 whose first name is a.jpg gives " 1/5   a.jpg".
            int actImg = curImgIndex + 1;
            int sumImg = curImgNameList.length;
            infoL = " " + actImg + "/" + sumImg + "   " + curImgNameList[curImgIndex];
            infoList.setText(infoL);
            // Element 0 of the EXIF array fills the right-aligned image label, element 1 the EXIF
            // line; a file that cannot be read as a JPEG leaves both empty.
            if (infoStrings == null) infoStrings = new String[2];
            infoImage.setText(infoStrings[0]);
            infoEXIF.setText(infoStrings[1]);   
         }
      }
   }

   /**
    * Only resizes matter here: each one asks the main photo view to reload its current image.
    * Hide, move and show events are ignored.
    */
   class FrameComponentListener implements ComponentListener {
      public void componentHidden(java.awt.event.ComponentEvent e) {
      }
      
      public void componentMoved(java.awt.event.ComponentEvent e) {
      }
      
      public void componentResized(java.awt.event.ComponentEvent e) {
         photoView.reloadImage();
      }
      
      public void componentShown(java.awt.event.ComponentEvent e) {
      }
   }

   /**
    * @param args the command line arguments
    */
   public static void main(String args[]) {
      // Builds and shows the frame on the event dispatch thread, as Swing requires.
      java.awt.EventQueue.invokeLater(new Runnable() {
         public void run() {
            new application().setVisible(true);
         }
      });
   }
   
   
   // Variables declaration - do not modify//GEN-BEGIN:variables
   private javax.swing.JButton endButton;
   private net.bribevo.photoviewer.FileTreePanel fileTree;
   private javax.swing.JButton fullScreenButton;
   private javax.swing.JLabel infoEXIF;
   private javax.swing.JLabel infoImage;
   private javax.swing.JLabel infoList;
   private javax.swing.JPanel infoPanel;
   private javax.swing.ButtonGroup navigationGroup;
   private javax.swing.JPanel navigationPanel;
   private javax.swing.JButton nextButton;
   /**
    * The main picture view. ImageLabelPropertyChange observes its imgLabel, and
    * FrameComponentListener reloads it on every resize.
    */
   private net.bribevo.photoviewer.PhotoView photoView;
   private javax.swing.JButton playButton;
   private javax.swing.JButton prevButton;
   private javax.swing.JButton startButton;
   /**
    * Holds the names from curImgNameList as its data. Its selection drives loading, button states
    * and the info line.
    */
   private javax.swing.JList thumbsList;
   /**
    * Scroll pane that wraps thumbsList in the right-hand column.
    */
   private javax.swing.JScrollPane viewPanel;
   // End of variables declaration//GEN-END:variables
   
}
