/*
 * Handles the selected coupon on the payment form for both application and product purchases.
 * handleIntent checks that the form is neither busy nor coupon-locked, renders a Progress coupon
 * state, then builds a CouponRequest with PaymentService and runs it through PaymentRepository as
 * a Single chain: a request call, a flat-mapped follow-up step, and delivery on the main
 * dispatcher. Success goes to a per-form callback wrapped in SuccessCallback, failure to
 * CouponErrorCallback, and the subscription's Disposable is handed to keepDisposable so the caller
 * owns its lifetime. invertFlags is a pure helper that toggles list visibility in a CouponState.
 */
package ru.rustore.sdk.pay.internal;

import java.util.List;

import ru.rustore.sdk.pay.model.InvoiceId;
import ru.rustore.sdk.pay.model.PurchaseId;
import ru.rustore.sdk.reactive.core.Dispatchers;
import ru.rustore.sdk.reactive.single.Single;
import ru.rustore.sdk.reactive.single.SingleFlatMapKt;
import ru.rustore.sdk.reactive.single.SingleObserveOnKt;
import ru.rustore.sdk.reactive.single.SingleSubscribeKt;

public final class PaymentFlowHandler {
   public final PaymentService paymentService;
   public final PaymentRepository repository;
   public final PaymentAnalytics analytics;

   public PaymentFlowHandler(PaymentRepository repository, PaymentService paymentService, PaymentAnalytics analytics) {
      super();
      repository.getClass();
      paymentService.getClass();
      analytics.getClass();
      this.repository = repository;
      this.paymentService = paymentService;
      this.analytics = analytics;
   }

   // Flips the coupon list visibility; progress and hidden states are returned unchanged
   public static CouponState invertFlags(CouponState state) {
      // Builds a new Selected or NotSelected with listVisible negated and locked, coupon and list
      // copied; e.g. Selected(listVisible=true) becomes Selected(listVisible=false). The input
      // object is not changed.
      if (state instanceof CouponState.Selected) {
         CouponState.Selected selected = (CouponState.Selected)state;
         boolean listVisible = !selected.listVisible;
         boolean locked = selected.locked;
         Coupon selectedCoupon = selected.selectedCoupon;
         List<Coupon> coupons = selected.coupons;
         selectedCoupon.getClass();
         coupons.getClass();
         return new CouponState.Selected(listVisible, locked, selectedCoupon, coupons);
      } else if (state instanceof CouponState.NotSelected) {
         CouponState.NotSelected notSelected = (CouponState.NotSelected)state;
         boolean listVisible = !notSelected.listVisible;
         boolean locked = notSelected.locked;
         List<Coupon> coupons = notSelected.coupons;
         coupons.getClass();
         return new CouponState.NotSelected(listVisible, locked, coupons);
      } else if (state instanceof CouponState.Progress) {
         return state;
      } else if (state instanceof CouponState.Hidden) {
         return state;
      }
      // Any CouponState subtype not matched above ends here and the method returns null.
      com.ironsource.gj.b();
      return null;
   }

