package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.mgm;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the k-element combinations of the indices 0..n-1 in lexicographic order, e.g. n=3,
 * k=2 gives {0,1}, {0,2}, {1,2}. MGM uses it to pick which variables to optimise together.
 */
public class CombinationIterator implements Iterator<int[]>
{
   private final int n;
   private final int k;
   private final long total;
   private long nLeft;
   private int[] current;

   /**
    * @param n the number of items
    * @param k the number of items in each combination
    */
   public CombinationIterator(int n, int k)
   {
      this.n = n;
      this.k = k;
      // C(n, k) is built as C(n, i+1) = C(n, i)*(n-i)/(i+1), which divides exactly at each step;
      // e.g. n=4, k=2 gives 1*4/1=4, then 4*3/2=6. An out-of-range k gives 0.
      long c = (k < 0 || k > n) ? 0 : 1;
      for (int i = 0; c > 0 && i < k; i++)
      {
         c = c * (n - i) / (i + 1);
      }
      total = c;
      reset();
   }

   /**
    * @return the number of combinations, C(n, k)
    */
   public long getTotal()
   {
      return total;
   }

   /**
    * @return the number of combinations not yet returned by next()
    */
   public long getNLeft()
   {
      return nLeft;
   }

   /**
    * Restarts the iteration from the first combination.
    */
   public void reset()
   {
      nLeft = total;
      current = null;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean hasNext()
   {
      return nLeft > 0;
   }

   /**
    * @return the next combination as k ascending indices (a new array)
    */
   @Override
   public int[] next()
   {
      if (nLeft == 0)
      {
         throw new NoSuchElementException();
      }
      if (current == null)
      {
         current = new int[k];
         for (int i = 0; i < k; i++)
         {
            current[i] = i;
         }
      }
      else
      {
         // Raise the rightmost index that can still move, then reset the ones after it.
         int i = k - 1;
         // Index i is at its maximum when it equals n-k+i; e.g. n=4, k=2 ends at {2,3}.
         while (current[i] == n - k + i)
         {
            i--;
         }
         current[i]++;
         for (int j = i + 1; j < k; j++)
         {
            current[j] = current[j - 1] + 1;
         }
      }
      nLeft--;
      // A copy, so callers may keep or change the returned array without disturbing the iteration.
      return current.clone();
   }
}
