package ru.rustore.sdk.reactive.observable;

import functions.SingleArgumentFunction;

public final class ObservableTakeUntilKt {

   /**
    * Only builds the operator; nothing reaches upstream until the result is subscribed.
    */
   public static final <T> Observable<T> takeUntil(Observable<T> observable, SingleArgumentFunction predicate) {
      return new ObservableTakeUntil<>(observable, predicate);
   }
}
