/*
 * Builds a Single that runs a PaymentPageCallable over this loader and its arguments on the IO
 * dispatcher.
 */
package ru.rustore.sdk.pay.internal;

import ru.rustore.sdk.pay.model.PurchaseId;
import ru.rustore.sdk.pay.model.SdkTheme;
import ru.rustore.sdk.pay.model.Url;
import ru.rustore.sdk.reactive.core.Dispatchers;
import ru.rustore.sdk.reactive.single.Single;
import ru.rustore.sdk.reactive.single.SingleSubscribeOnKt;

public final class PaymentLinkLoader {
   public final PaymentLinkApi api;
   public final LinkConfig config;

   public PaymentLinkLoader(PaymentLinkApi api, LinkConfig config) {
      super();
      api.getClass();
      config.getClass();
      this.api = api;
      this.config = config;
   }

   // each set bit of defaults replaces the matching optional argument with null
   public static Single fetchPaymentPage(PaymentLinkLoader loader, Url successUrl, Url failUrl, Url cancelUrl, String payload, SdkTheme theme, String orderId, PurchaseId purchaseId, int defaults) {
      // E.g. defaults = 5 (bits 1 and 4) drops successUrl and cancelUrl but keeps failUrl; orderId
      // and purchaseId have no bit and are always passed as given.
      if ((defaults & 1) != 0) {
         successUrl = null;
      }

      if ((defaults & 2) != 0) {
         failUrl = null;
      }

      if ((defaults & 4) != 0) {
         cancelUrl = null;
      }

      if ((defaults & 8) != 0) {
         payload = null;
      }

      if ((defaults & 16) != 0) {
         theme = null;
      }

      loader.getClass();
      // The theme goes last to the callable, after orderId and purchaseId; subscribeOn puts the
      // callable's work on the IO dispatcher.
      return SingleSubscribeOnKt.subscribeOn(Single.Companion.from(new PaymentPageCallable(loader, successUrl, failUrl, cancelUrl, payload, orderId, purchaseId, theme)),
              Dispatchers.INSTANCE.getIo());
   }
}
