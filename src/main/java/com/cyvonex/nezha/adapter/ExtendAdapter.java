/*
 * Feeds a RecyclerView with one header row, a run of song cards and one footer row.
 * getItemViewType and getItemCount share one layout rule: position 0 is the header, positions 1 to
 * n hold songList entries shifted by one, and position n+1 is the footer; with no list set, a
 * single placeholder card stands at position 1. onCreateViewHolder inflates a layout per type, and
 * onBindViewHolder wires each row's taps to the optional OnItemClickListener before reporting the
 * click to Sensors Data tracking. setSongList only swaps the reference and triggers no redraw
 * itself.
 */
package com.cyvonex.nezha.adapter;

import android.content.Context;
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
import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.net.bean.ExtendListBean;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.transform.RoundedCornersTransformation;

import java.util.List;

public class ExtendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ExtendListBean.ExtendData.ExtendSongBean> songList;
    /**
     * Optional; every click handler null-checks it, so with no listener a tap is only tracked.
     */
    private OnItemClickListener itemClickListener;

    /**
     * These values tell the three row kinds apart between getItemViewType and onCreateViewHolder,
     * so they must stay distinct.
     */
    private static int TYPE_SONG = 1;
    private static int TYPE_FOOTER = 2;
    private static int TYPE_HEADER = 3;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setSongList(List<ExtendListBean.ExtendData.ExtendSongBean> songList) {
        this.songList = songList;
    }

    public ExtendAdapter(Context context) {
        this.context = context;
    }

    /**
     * Example with four songs: position 0 gives TYPE_HEADER, 1 to 4 give TYPE_SONG and 5 gives
     * TYPE_FOOTER. With a null list the fixed count of 3 makes position 2 the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (songList == null) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == 2) {
                return TYPE_FOOTER;
            } else {
                return TYPE_SONG;
            }
        } else {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == songList.size() + 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_SONG;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any viewType other than header or footer falls through to the song card layout.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.extend_item_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_class_footer_layout, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.extend_item, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Header listeners are set again on every bind; each tap forwards to the listener if one
        // is present, then tracks the click.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.fmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onFMClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            headerViewHolder.songLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onSongClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            headerViewHolder.bookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onBookClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // With no list the card is a fixed placeholder with default title, default cover and
            // hidden play icon; position 1 is the only song position here, so its top bar is
            // shown.
            if (songList == null) {
                if (position == 1) {
                    itemHolder.topLayout.setVisibility(View.VISIBLE);
                    itemHolder.topLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            if (itemClickListener != null) {
                                itemClickListener.onSongClick();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                }
                itemHolder.playIcon.setVisibility(View.GONE);
                itemHolder.titleText.setText("儿歌");
                itemHolder.coverImage.setImageResource(R.mipmap.default_bg_song_list);
            } else {
                // The header shifts positions by one, so position 1 reads songList.get(0).
                ExtendListBean.ExtendData.ExtendSongBean bean = songList.get(position - 1);
                if (position == 1) {
                    itemHolder.topLayout.setVisibility(View.VISIBLE);
                    itemHolder.topLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            if (itemClickListener != null) {
                                itemClickListener.onSongClick();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                } else {
                    // Holders are recycled, so the top bar is hidden explicitly; otherwise a card
                    // once bound at position 1 would keep showing it.
                    itemHolder.topLayout.setVisibility(View.GONE);
                }
                itemHolder.titleText.setText(bean.getName());
                itemHolder.playIcon.setVisibility(View.VISIBLE);
                // The cover is centre-cropped first and then given rounded corners with the value
                // 14; the placeholder shows until the image is loaded.
                com.bumptech.glide.Glide.with(context).load(bean.getPreviewUrl()).placeholder(R.mipmap.default_bg_song_list)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
                                new RoundedCornersTransformation(context, 14)}).into(itemHolder.coverImage);
                itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            // bean is captured at bind time, so the tap reports the video URL,
                            // size, srt URL and video id of the song bound at that position.
                            itemClickListener.onNormalClick(bean.getVideoUrl(), bean.getSize(), bean.getSrtUrl(), bean.getVideoId());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Header and footer add two rows; a null list still yields three rows so the placeholder
        // card appears.
        if (songList == null) {
            return 3;
        } else {
            return songList.size() + 2;
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private RelativeLayout songLayout;
        private RelativeLayout fmLayout;
        private RelativeLayout bookLayout;

        public HeaderViewHolder(@NonNull View view) {
            super(view);
            rootView = view;
            bindViews();
        }

        /**
         * The three tappable header areas are looked up once per inflated view, so each bind only
         * attaches listeners.
         */
        private void bindViews() {
            songLayout = rootView.findViewById(R.id.rl_song);
            fmLayout = rootView.findViewById(R.id.rl_fm);
            bookLayout = rootView.findViewById(R.id.rl_book);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private RelativeLayout topLayout;
        private ImageView coverImage;
        private LinearLayout itemLayout;
        private RelativeLayout moreLayout;
        private ImageView playIcon;
        private TextView titleText;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            rootView = view;
            bindViews();
        }

        private void bindViews() {
            topLayout = rootView.findViewById(R.id.rl_item_top);
            coverImage = rootView.findViewById(R.id.iv_bg);
            itemLayout = rootView.findViewById(R.id.ll_item);
            moreLayout = rootView.findViewById(R.id.rl_more);
            playIcon = rootView.findViewById(R.id.iv_play_icon);
            titleText = rootView.findViewById(R.id.tv_name);

            // The casts require the cover and play icon to sit in RelativeLayout parents; any
            // other parent makes them throw ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            RelativeLayout.LayoutParams layoutPlayParams = (RelativeLayout.LayoutParams) playIcon.getLayoutParams();

            // Sizing runs only when the context is a BaseActivity, which supplies screenWidth;
            // otherwise the layout's own params are reapplied unchanged. Example: screenWidth 1080
            // with dipToPx giving 120 for 40 and 336 for 112 yields width 960, height 960 * 9 / 16
            // = 540 and top margin (540 - 336) / 2 = 102.
            if (context instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) context;
                layoutParams.width = baseActivity.screenWidth - DensityUtils2.dipToPx(baseActivity, 40.0F);
                layoutParams.height = layoutParams.width * 9 / 16;
                layoutPlayParams.topMargin = (layoutParams.height - DensityUtils2.dipToPx(baseActivity, 112.0F)) / 2;
            }

            coverImage.setLayoutParams(layoutParams);
            playIcon.setLayoutParams(layoutPlayParams);
            itemLayout.requestLayout();
        }
    }

    /**
     * The footer binds no views; its layout is shown exactly as inflated.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Three header-area taps plus a song-card tap carrying that song's data; onSongClick also
     * fires from the top bar at position 1.
     */
    public interface OnItemClickListener {
        void onSongClick();

        void onFMClick();

        void onBookClick();

        void onNormalClick(String url, long size, String srtUrl, int videoId);
    }
}
