/*
 * Two actions a screen can emit, confirm and dismiss, each used through its shared INSTANCE.
 */
package ru.rustore.sdk.pay.internal;

public interface ScreenAction {
    final class ConfirmAction implements ScreenAction {
        public static final ConfirmAction INSTANCE = new ConfirmAction();
    }

    final class DismissAction implements ScreenAction {
        public static final DismissAction INSTANCE = new DismissAction();
    }
}
