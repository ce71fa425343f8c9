/*
 * Shows a list of unfinished downloads plus files already in a folder, and returns the file the
 * user picks to the calling screen. onCreate first records the URLs passed in through saveToDB in
 * PhotoDatabase. It then reloads every stored download, keeps only the unfinished ones, and adds
 * folder files that don't share a name with a pending download. The items are sorted into a
 * ComparableItemListImpl, which is wrapped by an ItemAdapter and then a FastAdapter, and a
 * DownloadManager drives the pending downloads. Every exit path calls setResult before finish: a
 * single file name, a list of names to fetch again, or a cancel.
 */
package com.dorvodor.photographertools.common.downloadlib

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solriza.photo.StringUtils
import com.solriza.photo.entity.DownloadInfo
import com.dorvodor.photographertools.common.BaseActivity
import com.dorvodor.photographertools.common.downloadlib.download.DownloadManager
import com.dorvodor.photographertools.common.downloadlib.download.DownloadState
import com.dorvodor.photographertools.common.elevation.ElevationManager
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.StringResourceIds

import app.sync.PhotoDatabase

import calendar.StringFormatter

import app.datetime.ToastHelper
import app.datetime.DialogHelper
import app.datetime.FileUtils
import app.datetime.ClipboardHelper

import java.io.File
import java.util.ArrayList
import java.util.Comparator
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.helpers.ActionModeHelper
import com.mikepenz.fastadapter.select.SelectExtension
import com.mikepenz.fastadapter.select.getSelectExtension
import com.mikepenz.fastadapter.utils.ComparableItemListImpl
import com.mikepenz.materialize.MaterializeBuilder

class DownloadFastAdapterActivity: BaseActivity() {
    companion object {
        /**
         * Last identifier handed out by nextID; it sits in the companion object, so every instance
         * of this activity shares it.
         */
        private var last: Long = 0
        /**
         * Builds item identifiers from the clock that go up within one process, so folder files
         * get distinct stable ids. For example, if last is 5000 and the current millis modulo
         * LIMIT is also 5000, the result is 5001. Once last reaches LIMIT - 1, the next call wraps
         * to 0.
         */
        fun nextID(): Long {
            var lid = System.currentTimeMillis() % LIMIT
            if (lid <= last) {
                lid = (last + 1) % LIMIT
            }
            last = lid
            return lid
        }

        /**
         * Upper bound on identifiers; millis and last + 1 are both reduced modulo this value.
         */
        private const val LIMIT = 10000000000L

        // 0: by name, 1: by last modified date
        var mSortBy = 0
        /**
         * Three-way comparison that returns only -1, 0 or 1; the date sort calls it with its
         * arguments swapped.
         */
        fun compareLong(lhs: Long, rhs: Long): Int {
            return if (lhs < rhs) -1 else if (lhs == rhs) 0 else 1
        }
    }

