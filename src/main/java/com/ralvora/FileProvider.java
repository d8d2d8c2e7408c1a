/*
 * Reuses the AndroidX FileProvider unchanged, under a class in this package.
 */
package com.ralvora;

public class FileProvider extends androidx.core.content.FileProvider {
}
