/*
 * Entry point that builds the take-until wrapper around the observable; nothing subscribes until
 * subscribe is called.
 */
package ru.rustore.sdk.reactive.observable;

import kotlin.jvm.functions.Function1;

public final class ObservableTakeUntilKt {

   public static final <T> Observable<T> takeUntil(Observable<T> observable, Function1 predicate) {
      return new ObservableTakeUntil<>(observable, predicate);
   }
}
