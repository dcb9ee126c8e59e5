package com.eldarix.media.net;

/**
 * Request body with no fields of its own (findConfig).
 */
public class BaseReq {
}
