/*
 * ViewModelProvider factory that ignores the requested class and always builds a
 * PaymentSheetViewModel with the stored token, which must not be null.
 */
package ru.rustore.sdk.pay.internal;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class ViewModelFactory implements ViewModelProvider.Factory {
   public final String token;

   public ViewModelFactory(String token) {
      super();
      token.getClass();
      this.token = token;
   }

   @Override
   public final <T extends ViewModel> T create(Class<T> modelClass) {
      modelClass.getClass();
      // Unchecked cast: requesting any other class fails with ClassCastException at the caller,
      // not here.
      return (T) new PaymentSheetViewModel(token);
   }
}
