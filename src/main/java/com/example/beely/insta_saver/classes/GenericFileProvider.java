/*
 * Subclasses the AndroidX FileProvider without adding or overriding any behaviour.
 */
package com.example.beely.insta_saver.classes;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
