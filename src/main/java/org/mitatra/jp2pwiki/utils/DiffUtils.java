/*
 * Produces a line diff between two texts in the classic normal-diff format, renders a side-by-side
 * HTML view of the same changes, and applies a diff back to a text. diff drives the java-diff
 * library and formats each Difference with toString and printLines. visualDiff reuses diff's
 * output, parses it into chunks through PatchUtils and walks both texts in step with those chunks.
 * patch hands its work straight to PatchUtils, and main round-trips a sample pair through diff and
 * patch.
 */
package org.mitatra.jp2pwiki.utils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.incava.util.diff.Diff;
import org.incava.util.diff.Difference;

import patch.Chunk;
import patch.PatchUtils;

public class DiffUtils 
{
   static Logger logger = Logger.getLogger(DiffUtils.class);

   /**
    * Lines are split with StringTools.stringToArray and compared by the Diff library, and each
    * Difference becomes a header such as "6,8c6" followed by the affected lines. An end index of
    * -1 marks an empty side, which picks the type: both sides present give "c", no deleted lines
    * give "a", no added lines give "d". Identical texts give an empty list and so an empty string.
    */
   public static String diff(String from, String to)
   {
      String[] fromLines = StringTools.stringToArray(from); 
      String[] toLines = StringTools.stringToArray(to);
      
      List diffs = new Diff(fromLines, toLines).diff();
      
      StringBuilder sb = new StringBuilder();
      for(Iterator it = diffs.iterator(); it.hasNext();) {
          Difference diff = (Difference)it.next();
          int delStart = diff.getDeletedStart();
          int delEnd = diff.getDeletedEnd();
          int addStart = diff.getAddedStart();
          int addEnd = diff.getAddedEnd();
          
          // For an add, the from side names the line after which the new text goes, so its 0-based
          // start is printed unchanged; the to side of a delete works the same way.
          String fromStr = toString(delStart, delEnd);
          String toStr = toString(addStart, addEnd);
          String type =
            delEnd != -1 && addEnd != -1 
            ? "c" : (delEnd == -1 ? "a" : "d");
          sb.append(fromStr + type + toStr + "\n" );
          
          // print out modified lines in from sequence.
          if (delEnd != -1) {
              printLines(sb, delStart, delEnd, "<", fromLines);
              if (addEnd != -1) {
            	  sb.append("---\n");
              }
          }
          
          // print out modified lines in to sequence.
          if (addEnd != -1) {
              printLines(sb, addStart, addEnd, ">", toLines);
          } 
      }
      return sb.toString();
   }
   
   /**
    * Returns an HTML table with two textareas, old text on the left and new on the right, where
    * each changed run is wrapped in a red font tag and each line ends in "<br>". The diff is
    * computed on the raw strings while the displayed lines are HTML-escaped copies; escaping
    * changes no line count, so chunk indices still line up with the arrays.
    */
   public static String visualDiff(String from, String to)
   {
      String[] fromLines = StringTools.stringToArray(from); 
      String[] toLines = StringTools.stringToArray(to);
      escapeLines(fromLines);
      escapeLines(toLines);
      
	   StringBuilder sbFrom = new StringBuilder();
	   StringBuilder sbTo = new StringBuilder();
	   
      String diff = diff(from, to);
      
      // Feeding diff's own output back through PatchUtils.getChunks keeps the header syntax in one
      // format for both producing and parsing; each chunk's from and to bounds drive the two
      // cursors below.
      Chunk[] chunks = PatchUtils.getChunks(StringTools.stringToArray(diff));
      
      // Both cursors only move forward, and every copy loop also stops at its array's length, so a
      // chunk bound past the end of a text never indexes out of range.
      int lineInFrom = 0;
      int lineInTo = 0;
      
      for (int i = 0; i < chunks.length; i++)
      {
         // unchanged lines in from
         while (lineInFrom < chunks[i].getFrom1() && lineInFrom < fromLines.length)
         {
            sbFrom.append(fromLines[lineInFrom++] + "<br>\n");
         }
         
         // unchanged lines in to
         while (lineInTo < chunks[i].getTo1() && lineInTo < toLines.length)
         {
            sbTo.append(toLines[lineInTo++] + "<br>\n");
         }
         
         // The red span is opened on both sides for every chunk, so a side that takes no lines
         // from the chunk gets an empty span.
         sbFrom.append("<font color=\"red\">");
         sbTo.append("<font color=\"red\">");

         //print many delete lines (e.g. 6,8d1)
         if (chunks[i].getFrom2() > 0)
         {
            while (lineInFrom < chunks[i].getFrom2() && lineInFrom < fromLines.length)
            {
               sbFrom.append(fromLines[lineInFrom++] + "<br>\n");
            }
         }
         // print one delete line (e.g. 6d1); an add (e.g. 5a6) deletes none
         else if (chunks[i].getType() != 'a' && lineInFrom < fromLines.length)
         {
            sbFrom.append(fromLines[lineInFrom++] + "<br>\n");
         }
         

         // add many lines (e.g. 5a6,8)
         if (chunks[i].getTo2() > 0)
         {
            while (lineInTo < chunks[i].getTo2() && lineInTo < toLines.length)
            {
               sbTo.append(toLines[lineInTo++] + "<br>\n");
            }
         }
         // add one line (e.g. 5a6); a delete (e.g. 6d5) adds none
         else if (chunks[i].getType() != 'd' && lineInTo < toLines.length)
         {
            sbTo.append(toLines[lineInTo++] + "<br>\n");
         }
         

         sbFrom.append("</font>");
         sbTo.append("</font>");
         

      }
      
      // print remaining unchanged lines
      while (lineInFrom < fromLines.length)
      {
         sbFrom.append(fromLines[lineInFrom++] + "<br>\n");
      }
      while (lineInTo < toLines.length)
      {
         sbTo.append(toLines[lineInTo++] + "<br>\n");
      }
      
		StringBuilder sb = new StringBuilder();
		
		sb.append("<table><tr><td><textarea cols=\"40\" rows=\"20\">");
		sb.append(sbFrom.toString());
		sb.append("</textarea></td><td><textarea cols=\"40\" rows=\"20\">");
		sb.append(sbTo.toString());
		sb.append("</textarea></td></tr></table>");
		
		return sb.toString();
   }
   
