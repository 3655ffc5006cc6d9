/*
 * Renders a course's lessons as a vertical track in a RecyclerView: one row per module, then one
 * report row when the lesson report is open, then one image row per extend entry. The three
 * setters only store references, and getItemCount and getItemViewType both derive the same row
 * layout from those fields, so the two must stay in step. On each bind the code recomputes a
 * module's status from its own finished flag and its neighbours', writes it back into the data
 * bean, and hands it to bindContentStatus or bindReportStatus. Those turn the status into colours,
 * connector lines, a lottie tick or a pulse, using a ScalePulseAnimator kept in the row's tag and
 * a delayed pendingOpen runnable that plays the unlock reveal. Module clicks go to the
 * OnItemClickListener, while report and extend clicks open a browser through Router.
 */
package com.cyvonex.nezha.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.bean.ClassContentStatus;
import com.cyvonex.nezha.net.bean.CourseDetialResp;
import com.cyvonex.nezha.router.Router;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.ScalePulseAnimator;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.utils.transform.CornerTransform;

import java.lang.reflect.Field;
import java.util.List;

public class ClassDetialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Module rows occupy positions 0 to size-1. Status is decided only from the first element of
     * each module's contents.
     */
    private List<CourseDetialResp.DataBean.ModulesBean> modules;
    /**
     * Rows placed after the modules and the optional report row. A null list counts as zero rows
     * in getItemCount.
     */
    private List<CourseDetialResp.DataBean.ExtendListModel> extendList;
    /**
     * When non-null and isOpen(), adds one row right after the last module. It also decides the
     * last module's status and whether that module shows its bottom connector.
     */
    private CourseDetialResp.DataBean.LessonReportModel lessonReport;

    /**
     * View type codes. Content and report rows inflate the same class_detial_item layout and
     * differ only in their holder class and binding.
     */
    private int TYPE_CONTENT = 0;
    private int TYPE_REPORT = 1;
    private int TYPE_EXTEND = 2;

    /**
     * Optional. When null, module clicks still get tracked but are otherwise dropped.
     */
    private OnItemClickListener listener;
    /**
     * Given to every ScalePulseAnimator this adapter creates.
     */
    private Handler handler;

    public ClassDetialAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than content or report, which in practice is TYPE_EXTEND, falls through
        // to the image layout below.
        if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.class_detial_item, parent, false);
            return new ContentViewHolder(view);
        } else if (viewType == TYPE_REPORT) {
            View view = LayoutInflater.from(context).inflate(R.layout.class_detial_item, parent, false);
            return new ReportViewHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_extend_image_layout, parent, false);
        return new ExtendViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 modules, an open report and 2 extends: positions 0-2 are content, 3 is
        // the report, 4-5 are extend. With the report null or closed, 3-4 are extend. With modules
        // null, every position is extend, which matches the counting in getItemCount.
        if (modules != null) {
            if (position <= modules.size() - 1) {
                return TYPE_CONTENT;
            } else if (position == modules.size() && lessonReport != null && lessonReport.isOpen()) {
                return TYPE_REPORT;

            } else {
                return TYPE_EXTEND;
            }
        } else {
            return TYPE_EXTEND;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ContentViewHolder) {
            ContentViewHolder contentViewHolder = ((ContentViewHolder) viewHolder);

            // Binding is skipped when the module or its first content is null. The row then keeps
            // whatever an earlier bind set on the holder.
            if (modules.get(position) == null || modules.get(position).getContents() == null || modules.get(position).getContents().get(0) == null)
                return;

            // Only the first content entry of a module drives its status and look.
            CourseDetialResp.DataBean.ModulesBean.ContentsBean contentsBean = modules.get(position).getContents().get(0);

            LogUtils.logDebug("------ld---viewHolder------ViewHolder----position----" + position + "----classData.size()---" + modules.size());

            contentViewHolder.tvTopic.setText(modules.get(position).getCnName());
            contentViewHolder.tvTitle.setText(modules.get(position).getEnName());

            // Status rules traced for finished flags [T,T,F,F]: position 0 gives FINISHED because
            // its successor is finished, 1 gives FINISHEDLAST because its successor is not, 2
            // gives OPEN because its predecessor is finished, and 3 gives LOCK. The result is
            // stored on the bean so later reads and the click handler see it.
            if (contentsBean.isFinished()) {
                // The last module has no successor, so it can only be FINISHEDLAST when the report
                // is open, has data, and its readStatus is not 1. In every other case it is
                // FINISHED.
                if (position == modules.size() - 1) {
                    if (lessonReport == null) {
                        contentsBean.setStatus(ClassContentStatus.FINISHED.status);
                    } else if (lessonReport.isOpen()) {
                        if (lessonReport.getData() == null) {
                            contentsBean.setStatus(ClassContentStatus.FINISHED.status);
                        } else if (lessonReport.getData().getReadStatus() == 1) {
                            contentsBean.setStatus(ClassContentStatus.FINISHED.status);
                        } else {
                            contentsBean.setStatus(ClassContentStatus.FINISHEDLAST.status);
                        }
                    } else {
                        contentsBean.setStatus(ClassContentStatus.FINISHED.status);
                    }
                } else {
                    // 上次学习结束的课程
                    if (!modules.get(position + 1).getContents().get(0).isFinished()) {
                        contentsBean.setStatus(ClassContentStatus.FINISHEDLAST.status);
                    } else {
                        contentsBean.setStatus(ClassContentStatus.FINISHED.status);
                    }
                }
            } else {
                // 第一节解锁的课程
                if (position == 0) {
                    contentsBean.setStatus(ClassContentStatus.OPENFIRST.status);
                } else {
                    // 解锁的要继续往下学的课程
                    if (modules.get(position - 1).getContents().get(0).isFinished()) {
                        contentsBean.setStatus(ClassContentStatus.OPEN.status);
                    } else {
                        // 锁住的要继续往下学的课程
                        contentsBean.setStatus(ClassContentStatus.LOCK.status);
                    }
                }
            }

            // Read back from the bean right after it was set, so this equals the status chosen
            // above.
            int status = contentsBean.getStatus();

            // The module type selects which numbered icon set getDetailDrawableId resolves.
            bindContentStatus(contentViewHolder, status, modules.get(position).getType());

            // The first row has no predecessor, so its upper connector is hidden.
            if (position == 0) {
                contentViewHolder.ivTop.setVisibility(View.GONE);
            } else {
                contentViewHolder.ivTop.setVisibility(View.VISIBLE);
            }

            // The lower connector stays visible on the last module only when an open report row
            // follows to connect to.
            if (position == modules.size() - 1 && (lessonReport == null || (lessonReport != null && !lessonReport.isOpen()))) {
                contentViewHolder.ivBottom.setVisibility(View.GONE);
            } else {
                contentViewHolder.ivBottom.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind and replaces the old one. It captures the
            // position and status from bind time, so a click reports those values even if the data
            // changes before the next bind.
            contentViewHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(position, status);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        } else if (viewHolder instanceof ReportViewHolder) {

            // getItemViewType gives this type only at position modules.size() with an open report,
            // so position-1 below is the last module.
            ReportViewHolder reportViewHolder = ((ReportViewHolder) viewHolder);

            LogUtils.logDebug("------ld---viewHolder------ReportViewHolder----position----" + position + "----classData.size()---" + modules.size());

            if (lessonReport != null) {

                // The report is the final step of the track, so it shows only its upper connector.
                reportViewHolder.ivBottom.setVisibility(View.GONE);

                reportViewHolder.ivTop.setVisibility(View.VISIBLE);

                reportViewHolder.tvTopic.setText(lessonReport.getCnName());
                reportViewHolder.tvTitle.setText(lessonReport.getEnName());

                // The report gets FINISHED when readStatus is 1. Otherwise it gets OPEN if the
                // last module is finished and LOCK if not. It never receives FINISHEDLAST or
                // OPENFIRST.
                if (lessonReport.getData() != null) {
                    if (lessonReport.getData().getReadStatus() == 1) {
                        lessonReport.setStatus(ClassContentStatus.FINISHED.status);
                    } else if (modules.get(position - 1).getContents().get(0).isFinished()) {
                        lessonReport.setStatus(ClassContentStatus.OPEN.status);
                    } else {
                        lessonReport.setStatus(ClassContentStatus.LOCK.status);
                    }
                } else {
                    if (modules.get(position - 1).getContents().get(0).isFinished()) {
                        lessonReport.setStatus(ClassContentStatus.OPEN.status);
                    } else {
                        lessonReport.setStatus(ClassContentStatus.LOCK.status);
                    }
                }

                // The report always uses icon set 6, whatever the modules' types are.
                bindReportStatus(reportViewHolder, lessonReport.getStatus(), 6);

                reportViewHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // Status and data are read at click time, not at bind time. A locked
                        // report shows an ordering toast, a report with no data shows a 'being
                        // generated' toast, and otherwise the browser route opens with the report
                        // URL.
                        if (lessonReport.getStatus() == ClassContentStatus.LOCK.status) {
                            ToastUtils.showShort(context, "请按顺序上课哦");
                        } else if (lessonReport == null || lessonReport.getData() == null) {
                            ToastUtils.show("报告正在生成中...");
                        } else {
                            Bundle bundle = new Bundle();
                            // Uri.decode turns percent-escapes in the stored URL back into plain
                            // characters before the URL goes into the bundle under the "url" key.
                            bundle.putString("url", Uri.decode(lessonReport.getData().getUrl()));
                            Router.startActivity("/app/browser", bundle);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }

        } else if (viewHolder instanceof ExtendViewHolder) {
            ExtendViewHolder extendViewHolder = (ExtendViewHolder) viewHolder;
            // Treats null modules as zero rows, so extend indexes start at 0.
            int moduleCount = modules != null ? modules.size() : 0;

            LogUtils.logDebug("------ld---viewHolder------ExtendViewHolder----position----" + position + "----classData.size()---" + moduleCount);

            if (lessonReport != null) {
                // One slot goes to the modules and one to the report. Example: with 3 modules and
                // an open report, position 4 maps to extend index 0.
                if (lessonReport.isOpen() && modules != null) {
                    // The report item takes one slot before the extend items
                    CourseDetialResp.DataBean.ExtendListModel extendListModel = extendList.get(position - modules.size() - 1);
                    // Glide shows the placeholder while the image loads, then centre-crops it and
                    // rounds its corners with CornerTransform at 15.
                    com.bumptech.glide.Glide.with(context).load(extendListModel.getImg()).placeholder(R.mipmap.default_image_stay).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] {new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new CornerTransform(context, 15)}).into(extendViewHolder.ivImage);
                    // Captured at bind time for the click listener below.
                    String url = extendListModel.getUrl();

                    extendViewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            Router.openBrowser(url);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                } else {

                    // A report that exists but is closed takes no slot. Example: with 3 modules,
                    // position 3 maps to extend index 0.
                    CourseDetialResp.DataBean.ExtendListModel extendListModel = extendList.get(position - moduleCount);

                    com.bumptech.glide.Glide.with(context).load(extendListModel.getImg()).placeholder(R.mipmap.default_image_stay).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] {new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new CornerTransform(context, 15)}).into(extendViewHolder.ivImage);
                    String url = extendListModel.getUrl();

                    extendViewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            Router.openBrowser(url);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                }
            } else {
                // With no report, the index is offset only by the module count, so when modules is
                // null the positions map straight to extend indexes.
                CourseDetialResp.DataBean.ExtendListModel extendListModel = extendList.get(position - moduleCount);

                com.bumptech.glide.Glide.with(context).load(extendListModel.getImg()).placeholder(R.mipmap.default_image_stay).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] {new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new CornerTransform(context, 15)}).into(extendViewHolder.ivImage);
                String url = extendListModel.getUrl();

                extendViewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        Router.openBrowser(url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

            }

        }
    }

    /**
     * The pulse animator lives in layoutContent's tag, so a recycled row reuses one instance
     * instead of creating a new one each bind. It is stopped, and any pending delayed unlock is
     * removed, before the new status is applied, so a previous row's pulse or reveal does not
     * carry over.
     */
    private void bindContentStatus(ContentViewHolder contentViewHolder, int status, int type) {
        ScalePulseAnimator pulseAnimator = null;

        if (contentViewHolder.layoutContent.getTag() != null) {
            pulseAnimator = (ScalePulseAnimator) contentViewHolder.layoutContent.getTag();
        } else {
            pulseAnimator = new ScalePulseAnimator(handler);
            contentViewHolder.layoutContent.setTag(pulseAnimator);
        }
        pulseAnimator.stop();
        contentViewHolder.layoutContent.removeCallbacks(contentViewHolder.pendingOpen);

        // A completed module shows the lottie tick instead of the centre image, with dark text and
        // completed connectors.
        if (status == ClassContentStatus.FINISHED.status) {
            contentViewHolder.ivContentBg.setVisibility(View.GONE);
            contentViewHolder.layoutContent.setBackgroundResource(R.drawable.bg_course_detail_completed);
            contentViewHolder.ivTop.setBackgroundResource(R.mipmap.course_detial_line_completed_bottom);
            contentViewHolder.ivBottom.setBackgroundResource(R.mipmap.course_detial_line_completed_top);
            contentViewHolder.lottieCenter.setVisibility(View.VISIBLE);
            contentViewHolder.ivCenter.setVisibility(View.GONE);
            contentViewHolder.lottieCenter.setVisibility(View.VISIBLE);

            contentViewHolder.lottieCenter.clearAnimation();
            // Restricting progress to 0.99-1.00 and looping holds the tick on its final frame
            // rather than replaying the whole animation.
            contentViewHolder.lottieCenter.setMinAndMaxProgress(0.99f, 1.00f);
            contentViewHolder.lottieCenter.setRepeatCount(ValueAnimator.INFINITE);
            contentViewHolder.lottieCenter.playAnimation();

            contentViewHolder.tvTitle.setTextColor(Color.BLACK);
            contentViewHolder.tvTopic.setTextColor(0xFF5B5B5B);

            if (getDetailDrawableId(status, type) != -1)
                contentViewHolder.tvCircle.setBackgroundResource(getDetailDrawableId(status, type));

        } else if (status == ClassContentStatus.FINISHEDLAST.status) {
            // Looks the same as FINISHED, but the lottie plays with whatever progress range and
            // repeat count the view already holds.
            contentViewHolder.ivContentBg.setVisibility(View.GONE);
            contentViewHolder.ivCenter.setVisibility(View.GONE);
            contentViewHolder.lottieCenter.setVisibility(View.VISIBLE);
            contentViewHolder.layoutContent.setBackgroundResource(R.drawable.bg_course_detail_completed);
            contentViewHolder.ivTop.setBackgroundResource(R.mipmap.course_detial_line_completed_bottom);
            contentViewHolder.ivBottom.setBackgroundResource(R.mipmap.course_detial_line_completed_top);

            contentViewHolder.lottieCenter.playAnimation();

            contentViewHolder.tvTitle.setTextColor(Color.BLACK);
            contentViewHolder.tvTopic.setTextColor(0xFF5B5B5B);

            if (getDetailDrawableId(status, type) != -1)
                contentViewHolder.tvCircle.setBackgroundResource(getDetailDrawableId(status, type));

        } else if (status == ClassContentStatus.OPENFIRST.status) {
            // The first unlocked module is highlighted straight away, with no delayed reveal.
            contentViewHolder.ivContentBg.setVisibility(View.VISIBLE);
            contentViewHolder.ivCenter.setVisibility(View.VISIBLE);
            contentViewHolder.lottieCenter.setVisibility(View.GONE);
            contentViewHolder.layoutContent.setBackgroundResource(R.drawable.bg_course_detail_uncompleted);
            contentViewHolder.ivTop.setBackgroundResource(R.mipmap.course_detial_line_completed_bottom);
            contentViewHolder.ivBottom.setBackgroundResource(R.mipmap.course_detial_line_uncompleted_top);
            contentViewHolder.ivCenter.setBackgroundResource(R.mipmap.course_detail_right);

            contentViewHolder.tvTitle.setTextColor(Color.WHITE);
            contentViewHolder.tvTopic.setTextColor(Color.WHITE);
            // Replaces the drawable background set a few lines above with plain white.
            contentViewHolder.layoutContent.setBackgroundColor(Color.WHITE);

            // The pulse is bound to this row's layout and starts immediately.
            pulseAnimator.setLayout(contentViewHolder.layoutContent);
            pulseAnimator.start();

            if (getDetailDrawableId(status, type) != -1)
                contentViewHolder.tvCircle.setBackgroundResource(getDetailDrawableId(status, type));

        } else if (status == ClassContentStatus.OPEN.status) {
            // The first visibility call is overridden three lines below, so ivContentBg starts
            // hidden. The row first appears grey with the lock icon, then switches to its open
            // look after the delay.
            contentViewHolder.ivContentBg.setVisibility(View.VISIBLE);
            contentViewHolder.ivCenter.setVisibility(View.VISIBLE);
            contentViewHolder.lottieCenter.setVisibility(View.GONE);
            contentViewHolder.ivContentBg.setVisibility(View.GONE);
            contentViewHolder.layoutContent.setBackgroundResource(R.drawable.bg_course_detail_uncompleted);
            contentViewHolder.ivTop.setBackgroundResource(R.mipmap.course_detial_line_completed_bottom);
            contentViewHolder.ivBottom.setBackgroundResource(R.mipmap.course_detial_line_uncompleted_top);
            contentViewHolder.ivCenter.setBackgroundResource(R.mipmap.course_detail_right);

            contentViewHolder.tvTitle.setTextColor(0xFFB1B1B1);
            contentViewHolder.tvTopic.setTextColor(0xFFB1B1B1);

            // Show the locked icon first, then switch to the open one after the delay
            if (getDetailDrawableId(status, type) != -1)
                contentViewHolder.tvCircle.setBackgroundResource(getDetailDrawableId(ClassContentStatus.LOCK.status, type));

            // Kept on the holder so the next bind of this holder can cancel it through
            // removeCallbacks before it fires.
            contentViewHolder.pendingOpen = new Runnable() {
                @Override
                public void run() {
                    playStatusAnimation(contentViewHolder, contentViewHolder.layoutContent, contentViewHolder.ivContentBg, contentViewHolder.tvTitle, contentViewHolder.tvTopic);
                    if (getDetailDrawableId(status, type) != -1)
                        contentViewHolder.tvCircle.setBackgroundResource(getDetailDrawableId(status, type));
                }
            };
            // After 1000 ms the runnable plays the reveal animation and swaps the icon from lock
            // to unlight.
            contentViewHolder.layoutContent.postDelayed(contentViewHolder.pendingOpen, 1000);
        } else if (status == ClassContentStatus.LOCK.status) {
            // A locked module gets grey text, uncompleted connectors, the unright centre image and
            // the lock icon.
            contentViewHolder.ivContentBg.setVisibility(View.GONE);
            contentViewHolder.ivCenter.setVisibility(View.VISIBLE);
            contentViewHolder.lottieCenter.setVisibility(View.GONE);
            contentViewHolder.layoutContent.setBackgroundResource(R.drawable.bg_course_detail_uncompleted);
            contentViewHolder.ivTop.setBackgroundResource(R.mipmap.course_detial_line_uncompleted_bottom);
            contentViewHolder.ivBottom.setBackgroundResource(R.mipmap.course_detial_line_uncompleted_top);
            contentViewHolder.ivCenter.setBackgroundResource(R.mipmap.course_detail_unright);

            contentViewHolder.tvTitle.setTextColor(0xFFB1B1B1);
            contentViewHolder.tvTopic.setTextColor(0xFFB1B1B1);

            if (getDetailDrawableId(status, type) != -1)
                contentViewHolder.tvCircle.setBackgroundResource(getDetailDrawableId(status, type));
        }

    }

    /**
     * Mirrors bindContentStatus for the report row, with the same tag reuse and cancellation. It
     * has no OPENFIRST branch, which the report statuses set in onBindViewHolder never need.
     */
    private void bindReportStatus(ReportViewHolder reportHolder, int status, int type) {
        ScalePulseAnimator pulseAnimator = null;
        if (reportHolder.layoutContent.getTag() != null) {
            pulseAnimator = (ScalePulseAnimator) reportHolder.layoutContent.getTag();
        } else {
            pulseAnimator = new ScalePulseAnimator(handler);
            reportHolder.layoutContent.setTag(pulseAnimator);
        }
        pulseAnimator.stop();
        reportHolder.layoutContent.removeCallbacks(reportHolder.pendingOpen);

        if (status == ClassContentStatus.FINISHED.status) {
            reportHolder.ivContentBg.setVisibility(View.GONE);
            reportHolder.layoutContent.setBackgroundResource(R.drawable.bg_course_detail_completed);
            reportHolder.ivTop.setBackgroundResource(R.mipmap.course_detial_line_completed_bottom);
            reportHolder.ivBottom.setBackgroundResource(R.mipmap.course_detial_line_completed_top);
            reportHolder.lottieCenter.setVisibility(View.VISIBLE);
            reportHolder.ivCenter.setVisibility(View.GONE);
            reportHolder.lottieCenter.setVisibility(View.VISIBLE);

            reportHolder.lottieCenter.clearAnimation();
            reportHolder.lottieCenter.setMinAndMaxProgress(0.99f, 1.00f);
            reportHolder.lottieCenter.setRepeatCount(ValueAnimator.INFINITE);
            reportHolder.lottieCenter.playAnimation();

            reportHolder.tvTitle.setTextColor(Color.BLACK);
            reportHolder.tvTopic.setTextColor(0xFF5B5B5B);
            if (getDetailDrawableId(status, type) != -1)
                reportHolder.tvCircle.setBackgroundResource(getDetailDrawableId(status, type));
        } else if (status == ClassContentStatus.FINISHEDLAST.status) {
            reportHolder.ivContentBg.setVisibility(View.GONE);
            reportHolder.ivCenter.setVisibility(View.GONE);
            reportHolder.lottieCenter.setVisibility(View.VISIBLE);
            reportHolder.layoutContent.setBackgroundResource(R.drawable.bg_course_detail_completed);
            reportHolder.ivTop.setBackgroundResource(R.mipmap.course_detial_line_completed_bottom);
            reportHolder.ivBottom.setBackgroundResource(R.mipmap.course_detial_line_completed_top);
            reportHolder.lottieCenter.playAnimation();
            reportHolder.tvTitle.setTextColor(Color.BLACK);
            reportHolder.tvTopic.setTextColor(0xFF5B5B5B);
            if (getDetailDrawableId(status, type) != -1)
                reportHolder.tvCircle.setBackgroundResource(getDetailDrawableId(status, type));
        } else if (status == ClassContentStatus.OPEN.status) {
            // As in the module OPEN case, ivContentBg ends up hidden and the row starts grey with
            // the lock icon until pendingOpen runs.
            reportHolder.ivContentBg.setVisibility(View.VISIBLE);
            reportHolder.ivCenter.setVisibility(View.VISIBLE);
            reportHolder.lottieCenter.setVisibility(View.GONE);
            reportHolder.ivContentBg.setVisibility(View.GONE);
            reportHolder.layoutContent.setBackgroundResource(R.drawable.bg_course_detail_uncompleted);
            reportHolder.ivTop.setBackgroundResource(R.mipmap.course_detial_line_completed_bottom);
            reportHolder.ivBottom.setBackgroundResource(R.mipmap.course_detial_line_uncompleted_top);
            reportHolder.ivCenter.setBackgroundResource(R.mipmap.course_detail_right);

            reportHolder.tvTitle.setTextColor(0xFFB1B1B1);
            reportHolder.tvTopic.setTextColor(0xFFB1B1B1);

            if (getDetailDrawableId(status, type) != -1)
                reportHolder.tvCircle.setBackgroundResource(getDetailDrawableId(ClassContentStatus.LOCK.status, type));

            // Stored on the report holder so the next bindReportStatus call can cancel it.
            reportHolder.pendingOpen = new Runnable() {
                @Override
                public void run() {
                    playStatusAnimation(reportHolder, reportHolder.layoutContent, reportHolder.ivContentBg, reportHolder.tvTitle, reportHolder.tvTopic);
                    if (getDetailDrawableId(status, type) != -1)
                        reportHolder.tvCircle.setBackgroundResource(getDetailDrawableId(status, type));
                }
            };
            reportHolder.layoutContent.postDelayed(reportHolder.pendingOpen, 1000);
        } else if (status == ClassContentStatus.LOCK.status) {
            // Same locked look as a module row.
            reportHolder.ivContentBg.setVisibility(View.GONE);
            reportHolder.ivCenter.setVisibility(View.VISIBLE);
            reportHolder.lottieCenter.setVisibility(View.GONE);
            reportHolder.layoutContent.setBackgroundResource(R.drawable.bg_course_detail_uncompleted);
            reportHolder.ivTop.setBackgroundResource(R.mipmap.course_detial_line_uncompleted_bottom);
            reportHolder.ivBottom.setBackgroundResource(R.mipmap.course_detial_line_uncompleted_top);
            reportHolder.ivCenter.setBackgroundResource(R.mipmap.course_detail_unright);

            reportHolder.tvTitle.setTextColor(0xFFB1B1B1);
            reportHolder.tvTopic.setTextColor(0xFFB1B1B1);

            if (getDetailDrawableId(status, type) != -1)
                reportHolder.tvCircle.setBackgroundResource(getDetailDrawableId(status, type));
        }

    }

    /**
     * Reveals the highlight image by scaling it horizontally from 0 to 1 over 200 ms and turns the
     * text white. When the animation ends, the layout background turns white and the pulse
     * restarts. The listener is added after start(), but the set finishes on later frames, so
     * onAnimationEnd still arrives.
     */
    private void playStatusAnimation(ReportViewHolder reportHolder, RelativeLayout layout, ImageView img, TextView title, TextView topic) {
        img.setVisibility(View.VISIBLE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(img, "scaleX", 0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        // 设置动画时间
        animatorSet.setDuration(200);
        // 动画同时执行
        animatorSet.playTogether(scaleX);
        animatorSet.start();

        title.setTextColor(Color.WHITE);
        topic.setTextColor(Color.WHITE);

        ScalePulseAnimator pulseAnimator = null;
        // Reuses the animator from the tag, which bindReportStatus has already stored.
        if (reportHolder.layoutContent.getTag() != null) {
            pulseAnimator = (ScalePulseAnimator) reportHolder.layoutContent.getTag();
        } else {
            pulseAnimator = new ScalePulseAnimator(handler);
            reportHolder.layoutContent.setTag(pulseAnimator);
        }

        // Effectively final copy so the anonymous listener can capture it.
        ScalePulseAnimator finalPulseAnimator = pulseAnimator;
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                layout.setBackgroundColor(Color.WHITE);

                // Stopping before setLayout and start restarts the pulse cleanly on this layout.
                finalPulseAnimator.stop();
                finalPulseAnimator.setLayout(layout);
                finalPulseAnimator.start();

                title.setTextColor(Color.WHITE);
                topic.setTextColor(Color.WHITE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Module-row version of the reveal. It also clears any view animation on the image before the
     * property animation starts.
     */
    private void playStatusAnimation(ContentViewHolder contentHolder, RelativeLayout layout, ImageView img, TextView title, TextView topic) {
        img.setVisibility(View.VISIBLE);

        img.clearAnimation();
        // Animates the scaleX property of the image from zero width to full width.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(img, "scaleX", 0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        // 设置动画时间
        animatorSet.setDuration(200);
        // 动画同时执行
        animatorSet.playTogether(scaleX);
        animatorSet.start();

        title.setTextColor(Color.WHITE);
        topic.setTextColor(Color.WHITE);

        ScalePulseAnimator pulseAnimator = null;
        // Normally finds the animator that bindContentStatus stored in the tag.
        if (contentHolder.layoutContent.getTag() != null) {
            pulseAnimator = (ScalePulseAnimator) contentHolder.layoutContent.getTag();
        } else {
            pulseAnimator = new ScalePulseAnimator(handler);
            contentHolder.layoutContent.setTag(pulseAnimator);
        }

        ScalePulseAnimator finalPulseAnimator = pulseAnimator;
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The white background matches what OPENFIRST sets directly, so an OPEN row ends
                // up looking like the first unlocked one.
                layout.setBackgroundColor(Color.WHITE);

                finalPulseAnimator.stop();
                finalPulseAnimator.setLayout(layout);
                finalPulseAnimator.start();

                title.setTextColor(Color.WHITE);
                topic.setTextColor(Color.WHITE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

    }


    @Override
    public int getItemCount() {
        // Must match getItemViewType. Example: 3 modules, open report and 2 extends gives 3+1+2 =
        // 6. The same data with the report closed gives 5.
        int count = 0;

        if (modules != null) {
            if (lessonReport != null) {
                if (lessonReport.isOpen()) {
                    if (extendList != null) {
                        count = modules.size() + 1 + extendList.size();
                    } else {
                        count = modules.size() + 1;
                    }
                } else {
                    if (extendList != null)
                        count = modules.size() + extendList.size();
                    else
                        count = modules.size();
                }
            } else {
                if (extendList != null)
                    count = modules.size() + extendList.size();
                else
                    count = modules.size();
            }
        } else {
            // With no modules, only extend rows are counted and any report is ignored, just as
            // getItemViewType returns extend for every position.
            if (extendList != null)
                count = extendList.size();
            else
                count = 0;
        }

        LogUtils.logDebug("-----ld-----count =----" + count);
        return count;
    }

    /**
     * Stores the reference only and does not notify the adapter.
     */
    public void setModules(List<CourseDetialResp.DataBean.ModulesBean> modules) {
        this.modules = modules;
    }

    /**
     * Stores the reference only. A null list removes all extend rows from the count.
     */
    public void setExtendList(List<CourseDetialResp.DataBean.ExtendListModel> extendList) {
        this.extendList = extendList;
    }

    /**
     * Changes both the row count and the status of the last module on the next bind.
     */
    public void setLessonReport(CourseDetialResp.DataBean.LessonReportModel lessonReport) {
        this.lessonReport = lessonReport;
    }

    /**
     * Holds the module row's views, looked up once when the holder is created.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tvTopic, tvTitle;
        private ImageView ivTop;
        private ImageView ivCenter;
        private ImageView ivBottom;
        private ImageView ivContentBg;
        private ImageView tvCircle;
        private RelativeLayout layoutContent;
        private LottieAnimationView lottieCenter;
        /**
         * The delayed unlock runnable set by bindContentStatus for OPEN rows.
         */
        private Runnable pendingOpen;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            findViews();
        }

        private void findViews() {
            tvTopic = (TextView) itemView.findViewById(R.id.tv_topic);
            layoutContent = (RelativeLayout) itemView.findViewById(R.id.layout_content_item);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvCircle = (ImageView) itemView.findViewById(R.id.tv_circle);
            ivTop = (ImageView) itemView.findViewById(R.id.iv_detail_item_top);
            ivCenter = (ImageView) itemView.findViewById(R.id.iv_detail_item_center);
            ivBottom = (ImageView) itemView.findViewById(R.id.iv_detail_item_bottom);
            ivContentBg = (ImageView) itemView.findViewById(R.id.iv_content_bg);
            lottieCenter = (LottieAnimationView) itemView.findViewById(R.id.iv_detail_item_center_lottie);
        }
    }

    /**
     * Uses the same view ids as ContentViewHolder because both are inflated from
     * class_detial_item.
     */
    class ReportViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tvTopic, tvTitle;
        private ImageView ivTop;
        private ImageView ivCenter;
        private ImageView ivBottom;
        private ImageView ivContentBg;
        private ImageView tvCircle;
        private RelativeLayout layoutContent;
        private LottieAnimationView lottieCenter;
        /**
         * The delayed unlock runnable set by bindReportStatus for an OPEN report.
         */
        private Runnable pendingOpen;

        public ReportViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            findViews();
        }

        private void findViews() {
            tvTopic = (TextView) itemView.findViewById(R.id.tv_topic);
            layoutContent = (RelativeLayout) itemView.findViewById(R.id.layout_content_item);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvCircle = (ImageView) itemView.findViewById(R.id.tv_circle);
            ivTop = (ImageView) itemView.findViewById(R.id.iv_detail_item_top);
            ivCenter = (ImageView) itemView.findViewById(R.id.iv_detail_item_center);
            ivBottom = (ImageView) itemView.findViewById(R.id.iv_detail_item_bottom);
            ivContentBg = (ImageView) itemView.findViewById(R.id.iv_content_bg);
            lottieCenter = (LottieAnimationView) itemView.findViewById(R.id.iv_detail_item_center_lottie);
        }
    }

    /**
     * Holds the single image view of an extend row.
     */
    class ExtendViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView ivImage;

        public ExtendViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            findViews();
        }

        private void findViews() {
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }


    public interface OnItemClickListener {

        /**
         * Called from module rows with the row position and the status computed at bind time.
         */
        void onItemClick(int position, int status);

        void onExtendItemClick(int position, String url, String keyword);
    }

    /**
     * Can be set before or after binding, because each click reads the field at click time.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a mipmap name from a status prefix and the type. FINISHED and FINISHEDLAST share the
     * light icons, and OPEN and OPENFIRST share the unlight icons. Example: status FINISHED with
     * type 4 gives detail_item_light_4, while type 20 is clamped to 1 and gives
     * detail_item_light_1.
     */
    private int getDetailDrawableId(int status, int type) {
        String resourceName = "";

        // Types outside 1..13 fall back to the first icon set
        if (type > 13 || type < 1)
            type = 1;

        if (status == ClassContentStatus.FINISHED.status) {
            resourceName = "detail_item_light_" + type;
        } else if (status == ClassContentStatus.OPEN.status) {
            resourceName = "detail_item_unlight_" + type;
        } else if (status == ClassContentStatus.LOCK.status) {
            resourceName = "detail_item_lock_" + type;
        } else if (status == ClassContentStatus.FINISHEDLAST.status) {
            resourceName = "detail_item_light_" + type;
        } else if (status == ClassContentStatus.OPENFIRST.status) {
            resourceName = "detail_item_unlight_" + type;
        }

        LogUtils.logDebug("----ld----detail_item---" + resourceName);

        // Looks the name up as a field of R.mipmap through getResourceId, so a missing icon yields
        // -1 and callers skip setting the background.
        return getResourceId(resourceName, R.mipmap.class);
    }

    // Reads a resource id by its field name from the given R class; -1 if absent
    public static int getResourceId(String name, Class<?> resClass) {
        try {
            // R fields are static, so the object passed to getInt is ignored and the field's
            // constant value is returned.
            Field field = resClass.getDeclaredField(name);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
