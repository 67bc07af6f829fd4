/*
 * Web page screen built as a WebPageFragment with the key "authUrl".
 */
package ru.rustore.sdk.pay.internal

internal class AuthFragment : WebPageFragment("authUrl")
