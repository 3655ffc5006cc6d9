/*
 * Feeds a RecyclerView of schedule cards. setData supplies an optional banner, the schedule list
 * and the selected date, and getItemViewType maps each adapter position to one of four kinds of
 * row: an optional opinion top row, an optional banner header, one card per schedule, and a
 * trailing footer. getItemCount, getItemViewType and getScheduleAt each repeat the same position
 * offsets, so all three must change together. onCreateViewHolder inflates one holder class per
 * view type, and onBindViewHolder fills it and wires its clicks to the OnItemClickListener, Router
 * or toasts. Unlock animations rely on two things: a bgAnim tag of 1, which onViewAttachedToWindow
 * reads to restart playback, and unlock ids stored in AppPreferences, which let a card whose id is
 * already stored skip the clock animation.
 */
package com.cyvonex.nezha.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.ClassStatus;
import com.cyvonex.nezha.bean.LessonClickTrack;
import com.cyvonex.nezha.bean.OpinionUnReadInfo;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.DefaultResp;
import com.cyvonex.nezha.net.bean.ScheduleListReq;
import com.cyvonex.nezha.router.Router;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.DateTimeUtil;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.SafeParser;
import com.cyvonex.nezha.utils.StarBar;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.utils.transform.CornerTransform;
import com.cyvonex.nezha.utils.transform.CropCircleTransform;
import com.cyvonex.nezha.utils.transform.RoundCornerTransform;
import com.cyvonex.nezha.view.NiceImageView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Only addSchedules and setHasMore call notifyDataSetChanged themselves. After setData,
 * clearSchedules, resetSchedules, setOpinionEnabled, setOpinionInfo or setClockOpen, the caller
 * must refresh the list.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Null until setData or resetSchedules runs. getItemCount returns 0 while it is null, and
     * addSchedules calls addAll on it with no null check.
     */
    private List<ScheduleListReq.DataBean.ScheduleListBean> scheduleList;
    private ScheduleListReq.DataBean.Banner banner;
    /**
     * View type ids returned by getItemViewType. TYPE_EMPTY and TYPE_H5_CARD have no branch of
     * their own in onCreateViewHolder, so both are built as a NormalViewHolder from the
     * schedule_item layout.
     */
    private static int TYPE_EMPTY = 1;
    private static int TYPE_FOOTER = 2;
    private static int TYPE_HEADER = 3;
    private static int TYPE_LIVE_PRE = 4;
    private static int TYPE_SPARE = 5;
    private static int TYPE_LIVE_ING = 6;
    private static int TYPE_LIVE_AFTER = 7;
    private static int TYPE_CH_TEACH = 8;
    private static int TYPE_TOP = 0;
    /**
     * Compared with each schedule's date during binding. Only cards whose date equals it can show
     * the go-to-class button and the unlock animations.
     */
    private String selectedDate;
    private OnItemClickListener onItemClickListener;
    /**
     * Supplies the lesson id for the opinion route. The top row's click does nothing unless this
     * object, its data and the nested data are all non-null.
     */
    private OpinionUnReadInfo opinionInfo;
    /**
     * Returned for scheduleType 6. That schedule is bound as a normal card, whose click handler
     * forwards the H5 url for type 6.
     */
    private static int TYPE_H5_CARD = 16;
    private static int TYPE_WEEK_REPORT = 17;

    /**
     * When true, position 0 is the opinion top row and every later row moves down by one position.
     */
    private boolean opinionEnabled = false;
    /**
     * Decides the footer text. It starts true, is replaced by the flag given to addSchedules, and
     * becomes false when addSchedules receives a null page.
     */
    private boolean hasMore = true;
    /**
     * Reported by getLoading. Binding the footer while hasMore is true resets it to false.
     */
    private boolean isLoading = false;
    /**
     * When true, binding a card for the selected date whose id is not yet stored records that id
     * and plays the clock-open animation first.
     */
    private boolean isClockOpen = false;
    /**
     * Measured once in the constructor and used only by LiveIngViewHolder to size live cards. A
     * value of 0 or less skips that sizing.
     */
    private int screenWidth;

    public ScheduleAdapter(Context context) {
        this.context = context;
        screenWidth = DensityUtils2.getScreenWidth(context);
    }

    /**
     * Returns false both for a null list and for an empty one.
     */
    public boolean hasSchedules() {
        return scheduleList != null && scheduleList.size() > 0;
    }

    /**
     * Empties the list in place, so a list the caller passed to setData is emptied as well. No
     * refresh is triggered.
     */
    public void clearSchedules() {
        if (scheduleList != null) {
            scheduleList.clear();
        }
    }

    public boolean getLoading() {
        return isLoading;
    }

    /**
     * Swaps in a fresh empty list, unlike clearSchedules, which mutates the existing one. This
     * makes addSchedules usable when setData was never called.
     */
    public void resetSchedules() {
        scheduleList = new ArrayList<>();
    }


    /**
     * Returns the live list rather than a copy, so changes the caller makes alter what the adapter
     * shows. When the list is null, a new empty list is returned but not stored.
     */
    public List<ScheduleListReq.DataBean.ScheduleListBean> getSchedules() {
        return scheduleList == null ? new ArrayList<>() : scheduleList;
    }

    /**
     * Appends one page and records whether more pages exist; a null page counts as the last page.
     * Example: a page of 10 with hasMore true keeps the footer's loading text, while a null page
     * sets hasMore to false so the footer shows the end text.
     */
    public void addSchedules(List<ScheduleListReq.DataBean.ScheduleListBean> list, boolean hasMore) {
        if (list != null) {
            scheduleList.addAll(list);
            this.hasMore = hasMore;
        } else {
            this.hasMore = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Refreshes the whole list so the footer is rebound with the new flag.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public void setOpinionInfo(OpinionUnReadInfo info) {
        this.opinionInfo = info;
    }

    public void setOpinionEnabled(boolean enabled) {
        this.opinionEnabled = enabled;
    }

    /**
     * Layout for n schedules, where a banner counts only if its url is non-null. Opinion plus
     * banner: top at 0, header at 1, schedules at 2..n+1, footer at n+2. Opinion only: top at 0,
     * schedules at 1..n, footer at n+1. Banner only: header at 0, schedules at 1..n, footer at
     * n+1. Neither: schedules at 0..n-1, footer at n.
     */
    @Override
    public int getItemViewType(int position) {
        if (opinionEnabled) {
            if(banner == null || banner.getUrl() == null){
                if(position == 0){
                    return TYPE_TOP;
                }else if(position == scheduleList.size() + 1){
                    return TYPE_FOOTER;
                }else{
                    return getScheduleViewType(position - 1);
                }
            }

            // Reached only when the banner has a url, because the block above returns for every
            // position when it does not.
            if (position == 0) {
                return TYPE_TOP;
            } else if (position == 1 && banner != null && banner.getUrl() != null) {
                return TYPE_HEADER;
            } else if (position == scheduleList.size() + 2) {
                return TYPE_FOOTER;
            } else {
                return getScheduleViewType(position - 2);
            }
        }

        if (banner != null && banner.getUrl() != null) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == scheduleList.size() + 1) {
                return TYPE_FOOTER;
            } else {
                return getScheduleViewType(position - 1);
            }
        }
        if (position == scheduleList.size()) {
            return TYPE_FOOTER;
        } else {
            return getScheduleViewType(position);
        }
    }

    /**
     * Takes an index into scheduleList, not an adapter position. Returns TYPE_EMPTY for a negative
     * or out-of-range index, a null list, a null schedule, or a schedule that matches no rule
     * below.
     */
    private int getScheduleViewType(int position) {
        if (position < 0) {
            return TYPE_EMPTY;
        }

        if (scheduleList == null || position >= scheduleList.size()) {
            return TYPE_EMPTY;
        }

        ScheduleListReq.DataBean.ScheduleListBean schedule = scheduleList.get(position);

        // Schedule type is checked before the online class, so a schedule of type 7, 6 or 4 never
        // becomes a live card, even when it carries online class data.
        if (schedule != null && schedule.getScheduleType() == 7) {
            return TYPE_WEEK_REPORT;
        }
        if (schedule != null && schedule.getScheduleType() == 6) {
            return TYPE_H5_CARD;
        }

        if (schedule != null && schedule.getScheduleType() == 4) {
            return TYPE_CH_TEACH;
        }

        if (schedule != null && schedule.getOnlineClass() != null) {
            ScheduleListReq.DataBean.OnlineClass onlineClass = schedule.getOnlineClass();

            // Status 0 maps to TYPE_LIVE_PRE. Statuses 1 and 2 share TYPE_LIVE_ING, whose binding
            // tells them apart. Statuses 3 and 4 share TYPE_LIVE_AFTER. Any other status falls
            // through to TYPE_EMPTY.
            switch (onlineClass.getStatus()) {
                case 0:
                    return TYPE_LIVE_PRE;

                case 1:
                case 2:
                    return TYPE_LIVE_ING;

                case 3:
                case 4:
                    return TYPE_LIVE_AFTER;
            }
        }

        return TYPE_EMPTY;
    }


    /**
     * Each view type inflates its own layout. The final else covers TYPE_EMPTY and TYPE_H5_CARD.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOP) {
            View view = LayoutInflater.from(context).inflate(R.layout.schedule_item_top, parent, false);
            return new ScheduleAdapter.TopViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.schedule_item_header, parent, false);
            return new ScheduleAdapter.HeaderViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_class_footer_layout, parent, false);
            return new ScheduleAdapter.FooterViewHolder(view);
        } else if (viewType == TYPE_LIVE_PRE) {
            View view = LayoutInflater.from(context).inflate(R.layout.schedule_live_pre, parent, false);
            return new ScheduleAdapter.LivePreViewHolder(view);
        } else if (viewType == TYPE_LIVE_ING) {
            View view = LayoutInflater.from(context).inflate(R.layout.schedule_live_15_and_ing, parent, false);
            return new ScheduleAdapter.LiveIngViewHolder(view);
        } else if (viewType == TYPE_LIVE_AFTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.schedule_live_after, parent, false);
            return new ScheduleAdapter.LiveAfterViewHolder(view);
        } else if (viewType == TYPE_CH_TEACH) {
            View view = LayoutInflater.from(context).inflate(R.layout.schedule_ch_teach, parent, false);
            return new ScheduleAdapter.ChTeachViewHolder(view);
        } else if (viewType == TYPE_WEEK_REPORT) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_week_report_layout, parent, false);
            return new WeekReportViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.schedule_item, parent, false);
            return new ScheduleAdapter.NormalViewHolder(view);
        }
    }

    /**
     * Dispatches on holder class rather than view type, so each schedule branch must look up its
     * data through getScheduleAt, which uses the same offsets as getItemViewType.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 第一项顶部留出间距
        if(position == 0){
            // Padding is set for every position, not only position 0. Holders are recycled, and
            // one that once sat at position 0 would otherwise keep its 40dp top gap.
            holder.itemView.setPadding(0, DensityUtils2.dpToPx(context,40.0F),0,0);
        }else {
            holder.itemView.setPadding(0, DensityUtils2.dpToPx(context,0.0F),0,0);
        }

        if (holder instanceof TopViewHolder) {
            TopViewHolder h = (TopViewHolder) holder;
            // The click marks all opinion messages read and opens the opinion route with the
            // lesson id. It then disables opinion and refreshes, which removes the top row and
            // moves every other row up one position.
            h.opinionRoot.setVisibility(View.VISIBLE);
            h.opinionRoot.setOnClickListener(v -> {
                if (opinionEnabled && opinionInfo != null && opinionInfo.getData() != null && opinionInfo.getData().getData() != null) {
                    requestLessonShare();
                    Bundle bundle = new Bundle();
                    // SafeParser turns the string lesson id into an int. The bundle key is spelled
                    // lessionId, and the receiving screen must read that exact key.
                    bundle.putInt("lessionId", SafeParser.parseIntSafe(opinionInfo.getData().getData().getLessonId()));
                    Router.startActivity("/app/opinion", bundle);
                    setOpinionEnabled(false);
                    notifyDataSetChanged();
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder h = (HeaderViewHolder) holder;
            if (banner != null&&banner.getImg()!=null){
                // Tablets load getImgPad and phones load getImg. Both get RoundCornerTransform
                // with 180, plus a 0.1 thumbnail while the full image loads.
                String img = BaseApplication.isPad(context) ? banner.getImgPad() : banner.getImg();
                com.bumptech.glide.Glide.with(context)
                        .load(img)
                        .placeholder(R.mipmap.header_course_bg)
                        .thumbnail(0.1f)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundCornerTransform(context, 180)})
                        .into(h.image);
            }

            h.headerRoot.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The banner url is URI-decoded before it is handed to the browser route under the
                // url key.
                bundle.putString("url", Uri.decode(banner.getUrl()));
                Router.startActivity("/app/browser", bundle);
            });
        } else if (holder instanceof NormalViewHolder) {
            NormalViewHolder h = (NormalViewHolder) holder;
            ScheduleListReq.DataBean.ScheduleListBean classData = getScheduleAt(position);
            // A null schedule returns early and leaves the recycled holder's views as they were.
            if (classData == null) {
                return;
            }
            if (classData.getCover() != null) {
                com.bumptech.glide.Glide.with(context)
                        .load(classData.getCover())
                        .placeholder(R.drawable.placeholder)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CornerTransform(context, 15)})
                        .into(h.cover);
            }
            // The unlock UI applies only to scheduleType 1 cards whose date equals selectedDate
            // and whose course type is not 4. All other cards go to the final else, which hides
            // the button and both animations and sets tag 0.
            if (classData.getScheduleDate() != null && classData.getScheduleType()==1 && classData.getScheduleDate().equals(selectedDate) && classData.getCourseType() != 4) {
                if (!classData.isFinished()) {
                    LogUtils.logDebug("---ld----schedule----" + "classData.getScheduleId()----" + classData.getScheduleId() + "-------" + AppPreferences.getUnlockScheduleId() + "----isClockOpen----" + isClockOpen);
                    // The id already matches the stored unlock id, so the clock animation is
                    // skipped. The background animation starts directly, and tag 1 lets
                    // onViewAttachedToWindow replay it.
                    if (classData.getScheduleId() == AppPreferences.getUnlockScheduleId()) {
                        LogUtils.logDebug(position + "动画效果2+按钮改成去上课----ld----schedule");
                        h.goCourseLayout.setVisibility(View.VISIBLE);
                        h.bgAnim.setVisibility(View.VISIBLE);
                        h.clockOpenAnim.setVisibility(View.GONE);
                        h.bgAnim.playAnimation();
                        h.bgAnim.setTag(1);
                    } else {
                        // The first bind with isClockOpen true stores the id before animating, so
                        // later binds of the same card take the branch above. The background
                        // animation and its tag 1 follow only once the clock animation ends.
                        if (isClockOpen) {
                            AppPreferences.setUnlockScheduleId(classData.getScheduleId());
                            LogUtils.logDebug(position + "动画效果1+按钮改成去上课----ld----schedule---isClockOpen---" + isClockOpen + "---classData.getScheduleId()----" + classData.getScheduleId());
                            h.goCourseLayout.setVisibility(View.VISIBLE);
                            h.bgAnim.setVisibility(View.GONE);
                            h.clockOpenAnim.setVisibility(View.VISIBLE);
                            h.clockOpenAnim.playAnimation();
                            h.clockOpenAnim.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    h.bgAnim.setVisibility(View.VISIBLE);
                                    h.bgAnim.playAnimation();
                                    h.bgAnim.setTag(1);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }

                            });

                        }
                    }
                } else {
                    // Finished cards for the selected date lose the button and both animations and
                    // get tag 0.
                    LogUtils.logDebug(position + "无+无----ld----schedule");
                    h.goCourseLayout.setVisibility(View.GONE);
                    h.bgAnim.setVisibility(View.GONE);
                    h.clockOpenAnim.setVisibility(View.GONE);
                    h.bgAnim.setTag(0);
                }
            } else {
                LogUtils.logDebug(position + "无+无----ld----schedule");
                h.goCourseLayout.setVisibility(View.GONE);
                h.bgAnim.setVisibility(View.GONE);
                h.clockOpenAnim.setVisibility(View.GONE);
                h.bgAnim.setTag(0);
                // Outside the selected-date case, the clock icon stays visible for locked cards. A
                // card is locked here when it is not unlocked or its status is LOCK_TOM or
                // LOCK_NEXT_WEEK.
                if (classData.isUnlocked() && classData.getStatus() != ClassStatus.LOCK_TOM.status && classData.getStatus() != ClassStatus.LOCK_NEXT_WEEK.status) {
                    h.clockOpenAnim.setVisibility(View.GONE);
                } else {
                    h.clockOpenAnim.setVisibility(View.VISIBLE);
                }
            }

            h.starBar.setStarMark(classData.getStars());
            // Concatenating with an empty string turns each value into a String, so a null value
            // shows as the text null.
            h.date.setText(classData.getShowDate() + "");
            h.subject.setText(classData.getTitle() + "");
            h.level.setText(classData.getSubtitle() + "");
            int status = classData.getStatus();
            // The three helpers show the lesson type tag, week number and stars only when
            // scheduleType is 1, and hide them otherwise.
            bindLessonType(classData.getScheduleType(), classData.getLessonInfo(), h.type);
            bindWeekNum(classData.getScheduleType(), classData.getWeekNum(), h.week);
            bindStarVisibility(classData.getScheduleType(), h.type, h.starBar);
            if (classData.getScheduleType() == 1) {
                h.starBar.setVisibility(View.VISIBLE);
            } else {
                h.starBar.setVisibility(View.GONE);
            }
            // trackLessonClick stores the lesson and schedule ids before the lock check. A locked
            // card therefore clears them again after its toast, which shows the card's show date
            // followed by a fixed suffix.
            h.itemView.setOnClickListener(v -> {
                if (classData.getScheduleType() == 1) {
                    trackLessonClick(classData);
                    if (classData.getStatus() == ClassStatus.LOCK_TOM.status || classData.getStatus() == ClassStatus.LOCK_NEXT_WEEK.status) {
                        ToastUtils.show(context, classData.getShowDate() + "再来学习喔~");
                        AccountHelper.setLessonId("");
                        AccountHelper.setScheduleId("");
                        return;
                    }
                }
                if (onItemClickListener != null) {
                    if (classData == null) {
                        ToastUtils.show("数据有误");
                        return;
                    }
                    long scheduleId = classData.getScheduleId();
                    // The arguments depend on the type. Type 1 sends no uri and the card's stars.
                    // Type 2 sends the H5 url and stars, or shows an error toast if H5 is missing.
                    // Type 5 sends the app jump url with 0 stars and does nothing if that is
                    // missing. Type 6 sends the H5 url only when both H5 and its url exist. Any
                    // other type sends no uri and 0 stars.
                    if (classData.getScheduleType() == 1) {
                        onItemClickListener.onItemClick(scheduleId, classData.getScheduleType(), null, classData.getStars());
                    } else if (classData.getScheduleType() == 2) {
                        if (classData.getH5() == null) {
                            ToastUtils.show("数据有误");
                            return;
                        }
                        LogUtils.logDebug("ld", "----ld----type----" + classData.getH5().getUrl());
                        onItemClickListener.onItemClick(scheduleId, classData.getScheduleType(), classData.getH5().getUrl(), classData.getStars());
                    } else if (classData.getScheduleType() == 5) {
                        if (classData.getAppJump() != null) {
                            onItemClickListener.onItemClick(scheduleId, classData.getScheduleType(), classData.getAppJump().getUrl(), 0);
                        }
                    } else if (classData.getScheduleType() == 6) {
                        if (classData.getH5() != null && classData.getH5().getUrl() != null) {
                            onItemClickListener.onItemClick(scheduleId, classData.getScheduleType(), classData.getH5().getUrl(), 0);
                        }
                    } else {
                        onItemClickListener.onItemClick(scheduleId, classData.getScheduleType(), null, 0);
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder h = (FooterViewHolder) holder;
            h.footerText.setVisibility(View.VISIBLE);

            Log.d("ld","------infoList---hasMore---"+hasMore);
            // Text is set only when schedules exist. With an empty list, the footer keeps whatever
            // text its layout or a previous binding gave it.
            if (hasMore) {
                // The flag reported by getLoading is cleared whenever the footer is bound while
                // more pages exist.
                isLoading = false;
                if(scheduleList.size() > 0) {
                    h.footerText.setText("加载中...");
                }
            } else {
                if(scheduleList.size() > 0) {
                    h.footerText.setText(" -SunnySprout- ");
                }
            }
        } else if (holder instanceof LivePreViewHolder) {
            LivePreViewHolder h = (LivePreViewHolder) holder;
            ScheduleListReq.DataBean.ScheduleListBean schedule = getScheduleAt(position);
            // Cards without online class data return early, before any click listener or text is
            // set.
            if (schedule == null || schedule.getOnlineClass() == null) {
                return;
            }
            h.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.toOnlineRoom(schedule);
                }
            });
            ScheduleListReq.DataBean.OnlineClass onlineClass = schedule.getOnlineClass();
            h.teacherName.setText(onlineClass.getTeacherName() + "");
            h.time.setText(onlineClass.getScheduleTimeShow() + "");
            h.title.setText(schedule.getTitle() + "");
            if (onlineClass.getTeacherAvatar() != null) {
                // The avatar is center-cropped and then cut to a circle, with the student head
                // placeholder shown while it loads.
                com.bumptech.glide.Glide.with(context)
                        .load(onlineClass.getTeacherAvatar())
                        .placeholder(R.mipmap.student_head)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),new CropCircleTransform(context)})
                        .into(h.teacherAvatar);
            }
        } else if (holder instanceof LiveIngViewHolder) {
            LiveIngViewHolder h = (LiveIngViewHolder) holder;
            // Resized on every bind because the first adapter position gets a 130dp lower area
            // instead of 90dp. The resize runs before the null check, so even an early return
            // leaves the holder sized for its position.
            h.updateLayoutSize(position == 0);
            ScheduleListReq.DataBean.ScheduleListBean schedule = getScheduleAt(position);
            if (schedule == null || schedule.getOnlineClass() == null) {
                return;
            }
            h.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.toOnlineRoom(schedule);
                }
            });

            // Status 2 shows the live icon, its hint and the lottie view. Status 1 shows the
            // go-to-class icon and hides the lottie view. getScheduleViewType routes only these
            // two statuses to this holder.
            if (schedule.getOnlineClass().getStatus() == 2) {
                h.liveIcon.setImageResource(R.drawable.live_ing);
                h.hint.setText("直播中");
                h.lottieIng.setVisibility(View.VISIBLE);
            } else if (schedule.getOnlineClass().getStatus() == 1) {
                h.liveIcon.setImageResource(R.mipmap.icon_live_15_go);
                h.hint.setText("去上课");
                h.lottieIng.setVisibility(View.GONE);
            }

            //这是动画
            h.cover.setOnDrawListener(() -> {
                if (schedule.getOnlineClass().getStatus() == 2) {
                    h.lottieIng.playAnimation();
                }
            });
            LogUtils.logDebug("Status--" + schedule.getStatus() + "--position--" + position);
            ScheduleListReq.DataBean.OnlineClass onlineClass = schedule.getOnlineClass();
            h.teacherName.setText(onlineClass.getTeacherName() + "");
            h.time.setText(onlineClass.getScheduleTimeShow() + "");
            h.title.setText(schedule.getTitle() + "");
            // This avatar is only circle-cropped, without the CenterCrop used by the other live
            // cards.
            if (onlineClass.getTeacherAvatar() != null) {
                com.bumptech.glide.Glide.with(context)
                        .load(onlineClass.getTeacherAvatar())
                        .placeholder(R.mipmap.student_head)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CropCircleTransform(context)})
                        .into(h.teacherAvatar);
            }
            if (schedule.getCover() != null) {
                com.bumptech.glide.Glide.with(context)
                        .load(schedule.getCover())
                        .placeholder(R.drawable.placeholder)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CornerTransform(context, 15)})
                        .into(h.cover);
            }
        } else if (holder instanceof LiveAfterViewHolder) {
            LiveAfterViewHolder h = (LiveAfterViewHolder) holder;
            ScheduleListReq.DataBean.ScheduleListBean schedule = getScheduleAt(position);
            if (schedule == null || schedule.getOnlineClass() == null) {
                return;
            }
            h.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.toOnlineRoom(schedule);
                }
            });
            ScheduleListReq.DataBean.OnlineClass onlineClass = schedule.getOnlineClass();
            h.teacherName.setText(onlineClass.getTeacherName() + "");
            h.title.setText(schedule.getTitle() + "");
            // Statuses 3 and 4 each get their own label. Any other status clears the label so text
            // from a recycled card does not remain.
            if (onlineClass.getStatus() == 3) {
                h.status.setText("回放生成中");
            } else if (onlineClass.getStatus() == 4) {
                h.status.setText("查看回放");
            } else {
                h.status.setText("");
            }
            if (onlineClass.getTeacherAvatar() != null) {
                com.bumptech.glide.Glide.with(context)
                        .load(onlineClass.getTeacherAvatar())
                        .placeholder(R.mipmap.student_head)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new CropCircleTransform(context)})
                        .into(h.teacherAvatar);
            }
        } else if (holder instanceof ChTeachViewHolder) {
            ChTeachViewHolder h = (ChTeachViewHolder) holder;
            ScheduleListReq.DataBean.ScheduleListBean classData = getScheduleAt(position);
            if (classData == null) {
                return;
            }
            if (classData.getCover() != null) {
                com.bumptech.glide.Glide.with(context)
                        .load(classData.getCover())
                        .placeholder(R.drawable.placeholder)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CornerTransform(context, 15)})
                        .into(h.teacherAvatar);
            }
            // Joins the formatted month and day with the weekday of the same schedule date,
            // separated by a middle dot.
            h.time.setText(DateTimeUtil.formatChineseMonthDay(classData.getScheduleDate() + "") + "·" + DateTimeUtil.getWeekdayOfDate(classData.getScheduleDate()));
            h.title.setText(classData.getTitle() + "");
            h.weekNum.setText("Week" + classData.getWeekNum());

            // Locked type 4 cards get the same toast and id clearing as locked normal cards.
            // Unlocked ones call onItemClick with no uri and 0 stars.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        if (classData == null) {
                            ToastUtils.show("数据有误");
                            return;
                        }
                        long scheduleId = classData.getScheduleId();
                        if (classData.getScheduleType() == 4) {
                            if (!classData.isUnlocked()) {
                                ToastUtils.show(context, classData.getShowDate() + "再来学习喔~");
                                AccountHelper.setLessonId("");
                                AccountHelper.setScheduleId("");
                                return;
                            }
                            onItemClickListener.onItemClick(scheduleId, classData.getScheduleType(), null, 0);
                        }
                    }
                }
            });

            // Unlocked cards hide the clock icon and then follow the same selected-date flow as
            // normal cards. The played state is kept under its own stored id,
            // getUnlockChScheduleId, so the two card kinds never share it. Locked cards show the
            // clock icon and hide the button.
            if (classData.isUnlocked()) {
                h.clockOpenAnim.setVisibility(View.GONE);
                if (classData.getScheduleDate() != null && classData.getScheduleType()==4 && classData.getScheduleDate().equals(selectedDate)) {
                    if (!classData.isFinished()) {
                        if (classData.getScheduleId() == AppPreferences.getUnlockChScheduleId()) {
                            LogUtils.logDebug(position + "动画效果2+按钮改成去上课----ld----schedule");
                            h.clockOpenAnim.setVisibility(View.GONE);
                            h.bgAnim.setVisibility(View.VISIBLE);
                            h.bgAnim.playAnimation();
                            h.goCourseLayout.setVisibility(View.VISIBLE);
                            h.bgAnim.setTag(1);
                        } else {
                            if (isClockOpen) {
                                AppPreferences.setUnlockChScheduleId(classData.getScheduleId());
                                LogUtils.logDebug(position + "动画效果1+按钮改成去上课----ld----schedule---isClockOpen---" + isClockOpen + "---classData.getScheduleId()----" + classData.getScheduleId());
                                h.clockOpenAnim.setVisibility(View.VISIBLE);
                                h.bgAnim.setVisibility(View.GONE);
                                h.clockOpenAnim.playAnimation();
                                h.goCourseLayout.setVisibility(View.VISIBLE);
                                h.clockOpenAnim.addAnimatorListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        h.bgAnim.setVisibility(View.VISIBLE);
                                        h.bgAnim.playAnimation();
                                        h.bgAnim.setTag(1);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                });
                            }


                        }
                    } else {
                        LogUtils.logDebug(position + "无+无----ld----schedule");
                        h.clockOpenAnim.setVisibility(View.GONE);
                        h.bgAnim.setVisibility(View.GONE);
                        h.bgAnim.setTag(0);
                        h.goCourseLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Unlocked cards not dated on selectedDate lose the button and the background
                    // animation, and get tag 0.
                    h.bgAnim.setVisibility(View.GONE);
                    h.bgAnim.setTag(0);
                    h.goCourseLayout.setVisibility(View.GONE);
                }
            } else {
                h.clockOpenAnim.setVisibility(View.VISIBLE);
                h.goCourseLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof WeekReportViewHolder) {
            WeekReportViewHolder h = (WeekReportViewHolder) holder;
            ScheduleListReq.DataBean.ScheduleListBean weekReportInfo = getScheduleAt(position);
            if (weekReportInfo == null) {
                return;
            }

            // Tablets get a 105dp image height, the pad url and the pad placeholder. Phones get
            // 145dp, the phone url and the regular placeholder. The height is set whether or not
            // the card has image info.
            if(BaseApplication.isPad(context)){
                ViewGroup.LayoutParams layoutParams = h.image.getLayoutParams();
                layoutParams.height = DensityUtils2.dpToPx(context, 105.0F);
                h.image.setLayoutParams(layoutParams);
                if(weekReportInfo.getCardImageInfo()!=null){
                    com.bumptech.glide.Glide.with(context)
                            .load(weekReportInfo.getCardImageInfo().getPadUrl())
                            .placeholder(R.mipmap.week_report_bg_pad)
                            .thumbnail(0.1f)
                            .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundCornerTransform(context, 10)})
                            .into(h.image);
                }
            }else{
                ViewGroup.LayoutParams layoutParams = h.image.getLayoutParams();
                layoutParams.height = DensityUtils2.dpToPx(context, 145.0F);
                h.image.setLayoutParams(layoutParams);
                if(weekReportInfo.getCardImageInfo()!=null){
                    com.bumptech.glide.Glide.with(context)
                            .load(weekReportInfo.getCardImageInfo().getPhoneUrl())
                            .placeholder(R.mipmap.week_report_bg)
                            .thumbnail(0.1f)
                            .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundCornerTransform(context, 10)})
                            .into(h.image);
                }
            }
            // Opens the browser only when the card has H5 data whose url is non-empty.
            h.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(weekReportInfo.getH5()!=null&& !TextUtils.isEmpty(weekReportInfo.getH5().getUrl())){
                        Router.openBrowser(weekReportInfo.getH5().getUrl());
                    }
                }
            });
        }
    }

    /**
     * Converts an adapter position to a list index with the offsets used by getItemViewType. With
     * both opinion and banner it subtracts 2, with only one of them 1, and with neither it leaves
     * the position unchanged. Example: opinion enabled, banner present, position 3 reads index 1.
     * There is no bounds check, so it must only be called for schedule rows.
     */
    private ScheduleListReq.DataBean.ScheduleListBean getScheduleAt(int position) {
        if (opinionEnabled && position > 0) {
            if(banner != null&&banner.getUrl()!=null){
                return scheduleList.get(position - 2);
            }else{
                return scheduleList.get(position - 1);
            }
        }
        if (banner != null&&banner.getUrl()!=null) {
            return scheduleList.get(position - 1);
        }
        return scheduleList.get(position);
    }

    /**
     * Does nothing without lesson info. Otherwise it stores the lesson and schedule ids as strings
     * in AccountHelper and sends a click event built from the unlocked, finished, finish type, day
     * and week fields.
     */
    private void trackLessonClick(ScheduleListReq.DataBean.ScheduleListBean bean) {
        if (bean != null && bean.getLessonInfo() != null) {
            AccountHelper.setLessonId(String.valueOf(bean.getLessonInfo().getLessonId()));
            AccountHelper.setScheduleId(String.valueOf(bean.getScheduleId()));
            EventTracker.trackLessonClick(new LessonClickTrack(bean.isUnlocked(), bean.isFinished(), bean.getFinishType(),
                    bean.getDayNum(), bean.getWeekNum()));
        }
    }

    /**
     * The type tag and stars are shown together only for scheduleType 1; every other type hides
     * both.
     */
    private void bindStarVisibility(int scheduleType, TextView type, StarBar starBar) {
        if (scheduleType == 1) {
            type.setVisibility(View.VISIBLE);
            starBar.setVisibility(View.VISIBLE);
        } else {
            type.setVisibility(View.GONE);
            starBar.setVisibility(View.GONE);
        }
    }

    /**
     * Recolors the tag's border and text from the lesson's color string. The cast to
     * GradientDrawable and Color.parseColor can both throw, and any exception keeps the default
     * colors while the type name is still set. Other schedule types leave the tag untouched, and
     * bindStarVisibility hides it for them.
     */
    private void bindLessonType(int scheduleType, ScheduleListReq.DataBean.LessonInfoBean lessonInfo, TextView type) {
        if (scheduleType == 1 && lessonInfo != null) {
            try {
                Drawable drawable = type.getBackground();
                GradientDrawable gDrawable = (GradientDrawable) drawable;

                int color = Color.parseColor(lessonInfo.getLessonTypeColor());
                // GradientDrawable.setStroke takes its width in pixels, so the border is 1px wide.
                gDrawable.setStroke(1, color);
                type.setTextColor(color);
            } catch (Exception e) {
                // 颜色解析失败时保留默认样式
            }

            type.setText(lessonInfo.getLessonTypeName());
        }
    }

    /**
     * Produces text with no space, such as Week3 for weekNum 3. The view is hidden for every type
     * other than 1.
     */
    private void bindWeekNum(int scheduleType, int weekNum, TextView week) {
        if (scheduleType == 1) {
            week.setVisibility(View.VISIBLE);
            week.setText("Week" + weekNum);
        } else {
            week.setVisibility(View.GONE);
        }
    }

    /**
     * Adds fixed rows around the schedules: one footer always, one top row when opinion is
     * enabled, and one header when the banner has a url. Example: 4 schedules with both extras
     * gives 7 rows; with neither gives 5.
     */
    @Override
    public int getItemCount() {
        if (scheduleList == null) {
            return 0;
        }
        if (opinionEnabled) {
            if (banner != null&&banner.getUrl()!=null) {
                return scheduleList.size() + 3;
            } else {
                return scheduleList.size() + 2;
            }
        }
        if (banner != null&&banner.getUrl()!=null) {
            return scheduleList.size() + 2;
        } else {
            return scheduleList.size() + 1;
        }
    }


    /**
     * Keeps the caller's list by reference rather than copying it and does not refresh, so the
     * caller must notify afterward. A null data list makes getItemCount return 0.
     */
    public void setData(ScheduleListReq.DataBean.Banner banner, List<ScheduleListReq.DataBean.ScheduleListBean> data, String date) {
        this.scheduleList = data;
        this.selectedDate = date;
        this.banner = banner;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * toOnlineRoom receives the whole schedule for the three live card kinds. onItemClick receives
     * the id, the type, an optional uri and a star count, which the clicked card fills according
     * to its type.
     */
    public interface OnItemClickListener {
        void toOnlineRoom(ScheduleListReq.DataBean.ScheduleListBean schedule);

        void onItemClick(long scheduleId, int scheduleType, String uri, int stars);
    }


    /**
     * Only the opinion container is looked up. onBindViewHolder makes it visible and attaches its
     * click.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private RelativeLayout opinionRoot;

        public TopViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews();
        }

        private void bindViews() {
            opinionRoot = rootView.findViewById(R.id.rl_new_opinion);
        }
    }


    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private ImageView image;
        private RelativeLayout headerRoot;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews();
        }

        private void bindViews() {
            headerRoot = rootView.findViewById(R.id.rl_header_item);
            image = rootView.findViewById(R.id.iv_image);
        }
    }

    /**
     * clockOpenAnim plays when a card unlocks. bgAnim carries tag 1 or 0, which tells
     * onViewAttachedToWindow whether to replay it.
     */
    class NormalViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private RelativeLayout classLayout;
        private TextView date;
        private ImageView cover;
        private TextView subject;
        private TextView type;
        private TextView level;
        private LinearLayout goCourseLayout;
        private TextView week;
        private LottieAnimationView clockOpenAnim;
        private LottieAnimationView bgAnim;
        private StarBar starBar;

        public NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews();
        }

        private void bindViews() {
            date = rootView.findViewById(R.id.tv_date);
            starBar = rootView.findViewById(R.id.starBar);
            classLayout = rootView.findViewById(R.id.layout_class);
            cover = rootView.findViewById(R.id.iv_corver);
            subject = rootView.findViewById(R.id.tv_subject);
            type = rootView.findViewById(R.id.tv_type);
            level = rootView.findViewById(R.id.tv_level);
            week = rootView.findViewById(R.id.tv_week);
            goCourseLayout = rootView.findViewById(R.id.ll_go_course);
            bgAnim = rootView.findViewById(R.id.lav_bg_image);
            clockOpenAnim = rootView.findViewById(R.id.lav_clock_open_image);
        }

    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView footerText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerText = itemView.findViewById(R.id.tv_footer);
        }
    }

    class LivePreViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private ImageView teacherAvatar;
        private TextView teacherName;
        private TextView title;
        private TextView time;

        public LivePreViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews();
        }

        private void bindViews() {
            teacherAvatar = rootView.findViewById(R.id.iv_live_pre_teacher);
            teacherName = rootView.findViewById(R.id.tv_live_pre_teacher_name);
            title = rootView.findViewById(R.id.tv_live_pre_title);
            time = rootView.findViewById(R.id.tv_live_pre_time);
        }
    }

    /**
     * Holds the views of a live card for status 1 or 2. updateLayoutSize rewrites its root, cover
     * and inner layout sizes from the screen width.
     */
    class LiveIngViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private ImageView teacherAvatar;
        private TextView teacherName;
        private TextView title;
        private TextView time;
        private NiceImageView cover;
        private GifImageView liveIcon;
        private TextView hint;
        private RelativeLayout rootLayout;
        private LottieAnimationView lottieIng;

        public LiveIngViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews();
        }

        private void bindViews() {
            rootLayout = rootView.findViewById(R.id.layout_line_ing_root);
            cover = rootView.findViewById(R.id.iv_live_ing_bg);
            teacherAvatar = rootView.findViewById(R.id.iv_live_ing_teacher);
            teacherName = rootView.findViewById(R.id.tv_live_ing_teacher_name);
            title = rootView.findViewById(R.id.tv_live_ing_title);
            time = rootView.findViewById(R.id.tv_live_ing_time);
            liveIcon = rootView.findViewById(R.id.giv_icon_live_ing);
            hint = rootView.findViewById(R.id.tv_hint_live_ing);
            lottieIng = rootView.findViewById(R.id.lottie_ing);
        }

        /**
         * Width is the screen width less 8dp, and cover height is width times 8.42 over 16. The
         * card adds a 90dp lower area, or 130dp at the first position, and the root adds another
         * 15dp. Example: screenWidth 1080 at 3px per dp gives width 1056 and cover 555 (555.72
         * truncated). A first card is then 945 tall inside a 990 root.
         */
        public void updateLayoutSize(boolean isFirst) {
            if (screenWidth <= 0) {
                return;
            }
            int width = screenWidth - DensityUtils2.dpToPx(context, 8.0F);
            int ivH = (int) (width * 8.42f / 16);
            int bottomHeight = DensityUtils2.dpToPx(context, isFirst ? 130.0F : 90.0F);
            int clHeight = ivH + bottomHeight;

            ViewGroup.LayoutParams lpRoot = rootView.getLayoutParams();
            lpRoot.height = DensityUtils2.dpToPx(context, 15.0F) + clHeight;
            lpRoot.width = width;
            rootView.setLayoutParams(lpRoot);

            // These casts require the cover and the inner layout to sit directly inside
            // RelativeLayouts in schedule_live_15_and_ing; any other parent type throws
            // ClassCastException.
            RelativeLayout.LayoutParams lpIV = (RelativeLayout.LayoutParams) cover.getLayoutParams();
            lpIV.width = lpRoot.width;
            lpIV.height = ivH;
            cover.setLayoutParams(lpIV);

            RelativeLayout.LayoutParams lpLayout = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            lpLayout.width = lpRoot.width;
            lpLayout.height = clHeight;
            rootLayout.setLayoutParams(lpLayout);

            rootLayout.requestLayout();
            rootView.requestLayout();

            LogUtils.logDebug("--lp--lpRoot----width--" + lpRoot.width + "--height--" + lpRoot.height);
            LogUtils.logDebug("--lp--lpIV----width--" + lpIV.width + "--height--" + lpIV.height);
            LogUtils.logDebug("--lp--lpLayout----width--" + lpLayout.width + "--height--" + lpLayout.height);
        }
    }

    class LiveAfterViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private ImageView teacherAvatar;
        private TextView teacherName;
        private TextView title;
        private TextView status;

        public LiveAfterViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews();
        }

        private void bindViews() {
            teacherAvatar = rootView.findViewById(R.id.iv_live_after_teacher);
            teacherName = rootView.findViewById(R.id.tv_live_after_teacher_name);
            title = rootView.findViewById(R.id.tv_live_after_title);
            status = rootView.findViewById(R.id.tv_live_after_status);
        }
    }

    /**
     * Mirrors the normal card's button and animation views under its own ids. teacherAvatar
     * receives the schedule's cover image.
     */
    class ChTeachViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private ImageView teacherAvatar;
        private TextView title;
        private TextView weekNum;
        private TextView time;
        private LinearLayout goCourseLayout;
        private LottieAnimationView clockOpenAnim;
        private LottieAnimationView bgAnim;

        public ChTeachViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews();
        }

        private void bindViews() {
            teacherAvatar = rootView.findViewById(R.id.iv_ch_teacher);
            title = rootView.findViewById(R.id.tv_ch_title);
            time = rootView.findViewById(R.id.tv_ch_time);
            goCourseLayout = rootView.findViewById(R.id.ll_ch_go_course);
            weekNum = rootView.findViewById(R.id.tv_ch_week_num);
            clockOpenAnim = rootView.findViewById(R.id.lav_clock_ch_open_image);
            bgAnim = rootView.findViewById(R.id.lav_bg_ch_image);
        }
    }


    /**
     * Only the image is bound. It both shows the week report picture and receives the click.
     */
    class WeekReportViewHolder extends RecyclerView.ViewHolder {
        private NiceImageView image;

        public WeekReportViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.niv_image);
        }
    }

    /**
     * Asks the server to mark all opinion messages read. Success is ignored and failures are only
     * logged with their code, so the top row disappears whatever the outcome.
     */
    public void requestLessonShare() {
        NetApi.readAllOpinionMessages(new IReqCallback<DefaultResp>() {
            @Override
            public void onResponse(DefaultResp resp) {
            }

            @Override
            public void onError(String code) {
                LogUtils.logDebug("getLessonShare net error", code);
            }
        });
    }

    /**
     * Takes effect only on the next bind, since no refresh is triggered here.
     */
    public void setClockOpen(boolean isClockOpen) {
        this.isClockOpen = isClockOpen;
    }

    /**
     * Restarts bgAnim on normal and ChTeachViewHolder cards whose tag is 1, so a card scrolling
     * back into view resumes its background animation. Null is checked first because some bind
     * paths never set a tag, such as locked ChTeachViewHolder cards.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof NormalViewHolder) {
            NormalViewHolder h = (NormalViewHolder) holder;
            if (h.bgAnim.getTag() != null && (int) h.bgAnim.getTag() == 1) {
                h.bgAnim.playAnimation();
                LogUtils.logDebug("-----ld----onViewAttachedToWindow NormalViewHolder" + (int) h.bgAnim.getTag());
            }
        } else if (holder instanceof ChTeachViewHolder) {
            ChTeachViewHolder h = (ChTeachViewHolder) holder;
            if (h.bgAnim.getTag() != null && (int) h.bgAnim.getTag() == 1) {
                h.bgAnim.playAnimation();
                LogUtils.logDebug("-----ld----onViewAttachedToWindow ChTeachViewHolder" + (int) h.bgAnim.getTag());
            }
        }
    }
}
