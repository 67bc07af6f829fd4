package ru.rustore.sdk.pay.internal

/** A request to the payment backend: its path under the base address, its headers and its body (null: none). */
internal class ApiRequest(val path: String, val headers: Map<String, String>, val body: String?)
