/*
 * Holds one FragmentNavigator in a final field, set only by the constructor.
 */
package ru.rustore.sdk.pay.internal;

public final class NavigatorHolder {
    public final FragmentNavigator navigator;

    public NavigatorHolder(FragmentNavigator navigator) {
        this.navigator = navigator;
    }
}
