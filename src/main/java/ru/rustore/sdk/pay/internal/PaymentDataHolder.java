/*
 * Pairs a GatewayProvider with a SettingsSource; both getClass() checks throw NullPointerException
 * on null before either field is assigned.
 */
package ru.rustore.sdk.pay.internal;

public final class PaymentDataHolder {
   public final GatewayProvider requestData;
   public final SettingsSource options;

   public PaymentDataHolder(GatewayProvider requestData, SettingsSource options) {
      super();
      requestData.getClass();
      options.getClass();
      this.requestData = requestData;
      this.options = options;
   }
}
