package ru.rustore.sdk.pay.internal;

import kotlin.text.Regex;

public final class UrlPatterns {
    public static final Regex urlSchemePattern = new Regex("^[a-zA-Z][a-zA-Z0-9+.-]*(://.+)*$");
}
