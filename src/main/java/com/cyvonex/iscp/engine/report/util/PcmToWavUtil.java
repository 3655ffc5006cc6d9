/*
 * Converts recorded audio between raw 16-bit little-endian PCM, WAV, MP3 and Opus files on disk,
 * writing each output beside its input with the extension swapped. convertPcmToWav prepends a
 * 44-byte header built by writeWavHeader and copies the samples after it. wavToMp3 and wavToOpus
 * skip that header and feed samples to the native encoders. opusToPcm decodes opus input to PCM
 * and then calls convertPcmToWav to finish with a WAV. bytesToShorts and shortsToBytes translate
 * between byte streams and 16-bit samples, and the conversion methods catch their file errors and
 * return nothing to the caller.
 */
package com.cyvonex.iscp.engine.report.util;

import android.media.AudioRecord;

import com.cyvonex.iscp.common.LogUtil;
import com.cyvonex.iscp.libopus.OpusUtils;
import com.cyvonex.iscp.mp3.Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * convert pcm to wav for eva
 */
public class PcmToWavUtil {
    private static String TAG = PcmToWavUtil.class.getName();

    /**
     * Chunk size for the convertPcmToWav and wavToMp3 reads, set by both constructors from
     * AudioRecord.getMinBufferSize; the opus methods use fixed buffers instead.
     */
    private int bufferSize;
    /**
     * sampleRate is written into the WAV header by convertPcmToWav, while bitsPerSample and
     * channels are only passed to getMinBufferSize.
     */
    private int sampleRate = 16000;



    private int bitsPerSample =16;
    private int channels = 2;
    /**
     * 该方法打开pcm,wav的输入，输出流
     * 读取pcm的数据到新建的wav中，并且进行wav head 进行更新。
     *
     * @param pcmPath
     * @param wavPath
     */
    public void convertPcmToWav(String pcmPath, String wavPath) {
        long longSampleRate = sampleRate;
        int channels = 1;
        // The header always describes one channel of 16-bit samples whatever the fields hold, so
        // at 16000 Hz the byte rate is 16 * 16000 * 1 / 8 = 32000.
        long byteRate = 16 * sampleRate * channels / 8;
        byte[] data = new byte[bufferSize];
        try {
            FileInputStream in = new FileInputStream(pcmPath);
            FileOutputStream out = new FileOutputStream(wavPath);
            // The header needs the data size before any copying, so it is taken from the input
            // file's size; the RIFF size adds 36, the 44-byte header minus the 8-byte RIFF id and
            // size fields, so a 32000-byte PCM file gives 32036 and 32000.
            long totalAudioLen = in.getChannel().size();
            long totalDataLen = totalAudioLen + 36;
            writeWavHeader(out, totalAudioLen, totalDataLen,
                    longSampleRate, channels, byteRate);
            int read;
            // Bytes are copied unchanged, so the input must already be PCM that matches the
            // header.
            while ((read = in.read(data)) != -1) {
                out.write(data, 0, read);
            }
            in.close();
            out.close();
        } catch (IOException e) {

        }

    }

