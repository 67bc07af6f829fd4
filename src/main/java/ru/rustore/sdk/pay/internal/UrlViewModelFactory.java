/*
 * Builds a UrlViewModel from the stored URL for every request, ignoring the requested class;
 * asking for any other type fails with ClassCastException where the result is used.
 */
package ru.rustore.sdk.pay.internal;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import ru.rustore.sdk.pay.model.Url;

public final class UrlViewModelFactory implements ViewModelProvider.Factory {
    public final Url url;

    public UrlViewModelFactory(Url url) {
        this.url = url;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> cls) {
        return (T) new UrlViewModel(this.url);
    }
}
