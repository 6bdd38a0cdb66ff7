/*
 * Stand-in for the outside "patch" library's PatchUtils class, which no registry serves.
 * Written from its callers in this project (DiffUtils, MyWikiPage, SimpleTest); it applies
 * diffs in the normal format that DiffUtils.diff writes.
 */
package patch;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and applies normal-format diffs. Texts are split on "\n" and joined with "\n", so empty
 * lines and a missing final newline are kept.
 */
public class PatchUtils
{
   private static final Pattern COMMAND = Pattern.compile("(\\d+)(?:,(\\d+))?([acd])(\\d+)(?:,(\\d+))?");

   /**
    * Applies a normal-format diff to a text.
    * 
    * @param patchText the diff
    * @param targetText the old text
    * @return the new text
    */
   public static String patch(String patchText, String targetText)
   {
      String[] oldLines = targetText.split("\n", -1);
      List<String> result = new ArrayList<String>();
      int pos = 0;
      for (String line : patchText.split("\n", -1))
      {
         Chunk chunk = toChunk(line);
         if (chunk != null)
         {
            // copy unchanged lines, then skip the deleted or changed ones
            while (pos < chunk.getFrom1())
               result.add(oldLines[pos++]);
            if (chunk.getType() != 'a')
               pos = Math.max(chunk.getFrom2(), chunk.getFrom1() + 1);
         }
         else if (line.startsWith(">"))
         {
            result.add(line.substring(Math.min(2, line.length())));
         }
      }
      while (pos < oldLines.length)
         result.add(oldLines[pos++]);
      return String.join("\n", result);
   }

   /**
    * @param diffLines the lines of a normal-format diff
    * @return one chunk per command line
    */
   public static Chunk[] getChunks(String[] diffLines)
   {
      List<Chunk> chunks = new ArrayList<Chunk>();
      for (String line : diffLines)
      {
         Chunk chunk = toChunk(line);
         if (chunk != null)
            chunks.add(chunk);
      }
      return chunks.toArray(new Chunk[chunks.size()]);
   }

   private static Chunk toChunk(String line)
   {
      Matcher m = COMMAND.matcher(line);
      if (!m.matches())
         return null;
      char type = m.group(3).charAt(0);
      int from = Integer.parseInt(m.group(1));
      int to = Integer.parseInt(m.group(4));
      // "N" names the line after which the other side's lines go for 'a' (old side) and 'd' (new side)
      return new Chunk(type, type == 'a' ? from : from - 1, last(m.group(2)),
            type == 'd' ? to : to - 1, last(m.group(5)));
   }

   private static int last(String group)
   {
      return group == null ? 0 : Integer.parseInt(group);
   }
}
