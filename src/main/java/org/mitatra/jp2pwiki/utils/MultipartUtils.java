/*
 * Takes a MIME multipart message apart: getParts cuts the message into the line arrays between
 * boundary lines, then getHeader and getBody split one part at its first blank line, with
 * unfoldHeaderLines joining folded header lines. getContentType and getFilename read single values
 * out of the header text, and aTrim strips the quotes around the filename.
 */
package org.mitatra.jp2pwiki.utils;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class MultipartUtils
{
   /**
    * The lines come from splitStringByLines, which drops empty lines, so a blank separator line
    * only survives here when it still holds a character such as "\r".
    */
   public static ArrayList <String[]> getParts(String msg, String boundary)
   {
      return MultipartUtils.getParts(splitStringByLines(msg), boundary);
   }

   public static ArrayList <String[]> getParts(String[] msg, String boundary)
   {
      ArrayList <String[]> pts = new ArrayList <String[]>();

      ArrayList <String> pt = new ArrayList <String>();

      for (int i = 0; i < msg.length; i++)
      {
         // The closing boundary is tested first because it also starts with the plain boundary.
         // Example: lines "pre", "--b", "A", "--b", "B", "--b--" with boundary "b" yield the parts
         // ["A"] and ["B"]; lines after the closing boundary are ignored.
         if (msg[i].startsWith(boundary + "--") || msg[i].startsWith("--" + boundary + "--"))
         {
            if (pt.size () > 0)
               pts.add(pt.toArray(new String[pt.size()]));
            pt = new ArrayList <String> ();
            break;
         }

         // found boundary
         if (msg[i].startsWith(boundary) || msg[i].startsWith("--" + boundary))
         {
            // An empty part is still stored here, which keeps the preamble at index 0 even when no
            // lines precede the first boundary.
            pts.add(pt.toArray(new String[pt.size()]));
            pt = new ArrayList <String>();
         }
         // collect current part
         else
            pt.add(msg[i]);
      }

      // Collects a last part when the input ends without a closing boundary. A message with no
      // boundary line at all yields just this one entry, which the removal below drops, leaving an
      // empty list.
      if (pt.size () > 0)
         pts.add(pt.toArray(new String[pt.size()]));
      
      // skip first entry (the lines before the first boundary)
      if (pts.size () > 0)
         pts.remove(0);

      return pts;
   }

   // xyz; Content-Type: text/plain; charset="utf-8"
   public static String getContentType(String header)
   {
      // Returns the second space-separated word of the first Content-Type line that has one, so
      // the example above yields "text/plain;" with the semicolon kept. Returns an empty string
      // when no Content-Type line has a second word.
      StringTokenizer tokens1 = new StringTokenizer(header, "\n");
      while (tokens1.hasMoreTokens())
      {
         String tok = tokens1.nextToken();
         if (tok.trim().startsWith("Content-Type"))
         {
            StringTokenizer tokens2 = new StringTokenizer(tok, " ");
            if (tokens2.hasMoreTokens()) tokens2.nextToken();
            if (tokens2.hasMoreTokens()) return tokens2.nextToken();
         }
      }

      return "";
   }

   /**
    * Looks in Content-Disposition lines for a ";"-separated field starting with "filename" and
    * returns its next "="-separated token, quote-trimmed. Example: form-data; name="f";
    * filename="a.txt" yields a.txt. Returns an empty string when nothing matches.
    */
   public static String getFilename(String header)
   {
      StringTokenizer tokens1 = new StringTokenizer(header, "\n");
      while (tokens1.hasMoreTokens())
      {
         String tok1 = tokens1.nextToken();
         if (tok1.trim().startsWith("Content-Disposition"))
         {
            StringTokenizer tokens2 = new StringTokenizer(tok1, ";");
            while (tokens2.hasMoreTokens())
            {
               String tok2 = tokens2.nextToken().trim();
               if (tok2.startsWith("filename"))
               {
                  StringTokenizer tokens3 = new StringTokenizer(tok2, "=");
                  if (tokens3.hasMoreTokens()) tokens3.nextToken();
                  if (tokens3.hasMoreTokens()) return aTrim(tokens3.nextToken());
               }
            }
         }
      }

      return "";
   }

   /**
    * StringTokenizer never returns empty tokens, so blank lines in the input vanish from the
    * result.
    */
   private static String [] splitStringByLines(String in)
   {
      ArrayList<String> buffer = new ArrayList<String>();
      StringTokenizer tokens = new StringTokenizer(in, "\n");
      while (tokens.hasMoreTokens())
         buffer.add(tokens.nextToken());
      return buffer.toArray(new String[0]);
   }

   // advanced trim - removes leading/trailing " as well
   public static String aTrim(String str)
   {
      // Strips at most one quote at each end. Input that is empty after trimming makes charAt(0)
      // throw StringIndexOutOfBoundsException, so callers must pass non-blank text.
      str = str.trim();
      if (str.charAt(0) == '"')
         str = str.substring(1);
      if (str.charAt(str.length() - 1) == '"')
         str = str.substring(0, str.length() - 1);
      return str;
   }


   public static String [] unfoldHeaderLines(ArrayList<String> hd)
   {
      return unfoldHeaderLines(hd.toArray(new String[hd.size()]));
   }

   /**
    * Header lines begin with " " or "\t", in this case unfold the line together
    */
   public static String [] unfoldHeaderLines(String [] hd)
   {
      // Example: "Subject: a" followed by "\tb" becomes the single line "Subject: a b". A
      // continuation line in first position has no line to join onto, and un.set(-1, ...) throws
      // IndexOutOfBoundsException.
      if (hd.length > 0)
      {
         ArrayList <String> un = new ArrayList<String>();
         for (int i = 0; i < hd.length; i++)
         {
            if (hd[i].startsWith(" ") || hd[i].startsWith("\t"))
            {
               un.set(un.size()-1, un.get(un.size()-1)+" "+hd[i].trim());
            }
            else
            {
               un.add(hd[i]);
            }
         }
         return un.toArray(new String[un.size()]);
      }
      return hd;
   }

   /**
    * The first line shorter than two characters, an empty line or a lone "\r", ends the header;
    * every later line is returned, each followed by "\n". Without such a line the result is empty.
    */
   public static String getBody(String [] msg)
   {
      for (int i = 0; i < msg.length; i++)
      {
         if (msg[i].length() < 2)
         {
            StringBuilder sb = new StringBuilder();
            for (int j = i+1; j < msg.length; j++)
               sb.append(msg[j]).append("\n");
            return sb.toString();
         }
      }
      return "";
   }

   /**
    * Uses the same separator test as getBody and returns the lines before it, unfolded and joined
    * by StringTools.arrayToString; the result is empty when there is no separator.
    */
   public static String getHeader(String [] msg)
   {
      for (int i = 0; i < msg.length; i++)
      {
         if (msg[i].length() < 2)
         {
            ArrayList <String> hd = new ArrayList<String>();
            for (int j = 0; j < i; j++)
               hd.add(msg[j]);
            return StringTools.arrayToString(unfoldHeaderLines(hd));
         }
      }
      return "";   
   }
}
