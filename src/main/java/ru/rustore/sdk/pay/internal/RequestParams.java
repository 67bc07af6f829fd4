/*
 * Pairs a PaymentRequest with its PaymentOptions; a null for either throws NullPointerException in
 * the constructor.
 */
package ru.rustore.sdk.pay.internal;

public final class RequestParams {
   public final PaymentRequest request;
   public final PaymentOptions options;

   public RequestParams(PaymentRequest request, PaymentOptions options) {
      super();
      request.getClass();
      options.getClass();
      this.request = request;
      this.options = options;
   }
}
