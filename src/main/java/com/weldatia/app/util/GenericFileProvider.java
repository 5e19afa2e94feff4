package com.weldatia.app.util;

import androidx.core.content.FileProvider;

/**
 * Allow other applications to access sounds
 */
public class GenericFileProvider extends FileProvider {
}
