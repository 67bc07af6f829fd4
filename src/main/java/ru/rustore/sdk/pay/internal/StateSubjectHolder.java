/*
 * Holds a mutable state subject of Discount that starts with a null value until a discount is
 * pushed.
 */
package ru.rustore.sdk.pay.internal;

import ru.rustore.sdk.reactive.subject.MutableStateSubject;

public final class StateSubjectHolder {
    public final MutableStateSubject<Discount> state = new MutableStateSubject<>(null);
}
