/*
 * Loads an SRT-style subtitle file named by the video view and shows each cue in two text views
 * while the video plays. Loading runs on a background thread that parses blank-line-separated
 * cues, sorts them by start time and links them into a chain starting at firstItem. A main-thread
 * handler polls the player position every 500 ms and moves a cursor along that chain to pick the
 * cue to show, or hides the views. startLoop and pauseLoop start and stop the polling; release
 * stops it and drops the player, after which startLoop does nothing.
 */
package ijkplayer.subtitle;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import ijkplayer.media.widget.IjkVideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

public class SubtitleManager {
    private static final String TAG = "SRTManager";
    private IjkVideoView videoView;
    private TextView primaryTextView, secondaryTextView;
    private SubtitleItem firstItem;
    /**
     * Bound to the main looper, so the poll runnables run on the UI thread where the text views
     * can be changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set from the last cue in file order; while it is 0 the poll skips updating, so it also marks
     * that nothing usable has loaded.
     */
    public int lastEndTime = 0;
    public boolean released = false;
    /**
     * True while a poll chain is pending; startLoop checks it so it does not post a second chain.
     */
    public boolean loopScheduled = false;
    public boolean paused = false;
    public boolean loaded = false;

    /**
     * The view must be non-null here, since loading reads its subtitle path at once.
     */
    private SubtitleManager(IjkVideoView videoview, TextView primaryTextView, TextView secondaryTextView) {
        this.videoView = videoview;
        this.primaryTextView = primaryTextView;
        this.secondaryTextView=secondaryTextView;
        loadSrt();
    }

    public static SubtitleManager create(IjkVideoView videoview, TextView primaryTextView, TextView secondaryTextView){
        return new SubtitleManager(videoview,primaryTextView,secondaryTextView);
    }

    public void release() {
        // Removing all pending callbacks ends the poll chain at once, and clearing videoView makes
        // later startLoop calls return early.
        released = true;
        handler.removeCallbacksAndMessages(null);
        videoView = null;
        Log.d(TAG, "release");
    }

    public void setSubtitleShown(boolean subtitleShown) {
        Log.d(TAG, "notifyShowSubtitle: "+subtitleShown);
         // Hiding here does not stop the poll; updateSubtitle also hides both views on each tick
         // while the player reports subtitles off.
         if (subtitleShown){
             startLoop();
         }else {
             if (primaryTextView!=null){
                 primaryTextView.setVisibility(View.GONE);
             }
             if (secondaryTextView!=null){
                 secondaryTextView.setVisibility(View.GONE);
             }
         }
    }

    /**
     * Clears paused and released, so a paused manager resumes; a released one has no player and
     * does nothing. loopScheduled prevents a second poll chain from being posted.
     */
    public void startLoop() {
        if (videoView == null || !videoView.getIsShowSubtitle()) {
            return;
        }
        paused = false;
        released = false;
        if (!loopScheduled) {
            scheduleUpdate();
        }
        Log.d(TAG, "startLoop");
    }


    public void pauseLoop() {
        // A tick that is already pending still runs once more and updates the views, then sees
        // paused and posts no further tick.
        paused = true;
        loopScheduled = false;
        Log.d(TAG, "pauseLoop");
    }

