/*
 * Keeps an Android Context and a SettingsProvider; the PaymentStub argument is only null-checked
 * and not stored, and all three must be non-null.
 */
package ru.rustore.sdk.pay.internal;

import android.content.Context;

public final class SdkContextHolder {
   public final Context context;
   public final SettingsProvider settings;

   public SdkContextHolder(Context context, PaymentStub stub, SettingsProvider settings) {
      super();
      context.getClass();
      stub.getClass();
      settings.getClass();
      this.context = context;
      this.settings = settings;
   }
}
