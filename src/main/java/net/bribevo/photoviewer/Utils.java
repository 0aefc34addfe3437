package net.bribevo.photoviewer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Helpers for the picture filter and the settings file.
 */
public class Utils {
   /** The settings file, read from the classpath. */
   private static final String PROPERTIES_FILE = "photoviewer.properties";

   /**
    * Returns the part of the file's name after its last dot, in lower case, so "IMG_0001.JPG"
    * gives "jpg"; null when the name has no extension.
    */
   public static String getExtension(File f) {
      String name = f.getName();
      int i = name.lastIndexOf('.');
      if ((i > 0) && (i < name.length()-1)) {
         return name.substring(i+1).toLowerCase();
      }
      return null;
   }

   /**
    * Returns the key's value from the settings file; null when the file or the key is missing.
    */
   public static String readProperty(String key) {
      Properties props = new Properties();
      try (InputStream in = Utils.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE)) {
         if (in == null) {
            return null;
         }
         props.load(in);
      } catch (IOException e) {
         System.err.println("Settings file reading failed.");
         return null;
      }
      return props.getProperty(key);
   }
}
