/*
 * A dispatcher of DownloadListener callbacks, built from a path string given straight to
 * Dispatcher.
 */
package sro.vs.orz.ezbrowser

import com.xyz.base.utils.Dispatcher
import download.DownloadListener

class FileDispatcher(path: String) : Dispatcher<DownloadListener>(path)
