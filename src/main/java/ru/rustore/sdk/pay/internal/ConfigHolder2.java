package ru.rustore.sdk.pay.internal;

/**
 * Construction fails with NullPointerException if config is null, because getClass() is called on
 * it.
 */
public final class ConfigHolder2 {
   public final PayConfig config;

   public ConfigHolder2(PayConfig config) {
      super();
      config.getClass();
      this.config = config;
   }
}
