/*
 * Models a length of time as days, months or years; each kind is a value class whose count is
 * exposed through getCount. Equality needs the same kind and the same count, so DayPeriod(1) and
 * MonthPeriod(1) differ even though both return 1. A caller that needs the unit must test the
 * concrete type, because getCount alone does not carry it.
 */
package ru.rustore.sdk.pay.internal;

public interface Period {
    final class DayPeriod implements Period {

        /**
         * The count is stored as given; the constructor does not check for zero or negative
         * values.
         */
        public final int count;

        public DayPeriod(int count) {
            this.count = count;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof DayPeriod)) {
                return false;
            }
            return this.count == ((DayPeriod) other).count;
        }

        @Override // ru.rustore.sdk.pay.internal.Period
        public final int getCount() {
            return this.count;
        }

        /**
         * The hash is taken from the count alone. Different kinds with the same count share a hash
         * but are still told apart by equals.
         */
        @Override
        public final int hashCode() {
            return Integer.hashCode(this.count);
        }

        @Override
        public final String toString() {
            // Prints, for example, "Day(count=3)". Month and Year use the same form with their own
            // prefix.
            return "Day(count=" + this.count + ")";
        }
    }

    final class MonthPeriod implements Period {

        public final int count;

        public MonthPeriod(int count) {
            this.count = count;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof MonthPeriod)) {
                return false;
            }
            return this.count == ((MonthPeriod) other).count;
        }

        @Override // ru.rustore.sdk.pay.internal.Period
        public final int getCount() {
            return this.count;
        }

        @Override
        public final int hashCode() {
            return Integer.hashCode(this.count);
        }

        @Override
        public final String toString() {
            return "Month(count=" + this.count + ")";
        }
    }

    final class YearPeriod implements Period {

        public final int count;

        public YearPeriod(int count) {
            this.count = count;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof YearPeriod)) {
                return false;
            }
            return this.count == ((YearPeriod) other).count;
        }

        @Override // ru.rustore.sdk.pay.internal.Period
        public final int getCount() {
            return this.count;
        }

        @Override
        public final int hashCode() {
            return Integer.hashCode(this.count);
        }

        @Override
        public final String toString() {
            return "Year(count=" + this.count + ")";
        }
    }

    /**
     * Returns the number of units only; the unit is set by the implementing class.
     */
    int getCount();
}
