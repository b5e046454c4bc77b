/*
 * Generates an image from a prompt via the repository and delivers it as a Bitmap through a
 * caller-supplied callback instead of observable state. Work runs in viewModelScope, so clearing
 * the ViewModel cancels it before the callback fires.
 */
package com.vellefen.shared.design.viewmodels

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.vellefen.shared.design.models.OpenAISizeType
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.request.RequestOpenAICreateImage
import com.vellefen.shared.design.repository.OpenAIRepository
import com.google.gson.JsonObject

import javax.inject.Inject

import kotlinx.coroutines.launch

class OpenAIVM  @Inject constructor(private val repo: OpenAIRepository): ViewModel() {

    fun createImageUsingE3(prompt: String, sizeType: OpenAISizeType, callBack: (Bitmap?) -> Unit ) {
        viewModelScope.launch {
            val image = RequestOpenAICreateImage(
                prompt = prompt,
                size = sizeType.size
            )
            val response = repo.createImage(
                image
            )
            var bitmap: Bitmap? = null
            // ERROR reports null; any other non-SUCCESS status returns without calling the
            // callback.
            when(response.status) {
                ApiStatus.ERROR -> {
                    callBack(null)
                }
                ApiStatus.SUCCESS -> {
                    if(response.data is JsonObject) {
                        // Reads data[0].b64_json; if any piece is missing or not the expected JSON
                        // type, bitmap stays null.
                        response.data.get("data")?.asJsonArray?.first()?.let {
                            (it as? JsonObject)?.get("b64_json") ?.asString ?.let {
                                val decodedString: ByteArray = Base64.decode(it, Base64.DEFAULT)
                                // decodeByteArray yields null when the bytes are not a decodable
                                // image.
                                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                            }
                        }
                    }
                    // Called on every SUCCESS, with null when no image was extracted.
                    callBack(bitmap)
                }
                else -> {

                }
            }
        }
    }
}
