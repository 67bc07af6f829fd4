package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.PackageName
import ru.rustore.sdk.pay.model.Url

/** A bank app: its name and logo, its package, and the address that opens it for the purchase. */
internal class BankApp(val name: String, val packageName: PackageName, val logo: Url, val url: Url)
