/*
 * Shows a lesson's review list of voice items and a record button for replying by voice. onCreate
 * builds the list, the media player, the handler and the adapter, then creates a presenter with
 * this activity and the lesson id, asks it to load the voice list, and wires up the recorder.
 * refreshList, the loading dialog calls and the empty/list switches are public so the presenter
 * can drive the screen. A recorded mp3 is handed to the presenter for upload, with its length in
 * whole seconds.
 */
package com.cyvonex.nezha.course;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.adapter.OpinionAdapter;
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.record.RecordView;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.view.Loading;

import java.io.File;

/**
 * 点评
 */
@Route(path = "/app/opinion")
public class OpinionActivity extends BaseActivity {

    private static final String TAG = "OpinionActivity";

    /**
     * Left non-private because the generated injector assigns it directly from the intent extra.
     */
    @Autowired
    public int lessonId;

    OpinionPresenter presenter;
    OpinionAdapter adapter;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_opinion_layout, true);
        setBarTitle("点评");
        initViews();
        // The presenter is created after initViews so that list callbacks find the views built.
        // lessonId is set before loadVoiceList so the load uses it.
        presenter = new OpinionPresenter(this);
        presenter.setLessonId(lessonId);
        presenter.loadVoiceList();
        initRecorder();
    }

    private TextView emptyHint;
    private RecordView recordView;

    private void initViews() {
        emptyHint = (TextView) findViewById(R.id.tv_unopinion);

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The handler is shared with the adapter; onDestroy clears every pending callback on it.
        handler = new Handler();

        // One player serves the whole screen. It is stopped when recording starts and released in
        // onDestroy.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        adapter = new OpinionAdapter(this, handler);

        initAdapterListeners();

        recyclerView.setAdapter(adapter);
    }

    private Handler handler;

    private void initRecorder() {

        recordView = (RecordView) findViewById(R.id.recordView);
        recordView.setOnRecordListener(new RecordView.OnRecordListener() {
            @Override
            public void onRecordStart() {
                LogUtils.logDebug(TAG + "--onRecordStart");
                EventTracker.trackContentClick("speaking_button_click");
                // Stop followed by reset returns the player to its idle state so it can take a new
                // source later. The playing mark is cleared and the list is redrawn so no item
                // still shows as playing.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                presenter.clearPlaying();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRecordError(int errorCode, String msg) {
                LogUtils.logDebug(TAG + "--onRecordStart" + "--msg--" + msg);
            }

            @Override
            public void onRecordSuccess(long recordTime, File mp3File) {
                long duration = 1;
                // Recordings under one second count as 1 s; longer ones are truncated, so 2999 ms
                // becomes 2 s.
                if (recordTime < 1000) {
                    duration = 1;
                } else {
                    duration = recordTime / 1000;
                }
                LogUtils.logDebug(TAG + "--onRecordSuccess" + "--recordTime--" + duration + "--mp3File--" + mp3File.getAbsolutePath());
                presenter.uploadVoice(mp3File, duration);
            }

            @Override
            public void onRecordCancel() {
                LogUtils.logDebug(TAG + "--onRecordCancel");
            }
        });
        // Recording stays disabled until refreshList finds that the presenter holds a list.
        recordView.setCanRecord(false);
    }

    MediaPlayer mediaPlayer;

    private void initAdapterListeners() {
        adapter.setReadVoiceClickListener(new OpinionReadVoiceListener(this));

        adapter.setAnimationVoiceListener(new OpinionAnimationVoiceListener(this));

    }

    /**
     * Hides the item's icon at once, then asks the presenter to mark that position and id as read.
     */
    final void hideViewAndRefresh(ImageView icon, int position, String markId) {
        icon.setVisibility(View.GONE);
        presenter.markRead(position, markId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null token removes every pending callback and message, so none of them run after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            // Setting the player to null makes the null check skip it if this code path is reached
            // again.
            mediaPlayer = null;
        }
        presenter.cancelUpload();
    }

    public void refreshList(boolean scrollToLast) {
        // Any non-null list, even an empty one, enables recording.
        recordView.setCanRecord(presenter.getRemarkList2() != null);

        adapter.setRemarkList(presenter.getRemarkList2());
        adapter.notifyDataSetChanged();

        // With 5 items this scrolls to position 4; an empty list is skipped, since it has no last
        // position.
        if (scrollToLast && 0 < adapter.getItemCount()) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private Loading loadingDialog;

    public void showLoading() {
        // The dialog is created on the first call and shown again on later calls; hideLoading
        // before any show does nothing.
        if (loadingDialog == null) {
            loadingDialog = Loading.createAndShow(this);
        } else {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showEmptyView() {
        emptyHint.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void showListView() {
        emptyHint.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
