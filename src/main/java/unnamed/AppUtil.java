/*
 * Stores the app's recordings and offline songs. Each item's bytes go to a file in a "v-sing/"
 * folder under a root path, and one colon-separated text record per item goes to a RecordStore.
 * The root path is kept as record 1 of its own store and cached once read. getSongs and
 * getOfflineSongs each load their in-memory list once from its store. The add and remove calls
 * then update the file, the store and that list, so the lists must be loaded before those calls or
 * readRecording run. Removing an item rebuilds its store from the remaining list entries, and each
 * store is opened for one operation and closed afterwards.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStore;

public final class AppUtil
{
    private static String                   rootPath;
    /**
     * Holds the root path as its record 1, encoded with the platform default charset.
     */
    private static RecordStore              driverStore;
    /**
     * One colon-separated record per saved recording, with record ids kept contiguous from 1.
     */
    private static RecordStore              recordInfoStore;
    private static RecordStore              offlineInfoStore;
    /**
     * Recordings in store order; null until getSongs runs. readRecording indexes into it, and
     * addRecording and removeRecording update it, so getSongs has to be called before any of them.
     */
    private static Vector                   recordings;
    /**
     * Offline songs in store order; null until getOfflineSongs runs, after which addSong and
     * removeSong update it.
     */
    public static Vector                    offlineSongs;
    
    static
    {
        AppUtil.rootPath = null;
        AppUtil.driverStore = null;
        AppUtil.recordInfoStore = null;
        AppUtil.offlineInfoStore = null;
        AppUtil.recordings = null;
        AppUtil.offlineSongs = null;
    }
    
    /**
     * Opens the store, creating it when missing. A failure is swallowed and leaves the field at
     * its previous value, so callers find out only when they use it inside their own try block.
     */
    private static void openDriverStore() {
        try {
            AppUtil.driverStore = RecordStore.openRecordStore("driverstore", true);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Any failure, including a field that is still null, is swallowed.
     */
    private static void closeDriverStore() {
        try {
            AppUtil.driverStore.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    private static void openRecordInfoStore() {
        try {
            AppUtil.recordInfoStore = RecordStore.openRecordStore("recordsonginforstore", true);
        }
        catch (Exception ex) {}
    }
    
    private static void closeRecordInfoStore() {
        try {
            AppUtil.recordInfoStore.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    private static void openOfflineInfoStore() {
        try {
            AppUtil.offlineInfoStore = RecordStore.openRecordStore("offlinesonginforstore", true);
        }
        catch (Exception ex) {}
    }
    
    private static void closeOfflineInfoStore() {
        try {
            AppUtil.offlineInfoStore.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    // A name may hold ':', the field separator of the stores, so it is kept as "%3A" ('%' as "%25").
    private static String escape(final String s) {
        return StringUtil.replace(StringUtil.replace(s, "%", "%25"), ":", "%3A");
    }
    
    /**
     * Reverses escape. "%3A" is decoded before "%25" so that an escaped percent is not taken for a
     * colon. For example, the name "%3A" is stored as "%253A": the first replace finds no "%3A" in
     * it, and the second gives back "%3A".
     */
    private static String unescape(final String s) {
        return StringUtil.replace(StringUtil.replace(s, "%3A", ":"), "%25", "%");
    }
    
    /**
     * Makes sure the "v-sing/" folder exists under path, creating it hidden when new. A folder
     * that already exists counts as success, and any exception is printed and gives false.
     */
    private static boolean createFolder(final String path) {
        try {
            final String url = "file:///" + path + "v-sing/";
            final FileConnection fileConnection = (FileConnection)Connector.open(url, Connector.READ_WRITE);
            if (!fileConnection.exists()) {
                fileConnection.mkdir();
                fileConnection.setHidden(true);
            }
            fileConnection.close();
            return true;
        }
        catch (Exception e) {
            System.out.println(e);
            return false;
        }
    }
    
    /**
     * Returns the cached path, or on the first call reads record 1 of the driver store. An empty
     * store or a read error leaves the result null. Null is not cached, so the next call tries the
     * store again.
     */
    public static String getRootPath() {
        if (AppUtil.rootPath == null) {
            try {
                openDriverStore();
                if (AppUtil.driverStore.getNumRecords() > 0) {
                    final byte[] record = AppUtil.driverStore.getRecord(1);
                    AppUtil.rootPath = new String(record);
                }
                closeDriverStore();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                closeDriverStore();
            }
        }
        return AppUtil.rootPath;
    }
    
    /**
     * The folder must be creatable under path before anything is stored; otherwise the method
     * returns false and nothing changes. Record 1 is overwritten when the store has records, and a
     * record is added when it has none.
     */
    public static boolean setRootPath(final String path) {
        if (createFolder(path)) {
            try {
                openDriverStore();
                // Encoded with the default charset, matching the plain new String(record) in
                // getRootPath.
                final byte[] bytes = path.getBytes();
                if (AppUtil.driverStore.getNumRecords() > 0) {
                    AppUtil.driverStore.setRecord(1, bytes, 0, bytes.length);
                }
                else {
                    AppUtil.driverStore.addRecord(bytes, 0, bytes.length);
                }
                closeDriverStore();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                closeDriverStore();
            }
            // The cache is updated and true is returned even when the store write above threw, in
            // which case the new path is not written to the store.
            AppUtil.rootPath = path;
            return true;
        }
        return false;
    }
    
    /**
     * Writes the recording's bytes to fileName + ".rcd" in the v-sing folder, creating the file
     * hidden when new. Any exception gives false, which makes addRecording skip the store update.
     */
    private static boolean writeRecordingFile(final SongSaveTask recording) {
        try {
            final String url = "file:///" + getRootPath() + "v-sing/" + recording.fileName + ".rcd";
            System.out.println(url);
            final FileConnection fileConnection = (FileConnection)Connector.open(url, Connector.READ_WRITE);
            if (!fileConnection.exists()) {
                fileConnection.create();
                fileConnection.setHidden(true);
            }
            final OutputStream out = fileConnection.openOutputStream();
            out.write(recording.data);
            out.flush();
            out.close();
            fileConnection.close();
            return true;
        }
        catch (Exception e) {
            System.out.println(e);
            return false;
        }
    }
    
    /**
     * A file that is already gone still counts as success; only an exception gives false.
     */
    private static boolean deleteRecordingFile(final SongSaveTask recording) {
        try {
            final String url = "file:///" + getRootPath() + "v-sing/" + recording.fileName + ".rcd";
            final FileConnection fileConnection = (FileConnection)Connector.open(url, Connector.READ_WRITE);
            if (fileConnection.exists()) {
                fileConnection.delete();
            }
            fileConnection.close();
            return true;
        }
        catch (Exception e) {
            System.out.println(e);
            return false;
        }
    }
    
    /**
     * The file is written first, and the store record and list entry are added only when that
     * succeeds. Once the file is written the method returns true, even if the store update throws.
     */
    public static boolean addRecording(final SongSaveTask recording) {
        if (writeRecordingFile(recording)) {
            try {
                openRecordInfoStore();
                // Record format: songId:songName:singerName:score:recordTime:fileName, the names
                // escaped
                final StringBuffer sb = new StringBuffer();
                sb.append(recording.songId).append(":");
                sb.append(escape(recording.songName)).append(":");
                sb.append(escape(recording.singerName)).append(":");
                sb.append(recording.score).append(":");
                sb.append(recording.recordTime).append(":");
                sb.append(recording.fileName);
                final byte[] bytes = sb.toString().getBytes("UTF-8");
                AppUtil.recordInfoStore.addRecord(bytes, 0, bytes.length);
                // Appended after addRecord so list order follows record order. The list must
                // already exist from getSongs, or this throws and the exception is caught.
                AppUtil.recordings.addElement(recording);
                closeRecordInfoStore();
            }
            catch (Exception ex) {
                closeRecordInfoStore();
            }
            return true;
        }
        return false;
    }
    
    /**
     * The file is deleted first and the outcome is ignored. The entry is dropped from the list by
     * equals. The whole store is then deleted and rewritten from the remaining entries, which
     * keeps record ids contiguous from 1 in list order; getSongs reads ids 1 to count and depends
     * on that. Returns true in every case.
     */
    public static boolean removeRecording(final SongSaveTask recording) {
        deleteRecordingFile(recording);
        try {
            AppUtil.recordings.removeElement(recording);
            RecordStore.deleteRecordStore("recordsonginforstore");
            openRecordInfoStore();
            for (int i = 0; i < AppUtil.recordings.size(); ++i) {
                final SongSaveTask kept = (SongSaveTask)AppUtil.recordings.elementAt(i);
                final StringBuffer sb = new StringBuffer();
                sb.append(kept.songId).append(":");
                sb.append(escape(kept.songName)).append(":");
                sb.append(escape(kept.singerName)).append(":");
                sb.append(kept.score).append(":");
                sb.append(kept.recordTime).append(":");
                sb.append(kept.fileName);
                final byte[] bytes = sb.toString().getBytes("UTF-8");
                AppUtil.recordInfoStore.addRecord(bytes, 0, bytes.length);
            }
            closeRecordInfoStore();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            closeRecordInfoStore();
        }
        return true;
    }
    
    /**
     * Builds the list once, and later calls return the same Vector with any changes made by
     * addRecording and removeRecording. The Vector is assigned before reading, so if reading
     * throws partway the entries read so far stay and the store is not read again.
     */
    public static Vector getSongs() {
        if (AppUtil.recordings == null) {
            try {
                AppUtil.recordings = new Vector();
                openRecordInfoStore();
                final int count = AppUtil.recordInfoStore.getNumRecords();
                if (count >= 1) {
                    for (int i = 1; i <= count; ++i) {
                        // Starts with a 5-byte buffer and grows it to the record size when the
                        // record is larger. getRecord returns the actual length, so only that many
                        // bytes are decoded.
                        byte[] buffer = new byte[5];
                        if (AppUtil.recordInfoStore.getRecordSize(i) > buffer.length) {
                            buffer = new byte[AppUtil.recordInfoStore.getRecordSize(i)];
                        }
                        final int length = AppUtil.recordInfoStore.getRecord(i, buffer, 0);
                        final SongSaveTask recording = new SongSaveTask();
                        // Decoded as UTF-8 to match addRecording and removeRecording, which encode
                        // the same way.
                        final String record = new String(buffer, 0, length, "UTF-8");
                        final int index = record.indexOf(":");
                        final int index2 = record.indexOf(":", index + 1);
                        final int index3 = record.indexOf(":", index2 + 1);
                        final int index4 = record.indexOf(":", index3 + 1);
                        final int index5 = record.indexOf(":", index4 + 1);
                        // indexOf returns -1 for a missing colon, and the checks reject that. A
                        // record with fewer than five colons is skipped, not loaded. A ':' in a
                        // name is stored escaped, so it does not split the record. For example,
                        // "7:Song:Singer:85:t:take1" gives songId "7" and fileName "take1".
                        if (index >= 0 && index2 >= index && index3 >= index2 && index4 >= index3 && index5 >= index4) {
                            recording.songId = record.substring(0, index);
                            recording.songName = unescape(record.substring(index + 1, index2));
                            recording.singerName = unescape(record.substring(index2 + 1, index3));
                            recording.score = record.substring(index3 + 1, index4);
                            recording.recordTime = record.substring(index4 + 1, index5);
                            recording.fileName = record.substring(index5 + 1);
                            AppUtil.recordings.addElement(recording);
                        }
                    }
                }
                closeRecordInfoStore();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                closeRecordInfoStore();
            }
        }
        return AppUtil.recordings;
    }
    
    /**
     * index indexes the list built by getSongs. Returns null if the file is missing or reading
     * fails.
     */
    public static byte[] readRecording(final int index) {
        try {
            byte[] bytes = null;
            // An index out of range, or a list not yet built by getSongs, throws here, and the
            // method returns null.
            final SongSaveTask recording = (SongSaveTask)AppUtil.recordings.elementAt(index);
            final String url = "file:///" + getRootPath() + "v-sing/" + recording.fileName + ".rcd";
            final FileConnection fileConnection = (FileConnection)Connector.open(url, Connector.READ);
            if (fileConnection.exists()) {
                // The array is sized from fileSize and filled by readFully, so the whole file is
                // read in one call.
                bytes = new byte[(int)fileConnection.fileSize()];
                final DataInputStream in = fileConnection.openDataInputStream();
                in.readFully(bytes);
                in.close();
            }
            fileConnection.close();
            return bytes;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Writes the song's bytes to its id + ".dat" in the v-sing folder, creating the file hidden
     * when new. Any exception gives false.
     */
    private static boolean writeSongFile(final Song song) {
        try {
            final String url = "file:///" + getRootPath() + "v-sing/" + song.getId() + ".dat";
            final FileConnection fileConnection = (FileConnection)Connector.open(url, Connector.READ_WRITE);
            if (!fileConnection.exists()) {
                fileConnection.create();
                fileConnection.setHidden(true);
            }
            // A payload saved before under the same id may be longer than this one.
            fileConnection.truncate(0);
            final OutputStream out = fileConnection.openOutputStream();
            out.write(song.getData());
            out.flush();
            out.close();
            fileConnection.close();
            return true;
        }
        catch (Exception e) {
            System.out.println(e);
            return false;
        }
    }
    
    /**
     * Same rule as deleteRecordingFile: a missing file counts as success.
     */
    private static boolean deleteSongFile(final Song song) {
        try {
            final String url = "file:///" + getRootPath() + "v-sing/" + song.getId() + ".dat";
            final FileConnection fileConnection = (FileConnection)Connector.open(url, Connector.READ_WRITE);
            if (fileConnection.exists()) {
                fileConnection.delete();
            }
            fileConnection.close();
            return true;
        }
        catch (Exception e) {
            System.out.println(e);
            return false;
        }
    }
    
    /**
     * Same order as addRecording: file first, then the store record and list entry, and true once
     * the file is written. The id and duration are not escaped. getOfflineSongs takes the id up to
     * the first colon and the duration as everything after the fourth.
     */
    public static boolean addSong(final Song song) {
        if (writeSongFile(song)) {
            try {
                openOfflineInfoStore();
                // Record format: id:name:singer:album:duration, the names escaped
                final StringBuffer sb = new StringBuffer();
                sb.append(song.getId()).append(":");
                sb.append(escape(song.getName())).append(":");
                sb.append(escape(song.getSinger())).append(":");
                sb.append(escape(song.getAlbum())).append(":");
                sb.append(song.getDuration());
                final byte[] bytes = sb.toString().getBytes("UTF-8");
                AppUtil.offlineInfoStore.addRecord(bytes, 0, bytes.length);
                AppUtil.offlineSongs.addElement(song);
                closeOfflineInfoStore();
            }
            catch (Exception ex) {
                closeOfflineInfoStore();
            }
            return true;
        }
        return false;
    }
    
    /**
     * Mirrors removeRecording. It deletes the file, drops the song from the list, then deletes the
     * offline store and rewrites it from the list so record ids stay contiguous from 1. Returns
     * true in every case.
     */
    public static boolean removeSong(final Song song) {
        deleteSongFile(song);
        try {
            AppUtil.offlineSongs.removeElement(song);
            RecordStore.deleteRecordStore("offlinesonginforstore");
            openOfflineInfoStore();
            for (int i = 0; i < AppUtil.offlineSongs.size(); ++i) {
                final Song kept = (Song)AppUtil.offlineSongs.elementAt(i);
                final StringBuffer sb = new StringBuffer();
                sb.append(kept.getId()).append(":");
                sb.append(escape(kept.getName())).append(":");
                sb.append(escape(kept.getSinger())).append(":");
                sb.append(escape(kept.getAlbum())).append(":");
                sb.append(kept.getDuration());
                final byte[] bytes = sb.toString().getBytes("UTF-8");
                AppUtil.offlineInfoStore.addRecord(bytes, 0, bytes.length);
            }
            closeOfflineInfoStore();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            closeOfflineInfoStore();
        }
        return true;
    }
    
    /**
     * Loads the offline list once, like getSongs. A record needs at least four colons, and one
     * with fewer is skipped. For example, "12:Name:Singer:Album:3:45" gives id "12", album "Album"
     * and duration "3:45", since the duration takes the rest of the record.
     */
    public static Vector getOfflineSongs() {
        if (AppUtil.offlineSongs == null) {
            try {
                AppUtil.offlineSongs = new Vector();
                openOfflineInfoStore();
                final int count = AppUtil.offlineInfoStore.getNumRecords();
                if (count >= 1) {
                    for (int i = 1; i <= count; ++i) {
                        byte[] buffer = new byte[5];
                        if (AppUtil.offlineInfoStore.getRecordSize(i) > buffer.length) {
                            buffer = new byte[AppUtil.offlineInfoStore.getRecordSize(i)];
                        }
                        final int length = AppUtil.offlineInfoStore.getRecord(i, buffer, 0);
                        final Song song = new Song();
                        final String record = new String(buffer, 0, length, "UTF-8");
                        final int index = record.indexOf(":");
                        final int index2 = record.indexOf(":", index + 1);
                        final int index3 = record.indexOf(":", index2 + 1);
                        final int index4 = record.indexOf(":", index3 + 1);
                        if (index >= 0 && index2 >= index && index3 >= index2 && index4 >= index3) {
                            song.setId(record.substring(0, index));
                            song.setName(unescape(record.substring(index + 1, index2)));
                            song.setSinger(unescape(record.substring(index2 + 1, index3)));
                            song.setAlbum(unescape(record.substring(index3 + 1, index4)));
                            song.setDuration(record.substring(index4 + 1));
                            AppUtil.offlineSongs.addElement(song);
                        }
                    }
                }
                closeOfflineInfoStore();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                closeOfflineInfoStore();
            }
        }
        return AppUtil.offlineSongs;
    }
    
    /**
     * Reads the file named by the song's id directly, without going through offlineSongs. Returns
     * null when the file does not exist or reading throws.
     */
    public static byte[] readSong(final Song song) {
        try {
            byte[] bytes = null;
            final String url = "file:///" + getRootPath() + "v-sing/" + song.getId() + ".dat";
            final FileConnection fileConnection = (FileConnection)Connector.open(url, Connector.READ);
            if (fileConnection.exists()) {
                bytes = new byte[(int)fileConnection.fileSize()];
                final DataInputStream in = fileConnection.openDataInputStream();
                in.readFully(bytes);
                in.close();
            }
            fileConnection.close();
            return bytes;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
