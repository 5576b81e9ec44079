/*
 * Empty class with no fields or methods, so an instance carries no data beyond its type.
 */
package com.elnorex.phonelocation.bean.eventbus;

public class ProcessRequestFriendEvent {
}
