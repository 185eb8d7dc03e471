/*
 * Keeps a bounded in-memory list of log lines and stores it two ways: as a serialized copy in a
 * hidden side file, and as plain text, one entry per line, in the given file. The constructor
 * reloads the serialized copy on the next start. save() appends under the object lock and starts a
 * background write after every ten unsaved lines, while a timer writes out any lines still
 * pending. save and the write hold the same lock, so the list is never changed while it is being
 * written.
 */
package com.q1.common.log;

import bolts.Task;

import com.q1.common.util.DigestUtils;
import com.q1.common.util.FileIOUtils;
import com.q1.common.util.FileUtils;
import com.q1.common.util.ObjectUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class CacheManager {
    public static final String TAG = "CacheManager";
    private final int mMaxSize;
    private final File mCacheFile;
    private List<String> mList;
    private Timer mTimer;
    /**
     * Grows with every save and is never lowered, so once it passes mMaxSize every later save
     * drops the oldest line and the list stays at its cap.
     */
    private int mCurrentSize;
    /**
     * Count of lines saved since the last write; volatile because the timer thread reads it
     * without the lock.
     */
    private volatile int mCount;

    public CacheManager(int maxCacheLine, String cacheFilePath) {
        mMaxSize = maxCacheLine;
        mCacheFile = FileUtils.createFileIfNotExists(cacheFilePath);
        mList = FileIOUtils.readObject(getCacheFile());
        if (mList == null) {
            mList = new LinkedList<>();
        }
        mCurrentSize = mList.size();

        // flush pending lines every 5 seconds, on a daemon thread that does not keep the process alive
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Skips the write when nothing was saved since the last one.
                if (mCount <= 0) {
                    return;
                }
                write2File();
            }
        }, 0, 5 * 1000);
    }

    public synchronized void save(final String msg) {
        mCount++;
        mCurrentSize++;
        // Example: with mMaxSize 3 and three lines held, the fourth save raises mCurrentSize to 4,
        // so the head is removed before the new line is added, leaving three lines.
        if (mCurrentSize > mMaxSize) {
            mList.remove(0);
        }
        mList.add(msg);

        if (mCount >= 10) {
            write2File();
        }
    }

    public void write2File() {
        if (mList == null) {
            return;
        }
        // Returns at once; the write runs on a Bolts background thread and takes the lock there.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                write2FileInternal();
                return null;
            }
        });
    }

    private synchronized void write2FileInternal() {
        // Reset before writing; saves wait for the write, and writes run one at a time.
        mCount = 0;
        FileIOUtils.writeObject(mList, getCacheFile());// save log list to file cache

        BufferedWriter bw = null;
        try {
            // Opened without append, so the text file is rewritten with the whole list each time
            // rather than extended.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mCacheFile)));
            for (String item : mList) {
                bw.write(item);
                bw.newLine();
            }
            bw.flush();
        } catch (Exception e) {

        } finally {
            ObjectUtils.closeQuietly(bw);
        }
    }

    // hidden file next to the log file, named after the MD5 of its name
    private File getCacheFile() {
        String hashName = "." + DigestUtils.getMD5(mCacheFile.getName());
        return FileUtils.createFileIfNotExists(new File(mCacheFile.getParent(), hashName));
    }

    public static CacheManager getInstance() {
        return null;
    }
}
