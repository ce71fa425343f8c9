/*
 * Starts the app the way the launcher would and reports its first screen. It resolves the launcher
 * activity from the manifest and runs it through its life cycle under Robolectric with native
 * graphics. It then prints the visible view tree, any showing dialog and the options menu titles.
 * Finally it draws the window into target/start.png, with any showing dialog centred over it.
 * printTree walks the views depth first, indenting each level by two more spaces.
 */
package com.dorvodor.photographertools

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The app's start, run by the README's start command (not part of the test suite): launches the
 * manifest's launcher activity through its life cycle as Android does, prints what the screen
 * shows (the view tree with its texts, the dialog on top, the menu items) and saves a PNG of it
 * as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // setPackage limits the lookup to this app's own launcher entry.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val info = context.packageManager.resolveActivity(launch, 0)
            ?: error("the manifest names no launcher activity")
        println("launcher: ${info.activityInfo.name}")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.activityInfo.name) as Class<out Activity>
        // setClassName makes the intent explicit, so the activity receives the intent the launcher
        // would send; setup runs the life cycle from create through resume.
        val controller = Robolectric.buildActivity(type, launch.setClassName(context, info.activityInfo.name)).setup()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val activity = controller.get()

        println("title: ${activity.title}")
        printTree(activity.window.decorView, "")
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("dialog:")
            printTree(dialog.window!!.decorView, "  ")
        }
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        println("menu:")
        for (i in 0 until menu.size()) println("  ${menu.getItem(i).title}")

        val root = activity.window.decorView
        // A view that has not been laid out has zero size, and Bitmap.createBitmap rejects a zero
        // width or height, hence the floor of 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        if (dialog != null && dialog.isShowing) {
            val dialogView = dialog.window!!.decorView
            canvas.save()
            // Integer centring: a 1080 × 1920 root with an 800 × 600 dialog shifts the dialog by
            // 140 and 660.
            canvas.translate(((root.width - dialogView.width) / 2).toFloat(), ((root.height - dialogView.height) / 2).toFloat())
            dialogView.draw(canvas)
            canvas.restore()
        }
        val file = File("target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${file.absolutePath} (${bitmap.width}x${bitmap.height})")
    }

    private fun printTree(view: View, indent: String) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // getResourceEntryName throws for an id with no resource entry, such as one set in code;
        // runCatching then leaves the id out.
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), "$indent  ")
    }
}
