package com.mirevo.web.modules.webreport.client;

/**
 * Texts of one locale for WebReport pages.
 */
public interface NLSProvider extends com.mirevo.web.client.NLSProvider {
}
