/*
 * Declares an empty public class with no fields or behaviour.
 */
package com.bridalix.queenbk.bean;

public class MessageBean {
}
