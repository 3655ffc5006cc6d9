/*
 * Holds capture and MP3 encoding settings: record and MP3 sample rates, channel mask, PCM
 * encoding, audio source, bit rate and quality. The no-argument constructor fills in 44.1 kHz mono
 * 16-bit microphone input at bit rate 128 and quality 7. The setters for channel and PCM format
 * fall back to mono and 16-bit on unknown values. findValidConfig can overwrite rate, channel and
 * format with the first combination the device's AudioRecord accepts. Helpers derive bytes per
 * sample and channel count from the stored constants.
 */
package com.cyvonex.mp3record.bean;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

public class RecordFormat
{
    private static final int DEFAULT_RECORD_SAMPLE_RATE = 44100;
    private static final int DEFAULT_MP3_SAMPLE_RATE = 44100;
    /** AudioFormat.CHANNEL_IN_MONO: Audio data for the drivers' format used for input streams. */
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private int defaultPcmFormat = AudioFormat.ENCODING_PCM_16BIT;
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private int defaultBitRate = 128;
    private int defaultMp3Quality = 7;

    private int recordSampleRate;
    private int mp3SampleRate;
    private int channelConfig;
    private int pcmFormat;
    private int audioRecordSource;
    private int bitRate;
    private int mp3Quality;

    public RecordFormat()
    {
        setDefaults();
    }

    /**
     * Stores every value as given, without the fallbacks that setChannelConfig and setPcmFormat
     * apply.
     */
    public RecordFormat(int recordSampleRate, int mp3SampleRate, int channelConfig, int pcmFormat,
                        int audioRecordSource, int bitRate, int mp3Quality)
    {
        this.recordSampleRate = recordSampleRate;
        this.mp3SampleRate = mp3SampleRate;
        this.channelConfig = channelConfig;
        this.pcmFormat = pcmFormat;
        this.audioRecordSource = audioRecordSource;
        this.bitRate = bitRate;
        this.mp3Quality = mp3Quality;
    }

    private void setDefaults()
    {
        recordSampleRate = DEFAULT_RECORD_SAMPLE_RATE;
        mp3SampleRate = DEFAULT_MP3_SAMPLE_RATE;
        channelConfig = DEFAULT_CHANNEL_CONFIG; // Defaults to mono
        pcmFormat = defaultPcmFormat;
        audioRecordSource = DEFAULT_AUDIO_SOURCE;
        bitRate = defaultBitRate;
        mp3Quality = defaultMp3Quality;
    }

    public void setRecordSampleRate(int recordSampleRate)
    {
        this.recordSampleRate = recordSampleRate;
    }

    public void setMp3SampleRate(int mp3SampleRate)
    {
        this.mp3SampleRate = mp3SampleRate;
    }

    public void setChannelConfig(int channelConfig)
    {
        // Any mask other than mono or stereo, such as a multi-channel one, is replaced by mono
        // instead of rejected.
        if (channelConfig == AudioFormat.CHANNEL_IN_MONO || channelConfig == AudioFormat.CHANNEL_IN_STEREO)
        {
            this.channelConfig = channelConfig;
        } else
        {
            this.channelConfig = AudioFormat.CHANNEL_IN_MONO;
        }
    }

    public void setPcmFormat(int pcmFormat)
    {
        // Only 8-bit and 16-bit PCM are kept; other encodings, for example float, become 16-bit,
        // matching the widths getBytesPerSample knows.
        switch (pcmFormat)
        {
            case AudioFormat.ENCODING_PCM_8BIT:
            case AudioFormat.ENCODING_PCM_16BIT:
                this.pcmFormat = pcmFormat;
                break;
            default:
                this.pcmFormat = AudioFormat.ENCODING_PCM_16BIT;
                break;
        }
    }

    public void setAudioRecordSource(int audioRecordSource)
    {
        this.audioRecordSource = audioRecordSource;
    }

    public void setBitRate(int bitRate)
    {
        this.bitRate = bitRate;
    }

