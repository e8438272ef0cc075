/*
 * Ranks a composition, an ordered list of positive widths, by counting bin by bin the compositions
 * that precede it while leaving out any part above a height limit; binomial supplies every count.
 * All arithmetic is int, so results are exact only while the intermediate products fit.
 */
package com.velrodex.sms.math;

final public class Combinatorics {
   private Combinatorics () {
   }

   // Binomial coefficient "n choose k", dividing as it goes to keep the product small.
   private static int binomial (int n, int k) {
      int nmk = n - k;

	   // For n=5, k=2 the swap gives k=3 and nmk=2; the loop then computes 5/1=5, then 20/2=10.
	   if (nmk > k) {
		   int t = nmk;
		   nmk = k;
         k = t;
	   }

	   int result = 1;
      int j = 1;
	   for (int i = n; i > k; i--) {
         result = result * i;

         if (j <= nmk) {
		      result = result / j;
            ++j;
         }
	   }

	   while (j <= nmk) {
		   result = result / j;
         ++j;
	   }

	   return result;
   }

  // Counts the arrangements that come before the given element widths,
  // leaving out those with an element wider than maxHeight.
  public static int countValidArrangements(
         int binNumbers[], int maxHeight, boolean isRestricted) {
      int remaining = 0;
      int nonEmptyBins = 0;
      int result = 0;

      for (int width : binNumbers)
         remaining += width;

      for (int binIndex = 0; binIndex < binNumbers.length - 1; binIndex++) {
         int thisBinBit = 1 << binIndex;

         nonEmptyBins |= thisBinBit;

         int width;
         // Each smaller width here opens a block of earlier compositions; splitting left among the
         // later bins, each at least 1 wide, gives C(left-1, laterBins-1).
         for (width=1; width < binNumbers[binIndex]; width++) {
            int left = remaining - width;

            int countForThisBin = binomial(left-1,
                  (binNumbers.length-binIndex)-2);

            if (isRestricted && nonEmptyBins == 0) {
               if (left-((binNumbers.length-binIndex)-1) >=
                     (binNumbers.length-binIndex)-1) {
                  int gByRestriction = binomial(left-
                     (binNumbers.length-binIndex),
                     (binNumbers.length-binIndex)-2);
                  countForThisBin -= gByRestriction;
               }
            }

            // With several later bins, each too-tall value v in one of them pairs with C(left-v-1,
            // laterBins-2) splits of the rest, counted once per later bin.
            if ((binNumbers.length-binIndex)-1 > 1) {
               int w = 0;

               for (int v = left-((binNumbers.length-binIndex)-2);
                     v > maxHeight; --v)
                  w += binomial(left-v-1, (binNumbers.length-binIndex)-3);

               countForThisBin -= (binNumbers.length-1-binIndex)*w;
            }
            else if (left > maxHeight)
               --countForThisBin;

            result += countForThisBin;

            nonEmptyBins &= ~thisBinBit;
         }

         remaining -= width;
      }

      return result;
   }
}
