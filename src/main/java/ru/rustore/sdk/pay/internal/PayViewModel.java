/*
 * Android ViewModel for the payment screen that binds to the shared PayClient and exposes screen
 * state as a subject starting at PayScreenState.Initial. Construction reads the client's current
 * PayComponents and null-checks each module it reads, so a partly built component set fails before
 * the ViewModel exists. onCleared repeats the same reads, disposes each Disposable in its local
 * list, then hands over to the base class. PayClient.instance must be set before this ViewModel is
 * created.
 */
package ru.rustore.sdk.pay.internal;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Iterator;

import ru.rustore.sdk.pay.model.RuStorePaymentException;
import ru.rustore.sdk.reactive.core.Disposable;
import ru.rustore.sdk.reactive.subject.MutableStateSubject;
import ru.rustore.sdk.reactive.subject.Subject;
import ru.rustore.sdk.reactive.subject.SubjectExtensionsKt;

public final class PayViewModel extends ViewModel {
   public final PayClient client;
   public final Subject<PayScreenState> state;

   /**
    * Throws RuStorePayClientNotCreated when PayClient.instance is null. The client is captured
    * once into a final field, so later changes to PayClient.instance do not reach this ViewModel.
    */
   public PayViewModel() throws RuStorePaymentException.RuStorePayClientNotCreated {
      PayClient instance = PayClient.instance;
      if (instance != null) {
         this.client = instance;
         // Reads only the flow's current value; the cast requires it to hold PayComponents,
         // otherwise ClassCastException.
         PayComponents components = (PayComponents)instance.stateFlow.getValue();
         PurchaseModule purchaseModule = components.purchaseModule;
         ProfileHolder profileHolder = components.profileHolder;
         SessionModule sessionModule = components.sessionModule;
         ConfigHolder3 configHolder = components.configHolder;
         InvoiceModule invoiceModule = components.invoiceModule;
         PaymentModule paymentModule = components.paymentModule;
         CardModule cardModule = components.cardModule;
         SbpModule sbpModule = components.sbpModule;
         WalletModule walletModule = components.walletModule;
         AnalyticsModule analyticsModule = components.analyticsModule;
         ErrorReporter errorReporter = components.errorReporter;
         // Each getClass() call is a null check: a missing module throws NullPointerException here
         // and construction fails.
         purchaseModule.getClass();
         profileHolder.getClass();
         sessionModule.getClass();
         configHolder.getClass();
         invoiceModule.getClass();
         paymentModule.getClass();
         cardModule.getClass();
         sbpModule.getClass();
         walletModule.getClass();
         analyticsModule.getClass();
         errorReporter.getClass();
         new ArrayList<>();
         // Screen state begins at Initial; the MutableStateSubject is exposed through asSubject as
         // a Subject.
         state = SubjectExtensionsKt.asSubject(new MutableStateSubject((PayScreenState)PayScreenState.Initial.INSTANCE));
      } else {
         throw new RuStorePaymentException.RuStorePayClientNotCreated("To get an instance of the RuStorePayClient, you must first initialize it", null, 2, null);
      }
   }

   @Override
   public final void onCleared() {
      // Components are re-read from the client at clear time, so the checks below apply to what
      // the client holds now, not what it held at construction.
      PayComponents components = (PayComponents)client.stateFlow.getValue();
      PurchaseModule purchaseModule = components.purchaseModule;
      ProfileHolder profileHolder = components.profileHolder;
      SessionModule sessionModule = components.sessionModule;
      ConfigHolder3 configHolder = components.configHolder;
      InvoiceModule invoiceModule = components.invoiceModule;
      PaymentModule paymentModule = components.paymentModule;
      CardModule cardModule = components.cardModule;
      SbpModule sbpModule = components.sbpModule;
      WalletModule walletModule = components.walletModule;
      AnalyticsModule analyticsModule = components.analyticsModule;
      ErrorReporter errorReporter = components.errorReporter;
      purchaseModule.getClass();
      profileHolder.getClass();
      sessionModule.getClass();
      configHolder.getClass();
      invoiceModule.getClass();
      paymentModule.getClass();
      cardModule.getClass();
      sbpModule.getClass();
      walletModule.getClass();
      analyticsModule.getClass();
      errorReporter.getClass();
      ArrayList disposables = new ArrayList();
      SubjectExtensionsKt.asSubject(new MutableStateSubject(PayScreenState.Initial.INSTANCE));
      // Each Disposable in the list is disposed before the base cleanup runs.
      Iterator iterator = disposables.iterator();

      while(iterator.hasNext()) {
         ((Disposable)iterator.next()).dispose();
      }

      // Called last so the base ViewModel cleanup follows this class's own.
      super.onCleared();
   }
}
