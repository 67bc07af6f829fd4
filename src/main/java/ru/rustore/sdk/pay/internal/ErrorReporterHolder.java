/*
 * Wraps one ErrorReporter; getClass() rejects null with NullPointerException before the field is
 * set.
 */
package ru.rustore.sdk.pay.internal;

public final class ErrorReporterHolder {
   public final ErrorReporter errorReporter;

   public ErrorReporterHolder(ErrorReporter errorReporter) {
      super();
      errorReporter.getClass();
      this.errorReporter = errorReporter;
   }
}
