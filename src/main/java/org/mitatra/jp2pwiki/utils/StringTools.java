package org.mitatra.jp2pwiki.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Helpers for strings, line arrays and text files.
 */
public class StringTools
{
   static Logger logger = Logger.getLogger(StringTools.class);

   /**
    * Splits a text on "\n", keeping empty lines; the exact inverse of arrayToString.
    */
   public static String[] stringToArray(String text)
   {
      return text.split("\n", -1);
   }

   /**
    * Joins lines with "\n".
    */
   public static String arrayToString(String[] lines)
   {
      return String.join("\n", lines);
   }

   public static String readFileIntoString(File file)
      throws IOException
   {
      return new String(Files.readAllBytes(file.toPath()));
   }

   /**
    * @return the lines of the file, or no lines if it cannot be read
    */
   public static String[] readFileIntoStringArray(String path)
   {
      try
      {
         return stringToArray(readFileIntoString(new File(path)));
      }
      catch (IOException e)
      {
         logger.error("readFileIntoStringArray(path: " + path + ") - could not read file", e);
         return new String[0];
      }
   }

   /**
    * @return the elements for a log line, "null" for null
    */
   public static String setToString(Set<String> set)
   {
      return String.valueOf(set);
   }

   /**
    * @return the number of occurrences of word in text
    */
   public static int count(String text, String word)
   {
      int count = 0;
      if (word.length() == 0)
         return count;
      for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length()))
         count++;
      return count;
   }

   /**
    * Replaces line breaks by spaces and cuts the result to maxLength characters.
    */
   public static String removeLineBreaks(String text, int maxLength)
   {
      String result = text.replace("\r", "").replace('\n', ' ');
      return result.length() > maxLength ? result.substring(0, maxLength) : result;
   }
}
