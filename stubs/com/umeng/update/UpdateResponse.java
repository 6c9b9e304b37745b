/*
 * Stand-in for the Umeng update SDK's UpdateResponse: the details of a found update, which the
 * app only passes on to UmengUpdateAgent.showUpdateDialog.
 */
package com.umeng.update;

public class UpdateResponse {
}
