/*
 * The user's name and optional avatar address, read from the purchases answer.
 */
package ru.rustore.sdk.pay.internal

import ru.rustore.sdk.pay.model.Url

internal class UserInfo(val name: String, val avatar: Url?)
