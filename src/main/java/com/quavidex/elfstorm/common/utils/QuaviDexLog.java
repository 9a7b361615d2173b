/*
 * Writes log lines to logcat and to a small set of rotating files under the app's external files
 * directory, each destination filtered by its own minimum level. initLog should run first: it sets
 * the base file name, package name and levels, and picks the starting file index by counting
 * existing files. Each file write formats a timestamped line, moves to the next numbered file once
 * the current one passes the size limit, and when the last index is full shifts the files down so
 * the oldest is dropped. A failed write on Android M or later with storage permission denied turns
 * file logging off by setting its level to None.
 */
package com.quavidex.elfstorm.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.quavidex.elfstorm.ELFstormApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class QuaviDexLog {
    
    public static void setConsoleLogLevel(LogLevel level) {
        consoleLogLevel = level;
    }
    
    public static void setFileLogLevel(LogLevel level) {
        fileLogLevel = level;
    }
    
    /**
     * 初始化日志记录
     */
    public static void initLog(Context context, String logFileName, LogLevel consoleLevel, LogLevel fileLevel) {
        QuaviDexLog.logFileName = logFileName;
        setConsoleLogLevel(consoleLevel);
        setFileLogLevel(fileLevel);
        packageName = context.getPackageName();
        
        if (fileLevel != LogLevel.None) {
            int fileCount = getFileCount();
            if (fileCount >= MAX_LOG_FILE_NUM) {
                rotateFiles();
                currentFileIndex = MAX_LOG_FILE_NUM;
            } else {
                currentFileIndex = fileCount + 1;
            }
        }
        
        Log.d(TAG, "initLog()=>currentFileIndex: " + currentFileIndex);
    }
    
    // Debug Msg
    public static void d(String tag, String msg) {
        // A message passes when the configured level's ordinal is at or below the message's; for
        // example the console default Warning lets w and e through and drops d, i and v, and None
        // blocks everything.
        if (consoleLogLevel.ordinal() <= LogLevel.Debug.ordinal()) {
            Log.d(tag, msg);
        }
        
        if (fileLogLevel.ordinal() <= LogLevel.Debug.ordinal()) {
            logToFile("D", tag, msg);
        }
    }
    
    // Error Msg
    public static void e(String tag, String msg) {
        if (consoleLogLevel.ordinal() <= LogLevel.Error.ordinal()) {
            Log.e(tag, msg);
        }
        
        if (fileLogLevel.ordinal() <= LogLevel.Error.ordinal()) {
            logToFile("E", tag, msg);
        }
    }
    
    // Warning Msg
    public static void w(String tag, String msg) {
        if (consoleLogLevel.ordinal() <= LogLevel.Warning.ordinal()) {
            Log.w(tag, msg);
        }
        
        if (fileLogLevel.ordinal() <= LogLevel.Warning.ordinal()) {
            logToFile("W", tag, msg);
        }
    }
    
    // Information Msg
    public static void i(String tag, String msg) {
        if (consoleLogLevel.ordinal() <= LogLevel.Info.ordinal()) {
            Log.i(tag, msg);
        }
        
        if (fileLogLevel.ordinal() <= LogLevel.Info.ordinal()) {
            logToFile("I", tag, msg);
        }
    }
    
    // Verbose Msg
    public static void v(String tag, String msg) {
        if (consoleLogLevel.ordinal() <= LogLevel.Verbose.ordinal()) {
            Log.v(tag, msg);
        }
        
        if (fileLogLevel.ordinal() <= LogLevel.Verbose.ordinal()) {
            logToFile("V", tag, msg);
        }
    }
    
    /**
     * 保存日志到文件
     */
    public static void logToFile(String level, String tag, String msg) {
        // Goes straight to the file writer without checking fileLogLevel.
        saveToFile(level, tag, msg);
    }
    
    /**
     * Synchronized so that index changes, rotation and writes from different threads do not
     * interleave.
     */
    private static synchronized void saveToFile(String level, String tag, String msg) {
        String curFileName = getFilePath(currentFileIndex);
        // remove new lines from the message so that it is not split up when writing to file
        String modMsg = msg.replace(LOGS_DELIMITER, DELIMITER_REPLACE_CHAR);
        // format the log message so it can be saved to file
        String formattedMsg = formatLogMessage(level, tag, modMsg);
        
        // The path is null when external storage is unavailable; the message is then dropped.
        if (curFileName == null) {
            return;
        }
        File file = new File(curFileName);
        // Example: index 2 holding just over 5 MiB moves to index 3, and this message is written
        // there because writeMessageToFile reads the index again.
        if (currentFileIndex < MAX_LOG_FILE_NUM) {
            if (file.length() > FILE_SIZE_LIMIT) {
                currentFileIndex++;
            }
        } else if (currentFileIndex == MAX_LOG_FILE_NUM) {
            if (file.length() >= FILE_SIZE_LIMIT) {
                rotateFiles();
            }
        } else {
            // Any index above the limit is pulled back to it after a rotation.
            rotateFiles();
            currentFileIndex = MAX_LOG_FILE_NUM;
        }
        writeMessageToFile(formattedMsg);
    }
    
    private static String formatLogMessage(String level, String tag, String msg) {
        // The initial capacity is an estimate for timestamp, level and separators; the builder
        // grows if the package name makes the line longer.
        StringBuilder sb = new StringBuilder(48 + tag.length() + msg.length());
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Line layout is timestamp, level, package, tag and message joined by comma and two
        // spaces, ending in a newline.
        return sb.append(dateFormat.format(date)).append(LOG_COMPONENT_DELIMITER)
                .append(level).append(LOG_COMPONENT_DELIMITER)
                .append(packageName).append(LOG_COMPONENT_DELIMITER)
                .append(tag).append(LOG_COMPONENT_DELIMITER)
                .append(msg)
                .append(LOGS_DELIMITER).toString();
    }
    
    private static void writeMessageToFile(String formattedMsg) {
        // Reads the index again so the write targets any file switched to in saveToFile.
        String curFileName = getFilePath(currentFileIndex);
        if (curFileName != null) {
            File f = new File(curFileName);
            try {
                if (!f.exists()) {
                    f.createNewFile();
                }
                f.setWritable(true);
                // The file is opened in append mode and closed after every message, also when the
                // write fails.
                try (FileOutputStream output = new FileOutputStream(f, true)) {
                    output.write(formattedMsg.getBytes());
                    output.flush();
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException in writeMessageToFile: " + e.getMessage());
                
                // Runtime permissions exist only from M on; once denied, file logging stays off
                // until a file level is set again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Context context = ELFstormApplication.getInstance().getApplicationContext();
                    if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        Log.d(TAG, "无读写手机存储权限，关闭日志保存。");
                        setFileLogLevel(LogLevel.None);
                    }
                }
            }
        }
    }
    
    /**
     * Counts every file whose name contains logFileName, so with files app(1) and app(2) it
     * returns 2; a missing directory gives 0.
     */
    private static int getFileCount() {
        int fileCount = 0;
        File directory = getLogDirectory();
        
        if (directory != null && directory.isDirectory()) {
            Log.d(TAG, "directory: " + directory.getAbsolutePath());
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    Log.d(TAG, "logFileName: " + file.getAbsolutePath());
                    String name = file.getName();
                    if (name != null && name.contains(logFileName)) {
                        Log.d(TAG, "incrementing path ");
                        fileCount += 1;
                    }
                }
            }
        }
        return fileCount;
    }
    
    private static File getLogDirectory() {
        // Null when external storage is not available, which makes getFilePath return null and
        // writes be skipped.
        File appExDir = ELFstormApplication.getInstance().getExternalFilesDir(null);
        if (appExDir == null) {
            return null;
        }
        String logDirName = appExDir.getAbsolutePath() + "/" + "QuaviDexLogs";
        File logDir = new File(logDirName);
        if (!logDir.exists()) {
            logDir.mkdir();
        }
        return logDir;
    }
    
    /**
     * Deletes index 1, renames 2 to 5 down to 1 to 4, and the final delete removes anything left
     * at index 5 after its rename.
     */
    private static void rotateFiles() {
        File file = new File(getFilePath(1));
        file.delete();
        for (int i = 2; i <= MAX_LOG_FILE_NUM; i++) {
            file = new File(getFilePath(i));
            file.renameTo(new File(getFilePath(i - 1)));
            if (i == MAX_LOG_FILE_NUM) {
                file.delete();
            }
        }
    }
    
    private static String getFilePath(int index) {
        File logDirectory = getLogDirectory();
        if (logDirectory != null) {
            // Files are named like logFileName(3) in the QuaviDexLogs folder under the app's external
            // files directory.
            return logDirectory.getAbsolutePath() + "/" + logFileName + "(" + String.valueOf(index) + ")";
        }
        return null;
    }
    
    /**
     * Order matters: levels are compared by ordinal, and None comes last so it blocks every
     * message.
     */
    public enum LogLevel {
        Verbose,
        Debug,
        Info,
        Warning,
        Error,
        None
    }
    
    /**
     * Defaults used until initLog or a setter changes them.
     */
    private static LogLevel consoleLogLevel = LogLevel.Warning;
    private static LogLevel fileLogLevel = LogLevel.Error;
    
    private static final int MAX_LOG_FILE_NUM = 5;
    /**
     * 5 MiB, which is 5,242,880 bytes per file, so the five files hold roughly 25 MiB at most.
     */
    private static final int FILE_SIZE_LIMIT = 5 * (1024 * 1024);
    private static String logFileName;
    private static String packageName = null;
    private static final String LOGS_DELIMITER = "\n";
    /**
     * Each newline becomes the two characters backslash and n, so one message stays on one line in
     * the file.
     */
    private static final String DELIMITER_REPLACE_CHAR = LOGS_DELIMITER.replace("\n", "\\n");
    private static final String LOG_COMPONENT_DELIMITER = ",  ";
    
    /**
     * File indexes run from 1 to MAX_LOG_FILE_NUM; this stays 0 until initLog sets it.
     */
    private static int currentFileIndex;
    /**
     * Shared formatter, used only from formatLogMessage, which runs inside the synchronized
     * saveToFile.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static final String TAG = "QuaviDexLog";
}
