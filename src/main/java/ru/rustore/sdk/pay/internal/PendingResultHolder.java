/*
 * Holds one pending status in an AtomicReference that starts as null, so threads can read and swap
 * it atomically.
 */
package ru.rustore.sdk.pay.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class PendingResultHolder {
   public final AtomicReference<PendingResults.PendingStatus> pendingResult;

   public PendingResultHolder() {
      super();
      pendingResult = new AtomicReference(null);
   }
}
