/*
 * Sits between the upstream and the subscriber, forwarding items while the predicate yields false
 * and completing right after the first item that yields true. One disposed flag gates all terminal
 * paths, so the subscriber gets at most one onComplete or onError.
 */
package ru.rustore.sdk.reactive.observable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import ru.rustore.sdk.reactive.core.Disposable;

import kotlin.Result;
import kotlin.ResultKt;

public final class TakeUntilObserver implements ObservableObserver, Disposable {

   final ObservableObserver downstream;
   final ObservableTakeUntil takeUntil;
   private final AtomicBoolean disposed;
   private final AtomicReference upstreamDisposable;

   public TakeUntilObserver(ObservableObserver downstream, ObservableTakeUntil takeUntil) {
      this.downstream = downstream;
      this.takeUntil = takeUntil;
      this.disposed = new AtomicBoolean();
      this.upstreamDisposable = new AtomicReference(null);
   }

   @Override
   public void dispose() {
      // Only the first dispose or terminal event flips the flag, and getAndSet hands the upstream
      // Disposable to one caller only.
      if (this.disposed.compareAndSet(false, true)) {
         Disposable upstream = (Disposable)this.upstreamDisposable.getAndSet(null);
         if (upstream != null) {
            upstream.dispose();
         }
      }
   }

   @Override
   public boolean isDisposed() {
      return this.disposed.get();
   }

   @Override
   public void onComplete() {
      // Setting the flag makes later items and signals be dropped.
      if (this.disposed.compareAndSet(false, true)) {
         this.downstream.onComplete();
      }
   }

   @Override
   public void onError(Throwable e) {
      if (this.disposed.compareAndSet(false, true)) {
         this.downstream.onError(e);
      }
   }

   // Пока предикат возвращает false, элемент передаётся дальше; когда он вернул true, элемент
   // передаётся дальше и поток завершается;
   // исключение из предиката отменяет источник и передаётся в onError.
   @Override
   public void onNext(Object item) {
      Object result;
      try {
         // The cast and null check sit inside the try, so a null or non-Boolean result becomes a
         // failure just like a thrown exception.
         result = (Boolean)this.takeUntil.predicate.invoke(item);
         Objects.requireNonNull(result);
      } catch (Throwable e) {
         result = ResultKt.createFailure(e);
      }

      ObservableObserver observer = this.downstream;
      // The predicate still runs after disposal, but a false result is then dropped. With
      // predicate x > 2 and items 1, 2, 3, 4, items 1 and 2 pass here, 3 takes the next branch,
      // and 4 is dropped.
      if (!(result instanceof Result.Failure) && !(Boolean)result && !this.disposed.get()) {
         observer.onNext(item);
      }
      if (!(result instanceof Result.Failure) && (Boolean)result && this.disposed.compareAndSet(false, true)) {
         observer.onNext(item);
         observer.onComplete();
         Disposable upstream = (Disposable)this.upstreamDisposable.getAndSet(null);
         if (upstream != null) {
            upstream.dispose();
         }
      }

      Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
      // The upstream is disposed before the error is delivered; if the flag was already set, the
      // error is dropped.
      if (error != null && this.disposed.compareAndSet(false, true)) {
         Disposable upstream = (Disposable)this.upstreamDisposable.getAndSet(null);
         if (upstream != null) {
            upstream.dispose();
         }

         observer.onError(error);
      }
   }

   @Override
   public void onSubscribe(Disposable disposable) {
      AtomicReference reference = this.upstreamDisposable;
      // Сохраняет Disposable, если ранее ничего не было сохранено.
      while (!reference.compareAndSet(null, disposable) && reference.get() == null) {
      }

      // Covers dispose having run before onSubscribe: the Disposable just stored is disposed at
      // once.
      if (this.isDisposed()) {
         Disposable upstream = (Disposable)this.upstreamDisposable.getAndSet(null);
         if (upstream != null) {
            upstream.dispose();
         }
      }

      // The subscriber receives this wrapper, so its dispose call goes through the flag above.
      this.downstream.onSubscribe(this);
   }
}