    public void loadSrt() {
        // With no subtitle path, or one that is not a non-empty file, this only logs and returns.
        if (TextUtils.isEmpty(videoView.getSrtPath())) {
            Log.d(TAG, "init: 字幕文件不存在");
            return;
        }
        File srtFile = new File(videoView.getSrtPath());
        if (srtFile.isFile()&&srtFile.exists()&& srtFile.length() > 0) {
            // Only a successful parse sets loaded, so a failed load can be retried by calling
            // again.
            if (loaded) {
                Log.d(TAG, "init: 字幕文件已经加载过--");
                return; // 已经加载过字幕了
            }
            Log.d(TAG, "开始加载字幕文件--" + videoView.getSrtPath());
            new Thread(new Runnable() {
                public void run() {
                    ArrayList<SubtitleItem> srtItems = new ArrayList<SubtitleItem>();
                    try {
                        FileInputStream inputStream = new FileInputStream(videoView.getSrtPath());
                        BufferedReader buffreader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                        String bufferstr;
                        StringBuffer sb = new StringBuffer();
                        int beginHour, beginMinute, beginSecond, beginMiSecond, endHour, endMinute, endSecond, endMiSecond;
                        int BeginTime, EndTime;
                        // The loop keeps going after the end of input while a cue is still
                        // buffered, so a last cue with no trailing blank line is still parsed;
                        // once the buffer is emptied the loop ends.
                        while ((bufferstr = buffreader.readLine()) != null || sb.length() > 0) {
                            if (bufferstr != null && !bufferstr.equals("")) {
                                // Lines of one cue are joined with a marker; a blank line or the
                                // end of the file ends the cue.
                                sb.append(bufferstr).append("#@#");
                            } else {
                                // Parts are cue number, timing line, then up to two text lines;
                                // anything after the fourth part is ignored, and blocks of fewer
                                // than three parts are dropped.
                                String[] strArray = sb.toString().split("#@#");
                                if (strArray.length < 3) {
                                    sb.delete(0, sb.length());
                                    continue;
                                }
                                SubtitleItem item = new SubtitleItem();
                                // Fields are read at fixed offsets of the timing line, so
                                // '00:01:02,500 --> 00:01:05,000' gives begin 60000 + 2000 + 500 =
                                // 62500 ms and end 65000 ms; a non-numeric field counts as 0
                                // through parseIntSafe.
                                String srtTime = strArray[1];
                                beginHour = parseIntSafe(srtTime.substring(0, 2));
                                beginMinute = parseIntSafe(srtTime.substring(3, 5));
                                beginSecond = parseIntSafe(srtTime.substring(6, 8));
                                beginMiSecond = parseIntSafe(srtTime.substring(9, 12));

                                endHour = parseIntSafe(srtTime.substring(18, 19));
                                endMinute = parseIntSafe(srtTime.substring(20, 22));
                                endSecond = parseIntSafe(srtTime.substring(23, 25));
                                endMiSecond = parseIntSafe(srtTime.substring(26, 29));

                                //将开始时间与结束时间换算成毫秒数
                                BeginTime = beginHour * 3600 * 1000 + beginMinute * 60 * 1000 + beginSecond * 1000 + beginMiSecond;
                                EndTime = endHour * 3600 * 1000 + endMinute * 60 * 1000 + endSecond * 1000 + endMiSecond;

                                // A cue whose end time works out to 0 is skipped.
                                if (EndTime==0){
                                    Log.d(TAG, "---endTime=0");
                                    sb.delete(0, sb.length());
                                    continue;
                                }
                                item.setBeginTime(BeginTime);
                                item.setEndTime(EndTime);

                                // The first text line goes to the secondary view and the second to
                                // the primary view.
                                if (strArray.length > 2) {
                                    item.setSecondaryText(strArray[2]);
                                }
                                if (strArray.length > 3) {
                                    item.setPrimaryText(strArray[3]);
                                }
                                srtItems.add(item);
                                sb.delete(0, sb.length());
                            }
                        }
                        Log.d(TAG, "--字幕数量--" + srtItems.size());
                        buffreader.close();
                        if (srtItems.size() > 0) {
                            // lastEndTime is taken before sorting, from the last cue in file
                            // order.
                            lastEndTime = srtItems.get(srtItems.size() - 1).getEndTime();

                            // Ordering by begin time lets the poll cursor walk forward for later
                            // positions and backward for earlier ones.
                            Collections.sort(srtItems, new Comparator() {
                                public int compare(Object arg0, Object arg1) {
                                    SubtitleItem srtItems0 = (SubtitleItem) arg0;
                                    SubtitleItem srtItems1 = (SubtitleItem) arg1;
                                    return srtItems0.getBeginTime() - srtItems1.getBeginTime();
                                }
                            });
                        }
                        // Walks the sorted list once, giving each item but the last a next link
                        // and setting firstItem on the first pass.
                        SubtitleItem tempItem = null; // 当前正在处理的节点
                        // 此for循环设置所有项之间的先后关系
                        for (int i = 0; i < srtItems.size() - 1; i++) {
                            // 在第一次进入循环时，保存列表中的第一项
                            if (i == 0) {
                                firstItem = srtItems.get(i);
                                tempItem = firstItem;
                            }
                            // 设置节点间的先后关系
                            tempItem.next = srtItems.get(i + 1);
                            if (i > 1) {
                                tempItem.prev = srtItems.get(i - 1);
                            }
                            tempItem = tempItem.next;
                        }
                        // Set last, after the chain is linked, so loaded means the whole chain is
                        // built.
                        loaded = true;
                    } catch (Exception e) {//字幕格式有问题的时候，可能会出现异常
                        e.printStackTrace();
                        loaded = false;
                        Log.d(TAG, "--字幕加载失败--" + e.getMessage());
                    }

                }
            }).start();

        } else {
           Log.d(TAG, "init: 字幕文件不存在");
        }
    }

