/*
 * Holds an Android Context, supplied at construction, in a final field.
 */
package ru.rustore.sdk.pay.internal;

import android.content.Context;

public final class AppContextHolder {

    public final Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }
}
