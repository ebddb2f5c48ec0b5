/*
 * Scores a QR cell matrix under four penalty rules and tests whether a mask pattern selects a
 * cell. Each scorer reads the matrix without changing it and returns points for one rule: long
 * runs of equal cells, uniform 2x2 blocks, the 1,0,1,1,1,0,1 pattern beside four clear cells, and
 * an uneven share of cells set to 1. The mask test uses only its arguments. No state is shared, so
 * the calls can come in any order.
 */
package com.google.a.i.c;

import com.google.zxing.qrcode.encoder.ByteMatrix;

final class d {
   private static final int a = 3;
   private static final int b = 3;
   private static final int c = 40;
   private static final int d = 10;

   private d() {
   }

   /**
    * Row runs and column runs are scored by the same helper and added together.
    */
   static int a(ByteMatrix matrix) {
      return a(matrix, true) + a(matrix, false);
   }

   /**
    * Overlapping blocks each count, so a uniform 3x3 area holds four 2x2 blocks and scores 12.
    */
   static int b(ByteMatrix matrix) {
      int penalty = 0;
      byte[][] array = matrix.getArray();
      int width = matrix.getWidth();

      // Both loops stop one short so that the y + 1 and x + 1 reads stay inside the matrix.
      for(int y = 0, height = matrix.getHeight(); y < height - 1; ++y) {
         byte[] row = array[y];

         for(int x = 0; x < width - 1; ++x) {
            byte value = row[x];
            if (value == row[x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
               ++penalty;
            }
         }
      }

      return penalty * 3;
   }

   static int c(ByteMatrix matrix) {
      byte[][] array = matrix.getArray();
      int y = 0;
      int count = 0;
      int width = matrix.getWidth();
      int height = matrix.getHeight();

      while(y < height) {
         int x = 0;

         while(x < width) {
            byte[] row = array[y];
            // The pattern needs four clear cells on at least one side. The helper clips its range
            // to the row, so cells beyond the edge count as clear; a pattern starting at x = 0
            // passes because its left range is empty.
            if (x + 6 < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1 && row[x + 3] == 1 && row[x + 4] == 1 && row[x + 5] == 0 && row[x + 6] == 1 && (a(row, x - 4, x) || a(row, x + 7, x + 11))) {
               ++count;
            }

            // This is the same test down column x, with the column helper clipping at the top and
            // bottom edges.
            if (y + 6 < height && array[y][x] == 1 && array[y + 1][x] == 0 && array[y + 2][x] == 1 && array[y + 3][x] == 1 && array[y + 4][x] == 1 && array[y + 5][x] == 0 && array[y + 6][x] == 1 && (a(array, x, y - 4, y) || a(array, x, y + 7, y + 11))) {
               ++count;
            }

            ++x;
         }

         ++y;
      }

      return count * 40;
   }

   // true when no cell of the row in [from, to) is set
   private static boolean a(byte[] rowArray, int from, int to) {
      int start = Math.max(from, 0);
      int end = Math.min(to, rowArray.length);

      for(int i = start; i < end; ++i) {
         if (rowArray[i] == 1) {
            return false;
         }
      }

      return true;
   }

   // true when no cell of the column in rows [from, to) is set
   private static boolean a(byte[][] array, int column, int from, int to) {
      int start = Math.max(from, 0);
      int end = Math.min(to, array.length);

      for(int i = start; i < end; ++i) {
         if (array[i][column] == 1) {
            return false;
         }
      }

      return true;
   }

   static int d(ByteMatrix matrix) {
      int y = 0;
      int darkCells = 0;
      byte[][] array = matrix.getArray();
      int width = matrix.getWidth();
      int height = matrix.getHeight();

      while(y < height) {
         byte[] row = array[y];

         for(int x = 0; x < width; ++x) {
            if (row[x] == 1) {
               ++darkCells;
            }
         }

         ++y;
      }

      int total = matrix.getHeight() * matrix.getWidth();
      // Each full 5% step that the dark share lies away from one half costs 10 points, because
      // integer division rounds down. With 441 cells and 300 dark: |600 - 441| * 10 = 1590, 1590 /
      // 441 = 3, so 30. With 200 dark: 410 / 441 = 0, so 0.
      return Math.abs((darkCells << 1) - total) * 10 / total * 10;
   }

   /**
    * Returns true when the pattern's formula is zero at (x, y). Numbers outside 0 to 7 throw. In
    * Java & binds more loosely than +, so y + x & 1 means (y + x) & 1. In case 5, x = 2 and y = 3
    * give 6 % 3 + (6 & 1) = 0, so the cell is selected.
    */
   static boolean a(int maskPattern, int x, int y) {
      int result;
      switch(maskPattern) {
      case 0:
         result = y + x & 1;
         break;
      case 1:
         result = y & 1;
         break;
      case 2:
         result = x % 3;
         break;
      case 3:
         result = (y + x) % 3;
         break;
      case 4:
         result = y / 2 + x / 3 & 1;
         break;
      case 5:
         result = y * x;
         result = result % 3 + (result & 1);
         break;
      case 6:
         result = y * x;
         result = result % 3 + (result & 1) & 1;
         break;
      case 7:
         result = y * x % 3 + (y + x & 1);
         result &= 1;
         break;
      default:
         throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
      }

      return result == 0;
   }

   private static int a(ByteMatrix matrix, boolean isHorizontal) {
      int outerLength;
      int innerLength;
      if (isHorizontal) {
         outerLength = matrix.getHeight();
      } else {
         outerLength = matrix.getWidth();
      }

      if (isHorizontal) {
         innerLength = matrix.getWidth();
      } else {
         innerLength = matrix.getHeight();
      }

      byte[][] array = matrix.getArray();
      int penalty = 0;

      for(int i = 0; i < outerLength; ++i) {
         // runLength starts at 0, so the first cell gets a run of length 1 whether or not it
         // equals -1.
         byte previous = -1;
         int runLength = 0;

         for(int j = 0; j < innerLength; ++j) {
            byte value;
            if (isHorizontal) {
               value = array[i][j];
            } else {
               value = array[j][i];
            }

            if (value == previous) {
               ++runLength;
            } else {
               // A run of five costs 3 points and each extra cell costs 1 more, so a run of seven
               // costs 5.
               if (runLength >= 5) {
                  penalty += runLength - 5 + 3;
               }

               previous = value;
               runLength = 1;
            }
         }

         // The last run of a line has no differing cell after it, so it is scored here.
         if (runLength >= 5) {
            penalty += runLength - 5 + 3;
         }
      }

      return penalty;
   }
}
