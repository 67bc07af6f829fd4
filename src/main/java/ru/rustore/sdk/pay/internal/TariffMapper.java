/*
 * Turns a list of tariffs into display items with formatted prices. mapTariffs first removes Grace
 * tariffs, then maps each remaining Trial, Regular or Promo tariff to the matching TariffItem,
 * formatting the price with AmountFormatter and keeping the period. mapTariff reports and throws
 * on Grace, so filtering first keeps that path out of normal mapping.
 */
package ru.rustore.sdk.pay.internal;

import java.util.ArrayList;
import java.util.Iterator;

public final class TariffMapper {
   public final AmountFormatter formatter;
   public final ErrorReporter errorReporter;

   public TariffMapper(AmountFormatter formatter, ErrorReporter errorReporter) {
      super();
      formatter.getClass();
      errorReporter.getClass();
      this.formatter = formatter;
      this.errorReporter = errorReporter;
   }

   /**
    * Returns null for the whole list if any tariff maps to null, never a partial list; an empty
    * input, or one holding only Grace tariffs, gives an empty list.
    */
   public final ArrayList mapTariffs(ArrayList tariffs) {
      tariffs.getClass();
      ArrayList supported = new ArrayList();
      Iterator iterator = tariffs.iterator();

      // Grace tariffs are left out before mapping
      while(iterator.hasNext()) {
         Object element = iterator.next();
         Tariff tariff = (Tariff)element;
         if (!(tariff instanceof Tariff.Grace)) {
            supported.add(element);
         }
      }

      ArrayList items = new ArrayList(z7.k_2.c0(supported, 10));
      iterator = supported.iterator();

      while(iterator.hasNext()) {
         Object element = iterator.next();
         TariffItem item = mapTariff(this, (Tariff)element);
         // One unmapped tariff aborts the list; e.g. [Trial, X, Regular] with X an unmatched
         // subtype returns null, not two items.
         if (item == null) {
            return null;
         }
         items.add(item);
      }

      return items;
   }

   /**
    * The Trial, Regular and Promo branches differ only in the TariffItem type built; each passes
    * the long price value to AmountFormatter.format.
    */
   private static TariffItem mapTariff(TariffMapper mapper, Tariff tariff) {
      if (tariff instanceof Tariff.Trial) {
         AmountFormatter formatter = mapper.formatter;
         Tariff.Trial trial = (Tariff.Trial)tariff;
         long amount = trial.price.getValue();
         formatter.getClass();
         String formatted = AmountFormatter.format(amount);
         return new TariffItem.Trial(formatted, trial.period);
      } else if (tariff instanceof Tariff.Regular) {
         AmountFormatter formatter = mapper.formatter;
         Tariff.Regular regular = (Tariff.Regular)tariff;
         long amount = regular.price.getValue();
         formatter.getClass();
         return new TariffItem.Regular(AmountFormatter.format(amount), regular.period);
      } else if (tariff instanceof Tariff.Promo) {
         AmountFormatter formatter = mapper.formatter;
         Tariff.Promo promo = (Tariff.Promo)tariff;
         long amount = promo.price.getValue();
         formatter.getClass();
         return new TariffItem.Promo(AmountFormatter.format(amount), promo.period);
      } else {
         if (!(tariff instanceof Tariff.Grace)) {
            // Subtypes other than the four handled here end up here and yield null.
            com.ironsource.gj.b();
            return null;
         } else {
            // Grace is reported to the error sink before the IllegalStateException is thrown, so
            // the failure is logged even if a caller catches it.
            IllegalStateException error = new IllegalStateException("unsupported tariff type: ".concat(tariff.getClass().getSimpleName()));
            ErrorReporter errorReporter = mapper.errorReporter;
            errorReporter.getClass();
            ErrorLogging.Reporter.report(errorReporter.sink, error);
            throw error;
         }
      }
   }
}
