/*
 * Turns the Android 13 notification permission request into a suspend call. The constructor is
 * private, so init is the way in: it adds the helper as a lifecycle observer. In onCreate the
 * permission launcher is registered, and its callback resumes the stored continuation with the
 * result, showing a settings snackbar on denial. requestNotificationPermission therefore needs
 * onCreate to have run first. It returns true at once below API 33 or when the permission is
 * already granted, shows a rationale dialog first when the system suggests one, and otherwise
 * opens the system prompt directly.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.utils

import android.Manifest.permission
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.logs.Logger
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

import kotlinx.coroutines.launch

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PermissionUtil private constructor(
    private val activity: FragmentActivity,
    private val requestPermissionImmediately: Boolean = false
) : DefaultLifecycleObserver {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var permissionRequestLauncher: ActivityResultLauncher<String>

    // pending request, resumed by the permission launcher callback
    private var continuation: Continuation<Boolean>? = null

    companion object {
        fun init(activity: FragmentActivity, requestPermissionImmediately: Boolean): PermissionUtil {
            return PermissionUtil(activity, requestPermissionImmediately).also {
                activity.lifecycle.addObserver(it)
            }
        }
    }
    private val SCHEME = "package"


    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        Logger.d("initializing =>")
        // Registered under the key "test"; the callback receives whether the user granted the
        // permission and hands that to the waiting request.
        permissionRequestLauncher = activity.activityResultRegistry.register(
            "test",
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                continuation?.resume(true)

            } else {
                // Show snack bar
                snackbar(activity)
                continuation?.resume(false)
            }
        }

        if (requestPermissionImmediately) {
            // Running in the owner's lifecycleScope ends the wait if the activity is destroyed;
            // here the result is only logged.
            owner.lifecycleScope.launch {
                requestNotificationPermission().also { granted ->
                    Logger.d("granted => $granted")
                }
            }
        }
    }

    /**
     * Anchors on the view with id ll_root, so the activity's layout has to contain it.
     */
    private fun snackbar(activity: FragmentActivity) {
        Snackbar.make(
            activity.findViewById(R.id.ll_root),
            activity.getString(R.string.txt_permission_required),
            Snackbar.LENGTH_LONG
        )
            .setAction(activity.getString(R.string.txt_go_to_setting)) {
                // Opens this app's details page in system settings, where the user can turn
                // notifications on after denying them.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts(SCHEME, activity.packageName, null)
                intent.data = uri
                activity.startActivity(intent)
            }.show()
    }

    /**
     * Suspends until one of the branches below or the launcher callback resumes it.
     */
    suspend fun requestNotificationPermission(): Boolean = suspendCoroutine { cont ->
        // store cont for permission request launcher callback
        continuation = cont

        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> {
                // permission is granted by default for SDK < API 33
                cont.resume(true)
            }

            ContextCompat.checkSelfPermission(
                activity, permission.POST_NOTIFICATIONS
            ) == PERMISSION_GRANTED -> {
                // permission is granted

                cont.resume(true)
            }

            // True after an earlier denial: "no thanks" or cancelling resumes with false, while
            // continuing hands off to the launcher, whose callback resumes instead.
            activity.shouldShowRequestPermissionRationale(permission.POST_NOTIFICATIONS) -> {
                MaterialAlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.txt_grant_permission_rationale))
                    .setPositiveButton(activity.getString(R.string.btn_continue)) { _, _ ->
                        permissionRequestLauncher.launch(permission.POST_NOTIFICATIONS)
                    }
                    .setNegativeButton(activity.getString(R.string.btn_no_thanks)) { _, _ ->
                        cont.resume(false)
                    }
                    .setOnCancelListener { cont.resume(false) }
                    .show()
            }

            else -> {
                // need to request permission through the launcher
                permissionRequestLauncher.launch(permission.POST_NOTIFICATIONS)
            }
        }
    }


}
