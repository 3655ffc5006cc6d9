/*
 * Reuses FileProvider's file-sharing behavior unchanged under its own class name.
 */
package com.cyvonex.nezha.view;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
