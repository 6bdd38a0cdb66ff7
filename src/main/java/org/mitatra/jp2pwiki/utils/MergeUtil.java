/*
 * Merges two edited versions of one base text line by line. Each side is diffed against the base
 * into a list of changes, and changes from either side that touch the same base lines are grouped
 * into one region. Each region is resolved on its own, and base lines outside every region are
 * copied unchanged. The conflicted flag is reset by each doMerge call and read afterwards through
 * isConflicted, so it describes only the most recent merge.
 */
package org.mitatra.jp2pwiki.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.incava.util.diff.Diff;
import org.incava.util.diff.Difference;

/**
 * Three-way merge of two edits of the same base text.
 */
public class MergeUtil
{
   static Logger logger = Logger.getLogger(MergeUtil.class);

   private boolean conflicted = false;

   /**
    * Lines [start, end) of the base replaced by lines.
    */
   private static class Change
   {
      /**
       * Zero-based base indices; start == end marks a pure insertion before line start.
       */
      int start;
      int end;
      List<String> lines;
   }

   /**
    * Merges the changes from base to current and from base to edit. Where both changed the same
    * lines differently, both versions are kept between conflict markers and the merge is
    * conflicted.
    * 
    * @return the merged lines
    */
   public String[] doMerge(String[] base, String[] current, String[] edit)
   {
      conflicted = false;
      List<Change> cur = changes(base, current);
      List<Change> ed = changes(base, edit);
      List<String> merged = new ArrayList<String>();
      int pos = 0;
      int i = 0;
      int j = 0;
      while (i < cur.size() || j < ed.size())
      {
         // collect the overlapping changes of both sides into one region [start, end) of base
         boolean curFirst = j == ed.size() || (i < cur.size() && cur.get(i).start <= ed.get(j).start);
         // On equal starts the current side opens the region; end then grows as overlapping
         // changes are pulled in from either side.
         int start = curFirst ? cur.get(i).start : ed.get(j).start;
         int end = start;
         List<Change> curGroup = new ArrayList<Change>();
         List<Change> edGroup = new ArrayList<Change>();
         while (true)
         {
            // A change joins the region if it begins inside it or at its start, so an insertion at
            // the start is grouped. A change beginning exactly at end stays separate: in the
            // four-line test base, current replacing [1,2) and edit replacing [3,4) form two
            // regions.
            if (i < cur.size() && (cur.get(i).start < end || cur.get(i).start == start))
            {
               end = Math.max(end, cur.get(i).end);
               curGroup.add(cur.get(i++));
            }
            else if (j < ed.size() && (ed.get(j).start < end || ed.get(j).start == start))
            {
               end = Math.max(end, ed.get(j).end);
               edGroup.add(ed.get(j++));
            }
            else
               break;
         }
         while (pos < start)
            merged.add(base[pos++]);
         List<String> original = Arrays.asList(base).subList(start, end);
         List<String> curText = apply(base, curGroup, start, end);
         List<String> edText = apply(base, edGroup, start, end);
         // Equal results, or an untouched edit side, take current; an untouched current side takes
         // edit. For the test base, region [1,2) gives current [TWO] and edit [two], which equals
         // the original, so TWO is kept.
         if (curText.equals(edText) || edText.equals(original))
            merged.addAll(curText);
         else if (curText.equals(original))
            merged.addAll(edText);
         else
         {
            logger.debug("doMerge - conflict at base lines " + (start + 1) + " to " + end);
            conflicted = true;
            merged.add("<<<<<<< current version");
            merged.addAll(curText);
            merged.add("=======");
            merged.addAll(edText);
            merged.add(">>>>>>> your edit");
         }
         pos = end;
      }
      while (pos < base.length)
         merged.add(base[pos++]);
      return merged.toArray(new String[merged.size()]);
   }

   /**
    * @return true if the last merge had conflicts
    */
   public boolean isConflicted()
   {
      return conflicted;
   }

   private static List<Change> changes(String[] base, String[] other)
   {
      List<Change> changes = new ArrayList<Change>();
      for (Difference diff : new Diff<String>(base, other).diff())
      {
         Change change = new Change();
         change.start = diff.getDeletedStart();
         // getDeletedEnd and getAddedEnd are inclusive and -1 when nothing was deleted or added,
         // hence the +1 and the empty list.
         change.end = diff.getDeletedEnd() == -1 ? change.start : diff.getDeletedEnd() + 1;
         change.lines = diff.getAddedEnd() == -1 ? Collections.<String>emptyList()
               : Arrays.asList(other).subList(diff.getAddedStart(), diff.getAddedEnd() + 1);
         changes.add(change);
      }
      return changes;
   }

   /**
    * Rebuilds the region [start, end) of base as one side sees it, copying base lines between that
    * side's changes, which must come in base order.
    */
   private static List<String> apply(String[] base, List<Change> changes, int start, int end)
   {
      List<String> result = new ArrayList<String>();
      int pos = start;
      for (Change change : changes)
      {
         while (pos < change.start)
            result.add(base[pos++]);
         result.addAll(change.lines);
         pos = change.end;
      }
      while (pos < end)
         result.add(base[pos++]);
      return result;
   }
}
