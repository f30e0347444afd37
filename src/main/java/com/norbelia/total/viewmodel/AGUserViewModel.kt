/*
 * Holds the signed-in user's profile in LiveData and keeps it in step with the server and the
 * local session store. The LiveData is filled from UserSession when the view model is built.
 * Avatar and nickname changes go through the repository, and on success they call getUserInfo,
 * which writes the fresh profile to both the LiveData and UserSession. logout clears both.
 * onChangeAvatarClick checks media and camera permissions, then opens a single-image picker whose
 * result returns through the caller's launcher.
 */
package com.norbelia.total.viewmodel

import android.Manifest
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.MutableLiveData
import app.core.StringRes
import com.norbelia.total.activity.AGPersonalInformationActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.image.compat.Gallery
import com.norbelia.total.image.material.activity.MaterialGalleryActivity
import com.norbelia.total.image.utils.GalleryUtils
import com.norbelia.total.repository.AGUserRepository
import com.norbelia.total.utils.LogUtils
import com.norbelia.total.utils.QqLoginUtils
import com.norbelia.total.utils.UserSession
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import com.hjq.permissions.XXPermissions
import toast.ToastUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import permission.PermissionRationale

@HiltViewModel
class AGUserViewModel @Inject constructor(
    private val mRepository: AGUserRepository,
) : BaseNetViewModel() {

    private val TAG = "AGUserViewModel"

    //登录对象
    val _userLiveData = MutableLiveData<AGV2UserInfo?>()
    //登录对象
    val userLiveData = _userLiveData

    /**
     * Uses LiveData's value setter, which must be called on the main thread, so every caller of
     * this method must already be on it.
     */
    private fun setUserInfo(userInfo: AGV2UserInfo?) {
        this._userLiveData.value = userInfo
    }


    /**
     * Observers see the last saved profile, or null when nothing is saved, before any network
     * request has run.
     */
    init {
        setUserInfo(UserSession.getUserInfo())
    }

    /**
     * After a change the profile is fetched again rather than patched locally, so the avatar shown
     * is the one the server reports. No errBlock is given, so failures get launchNetRequest's
     * default handling.
     */
    fun changeAvatar(key: String) {
        launchNetRequest(
            requestBlock = {
                mRepository.changeAvatar(key)
            },
            successBlock = {
                getUserInfo()
            }
        )
    }

    /**
     * Uses the same fetch-again pattern as changeAvatar and adds a success toast. On failure the
     * message from launchNetRequest is shown unchanged.
     */
    fun changeNickname (nickname: String) {
        launchNetRequest(
            requestBlock = {
                mRepository.changeNickname(nickname)
            },
            successBlock = {
                getUserInfo()
                ToastUtil.show(StringRes.nicknameChanged)
            },
            errBlock = { _, msg ->
                ToastUtil.show(msg)
            }
        )

    }


    /**
     * Without a token it returns before any request, and onSuccess is never called. On success the
     * data is written to the LiveData first, then saved, then passed to onSuccess. Errors are
     * ignored, so the previous profile stays in place.
     */
    fun getUserInfo(onSuccess: (AGV2UserInfo) -> Unit = {}) {
        if (TokenManager.getToken().isEmpty()) {
            LogUtils.verboseDefaultTag("没登录，调用也没有什么结果哦")
            return
        }
        launchNetRequest(
            requestBlock = {
                mRepository.userInfo()
            },
            successBlock = {
                setUserInfo(it.data)
                UserSession.saveUserInfo(it.data)
                onSuccess(it.data)
            },
            errBlock = { _, _ -> }
        )
    }


    // Clears the local session, whether or not the server call succeeds
    fun logout(context: Context) {

        // Only the success path also calls QqLoginUtils.logout. The error path clears the LiveData
        // and UserSession but leaves that login in place.
        launchNetRequest(
            requestBlock = {
                mRepository.logout()
            },
            successBlock = {
                setUserInfo(null)
                UserSession.logout()
                QqLoginUtils.logout(context)
            },
            errBlock = { _, _ ->
                setUserInfo(null)
                UserSession.logout()
            }
        )
    }

    fun onChangeAvatarClick(
        galleryLauncher: ActivityResultLauncher<Intent>,
        activity: AGPersonalInformationActivity
    ) {
        val titleRes = StringRes.galleryTheme
        // A partial grant gives allGranted false, so it takes the denied path even if one of the
        // two permissions was allowed.
        XXPermissions
            .with(activity)
            .permission(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA,
            )
            .interceptor(
                PermissionRationale(
                    activity.getString(StringRes.mediaPermissionRationale),
                    activity.getString(StringRes.mediaPermissionRationale),
                )
            ).request { grantedList: List<String>, allGranted: Boolean ->
                if (allGranted) {
                    // Configures the picker for images only, with at most one item.
                    val galleryConfig = GalleryUtils.createGalleryConfigs(
                        context = activity,
                        isVideo = false,
                        maxSize = 1,
                        true,
                    )
                    val materialGalleryConfig =
                        GalleryUtils.createMaterialGalleryConfig(activity, titleRes)

                    // The picked image comes back through galleryLauncher. Nothing in this method
                    // uploads it or calls changeAvatar.
                    Gallery.startGallery(
                        activity,
                        galleryConfig,
                        materialGalleryConfig,
                        MaterialGalleryActivity::class.java,
                        galleryLauncher
                    )
                } else {

                    ToastUtil.show(StringRes.permission_denied)

                    // Opens the permission settings screen for the same two permissions so the
                    // user can grant them by hand.
                    XXPermissions.startPermissionActivity(
                        activity,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.CAMERA,
                    )
                }
            }


    }

    /**
     * Reloads from UserSession only, with no network request.
     */
    fun refreshUserInfo() {
        setUserInfo(UserSession.getUserInfo())
    }
}