    public void wavToMp3(String wavPath) {
        try{
            Encoder.init(16000, 1, 16000, 24);
            String mp3Path = wavPath.replace(".wav", ".mp3");
            File mp3Tmp = new File(mp3Path);
            // An existing .mp3 is kept and nothing is encoded, though the encoder has already been
            // initialised by this point.
            if(mp3Tmp.exists()){
                return;/*文件已经存在，不进行转化*/
            }
            FileInputStream in = new FileInputStream(wavPath);
            FileOutputStream out = new FileOutputStream(mp3Path);
            byte[] data = new byte[bufferSize];
            byte[] header = new byte[44];

            // 跳过44字节的wav头部
            in.read(header, 0, header.length);
            int read;
            while ((read = in.read(data)) != -1) {
                // Each chunk is trimmed to the bytes actually read, then read as little-endian
                // 16-bit samples; an odd byte at the end of a chunk is dropped.
                short[] samples = bytesToShorts(Arrays.copyOf(data, read));
                // The output buffer is 7200 bytes plus 1.25 per sample, e.g. 640 samples give 8000
                // bytes; the same mono samples are passed as both left and right input.
                byte[] encodedData = new byte[(int) (7200 + (samples.length * 1.25))];
                int encodedSize = Encoder.encode(samples,samples,samples.length,encodedData);
                byte[] encodedByte = Arrays.copyOf(encodedData,encodedSize);
                LogUtil.debug("wav2mp3","encoded size: "+encodedSize);
                out.write(encodedByte,0,encodedByte.length);
            }
            in.close();
            out.close();

        }catch (Exception e){
            LogUtil.debug("wav2mp3","exception: "+e.getMessage());
        }


    }
    /**
     * 给定sampleRate
     *
     * @param sampleRate
     */
    public PcmToWavUtil(int sampleRate, int channelConfig, int audioFormat) {

        // The three arguments go into sampleRate, bitsPerSample and channels in that order and are
        // passed straight to getMinBufferSize, whose result becomes the chunk size.
        this.sampleRate = sampleRate;
        this.bitsPerSample = channelConfig;
        this.channels = audioFormat;
        //buffersize
        this.bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, this.bitsPerSample, this.channels);

    }


    public PcmToWavUtil() {
        // The defaults 16000, 16 and 2 are passed as getMinBufferSize's sample-rate,
        // channel-config and audio-format arguments.
        this.bufferSize = AudioRecord.getMinBufferSize(sampleRate, bitsPerSample, channels);

    }

    /**
     * Encodes the WAV's samples to a sibling .opus file in 1280-byte blocks of 640 samples,
     * writing each encoded packet's bytes back to back.
     */
    public void wavToOpus(String wavPath) {
        // Declared outside the try so the catch block can release the native encoder.
        long encoder = -1;
        try{
            int bitRate = 32000;
            int frameSize = 10;
            encoder = OpusUtils.createEncoder(16000,1,frameSize,bitRate);
            String mp3Path = wavPath.replace(".wav", ".opus");
            File mp3Tmp = new File(mp3Path);
            // An existing .opus file is left as is, and the encoder made above is released before
            // returning.
            if(mp3Tmp.exists()){
                OpusUtils.destroyEncoder(encoder);
                return;/*文件已经存在，不进行转化*/
            }
            FileInputStream in = new FileInputStream(wavPath);
            FileOutputStream out = new FileOutputStream(mp3Path);
            byte[] data = new byte[1280];
            byte[] header = new byte[44];
            // 跳过44字节的wav头部
            in.read(header, 0, header.length);


            int read;
            while ((read = in.read(data)) != -1) {
                // A short last read is zero-padded, so every block handed to the encoder holds 640
                // samples, 40 ms at 16000 Hz.
                Arrays.fill(data, read, data.length, (byte) 0);
                short[] samples = bytesToShorts(data);
                // Output space is 640 bytes per block, one byte per sample.
                byte[] encodedData = new byte[(int) (samples.length)];/*数据进行编码,byte,buffer 最大长度*/
                int encodedSize = OpusUtils.encode(encoder,samples,0,encodedData);/*指针偏移量设置为 0*/
                byte[] encodedByte = Arrays.copyOf(encodedData,encodedSize);
                LogUtil.debug("wav2opus",data.length+"encoded size: "+encodedSize);
                out.write(encodedByte,0,encodedByte.length);
            }
            OpusUtils.destroyEncoder(encoder);
            LogUtil.debug("wav2pous","convert finished");
            in.close();
            out.close();

        }catch (Exception e){
            OpusUtils.destroyEncoder(encoder);
            LogUtil.debug("wav2pous","exception: "+e.getMessage());
        }

    }


    /**
     * opus解码为pcm，再转换为wav
     */
    public void opusToPcm(String opuPath) {
        long decoder = -1;
        try{
            int bitRate = 32000;
            int frameSize = 10;
            int sampleRate = 16000;
            decoder = OpusUtils.createDecoder(sampleRate,1,frameSize,bitRate);/*解码器*/
            // An existing .pcm file skips decoding and also the WAV step at the end.
            String mp3Path = opuPath.replace(".opus", ".pcm");
            File mp3Tmp = new File(mp3Path);
            if(mp3Tmp.exists()){
                OpusUtils.destroyDecoder(decoder);
                return;/*文件已经存在，不进行转化*/
            }
            FileInputStream in = new FileInputStream(opuPath);
            FileOutputStream out = new FileOutputStream(mp3Path);
            // Input is read in fixed 160-byte pieces, each passed to decode as one unit; the
            // decode buffer holds 4 samples per input byte, 640 shorts.
            byte[] data = new byte[160];
            int read;
            while ((read = in.read(data)) != -1) {
                short[] basData = new short[data.length *4];

                int encodedSize = OpusUtils.decode(decoder,Arrays.copyOf(data, read),basData);

                // Only the returned count of decoded samples is kept and written out as
                // little-endian bytes.
                short[] samples = new short[encodedSize];
                System.arraycopy(basData,0,samples,0,encodedSize);
                byte[] encodedByte = shortsToBytes(samples);

                LogUtil.debug("opus2pcm",data.length+"decoded size: "+encodedSize);
                out.write(encodedByte,0,encodedByte.length);
            }
            OpusUtils.destroyDecoder(decoder);
            LogUtil.debug("pous2pcm","convert finished");
            in.close();
            out.close();
            // The streams are closed before convertPcmToWav reopens the PCM file, and the .wav
            // name is derived the same way convertOpusToWav derives the path it returns.
            convertPcmToWav(mp3Path,mp3Path.replace(".pcm",".wav"));
        }catch (Exception e){
            OpusUtils.destroyDecoder(decoder);
            LogUtil.debug("wav2pcm","exception: "+e.getMessage());

        }

    }

    /**
     * Writes each sample low byte first, e.g. 0x1234 becomes 0x34, 0x12, matching bytesToShorts;
     * it also zeroes the input array as it reads it.
     */
    private byte[] shortsToBytes(short[] shortsData) {
        int n = shortsData.length;
        byte[] result = new byte[n*2];
        for (int i = 0; i < n; i++) {
            result[i*2] = (byte) (shortsData[i] & 0x00ff);
            result[i*2+1] = (byte) (shortsData[i] >> 8);/*进行移位，*/
            shortsData[i] = 0;
        }
        return result;
    }

    /**
     * Reads pairs of bytes as little-endian shorts, so {0x34, 0x12} gives 0x1234; an odd final
     * byte is ignored, and null returns null.
     */
    public short[] bytesToShorts(byte[] array) {
        if(null == array) {
            return null;
        } else {
            short[] samples = new short[array.length / 2];
            ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
            return samples;
        }
    }


    /**
     * Every multi-byte field is stored little-endian with only its low 32 bits kept; block align 2
     * and 16 bits per sample are fixed, so the channels argument sets only the channel-count
     * field.
     */
    private void writeWavHeader(FileOutputStream outputStream, long pcmAudioByteCount, long totalDataLength, long longSampleRate, int channels, long byteRate) throws IOException {
        byte[] header = new byte[44];
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (totalDataLength & 0xff);//数据大小
        header[5] = (byte) ((totalDataLength >> 8) & 0xff);
        header[6] = (byte) ((totalDataLength >> 16) & 0xff);
        header[7] = (byte) ((totalDataLength >> 24) & 0xff);
        header[8] = 'W';//WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f'; // 'fmt '数据区的chunkID
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16; // fmt 块的大小
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        // Format code 1 marks uncompressed PCM.
        header[20] = 1; // 音频数据的存储的编码格式
        header[21] = 0;
        header[22] = (byte) channels; // 几声道
        header[23] = 0;
        header[24] = (byte) (longSampleRate & 0xff);
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        header[28] = (byte) (byteRate & 0xff); // 码率
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        header[32] = 2; // 每个采样点的字节数
        header[33] = 0;
        header[34] = 16; // 每个采样点的bit
        header[35] = 0;
        header[36] = 'd'; // 语音数据的chunkID
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (pcmAudioByteCount & 0xff);//数据大小
        header[41] = (byte) ((pcmAudioByteCount >> 8) & 0xff);
        header[42] = (byte) ((pcmAudioByteCount >> 16) & 0xff);
        header[43] = (byte) ((pcmAudioByteCount >> 24) & 0xff);
        outputStream.write(header, 0, 44);
    }


}
