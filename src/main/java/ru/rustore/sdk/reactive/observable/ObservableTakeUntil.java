package ru.rustore.sdk.reactive.observable;

import functions.SingleArgumentFunction;

final class ObservableTakeUntil<T> extends Observable<T> {

   private final Observable<T> upstream;
   final SingleArgumentFunction predicate;

   public ObservableTakeUntil(Observable<T> upstream, SingleArgumentFunction predicate) {
      super();
      this.upstream = upstream;
      this.predicate = predicate;
   }

   /**
    * Each subscription wraps its observer in a new TakeUntilObserver, so the disposed flag is
    * never shared between subscribers.
    */
   @Override
   public void subscribe(ObservableObserver<T> observer) {
      TakeUntilObserver takeUntilObserver = new TakeUntilObserver(observer, this);
      this.upstream.subscribe(takeUntilObserver);
   }
}
