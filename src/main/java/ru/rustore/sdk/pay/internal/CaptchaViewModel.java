/*
 * Drives the captcha screen. On creation it pulls its collaborators from the shared payment
 * component and exposes the mapped captcha URL as state. It then turns each outcome the page
 * reports into a "paySheetCaptcha.result" analytics event and a payment-flow event on the captcha
 * repository. Passing emits CaptchaPassed, closing emits CaptchaClosed, and a failure emits
 * CaptchaFailed. A failure is also pushed to the router's error channel before the flow event goes
 * out.
 */
package ru.rustore.sdk.pay.internal;

import androidx.lifecycle.ViewModel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.rustore.sdk.pay.model.InvoiceId;
import ru.rustore.sdk.pay.model.OrderId;
import ru.rustore.sdk.pay.model.ProductId;
import ru.rustore.sdk.pay.model.ProductType;
import ru.rustore.sdk.pay.model.PurchaseId;
import ru.rustore.sdk.pay.model.PurchaseType;
import ru.rustore.sdk.pay.model.Quantity;
import ru.rustore.sdk.pay.model.RuStorePaymentException;
import ru.rustore.sdk.pay.model.Url;
import ru.rustore.sdk.reactive.subject.MutableStateSubject;
import ru.rustore.sdk.reactive.subject.Subject;
import ru.rustore.sdk.reactive.subject.SubjectExtensionsKt;

public final class CaptchaViewModel extends ViewModel {
    public final CaptchaRepository captchaRepository;
    public final PaymentContext paymentContext;
    public final Router router;
    public final NetworkErrorParser errorMapper;
    public final CaptchaAnalytics analytics;
    /**
     * Holds a single CaptchaState built from the initial URL after it passes through the captcha
     * URL mapper; nothing in this class writes to it afterwards.
     */
    public final Subject<CaptchaState> state;

    /**
     * PayClientHolder.component must be set first, or this throws
     * RuStorePayClientNotCreated. All dependencies are taken from the component once, here.
     */
    public CaptchaViewModel(final Url initialUrl) {
        PayComponent component = PayClientHolder.component;
        if (component == null) {
            throw new RuStorePaymentException.RuStorePayClientNotCreated("To get an instance of the RuStorePayClient, you must first initialize it", null);
        }
        captchaRepository = component.captchaRepository.getValue();
        paymentContext = component.paymentContext.getValue();
        router = component.router.getValue();
        final CaptchaUrlMapper captchaUrlMapper = component.captchaUrlMapper.getValue();
        this.errorMapper = component.networkErrorParser.getValue();
        analytics = component.captchaAnalytics.getValue();
        state = SubjectExtensionsKt.asSubject(new MutableStateSubject<>(new CaptchaState(captchaUrlMapper.map(initialUrl))));
        // The "loaded" event fires once per view model instance, from the constructor, not each
        // time the page is shown.
        analytics.eventTracker.track("paySheetCaptcha.loaded", analytics.paramsProvider.params());
    }

    /**
     * Reports a failed captcha as result "0" with the error text; a null message is sent as an
     * empty string rather than left out.
     */
    public final void onError(RuStorePaymentException error) {
        String message = error.getMessage();
        // Provider params go in first, so captcha_result and error_message overwrite any
        // same-named keys the provider returns.
        Map<String, String> params = new LinkedHashMap<>();
        params.putAll(analytics.paramsProvider.params());
        params.put("captcha_result", "0");
        params.put("error_message", message == null ? "" : message);
        analytics.eventTracker.track("paySheetCaptcha.result", Collections.unmodifiableMap(params));
        // The router error is set before the flow event is emitted.
        router.errors.setValue(error);
        // With no purchase in the flow state, every identifier below is null, and CaptchaFailed is
        // still emitted carrying the error.
        PurchaseDetails purchaseDetails = paymentContext.flow.state.purchase;
        PurchaseId purchaseId = purchaseDetails == null ? null : purchaseDetails.purchaseId;
        InvoiceId invoiceId = purchaseDetails == null ? null : purchaseDetails.invoiceId;
        OrderId orderId = purchaseDetails == null ? null : purchaseDetails.orderId;
        QuantityInfo quantityInfo = purchaseDetails == null ? null : purchaseDetails.quantityInfo;
        Quantity quantity = quantityInfo == null ? null : quantityInfo.getQuantity();
        ProductId productId = purchaseDetails == null ? null : purchaseDetails.productId;
        PurchaseType purchaseType = purchaseDetails == null ? null : purchaseDetails.purchaseType;
        ProductType productPurchaseType = purchaseDetails == null ? null : purchaseDetails.productPurchaseType;
        // Boxed so the flag can be null when there is no purchase, instead of defaulting to false.
        Boolean isRecurring = purchaseDetails == null ? null : Boolean.valueOf(purchaseDetails.isRecurring);
        PaymentFlow.Event.CaptchaFailed event = new PaymentFlow.Event.CaptchaFailed(orderId, purchaseId, productId, invoiceId, quantity, purchaseType, isRecurring, productPurchaseType, error);
        this.captchaRepository.flow.emit(event, false);
    }

    // The page bridge's three calls (SecurityCheckFragment): "1" marks a passed captcha, "0" one
    // the user gave up; the page's error JSON goes the way of onError.
    public final void handleSuccessPassing() {
        trackResult("1");
        this.captchaRepository.flow.emit(PaymentFlow.Event.CaptchaPassed.INSTANCE, false);
    }

    public final void close() {
        trackResult("0");
        this.captchaRepository.flow.emit(PaymentFlow.Event.CaptchaClosed.INSTANCE, false);
    }

    /**
     * Parsing never throws: malformed JSON becomes a generic network exception, so a bad payload
     * still ends in a CaptchaFailed event.
     */
    public final void handleWebError(String errorJson) {
        onError(errorMapper.parseNetworkError(errorJson));
    }

    /**
     * Unlike onError, this adds no error_message key; provider params are copied first, so
     * captcha_result wins on a key clash.
     */
    private void trackResult(String result) {
        Map<String, String> params = new LinkedHashMap<>(analytics.paramsProvider.params());
        params.put("captcha_result", result);
        analytics.eventTracker.track("paySheetCaptcha.result", Collections.unmodifiableMap(params));
    }
}
