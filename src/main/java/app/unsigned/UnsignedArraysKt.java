/*
 * Exposes four static methods that turn short, int, byte and long arrays into strings. Each one
 * hands its argument directly to the same-named method of the UnsignedArrayBase superclass and
 * adds no logic of its own. The annotations mark them as experimental unsigned-type API since
 * Kotlin 1.4, and declare that the array may be null while the result never is.
 */
package app.unsigned;

import kotlin.ExperimentalUnsignedTypes;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UnsignedArraysKt extends UnsignedArrayBase {
   @ExperimentalUnsignedTypes
   @SinceKotlin(
      version = "1.4"
   )
   @NotNull
   public static String shortArrayToString(@Nullable short[] array) {
      // The text produced for a null or empty array comes entirely from the base implementation.
      return UnsignedArrayBase.shortArrayToString(array);
   }

   @ExperimentalUnsignedTypes
   @SinceKotlin(
      version = "1.4"
   )
   @NotNull
   public static String intArrayToString(@Nullable int[] array) {
      return UnsignedArrayBase.intArrayToString(array);
   }

   @ExperimentalUnsignedTypes
   @SinceKotlin(
      version = "1.4"
   )
   @NotNull
   public static String byteArrayToString(@Nullable byte[] array) {
      return UnsignedArrayBase.byteArrayToString(array);
   }

   @ExperimentalUnsignedTypes
   @SinceKotlin(
      version = "1.4"
   )
   @NotNull
   public static String longArrayToString(@Nullable long[] array) {
      return UnsignedArrayBase.longArrayToString(array);
   }
}
