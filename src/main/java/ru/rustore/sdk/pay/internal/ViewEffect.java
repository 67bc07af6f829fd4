/*
 * Two view effects that show or hide loading, each used through its shared INSTANCE.
 */
package ru.rustore.sdk.pay.internal;

public interface ViewEffect {
    final class HideLoading implements ViewEffect {
        public static final HideLoading INSTANCE = new HideLoading();
    }

    final class ShowLoading implements ViewEffect {
        public static final ShowLoading INSTANCE = new ShowLoading();
    }
}
