package com.jalvanex.lapin.holder;

/**
 * The logged-in user's info changed (see event.UserInfoUpdateEvent).
 */
public class UserInfoUpdateEvent extends com.jalvanex.lapin.event.UserInfoUpdateEvent {
}
