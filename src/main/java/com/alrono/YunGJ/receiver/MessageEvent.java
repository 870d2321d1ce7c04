package com.alrono.YunGJ.receiver;

/**
 * Posted when a complaint or repair went through, so the list refreshes.
 */
public class MessageEvent {
}
