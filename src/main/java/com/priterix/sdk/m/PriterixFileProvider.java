/*
 * An empty subclass that registers FileProvider under this package's name.
 */
package com.priterix.sdk.m;

import com.priterix.open.content.FileProvider;

public class PriterixFileProvider extends FileProvider {
}
