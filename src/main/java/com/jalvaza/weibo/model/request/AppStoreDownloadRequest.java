/*
 * Declares no members of its own, so only the inherited device fields are sent.
 */
package com.jalvaza.weibo.model.request;

public class AppStoreDownloadRequest extends DefaultModelRequest {

}
