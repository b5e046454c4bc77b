/*
 * Wraps the outcome of an API call as a status plus payload, error and optional HTTP code, built
 * through the companion factories rather than the constructor. error() sorts a thrown or returned
 * failure by type into a displayable message, and reads a RestError out of HTTP error bodies with
 * the app's shared Retrofit converter. apiID and socialAuthAttempt are mutable, and the chaining
 * setters attach them to an instance that a factory has already built.
 */
package com.vellefen.shared.design.network

import android.content.ContentValues
import android.util.Log

import com.vellefen.shared.user.social_login.SocialAuthAttempt
import com.google.gson.JsonSyntaxException

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.HttpException

/*
Rest Observable carrying the state of an API call
1 -> Success
2 -> Error (server or network)
3 -> Session expired
4 -> Loading
 */

class RestObservable(
    val status: ApiStatus,
    val data: Any?,
    val error: Any?,
    apiID: String? = null,
    socialAuthAttempt: SocialAuthAttempt? = null,
    val httpCode: Int? = null
) {
    /**
     * A var so that setApiID can tag a result after it is built; success is the only factory that
     * takes an apiID directly.
     */
    var apiID: String? = apiID

    var socialAuthAttempt: SocialAuthAttempt? = socialAuthAttempt
    companion object {
        fun loading(): RestObservable {
            Log.e("REST", "Loading")
            return RestObservable(ApiStatus.LOADING, null, null)
        }

        /**
         * data is non-null, so a caller with an empty body passes Unit instead, as BaseRepository
         * does.
         */
        fun success(data: Any, apiID: String? = null, httpCode: Int? = null): RestObservable {
            return RestObservable(ApiStatus.SUCCESS, data, null, apiID, httpCode = httpCode)
        }

        /**
         * Branches are tried in order: HttpException, JsonSyntaxException, IOException,
         * ResponseBody, then anything else, such as the String "Empty response body", which
         * becomes the error value unchanged. Anything thrown while sorting, including from the
         * converter lookup, is caught below and becomes an error carrying that exception's
         * message.
         */
        fun error(error: Any, httpCode: Int? = null): RestObservable {
            Log.e("REST API CALL", "Error")
            try {
                return if (error is HttpException) {
                    val errorMessage = "${callErrorMethod(error.response()?.errorBody())}"
                    Log.i(ContentValues.TAG, "HTTP request failed: code=${error.code()}")
                    // The response's own code wins, and the httpCode argument is used only when
                    // response() is null.
                    RestObservable(ApiStatus.ERROR, null, errorMessage, httpCode = error.response()?.code() ?: httpCode)
                } else if (error is JsonSyntaxException) {
                    val errorMessage = error.message ?: "Invalid server response"
                    Log.i(ContentValues.TAG, "Invalid server response")
                    RestObservable(ApiStatus.ERROR, null, errorMessage, httpCode = httpCode)

                } else if (error is IOException) {
                    Log.i(ContentValues.TAG, "Network request failed: ${error.javaClass.simpleName}")
                    // A message-less exception still yields text, its simple class name.
                    RestObservable(ApiStatus.ERROR, null, error.message ?: error.javaClass.simpleName, httpCode = httpCode)
                } else if (error is ResponseBody) {
                    val errorMessage = "${callErrorMethod(error)}"
                    Log.i(ContentValues.TAG, "Server request failed")
                    RestObservable(ApiStatus.ERROR, null, errorMessage, httpCode = httpCode)
                } else {
                    Log.i(ContentValues.TAG, " / ${error.javaClass}")
                    RestObservable(ApiStatus.ERROR, null, error, httpCode = httpCode)
                }
            } catch (e: Exception) {
                val errorMessage = e.message ?: e::class.java.simpleName
                Log.i(ContentValues.TAG, "Request error could not be parsed")
                return RestObservable(ApiStatus.ERROR, null, errorMessage, httpCode = httpCode)
            }
        }

        fun sessionExpired(httpCode: Int? = null): RestObservable {
            return RestObservable(
                ApiStatus.SESSION_EXPIRED,
                null,
                "Session expired",
                httpCode = httpCode
            )
        }

        /**
         * Uses the shared Retrofit's converter for RestError with no annotations; calling
         * providesRetrofit may build the client on first use. A null body or a null message gives
         * "Unknown server error", and a conversion failure gives the exception's message.
         */
        private fun callErrorMethod(responseBody: ResponseBody?): String {
            if (responseBody == null) {
                return "Unknown server error"
            }
            val converter: Converter<ResponseBody, RestError> =
                ServiceGenerator.providesRetrofit()
                    .responseBodyConverter(
                        RestError::class.java,
                        arrayOfNulls<Annotation>(0)
                    )
            return try {
                val error: RestError? = converter.convert(responseBody)
                error?.message ?: "Unknown server error"
            } catch (e: Exception) {
                e.message ?: "Unable to parse server error"
            }
        }
    }

    /**
     * Mutates and returns this same instance, so every holder of the reference sees the new apiID.
     */
    fun setApiID(apiEndpoint: String?): RestObservable {
        apiID = apiEndpoint
        return this
    }

    fun setSocialAuthAttempt(attempt: SocialAuthAttempt): RestObservable {
        socialAuthAttempt = attempt
        return this
    }
}
