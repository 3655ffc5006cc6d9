/*
 * Converts 16-bit PCM samples to and from byte pairs in the platform's native byte order, and
 * widens unsigned 8-bit samples to 16-bit ones.
 */
package com.cyvonex.mp3record;

import java.nio.ByteOrder;

/**
 * PCM采样数据在short与byte之间的转换工具，按系统字节序处理。
 * 短整型(short)2个字节(byte)。
 */
public class PcmUtil
{
    /** 判断系统是否大端模式(大端表示高位放在底位)，即操作系统的字节存储方式，例如：0x1234，在大端和小端模式中存储不同 */
    public static boolean isBigEndian()
    {
        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }

    /** 传入一个short，根据系统模式(大端或小端)字节位值(byte位)转换成两个byte型 */
    public static byte[] shortToBytes(short sNumber)
    {
        byte[] arrBytes = new byte[2];
        // (0xFF00 & s) >> 8 works on the int value, so the sign bits are masked off; on
        // little-endian 0x1234 becomes {0x34, 0x12}.
        if (isBigEndian())
        {
            arrBytes[1] = (byte) (0x00FF & sNumber);
            arrBytes[0] = (byte) ((0xFF00 & sNumber) >> 8);
        } else
        {
            arrBytes[0] = (byte) (0x00FF & sNumber);
            arrBytes[1] = (byte) ((0xFF00 & sNumber) >> 8);
        }
        return arrBytes;
    }

    /** 传入两个byte型，根据系统模式(大端或小端)字节位值(byte位)转换成一个short */
    public static short bytesToShort(byte bHigh, byte bLow)
    {
        // On big-endian bHigh supplies the high byte, and on little-endian bLow does:
        // bytesToShort(0x12, 0x34) gives 0x1234 and 0x3412 respectively.
        return isBigEndian() ? (short) (((short) bLow & 0x00FF) | (((short) bHigh & 0x00FF) << 8)) :
                (short) (((short) bHigh & 0x00FF) | (((short) bLow & 0x00FF) << 8));
    }

    /** 传入一个short数组，根据系统模式(大端或小端)字节位值(byte位)转换成两倍长度的byte数组返回，需要注意内存分配问题，从堆里新建空间返回 */
    public static byte[] shortsToBytes(short[] arrShorts, int iCount)
    {
        // The count is capped at the array length, so iCount 10 with 6 shorts yields 12 bytes; a
        // negative count gives a negative array size and throws.
        int iRecordCount = Math.min(iCount, arrShorts.length);
        byte[] arrBytes = new byte[2 * iRecordCount];
        boolean isBigEndian = isBigEndian();
        for (int i = 0; i < iRecordCount; i++)
        {
            if (isBigEndian)
            {
                arrBytes[2 * i + 1] = (byte) (0x00FF & arrShorts[i]);
                arrBytes[2 * i + 0] = (byte) ((0xFF00 & arrShorts[i]) >> 8);
            } else
            {
                arrBytes[2 * i + 0] = (byte) (0x00FF & arrShorts[i]);
                arrBytes[2 * i + 1] = (byte) ((0xFF00 & arrShorts[i]) >> 8);
            }
        }
        return arrBytes;
    }

    /** 将byte数组中的前iCount个8位采样逐个转换为16位采样，写入short数组 */
    public static void bytesToShorts(byte[] arrBytes, short[] arrShorts, int iCount)
    {
        // arrShorts must hold at least iCount entries.
        for (int i = 0; i < iCount; i++)
        {
            arrShorts[i] = byteToShort(arrBytes[i]);
        }
    }

    /** 8位采样转换为16位采样，-128、-127、127视为静音 */
    public static short byteToShort(byte bWaveVal)
    {
        short sBigVal;
        if (bWaveVal == Byte.MIN_VALUE || bWaveVal == Byte.MIN_VALUE + 1 || bWaveVal == Byte.MAX_VALUE)
        {
            sBigVal = 0;
        } else if (bWaveVal >= 0)
        {
            // Both branches equal (u − 128) × 256, with u the byte read as unsigned: 0 gives
            // −32768 and −1 (255) gives 32512. The three forced values would otherwise give 0 or
            // ±256.
            sBigVal = (short) ((bWaveVal - 0x80) * 256);
        } else
        {
            sBigVal = (short) ((bWaveVal + 0x80) * 256);
        }
        return sBigVal;
    }
}
