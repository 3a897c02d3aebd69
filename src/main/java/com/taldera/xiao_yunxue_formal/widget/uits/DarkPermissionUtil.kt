package com.taldera.xiao_yunxue_formal.widget.uits

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.taldera.base_common.widget.utils.ToastUtils
import com.taldera.xiao_yunxue_formal.widget.custom.CustomHintUserDialog

/**
 * 运行时权限申请
 *
 * @param isShowSettingDialog when a permission is denied for good, show a dialog that leads to
 * the app's settings page; otherwise the denied hint is toasted.
 */
class DarkPermissionUtil(private val activity: Activity, private val isShowSettingDialog: Boolean = false) {

    /**
     * onSuccess when all are granted; otherwise onNotApply (denied for good, if any) and then
     * onFailed with every denied permission. Callbacks run on the main thread.
     */
    fun requestPermission(permissions: Array<String>, listener: PermissionListener, deniedHint: String) {
        // Storage permissions that the system no longer grants are left out, so they cannot fail.
        val needed = permissions.filterNot {
            (it == Manifest.permission.WRITE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ||
                    (it == Manifest.permission.READ_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        }
        val notGranted = needed.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (notGranted.isEmpty()) {
            listener.onSuccess(activity, needed.toMutableList())
            return
        }
        if (activity !is FragmentActivity || activity.supportFragmentManager.isStateSaved) {
            listener.onFailed(activity, notGranted.toMutableList())
            return
        }
        val fragment = PermissionFragment()
        fragment.permissions = notGranted.toTypedArray()
        fragment.onResult = { result ->
            val denied = notGranted.filter { result[it] != true }.toMutableList()
            if (denied.isEmpty()) {
                listener.onSuccess(activity, needed.toMutableList())
            } else {
                onDenied(denied, listener, deniedHint)
            }
        }
        activity.supportFragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow()
    }

    private fun onDenied(denied: MutableList<String>, listener: PermissionListener, deniedHint: String) {
        // Right after a request, no rationale to show means "don't ask again" was chosen.
        val forever = denied.filterNot { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        if (forever.isNotEmpty()) {
            listener.onNotApply(activity, forever.toMutableList())
            if (isShowSettingDialog && !activity.isFinishing) {
                showSettingDialog(deniedHint)
            } else {
                ToastUtils.showToast(deniedHint, activity)
            }
        }
        listener.onFailed(activity, denied)
    }

    private fun showSettingDialog(deniedHint: String) {
        val dialog = CustomHintUserDialog(activity, isGoToSetting = true)
        dialog.confirmButton?.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.packageName, null))
            activity.startActivity(intent)
        }
        dialog.showDarkPopupWindow(deniedHint)
    }

    interface PermissionListener {
        fun onSuccess(context: Context, data: MutableList<String>?)

        fun onFailed(context: Context, data: MutableList<String>) {}

        fun onNotApply(context: Context, data: MutableList<String>) {}
    }

    /**
     * Asks once for the permissions, hands the answers over and removes itself. Recreated after a
     * configuration change, it has nothing to ask and only removes itself.
     */
    class PermissionFragment : Fragment() {
        internal var permissions: Array<String>? = null
        internal var onResult: ((Map<String, Boolean>) -> Unit)? = null

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            onResult?.invoke(it)
            removeSelf()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val asked = permissions
            if (asked == null || onResult == null) removeSelf() else launcher.launch(asked)
        }

        private fun removeSelf() {
            onResult = null
            if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "DarkPermissionUtil"
    }
}
