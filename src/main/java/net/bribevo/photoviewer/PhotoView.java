/*
 * Shows one picture, scaled down to fit a label, and builds file and EXIF summary text for a JPEG.
 * loadImage records the requested path and reads the label's size on the calling thread. A
 * SwingWorker then decodes and scales the image in the background, and its done step installs the
 * icon only if that path is still the latest request. reloadImage repeats the last load against
 * the label's current size. getEXIFInfo does not touch that state and reads the metadata
 * synchronously.
 */
package net.bribevo.photoviewer;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifDirectory;

import java.awt.GridLayout;
import java.awt.Image;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class PhotoView extends JPanel {

  protected JLabel imgLabel;      
  protected ImageIcon img = null;
  /**
   * The path of the most recent load request, or null after loadImage(null); done compares against
   * it, and reloadImage uses it.
   */
  private String curPath = null;
  
  public PhotoView() {
    
    super();
    
    try {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e) {
        System.err.println("System look and feel unavailable.");
    }
    
    setLayout(new GridLayout(1, 1));
    
    imgLabel = new JLabel();
    imgLabel.setHorizontalAlignment( JTextField.CENTER );
    imgLabel.setVerticalAlignment( JTextField.CENTER );
    imgLabel.setOpaque(false);
    
    add(imgLabel);
    
  } // constructor()
  
  public void reloadImage()
  {
      if ( curPath != null )
      {
          loadImage(curPath);
      }
  }
  
  public void loadImage( String path )  {
        
      if ( path == null )
      {
          curPath = null;
          return;
      }
      
      // curPath is set here, in the order of the calls, and reloadImage reloads from it.
      curPath = path;
      // The label size is read once here, not inside the worker, so a later load or reload picks
      // up the size the label has at that time.
      final int newWidth = imgLabel.getWidth();
      final int newHeight = imgLabel.getHeight();
      
      final class imgSwingWorker extends SwingWorker<ImageIcon,Object>
      {        
          
          @Override
          public ImageIcon doInBackground()
          {                
              ImageIcon tmpImg = new ImageIcon(path);
              
              // Resize if bigger than panel
              if ( tmpImg.getIconWidth() > newWidth )
              {
                  // Width is fitted first with the height left free (-1 keeps the aspect ratio),
                  // then the result is checked against the height. Example: a 4000x3000 image in
                  // an 800x400 label becomes 800x600, then 533x400.
                  tmpImg = new ImageIcon( 
                          tmpImg.getImage().getScaledInstance( newWidth, -1, Image.SCALE_DEFAULT ) );
              }
              if ( tmpImg.getIconHeight() > newHeight )
              {
                  tmpImg = new ImageIcon( 
                          tmpImg.getImage().getScaledInstance( -1, newHeight, Image.SCALE_DEFAULT ) );
              }
              
              return tmpImg;
          }

          @Override
          protected void done()
          {
              // Runs on the event thread; a load that a later call has overtaken is not shown.
              try {
                  // A failure in doInBackground comes back through get() as an exception and lands
                  // in the catch below; after loadImage(null), curPath is null and nothing is
                  // shown.
                  if ( path.equals(curPath) ) imgLabel.setIcon( get() );
              }
              catch (Exception e) {
                  System.err.println("Image loading failed.");
              }
          }

      } // class imgSwingWorker 

      new imgSwingWorker().execute();

  } // loadImage()
  
  /**
   * Returns two strings, each starting with a space. The first holds size, resolution and date;
   * the second holds exposure, aperture, ISO, focal length and flash. Returns null if the file or
   * its properties can't be read.
   */
  public String[] getEXIFInfo( String path ) {
	  
	  File file = new File(path);
	  Metadata metadata = null;
	  
	  String infoImage = " ";
	  String infoEXIF = " ";
	  
	  try {
		  metadata = JpegMetadataReader.readMetadata(file);
	  } catch (JpegProcessingException ex) {
		  System.err.println("Metadata reading failed.");
	      return null;
	  }

	  try
      {  
          // Exif data
          if (metadata != null) {
        	  
              Directory exifDir = metadata.getDirectory(ExifDirectory.class);
                                                             
              // Size
              float size = file.length();
              int level = 0;
              // Divides by 1024 while the value exceeds 1024, counting steps for the unit.
              // Example: 3,500,000 bytes becomes 3417.97 and then 3.338 at level 2, so the output
              // is "3.34 MB". Exactly 1024 stays "1024.0 B".
              while ( size > 1024 )
              {
            	  size = size / 1024;
            	  level++;
              }
              String unit;
              switch (level) {
                case 0: unit = "B"; break;
                case 1: unit = "kB"; break;
                case 2: unit = "MB"; break;
                case 3: unit = "GB"; break;
                // Four or more divisions fall back to a power-of-1024 level label such as "10^4".
                default: unit = "10^" + level;
              }
              // Round float to 2 decimals
              size *= 100; 
              // Math.round on a float returns an int, which widens back to float here, so the
              // division by 100 keeps the decimals.
              size = Math.round(size); 
              size /= 100;
              
              infoImage += size + " " + unit + "   ";

              // Resolution
              if ( exifDir.containsTag(ExifDirectory.TAG_EXIF_IMAGE_WIDTH) &&
                   exifDir.containsTag(ExifDirectory.TAG_EXIF_IMAGE_HEIGHT) )
              {
            	  String width = exifDir.getString(ExifDirectory.TAG_EXIF_IMAGE_WIDTH);
                  String height = exifDir.getString(ExifDirectory.TAG_EXIF_IMAGE_HEIGHT); 
                  infoImage += width + " x " + height + "   ";
              }

              // Creation date
              if ( exifDir.containsTag(ExifDirectory.TAG_DATETIME_DIGITIZED) )
              {
            	  Date created = exifDir.getDate(ExifDirectory.TAG_DATETIME_DIGITIZED);
                  // Day and month are printed without leading zeros, e.g. 5.7.2010 9:03:12.
                  SimpleDateFormat sDateFormat = new SimpleDateFormat("d.M.yyyy H:mm:ss");
                  infoImage += sDateFormat.format(created) + " ";
              }
              
              // Exposure time
              if ( exifDir.containsTag(ExifDirectory.TAG_EXPOSURE_TIME)) 
              {
            	  String expos = exifDir.getString(ExifDirectory.TAG_EXPOSURE_TIME);
                  infoEXIF += expos + " s,  ";
              }
              
              // F
              if ( exifDir.containsTag(ExifDirectory.TAG_FNUMBER)) 
              {
            	  Float fnumber = exifDir.getFloat(ExifDirectory.TAG_FNUMBER);
                  // Rounds to one decimal, e.g. 2.8284 becomes 28.284, then 28, then "F/2.8".
                  fnumber *= 10; 
                  fnumber = (float) Math.round(fnumber); 
                  fnumber /= 10;
                  infoEXIF += "F/" + fnumber + ",  ";
              }
              
              // ISO
              if ( exifDir.containsTag(ExifDirectory.TAG_ISO_EQUIVALENT)) 
              {
            	  String iso = exifDir.getString(ExifDirectory.TAG_ISO_EQUIVALENT);
                  infoEXIF += "ISO " + iso + ",  ";
              }
              
              // FLength
              if ( exifDir.containsTag(ExifDirectory.TAG_FOCAL_LENGTH)) 
              {
            	  Float focal = exifDir.getFloat(ExifDirectory.TAG_FOCAL_LENGTH);
                  focal *= 100; 
                  focal = (float) Math.round(focal); 
                  focal /= 100;
                  infoEXIF += "f=" + focal + " mm,  ";
              }
              
              // Flash
              if ( exifDir.containsTag(ExifDirectory.TAG_FLASH)) 
              {
            	  Integer flash = exifDir.getInt(ExifDirectory.TAG_FLASH);
            	  String flashyn;
            	  // Bit 0 of the EXIF flash value means the flash fired, so odd values read as
            	  // "yes".
            	  if ( flash % 2 == 1 ) flashyn = "yes"; else flashyn = "no";
                  infoEXIF += "Flash: " + flashyn;
              }
              
          }
      }
      catch (MetadataException ex)
      {
          System.err.println("Metadata properties reading failed.");
          // A failure on any tag discards all the text built so far, not just that field.
          return null;
      } 

      String[] infos = { infoImage, infoEXIF };
      return infos;
      
  } // getEXIFInfo()
    
} // class
