/*
 * Copies the device log into a text file for debugging, but only when a marker file named after
 * the app key exists under APP_TOOLS on external storage. getInstance lazily builds one shared
 * recorder. startRecord launches logcat as a child process and hands its output stream to
 * saveLogToFile. A cached-pool task then copies each line that passes the tag filter into a file
 * in the app's external files directory, and also passes the line to an optional LogListener.
 */
package app.logcat;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.payment.config.MarketConfig;
import app.util4.CommonUtil;
import app.util4.DevLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import app.threadpool.NamedTask;
import app.threadpool.TaskExecutor;

// 实现日志记录（保存为文件）
// 注意：这是Debug工具类，需通过APP_TOOLS目录创建名为  "{appname}_RecodeLogFile"文件来开启
public class LogcatRecorder {
    private static String logTag = "LogcatFile";
    /**
     * Shared singleton: the context from the first getInstance call is kept, and the contexts
     * passed on later calls are ignored.
     */
    private static LogcatRecorder instance = null;

    private Process logcatProcess;

    private Context context;
    private String fileName = "";
    private BufferedWriter writer = null;
    private String filterTag = "";
    private String logLevel = "";
    /**
     * Fixed for the life of the instance, so creating or deleting the marker file afterwards has
     * no effect until the process starts again.
     */
    private final boolean enabled;   // 是否开启日志收取，在构造函数里初始化

    public static LogcatRecorder getInstance(Context context) {
        if (instance == null) {
            synchronized (LogcatRecorder.class) {
                if (instance == null) {
                    instance = new LogcatRecorder(context);
                }
            }
        }
        return instance;
    }


    private LogcatRecorder(Context context) {
        this.context = context;
        enabled = isRecordEnabled(context);
    }

    private boolean isRecordEnabled(Context context) {
        String appName = CommonUtil.readBuildAppKey(MarketConfig.appType.name, context);
        // The path is built from the external storage root, then APP_TOOLS, then the app key
        // followed by "_RecodeLogFile". Only the file's existence is checked, not its contents or
        // whether it is a directory.
        String logRecordPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "APP_TOOLS" + File.separator + appName + "_RecodeLogFile";
        final File logFile = new File(logRecordPath);
        boolean enabled = logFile.exists();
        return enabled;
    }

    public static interface LogListener {
        public void onLogLine(String line);
    }

    /**
     * Closes any writer left from an earlier run and clears fileName so that a fresh name is
     * generated. It then does the blocking read on a background task, so the caller returns at
     * once.
     */
    private void saveLogToFile(final InputStream logcatStream, final LogListener logListener) {
        log("saveLogToCache");
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }
        fileName = "";
        // Wrapping the tag in ".*" lets find() match it anywhere in a line. The tag is used as a
        // regex, so characters such as dots or brackets keep their pattern meaning.
        final String regex = ".*" + filterTag + ".*";
        log("regex:" + regex);

        final File fileDir = context.getExternalFilesDir(null);           // 存放到 /sdcard/Android/data/{APP包名}/files/
        String fileStr = getFileName();

        // The file name is settled on the calling thread before the task starts, so the task
        // always writes to this file.
        final File file = new File(fileDir, fileStr);
        TaskExecutor.executeCached(new NamedTask("uncategorized-LogcatFileHelper") {
            @Override
            public void execute() {
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    writer = new BufferedWriter(new OutputStreamWriter(fos));
                    BufferedReader reader = new BufferedReader(new InputStreamReader(logcatStream));
                    String line;
                    // readLine blocks until logcat prints or its stream ends, so this loop lasts
                    // as long as the child process keeps its output open.
                    while ((line = reader.readLine()) != null) {
                        // Matching ignores case, so a tag of "net" also keeps lines containing
                        // "NET".
                        if (TextUtils.isEmpty(filterTag) || Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(line).find()) {
                            writer.write(line);
                            if (logListener != null) {
                                // The listener is called on the background task's thread, after
                                // the line is written and before its CRLF ending.
                                logListener.onLogLine(line);
                            }
                            writer.write("\r\n");
                            // Flushing after every kept line keeps the file current even if the
                            // process is killed in the middle of a read.
                            writer.flush();
                        }
                    }
                } catch (Exception e) {
                    log("read logcat process failed. message: " + e.getMessage());
                } finally {
                    // Closing the BufferedWriter also closes the underlying FileOutputStream. The
                    // field is then cleared so that a later saveLogToFile does not close it a
                    // second time.
                    if (writer != null) {
                        try {
                            writer.close();
                            writer = null;
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    private void log(String message) {
        DevLogger.debug(logTag, message);
    }

    private String getFileName() {
        log("getFileName");
        // The name is generated only while fileName is empty, so repeated calls within one
        // recording return the same name.
        if (fileName.equals("")) {
            generateFileName();
        }
        log("getFileName---fileName:" + fileName);
        return fileName;
    }

    private void generateFileName() {
        log("generateFileName");
        // Converting the time to a String and parsing it back gives the same long value, so the
        // Date is simply the current time.
        long currentTime = System.currentTimeMillis();
        String dateStr = new SimpleDateFormat("").format(new Date(Long.parseLong(String.valueOf(currentTime))));
        fileName = dateStr + "_log.txt";
    }

    /**
     * Returns at once when recording is disabled. Otherwise an IOException from starting a process
     * is only logged and is not thrown to the caller.
     */
    public void startRecord(final LogListener logListener) {
        if (!enabled) {
            return;
        }
        log("startRecord---logTag:" + filterTag + ",logLevel:" + logLevel);
        try {

            List<String> commandList = new ArrayList<>();
            commandList.add("logcat");
            commandList.add("");
            commandList.add("time");
            // The "*:" prefix applies the level to every tag, so logcat prints only entries at or
            // above that priority.
            commandList.add("*:" + logLevel);


            List<String> commandList1 = new ArrayList<>();
            commandList1.add("logcat");
            commandList1.add("");
            String[] command1 = commandList1.toArray(new String[commandList1.size()]);
            String[] command = commandList.toArray(new String[commandList.size()]);
            Runtime.getRuntime().exec(command1);

            // The process is kept in a field, and only its standard output is read from here on.
            logcatProcess = Runtime.getRuntime().exec(command);   //指定日志等级，创建子进程以输出日志

            InputStream logcatStream = logcatProcess.getInputStream();  // 获取原始的日志流
            saveLogToFile(logcatStream, logListener);            // 保存为文件
        } catch (IOException e) {
            log("startRecord---exception:" + e.toString());
            e.printStackTrace();
        }
    }
}