   /**
    * Acts only when the form holds a Selected coupon; a NotSelected, Progress or Hidden coupon, or
    * a form that is neither Application nor Product, returns without rendering or sending
    * anything. The progress render and any ErrorEffect happen synchronously inside this call.
    */
   public final void handleIntent(PaymentFormState state, l8.l_2 render, l8.l_2 sendEffect, l8.l_2 keepDisposable) {
      state.getClass();
      render.getClass();
      sendEffect.getClass();
      keepDisposable.getClass();
      boolean isApplication = state instanceof PaymentFormState.Application;
      z7.q_2 empty = z7.q_2.a;
      if (isApplication) {
         PaymentFormState.Application application = (PaymentFormState.Application)state;
         CouponState couponState = application.couponState;
         if (couponState instanceof CouponState.Selected) {
            CouponState.Selected selected = (CouponState.Selected)couponState;
            // A locked coupon or a request already in progress sends ErrorEffect instead of
            // starting another request, so two coupon requests for one form cannot overlap. The
            // Progress state keeps the current list visibility, so the list neither opens nor
            // closes while the request runs.
            if (!selected.locked && !application.inProgress) {
               // the bit mask keeps every other field of the state
               render.invoke(PaymentFormState.Application.copy(application, null, new CouponState.Progress(selected.listVisible), null, null, null, 253));
               InvoiceInfo invoice = application.invoice;
               InvoiceId invoiceId = invoice.invoiceId;
               // The coupon id is read from the application captured before the render, since the
               // Progress state just rendered holds no selected coupon.
               String couponId = ((CouponState.Selected)application.couponState).selectedCoupon.id;
               PurchaseId purchaseId = invoice.purchaseId;
               // Application forms always report PaymentSource.APPLICATION; the product branch
               // derives its source from the invoice's sourceType instead.
               PaymentSource source = PaymentSource.APPLICATION;
               PaymentParams params = application.params;
               // The callback receives the pre-progress application state, the render and effect
               // sinks, this handler and the invoice id.
               ApplicationCouponCallback callback = new ApplicationCouponCallback(render, application, sendEffect, this, invoiceId);
               this.paymentService.getClass();
               CouponRequest request = PaymentService.create(purchaseId, empty, params);
               PaymentRepository paymentRepository = this.repository;
               paymentRepository.getClass();
               request.getClass();
               // CouponRequestCall runs first, its result is flat-mapped through
               // CouponRequestStep, and both outcomes are observed on the main dispatcher; the
               // returned Disposable is passed to keepDisposable so the caller can cancel the
               // request.
               keepDisposable.invoke(SingleSubscribeKt.subscribe(SingleObserveOnKt.observeOn(SingleFlatMapKt.flatMap(Single.Companion.from(new CouponRequestCall(paymentRepository,
                       request)), new CouponRequestStep(paymentRepository, request)), Dispatchers.INSTANCE.getMain()), new SuccessCallback(callback),
                       new CouponErrorCallback(this, couponId, source, invoiceId)));
               return;
            }
            sendEffect.invoke(ErrorEffect.INSTANCE);
            return;
         }
      } else if (state instanceof PaymentFormState.Product) {
         PaymentFormState.Product product = (PaymentFormState.Product)state;
         if (product.couponState instanceof CouponState.Selected) {
            // The source is resolved from the invoice's sourceType and passed to both the product
            // callback and the error callback.
            PaymentSource source = PaymentSources.from(product.invoice.sourceType);
            CouponState couponState = product.couponState;
            // Same guard as the application branch: a locked coupon or an in-progress form sends
            // ErrorEffect and returns without starting a request.
            if (!((CouponState.Selected)couponState).locked && !product.inProgress) {
               // the bit mask keeps every other field of the state
               render.invoke(PaymentFormState.Product.copy(product, null, new CouponState.Progress(couponState.isListVisible()), null, null, null, 2045));
               ProductInvoice invoice = product.invoice;
               InvoiceId invoiceId = invoice.invoiceId;
               String couponId = ((CouponState.Selected)product.couponState).selectedCoupon.id;
               PurchaseId purchaseId = invoice.purchaseId;
               PaymentParams params = product.params;
               // Unlike the application callback, the product callback also receives the resolved
               // source.
               ProductCouponCallback callback = new ProductCouponCallback(render, product, sendEffect, this, source, invoiceId);
               this.paymentService.getClass();
               CouponRequest request = PaymentService.create(purchaseId, empty, params);
               PaymentRepository paymentRepository = this.repository;
               paymentRepository.getClass();
               request.getClass();
               keepDisposable.invoke(SingleSubscribeKt.subscribe(SingleObserveOnKt.observeOn(SingleFlatMapKt.flatMap(Single.Companion.from(new CouponRequestCall(paymentRepository,
                       request)), new CouponRequestStep(paymentRepository, request)), Dispatchers.INSTANCE.getMain()), new SuccessCallback(callback),
                       new CouponErrorCallback(this, couponId, source, invoiceId)));
               return;
            }
            // Sent only when a Selected coupon was refused; a product form without a Selected
            // coupon falls through and nothing happens.
            sendEffect.invoke(ErrorEffect.INSTANCE);
         }
      }
   }
}
