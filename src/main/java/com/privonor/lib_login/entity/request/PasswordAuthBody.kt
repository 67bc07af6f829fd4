/*
 * Pairs a username with a password in one serializable value.
 */
package com.privonor.lib_login.entity.request

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization encodes both fields under their property names.
 */
@Serializable
data class PasswordAuthBody(
    val username: String,
    val password: String
)
