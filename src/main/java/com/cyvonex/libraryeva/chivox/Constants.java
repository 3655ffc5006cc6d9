/*
 * One shared static slot, null until assigned and read without synchronization.
 */
package com.cyvonex.libraryeva.chivox;

/**
 * The Chivox settings set through PlatformConfig.
 */
public class Constants {
    public static ChivoxConfig chivoxConfig;
}
