/*
 * Closed, Idle and Open states of a sheet; only Closed carries data, namely its CloseResolution.
 */
package ru.rustore.sdk.pay.internal;

public interface SheetState {
   public static final class Closed implements SheetState {
      public final CloseResolution resolution;

      public Closed(CloseResolution resolution) {
         super();
         resolution.getClass();
         this.resolution = resolution;
      }

      @Override
      public final boolean equals(Object other) {
         if (this == other) {
            return true;
         }
         if (!(other instanceof Closed)) {
            return false;
         }
         Closed closed = (Closed)other;
         // Two Closed values are equal only when they hold the same resolution instance, and
         // hashCode delegates to resolution so equal values hash alike.
         return resolution == closed.resolution;
      }

      @Override
      public final int hashCode() {
         return resolution.hashCode();
      }

      @Override
      public final String toString() {
         return "Closed(resolution=" + resolution + ")";
      }
   }

   /**
    * Idle and Open are singletons without equals overrides, so compare them by identity or with
    * instanceof.
    */
   public static final class Idle implements SheetState {
      public static final Idle INSTANCE = new Idle();
   }

   public static final class Open implements SheetState {
      public static final Open INSTANCE = new Open();
   }
}
