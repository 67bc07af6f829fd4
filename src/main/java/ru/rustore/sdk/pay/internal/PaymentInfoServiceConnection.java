/*
 * Service connection that, once bound, asks a payment info provider for data about one package and
 * reports the outcome through two handler emitters. onServiceConnected resolves the binder to a
 * RuStorePaymentInfoProvider, either the in-process object or a proxy over the remote binder, and
 * calls requestPaymentInfo with the package name, the sandbox flag and a callback stub. The stub
 * maps error codes to RuStore exceptions and passes success bodies through unchanged. A dead
 * binding, a null binding, a disconnection and any exception thrown while requesting all go to the
 * error emitter.
 */
package ru.rustore.sdk.pay.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import org.json.JSONObject;

import ru.rustore.sdk.core.exception.RuStoreApplicationBannedException;
import ru.rustore.sdk.core.exception.RuStoreException;
import ru.rustore.sdk.core.exception.RuStoreUserBannedException;
import ru.rustore.sdk.core.exception.RuStoreUserUnauthorizedException;
import ru.rustore.sdk.pay.model.PackageName;
import ru.vk.store.provider.PaymentInfoCallbackStub;
import ru.vk.store.provider.PaymentInfoProviderProxy;
import ru.vk.store.provider.PaymentInfoProviderStub;
import ru.vk.store.provider.RuStorePaymentInfoProvider;

public final class PaymentInfoServiceConnection implements ServiceConnection {
   public final PackageName packageName;
   public final boolean useSandbox;
   public final PaymentInfoSuccessHandler successCallback;
   public final PaymentInfoErrorHandler errorCallback;

   public PaymentInfoServiceConnection(PackageName packageName, boolean useSandbox, PaymentInfoSuccessHandler successCallback, PaymentInfoErrorHandler errorCallback) {
      super();
      packageName.getClass();
      successCallback.getClass();
      errorCallback.getClass();
      this.packageName = packageName;
      this.useSandbox = useSandbox;
      this.successCallback = successCallback;
      this.errorCallback = errorCallback;
   }

   @Override
   public final void onBindingDied(ComponentName name) {
      // Each lifecycle failure becomes a RuntimeException whose message names the callback that
      // fired.
      errorCallback.emitter.error(new RuntimeException("onBindingDied"));
   }

   @Override
   public final void onNullBinding(ComponentName name) {
      errorCallback.emitter.error(new RuntimeException("onNullBinding"));
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      try {
         int transactionCode = PaymentInfoProviderStub.TRANSACTION_CODE;
         RuStorePaymentInfoProvider provider;
         // use the local implementation when in-process, otherwise wrap the binder in a proxy
         if (binder == null) {
            // A null binder leaves provider null, so requestPaymentInfo below throws
            // NullPointerException and the catch reports it through errorCallback.
            provider = null;
         } else {
            // queryLocalInterface returns an object only when that interface is registered locally
            // in this process; the instanceof check makes sure it is the expected provider type
            // before it is used directly.
            IInterface localInterface = binder.queryLocalInterface("ru.vk.store.provider.RuStorePaymentInfoProvider");
            if (localInterface != null && localInterface instanceof RuStorePaymentInfoProvider) {
               provider = (RuStorePaymentInfoProvider)localInterface;
            } else {
               PaymentInfoProviderProxy proxy = new PaymentInfoProviderProxy();
               provider = proxy;
               // The proxy is given the binder after construction, so it must not be used before
               // this assignment.
               proxy.remote = binder;
            }
         }
         PaymentInfoCallbackStub callback = new PaymentInfoCallbackStub() {
            {
               // Registers this stub under the callback descriptor so the provider can call back
               // into it through Binder.
               attachInterface(this, "ru.vk.store.provider.RuStorePaymentInfoProviderCallback");
            }

            @Override
            public final void onError(int code, String body) {
               body.getClass();
               PaymentInfoErrorHandler errorHandler = PaymentInfoServiceConnection.this.errorCallback;
               RuStoreException error;
               // Code 1001 maps to RuStoreUserUnauthorizedException, 1004 to
               // RuStoreUserBannedException and 1005 to RuStoreApplicationBannedException; any
               // other code becomes a plain RuStoreException with a message taken from the body.
               if (code != 1001) {
                  if (code != 1004) {
                     if (code != 1005) {
                        // When this check on the body is true, the message stays "Unknown error"
                        // and no parsing is tried.
                        boolean blank = u8.g_2.s0(body);
                        String message = "Unknown error";
                        Object result = message;
                        if (!blank) {
                           Object parsed;
                           try {
                              // optString falls back to "Unknown error" when the JSON has no
                              // "message" key; e.g. {"message":"limit"} gives "limit".
                              parsed = new JSONObject(body).optString("message", "Unknown error");
                           } catch (Throwable parseError) {
                              parsed = new y7.j(parseError);
                           }
                           // A parse failure is caught and stored, and this check then leaves
                           // "Unknown error" in place instead of throwing.
                           if (!(parsed instanceof y7.j)) {
                              result = parsed;
                           }
                           result.getClass();
                           message = (String)result;
                        }
                        error = new RuStoreException(message);
                     } else {
                        error = new RuStoreApplicationBannedException();
                     }
                  } else {
                     error = new RuStoreUserBannedException();
                  }
               } else {
                  error = new RuStoreUserUnauthorizedException();
               }
               errorHandler.emitter.error(error);
            }

            @Override
            public final void onSuccess(String body) {
               body.getClass();
               // The success body is passed on as the raw string, without parsing.
               PaymentInfoServiceConnection.this.successCallback.emitter.success(body);
            }
         };
         String value = packageName.getValue();
         boolean sandbox = this.useSandbox;
         // The reply arrives later through the callback stub, not as a return value.
         provider.requestPaymentInfo(value, sandbox, callback);
      } catch (Throwable error) {
         // Any exception from resolving or calling the provider, including a remote failure, goes
         // to the error emitter instead of escaping the connection callback.
         errorCallback.emitter.error(error);
      }

   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      // Android also calls this when the service process goes away after binding; it is reported
      // like the other lifecycle failures.
      errorCallback.emitter.error(new RuntimeException("onServiceDisconnected"));
   }
}
