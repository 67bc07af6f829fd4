package ru.rustore.sdk.pay.internal;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import ru.rustore.sdk.pay.model.Url;

public final class CaptchaViewModelFactory implements ViewModelProvider.Factory {
    public final Url url;

    public CaptchaViewModelFactory(Url url) {
        this.url = url;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        // Ignores modelClass and always builds a CaptchaViewModel; any other requested class yields a
        // ClassCastException where the result is used.
        return (T) new CaptchaViewModel(this.url);
    }
}
