/*
 * Browses the file system as a list and lets the user pick a file, starting either from a
 * directory built from CommonUtils.getCachedDeviceId() or from the path in the "where" extra.
 * browseDirectory sets the title and, for directories, updates currentDir and calls populateList.
 * populateList rebuilds the shared entries list from ".", an optional "..", and the sorted visible
 * children, each labelled by its path relative to currentDir. A click rebuilds the full path from
 * currentDir plus the label. A file is then either opened directly or offered in a two-item dialog
 * whose choice reaches onClick to preview it or return it as the "filePath" result.
 */
package com.velrodex.sms.onlinegallery;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.base.ListBaseActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.ui.base.AppLog;
import android.widget.ArrayAdapter;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.FileItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FilePickerActivity extends ListBaseActivity implements DialogInterface.OnClickListener {
    /**
     * RELATIVE labels entries by the part of the path after currentDir; ABSOLUTE labels them by
     * file.getPath(). pathMode is fixed to RELATIVE.
     */
    private enum PathMode {ABSOLUTE, RELATIVE}

    /**
     * Set when onCreate receives a non-empty "where" extra. It makes file clicks open the file
     * directly and keeps Back from walking up the tree.
     */
    private boolean launchedWithPath = false;
    private final PathMode pathMode = PathMode.RELATIVE;
    /**
     * The same list object is handed to the adapter through setItems, so an adapter position is
     * also an index into entries.
     */
    private List<FileItem> entries = new ArrayList<FileItem>();
    /**
     * Written in onListItemClick before the options dialog is shown, and read by onClick once the
     * user picks an option.
     */
    private String selectedPath;
    private File currentDir = new File(CommonUtils.getCachedDeviceId() + "/");

    private void navigateToRoot() {
        browseDirectory(new File(CommonUtils.getCachedDeviceId()));
    }

    /**
     * The title is set before the directory check, so a non-directory path still becomes the
     * title. currentDir and the list change only for directories.
     */
    private void browseDirectory(File dir) {
        if (pathMode == PathMode.RELATIVE)
            updateTitle(dir.getAbsolutePath());
        if (dir.isDirectory()) {
            currentDir = dir;
            populateList(dir.listFiles());
        } else {
            DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            };
        }
    }

    /**
     * Case-sensitive suffix test that returns at the first match; an empty array gives false.
     */
    private boolean endsWithAny(String fileName, String[] postfixes) {

        for (String e : postfixes) {
            if (fileName.endsWith(e))
                return true;
        }
        return false;
    }

    /**
     * The item order here, preview at index 0 and attachment at index 1, is what onClick's switch
     * relies on. The activity itself is the item listener.
     */
    private Dialog createFileOptionsDialog(String path) {
        final Context context = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        String[] items = {getString(R.string.preview), getString(R.string.add_attachment)};
        ArrayAdapter adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                items);
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        File mfile = new File(path);

        // File.length() is 0 for a missing file, so the title then shows a zero size.
        builder.setTitle(getApplicationContext().getString(R.string.file_size_title) + AppUtils.formatFileSize(Long.toString(mfile.length())));
        builder.setItems(items, this);
        return builder.build();
    }

    private void populateList(File[] files) {
        entries.clear();
        // "." always comes first; clicking it re-browses currentDir and so refreshes the list.
        entries.add(new FileItem(".", getResources().getDrawable(R.drawable.ic_file_folder)));
        // For example, with /storage/emulated ".." is added because its parent is /storage, but
        // with /storage it is not, because its parent is "/".
        if (!currentDir.getParent().equals("/"))
            entries.add(new FileItem("..", getResources().getDrawable(R.drawable.ic_file_uponelevel)));
        // listFiles() gives null for an unreadable directory, and then only the "." and ".." rows
        // are shown.
        if (files != null && files.length > 0) {
            // Directories sort before files, and entries of the same kind sort by case-insensitive
            // name.
            Arrays.sort(files, new Comparator<File>() {
                public int compare(final File f1, final File f2) {
                    if (f1.isDirectory() && f2.isFile())
                        return -1;
                    else if (f1.isFile() && f2.isDirectory())
                        return 1;
                    else
                        return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });
            for (File file : files) {
                // On Unix-like systems isHidden() is true for names that start with a dot, so
                // those entries are left out.
                if (file.isHidden())
                    continue;
                Drawable d;;
                if (file.isDirectory())
                    d = getResources().getDrawable(R.drawable.ic_file_folder);
                else {
                    final String filename = file.getName();
                    // The suffix arrays are checked in the order text, image, html, video, audio,
                    // and the first match sets the icon. A suffix listed in two arrays therefore
                    // gets the earlier icon.
                    if (endsWithAny(filename, getResources().getStringArray(R.array.textEnds)))
                        d = getResources().getDrawable(R.drawable.ic_file_papers);
                    else if (endsWithAny(filename, getResources().getStringArray(R.array.imageEnds)))
                        d = getResources().getDrawable(R.drawable.ic_file_pic);
                    else if (endsWithAny(filename, getResources().getStringArray(R.array.htmlEnds)))
                        d = getResources().getDrawable(R.drawable.ic_file_web);
                    else if (endsWithAny(filename, getResources().getStringArray(R.array.videoEnds)))
                        d = getResources().getDrawable(R.drawable.ic_file_video);
                    else if (endsWithAny(filename, getResources().getStringArray(R.array.audioEnds)))
                        d = getResources().getDrawable(R.drawable.ic_file_music);
                    else
                        d = getResources().getDrawable(R.drawable.ic_file_unknow);
                }
                switch (pathMode) {
                    case RELATIVE: // Use relative paths
                        // For example, with currentDir /sdcard/Download and the file
                        // /sdcard/Download/a.txt, the label is "/a.txt". The leading slash is kept
                        // so onListItemClick can append the label straight back onto currentDir.
                        int currentPathStege = currentDir.getAbsolutePath().length();
                        entries.add(new FileItem(file.getAbsolutePath().substring(currentPathStege), d));
                        break;
                    case ABSOLUTE:
                        entries.add(new FileItem(file.getPath(), d));
                        break;
                }
            }
        }

        // A new adapter is built on every call, but it wraps the same entries list.
        FileAdapter fileList = new FileAdapter(this);
        fileList.setItems(entries);
        setListAdapter(fileList);
    }

    private void openFile(String path) {
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        // Read and write URI grants are added so the receiving app can access the data URI.
        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri fileUri = Uri.fromFile(new File(path));
        if (endsWithAny(path, getResources().getStringArray(R.array.imageEnds))) {
            Uri uri = AppUtils.findImageUriByPath(this, path);
            if (uri != null) {
                openIntent.setDataAndType(uri, "image/*");
            } else
                openIntent.setDataAndType(fileUri, "image/*");
        } else if (endsWithAny(path, getResources().getStringArray(R.array.videoEnds)))
            openIntent.setDataAndType(fileUri, "video/*");
        else if (endsWithAny(path, getResources().getStringArray(R.array.audioEnds)))
            openIntent.setDataAndType(fileUri, "audio/*");
        else if (endsWithAny(path, getResources().getStringArray(R.array.textEnds))
                || endsWithAny(path, getResources().getStringArray(R.array.htmlEnds)))
            openIntent.setDataAndType(fileUri, "text/*");
        else {
            // An unmatched extension shows the cannot-preview dialog and returns before any
            // activity is started.
            AppUtils.showSimpleDialog
                    (this, getApplicationContext().getString(R.string.retry_dialog_title), getApplicationContext()
                            .getString(R.string.cant_preview_file_message));
            return;
        }
        try {
            startActivity(openIntent);
        } catch (ActivityNotFoundException e) {
            // The same dialog covers the case where no installed app handles the intent.
            AppUtils.showSimpleDialog
                    (this, getApplicationContext().getString(R.string.retry_dialog_title), getApplicationContext()
                            .getString(R.string.cant_preview_file_message));
        }
    }

    /**
     * Hands the absolute path back to the caller under "filePath" with RESULT_OK and closes the
     * picker.
     */
    private void returnResult(String path) {
        Intent result = new Intent();
        result.putExtra("filePath", path);
        setResult(RESULT_OK, result);
        finish();
    }

    private void navigateUp() {
        // Uses the same parent test as the ".." row, so Back and ".." stop at the same level.
        if (!currentDir.getParent().equals("/"))
            browseDirectory(currentDir.getParentFile());
    }

    /**
     * setItems replaces the internal list with the caller's own list, so addItem then appends to
     * that shared list.
     */
    public class FileAdapter extends BaseAdapter {
        private Context context;
        private List<FileItem> items = new ArrayList<FileItem>();

        public FileAdapter(Context context) {
            this.context = context;
        }

        public void addItem(FileItem it) {
            items.add(it);
        }

        public boolean isMultiSelect() {
            return false;
        }

        public boolean isItemSelectable(int id) {
            return items.get(id).isSelectable();
        }

        public void setItems(List<FileItem> lItems) {
            this.items = lItems;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        public long getItemId(int i) {
            // The position doubles as the row id, and onListItemClick uses that id as an index
            // into entries.
            return i;
        }

        /**
         * A recycled view is assumed to be a FileItemView and is given the new label and icon;
         * otherwise a new view is built from the item.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            FileItemView itemView;
            if (view == null)
                itemView = new FileItemView(context, items.get(i));
            else {
                itemView = (FileItemView) view;
                itemView.setText(items.get(i).getLabel());
                itemView.setIcon(items.get(i).getIcon());
            }
            return itemView;
        }
    }

    public class FileItem implements Comparable<FileItem> {
        private Drawable icon;
        private String label;
        /**
         * Defaults to true, and only isItemSelectable reads it.
         */
        private boolean selectable = true;

        public FileItem(String label, Drawable icon) {
            this.icon = icon;
            this.label = label;
        }

        /**
         * Compares labels case-sensitively and throws IllegalArgumentException when this item's
         * label is null.
         */
        public int compareTo(FileItem file) {
            if (this.label != null)
                return this.label.compareTo(file.getLabel());
            else
                throw new IllegalArgumentException();
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }

        public boolean isSelectable() {
            return selectable;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppLog.logMessage("", "onclick:" + which);
        // The dialog is dismissed first. which is the tapped item index, so 0 previews the file, 1
        // returns it, and other values do nothing.
        dialog.dismiss();
        switch (which) {
            case 0:
                openFile(selectedPath);
                break;
            case 1:
                returnResult(selectedPath);
                break;
        }
    }

    public void modeChangeAfter() {
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        // The layout and initSuper come before any browsing, so the list exists when populateList
        // sets its adapter. A null intent, a missing "where" extra or an empty one all fall back
        // to the root directory.
        super.onCreate(icicle);
        setContentView(R.layout.base_list_activity);
        initSuper();
        Intent it = getIntent();
        String filePath = null;
        if (it != null) {
            filePath = it.getStringExtra("where");
        }
        if (TextUtils.isEmpty(filePath)) {

            navigateToRoot();
        } else {
            launchedWithPath = true;
            browseDirectory(new File(filePath));
        }
        // Scrolls the list to the top row, the "." entry.
        setSelection(0);
        setViewSkin();
        if (AdConfigManage.isAdEnabled())
            addAdView(R.id.mainlinearlayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves up a level only for a picker opened without a path and not yet at the top
        // level. Returning true consumes the key, and any other case keeps the default Back
        // behaviour.
        if (launchedWithPath == false && keyCode == KeyEvent.KEYCODE_BACK
                && !currentDir.getParent().equals("/")) {
            navigateUp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        int selectionRowID = (int) id;
        String selectedFileString = entries.get(selectionRowID).getLabel();
        // Row labels are compared to decide the action: "." refreshes, ".." goes up, and anything
        // else is treated as a path.
        if (selectedFileString.equals(".")) {
            browseDirectory(currentDir);
        } else if (selectedFileString.equals("..")) {
            navigateUp();
        } else {
            File pathForEvent = null;
            switch (pathMode) {
                case RELATIVE:
                    // After a file is handled here, the code still reaches browseDirectory below,
                    // which for a file only changes the title to its path.
                    pathForEvent = new File(currentDir.getAbsolutePath() + entries.get(selectionRowID).getLabel());
                    if (pathForEvent.isFile()) {
                        selectedPath = pathForEvent.getAbsolutePath();
                        if (launchedWithPath)
                            openFile(selectedPath);
                        else
                            createFileOptionsDialog(selectedPath).show();
                    }
                    break;
                case ABSOLUTE:
                    // In absolute mode the label is already a full path.
                    pathForEvent = new File(entries.get(selectionRowID).getLabel());
                    break;
            }
            // pathForEvent stays null only if neither case ran.
            if (pathForEvent != null)
                browseDirectory(pathForEvent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
