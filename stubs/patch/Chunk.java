/*
 * Stand-in for the outside "patch" library's Chunk class, which no registry serves.
 * Written from its callers in this project (DiffUtils.visualDiff, PatchUtils).
 */
package patch;

/**
 * One command line of a normal-format diff ("NaM", "N,McP", "N,MdP").
 */
public class Chunk
{
   private final char type;
   private final int from1;
   private final int from2;
   private final int to1;
   private final int to2;

   Chunk(char type, int from1, int from2, int to1, int to2)
   {
      this.type = type;
      this.from1 = from1;
      this.from2 = from2;
      this.to1 = to1;
      this.to2 = to2;
   }

   /**
    * @return 'a', 'c' or 'd'
    */
   public char getType()
   {
      return type;
   }

   /**
    * @return 0-based index at which the chunk starts in the old text
    */
   public int getFrom1()
   {
      return from1;
   }

   /**
    * @return 1-based last line of the old text's range "N,M", else 0
    */
   public int getFrom2()
   {
      return from2;
   }

   /**
    * @return 0-based index at which the chunk starts in the new text
    */
   public int getTo1()
   {
      return to1;
   }

   /**
    * @return 1-based last line of the new text's range "N,M", else 0
    */
   public int getTo2()
   {
      return to2;
   }
}
