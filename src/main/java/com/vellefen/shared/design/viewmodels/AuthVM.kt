/*
 * Runs sign-in, registration, password-reset and account calls for the UI, each in its own
 * coroutine on viewModelScope, so work is cancelled when the ViewModel is cleared. Every result is
 * a RestObservable tagged with a string API id, and social or password sign-ins are also tagged
 * with the SocialAuthAttempt that started them. All results go to one shared LiveData, so
 * observers must branch on the API id to tell which call answered. Calls can overlap, and
 * whichever finishes last overwrites the stored value.
 */
package com.vellefen.shared.design.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.network.request.PasswordResetCompleteRequest
import com.vellefen.shared.design.network.request.PasswordResetStartRequest
import com.vellefen.shared.design.network.request.RequestFacebookAuth
import com.vellefen.shared.design.network.request.RequestGoogleAuth
import com.vellefen.shared.design.repository.PizapRepository
import com.vellefen.shared.user.LegacyPasswordAuthentication
import com.vellefen.shared.user.facebook_login.SiblingFacebookBackendContract
import com.vellefen.shared.user.social_login.SocialAuthAttempt
import com.vellefen.shared.user.social_login.SocialAuthProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class AuthVM @Inject constructor(private val repo: PizapRepository) : ViewModel() {
    /**
     * The only mutable state in the class: every method writes here, and the read-only property
     * below exposes it to observers.
     */
    private val _restObservableLiveData: MutableLiveData<RestObservable> = MutableLiveData()
    val restObservableLiveData: LiveData<RestObservable>
        get() = _restObservableLiveData

    /**
     * Sends the caller's map to the repository unchanged and tags the result "login".
     */
    fun loginAPI(map: HashMap<String, String>) {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.loginAPI(map).setApiID("login")
        }
    }

    fun authWithPassword(
        username: String,
        password: String,
        attempt: SocialAuthAttempt,
    ) {
        // Fails fast with IllegalArgumentException before any coroutine is launched, so a
        // wrong-provider attempt posts nothing to the LiveData.
        require(attempt.provider == SocialAuthProvider.PASSWORD)
        viewModelScope.launch {
            // Builds the authenticator from three repository callbacks: a login lambda that wraps
            // the credentials in a map with "username" and "password" keys, a token exchange
            // function and a profile lookup.
            val authentication = LegacyPasswordAuthentication(
                login = { loginUsername, loginPassword ->
                    repo.loginAPI(
                        hashMapOf(
                            "username" to loginUsername,
                            "password" to loginPassword,
                        ),
                    )
                },
                exchange = repo::getUserAuthorizationToken,
                profile = repo::getPasswordSignInProfile,
            )
            // Tags the result with the attempt so the observer can match it to the sign-in that
            // started it.
            _restObservableLiveData.value = authentication.authenticate(username, password)
                .setApiID("authPassword")
                .setSocialAuthAttempt(attempt)
        }
    }

    fun registerAPI(map: HashMap<String, Any>) {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.registerAPI(map).setApiID("register")
        }
    }

    fun passwordResetStart(request: PasswordResetStartRequest) {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.passwordResetStart(request)
                .setApiID("password_reset_start")
        }
    }

    fun passwordResetComplete(request: PasswordResetCompleteRequest) {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.passwordResetComplete(request)
                .setApiID("password_reset_complete")
        }
    }

    fun authWithFacebookProof(
        userAccessToken: String,
        attempt: SocialAuthAttempt,
    ) {
        // Same guard as the password path: a non-Facebook attempt throws here and no request is
        // sent.
        require(attempt.provider == SocialAuthProvider.FACEBOOK) {
            "Facebook proof requires a Facebook attempt"
        }
        viewModelScope.launch {
            // Turns the raw Facebook user access token into the request body the backend expects
            // before calling the repository.
            val auth: RequestFacebookAuth =
                SiblingFacebookBackendContract.providerProof(userAccessToken)
            _restObservableLiveData.value = repo.authWithFacebookToken(auth)
                .setApiID("authFacebook")
                .setSocialAuthAttempt(attempt)
        }
    }

    fun authWithGoogleToken(
        token: String,
        attempt: SocialAuthAttempt,
    ) {
        // Rejects any attempt whose provider isn't GOOGLE before the coroutine starts.
        require(attempt.provider == SocialAuthProvider.GOOGLE) {
            "Google proof requires a Google attempt"
        }
        viewModelScope.launch {
            // The Google token is sent as given, with no conversion step.
            val auth = RequestGoogleAuth(
                token = token
            )
            _restObservableLiveData.value = repo.authWithGoogle(auth)
                .setApiID("authGoogle")
                .setSocialAuthAttempt(attempt)
        }
    }

    /**
     * Exchanges a JWT for an access token and tags the result "getToken", keeping the attempt
     * attached for the observer.
     */
    fun getAccessTokenFromJWT(jwt: String, attempt: SocialAuthAttempt) {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.getAccessTokenFromJWT(jwt)
                .setApiID("getToken")
                .setSocialAuthAttempt(attempt)
        }
    }

    /**
     * Uses an access token; getUserMe below takes an authorization token instead.
     */
    fun getUser(accessToken: String) {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.getUser(accessToken).setApiID("getUser")
        }
    }

    fun getUserMe(authorizationToken: String) {
        viewModelScope.launch {
            _restObservableLiveData.value =
                repo.getUserMe(authorizationToken).setApiID("getUserMe")
        }
    }

     /**
      * Nullable fields are passed to the repository as they are, so any null handling happens
      * there.
      */
     fun saveUserSettings(
        accessToken: String,
        name: String?,
        tagline: String?,
        style: String?,
        profileImage: String?,
        email: String?
    ) {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.saveUserSettings(
                accessToken,
                name,
                tagline,
                style,
                profileImage,
                email
            )
                .setApiID("saveUserSettings")
        }
    }

    /**
     * Uploads the given file with the access token and tags the result "postProfileImage".
     */
    fun postProfileImage(accessToken: String, imageFile: File) {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.postProfileImage(accessToken, imageFile)
                .setApiID("postProfileImage")
        }
    }

    /**
     * Sends the user name and access token to the repository and posts the result tagged
     * "deleteUser" like every other call.
     */
    fun deleteUser(userName: String, accessToken: String) {
        viewModelScope.launch {
            _restObservableLiveData.value = repo.deleteUser(userName, accessToken)
                .setApiID("deleteUser")
        }
    }
}
