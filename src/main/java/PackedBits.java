/**
 * Fixed-size bit set stored in 64-bit words, where bit i lives in word i >> 6 at position i & 63;
 * ReversiBoard keeps its cells in one.
 */
public class PackedBits
{
   private long words[];
   private int size;
   
   public PackedBits( final int size )
   {
      // The word count rounds up: 128 bits need wordIndex(127) + 1 = 2 words, and 65 bits also
      // need 2.
      this.words = new long[ wordIndex( size - 1 ) + 1 ];
      this.size = size;
   }
   
   public PackedBits( final PackedBits bits )
   {
      this( bits.size );
      // Copies every word, the last partial one included; for 128 bits that is 2 words.
      System.arraycopy( bits.words, 0, words, 0, words.length );
   }
   
   /**
    * Overwrites dest in place and allocates a new array only when the word counts differ.
    */
   public static void copy( final PackedBits src, final PackedBits dest )
   {
     dest.size = src.size;
     if ( dest.words.length != src.words.length )
       dest.words = new long[ src.words.length ];
     System.arraycopy( src.words, 0, dest.words, 0, src.words.length );
   }

   public int getSize()
   {
     return size;
   }

   private static int wordIndex( final int i )
   {
      return i >> 6;
   }
   
   private static long bitMask( final int i )
   {
      return 1L << ( i & 0x3f );
   }

   public void assign( final int i, final boolean b )
   {
      if ( b )
        set( i );
      else
        clear( i );
   }
   
   public void set( final int i )
   {
      if ( i < 0 || i > size )
         throw new IndexOutOfBoundsException( "" + i );
      final int w = wordIndex( i );
      words[w] |= bitMask( i );
   }
   
   public void clear( final int i )
   {
      if ( i < 0 || i > size )
         throw new IndexOutOfBoundsException( "" + i );
      final int w = wordIndex( i );
      words[w] &= ~bitMask( i );
   }
   
   public boolean get( final int i )
   {
      if ( i < 0 || i > size )
         throw new IndexOutOfBoundsException( "" + i );
      final int w = wordIndex( i );
      return ( words[w] & bitMask( i ) ) != 0L;
   }
   
   /**
    * Prints one character per bit, bit 0 first, between braces.
    */
   public String toString()
   {
      final StringBuffer res = new StringBuffer( 8 * size + 2 );
      res.append( '{' );
      for ( int i = 0; i < size; i++ )
      {
        if ( get( i ) )
          res.append( "1" );
        else
          res.append( "0" );
      }
      res.append( '}' );
      return res.toString();
   }
}