    private void scheduleUpdate(){
        // Marked before posting so that startLoop sees a chain as pending right away.
        loopScheduled = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Until loading has set lastEndTime and firstItem the tick only reschedules, so
                // subtitles appear on the first tick after the background load finishes.
                if (lastEndTime>0&&firstItem!=null&&videoView!=null && primaryTextView != null && secondaryTextView!=null) {
                    int currentTime = videoView.getCurrentPosition();
                    updateSubtitle(currentTime);
                }
                // Each tick posts the next one itself, 500 ms later, until released or paused is
                // set.
                if (released || paused) return;
                scheduleUpdate();
            }
        }, 500);

    }

    /**
     * Cursor into the cue chain, kept between ticks, so each update walks from the last shown cue
     * instead of from firstItem.
     */
    private SubtitleItem currentItem;

    private void updateSubtitle(int currentTime) {
        if (!videoView.getIsShowSubtitle()) {
            primaryTextView.setVisibility(View.GONE);
            secondaryTextView.setVisibility(View.GONE);
            return;
        }
        if (currentItem == null) {
            currentItem = firstItem;
        }
        // Past the end of the last cue nothing is shown and the cursor is left where it was.
        if (currentTime >= lastEndTime) {
            primaryTextView.setVisibility(View.GONE);
            secondaryTextView.setVisibility(View.GONE);
            return;
        }
        // Shortcut: when the cursor cue has neighbours on both sides and the position falls in the
        // gap after it, the views are hidden without walking.
        if (currentItem.next != null) {
            if (currentItem.prev != null) {
                if (currentTime > currentItem.getEndTime() && currentTime < currentItem.next.getBeginTime()) {
                    primaryTextView.setVisibility(View.GONE);
                    secondaryTextView.setVisibility(View.GONE);
                    Log.d(TAG, "showSRT: 不循环");
                    return;
                }
            }
        }

        boolean flag = false;
        // Walks forward past every cue that has already ended; flag then blocks the backward walk.
        // For cues 1000-2000 and 3000-4000 at 2500, the cursor moves to the second cue, whose
        // begin of 3000 is after 2500, so both views are hidden until it starts.
        while (currentItem != null && currentTime > currentItem.getEndTime()) {
            currentItem = currentItem.next;
            flag = true;
            Log.d(TAG, "showSRT: 执行while--1");
        }
        // After a seek backwards, steps back through prev until a cue begins at or before the
        // position; running off the chain leaves the cursor null.
        while (!flag && currentItem != null && currentItem.getBeginTime() > currentTime) {
            currentItem = currentItem.prev;
            Log.d(TAG, "showSRT: 执行while--2");
        }
        // A null cursor hides both views; the next tick restarts from firstItem.
        if (currentItem==null){
            primaryTextView.setVisibility(View.GONE);
            secondaryTextView.setVisibility(View.GONE);
            return;
        }

        // Bounds are inclusive at both ends; a cue that lacks a text line hides that line's view.
        if (currentTime >= currentItem.getBeginTime() && currentTime <= currentItem.getEndTime()) {
            String PrimarySubtitle = currentItem.getPrimaryText();
            String secondarySubtitle = currentItem.getSecondaryText();
            if (PrimarySubtitle != null) {
                primaryTextView.setText(PrimarySubtitle);
                primaryTextView.setVisibility(View.VISIBLE);
            } else{
                primaryTextView.setVisibility(View.GONE);
            }

            if (secondarySubtitle != null) {
                secondaryTextView.setText(secondarySubtitle);
                secondaryTextView.setVisibility(View.VISIBLE);
            } else {
                secondaryTextView.setVisibility(View.GONE);
            }

            Log.e("SRTManager", "--字幕显示--" + PrimarySubtitle + "--" + secondarySubtitle + "--BeginTime--" + currentItem.getBeginTime() + "--EndTime--" + currentItem.getEndTime());
        } else {
            primaryTextView.setVisibility(View.GONE);
            secondaryTextView.setVisibility(View.GONE);
        }

    }

    // 判断一个字符串是否都为中文
    public Boolean isAllChinese(String str) {
        // 标志位，出现非中文字符时为false
        Boolean word = true;
        String character;
        for (int i = 0; i < str.length(); i++) {
            character = str.substring(i, i + 1);
            // 判断是否是中文
            boolean isChinese = Pattern.matches("[\u4e00-\u9fa5]", character);
            if (!isChinese) {
                word = isChinese;
                break;
            }
        }
        return word;
    }

    /**
     * Returns 0 for empty or non-numeric text instead of throwing, so a bad timing field counts as
     * 0 ms.
     */
    private int parseIntSafe(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }
}
