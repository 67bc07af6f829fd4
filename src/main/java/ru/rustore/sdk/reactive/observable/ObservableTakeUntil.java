/*
 * Wraps an upstream observable so each subscriber gets items until one makes the predicate return
 * true; that item is delivered, then the stream completes.
 */
package ru.rustore.sdk.reactive.observable;

import kotlin.jvm.functions.Function1;

final class ObservableTakeUntil<T> extends Observable<T> {

   private final Observable<T> upstream;
   final Function1 predicate;

   public ObservableTakeUntil(Observable<T> upstream, Function1 predicate) {
      super();
      this.upstream = upstream;
      this.predicate = predicate;
   }

   @Override
   public void subscribe(ObservableObserver<T> observer) {
      // Each subscription gets its own wrapper, so the disposed state is never shared between
      // subscribers.
      TakeUntilObserver takeUntilObserver = new TakeUntilObserver(observer, this);
      this.upstream.subscribe(takeUntilObserver);
   }
}
