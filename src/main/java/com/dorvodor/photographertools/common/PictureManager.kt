/*
 * Manages the picture strip of a marker screen. The list of picture names belongs to the caller
 * and is read and changed only through the mAll, mAdd, mRemove, mClear and mSave lambdas, while
 * this class builds the thumbnails inside layout_pictures. Pictures come from the camera, from the
 * gallery or from Parse objects whose entries start with "SERVER:". Local files outside the
 * pictures directory are copied into it, and their bare file names are recorded. The host activity
 * must forward its onActivityResult here, because camera and gallery results only reach addPicture
 * through that method.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.array as ArrayRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.StringResourceIds as Strings
import com.dorvodor.photographertools.common.R.id as ViewIds

import com.dorvodor.photographertools.common.MarkerHelper as MarkerConverter
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import app.datetime.DeviceHelper
import app.datetime.DialogHelper
import app.datetime.FileUtils
import app.datetime.ToastHelper
import app.landmark2.ParseUtils
import com.bumptech.glide.Glide
import com.parse.GetDataCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.solriza.photo.StringUtils
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.roundToInt

class PictureManager(
    private val mActivity: BaseActivity,
    private val mView: View,
    private val mAll: () -> Array<String>,
    private val mAdd: (String) -> Unit,
    private val mRemove: (String) -> Unit,
    private val mClear: () -> Unit,
    private val mSave: () -> Unit
) {
    /**
     * Set by launchCamera just before the capture starts. onActivityResult reads it and clears it
     * only on RESULT_OK, so a cancelled capture leaves it in place until the next launch
     * overwrites it.
     */
    private var pendingPhotoPath: String? = null

    /**
     * The intent is built as ACTION_PICK, but its action is then replaced by ACTION_GET_CONTENT.
     * Because multiple selection is allowed, the results may arrive in clipData instead of data.
     */
    private fun pickImages() {
        val pickImageIntent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            action = Intent.ACTION_GET_CONTENT
        }

        mActivity.startActivityForResult(
            Intent.createChooser(pickImageIntent, mActivity.resources.getString(Strings.title_marker_picture)),
            REQUEST_PICK_IMAGE
        )
    }

    private fun clearPictureViews(layout: ViewGroup) {
        // Walks backwards so that removing a child does not shift the index of children not yet
        // visited. Children that are ImageButtons are kept, and every other child is removed.
        for (index in layout.childCount - 1 downTo 0) {
            val child = layout.getChildAt(index)
            if (child !is ImageButton) {
                layout.removeView(child)
            }
        }
    }

    /**
     * Overwrites any existing file because append is false. name must not be null. An IOException
     * is logged and turned into a null result.
     */
    private fun saveBytesToFile(name: String?, bytes: ByteArray): File? {
        try {
            val file = MarkerConverter.getTempFile(mActivity, name!!)
            val resourceFile = FileOutputStream(file, false)
            resourceFile.write(bytes)
            resourceFile.close()
            return file
        } catch (e: IOException) {
            ToastHelper.logError(mActivity, e.localizedMessage, e)
            return null
        }
    }

    private fun onAddButtonLongClick(v: View): Boolean {
        pickImageWithPermission()
        return true
    }

    private fun onShowMenuClick(title: String?, v: View) {
        showPictureMenu(title)
    }

    private fun requestCamera() {
        if (DeviceHelper.hasCamera(mActivity)) {
            // launchCamera is passed as the callback, and the CAMERA and WRITE_EXTERNAL_STORAGE
            // permissions are requested together under request code 2000.
            mActivity.askPermission(
                2000,
                { launchCamera() },
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            DialogHelper.showMessageWithOkCallback(
                mActivity,
                Strings.title_camera_unavailable,
                Strings.message_camera_unavailable,
                { doNothing() },
                Strings.action_cancel
            )
        }
    }

    /**
     * The camera writes its photo directly into a new ".jpg" file in the pictures directory,
     * through a FileProvider URI whose authority is MainActivity.activity.titleText. If no file is
     * returned, nothing is launched and pendingPhotoPath is left unchanged.
     */
    private fun launchCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            val file = MarkerConverter.getPicturesFile(mActivity, ".jpg")
            if (file != null) {
                pendingPhotoPath = file.absolutePath
                cameraIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                        mActivity,
                        MainActivity.activity.titleText!!,
                        file
                    )
                )
                mActivity.startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE)
            }
        } catch (e: IOException) {
            ToastHelper.logError(mActivity, e.localizedMessage, e)
        }
    }

    private fun doNothing() {
    }

    /**
     * A path inside the pictures directory is recorded by its bare name. Any other path is first
     * copied into that directory, and the copy's name is recorded instead. mSave runs after either
     * branch, even if the copy failed.
     */
    private fun addPicture(filePath: String?) {
        if (filePath == null || !isExistingFile(filePath)) {
            ToastHelper.toastError(mActivity, mActivity.getString(Strings.message_failed_to_load_not_exist))
            return
        }

        val layout = mView.findViewById<LinearLayout>(ViewIds.layout_pictures)!!

        val resourceFile = File(filePath)
        if (isExistingFile(filePath)) {
            val cacheDir = MarkerConverter.getPicturesDir(mActivity).absolutePath
            // A plain string prefix test on absolute paths decides whether a copy is needed.
            if (filePath.startsWith(cacheDir)) {
                addPictureView(layout, filePath, resourceFile.name)
                mAdd.invoke(resourceFile.name)
            } else {
                val destinationFile = copyPictureToCache(filePath)
                if (destinationFile != null) {
                    addPictureView(layout, destinationFile.absolutePath, destinationFile.name)
                    mAdd.invoke(destinationFile.name)
                }
            }
            mSave.invoke()
        }
        // The hint shows only when the layout has no children at all.
        mView.findViewById<View>(ViewIds.pictures_hint).visibility = if (layout.childCount > 0) View.GONE else View.VISIBLE
    }

    /**
     * Creates a new file in the pictures directory with the source's extension and copies the
     * bytes into it. The source file is left in place. An IOException is logged and returns null.
     */
    private fun copyPictureToCache(filePath: String?): File? {
        try {
            val fileExtension = StringUtils.getExtension(filePath!!)

            val destFile = MarkerConverter.getPicturesFile(mActivity, fileExtension)
            FileUtils.copyFile(File(filePath), destFile)

            return destFile
        } catch (e: IOException) {
            ToastHelper.logError(mActivity, e.localizedMessage, e)
            return null
        }
    }

    private fun addPictureView(layout: ViewGroup, picturePath: String?, entry: String) {
        val inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val imageView = inflater.inflate(LayoutIds.picture, null) as ImageView
        // Inserting at index 0 puts the newest thumbnail first.
        layout.addView(imageView, 0)

        // For example, 64 dp on a screen with density 2.0 gives 128 px square thumbnails.
        val size = dipToPx(mActivity, 64)

        try {
            Glide.with(mActivity)
                .load(picturePath)
                .centerCrop()
                .apply(RequestOptions().override(size, size))
                .into(imageView)
        } catch (e: Exception) {
        }
        imageView.setOnClickListener { v: View -> onPictureClick(entry, v) }
        // The long-click handler receives this thumbnail's own path and view, so only this picture
        // is removed.
        imageView.setOnLongClickListener { v: View -> onPictureLongClick(picturePath, layout, imageView, v) }
    }

    /**
     * Opens the viewer with the whole list and the position of entry in it. indexOf gives -1 if
     * entry is no longer in the list.
     */
    private fun onPictureClick(entry: String, v: View) {
        val i = Intent(mActivity, PicturesActivity::class.java)
        i.putExtra("EXTRA_FILES", mAll())
        i.putExtra(PicturesActivity.extraIndex(), mAll().indexOf(entry))
        mActivity.startActivity(i)
    }

    /**
     * Removes the list entry equal to the file name of picturePath, persists the change and drops
     * the thumbnail. Returning true consumes the long press so no click follows.
     */
    private fun onPictureLongClick(picturePath: String?, layout: ViewGroup, imageView: ImageView, v: View): Boolean {
        if (picturePath != null) {
            val file = File(picturePath)
            mRemove.invoke(file.name)
            mSave.invoke()
            layout.removeView(imageView)
            mActivity.findViewById<View>(ViewIds.pictures_hint).visibility =
                if (layout.childCount > 0) View.GONE else View.VISIBLE
            DeviceHelper.vibrate(mActivity)
        }
        return true
    }

    /**
     * The placeholder view is added at once, and its image arrives later from the background
     * fetch. A click opens the viewer at the "SERVER:" name, and no long-click handler is set, so
     * these entries cannot be removed this way.
     */
    private fun addServerPicture(layout: LinearLayout, imageObject: ParseObject?) {
        val inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val imageView = inflater.inflate(LayoutIds.picture, null) as ImageView
        layout.addView(imageView, 0)

        val size = dipToPx(mActivity, 64)

        val imageFile = imageObject!!.getParseFile("image")
        val filename = imageObject.getString("name")
        // If the object has no "image" file, the placeholder stays empty.
        if (imageFile != null) {
            imageFile.getDataInBackground(GetDataCallback { bytes, e ->
                onServerImageLoaded(size, imageView, filename, bytes, e)
            })
        }
        imageView.setOnClickListener { v: View -> onServerPictureClick("SERVER:$filename", v) }
    }

    /**
     * Runs when Parse finishes the download. On success it shows the bytes and also writes them to
     * a temp file under filename. Any exception in either step is swallowed.
     */
    private fun onServerImageLoaded(
        size: Int,
        imageView: ImageView,
        filename: String?,
        bytes: ByteArray?,
        exception: ParseException?
    ) {
        if (exception == null && bytes != null) {
            try {
                Glide.with(mActivity)
                    .load(bytes)
                    .centerCrop()
                    .apply(RequestOptions().override(size, size))
                    .into(imageView)

                saveBytesToFile(filename, bytes)
            } catch (ex: Exception) {
            }
        }
    }

    private fun onServerPictureClick(entry: String, v: View) {
        val i = Intent(mActivity, PicturesActivity::class.java)
        i.putExtra("EXTRA_FILES", mAll())
        i.putExtra(PicturesActivity.extraIndex(), mAll().indexOf(entry))
        mActivity.startActivity(i)
    }

    private fun onPictureMenuItemClick(dialog: DialogInterface, which: Int) {
        // The index follows the order of the marker_picture string array: 0 opens the camera, 1
        // the gallery, and 2 clears the pictures. Other values do nothing.
        when (which) {
            0 -> requestCamera()
            1 -> pickImageWithPermission()
            2 -> clearAllPictures()
        }
    }

    private fun isExistingFile(filePath: String?): Boolean {
        // Rejects null, the empty string and the literal text "null" before checking the file
        // system.
        return !filePath.isNullOrEmpty() && filePath != "null" && File(filePath).exists()
    }

    private fun onServerObjectLoaded(layout: LinearLayout, imageObject: ParseObject?) {
        addServerPicture(layout, imageObject)
        mView.findViewById<View>(ViewIds.pictures_hint).visibility = if (layout.childCount > 0) View.GONE else View.VISIBLE
    }

    protected fun pickImageWithPermission() {
        val pickImage: () -> Unit = { pickImages() }
        // On HarmonyOS the picker opens without asking for any permission.
        if (DeviceHelper.isHarmonyOs()) {
            pickImage.invoke()
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !DeviceHelper.isHarmonyOs()) {
            // Before Android 13 (API 33)
            mActivity.askPermission(
                2000,
                pickImage,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        } else {
            // Android 13 (API 33) and later
            mActivity.askPermission(
                2000,
                pickImage,
                Manifest.permission.READ_MEDIA_IMAGES
            )
        }
    }

    /**
     * When editing, a tap on the add button opens the menu and a long press goes straight to the
     * gallery. When only viewing, the add button is hidden if pictures exist; otherwise the whole
     * picture section and its controls are hidden.
     */
    fun setupAddButton(title: String?, viewing: Boolean) {
        if (!viewing) {
            mView.findViewById<View>(ViewIds.button_add_picture)
                .setOnClickListener { v: View -> onShowMenuClick(title, v) }
            mView.findViewById<View>(ViewIds.button_add_picture)
                .setOnLongClickListener { v: View -> onAddButtonLongClick(v) }
        } else {
            if (mAll().isNotEmpty()) {
                mView.findViewById<View>(ViewIds.button_add_picture).visibility = View.GONE
            } else {
                mView.findViewById<View>(ViewIds.picture).visibility = View.GONE
                mView.findViewById<View>(ViewIds.picture_controls).visibility = View.GONE
            }
        }
    }

    protected fun clearAllPictures() {
        // Does nothing when the list is already empty. This code clears only the list entries and
        // views, not the files on disk.
        if (mAll().isNotEmpty()) {
            mClear()
            mSave()
            reloadPictures()
            val msg = mActivity.getString(Strings.message_pictures_cleared)
            ToastHelper.toastInfo(mActivity, msg)
        }
    }

    protected fun showPictureMenu(title: String?) {
        val items = mActivity.resources.getStringArray(ArrayRes.marker_picture)
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle(title)
        builder.setItems(items) { dialog, which -> onPictureMenuItemClick(dialog, which) }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Rebuilds every thumbnail from mAll(). An entry can be a "SERVER:" name fetched from Parse,
     * an absolute path, or a bare name resolved inside the pictures directory. For example,
     * ["a.jpg", "/sdcard/b.png"] first copies b.png into the directory and adds it, then adds
     * dir/a.jpg in front of it, and returns true. The result is true when an absolute path
     * resolved to a file or when any local entry's file was missing.
     */
    fun reloadPictures(): Boolean {
        val layout = mView.findViewById<LinearLayout>(ViewIds.layout_pictures)!!

        clearPictureViews(layout)

        val picturesDirectory = MarkerConverter.getPicturesDir(mActivity)
        val pictures = mAll()
        var reloaded = false

        // Iterates from last to first because addPictureView inserts at index 0, so the local views
        // end up in list order. A tap opens the viewer at its entry's index in mAll().
        for (index in pictures.size - 1 downTo 0) {
            val pictureName = pictures[index]
            if (pictureName.startsWith("SERVER:")) {
                // Server thumbnails are inserted at index 0 whenever their fetch returns, so their
                // place among the local thumbnails depends on timing.
                ParseUtils.fetchPictureByName(pictureName) { parseObject -> onServerObjectLoaded(layout, parseObject as ParseObject?) }
            } else {
                var picturePath: String? = null
                if (pictureName.startsWith("/")) {
                    val cacheDir = picturesDirectory.absolutePath
                    if (!pictureName.startsWith(cacheDir)) {
                        // An absolute path outside the directory is copied on every reload, and
                        // the thumbnail then shows the copy.
                        val destinationFile = copyPictureToCache(pictureName)
                        if (destinationFile != null) {
                            picturePath = destinationFile.absolutePath
                            reloaded = true
                        }
                    } else {
                        picturePath = pictureName
                        reloaded = true
                    }
                } else {
                    picturePath = picturesDirectory.absolutePath + File.separator + pictureName
                }
                if (isExistingFile(picturePath)) {
                    addPictureView(layout, picturePath, pictureName)
                } else {
                    // A missing file adds no view but still marks the result as true.
                    reloaded = true
                }
            }
        }

        mView.findViewById<View>(ViewIds.pictures_hint).visibility = if (layout.childCount > 0) View.GONE else View.VISIBLE
        return reloaded
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns true only for this class's two request codes, so the caller can tell whether the
        // result was handled here.
        when (requestCode) {
            REQUEST_IMAGE_CAPTURE -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (pendingPhotoPath != null) {
                        addPicture(pendingPhotoPath)
                        pendingPhotoPath = null
                    }
                }
                return true
            }
            REQUEST_PICK_IMAGE -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val returnUri = data.data
                        // A single selection comes back in data.data and a multiple selection in
                        // clipData. Each URI becomes a path, and addPicture shows an error toast
                        // for a null or missing path.
                        if (returnUri == null) {
                            val clipData = data.clipData
                            if (clipData != null) {
                                val size = clipData.itemCount
                                for (index in 0 until size) {
                                    val uri = clipData.getItemAt(index).uri
                                    if (uri != null) {
                                        addPicture(FileUtils.getPathFromUri(mActivity, uri))
                                    }
                                }
                            }
                        } else {
                            addPicture(FileUtils.getPathFromUri(mActivity, returnUri))
                        }
                    }
                }
                return true
            }
        }

        return false
    }

    companion object {
        /**
         * These request codes are shared with the activity's startActivityForResult calls, so they
         * must not collide with other codes it uses.
         */
        private const val REQUEST_IMAGE_CAPTURE = 1200
        private const val REQUEST_PICK_IMAGE = 1201

        fun densityToPx(context: Context, density: Float): Int {
            // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 at density
            // 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
            return (density * context.resources.displayMetrics.density + 0.5f).toInt()
        }

        fun dipToPx(c: Context, dipValue: Int): Int {
            // For example, 64 dip at density 2.625 gives 168.0, which becomes 168 px.
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dipValue.toFloat(), c.resources.displayMetrics
            ).roundToInt()
        }
    }
}
