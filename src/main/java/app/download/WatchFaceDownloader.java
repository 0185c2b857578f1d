/*
 * Downloads a watch face's binary and preview GIF with the system DownloadManager into a per-face
 * subfolder of this app's external files directory, and writes an infos.xml beside them. On
 * Android 8 through 10 it then moves that folder's contents into another app's watch_skin_local
 * folder under Android/data. startDownload must run first, because it sets folderName,
 * downloadManager and the two ids that downloadReceiver and isDownloadComplete read. On each
 * broadcast the receiver re-queries both ids and acts only when both report success. Results go to
 * the public callback, which may be null.
 */
package app.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.telvifen.mibandwatchfaces.Model.Model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class WatchFaceDownloader {

    public interface DownloadCallback {
        void onComplete();

        void onFailed();
    }

    /**
     * Runs for each broadcast the receiver gets. It does not use which download the broadcast
     * names and re-checks both stored ids instead, so nothing happens until both downloads have
     * succeeded.
     */
    final public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // startDownload sets this field; the system service is fetched here only while it is
            // still null.
            DownloadManager downloadManager = WatchFaceDownloader.this.downloadManager;
            if (downloadManager == null) {
                downloadManager = (DownloadManager) WatchFaceDownloader.this.context.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            // The && short-circuits, so the GIF's row is queried only after the binary reports
            // success.
            if (isDownloadComplete(
                            WatchFaceDownloader.this,
                            downloadManager,
                            WatchFaceDownloader.this.binDownloadId)
                    && isDownloadComplete(
                            WatchFaceDownloader.this,
                            downloadManager,
                            WatchFaceDownloader.this.gifDownloadId)) {
                // Only these versions can write into the Mi Fit app's external data folder
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    try {
                        // Builds the target's parent chain first, because File.mkdir below creates
                        // only one level and fails when its parent is missing.
                        createDirectories();
                        Log.d("mibandDMove","file moved");
                        // The destination is named after folderName, so each watch face gets its
                        // own subfolder; for example, folderName "face" ends in
                        // watch_skin_local/face.
                        File devDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/com.xiaomi.hm.health/files/watch_skin_local/" + folderName);
                        if(!devDir.exists()) {
                            // The mkdir result is only logged. If the folder still does not exist,
                            // Files.move throws an IOException and the catch reports onFailed.
                            final boolean result = devDir.mkdir();
                            if(result) {
                                Log.d("mibandMove","directory ban gai");
                            } else {
                                Log.d("mibandMove","directory ni bni ");
                            }
                        }
                        // Lists the app-private source folder that startDownload filled with the
                        // binary, the GIF and infos.xml.
                        for (String fileName : context.getExternalFilesDir(folderName).list()) {
                            // java.nio.file needs API 26, which the version check above
                            // guarantees. REPLACE_EXISTING overwrites files left from an earlier
                            // download of the same face instead of throwing.
                            Files.move(
                                    (new File(
                                            context.getExternalFilesDir(folderName), fileName)).toPath(),
                                    (new File(devDir, fileName)).toPath(),
                                    StandardCopyOption.REPLACE_EXISTING);
                        }
                        Log.d("mibandDMove","file moved");
                        if (callback != null) {
                            callback.onComplete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }


                } else if (callback != null) {
                    callback.onComplete();
                }
            }
        }
    };

    /**
     * Apart from context and callback, startDownload sets these fields. The receiver reads
     * folderName and both ids, so they describe only the most recent startDownload call.
     */
    public DownloadManager downloadManager;
    /**
     * Gains two ids per startDownload call, binary first and then GIF; nothing here removes them.
     */
    public ArrayList<Long> downloadIds = new ArrayList<>();
    public Context context;
    public String folderName;
    public long binDownloadId;
    public long gifDownloadId;
    /**
     * May stay null; every use above checks it first.
     */
    public DownloadCallback callback;

    /**
     * Returns true only when the id has a row whose status equals STATUS_SUCCESSFUL. A missing row
     * (unknown or removed id) or a pending, running, paused or failed status gives false, and the
     * cursor is closed on both paths.
     */
    public static boolean isDownloadComplete(WatchFaceDownloader watchFaceDownloader, DownloadManager downloadManager, long downloadId) {
        boolean flag = true;
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor c = downloadManager.query(query.setFilterById(downloadId));
        if (!c.moveToFirst()) {
            c.close();
            return false;
        }
        if (c.getInt(c.getColumnIndex("status")) != DownloadManager.STATUS_SUCCESSFUL) {
            c.getInt(c.getColumnIndex("reason"));
            flag = false;
        }
        c.close();
        return flag;
    }

    public WatchFaceDownloader(Context context) {
        this.context = context;
    }

    /**
     * Creates only the missing levels of the three-level path, parent before child, since each
     * mkdir makes a single directory. Its results are not checked, so a failure shows up only when
     * later file operations fail.
     */
    public void createDirectories()
    {
        File devDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/com.xiaomi.hm.health");
        File devDir2 = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/com.xiaomi.hm.health/files");
        File devDir3 = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/com.xiaomi.hm.health/files/watch_skin_local");
        if(devDir.exists()) {
            if(devDir2.exists()){
                if(devDir3.exists()){
                }else{
                    devDir3.mkdir();
                }
            } else{
                devDir2.mkdir();
                devDir3.mkdir();
            }
        } else{

            devDir.mkdir();
            devDir2.mkdir();
            devDir3.mkdir();
        }

    }

    /**
     * Both requests are queued without waiting. infos.xml is written at once into the same folder,
     * so the receiver later moves it together with the downloads.
     */
    public void startDownload(Model f) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The folder name is the binary's file name up to its first dot: "face.v2.bin" gives
        // "face", and a name without dots is used whole.
        String fileName = f.getBinFileName().split("\\.")[0];
        folderName = fileName;
        // fileName now holds the remote source handed to the request, not a file name.
        fileName = f.getBinFile();
        String gifFileName = f.getGifFile();
        Uri binUri = Uri.parse("file://"+new File(context.getExternalFilesDir(folderName) + File.separator + f.getBinFileName()));
        Uri gifUri = Uri.parse("file://"+new File(context.getExternalFilesDir(folderName) + File.separator +f.getGifFileName()));
        File infosFile = new File(context.getExternalFilesDir(folderName) + File.separator + "infos.xml");
        DownloadManager.Request requestbin = new DownloadManager.Request(Uri.parse(fileName));
        requestbin.setDescription("Watch Face File");
        requestbin.setTitle("Downloading");
        // Only the binary request sets this visibility; the GIF request keeps the default.
        requestbin.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        requestbin.setDestinationUri(binUri);
        // enqueue returns at once with the id the receiver checks later.
        binDownloadId = downloadManager.enqueue(requestbin);
        downloadIds.add(binDownloadId);
        DownloadManager.Request requestgif = new DownloadManager.Request(Uri.parse(gifFileName));
        requestgif.setDescription("Watch Face File");
        requestgif.setTitle("Downloading");
        requestgif.setDestinationUri(gifUri);
        gifDownloadId = downloadManager.enqueue(requestgif);
        downloadIds.add(gifDownloadId);
        // A write failure is only printed. The queued downloads continue, and the receiver can
        // still report completion without infos.xml.
        try {
            writeInfoXml(new FileOutputStream(infosFile));
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Writes a UTF-8 document whose root watch_skin_info holds a fixed name and a time_stamp of
     * the current milliseconds since the epoch as decimal text. It closes the stream it is given,
     * so the caller must not use that stream afterward.
     */
    public void writeInfoXml(FileOutputStream fileOutputStream) throws IOException {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        xmlSerializer.setOutput(fileOutputStream, "UTF-8");
        xmlSerializer.startDocument(null, null);
        xmlSerializer.startTag(null, "watch_skin_info");
        xmlSerializer.startTag(null,"name");
        xmlSerializer.text("MiBand4");
        xmlSerializer.endTag(null,"name");
        xmlSerializer.startTag(null,"time_stamp");
        xmlSerializer.text(System.currentTimeMillis() + "");
        xmlSerializer.endTag(null,"time_stamp");
        xmlSerializer.endTag(null, "watch_skin_info");
        xmlSerializer.endDocument();
        // flush pushes buffered serializer output into the stream before it is closed.
        xmlSerializer.flush();
        fileOutputStream.close();
    }
}
