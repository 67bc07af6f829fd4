/*
 * Holds a PayConfig, set once at construction.
 */
package ru.rustore.sdk.pay.internal;

public final class ConfigHolder {
   public final PayConfig config;

   public ConfigHolder(PayConfig config) {
      super();
      // Calling getClass() on a null config throws NullPointerException, so null is rejected here.
      config.getClass();
      this.config = config;
   }
}
