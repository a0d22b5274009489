/*
 * Handles a click in a photo source dialog. Action 0 launches the camera, which writes into a
 * cache file exposed through a FileProvider; any other action opens a picker for any image type.
 * Each branch starts the activity for a result with request code 1001 or 1002, then dismisses the
 * dialog if it is showing. With a null holder nothing is launched, but the dialog is still
 * dismissed.
 */
package app.core

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import app.image.ImageUploadHolder
import java.io.File

class PhotoPickerClickListener(
    private val handler: ImageUploadHolder?,
    private val dialog: Dialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // 拍照
                handler?.let { h ->
                    val uploadHandler = h.uploadHandler
                    val activity = uploadHandler.activity
                    val cacheDir = activity.externalCacheDir
                    val imagePath = File(cacheDir, "images")
                    // The file name is fixed, so each capture replaces the previous photo.
                    val photoFile = File(imagePath, "avatar_camera.jpg")
                    val parentFile = photoFile.parentFile
                    // Creates the images folder when it does not exist yet.
                    if (parentFile == null || !parentFile.exists()) {
                        photoFile.parentFile?.mkdirs()
                    }
                    // The authority must match a FileProvider the app declares, here the package
                    // name plus ".fileprovider".
                    uploadHandler.pendingUri = FileProvider.getUriForFile(
                        activity,
                        activity.packageName + ".fileprovider",
                        photoFile
                    )
                    
                    val cameraIntent = Intent("android.media.action.IMAGE_CAPTURE")
                    // The "output" extra tells the camera app where to write the full-size image.
                    cameraIntent.putExtra("output", uploadHandler.pendingUri)
                    // Lets the camera app write to the content URI.
                    cameraIntent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    // 1001 identifies the camera result in onActivityResult.
                    activity.startActivityForResult(cameraIntent, 1001)
                }
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            else -> {
                // 从相册选择
                handler?.let { h ->
                    val activity = h.uploadHandler.activity
                    val galleryIntent = Intent("android.intent.action.GET_CONTENT").apply {
                        type = "image/*"
                    }
                    // 1002 identifies the gallery result.
                    activity.startActivityForResult(galleryIntent, 1002)
                }
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        }
    }
}
