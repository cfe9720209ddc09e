/*
 * Stores each day's pedometer data as one text file in the pedometer directory. Each file is named
 * by its date string and holds a flag digit followed by comma-separated cumulative step counts.
 * Days are addressed either by date or by index into the sorted file names, which are cached in
 * mFileNames until resortFileNames runs; code that creates files must resort before index lookups
 * can see them. The largest daily step count lives in preferences and is raised from server
 * history in formatOldData or from the files in exploreMaxStep. One shared instance is created
 * lazily.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import comm.cchong.Common.Utility.StorageUtils;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class PedometerFileManager {
    // 记录历史最大步数
    public static final String PREF_MAX_STEP = "pref_max_step";

    public static final String DIRECTORY_NAME = ".stepCounter";

    private static PedometerFileManager sInstance;

    private File mDirectory;
    private String[] mFileNames;

    private boolean mMakeSuccess;

    private Context mContext;

    /**
     * The directory is prepared first; the stored context is the one passed to the first
     * getPedometerFileManager call.
     */
    private PedometerFileManager(Context context) {
        setDirectory();
        mContext = context;
    }

    private File getDirectory() {
        if (mDirectory == null)
            setDirectory();
        return mDirectory;
    }

    public static PedometerFileManager getPedometerFileManager(Context context) {
        if (sInstance == null) {
            sInstance = new PedometerFileManager(context);
        }

        return sInstance;
    }

    /**
     * A missing path is created with all its parents. If the path exists as a plain file, that
     * file is deleted and a single directory is made in its place.
     */
    private void setDirectory() {
        mDirectory = StorageUtils.getPedometerDirectory();
        if (!mDirectory.exists()) {
            mMakeSuccess = mDirectory.mkdirs();
        }
        // 如果mDirectory已经存在，但不是目录
        else if (!mDirectory.isDirectory()) {
            mDirectory.delete();
            mMakeSuccess = mDirectory.mkdir();
        }
    }

    public void appendData2File(int step) {
    }

    /**
     * A stored maximum of 0 means none has been recorded yet, so only then are the files scanned.
     */
    public void checkMaxStep(Context context) {
        // 尚无记录时从文件中查找最大步数
        if (getPreviousMaxStep(context)
                == 0) {
            exploreMaxStep(context);
        }
    }

    /**
     * mFileNames is not reset here, so index lookups keep returning the old names until
     * resortFileNames is called.
     */
    public void clear() {
        File[] files = getFiles();
        for (File f : files) {
            f.delete();
        }
        getDirectory().delete();
    }
    /**
     * 羊毛，步数
     * 数据按照，分隔存储
     */
    public DailyStepData convertStringToData(String stringFromFile) {
        DailyStepData dailyStepData;
        // 如果目标文件无法找到
        if (TextUtils.isEmpty(stringFromFile)) {
            dailyStepData = new DailyStepData(mContext);
        }
        else {
            String[] lineData = stringFromFile.split(",");
            if (lineData.length == 0)
                dailyStepData = new DailyStepData(mContext);
            else {
                dailyStepData = new DailyStepData(mContext);
                // 步数从1开始
                dailyStepData.goldTaken = lineData[0].equals("1");
                try {
                    dailyStepData.stepArray = new ArrayList<Integer>();
                    for (int i = 1; i < lineData.length; i++) {
                        dailyStepData.stepArray.add(Integer.valueOf(lineData[i]));
                    }
                } catch (Exception nfe) {
                    // 如果步数数据无法解析，直接忽略
                }
            }
        }
        return dailyStepData;
    }

    /**
     * Checks at most the first 30 entries of the sorted name list against the stored maximum and
     * saves the larger value. getStep may fall back to the database value for days without steps.
     */
    public void exploreMaxStep(Context context) {
        // 获取前30项中的步数最大值
        int skipMaxDays = 30;
        int startIndex = getSortedFileNames().length <= skipMaxDays ? getSortedFileNames().length : skipMaxDays;
        DailyStepData dailyStepData;
        int previousMaxStep = getPreviousMaxStep(context);
        for (int i = startIndex - 1; i >= 0; i--) {
            dailyStepData = getDailySteps(i);
            if (dailyStepData.getStep() > previousMaxStep)
                previousMaxStep = dailyStepData.getStep();
        }

        setPreviousMaxStep(context, previousMaxStep);
    }

    public boolean fileExist(String date) {
        return getFileByName(date).exists();
    }

    /**
     * 将服务器返回的历史数据保存到文件，并更新最大步数
     */
    public void formatOldData(Context context, StepRecord stepRecode) {

        int maxStepCount = getPreviousMaxStep(context);
        for (StepRecord.DayRecord step : stepRecode.getSteps()) {
            if (step.getStep() > maxStepCount)
                    maxStepCount = step.getStep();
            saveData2File(step);
        }
        setPreviousMaxStep(context, maxStepCount);
    }

    /**
     * Returns the file's last field, the day's latest cumulative count. A missing file, or one
     * holding only the flag, gives 0; a non-numeric last field throws NumberFormatException.
     */
    public int getDailyStep(String date) {
        int step = 0;

        String stringFromFile = StorageUtils.getStringFromFile(getFileByName(date));
        if(!TextUtils.isEmpty(stringFromFile)) {
            String[] lineData = stringFromFile.split(",");
            if (lineData.length > 1)
                step = Integer.valueOf(lineData[lineData.length - 1]);
        }
        return step;
    }

    // 获取给定Index对应的dailySteps，按文件名顺序排，早的index在前面
    public DailyStepData getDailySteps(int index) {
        return getDailySteps(getDateByIndex(index));
    }

    /**
     * Returns null for an empty date. Otherwise it always returns a record, empty if the file is
     * missing, with its date set so saveData2File can write it back.
     */
    public DailyStepData getDailySteps(String date) {
        DailyStepData dailyStepData = null;
        if (!TextUtils.isEmpty(date)) {
            String stringFromFile = StorageUtils.getStringFromFile(getFileByName(date));
            dailyStepData = convertStringToData(stringFromFile);
            dailyStepData.date = date;
        }
        return dailyStepData;
    }

    /**
     * 根据Index返回对应的Date, 按文件名从早到晚
     */
    public String getDateByIndex(int index) {
        String date = "";
        try {
            String[] files = getSortedFileNames();
            if (files != null && files.length != 0)
                date = files[index];
            else
                date = DateUtils.getServerStrYMD(Calendar.getInstance());

        } catch (Exception ex) {

        }
        return date;
    }

    public File getFileByName(String fileName) {
        return TextUtils.isEmpty(fileName) ? null : new File(getDirectory(), fileName);
    }

    public int getFileCount() {
        return getFileNames().length;
    }

    /**
     * Reads the directory afresh and sorts in string order; an unreadable directory gives an empty
     * array.
     */
    public String[] getFileNames() {
        String[] fileNames = getDirectory().list();
        if (fileNames == null)
            fileNames = new String[0];
        Arrays.sort(fileNames);
        return fileNames;
    }

    public File[] getFiles() {
        File[] files = getDirectory().listFiles();
        if (files == null)
            files = new File[0];

        return files;
    }

    /**
     * 根据日期找到index, 按文件名排，找不到时返回0
     */
    public int getIndexByDate(String date) {
        int index = 0;
        String[] files = getSortedFileNames();
        for (int i = files.length - 1; i >= 0; i--) {
            if (date.equals(files[i]))
                return i;
        }

        return index;
    }

    public int getPreviousMaxStep(Context context) {
        return PreferenceUtils.get(context, PREF_MAX_STEP, 0);
    }

    /**
     * The first element is a fixed label, not a real date; null means no maximum is stored.
     */
    public Pair<String, Integer> getPreviousMaxSteps(Context context) {
        int previousMaxStep = getPreviousMaxStep(context);
        if (previousMaxStep == 0)
            return null;
        else
            return new Pair<String, Integer>("fake day", previousMaxStep);

    }

    /**
     * The list is built once and cached; later calls skip the directory read.
     */
    public String[] getSortedFileNames() {
        if (mFileNames == null) {
            mFileNames = getFileNames();
            Arrays.sort(mFileNames);
        }
        return mFileNames;
    }

    public int getTodayIndex() {
        String today = DateUtils.getServerStrYMD(Calendar.getInstance());
        return getIndexByDate(today);
    }

    public void resortFileNames() {
        mFileNames = getFileNames();
        Arrays.sort(mFileNames);

    }

    /**
     * Example: goldTaken true with steps [120, 800] is written as "1,120,800". The date must be
     * non-empty, or getFileByName returns null.
     */
    public void saveData2File(DailyStepData data) {
        // 首位存羊毛标记，其后为步数
        File file = getFileByName(data.date);

        StringBuilder content = new StringBuilder(data.goldTaken ? "1" : "0");
        for (Integer step : data.stepArray) {
            content.append(",");
            content.append(step);
        }

        StorageUtils.saveStringToFile(file, content.toString());
    }

    /**
     * The date goes through the year-month-day parser so the file name matches the local format.
     * The flag comes from mDataSend, and any step lower than the one before is raised to it.
     * Example: [100, 300, 250, 400] with mDataSend false is written as "0,100,300,300,400".
     */
    public void saveData2File(StepRecord.DayRecord day) {
        File file = getFileByName(DateUtils.getServerStrYMD(DateUtils.getCalendarFromYMD(day.getDate())));
        StringBuilder content = new StringBuilder(day.mDataSend ? "1" : "0");
        // 步数，保持单调不减
        Integer lastStep = 0;
        for (Integer stepInfo : day.mDataLineChart) {
            content.append(",");
            if (lastStep > stepInfo)
                stepInfo = lastStep;
            content.append(stepInfo);
            lastStep = stepInfo;
        }
        StorageUtils.saveStringToFile(file, content.toString());
    }

    public void setPreviousMaxStep(Context context, int maxStep) {
        PreferenceUtils.set(context, PREF_MAX_STEP, maxStep);
    }
}
