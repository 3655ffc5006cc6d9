/*
 * Lists a family's students as selectable cards under one header row, and keeps the selection in
 * each student's clicked flag. Adapter position 0 is the header, and position p shows
 * students[p-1]. Binding styles each card from its flag: the selected card gets a coloured
 * background, white text and tags, and a 300 ms grow to 1.1 scale. The card selected before it
 * shrinks back to 1.0, and all other cards are reset. A tap moves the flag, records the old index,
 * redraws everything and notifies OnItemClickListener; getClickedStudentId then reads the outcome.
 */
package com.cyvonex.nezha.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.net.bean.GetFamilyResp;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.anni.SimpleFlowLayout;

import java.util.List;

public class ManyInnerUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GetFamilyResp.Student> students;
    /**
     * Compared with each card's student id: the matching card shows the last-login label, and it
     * is selected during binding if no student is flagged yet. That selection happens only when
     * the card is bound, so getClickedStudentId returns that id only after this has happened.
     */
    private String lastLoginStudentId;
    private int headerViewType = 0;
    private int itemViewType = 1;
    /**
     * Index into students, not the adapter position, of the card that lost the selection on the
     * last tap; -1 before any tap. Only that card plays the shrink animation.
     */
    private int lastClickedPosition = -1;
    private OnItemClickListener onItemClickListener;

    public ManyInnerUserAdapter(Context context, List<GetFamilyResp.Student> students, String lastLoginStudentId) {
        this.context = context;
        this.students = students;
        this.lastLoginStudentId = lastLoginStudentId;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return headerViewType;
        } else {
            return itemViewType;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == headerViewType) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.item_user_header_layout, parent, false);
            return new HeaderViewHolder(headerView);
        } else {
            View headerView = LayoutInflater.from(context).inflate(R.layout.item_user_chose_layout, parent, false);
            return new StudentViewHolder(headerView);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Subtracts one for the header, so adapter position 1 maps to students[0]; the header gets
        // -1, but the instanceof check skips it.
        final int finalPosition = position - 1;
        if (holder instanceof StudentViewHolder) {
            final GetFamilyResp.Student student = students.get(finalPosition);
            StudentViewHolder studentHolder = (StudentViewHolder) holder;
            studentHolder.nameText.setText("" + student.getEnglishName());
            if (student.getStudentId().equals(lastLoginStudentId)) {
                boolean isChose = false;
                // Stops at the first flagged student, so isChose ends true only if some student,
                // this one included, is already selected.
                for (int i = 0; i < students.size(); i++) {
                    isChose = students.get(i).isClicked();
                    if (isChose) {
                        break;
                    }
                }
                if (!isChose) {
                    student.setClicked(true);
                }
                studentHolder.lastLoginText.setVisibility(View.VISIBLE);
            } else {
                studentHolder.lastLoginText.setVisibility(View.GONE);
            }

            // The last adapter position equals students.size(): with 3 students the cards sit at
            // positions 1 to 3, and only position 3 shows the bottom divider.
            if (position == students.size()) {
                studentHolder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                studentHolder.bottomDivider.setVisibility(View.GONE);
            }
            //裁切圆角
            ViewOutlineProvider mViewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The 18dp corner radius is converted to pixels, using the view's size at the
                    // moment the outline is asked for.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils2.dp2px(context, 18));
                }
            };
            studentHolder.topLayout.setOutlineProvider(mViewOutlineProvider);
            studentHolder.topLayout.setClipToOutline(true);

            LogUtils.logDebug("" + finalPosition + "------isClicked----" + student.isClicked());
            if (student.isClicked()) {
                LogUtils.logDebug("--------ld-----manyuer--此次点击---" + finalPosition);
                //选中: 设置背景、阴影颜色、课程标签和文字颜色, 并放大
                studentHolder.topLayout.setBackgroundResource(R.mipmap.two_color);
                // ShadowLayout colours are ARGB ints: the selected card uses alpha 0x97, and
                // unselected cards use the fainter 0x37.
                studentHolder.shadowLayout.setShadowColor(0x97E4E3E3);
                bindCourseTags(student.getCourseNameList(), studentHolder.tagLayout, 1);
                studentHolder.nameText.setTextColor(0xFFFFFFFF);
                studentHolder.coverView.setVisibility(View.GONE);

                // Starts from 1.0 on every bind of a selected card, so any rebind, such as after
                // notifyDataSetChanged, replays the grow; the scale stays at 1.1 afterwards.
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(studentHolder.shadowLayout, "scaleX", 1.0f, (float) 1.1);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(studentHolder.shadowLayout, "scaleY", 1.0f, (float) 1.1);
                AnimatorSet set = new AnimatorSet();
                set.setDuration(300);
                set.play(animatorX).with(animatorY);
                set.start();
            } else {
                //未选中: 恢复默认样式, 上次选中的项做缩小动画
                studentHolder.coverView.setVisibility(View.GONE);
                bindCourseTags(student.getCourseNameList(), studentHolder.tagLayout, 0);
                studentHolder.nameText.setTextColor(0xFF7F7F7F);
                studentHolder.shadowLayout.setShadowColor(0x37E4E3E3);
                // lastClickedPosition keeps its value until another tap changes it, so this card
                // replays the shrink each time it is rebound while unselected.
                if (finalPosition == lastClickedPosition) {
                    LogUtils.logDebug("--------ld-----manyuer--上次点击---" + finalPosition);
                    studentHolder.topLayout.setBackgroundResource(R.mipmap.one_color);
                    studentHolder.shadowLayout.clearAnimation();
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(studentHolder.shadowLayout, "scaleX", (float) 1.1, 1.0f);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(studentHolder.shadowLayout, "scaleY", (float) 1.1, 1.0f);
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(300);
                    set.play(animatorX).with(animatorY);
                    set.start();
                } else {
                    // A recycled view may still carry the 1.1 scale from another card, so the
                    // scale is reset directly.
                    studentHolder.shadowLayout.setScaleX(1.0f);
                    studentHolder.shadowLayout.setScaleY(1.0f);
                    LogUtils.logDebug("--------ld-----manyuer--未点击---" + finalPosition);
                    studentHolder.topLayout.setBackgroundResource(R.mipmap.one_color);
                }
            }
            // The listener captures this bind's student and index; the next bind of the holder
            // replaces it.
            studentHolder.shadowLayout.setOnClickListener(v -> handleItemClick(student, finalPosition, v));
        }
    }

    @SensorsDataInstrumented
    void handleItemClick(GetFamilyResp.Student student, int finalPosition, View v) {
        // Tapping the card that is already selected skips the flag update and redraw, but still
        // notifies the listener and tracks the click.
        if (!student.isClicked()) {
            for (int i = 0; i < students.size(); i++) {
                if (i == finalPosition) {
                    students.get(i).setClicked(true);
                } else {
                    if (students.get(i).isClicked()) {
                        // Records which other student was selected; if several were flagged, the
                        // last one in the list wins.
                        lastClickedPosition = i;
                    }
                    students.get(i).setClicked(false);
                }
            }
            // A full refresh is needed because at least two cards change style.
            notifyDataSetChanged();

        }
        if (onItemClickListener != null) {
            onItemClickListener.click();
        }
        // Reports the click to the Sensors Data analytics SDK.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public int getItemCount() {
        if (students == null) return 0;
        // Adds one row for the header; a null list gives 0, so the header is not shown either.
        return students.size() + 1;
    }

    /**
     * isClick 0 gives grey text on the unbuy drawable, and any other value gives white text on the
     * buy drawable.
     */
    private void bindCourseTags(List<String> courseTags, SimpleFlowLayout layout, int isClick) {
        ViewGroup.MarginLayoutParams tagLP = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagLP.leftMargin = DensityUtils2.dp2px(context, 0);
        tagLP.rightMargin = DensityUtils2.dp2px(context, 9);
        tagLP.topMargin = DensityUtils2.dp2px(context, 4);
        tagLP.bottomMargin = DensityUtils2.dp2px(context, 3);
        // Cleared first so a recycled holder does not keep the previous student's tags; a null or
        // empty list leaves it empty.
        layout.removeAllViews();
        if (courseTags == null || courseTags.size() == 0) {
            return;
        }

        for (int i = 0; i < courseTags.size(); i++) {
            TextView textView = new TextView(context);
            textView.setText(courseTags.get(i));
            if (isClick == 0) {
                textView.setTextColor(0xFF7F7F7F);
                textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_stroke_unbuy_user));
            } else {
                textView.setTextColor(0xFFFFFFFF);
                textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_stroke_buy_user));
            }

            textView.setTextSize(11);
            // This padding is in raw pixels, whereas the margins above are converted from dp.
            textView.setPadding(24, 6, 24, 6);
            layout.addView(textView, tagLP);

        }

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        LogUtils.logDebug("----onAttachedToRecyclerView----");
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Looks up the card's child views once per holder, so binding does not repeat findViewById.
     */
    class StudentViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView nameText;

        private View bottomDivider;
        private TextView lastLoginText;
        private RelativeLayout topLayout;
        private View coverView;
        private SimpleFlowLayout tagLayout;
        private ShadowLayout shadowLayout;

        public StudentViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            initViews();
        }

        private void initViews() {
            nameText = itemView.findViewById(R.id.tv_name);
            bottomDivider = itemView.findViewById(R.id.view_bottom);
            lastLoginText = itemView.findViewById(R.id.tv_last_login);
            topLayout = itemView.findViewById(R.id.rl_top);
            coverView = itemView.findViewById(R.id.v_cover);
            tagLayout = itemView.findViewById(R.id.flowlayout);
            shadowLayout = itemView.findViewById(R.id.shadowLayout);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private View itemView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void click();
    }

    /**
     * Returns the id of the first flagged student, or null if none is flagged; this depends on the
     * flags set by taps or during binding.
     */
    public String getClickedStudentId() {
        for (int i = 0; i < students.size(); i++) {
            if (students.get(i).isClicked()) {
                return students.get(i).getStudentId();
            }
        }
        return null;
    }
}
