/*
 * Wraps a failed Retrofit call in one unchecked exception whose kind says how the call failed. The
 * private constructor allows creation only through the four factories, and each factory fixes the
 * kind. Only httpError fills url, response and retrofit; the other factories leave them null and
 * keep the original throwable as the cause.
 */
package co.classplus.app.data.network.retrofit

import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException

/**
 * A failed network call. kind tells how it failed; url, response and retrofit are set for HTTP.
 */
class RetrofitException private constructor(
    message: String?,
    val url: String?,
    val response: Response<*>?,
    val kind: Kind,
    cause: Throwable?,
    val retrofit: Retrofit?,
) : RuntimeException(message, cause) {
    enum class Kind {
        HTTP,
        NETWORK,
        UNEXPECTED,
        INTERNAL_SERVER_ERROR,
    }

    companion object {
        /**
         * The message joins status code and reason phrase with a space, so a 404 with reason Not
         * Found gives "404 Not Found"; a null response gives "null null".
         */
        @JvmStatic
        fun httpError(
            url: String?,
            response: Response<*>?,
            retrofit: Retrofit?,
        ) = RetrofitException(
            "${response?.code()} ${response?.message()}",
            url,
            response,
            Kind.HTTP,
            null,
            retrofit,
        )

        @JvmStatic
        fun networkError(exception: IOException) =
            RetrofitException(exception.message, null, null, Kind.NETWORK, exception, null)

        @JvmStatic
        fun unexpectedError(exception: Throwable?) =
            RetrofitException(exception?.message, null, null, Kind.UNEXPECTED, exception, null)

        @JvmStatic
        fun internalServerError(
            exception: Throwable,
            message: String,
        ) = RetrofitException(message, null, null, Kind.INTERNAL_SERVER_ERROR, exception, null)
    }
}