    private var mItemAdapter: ItemAdapter<OfflineFileItem>? = null
    private var mFastAdapter: FastAdapter<OfflineFileItem>? = null
    private var mDownloadManager: DownloadManager? = null
    private var mSortedAdapter: ComparableItemListImpl<OfflineFileItem>? = null
    private var mActionModeHelper: ActionModeHelper<OfflineFileItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate; nothing here depends on the base class having
        // run.
        val suffix = intent.getStringExtra("EXTRA_SUFFIX")
        val folder = intent.getStringExtra("EXTRA_FOLDER")
        val showAllFiles = intent.getBooleanExtra("EXTRA_ALL_FILES", true)

        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.file_list_recycler)
        setSupportActionBar(findViewById(ViewIds.toolbar))
        val actionBar = supportActionBar

        title = intent.getStringExtra("EXTRA_TITLE")
        actionBar?.subtitle = intent.getStringExtra("EXTRA_SUB_TITLE")

        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)

        MaterializeBuilder().withActivity(this).build()

        mItemAdapter = ItemAdapter()

        val list = findViewById<RecyclerView>(ViewIds.list)
        list.layoutManager = LinearLayoutManager(this)

        var urls = intent.getStringArrayListExtra("EXTRA_URLS")
        // Stores the passed URLs before the database is read back, so records added or reused here
        // appear in infos below; the returned list is not used.
        saveToDB(urls, folder, suffix)
        val fMap = HashMap<String, DownloadInfo>()
        val finfos = ArrayList<OfflineFileItem>()
        // allDownloads covers every stored download, including ones left over from earlier
        // launches, not only the URLs passed in this time.
        val infos = PhotoDatabase.allDownloads
        if (infos.isNotEmpty()) {
            for (info in infos) {
                // Old records for elevation tiles are renamed in memory to the .hgt.tar.gz form
                // before their names are used as keys.
                if (".hgt" == suffix) {
                    correctOldInfo(info)
                }
                // A record with progress 100 or state FINISHED is removed from the database. It
                // can then show up only as a plain folder file, which happens when showAllFiles is
                // set.
                if (info.progress < 100 && info.state != DownloadState.FINISHED.ordinal) {
                    fMap[info.fileName!!] = info
                    finfos.add(OfflineFileItem().withInfo(info).withIdentifier(info.id))
                } else {
                    PhotoDatabase.deleteDownloadInfo(info)
                }
            }
        }
        // EXTRA_ALL_FILES defaults to true, so folder files are listed unless the caller turns it
        // off or gives no folder.
        if (showAllFiles && folder != null) {
            val files = FileUtils.listFiltered(this, folder, suffix)
            if (files != null) {
                for (file in files) {
                    // A folder file whose name matches a pending download is skipped, so a partly
                    // downloaded file is listed once, as its download item.
                    if (fMap[file.name] == null) {
                        finfos.add(OfflineFileItem().withFile(file).withIdentifier(DownloadFastAdapterActivity.nextID()))
                    }
                }
            }
        }

        // The comparator reads mSortBy each time it compares, so the list starts in whatever order
        // was last chosen in this process.
        val comparator = getComparator()
        mSortedAdapter = ComparableItemListImpl(comparator)
        mSortedAdapter!!.setNewList(finfos, false)

        // The sorted list becomes the backing store of the item adapter, so filtering and removals
        // act on the sorted items.
        mItemAdapter = ItemAdapter(mSortedAdapter!!)
        // create the fast adapter with our item adapter as param
        mFastAdapter = FastAdapter.with(mItemAdapter!!)

        setupFastAdapter(mFastAdapter)
        // Selection changes made through the FastAdapter drive this helper, which opens the
        // file_action menu handled by ActionBarCallBack.
        mActionModeHelper = ActionModeHelper(mFastAdapter!!, MenuIds.file_action, ActionBarCallBack())

        // set the adapter
        list.adapter = mFastAdapter

        // filter items whose name contains the constraint, ignoring case
        mItemAdapter!!.itemFilter
                .filterPredicate = { item: OfflineFileItem, constraint: CharSequence? ->
                    if (constraint != null) {
                        item.getName()!!.lowercase(Locale.getDefault())
                                .contains(constraint.toString().lowercase(Locale.getDefault()))
                    } else {
                        true
                    }
                }

        // The manager is created only when the database held records, so it stays null otherwise.
        // Items carrying a DownloadInfo exist only in that case, which is what the later
        // mDownloadManager!! calls rely on.
        if (infos != null && infos.isNotEmpty() && mFastAdapter != null) {
            mDownloadManager = DownloadManager(infos)
            val dm = mDownloadManager
            dm!!.startDownload(mFastAdapter!!)
        }
    }

    /**
     * Turns a trailing .tar.gz into .hgt.tar.gz in filePath, name and fileName, leaving names that
     * already end in .hgt.tar.gz alone. For example, N45E006.tar.gz becomes N45E006.hgt.tar.gz.
     * Only the object in memory is changed here.
     */
    private fun correctOldInfo(downloadInfo: DownloadInfo) {
        if (downloadInfo.filePath != null && !downloadInfo.filePath!!.endsWith(".hgt.tar.gz") && downloadInfo.filePath!!.endsWith(".tar.gz")) {
            downloadInfo.filePath = downloadInfo.filePath!!.replace(".tar.gz", ".hgt.tar.gz")
        }
        if (downloadInfo.name != null && !downloadInfo.name!!.endsWith(".hgt.tar.gz") && downloadInfo.name!!.endsWith(".tar.gz")) {
            downloadInfo.name = downloadInfo.name!!.replace(".tar.gz", ".hgt.tar.gz")
        }
        if (downloadInfo.fileName != null && !downloadInfo.fileName!!.endsWith(".hgt.tar.gz") && downloadInfo.fileName!!.endsWith(".tar.gz")) {
            downloadInfo.fileName = downloadInfo.fileName!!.replace(".tar.gz", ".hgt.tar.gz")
        }
    }

    /**
     * Makes one DownloadInfo per distinct URL, then reconciles each with any stored record for the
     * same URL. If building fails, nothing is written to the database. If a database step fails,
     * the loop stops, records already saved stay, and the method logs the exception and returns
     * null.
     */
    private fun saveToDB(urlList: List<String>?, folder: String?, suffix: String?) : ArrayList<DownloadInfo>? {
        var list: ArrayList<DownloadInfo>? = null
        if (urlList != null && urlList.isNotEmpty()) {
            var ex: Exception? = null
            list = ArrayList<DownloadInfo>()
            try {
                // Passing through a HashSet drops duplicate URLs and does not keep the caller's
                // order.
                val set = HashSet(urlList)
                val urls = ArrayList(set)
                var i = 0
                val size = urls.size
                while (i < size) {
                    val downloadInfo = DownloadInfo()
                    val url = urls[i]
                    downloadInfo.url = url
                    // Splits the URL on fname=. The backward scan below then drops trailing empty
                    // parts, so a URL ending in fname= yields a single part.
                    var list1 = Regex("fname=").split(url, 0)
                    var filename = emptyList<String>()
                    if (list1.isNotEmpty()) {
                        val iterator = list1.listIterator(list1.size)
                        while (iterator.hasPrevious()) {
                            if (iterator.previous().isNotEmpty()) {
                                filename = list1.take(iterator.nextIndex() + 1)
                                break
                            }
                        }
                    }

                    var downloadUrl = folder
                    var apkUrl = ""
                    if (filename.size == 2) {
                        val p = when (suffix) {
                            ".hgt" -> {
                                adjustHgtSuffix(filename, folder!!, "")
                            }
                            else -> {
                                adjustSuffix(filename, folder!!, "")
                            }
                        }
                        apkUrl = p.first
                        downloadUrl = p.second
                    }

                    // Each new record is marked visible and keeps the folder it will be written
                    // to.
                    downloadInfo.folder = folder
                    downloadInfo.filePath = downloadUrl
                    downloadInfo.fileName = apkUrl
                    downloadInfo.name = apkUrl
                    downloadInfo.isVisible = true
                    list.add(downloadInfo)
                    i++
                }
            } catch (e: Exception) {
                ex = e
            }

            // The reconcile phase runs only if every URL was turned into a DownloadInfo without
            // error.
            if (ex == null) {
                var i = 0
                val size = list.size
                while (i < size) {
                    try {
                        var downloadInfo = list[i]
                        // Looks up stored records by URL, so passing the same URL again resumes or
                        // replaces the old record instead of adding a second one.
                        val records = PhotoDatabase.findDownloadsByUrl(downloadInfo.url!!)
                        if (records.isNotEmpty()) {
                            // When several records share the URL, each record's file under the new
                            // file name is deleted along with the record itself, and only the
                            // fresh info is saved.
                            if (records.size > 1) {
                                for (index in 0 until records.size) {
                                    val record = records[index]
                                    val f = File(record.folder + "/" + downloadInfo.fileName)
                                    if (f.exists()) {
                                        f.delete()
                                    }
                                    PhotoDatabase.deleteDownloadInfo(record)
                                }
                                PhotoDatabase.saveDownloadInfo(downloadInfo)
                            } else {
                                // With a single record, the old row is removed, and what is saved
                                // afterwards takes the new info's id.
                                var record = records[0]
                                PhotoDatabase.deleteDownloadInfo(record)
                                record.isVisible = true
                                record.id = downloadInfo.id
                                // A finished record is reused only if its file still exists, and
                                // then it is saved as FINISHED. onCreate deletes that row straight
                                // away, so the file is shown as a folder file. If the file is
                                // missing, the fresh info is saved so the download starts over.
                                if (record.progress == 100) {
                                    record.state = DownloadState.FINISHED.ordinal
                                    val f = File(record.folder + "/" + record.fileName)
                                    if (f.exists()) {
                                        downloadInfo = record
                                    }
                                } else {
                                    downloadInfo = record
                                }
                                list[i] = downloadInfo
                                PhotoDatabase.saveDownloadInfo(downloadInfo)
                            }
                        } else {
                            PhotoDatabase.saveDownloadInfo(downloadInfo)
                        }
                    } catch (e: Exception) {
                        ex = e
                        break
                    }
                    i++
                }
            }
            // Any failure in either phase makes the method return null; the exception message is
            // used as the log tag.
            if (ex != null) {
                Log.e(ex.message, ex.stackTraceToString())
                list = null
            }
        }
        return list
    }

    /**
     * Returns a pair of file name and full path for an elevation tile. A name already ending in
     * .hgt.tar.gz is used unchanged; any other name gets .hgt.tar.gz appended. For example,
     * N45E006 in /maps gives (N45E006.hgt.tar.gz, /maps/N45E006.hgt.tar.gz). A slash is inserted
     * only when the folder lacks a trailing one.
     */
    private fun adjustHgtSuffix(filename: List<String>, folder: String, apkUrl: String)
            : Pair<String, String> {
        var apkUrl = apkUrl
        var downloadUrl = ""
        if (!filename[1].endsWith(".hgt.tar.gz")) {
            downloadUrl = folder + if (folder.endsWith("/")) filename[1] + ".hgt.tar.gz" else "/" + filename[1] + ".hgt.tar.gz"
            apkUrl = filename[1] + ".hgt.tar.gz"
        } else if (!filename[1].endsWith(".gz")) {
            downloadUrl = folder + if (folder.endsWith("/")) filename[1] + ".hgt.gz" else "/" + filename[1] + ".hgt.gz"
            apkUrl = filename[1] + ".hgt.gz"
        } else if (!filename[1].endsWith(".tar.gz")) {
            downloadUrl = folder + if (folder.endsWith("/")) filename[1] + ".hgt" else "/" + filename[1] + ".hgt"
            apkUrl = filename[1] + ".hgt"
        } else {
            downloadUrl = folder + if (folder.endsWith("/")) filename[1] else "/" + filename[1]
            apkUrl = filename[1]
        }

        return Pair(apkUrl, downloadUrl)
    }

    /**
     * Same as adjustHgtSuffix, but with .tar.gz. For example, data in /maps/ gives (data.tar.gz,
     * /maps/data.tar.gz), while data.tar.gz is kept as it is.
     */
    private fun adjustSuffix(filename: List<String>, folder: String, apkUrl: String)
            : Pair<String, String> {
        var apkUrl = apkUrl
        var downloadUrl = ""
        if (!filename[1].endsWith(".tar.gz")) {
            downloadUrl = folder + if (folder.endsWith("/")) filename[1] + ".tar.gz" else "/" + filename[1] + ".tar.gz"
            apkUrl = filename[1] + ".tar.gz"
        } else if (!filename[1].endsWith(".gz")) {
            downloadUrl = folder + if (folder.endsWith("/")) filename[1] + ".gz" else "/" + filename[1] + ".gz"
            apkUrl = filename[1] + ".gz"
        } else {
            downloadUrl = folder + if (folder.endsWith("/")) filename[1] else "/" + filename[1]
            apkUrl = filename[1]
        }

        return Pair(apkUrl, downloadUrl)
    }

    /**
     * Orders unfinished downloads, meaning items with a DownloadInfo not in FINISHED, ahead of
     * everything else, and sorts them among themselves by name ignoring case. The rest are sorted
     * by mSortBy. getName must be non-null for any pair that reaches a name comparison.
     */
    private fun getComparator(): Comparator<OfflineFileItem> {
        return Comparator { lhs, rhs ->
            if (lhs.getInfo() != null && lhs.getInfo()!!.state != DownloadState.FINISHED.ordinal && rhs.getInfo() != null && rhs.getInfo()!!.state != DownloadState.FINISHED.ordinal) {
                lhs.getName()!!.compareTo(rhs.getName()!!, true)
            } else if (lhs.getInfo() != null && lhs.getInfo()!!.state != DownloadState.FINISHED.ordinal) {
                return@Comparator -1
            } else if (rhs.getInfo() != null && rhs.getInfo()!!.state != DownloadState.FINISHED.ordinal) {
                return@Comparator 1
            } else {
                when (mSortBy) {
                    // The arguments are swapped so that newer modification dates come first: an
                    // item modified at 200 sorts before one modified at 100.
                    1 -> compareLong(rhs.getModifiedDate(), lhs.getModifiedDate())
                    else -> lhs.getName()!!.compareTo(rhs.getName()!!, true)
                }
            }
        }
    }

    /**
     * Removes the named files from the list and from disk, then hands the same names back in
     * EXTRA_FILES and closes, so the caller can fetch them again.
     */
    private fun downloadFiles(urlList: Array<String>) {
        deleteFiles(urlList)
        val resultIntent = Intent()
        resultIntent.putExtra("EXTRA_FILES", urlList)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }


    /**
     * Stable ids are safe here because each item's identifier is either its DownloadInfo id or a
     * value from nextID.
     */
    private fun setupFastAdapter(fastAdapter: FastAdapter<OfflineFileItem>?) {
        // configure our fastAdapter
        // as we provide id's for the items we want the hasStableIds enabled to speed up things
        fastAdapter!!.setHasStableIds(true)

        fastAdapter!!.getSelectExtension().isSelectable = true

        fastAdapter.getSelectExtension().multiSelect = true

        // A long click selects the item, and the long-click listener below starts the action mode
        // for that same press.
        fastAdapter.getSelectExtension().selectOnLongClick = true

        // While in action mode, a click toggles the item's selection
        fastAdapter.onPreClickListener = c0@ { v, _, item, position ->
            if (mActionModeHelper!!.actionMode != null) {
                val result = mActionModeHelper!!.onClick(item)
                val selectExt = fastAdapter.getExtension<SelectExtension<OfflineFileItem>>(SelectExtension::class.java)
                // A true result means the tap ended the action mode and cleared the selection, so
                // only a null result toggles the item.
                if (result == null) {
                    if (item.isSelected) selectExt?.deselect(position) else selectExt?.select(position)
                }
                return@c0 true
            }
            false
        }

        // Outside action mode, a click toggles an unfinished download or returns the chosen file
        fastAdapter.onClickListener = a0@ { _, _, item, position ->
            val selectExt = fastAdapter.getExtension<SelectExtension<OfflineFileItem>>(SelectExtension::class.java)
            // A plain click acts only when nothing is selected and no action mode is open;
            // otherwise it returns false and is not consumed.
            if (selectExt != null && selectExt.selections.size == 0 && mActionModeHelper!!.actionMode == null) {
                // Tapping an unfinished download starts or stops it. Tapping anything else returns
                // that item's name as EXTRA_FILE and closes.
                if (item.getInfo() != null && item.getInfo()!!.state != DownloadState.FINISHED.ordinal) {
                    toggleEvent(item.getInfo()!!, position)
                } else {
                    val resultIntent = Intent()
                    resultIntent.putExtra("EXTRA_FILE", item.getName())
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }
                return@a0 true
            }
            false
        }

        // Starts the action mode
        fastAdapter.onPreLongClickListener = { _, _, item, position ->
            mActionModeHelper!!.onLongClick(this, position) != null
        }
    }

    /**
     * Fills the sort-option template with the word for file and capitalizes the result for the
     * dialog list.
     */
    private fun getSortByChoice(id: Int): String {
        return StringUtils.capitalize(
                StringFormatter.format(getString(id),
                        getString(StringResourceIds.text_item_file)))
    }

    /**
     * Builds the toast text by placing the filled sort-option phrase into the sorted-by template.
     */
    private fun getSortedByMessage(id: Int): String {
        return StringFormatter.format(
                getString(StringResourceIds.toast_sorted_by),
                StringFormatter.format(getString(id),
                        getString(StringResourceIds.text_item_file)))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The home button closes with RESULT_CANCELED, the same as back.
                setResult(Activity.RESULT_CANCELED)
                finish()
                true
            }
            ViewIds.menu_sort -> {
                // The order of the choices matches the mSortBy codes, so the picked index can be
                // stored directly: 0 is by name and 1 is by date.
                val choices = arrayOf(getSortByChoice(StringResourceIds.toast_sort_by_name), getSortByChoice(StringResourceIds.toast_sort_by_last_modified_date))

                DialogHelper.showItemsWithNegative(this, choices,
                        StringResourceIds.title_sort_by,
                        { which ->
                            mSortBy = which
                            // Passing true makes sortBy show a toast naming the new order.
                            sortBy(true)
                            supportInvalidateOptionsMenu()
                        }, StringResourceIds.action_cancel)
                super.onOptionsItemSelected(item)
            }

            ViewIds.menu_download -> {
                val resultIntent = Intent()
                // Closes with RESULT_OK but with an empty EXTRA_FILE instead of a file name.
                resultIntent.putExtra("EXTRA_FILE", "")
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
                super.onOptionsItemSelected(item)
            }

            ViewIds.menu_sync -> {
                DialogHelper.showYesNoDialog(this, StringResourceIds.menu_offline_elevation,
                        StringResourceIds.message_hgt_verify,
                        {
                            this@DownloadFastAdapterActivity.run {
                                // verifyFiles hands back the names of the files that failed the
                                // check; an empty result shows the success message instead.
                                ElevationManager.getInstance().verifyFiles(this@DownloadFastAdapterActivity) { names ->
                                    if (names.isNotEmpty()) {
                                        // list the failed files, at most ten of them
                                        val builder = StringBuilder(getString(StringResourceIds.message_hgt_verify_fail))
                                        builder.append("\n")
                                        for (i in names.indices) {
                                            builder.append(names[i])
                                            builder.append("\n")
                                            // Names at indexes 0 to 9 are listed, and "..."
                                            // follows the tenth. So eleven names show ten and
                                            // "...", and a list of exactly ten also ends with
                                            // "...".
                                            if (i > 8) {
                                                builder.append("...")
                                                break
                                            }
                                        }
                                        // Update passes the failed names to downloadFiles, which
                                        // deletes them and returns them to the caller; Delete only
                                        // removes them from the list and from disk.
                                        DialogHelper.showThreeButtonsWithText(this@DownloadFastAdapterActivity,
                                                StringResourceIds.menu_offline_elevation, builder.toString(),
                                                { downloadFiles(names) }, StringResourceIds.action_update,
                                                { }, StringResourceIds.action_cancel,
                                                { deleteFiles(names) }, StringResourceIds.action_delete)
                                    } else {
                                        DialogHelper.showMessageOnly(this@DownloadFastAdapterActivity,
                                                StringResourceIds.menu_offline_elevation,
                                                StringResourceIds.message_hgt_verify_ok, StringResourceIds.button_ok)
                                    }
                                }
                            }
                        }, StringResourceIds.button_ok, {
                }, StringResourceIds.action_cancel)
                super.onOptionsItemSelected(item)
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Removes the given items from the list, deletes their files from EXTRA_FOLDER, and drops
     * their downloads from the manager. It empties the given set as items are matched and stops
     * once the set is empty.
     */
    fun deleteFiles(names: MutableSet<OfflineFileItem>) {
        // Walking from the last index down means each removal shifts only positions that were
        // already visited.
        for (i in mItemAdapter!!.adapterItemCount - 1 downTo 0) {
            val item = mItemAdapter!!.getAdapterItem(i)
            if (names.contains(item)) {
                mItemAdapter!!.remove(i)
                val folder = intent.getStringExtra("EXTRA_FOLDER")!!
                FileUtils.deleteFile(this, folder, item!!.getName()!!, "")
                if (item.getInfo() != null) {
                    mDownloadManager!!.removeDownload(item.getInfo())
                }
                names.remove(item)
                if (names.isEmpty())
                    break
            }
        }
    }

    private fun deleteFiles(names: Array<String>) {
        // Copying the names into a set merges duplicates, so the early stop triggers once each
        // distinct name has been found. A name with no matching item keeps the loop running down
        // to index 0.
        val set = HashSet<String>()
        set.addAll(names)
        for (i in mItemAdapter!!.adapterItemCount - 1 downTo 0) {
            val item = mItemAdapter!!.getAdapterItem(i)
            if (set.contains(item!!.getName())) {
                mItemAdapter!!.remove(i)
                val folder = intent.getStringExtra("EXTRA_FOLDER")!!
                FileUtils.deleteFile(this, folder, item!!.getName()!!, "")
                if (item.getInfo() != null) {
                    mDownloadManager!!.removeDownload(item.getInfo())
                }
                set.remove(item.getName())
                if (set.isEmpty())
                    break
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(MenuIds.offline_file_list, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Re-sorts for mSortBy 0 or 1 and shows a toast only when refresh is true; any other value
     * does nothing.
     */
    private fun sortBy(refresh: Boolean) {
        when (mSortBy) {
            0 -> {
                sortByName()
                if (refresh)
                    ToastHelper.showToast(this, getSortedByMessage(StringResourceIds.toast_sort_by_name))
            }
            1 -> {
                sortByDate()
                if (refresh)
                    ToastHelper.showToast(this, getSortedByMessage(StringResourceIds.toast_sort_by_last_modified_date))
            }
        }
    }

    /**
     * Re-applying the comparator makes the sorted list reorder itself. The comparator reads
     * mSortBy, so sortByName and sortByDate set up the same thing.
     */
    private fun sortByName() {
        val comparator = getComparator()
        mSortedAdapter!!.withComparator(comparator, true)
    }

    private fun sortByDate() {
        val comparator = getComparator()
        mSortedAdapter!!.withComparator(comparator, true)
    }

    /**
     * Stops a running or waiting download and restarts a stopped or failed one at its adapter
     * position. Other states, such as FINISHED, are left unchanged.
     */
    private fun toggleEvent(track: DownloadInfo, pos: Int) {
        when (DownloadState.valueOf(track.state)) {
            DownloadState.STARTED,
            DownloadState.WAITING -> {
                mDownloadManager!!.stopDownload(track)
            }
            DownloadState.STOPPED,
            DownloadState.ERROR -> {
                // An exception thrown while restarting is caught and not reported.
                try {
                    mDownloadManager!!.startDownload(mFastAdapter!!, pos)
                } catch (e: Exception) {
                }
            }
            else -> {
            }
        }
    }

    /**
     * Back closes with RESULT_CANCELED by calling finish directly instead of calling the
     * superclass method.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Handles the file_action menu shown while items are selected: select all, share and delete.
     */
    inner class ActionBarCallBack: ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            return true
        }

        /**
         * Returning false tells the framework that the menu was not changed here.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            val itemId = item.itemId
            if (itemId == ViewIds.menu_select_all) {
                val count = mFastAdapter!!.itemCount
                val selectExt = mFastAdapter!!.getExtension<SelectExtension<OfflineFileItem>>(SelectExtension::class.java)
                if (selectExt != null) {
                    // Select all works as a toggle: when every item is already selected it clears
                    // the selection, and otherwise it selects all.
                    if (selectExt.selections.size == count) {
                        selectExt.deselect()
                    } else {
                        selectExt.select()
                    }
                }
                return true
            } else if (itemId == ViewIds.menu_share) {
                val selectExt = mFastAdapter!!.getExtension<SelectExtension<OfflineFileItem>>(SelectExtension::class.java)
                if (selectExt != null) {
                    val downloaded = selectExt.selectedItems
                    val filenames = ArrayList<String>()
                    for (item in downloaded) {
                        val fileName = item.getName()
                        // Each shared entry is the full path, made of the folder resolved from
                        // EXTRA_FOLDER, the path separator and the item name.
                        val folder = FileUtils.getFolderFile(this@DownloadFastAdapterActivity, getIntent().getStringExtra("EXTRA_FOLDER")!!)
                        filenames.add(folder.toString() + File.separator + fileName)
                    }
                    ClipboardHelper.shareFiles(this@DownloadFastAdapterActivity, filenames)
                }
                return true
            } else if (itemId == ViewIds.menu_delete) {
                val selectExt = mFastAdapter!!.getExtension<SelectExtension<OfflineFileItem>>(SelectExtension::class.java)
                if (selectExt != null) {
                    val names = selectExt.selectedItems
                    if (names.size > 0) {
                        // More than one selected item switches both the message template and the
                        // noun to their plural forms.
                        val plural = names.size != 1
                        val message = StringFormatter.format(
                                getString(if (plural)
                                    StringResourceIds.message_delete_items
                                else
                                    StringResourceIds.message_delete_item),
                                getString(if (plural)
                                    StringResourceIds.text_item_files
                                else
                                    StringResourceIds.text_item_file))
                        DialogHelper.showDeleteConfirm(this@DownloadFastAdapterActivity, StringResourceIds.title_delete, message, names.size) {
                            deleteFiles(names)
                        }
                        // The action mode closes as soon as the dialog is shown, before the user
                        // confirms; deleteFiles runs only from the confirm callback.
                        mode.finish()
                    }
                }
                return true
            }
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
        }
    }
}