	/**
	 * Applies a diff in the format built by diff to targetText; all the work is done by
	 * PatchUtils.
	 */
	public static String patch(String patchText, String targetText) 
	{
		return PatchUtils.patch(patchText, targetText);	
	}

   /**
    * Escapes in place; the "&" replacement runs first so the entities added by the later
    * replacements are not escaped twice. Null entries are left as they are.
    */
   private static void escapeLines(String[] lines) {
       for (int i = 0; i < lines.length; i++) {
           if (lines[i] != null) {
               lines[i] = lines[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
           }
       }
   }

   /**
    * Builds one side of a hunk header from 0-based inclusive indices. Example: start 5, end 7
    * gives "6,8"; start 5, end 5 gives "6"; start 4, end -1 gives "4", the line after which the
    * other side's lines belong.
    */
   private static String toString(int start, int end) {
       StringBuffer buf = new StringBuffer();
       buf.append(end == -1 ? start : (start + 1));
       if (end != -1 && start != end) {
           buf.append(",").append(end + 1);
       }
       return buf.toString();
   }
  
   /**
    * Indices are inclusive at both ends, so start 2, end 3 appends two lines, each prefixed by ind
    * and a space.
    */
   private static void printLines(StringBuilder sb, int start, int end, String ind, String[] lines) {
       for (int lnum = start; lnum <= end; lnum++) {
    	   sb.append(ind + " " + lines[lnum] + "\n");
       }
   }
   
   /**
    * Demo: diffs lao against tzu, patches lao with that diff, then diffs tzu against the result;
    * an empty second diff means the patch reproduced tzu exactly.
    */
   public static void main(String[] args)
      throws IOException
   {
      BasicConfigurator.configure();

      String lao = "The Way that can be told of is not the eternal Way;\n" +
            "The name that can be named is not the eternal name.\n" +
            "The Nameless is the origin of Heaven and Earth;\n" +
            "The Named is the mother of all things.\n" +
            "Therefore let there always be non-being,\n" +
            "  so we may see their subtlety,\n" +
            "And let there always be being,\n" +
            "  so we may see their outcome.\n" +
            "The two are the same,\n" +
            "But after they are produced,\n" +
            "  they have different names.\n";
      
      String tzu = "The Nameless is the origin of Heaven and Earth;\n" +
            "The named is the mother of all things.\n" +
            "\n" +
            "Therefore let there always be non-being,\n" +
            "  so we may see their subtlety,\n" +
            "And let there always be being,\n" +
            "  so we may see their outcome.\n" +
            "The two are the same,\n" +
            "But after they are produced,\n" +
            "  they have different names.\n" +
            "They both may be called deep and profound.\n" +
            "Deeper and more profound,\n" +
            "The door of all subtleties!;\n";
      
      String diff = diff(lao, tzu);
      
      System.out.println("--- The diff: ---");
      System.out.println(diff);
      
      String patch = patch(diff, lao);
      
      System.out.println("--- The patched text: ---");
      System.out.println(patch);
      
      String diff2 = diff(tzu, patch);
      
      System.out.println("--- The diff between the input and the patched text: ---");
      System.out.println(diff2);
   }
      
}
