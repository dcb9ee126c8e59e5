package com.eldarix.media.event;

/** EventBus event without data. */
public class UpdateUserVideoEvent {
}
