/*
 * Screen that turns a list of archive URLs from its launching intent into download entries,
 * reconciles them with stored download records, and shows the stored records in a swipeable list
 * with per-row start, pause, open and delete actions. onCreate first runs buildDownloadList, which
 * passes entries to database, then reads the records back, repairs finished ones whose file is
 * gone, and wraps them in a DownloadListManager that DownloadAdapter and DownloadItemHolder share.
 * Each holder is both the row's view cache and the object passed to startDownload, and it redraws
 * itself only from its downloadInfo.
 */
package com.solriza.downloadlib;

import com.dorvodor.photographertools.common.R;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.solriza.downloadlib.download.DownloadCompleteListener;
import com.solriza.downloadlib.download.DownloadInfo;
import com.solriza.downloadlib.download.DownloadListManager;
import com.solriza.downloadlib.download.DownloadRegistry;
import com.solriza.downloadlib.download.DownloadStatus;
import com.solriza.downloadlib.download.DownloadViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.a.d_2;

public class DownloadActivity extends BaseActivity {

    ImageView backButton, deleteButton;

    private ListView listView;
    private DownloadAdapter adapter;
    private DownloadListManager downloadList;

    /**
     * Default screen title. A non-empty "fileCategory" extra replaces it, and it is stored as each
     * new entry's fileCategory, so the record lookup in buildDownloadList also uses this title.
     */
    String title = "Elevation";

    /**
     * Target directory from the "filePath" extra. It becomes each entry's sdPath and the prefix of
     * its filePath.
     */
    private String filePath;
    private ArrayList<String> urls;
    /**
     * Copied onto every entry built in buildDownloadList. It is false when the extra is absent.
     */
    private boolean unzip;
    private boolean firstLaunch = true;

    /**
     * download db
     */
    private org.a.a_2 database;

