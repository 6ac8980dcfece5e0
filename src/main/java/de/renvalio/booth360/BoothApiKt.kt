@file:JvmName("BoothApiKt")

package de.renvalio.booth360

fun Throwable.isInvalidEventCredentialError(): Boolean {
    return this is BoothApiHttpException && statusCode in setOf(400, 401, 403, 404, 410)
}
