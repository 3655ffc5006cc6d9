/*
 * Shows a small puzzle dialog: three distinct digits from 1 to 9 are drawn and shown as capital
 * numerals, and the user taps plain digits on a 1–9 grid to match them. Each tap fills the next
 * empty slot, guarded by the isNum flags, and the third fill schedules checkAnswer. A full match
 * sets isSolved and cancels the dialog. A miss clears the slots and shakes the row, and the slots
 * only accept taps again once the shake ends. Callers can read isSolved and getNumber.
 */
package com.cyvonex.nezha.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class NumberPuzzleDialog extends Dialog {


    /**
     * The three drawn digits, distinct and in draw order; indexes 0..2 feed the three numeral
     * labels, so createNew must run before onCreate reads them.
     */
    private List<Integer> nums;

    private GridView gv;

    private RelativeLayout rl;

    private ImageView close;

    private TextView tv_big1;
    private TextView tv_big2;
    private TextView tv_big3;

    private ImageView iv_big1;
    private ImageView iv_big2;
    private ImageView iv_big3;

    private TextView tv_big1_point;
    private TextView tv_big2_point;
    private TextView tv_big3_point;

    /**
     * Maps "1".."9" to capital numerals; used to label the targets and, in checkAnswer, to turn
     * each tapped digit back into a numeral for comparison.
     */
    private HashMap<String, String> map = new HashMap<>();

    private Context context;


    public NumberPuzzleDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public NumberPuzzleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_number);
        map.put("1", "壹");
        map.put("2", "贰");
        map.put("3", "叁");
        map.put("4", "肆");
        map.put("5", "伍");
        map.put("6", "陆");
        map.put("7", "柒");
        map.put("8", "捌");
        map.put("9", "玖");
        createNew();
        gv = findViewById(R.id.grid_btn);
        rl = findViewById(R.id.rl_num_line);
        close = findViewById(R.id.iv_close);
        tv_big1 = findViewById(R.id.tv_big_one);
        tv_big2 = findViewById(R.id.tv_big_two);
        tv_big3 = findViewById(R.id.tv_big_three);

        iv_big1 = findViewById(R.id.iv_big_one_point);
        iv_big2 = findViewById(R.id.iv_big_two_point);
        iv_big3 = findViewById(R.id.iv_big_three_point);

        tv_big1_point = findViewById(R.id.tv_big_one_point);
        tv_big2_point = findViewById(R.id.tv_big_two_point);
        tv_big3_point = findViewById(R.id.tv_big_three_point);
        // Example: nums [4, 7, 2] labels the targets 肆, 柒, 贰.
        tv_big1.setText(map.get("" + String.valueOf(nums.get(0))));
        tv_big2.setText(map.get("" + String.valueOf(nums.get(1))));
        tv_big3.setText(map.get("" + String.valueOf(nums.get(2))));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closing through the icon leaves isSolved false.
                cancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Nine rows whose "list_value" text lands in tv_num, so grid position p shows digit p + 1.
        SimpleAdapter adapter = new SimpleAdapter(context, buildValues(), R.layout.item_number_layout, new String[]{"list_value"}, new int[]{R.id.tv_num});
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Grid position 0..8 becomes digit 1..9; number is updated even when all slots are
                // full and the tap is otherwise ignored.
                number = position + 1;
                // Fills slots strictly in order 1, 2, 3; while all three flags are set, including
                // during the shake after a miss, nothing else changes.
                if (isNum1Field) {
                    //数字1已经被填充了
                    if (isNum2Field) {
                        //数字2也已经填充了
                        if (isNum3Field) {
                            //数字3也已经填充了

                        } else {
                            isNum3Field = true;
                            tv_big3_point.setText("" + number);
                            iv_big3.setBackgroundColor(Color.WHITE);
                            // The check runs 100 ms after the third digit is set, and it then
                            // reads or clears all three slots.
                            tv_big3_point.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkAnswer();
                                }
                            }, 100);
                        }
                    } else {
                        isNum2Field = true;
                        tv_big2_point.setText("" + number);
                        iv_big2.setBackgroundColor(Color.WHITE);
                    }
                } else {
                    isNum1Field = true;
                    tv_big1_point.setText("" + number);
                    iv_big1.setBackgroundColor(Color.WHITE);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }


    /**
     * Last tapped digit, 1..9, or 0 before any tap.
     */
    int number = 0;
    boolean isNum1Field = false, isNum2Field = false, isNum3Field = false, isSolved = false;


    /**
     * Compares each slot's tapped digit, mapped to its numeral, with the target in the same
     * position. Example: targets 肆 柒 贰 are solved by taps 4, 7, 2, but taps 7, 4, 2 fail even
     * though they use the same digits.
     */
    private void checkAnswer() {

        boolean isTrue1 = map.get(tv_big1_point.getText()).equals(tv_big1.getText()),
                isTrue2 = map.get(tv_big2_point.getText()).equals(tv_big2.getText()),
                isTrue3 = map.get(tv_big3_point.getText()).equals(tv_big3.getText());
        if (isTrue1 && isTrue2 && isTrue3) {
            isSolved = true;
            cancel();
        } else {
            // Slot texts and markers reset at once, but the fill flags stay set until the shake
            // ends, so taps made during the shake are ignored.
            tv_big1_point.setText("");
            tv_big2_point.setText("");
            tv_big3_point.setText("");

            iv_big1.setBackgroundResource(R.mipmap.circle_gray_safe);
            iv_big2.setBackgroundResource(R.mipmap.circle_gray_safe);
            iv_big3.setBackgroundResource(R.mipmap.circle_gray_safe);

            // Six translationX moves between 0 and ±30 px, started 50 ms apart, shake the slot row
            // left and right.
            ObjectAnimator oa1_1 = ObjectAnimator.ofFloat(rl, "translationX", 0, 30);
            ObjectAnimator oa1_2 = ObjectAnimator.ofFloat(rl, "translationX", 30, 0);
            ObjectAnimator oa1_3 = ObjectAnimator.ofFloat(rl, "translationX", 0, -30);
            ObjectAnimator oa1_4 = ObjectAnimator.ofFloat(rl, "translationX", -30, 0);
            ObjectAnimator oa1_5 = ObjectAnimator.ofFloat(rl, "translationX", 0, 30);
            ObjectAnimator oa1_6 = ObjectAnimator.ofFloat(rl, "translationX", 30, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(oa1_1);
            animatorSet.play(oa1_2).after(50);
            animatorSet.play(oa1_3).after(100);
            animatorSet.play(oa1_4).after(150);
            animatorSet.play(oa1_5).after(200);
            animatorSet.play(oa1_6).after(250);
            animatorSet.start();
            // The listener is added after start(), but onAnimationEnd still fires when the set
            // finishes, and that is what re-enables input.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isNum1Field = false;
                    isNum2Field = false;
                    isNum3Field = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Draws ints 0..9 and discards 0, while the set drops repeats, until three distinct digits
     * remain in draw order. Example: draws 3, 0, 3, 8, 5 give [3, 8, 5].
     */
    private void createNew() {
        LinkedHashSet<Integer> linkedHashSet = new LinkedHashSet<>();
        while (linkedHashSet.size() < 3) {
            int i = (int) (Math.random() * 10);
            if (i == 0) {
                continue;
            }
            linkedHashSet.add(i);
        }
        nums = new ArrayList<>(linkedHashSet);
    }


    public int getNumber() {
        return number;
    }

    public boolean isSolved() {
        return isSolved;
    }

    /**
     * Nine adapter rows of "list_value" → "1".."9"; the local map shadows the numeral map field.
     */
    private List<HashMap<String, String>> buildValues() {
        List<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 1; i < 10; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("list_value", "" + i);
            list.add(map);
        }
        return list;
    }
}