    /**
     * The steps run in a fixed order. database is set before buildDownloadList and the read-back
     * use it, and downloadList is built before the adapter is attached, because getView reads it.
     */
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_download);


        /**
         * download db connection
         */
        database = d_2.a(new org.a.a_2.a_3()
                .a("download")
                .a(1));

        /*
        * category name
        * */
        String category = getIntent().getStringExtra("fileCategory");
        // A null or empty extra keeps the default title.
        if (category != null && !category.equals("")) {
            title = category;
        }
        TextView txtNavText = (TextView) findViewById(R.id.txt_toolbar_center);
        txtNavText.setText(title);


        // May be null. The copy below then stays empty and buildDownloadList returns at once.
        urls = getIntent().getStringArrayListExtra("urls");
        filePath = getIntent().getStringExtra("filePath");
        unzip = getIntent().getBooleanExtra("unzip", false);

        listView = (ListView) findViewById(R.id.lv_download);
        backButton = (ImageView) findViewById(R.id.iv_back);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming calls downloadList.removeAll and then redraws the list. Cancelling
                // does nothing.
                ConfirmDialog.getInstance(DownloadActivity.this).show(v, "Warning", "Are you sure to delete all files? ", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm(String msg) {
                        downloadList.removeAll();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        deleteButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //download
        ArrayList<String> selectUrls = new ArrayList<>();
        if (urls != null && urls.size() > 0) {
            selectUrls.clear();
            selectUrls.addAll(urls);
        }
        // The returned list is discarded. The entries reach the screen only through what
        // buildDownloadList passes to database, which is read back below.
        buildDownloadList(selectUrls);

        //view update
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<>();
        try {
            // A read failure of type org.a.e.b_2 is printed and leaves the list empty, so the
            // screen shows no rows instead of failing.
            List<DownloadInfo> list = database.b(DownloadInfo.class);
            if (list != null && list.size() > 0) {
                downloadInfoList.clear();
                downloadInfoList.addAll(list);
            }
        } catch (org.a.e.b_2 e) {
            e.printStackTrace();
        }

        for (int i = 0; i < downloadInfoList.size(); i++) {
            DownloadInfo infoItem = downloadInfoList.get(i);
            //finished downloads whose file is gone are reset to stopped
            if (infoItem.getProgress() == 100) {
                // Progress 100 marks an entry as finished, whatever state was stored with it.
                infoItem.setState(DownloadStatus.FINISHED);
                // The finished file is expected at sdPath + "/" + fileName. If it is missing, the
                // entry is reset to a stopped download at zero progress.
                File newFileName = new File(infoItem.getSdPath() + "/" + infoItem.getFileName());
                if (!newFileName.exists()) {
                    infoItem.setState(DownloadStatus.STOPPED);
                    infoItem.setProgress(0);
                    // fileName is rebuilt by stripping sdPath from filePath and then removing
                    // every slash. For example, filePath "/sd/maps/region.tar.gz" with sdPath
                    // "/sd/maps" gives "/region.tar.gz" and then "region.tar.gz".
                    infoItem.setFileName(infoItem.getFilePath().replace(infoItem.getSdPath(), "").replace("/", ""));
                }
                downloadInfoList.set(i, infoItem);
            }
            // Every loaded entry gets autoStart, so getView taps its action button once when the
            // row is first drawn, unless the entry is finished.
            infoItem.setAutoStart(true);
            downloadInfoList.set(i, infoItem);
        }

        DownloadInfoUtils.prepare(downloadInfoList);
        downloadList = new DownloadListManager(downloadInfoList);

        adapter = new DownloadAdapter();
        listView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // firstLaunch becomes false on the first resume and stays false for the rest of the
        // activity's life.
        firstLaunch = false;
    }

    /**
     * Creates download entries for the given urls and syncs them with the download db.
     */
    private ArrayList<DownloadInfo> buildDownloadList(ArrayList<String> urlList) {
        // Null or empty input returns null without touching database.
        if (urlList == null || urlList.size() == 0) {
            return null;
        }
        try {
            // Duplicate URLs collapse into one entry. HashSet order is unspecified, so the entries
            // and their ids need not follow the intent's order.
            HashSet<String> hashSet = new HashSet<String>(urlList);
            ArrayList<String> newUrlList = new ArrayList<String>(hashSet);

            ArrayList<DownloadInfo> downloadInfoList = new ArrayList<>();

            if (newUrlList != null) {
                for (int i = 0; i < newUrlList.size(); i++) {
                    DownloadInfo downloadInfo = new DownloadInfo();
                    String url = newUrlList.get(i);

                    downloadInfo.setUrl(url);
                    downloadInfo.setUnzip(unzip);

                    String fname = "";
                    // The file name is whatever follows "fname=". If the marker is missing or
                    // appears more than once, fArr has a different length, fname stays "" and
                    // fullPath is just filePath.
                    String[] fArr = url.split("fname=");
                    String fullPath = filePath;
                    // For example, a URL ending in "fname=region" with filePath "/sd/maps" gives
                    // fname "region.tar.gz" and fullPath "/sd/maps/region.tar.gz". A name that
                    // already contains ".tar.gz" is used unchanged.
                    if (fArr.length == 2) {
                        if (fArr[1].contains(".tar.gz")) {
                            // Checking for a trailing slash on filePath avoids a doubled
                            // separator.
                            if (fullPath.endsWith("/")) {
                                fullPath = fullPath + fArr[1];
                            } else {
                                fullPath = fullPath + "/" + fArr[1];
                            }
                            fname = fArr[1];
                        } else {
                            if (fullPath.endsWith("/")) {
                                fullPath = fullPath + fArr[1] + ".tar.gz";
                            } else {
                                fullPath = fullPath + "/" + fArr[1] + ".tar.gz";
                            }
                            fname = fArr[1] + ".tar.gz";
                        }
                    }

                    downloadInfo.setSdPath(filePath);
                    downloadInfo.setFilePath(fullPath);
                    downloadInfo.setFileCategory(title);
                    downloadInfo.setAutoResume(true);
                    downloadInfo.setAutoRename(false);
                    downloadInfo.setUnzip(unzip);
                    downloadInfo.setFileName(fname);
                    downloadInfo.setLabel(fname);
                    downloadInfo.setAutoStart(true);
                    // Adding the loop index keeps ids distinct within one batch even when the
                    // clock does not advance between iterations.
                    downloadInfo.setId(System.currentTimeMillis() + i);

                    downloadInfoList.add(downloadInfo);
                }
            }

            for (int i = 0; i < downloadInfoList.size(); i++) {
                DownloadInfo infoItem = downloadInfoList.get(i);
                // Stored records are looked up with this entry's url, sdPath and fileCategory
                // values.
                List<DownloadInfo> list = database.c(DownloadInfo.class)
                        .a("url", "=", infoItem.getUrl())
                        .b("sdPath", "=", infoItem.getSdPath())
                        .b("fileCategory", "=", infoItem.getFileCategory())
                        .g();

                // A match means the URL was handled before. The branches below decide whether the
                // stored record or the fresh entry survives.
                if (list != null && list.size() > 0) {
                    //already downloading or finished
                    if (list.size() > 1) {
                        // With several matches, each match's file is deleted if present and the
                        // record is passed to database.c. Only the fresh entry is then passed to
                        // database.a. The file checked is built from the fresh entry's fileName
                        // under each match's sdPath.
                        for (int j = 0; j < list.size(); j++) {
                            DownloadInfo deleteInfo = list.get(j);
                            File deleteFilePath = new File(deleteInfo.getSdPath() + "/" + infoItem.getFileName());
                            if (deleteFilePath.exists()) {
                                deleteFilePath.delete();
                            }
                            database.c(deleteInfo);
                        }
                        database.a(infoItem);
                    } else {
                        // With exactly one match, the stored record takes over the fresh entry's
                        // id and gets autoStart, so an unfinished download keeps its saved
                        // progress and state for resuming.
                        DownloadInfo oldInfoData = list.get(0);
                        database.c(oldInfoData);
                        oldInfoData.setAutoStart(true);
                        oldInfoData.setId(infoItem.getId());

                        // A stored finished record is kept only if its file is still on disk.
                        // Otherwise the fresh entry, with default progress, replaces it.
                        if (oldInfoData.getProgress() == 100) {
                            oldInfoData.setState(DownloadStatus.FINISHED);
                            File deleteFilePath = new File(oldInfoData.getSdPath() + "/" + oldInfoData.getFileName());
                            if (deleteFilePath.exists()) {
                                infoItem = oldInfoData;
                            }
                        } else {
                            infoItem = oldInfoData;
                        }

                        // The chosen entry goes back into the batch and is passed to database.a.
                        downloadInfoList.set(i, infoItem);
                        database.a(infoItem);
                    }
                } else {
                    //new download
                    database.a(infoItem);
                }
            }

            return downloadInfoList;
        } catch (Exception e) {
            // Any exception, including a null filePath reaching endsWith, is logged and makes the
            // result null. Entries processed before the failure have already been passed to
            // database.
            org.a.b.b.e.b(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Adapter over downloadList. Each row's holder drives its own start, stop and redraw, so the
     * adapter only recycles rows, resets swipe state and triggers auto-starts.
     */
    private class DownloadAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private Context context;

        DownloadAdapter() {
            context = getBaseContext();
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // downloadList is assigned before the adapter in onCreate, and this guard keeps the
            // count at zero while it is null.
            if (downloadList == null) {
                return 0;
            } else {
                return downloadList.getCount();
            }
        }

        @Override
        public Object getItem(int position) {
            return downloadList.getDownloadInfo(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when entries are removed.
            return position;
        }

        @Override
        public View getView(final int position, View rowView, ViewGroup parent) {
            DownloadInfo downloadInfo = downloadList.getDownloadInfo(position);

            final DownloadItemHolder itemHolder;

            // A new row builds its holder, which binds the views and the entry and draws them. The
            // holder is kept in the row's tag for reuse.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.item_download, null);
                itemHolder = new DownloadItemHolder(rowView, downloadInfo);
                rowView.setTag(itemHolder);
                itemHolder.refresh();
            } else {
                // A recycled row's holder is rebound to this position's entry and redrawn.
                itemHolder = (DownloadItemHolder) rowView.getTag();
                itemHolder.update(downloadInfo);

                // A recycled row may still be swiped open from its previous entry. An open state
                // snaps it from -85dp back to 0 with a zero-length animation, before bindItem
                // replaces the state.
                Object obj = itemHolder.itemLayout.getTag();
                if (obj instanceof SwipeHelper.SwipeState) {
                    SwipeHelper.SwipeState state = (SwipeHelper.SwipeState) obj;
                    if (state.open) {
                        float w = -1 * SwipeHelper.dpToPx(DownloadActivity.this, 85);
                        ObjectAnimator.ofFloat(itemHolder.itemLayout, "translationX", new float[]{w, 0.0F}).setDuration(0).start();
                    }
                }
            }

            // bindItem installs a closed SwipeState for this position and a fresh touch listener.
            itemHolder.bindItem(position, itemHolder);

            // An auto-start entry that is not finished gets one simulated tap, which runs
            // onActionClick: stopped or errored entries start, and started or waiting ones stop.
            // Clearing autoStart and calling updateDownloadInfo afterwards keeps later redraws of
            // the row from tapping again.
            if (downloadInfo.isAutoStart() && downloadInfo.getState().value() != DownloadStatus.FINISHED.value()) {
                itemHolder.actionButton.performClick();

                downloadInfo.setAutoStart(false);
                downloadList.updateDownloadInfo(position);
            }

            // Every draw of an unfinished row, meaning its state value is below FINISHED, calls
            // startDownload with this holder. Exceptions are dropped, so a failed call leaves the
            // row as drawn.
            if (downloadInfo.getState().value() < DownloadStatus.FINISHED.value()) {
                try {
                    downloadList.startDownload(downloadInfo.getUrl(), downloadInfo.getFileName(), downloadInfo.getFilePath(), downloadInfo.isAutoResume(), downloadInfo.isAutoRename(), itemHolder);
                } catch (Exception ignored) {
                    //ignored
                }
            }

            return rowView;
        }
    }

    /**
     * Row view cache and download callback in one. Every callback ignores its arguments and
     * redraws from the inherited downloadInfo, which update rebinds when the row is recycled.
     */
    public class DownloadItemHolder extends DownloadViewHolder {
        /**
         * The sliding part of the row. Its tag holds the SwipeState that getView checks on
         * recycle.
         */
        public LinearLayout itemLayout;
        public Button deleteButton;

        TextView nameView, progressView;
        DonutProgress donutProgress;
        ImageView actionButton;


        /**
         * Runs on every getView, so each draw gets a new closed SwipeState and a new SwipeHelper
         * and GestureDetector. Swipe progress is not carried across redraws.
         */
        public void bindItem(final int position, final DownloadItemHolder holder) {
            SwipeHelper.SwipeState state = new SwipeHelper.SwipeState();
            state.setPosition(position);
            state.setOpen(false);
            holder.itemLayout.setTag(state);

            holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
                SwipeHelper helper = new SwipeHelper();
                final GestureDetector gestureDetector = new GestureDetector(helper);
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The helper is created without a row or context, so both are set on each
                    // event.
                    helper.setItemView(holder.itemLayout);
                    helper.setContext(DownloadActivity.this);
                    // A cancel, delivered for example when the list intercepts the gesture to
                    // scroll, is settled here before the event also reaches the gesture detector.
                    // helper.state 1 passes false to finishSwipe, and any other value passes true.
                    if(MotionEvent.actionToString(event.getAction()).equals("ACTION_CANCEL")) {
                        if (helper.state == 1) {
                            helper.finishSwipe(false);
                        } else {
                            helper.finishSwipe(true);
                        }
                    }
                    return gestureDetector.onTouchEvent(event);
                }
            });

            // The revealed delete button asks for confirmation before removing this row's entry.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDeleteClick(view);
                }
            });
        }

        /**
         * bindViews runs after super, so the inherited downloadInfo is set before the first
         * refresh.
         */
        public DownloadItemHolder(View view, DownloadInfo downloadInfo) {
            super(view, downloadInfo);
            bindViews(view);
        }

        private void bindViews(View view) {
            nameView = (TextView) view.findViewById(R.id.txt_name);
            progressView = (TextView) view.findViewById(R.id.txt_progress);
            donutProgress = (DonutProgress) view.findViewById(R.id.donut_progress);
            actionButton = (ImageView) view.findViewById(R.id.btn_start);
            deleteButton = (Button) view.findViewById(R.id.btn_delete);
            itemLayout = (LinearLayout) view.findViewById(R.id.llayout_item);

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClick(v);
                }
            });
            // This first refresh shows the entry's state as soon as the row is built.
            refresh();
        }

        /**
         * Action button handler, also reached by getView's simulated tap. It stops started or
         * waiting entries, starts stopped or errored ones and opens a finished file. Any other
         * state does nothing.
         */
        private void onActionClick(View v) {
            DownloadStatus status = downloadInfo.getState();

            switch (status) {
                case STARTED:
                case WAITING:
                    downloadList.stopDownload(downloadInfo);
                    break;
                case STOPPED:
                case ERROR:
                    try {
                        // Start failures are swallowed, leaving the row with its stopped or error
                        // look.
                        downloadList.startDownload(downloadInfo.getUrl(), downloadInfo.getFileName(), downloadInfo.getFilePath(), downloadInfo.isAutoResume(), downloadInfo.isAutoRename(), this);
                    } catch (Exception e) {
                    }
                    break;
                case FINISHED:
                    //hand the finished file to the listener and close
                    String filePathName = "";
                    // The path gets exactly one separator. sdPath "/sd/maps" or "/sd/maps/" with
                    // fileName "region.tar.gz" both give "/sd/maps/region.tar.gz".
                    if (downloadInfo.getSdPath().endsWith("/")) {
                        filePathName = filePathName + downloadInfo.getSdPath();
                    } else {
                        filePathName = filePathName + downloadInfo.getSdPath() + "/";
                    }

                    // The listener comes from the DownloadRegistry singleton. Without one, the
                    // screen still closes.
                    DownloadCompleteListener downloadCompleteListener = DownloadRegistry.getInstance().getCompleteListener();

                    if (downloadCompleteListener != null) {
                        downloadCompleteListener.onDownloadComplete(downloadInfo, filePathName + downloadInfo.getFileName());
                    }
                    finish();
                    break;
            }
        }

        /**
         * delete dialog
         */
        private void onDeleteClick(View v) {
            ConfirmDialog.getInstance(DownloadActivity.this).show(v, "Warning", "Are you sure to delete this file?", new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm(String msg) {
                    // Removal errors are swallowed. The list is redrawn only when removeDownload
                    // returns normally.
                    try {
                        downloadList.removeDownload(downloadInfo);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }


        /**
         * Rebinding through the inherited update and then redrawing keeps a recycled row from
         * showing the previous entry's name and progress.
         */
        @Override
        public void update(DownloadInfo downloadInfo) {
            super.update(downloadInfo);
            refresh();
        }

        @Override
        public void onWaiting() {
            refresh();
        }

        @Override
        public void onStarted() {
            refresh();
        }

        /**
         * total and current are ignored. The shown percentage is whatever downloadInfo holds when
         * the callback runs.
         */
        @Override
        public void onLoading(long total, long current) {
            refresh();
        }

        @Override
        public void onSuccess(File result) {
            refresh();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            refresh();
        }

        @Override
        public void onCancelled(org.a.b.a_2.c_2 cancelledException) {
            refresh();
        }

        public void refresh() {
            updateViews();
        }

        private void updateViews() {
            // Returns early while no entry is bound.
            if (downloadInfo == null) {
                return;
            }

            if (nameView != null) {
                nameView.setText(downloadInfo.getFileName());
            }

            // Every status branch below overwrites this number with a status text, so the
            // percentage stays visible only on the donut.
            if (progressView != null) {
                progressView.setText("" + downloadInfo.getProgress());
            }

            if (donutProgress != null) {
                donutProgress.setDonut_progress("" + downloadInfo.getProgress());
            }

            DownloadStatus status = downloadInfo.getState();

            // Started and waiting show pause. Stopped, error and any unlisted state show play.
            // Finished shows info and hides the donut.
            switch (status) {
                case STARTED:
                case WAITING:
                    actionButton.setImageResource(R.drawable.label_pause);
                    progressView.setText(DownloadActivity.this.getString(R.string.text_downloading));

                    donutProgress.setVisibility(View.VISIBLE);
                    break;
                case STOPPED:
                case ERROR:
                    actionButton.setImageResource(R.drawable.label_play);
                    progressView.setText(DownloadActivity.this.getString(R.string.text_paused));
                    donutProgress.setVisibility(View.VISIBLE);
                    break;
                case FINISHED:
                    actionButton.setImageResource(R.drawable.label_info);
                    progressView.setText(DownloadActivity.this.getString(R.string.text_success));
                    donutProgress.setVisibility(View.INVISIBLE);
                    break;
                default:
                    actionButton.setImageResource(R.drawable.label_play);
                    progressView.setText(DownloadActivity.this.getString(R.string.text_paused));

                    donutProgress.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
