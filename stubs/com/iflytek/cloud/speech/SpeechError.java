/*
 * Stand-in for the iFlytek speech SDK's SpeechError: a failed recognition, here always "nothing
 * was heard".
 */
package com.iflytek.cloud.speech;

public class SpeechError {
}
