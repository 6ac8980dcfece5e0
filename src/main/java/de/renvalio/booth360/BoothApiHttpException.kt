/*
 * Network failure that also carries the server's HTTP status code.
 */
package de.renvalio.booth360

import java.io.IOException

class BoothApiHttpException(
    val statusCode: Int,
    message: String,
) : IOException(message)
