package ru.rustore.unitysdk.installreferrer;

public final class R {
    private R() {}
}
