package com.cyvonex.nezha.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.bean.OpinionItemInfo;
import com.cyvonex.nezha.utils.DateTimeUtil;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.ImageFrameAnimator;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.transform.CropCircleTransform;

import java.util.List;

/**
 * Chat-style list of voice remarks: entries with source type 2 use the self layout, all others the
 * other layout. At most one entry is marked playing at a time.
 */
public class OpinionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<OpinionItemInfo.Data.RemarkList> remarkList;
    public static int TYPE_OTHER=1;
    public static  int TYPE_SELF=2;
    private OpinionAdapter.AnimationVoiceListener animationVoiceListener;
    private Handler handler;
    private OpinionAdapter.ReadVoiceClickListener readVoiceClickListener;

    public OpinionAdapter(Context context,Handler handler){
        this.context=context;
        this.handler=handler;
    }

    /**
     * The list is held by reference, not copied. Callers must notify the adapter themselves after
     * replacing it. Item count treats a null list as empty.
     */
    public void setRemarkList(List<OpinionItemInfo.Data.RemarkList> remarkList){
        this.remarkList=remarkList;
    }

    @Override
    public int getItemViewType(int position) {
        int type=0;
       // Any source type other than 2, including unknown values, falls back to the other layout.
       if(remarkList.get(position).getSourceType()==2){
           type=TYPE_SELF;
       }else{
           type=TYPE_OTHER;
       }
       return type;
    }

    public void setAnimationVoiceListener(AnimationVoiceListener animationVoiceListener){
        this.animationVoiceListener=animationVoiceListener;
    }

    public void setReadVoiceClickListener(ReadVoiceClickListener readVoiceClickListener){
        this.readVoiceClickListener=readVoiceClickListener;
    }

    /**
     * Stops the animator cached on the voice view so a recycled row does not keep animating. The
     * animator stays tagged and is reused on the next bind.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        ImageFrameAnimator voiceHelper=null;
        if(holder instanceof SelfViewHolder){
            voiceHelper = (ImageFrameAnimator) ((SelfViewHolder) holder).voiceView.getTag();
        }else if(holder instanceof  OtherViewHolder){
            voiceHelper = (ImageFrameAnimator) ((OtherViewHolder) holder).voiceView.getTag();
        }
        if(voiceHelper!=null) {
            voiceHelper.stop();
            voiceHelper.cancel();
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any view type other than TYPE_SELF inflates the other layout, matching the fallback in
        // getItemViewType.
        if(viewType==TYPE_SELF){
            View view=LayoutInflater.from(context).inflate( R.layout.item_dp_self_layout,parent,false);
            return new OpinionAdapter.SelfViewHolder(view);
        }else {
            View view=LayoutInflater.from(context).inflate( R.layout.item_dp_other_layout,parent,false);
            return new OpinionAdapter.OtherViewHolder(view);
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final OpinionItemInfo.Data.RemarkList item=remarkList.get(position);
        OpinionItemInfo.Data.RemarkList.Msg msg=item.getMsg();
        if(holder instanceof SelfViewHolder){
            final SelfViewHolder selfViewHolder=(SelfViewHolder)holder;
            // The name is reset to an empty string when missing, so a recycled row never shows a
            // stale name.
            if(!TextUtils.isEmpty(item.getName())){
                selfViewHolder.nameView.setText(item.getName());
            }else{
                selfViewHolder.nameView.setText("");
            }
            // Self rows never show the unread dot, so it is always hidden.
            selfViewHolder.redDotView.setVisibility(View.GONE);

            if (msg != null) {
                // A null msg leaves the duration text and bubble width from the previous bind of
                // this view.
                selfViewHolder.durationView.setText("" + msg.getLength() + "\"");

                // bubble width grows with the voice length, clamped between 45dp and 186dp
                if (msg.getLength() >= 60) {
                    selfViewHolder.speakLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils2.dp2px(context, 186), DensityUtils2.dp2px(context, 34)));
                } else {
                    if (msg.getLength() <= 5) {
                        selfViewHolder.speakLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils2.dp2px(context, 45), DensityUtils2.dp2px(context, 34)));
                    } else {
                        // The width grows 2dp per second after 5s, for example 30s gives 45 + 25*2
                        // = 95dp. 59s gives 153dp, then 60s and above jump to 186dp.
                        selfViewHolder.speakLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils2.dp2px(context, 45 + (msg.getLength() - 5) * 2), DensityUtils2.dp2px(context, 34)));
                    }
                }

            }

            com.bumptech.glide.Glide.with(context).load(item.getAvatar()).placeholder(R.mipmap.student_head).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new CropCircleTransform(context)}).into(selfViewHolder.avatarView);



            if(item.isShowTime()){
                String date= DateTimeUtil.formatMonthDayDash(item.getCreateTime())+" "+ DateTimeUtil.formatHourMinute(item.getCreateTime());
                selfViewHolder.timeView.setVisibility(View.VISIBLE);
                selfViewHolder.timeView.setText(date);
            }else{
                selfViewHolder.timeView.setVisibility(View.GONE);
            }

            // Only the first row shows the top spacer and only the last row the bottom spacer. A
            // single-item list matches position 0 first, so it gets only the top spacer.
            if(position==0){
                selfViewHolder.firstTopView.setVisibility(View.VISIBLE);
                selfViewHolder.lastBottomView.setVisibility(View.GONE);
            }else if(position==remarkList.size()-1){
                selfViewHolder.firstTopView.setVisibility(View.GONE);
                selfViewHolder.lastBottomView.setVisibility(View.VISIBLE);
            }else{
                selfViewHolder.firstTopView.setVisibility(View.GONE);
                selfViewHolder.lastBottomView.setVisibility(View.GONE);
            }
            // One animator is created per voice view and kept in its tag, so rebinding reuses it
            // instead of creating a new one each time.
            ImageFrameAnimator voiceHelper;
            if(selfViewHolder.voiceView.getTag()!=null){
                voiceHelper=(ImageFrameAnimator)selfViewHolder.voiceView.getTag();
            }else{
                voiceHelper = new ImageFrameAnimator(handler);
                selfViewHolder.voiceView.setTag(voiceHelper);
            }
            // The playing flag on the item, not the animator, decides the frame. This keeps the
            // animation correct after recycling or after notifyDataSetChanged.
            if(remarkList.get(position).isPlaying()){
                voiceHelper.bind(selfViewHolder.voiceView, 2);
                voiceHelper.start();
            }else{

                voiceHelper.showStaticFrame(selfViewHolder.voiceView, 2);
            }

            // The listener captures this bind's position and holder. The full rebind triggered
            // after each click refreshes them.
            selfViewHolder.speakLayout.setOnClickListener(new SelfVoiceClickListener(this, position, selfViewHolder, voiceHelper));
        }else if(holder instanceof OtherViewHolder){

            final OtherViewHolder otherViewHolder=(OtherViewHolder)holder;
            // Unlike self rows, an empty name leaves the previous text in place.
            if(!TextUtils.isEmpty(item.getName())){
                otherViewHolder.nameView.setText(item.getName());
            }
            // Read status 1 hides the dot. Any other value shows it.
            if(item.getReadStatus()==1){
                otherViewHolder.redDotView.setVisibility(View.GONE);
            }else{
                otherViewHolder.redDotView.setVisibility(View.VISIBLE);
            }

            if (msg != null) {
                otherViewHolder.durationView.setText(item.getMsg().getLength() + "\"");
                if(item.getMsg().getLength()>=60){
                    otherViewHolder.speakLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils2.dp2px(context,186), DensityUtils2.dp2px(context,34)));
                }
                else{
                    if(item.getMsg().getLength()<=5){
                        otherViewHolder.speakLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils2.dp2px(context,45), DensityUtils2.dp2px(context,34)));
                    }else {
                        otherViewHolder.speakLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils2.dp2px(context,45+(item.getMsg().getLength()-5)*2), DensityUtils2.dp2px(context,34)));
                    }
                }

            }

            com.bumptech.glide.Glide.with(context).load(item.getAvatar()).placeholder(R.mipmap.teacher_head).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new CropCircleTransform(context)}).into(otherViewHolder.avatarView);


            if(item.isShowTime()){
                String date= DateTimeUtil.formatMonthDayDash(item.getCreateTime())+" "+ DateTimeUtil.formatHourMinute(item.getCreateTime());
                otherViewHolder.timeView.setVisibility(View.VISIBLE);
                otherViewHolder.timeView.setText(date);
            }else{
                otherViewHolder.timeView.setVisibility(View.GONE);
            }

            if(position==0){
                otherViewHolder.firstTopView.setVisibility(View.VISIBLE);
                otherViewHolder.lastBottomView.setVisibility(View.GONE);
            }else if(position==remarkList.size()-1){
                otherViewHolder.firstTopView.setVisibility(View.GONE);
                otherViewHolder.lastBottomView.setVisibility(View.VISIBLE);
            }else{
                otherViewHolder.firstTopView.setVisibility(View.GONE);
                otherViewHolder.lastBottomView.setVisibility(View.GONE);
            }
            ImageFrameAnimator voiceHelper;
            if(otherViewHolder.voiceView.getTag()!=null){
                voiceHelper=(ImageFrameAnimator)otherViewHolder.voiceView.getTag();
            }else{
                voiceHelper = new ImageFrameAnimator(handler);
                otherViewHolder.voiceView.setTag(voiceHelper);
            }

            if(remarkList.get(position).isPlaying()){

                voiceHelper.bind(otherViewHolder.voiceView, 1);
                voiceHelper.start();
            }else{

                voiceHelper.showStaticFrame(otherViewHolder.voiceView, 1);
            }

            otherViewHolder.speakLayout.setOnClickListener(new OtherVoiceClickListener(this, item, otherViewHolder, position, voiceHelper));


        }
        LogUtils.logDebug("ld","----RvAdapter---onBindViewHolder");
    }

    /**
     * Toggles playback for a self row. Starting playback clears the playing flag on every other
     * item, so only one plays. The full refresh then redraws every row's frame from those flags.
     */
    @SensorsDataInstrumented
    final void onSelfVoiceClick(int position, SelfViewHolder selfViewHolder, ImageFrameAnimator voiceHelper, View view) {
        if(remarkList.get(position).isPlaying()){
            remarkList.get(position).setPlaying(false);
            // Requires the animation listener to be set before any click, or this call throws.
            animationVoiceListener.stopSelf(selfViewHolder.voiceView,2);
            voiceHelper.stop();
        }else{

            remarkList.get(position).setPlaying(true);
            for(int i=0;i<remarkList.size();i++){
                if(i!=position){
                    remarkList.get(i).setPlaying(false);
                }
            }
            animationVoiceListener.play(selfViewHolder.voiceView,2,position);
            voiceHelper.bind(selfViewHolder.voiceView, 2);
            voiceHelper.start();
        }
        LogUtils.logDebug("ld","------ld----adapter----isPlaying---my---"+remarkList.get(position).isPlaying());
        notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    final void onOtherVoiceClick(OpinionItemInfo.Data.RemarkList remarkList, final OtherViewHolder otherViewHolder, int position, ImageFrameAnimator voiceHelper, View view) {
        if(remarkList.getReadStatus()==0){
            readVoiceClickListener.readClick(otherViewHolder.redDotView,position,remarkList.getId());
        }
        if(this.remarkList.get(position).isPlaying()){
            this.remarkList.get(position).setPlaying(false);
            animationVoiceListener.stopSelf(otherViewHolder.voiceView,1);
            voiceHelper.stop();
        }else{

            this.remarkList.get(position).setPlaying(true);
            for(int i = 0; i< this.remarkList.size(); i++){
                if(i!=position){
                    this.remarkList.get(i).setPlaying(false);
                }
            }
            animationVoiceListener.play(otherViewHolder.voiceView,1,position);
            voiceHelper.bind(otherViewHolder.voiceView, 1);
            voiceHelper.start();
        }
        LogUtils.logDebug("ld","------ld----adapter----isPlaying---other---"+this.remarkList.get(position).isPlaying());
        notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clears any view animation so a detached row does not resume it when reattached.
        holder.itemView.clearAnimation();
    }


    @Override
    public int getItemCount() {
        if(remarkList==null){
            return 0;
        }else{
            LogUtils.logDebug("ld","----RvAdapter  etItemCount---"+remarkList.size());
            return remarkList.size();
        }

    }

    class OtherViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        ImageView voiceView;
        TextView nameView;
        ImageView redDotView;
        RelativeLayout speakLayout;
        TextView durationView;
        TextView timeView;
        View firstTopView;
        View lastBottomView;
        public OtherViewHolder(View itemView) {
            super(itemView);
            nameView  = (TextView)itemView.findViewById(R.id.tv_name);
            voiceView=(ImageView)itemView.findViewById(R.id.iv_content);
            redDotView=(ImageView)itemView.findViewById(R.id.iv_red);
            speakLayout=(RelativeLayout)itemView.findViewById(R.id.rl_speak);
            durationView=(TextView)itemView.findViewById(R.id.tv_long_time);
            avatarView=(ImageView)itemView.findViewById(R.id.iv_left);
            timeView=itemView.findViewById(R.id.tv_time);
            lastBottomView=itemView.findViewById(R.id.view_last_bottom);
            firstTopView=itemView.findViewById(R.id.view_first_top);
        }
    }

    class SelfViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        ImageView voiceView;
        TextView nameView;
        ImageView redDotView;
        RelativeLayout speakLayout;
        TextView durationView;
        TextView timeView;
        View firstTopView;
        View lastBottomView;
        public SelfViewHolder(View itemView) {
            super(itemView);
            nameView  = (TextView)itemView.findViewById(R.id.tv_name);
            voiceView=(ImageView)itemView.findViewById(R.id.iv_content);
            redDotView=(ImageView)itemView.findViewById(R.id.iv_red);
            speakLayout=(RelativeLayout)itemView.findViewById(R.id.rl_speak);
            durationView=(TextView)itemView.findViewById(R.id.tv_long_time);
            avatarView=(ImageView)itemView.findViewById(R.id.iv_right);
            timeView=itemView.findViewById(R.id.tv_time);
            lastBottomView=itemView.findViewById(R.id.view_last_bottom);
            firstTopView=itemView.findViewById(R.id.view_first_top);
        }
    }

    /**
     * Type 1 means the other side and 2 means self, the same codes passed to the frame animator.
     */
    public interface AnimationVoiceListener{
        void play(ImageView view,int type,int position);
        void stopSelf(ImageView view,int type);
    }

    public interface ReadVoiceClickListener{
        void readClick(ImageView view,int position,String id);
    }
}