    public void setMp3Quality(int mp3Quality)
    {
        this.mp3Quality = mp3Quality;
    }

    public int getRecordSampleRate()
    {
        return recordSampleRate;
    }

    public int getMp3SampleRate()
    {
        return mp3SampleRate;
    }

    public int getChannelConfig()
    {
        return channelConfig;
    }

    public int getPcmFormat()
    {
        return pcmFormat;
    }

    public int getAudioRecordSource()
    {
        return audioRecordSource;
    }

    public int getBitRate()
    {
        return bitRate;
    }

    public int getMp3Quality()
    {
        return mp3Quality;
    }

    public int getBytesPerSample()
    {
        // Unknown encodings count as 2 bytes, so a value set through the full constructor still
        // yields a usable size.
        switch (pcmFormat)
        {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_PCM_16BIT:
                return 2;
            default:
                return 2;
        }
    }

    public int getChannelCount()
    {
        // Any mask other than stereo counts as one channel.
        switch (channelConfig)
        {
            case AudioFormat.CHANNEL_IN_STEREO:
                return 2;
            case AudioFormat.CHANNEL_IN_MONO:
                return 1;
            default:
                return 1;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int getNativeOutputSampleRate(Context context)
    {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Reads the output sample rate the audio service reports; an absent or empty property
        // gives 0, and a non-numeric one makes Integer.parseInt throw NumberFormatException.
        String sampleRateStr = am.getProperty("android.media.property.OUTPUT_SAMPLE_RATE");
        return TextUtils.isEmpty(sampleRateStr) ? 0 : Integer.parseInt(sampleRateStr);
    }

    /**
     * Tries rates from the common high ones downward, mono before stereo and 16-bit before 8-bit,
     * so 44100 Hz mono 16-bit wins whenever it is supported.
     */
    public boolean findValidConfig()
    {
        final int[] arrSampleRates = {44100, 48000, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
        final int[] arrChannelConfig = {AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO};
        final int[] arrPcmFormats = {AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT};
        boolean findValidConfig = false;

        // Need to test the sample rates 44.1k, 48k, 32k, 24k, 22.05k, 16k, 12k, 11.025k, and 8kHz

        searchLoop:
        for (int iRate : arrSampleRates)
        {
            for (int iChannel : arrChannelConfig)
            {
                for (int iPcm : arrPcmFormats)
                {
                    int iRecorderBufferSize = AudioRecord.getMinBufferSize(iRate, iChannel, iPcm);
                    // getMinBufferSize returns a buffer size for a supported combination and ERROR
                    // or ERROR_BAD_VALUE otherwise; the first success ends all three loops.
                    if (iRecorderBufferSize != AudioRecord.ERROR && iRecorderBufferSize != AudioRecord.ERROR_BAD_VALUE)
                    {
                        // Only the record sample rate, channel and format change, while
                        // mp3SampleRate, source, bit rate and quality keep their values; if
                        // nothing succeeds, no field changes and false is returned.
                        this.recordSampleRate = iRate;
                        this.channelConfig = iChannel;
                        this.pcmFormat = iPcm;
                        findValidConfig = true;
                        break searchLoop;
                    }
                }
            }
        }
        return findValidConfig;
    }

    /**
     * With bytesPerSample 2 and 1000 samples this returns 2000.
     */
    public static long bytesForSamples(int bytesPerSample, long samples)
    {
        // The product is computed as long, so large counts do not overflow int: 2 bytes ×
        // 1,500,000,000 samples gives 3,000,000,000.
        return samples * bytesPerSample;
    }

    @Override
    public String toString()
    {
        return "RecordFormat{" + "recordSampleRate=" + recordSampleRate + ", mp3SampleRate=" + mp3SampleRate +
                ", channelConfig=" + channelConfig + ", pcmFormat=" + pcmFormat + ", audioRecordSource=" +
                audioRecordSource + ", bitRate=" + bitRate + ", mp3Quality=" + mp3Quality + '}';
    }
}
