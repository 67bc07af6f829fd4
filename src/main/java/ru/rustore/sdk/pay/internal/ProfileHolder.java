/*
 * Keeps one ProfileSource, null-checked by getClass() at construction.
 */
package ru.rustore.sdk.pay.internal;

public final class ProfileHolder {
   public final ProfileSource source;

   public ProfileHolder(ProfileSource source) {
      super();
      source.getClass();
      this.source = source;
   }
}
