package com.symetor.agent;

/**
 * Declares the single method through which an HlsDownloadService gets its injected fields filled.
 */
public interface HlsDownloadService_GeneratedInjector {
  void injectHlsDownloadService(HlsDownloadService hlsDownloadService);
}
